/*
 * Shows a horizontal RecyclerView whose items come from a script function. For each bound position
 * the adapter asks renderItem for a node, builds that node's component tree and puts the view in a
 * wrapper frame. itemNodes caches the node per position, and an adapter observer keeps it aligned
 * by clearing it on full changes and shifting it on inserts and removes. setup must run first,
 * because every other method uses the list, layout manager or context it creates. Scrolling,
 * paging and visible-cell queries forward to the RecyclerView and its LinearLayoutManager.
 */
package com.valdanor.pinduoduo.lego.v8.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valdanor.el.v8.core.Parser;
import com.valdanor.pinduoduo.lego.v8.component.BaseComponent;
import com.valdanor.pinduoduo.lego.v8.component.ComponentUtils;
import com.valdanor.pinduoduo.lego.v8.core.ComponentContext;
import com.valdanor.pinduoduo.lego.v8.node.Node;
import com.valdanor.pinduoduo.lego.v8.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A horizontal list: each item shows the component of the node that the renderItem script
 * function returns for its position.
 */
public class LegoV8RecylerHListView extends FrameLayout {

  private ComponentContext context;
  private RecyclerView listView;
  private LinearLayoutManager layoutManager;
  private Parser.Node renderItem;
  /**
   * Read by the adapter. Setting it alone does not refresh the list; a later notification such as
   * setSections is needed.
   */
  private int itemCount;
  // The node rendered for each position, moved along with the adapter's notifications.
  private final List<Node> itemNodes = new ArrayList<>();
  private PagerSnapHelper snapHelper;
  private boolean useNewTrack;

  public LegoV8RecylerHListView(Context context) {
    super(context);
  }

  public void setup(ComponentContext context, Node node) {
    this.context = context;
    listView = new RecyclerView(getContext());
    layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    listView.setLayoutManager(layoutManager);
    ItemAdapter adapter = new ItemAdapter();
    // Registered before setAdapter, so the cache follows every notification the adapter sends.
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        // notifyDataSetChanged lands here, so every position renders again when it is next asked
        // for.
        itemNodes.clear();
      }

      @Override
      public void onItemRangeInserted(int start, int count) {
        // Inserting past the end adds nothing, because getItemNode pads the tail on demand.
        // Example: cache [a,b,c] with 2 inserted at 1 gives [a,null,null,b,c].
        if (start < itemNodes.size()) {
          itemNodes.addAll(start, Collections.<Node>nCopies(count, null));
        }
      }

      @Override
      public void onItemRangeRemoved(int start, int count) {
        int size = itemNodes.size();
        // Both ends are clamped to the cache size. Example: size 3 with 4 removed from 2 clears
        // only index 2; a start of 5 clears nothing.
        itemNodes.subList(Math.min(start, size), Math.min(start + count, size)).clear();
      }
    });
    listView.setAdapter(adapter);
    addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public RecyclerView getListView() {
    return listView;
  }

  public void setItemCount(int itemCount) {
    this.itemCount = itemCount;
  }

  public int getItemCount() {
    return itemCount;
  }

  public void setRenderItem(Parser.Node renderItem) {
    this.renderItem = renderItem;
  }

  /** The node shown at the position, rendered if it has none yet. */
  public Node getItemNode(int position) {
    // Positions past the cache count as not yet rendered.
    Node node = position < itemNodes.size() ? itemNodes.get(position) : null;
    if (node == null) {
      // The script gets the position and must return a Node; anything else fails the cast.
      node = (Node) context.scriptEngine.callWithArgument(renderItem, new Parser.Node(position)).value;
      // Pads with nulls up to the position. Example: size 2 and position 4 add three entries, and
      // the node is stored at index 4.
      while (itemNodes.size() <= position) {
        itemNodes.add(null);
      }
      itemNodes.set(position, node);
    }
    return node;
  }

  /** Renders every item anew; toStart also returns the list to its first item. */
  public void setSections(boolean toStart) {
    // Goes through the observer's onChanged, so the node cache is emptied before rebinding.
    listView.getAdapter().notifyDataSetChanged();
    if (toStart) {
      listView.scrollToPosition(0);
    }
  }

  public int computeHorizontalScrollOffset() {
    return listView.computeHorizontalScrollOffset();
  }

  public int computeVerticalScrollOffset() {
    return listView.computeVerticalScrollOffset();
  }

  public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
    listView.addOnScrollListener(listener);
  }

  public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
    listView.removeOnScrollListener(listener);
  }

  public void setNested(boolean nested) {
    listView.setNestedScrollingEnabled(nested);
  }

  /** On, a fling settles on one item. */
  public void setPageEnable(boolean pageEnable) {
    // Keeps at most one snap helper attached; turning paging on twice, or off twice, changes
    // nothing.
    if (pageEnable && snapHelper == null) {
      snapHelper = new PagerSnapHelper();
      snapHelper.attachToRecyclerView(listView);
    } else if (!pageEnable && snapHelper != null) {
      snapHelper.attachToRecyclerView(null);
      snapHelper = null;
    }
  }

  public void scrollByOffset(final int distance, final boolean smooth) {
    // Deferred through runWhenLaidOut; only the x axis moves.
    ViewUtils.runWhenLaidOut(listView, new Runnable() {
      @Override
      public void run() {
        if (smooth) {
          listView.smoothScrollBy(distance, 0);
        } else {
          listView.scrollBy(distance, 0);
        }
      }
    });
  }

  /**
   * Runs at once, unlike scrollByOffset.
   */
  public void scrollToItem(int position, boolean smooth) {
    if (smooth) {
      listView.smoothScrollToPosition(position);
    } else {
      listView.scrollToPosition(position);
    }
  }

  /** With the new tracking only items shown whole count, else every item partly shown. */
  public void setUseNewTrack(boolean useNewTrack) {
    this.useNewTrack = useNewTrack;
  }

  public List<Integer> getVisibleCells() {
    // The finder methods return RecyclerView.NO_POSITION (-1) when no item qualifies.
    int first = useNewTrack
        ? layoutManager.findFirstCompletelyVisibleItemPosition()
        : layoutManager.findFirstVisibleItemPosition();
    int last = useNewTrack
        ? layoutManager.findLastCompletelyVisibleItemPosition()
        : layoutManager.findLastVisibleItemPosition();
    List<Integer> cells = new ArrayList<>();
    // i >= 0 turns a -1 start into an empty list. Example: first 1 and last 3 give [1, 2, 3]. With
    // the new tracking and no item fully shown, the result is empty.
    for (int i = first; i >= 0 && i <= last; i++) {
      cells.add(i);
    }
    return cells;
  }

  public static class ItemHolder extends RecyclerView.ViewHolder {
    /**
     * Set at each bind; null until the holder is first bound.
     */
    public BaseComponent component;

    ItemHolder(FrameLayout itemView) {
      super(itemView);
    }
  }

  private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The wrapper frame lets each bind swap a newly built component view into the same holder.
      // Every holder has this one type.
      FrameLayout itemView = new FrameLayout(parent.getContext());
      itemView.setLayoutParams(new RecyclerView.LayoutParams(
          LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
      if (position < itemNodes.size()) {
        // Drops the cached node, so each bind calls renderItem again and shows a freshly rendered
        // node.
        itemNodes.set(position, null);
      }
      holder.component = ComponentUtils.createComponent(context, getItemNode(position));
      FrameLayout itemView = (FrameLayout) holder.itemView;
      // A recycled holder still holds the previous item's view.
      itemView.removeAllViews();
      itemView.addView(holder.component.getView());
    }

    @Override
    public int getItemCount() {
      return itemCount;
    }
  }
}
