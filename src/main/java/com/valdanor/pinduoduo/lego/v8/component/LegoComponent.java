/*
 * A component with children. addChild puts each child's view into the container the subclass
 * returns, which may differ from the component's own view, using params the subclass makes.
 */
package com.valdanor.pinduoduo.lego.v8.component;

import android.view.ViewGroup;

import com.valdanor.pinduoduo.lego.v8.core.ComponentContext;
import com.valdanor.pinduoduo.lego.v8.node.Node;

/** A component that holds the views of child components in its child container. */
public abstract class LegoComponent extends BaseComponent {

  public LegoComponent(ComponentContext c, Node node) {
    super(c, node);
  }

  abstract ViewGroup.LayoutParams createLayoutParams();

  /**
   * Every child gets the same kind of params unless a subclass overrides this per child.
   */
  ViewGroup.LayoutParams createLayoutParamsFor(BaseComponent c) {
    return createLayoutParams();
  }

  abstract ViewGroup getChildContainer();

  public void addChild(BaseComponent child) {
    // The call order fixes the child's index in the container.
    getChildContainer().addView(child.getView(), createLayoutParamsFor(child));
  }
}
