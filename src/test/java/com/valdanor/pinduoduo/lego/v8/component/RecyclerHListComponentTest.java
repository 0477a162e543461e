/*
 * Drives the horizontal recycler list component under Robolectric. build fills the list from the
 * shared data list through a recording renderItem, shows the view, and attaches an observer that
 * logs range notifications into notified. Tests edit data by hand to mirror each change. They then
 * compare it with the texts laid out on screen, ordered by left edge, and check which old nodes
 * updateItemRange hands back.
 */
package com.valdanor.pinduoduo.lego.v8.component;

import static com.valdanor.pinduoduo.lego.v8.Nodes.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanor.pinduoduo.lego.v8.core.ComponentContext;
import com.valdanor.pinduoduo.lego.v8.node.Node;
import com.valdanor.pinduoduo.lego.v8.parser.NodeAttributes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecyclerHListComponentTest {

  Activity activity;
  ComponentContext context;
  /**
   * This is a mutable copy because tests edit it in place before checking the screen. itemRenderer
   * reads it at render time, so edits show up in items bound later.
   */
  List<String> data = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e"));
  /**
   * Holds one entry per renderItem call, each holding the requested position.
   */
  List<List<Object>> renders = new ArrayList<>();
  List<String> notified = new ArrayList<>();

  @Before
  public void setUp() {
    activity = activity();
    context = context(activity);
  }

  RecyclerHListComponent build(NodeAttributes attrs) {
    // Ids 269 and 270 are appended to whatever the caller listed, so every built list gets an item
    // count and a renderer. itemCount is read from data once, here.
    attrs.ids.addAll(Arrays.asList(269, 270));
    attrs.itemCount = data.size();
    attrs.renderItem = itemRenderer(renders, data, null);
    RecyclerHListComponent list = (RecyclerHListComponent)
        ComponentUtils.createComponent(context, new Node("recyler-horizontal-list", attrs));
    show(activity, list.getView());
    ((RecyclerView) list.getTouchHostView()).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override public void onItemRangeChanged(int start, int count) { notified.add("changed " + start + "," + count); }
      @Override public void onItemRangeInserted(int start, int count) { notified.add("inserted " + start + "," + count); }
      @Override public void onItemRangeRemoved(int start, int count) { notified.add("removed " + start + "," + count); }
    });
    return list;
  }

  // Items of one width, so that the list's scroll offset is exact.
  void longList() {
    // Gives forty entries, item10 to item49, all six characters long.
    data.clear();
    for (int i = 10; i < 50; i++) {
      data.add("item" + i);
    }
  }

  static List<String> shown(RecyclerHListComponent list) {
    // The looper is idled first so that pending adapter changes are laid out. Keying by left edge
    // orders the texts by screen position whatever the child index is. The casts expect each item
    // to be a ViewGroup whose first child is the TextView.
    shadowOf(Looper.getMainLooper()).idle();
    TreeMap<Integer, String> byLeft = new TreeMap<>();
    RecyclerView items = ((RecyclerView) list.getTouchHostView());
    for (int i = 0; i < items.getChildCount(); i++) {
      View item = items.getChildAt(i);
      byLeft.put(item.getLeft(), ((TextView) ((ViewGroup) item).getChildAt(0)).getText().toString());
    }
    return new ArrayList<>(byLeft.values());
  }

  static List<String> update(RecyclerHListComponent list, int start, int length, int newLength, boolean incremental) {
    ListUpdate.Options options = new ListUpdate.Options();
    options.incremental = incremental;
    List<String> texts = new ArrayList<>();
    // The returned nodes are the ones that stood in the replaced range before the update, so their
    // texts are the old data.
    for (Node node : list.updateItemRange(start, length, newLength, options)) {
      texts.add(node.attributes.richText.get(0).text);
    }
    return texts;
  }

  @Test
  public void listShowsRenderedItemsAndCallsScripts() {
    longList();
    List<List<Object>> scrolls = new ArrayList<>();
    List<List<Object>> states = new ArrayList<>();
    NodeAttributes attrs = attrs(37, 118, 272, 301, 323);
    attrs.onScroll = function(scrolls, null);
    attrs.onScrollStateChange = function(states, null);
    attrs.nested = attrs.pageEnable = true;
    attrs.useNewTrack = 1;
    RecyclerHListComponent list = build(attrs);
    RecyclerView items = (RecyclerView) list.getTouchHostView();
    List<String> shown = shown(list);
    // Items are laid out from position 0 in data order, and the dev-tool children match the cells
    // bound on screen.
    assertEquals(data.subList(0, shown.size()), shown);
    assertEquals(shown.size(), list.getChildrenForDevTool().size());
    assertTrue(items.isNestedScrollingEnabled());
    assertNotNull(items.getOnFlingListener());

    // A 30 px scroll without animation reports position and delta together as one JSON argument.
    // At the default density 30 px is 30.
    list.scrollBy(30, false);
    assertEquals("{\"x\":30,\"y\":0,\"dx\":30,\"dy\":0}", scrolls.get(scrolls.size() - 1).get(0).toString());
    list.scrollToPosition(20, true);
    // idleFor advances the clock two seconds so the smooth scroll settles. The first reported
    // state is 2 and the last is 0, RecyclerView's SETTLING and IDLE.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    assertEquals(Arrays.asList(2, 0), Arrays.asList(states.get(0).get(0), states.get(states.size() - 1).get(0)));
    List<Integer> whole = list.getVisibleCells2();
    assertTrue(whole.contains(20));

    // Attributes lacking 37, 118, 272 and 323 remove what those set.
    list.update(attrs());
    assertTrue(list.getVisibleCells2().size() > whole.size());
    // This takes a snapshot of the callback count. With the callback ids no longer applied,
    // neither onScroll nor onScrollStateChange may fire during the next animated scroll.
    int calls = scrolls.size() + states.size();
    list.scrollBy(10, true);
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    assertEquals(calls, scrolls.size() + states.size());
    assertFalse(items.isNestedScrollingEnabled());
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "hdpi")
  public void scrollCallbackConvertsToDpOnce() throws Exception {
    longList();
    List<List<Object>> scrolls = new ArrayList<>();
    NodeAttributes attrs = attrs(37);
    attrs.onScroll = function(scrolls, null);
    RecyclerHListComponent list = build(attrs);
    // The same attributes are applied a second time. There must still be one report per scroll and
    // only one division: hdpi is 1.5, so 100 px is 66.67 dp and rounds to 67, while a double
    // division would give about 44.
    list.applyAttribute(attrs, attrs.ids);
    scrolls.clear();
    list.scrollBy(100, false);
    assertEquals(1, scrolls.size());
    assertEquals(67.0, ((org.json.JSONObject) scrolls.get(0).get(0)).getDouble("dx"), 0);
    // With useFloatDp set, the unrounded 66.67 is passed instead.
    context.scriptEngine.config.useFloatDp = true;
    list.scrollBy(100, false);
    assertEquals(66.67, ((org.json.JSONObject) scrolls.get(1).get(0)).getDouble("dx"), 0.01);
  }

  @Test
  public void contentOffsetScrollsTheListAndItsAbsenceReturnsToStart() {
    longList();
    NodeAttributes attrs = attrs(133);
    // A contentOffset of -50 leaves a horizontal scroll offset of +50, as the next assertion
    // shows.
    attrs.contentOffset = -50;
    RecyclerHListComponent list = build(attrs);
    RecyclerView items = (RecyclerView) list.getTouchHostView();
    assertEquals(50, items.computeHorizontalScrollOffset());
    // Ids 269 and 270 keep the items, but 133 is missing, so after layout the offset is back at 0.
    list.update(attrs(269, 270));
    shown(list);
    assertEquals(0, items.computeHorizontalScrollOffset());
  }

  @Test
  public void updateItemRangeClampsAndSendsItsRanges() {
    RecyclerHListComponent list = build(attrs());
    // Length 2 replaced by 4: the overlap changed, the rest inserted, the old tail rebound.
    data.subList(1, 3).clear();
    data.addAll(1, Arrays.asList("B1", "B2", "B3", "B4"));
    assertEquals(Arrays.asList("b", "c"), update(list, 1, 2, 4, true));
    assertEquals(Arrays.asList("changed 1,2", "inserted 3,2", "changed 3,2"), notified);
    assertEquals(data, shown(list));
    // Start past the end appends; a negative start counts from the end and its length is cut.
    data.add("P");
    assertEquals(Arrays.asList(), update(list, 9, 3, 1, true));
    assertEquals(data, shown(list));
    // There are now eight items. Start -2 maps to 6, and length 5 is cut to the 2 remaining, so e
    // and P give way to the single new N.
    data.subList(6, 8).clear();
    data.add("N");
    assertEquals(Arrays.asList("e", "P"), update(list, -2, 5, 1, true));
    assertEquals(data, shown(list));
    // Shrinking, twice before a layout, reads the nodes still shown.
    data.subList(0, 2).clear();
    assertEquals(Arrays.asList("a"), update(list, -20, 1, 0, true));
    assertEquals(Arrays.asList("B1"), update(list, 0, 1, 0, true));
    assertEquals(data, shown(list));
    notified.clear();
    // This non-incremental update replaces B2 with Q and sends no range callback. After layout the
    // screen still shows Q.
    data.set(0, "Q");
    assertEquals(Arrays.asList("B2"), update(list, 0, 1, 1, false));
    assertEquals(Arrays.asList(), notified);
    assertEquals(data, shown(list));
  }
}
