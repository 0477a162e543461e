/*
 * Defers a view action until the view has a layout.
 */
package com.valdanor.pinduoduo.lego.v8.utils;

import android.view.View;

public class ViewUtils {

  /**
   * Runs the action now if the view has been laid out, else right after its next layout: a
   * scroll before layout is clamped to the empty content and lost.
   */
  public static void runWhenLaidOut(View view, final Runnable action) {
    if (view.isLaidOut()) {
      action.run();
      return;
    }
    view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom,
          int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed before running, so the action runs only once even if it triggers another layout.
        v.removeOnLayoutChangeListener(this);
        action.run();
      }
    });
  }
}
