/*
 * The calls a scrolling list component answers: scrolling by a distance or to an item, replacing a
 * range of items given by start, old length and new length, and reporting visible cells.
 */
package com.valdanor.pinduoduo.lego.v8.component;

import com.valdanor.pinduoduo.lego.v8.node.Node;

import java.util.List;

/** A component whose content scrolls by items. */
public interface Scrollable {

  void scrollBy(int distance, boolean smooth);

  void scrollToPosition(int position, boolean smooth);

  List<Node> updateItemRange(int start, int length, int newLength, ListUpdate.Options batch);

  List<Integer> getVisibleCells2();
}
