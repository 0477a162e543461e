/*
 * Common parent type of the text components; it adds nothing to BaseComponent beyond passing the
 * context and node on.
 */
package com.valdanor.pinduoduo.lego.v8.component;

import com.valdanor.pinduoduo.lego.v8.core.ComponentContext;
import com.valdanor.pinduoduo.lego.v8.node.Node;

/** Base of the text components. */
public abstract class TextBaseComponent extends BaseComponent {

  public TextBaseComponent(ComponentContext c, Node node) {
    super(c, node);
  }
}
