/*
 * Keeps a scroll component's position in step with its content offset attribute. apply scrolls to
 * the offset and clear goes back to the start; both are deferred until the scroll view is laid
 * out.
 */
package com.valdanor.pinduoduo.lego.v8.component;

import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.valdanor.pinduoduo.lego.v8.parser.NodeAttributes;
import com.valdanor.pinduoduo.lego.v8.utils.ViewUtils;

/** Attribute 70: scrolls the scroll view to the content offset along its axis. */
class ScrollDelegate implements ComponentUtils.AttributeHandler {

  private final ScrollComponent component;

  ScrollDelegate(ScrollComponent component) {
    this.component = component;
  }

  @Override
  public void apply(NodeAttributes attrs) {
    scrollTo(attrs.contentOffset);
  }

  @Override
  public void clear() {
    scrollTo(0);
  }

  private void scrollTo(final int offset) {
    // Both ScrollView and HorizontalScrollView extend FrameLayout, so the type check below picks
    // the axis.
    final FrameLayout scrollView = component.getScrollView();
    ViewUtils.runWhenLaidOut(scrollView, new Runnable() {
      @Override
      public void run() {
        if (scrollView instanceof HorizontalScrollView) {
          // Example: an offset of 200 scrolls a horizontal view to x 200 and a vertical one to y
          // 200; the view clamps values past its content.
          scrollView.scrollTo(offset, 0);
        } else {
          scrollView.scrollTo(0, offset);
        }
      }
    });
  }
}
