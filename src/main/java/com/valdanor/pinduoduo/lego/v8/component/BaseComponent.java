/*
 * Gives each component a view made once at construction and an update cycle driven by attribute
 * ids. Every update first lets the subclass undo what the previous update applied, then applies
 * the new attributes. Subclasses supply createView and override applyAttribute and clearAttribute;
 * the base versions of those two do nothing.
 */
package com.valdanor.pinduoduo.lego.v8.component;

import android.view.View;

import com.valdanor.pinduoduo.lego.v8.core.ComponentContext;
import com.valdanor.pinduoduo.lego.v8.node.Node;
import com.valdanor.pinduoduo.lego.v8.parser.NodeAttributes;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of every component: the view is made by createView when the component is built, and
 * update applies a node's attributes after clearing the ones applied before.
 */
public abstract class BaseComponent {

  protected final ComponentContext legoContext;
  protected View mView;
  Object mCacheForCreate;
  private Set<Integer> appliedIds;

  public BaseComponent(ComponentContext c, Node node) {
    legoContext = c;
    // createView runs inside this constructor, before the subclass's own field initializers, so it
    // must not depend on them.
    mView = createView(c, node);
  }

  public void update(NodeAttributes attrs) {
    // Null attributes count as an empty id set, yet applyAttribute still gets the null attrs. The
    // ids are copied, so later changes to attrs.ids don't alter the saved set.
    Set<Integer> ids = attrs == null ? new HashSet<>() : new HashSet<>(attrs.ids);
    if (appliedIds != null) {
      // Skipped on the first update. Example: ids {1,2} then {2,3} gives clearAttribute({1,2},
      // {2,3}) before {2,3} is applied.
      clearAttribute(appliedIds, ids);
    }
    appliedIds = ids;
    applyAttribute(attrs, ids);
  }

  public void applyAttribute(NodeAttributes attrs, Set paramsSet) {}

  protected void clearAttribute(Set oldSet, Set newSet) {}

  public View getView() {
    return mView;
  }

  protected View getTouchHostView() {
    return mView;
  }

  public List<BaseComponent> getChildrenForDevTool() {
    return Collections.emptyList();
  }

  protected abstract View createView(ComponentContext c, Node node);

  protected abstract NodeDescription getNodeDescription();
}
