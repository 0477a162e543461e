/*
 * Turns a node tree into a component tree. Node type names map to factories in a static table
 * filled once when the class loads. createComponent recurses depth first: it builds each
 * component, applies its attributes, then attaches its children in node order.
 */
package com.valdanor.pinduoduo.lego.v8.component;

import android.view.ViewGroup;

import com.valdanor.pinduoduo.lego.v8.core.ComponentContext;
import com.valdanor.pinduoduo.lego.v8.node.Node;
import com.valdanor.pinduoduo.lego.v8.parser.NodeAttributes;
import com.valdanor.pinduoduo.lego.v8.view.yoga.YogaFlexLayout;

import java.util.HashMap;
import java.util.Map;

public class ComponentUtils {

  /** Applies one attribute's value, and undoes it when the attribute is cleared. */
  public interface AttributeHandler {
    void apply(NodeAttributes attrs);

    void clear();
  }

  /**
   * Keyed by the name in each component's node description; a second put under the same name would
   * replace the first.
   */
  static final Map<String, ComponentFactory> FACTORIES = new HashMap<>();

  static {
    FACTORIES.put(RichTextComponent.nodeDescription.name, new RichTextComponent.Factory());
    FACTORIES.put(ScrollComponent.description.name, new ScrollComponent.ScrollComponentFactory());
    FACTORIES.put(RecyclerHListComponent.nodeDescription.name, new RecyclerHListComponent.Factory());
  }

  /**
   * Builds the component of a node through the factory registered for its type, applies the
   * node's attributes and adds the components of its child nodes.
   */
  public static BaseComponent createComponent(ComponentContext c, Node node) {
    ComponentFactory factory = FACTORIES.get(node.type);
    if (factory == null) {
      // An unregistered type fails the whole tree build rather than being skipped.
      throw new IllegalArgumentException("no component for node type " + node.type);
    }
    BaseComponent component = factory.createComponent(c, node);
    // Attributes go in before any child is added, so children join a container that already has
    // its layout attributes.
    component.update(node.attributes);
    // Children of a node whose component is not a LegoComponent are never built.
    if (component instanceof LegoComponent) {
      for (Node child : node.children) {
        ((LegoComponent) component).addChild(createComponent(c, child));
      }
    }
    return component;
  }

  /**
   * Both sides are WRAP_CONTENT, which YogaFlexLayout turns into auto sizes measured through the
   * child view.
   */
  public static YogaFlexLayout.FlexLayoutParams createFlexLayoutParams() {
    return new YogaFlexLayout.FlexLayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }
}
