/*
 * Carries the options of a list range update, passed to Scrollable.updateItemRange.
 */
package com.valdanor.pinduoduo.lego.v8.component;

public class ListUpdate {

  public static class Options {
    /** Send the adapter the changed ranges instead of rebuilding every item. */
    public boolean incremental;
  }
}
