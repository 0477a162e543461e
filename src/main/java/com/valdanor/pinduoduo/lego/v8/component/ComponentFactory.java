/*
 * Builds the component for one node. ComponentUtils keeps one factory per node type name and calls
 * it before applying the node's attributes.
 */
package com.valdanor.pinduoduo.lego.v8.component;

import com.valdanor.pinduoduo.lego.v8.core.ComponentContext;
import com.valdanor.pinduoduo.lego.v8.node.Node;

public interface ComponentFactory {

  BaseComponent createComponent(ComponentContext c, Node node);
}
