/*
 * Binds a scriptable horizontal list node to a LegoV8RecylerHListView held in mView, which every
 * method casts and drives. applyAttribute turns present attributes into view settings, item
 * counts, an initial scroll offset and script callbacks, and clearAttribute undoes them for
 * attributes that are no longer set. The two script callbacks are RecyclerView scroll listeners:
 * one reports offsets and deltas in dp, the other reports scroll state changes. updateItemRange
 * lets the script splice item ranges, either by reloading the view or by sending precise adapter
 * notifications.
 */
package com.valdanor.pinduoduo.lego.v8.component;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.mars.xlog.PLog;
import com.valdanor.el.v8.core.Parser;
import com.valdanor.pinduoduo.lego.environment.LegoEnvironment;
import com.valdanor.pinduoduo.lego.v8.core.ComponentContext;
import com.valdanor.pinduoduo.lego.v8.list.LegoV8RecylerHListView;
import com.valdanor.pinduoduo.lego.v8.node.Node;
import com.valdanor.pinduoduo.lego.v8.parser.NodeAttributes;
import com.valdanor.pinduoduo.lego.v8.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class RecyclerHListComponent extends BaseComponent implements Scrollable {

  private Parser.Node pendingNode;
  RecyclerView.OnScrollListener scrollListener;
  RecyclerView.OnScrollListener stateListener;
  /**
   * Holds only the current offset listener, so a later addScrollListener can detach it before
   * registering a replacement.
   */
  private Set<RecyclerView.OnScrollListener> scrollListeners;

  static NodeDescription nodeDescription = new NodeDescription("recyler-horizontal-list", 336);

  public RecyclerHListComponent(ComponentContext c, Node node) {
    super(c, node);
    scrollListeners = new HashSet<>();
  }

  public static class Factory implements ComponentFactory {

    public RecyclerHListComponent newComponent(ComponentContext c, Node node) {
      return new RecyclerHListComponent(c, node);
    }

    @Override
    public BaseComponent createComponent(ComponentContext c, Node node) {
      return newComponent(c, node);
    }
  }

  /**
   * Wraps the script function `node` in a listener that sends x, y, dx and dy on each scroll; any
   * earlier tracked listener is detached first so one call never stacks on another.
   */
  private void addScrollListener(final Parser.Node node) {
    scrollListener =
      new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          try {
            JSONObject jsonObject = new JSONObject();
            // When useFloatDp is set, values keep their fraction through pxToDpFloat; otherwise
            // pxToDp gives the dp value without it.
            boolean dp = RecyclerHListComponent.this.legoContext.scriptEngine.config.useFloatDp;
            Application context = LegoEnvironment.getInstance().getApplication();
            jsonObject.put("x",
                    dp ? DimensionUtils.pxToDpFloat(
                            context, ((LegoV8RecylerHListView) mView).computeHorizontalScrollOffset())
                        : DimensionUtils.pxToDp(
                            context,
                            ((LegoV8RecylerHListView) mView).computeHorizontalScrollOffset()));
            jsonObject.put("y",
                    dp ? DimensionUtils.pxToDpFloat(
                            context, ((LegoV8RecylerHListView) mView).computeVerticalScrollOffset())
                        : DimensionUtils.pxToDp(
                            context, ((LegoV8RecylerHListView) mView).computeVerticalScrollOffset()));
            jsonObject.put("dx", dp ? DimensionUtils.pxToDpFloat(context, dx) : DimensionUtils.pxToDp(context, dx));
            jsonObject.put("dy", dp ? DimensionUtils.pxToDpFloat(context, dy) : DimensionUtils.pxToDp(context, dy));
            RecyclerHListComponent.this.legoContext.scriptEngine.callWithJson(
                node, jsonObject);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      };
    // The set holds at most the last listener added here, so clearing it and adding the new one
    // keeps exactly one offset listener on the view.
    for (RecyclerView.OnScrollListener listener : scrollListeners) {
      ((LegoV8RecylerHListView) mView).removeOnScrollListener(listener);
    }
    scrollListeners.clear();
    scrollListeners.add(scrollListener);
    ((LegoV8RecylerHListView) mView).addOnScrollListener(scrollListener);
  }

  /**
   * Re-registering removes the previous state listener first, so repeated applies leave only one
   * on the view.
   */
  private void addStateListener(final Parser.Node node) {
    removeStateListener();

    stateListener =
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
              // The RecyclerView scroll state int is wrapped in a Parser.Node and passed as the
              // script function's single argument.
              RecyclerHListComponent.this.legoContext.scriptEngine.callWithArgument(
                  node, new Parser.Node(newState));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        };

    ((LegoV8RecylerHListView) mView).addOnScrollListener(stateListener);
  }

  private void removeScrollListener() {
    ((LegoV8RecylerHListView) mView).removeOnScrollListener(scrollListener);
    scrollListener = null;
  }

  private void removeStateListener() {
    ((LegoV8RecylerHListView) mView).removeOnScrollListener(stateListener);
    stateListener = null;
  }

  // Replaces `length` items at `start` with `newLength` items and returns the removed nodes.
  @Override
  public List<Node> updateItemRange(
      int start, int length, int newLength, ListUpdate.Options batch) {
    int originalCount = ((LegoV8RecylerHListView) mView).getItemCount();
    // Clamps and wraps the start index: with 5 items, start 7 becomes 5, start -2 becomes 3 and
    // start -9 becomes -4 and then 0.
    int normalizedStart = start >= originalCount ? originalCount : start;
    normalizedStart = normalizedStart < 0 ? normalizedStart + originalCount : normalizedStart;
    normalizedStart = normalizedStart < 0 ? 0 : normalizedStart;
    // Trims length so the range ends at the old last item: with 5 items, start 3 and length 4
    // gives length 2 and finalTotal 3 + newLength.
    length = Math.min(length, originalCount - normalizedStart);
    final int finalTotal = originalCount - length + newLength;
    int changeCount = 0;
    int insertCount = 0;
    int deleteCount = 0;
    int oldItemCount = 0;
    if (batch.incremental) {
      // Read before setItemCount below, so it is the old count that the tail refresh runs up to.
      oldItemCount = ((LegoV8RecylerHListView) mView).getItemCount();
      // Overlapping positions are treated as changes and only the surplus as inserts or removals:
      // replacing 2 items with 3 gives one change range of 2 and one insert of 1 at start + 2.
      changeCount = Math.min(length, newLength);
      if (length > newLength) {
        deleteCount = length - newLength;
      } else {
        insertCount = newLength - length;
      }
    }

    List<Node> deleted = new ArrayList<>();
    // Nodes are collected before setItemCount so the caller gets back the items that were in the
    // replaced range.
    for (int position = normalizedStart; position < normalizedStart + length; ++position) {
      if (position < originalCount) {
        deleted.add(((LegoV8RecylerHListView) mView).getItemNode(position));
      }
    }
    ((LegoV8RecylerHListView) mView).setItemCount(finalTotal);
    // Without incremental updates the view is rebuilt through setSections(false) rather than
    // ranged adapter notifications.
    if (!batch.incremental) {
      ((LegoV8RecylerHListView) mView).setSections(false);
    } else {
      RecyclerView.Adapter adapter = ((LegoV8RecylerHListView) mView).getListView().getAdapter();
      if (adapter != null) {
        if (changeCount > 0) {
          adapter.notifyItemRangeChanged(normalizedStart, changeCount);
          PLog.i(
              "RecylerHListComponent",
              "notifyItemRangeChanged, start:" + normalizedStart + ", changeCount:" + changeCount);
        }
        if (insertCount > 0) {
          // Inserts and removals both begin just after the changed prefix, and at most one of them
          // runs because only one count can be nonzero.
          adapter.notifyItemRangeInserted(normalizedStart + changeCount, insertCount);
          PLog.i(
              "RecylerHListComponent",
              "notifyItemRangeInserted, start:"
                  + (normalizedStart + changeCount)
                  + ", changeCount:"
                  + insertCount);
        }
        if (deleteCount > 0) {
          adapter.notifyItemRangeRemoved(normalizedStart + changeCount, deleteCount);
          PLog.i(
              "RecylerHListComponent",
              "notifyItemRangeRemoved, start:"
                  + (normalizedStart + changeCount)
                  + ", changeCount:"
                  + deleteCount);
        }
        // When the count changes, every old position after the edited region is rebound. The range
        // runs from tailStart to the old end and may be empty. With an old count of 5, start 1 and
        // 2 changed items, positions 3 and 4 are refreshed.
        if (insertCount != deleteCount) {
          int tailStart = normalizedStart + changeCount;
          int tailLength = oldItemCount - tailStart;
          adapter.notifyItemRangeChanged(tailStart, tailLength);
          PLog.i(
              "RecylerHListComponent",
              "notifyItemRangeChanged, start:" + tailStart + ", changeCount:" + tailLength);
        }
      }
    }
    return deleted;
  }

  @Override
  public void applyAttribute(
      NodeAttributes attrs, Set paramsSet) {
    // The base class runs first, even when attrs is null.
    super.applyAttribute(attrs, paramsSet);
    if (attrs == null) {
      return;
    }
    if (attrs.hasAttribute(272)) {
      ((LegoV8RecylerHListView) mView).setNested(attrs.nested);
    }
    if (attrs.hasAttribute(37)) {
      // A new script function replaces the previous offset listener instead of adding a second
      // one.
      addScrollListener(attrs.onScroll);
    }
    attrs.hasAttribute(298);
    if (attrs.hasAttribute(118)) {
      addStateListener(attrs.onScrollStateChange);
    }
    if (attrs.hasAttribute(270)) {
      ((LegoV8RecylerHListView) mView).setRenderItem(attrs.renderItem);
    }
    if (attrs.hasAttribute(301)) {
      ((LegoV8RecylerHListView) mView).setPageEnable(attrs.pageEnable);
    }
    // The item count must be set before the offset is applied so the scroll runs against the new
    // contents; setSections receives false when an offset will follow.
    boolean hasOffset = attrs.hasAttribute(133);
    if (attrs.hasAttribute(269)) {
      ((LegoV8RecylerHListView) mView).setItemCount(attrs.itemCount);
      ((LegoV8RecylerHListView) mView).setSections(!hasOffset);
    }
    if (hasOffset) {
      // contentOffset is negated before scrolling, so a value of 40 scrolls by -40.
      scrollBy(-attrs.contentOffset, false);
    }
    if (attrs.hasAttribute(323)) {
      ((LegoV8RecylerHListView) mView)
          .setUseNewTrack(
              attrs.useNewTrack == 1);
    }
  }

  @Override
  public void scrollBy(int distance, boolean smooth) {
    ((LegoV8RecylerHListView) mView).scrollByOffset(distance, smooth);
  }

  @Override
  public void scrollToPosition(int position, boolean smooth) {
    ((LegoV8RecylerHListView) mView).scrollToItem(position, smooth);
  }

  @Override
  protected void clearAttribute(Set oldSet, Set newSet) {
    // Each attribute id in oldSet resets its matching view setting or listener to the state it has
    // before any apply.
    super.clearAttribute(oldSet, newSet);
    if (oldSet.contains(272)) {
      ((LegoV8RecylerHListView) mView).setNested(false);
    }
    if (oldSet.contains(37)) {
      removeScrollListener();
    }

    if (oldSet.contains(298)) {
      // pendingNode is only ever reset here; no method in this class reads it.
      pendingNode = null;
    }
    if (oldSet.contains(118)) {
      removeStateListener();
    }
    if (oldSet.contains(323)) {
      ((LegoV8RecylerHListView) mView).setUseNewTrack(false);
    }
  }

  @Override
  protected View createView(ComponentContext c, Node node) {
    return createListView(c, node);
  }

  @Override
  public List<Integer> getVisibleCells2() {
    return ((LegoV8RecylerHListView) mView).getVisibleCells();
  }

  @Override
  public List<BaseComponent> getChildrenForDevTool() {
    return ListComponentUtils.getChildComponents(((LegoV8RecylerHListView) mView).getListView());
  }

  @Override
  protected NodeDescription getNodeDescription() {
    return nodeDescription;
  }

  @Override
  protected View getTouchHostView() {
    // Touches are routed to the inner RecyclerView returned by getListView rather than to the
    // wrapping view in mView.
    return ((LegoV8RecylerHListView) mView).getListView();
  }

  /**
   * Overridable view factory; setup needs the context and node before the view is returned for use
   * as mView.
   */
  protected LegoV8RecylerHListView createListView(
      ComponentContext context, Node node) {
    LegoV8RecylerHListView listView = new LegoV8RecylerHListView(context.androidContext);
    listView.setup(context, node);
    return listView;
  }
}
