/*
 * A HorizontalScrollView whose touch scrolling can be turned off and whose scroll changes go to
 * one listener. Code calls such as scrollTo still work when touch scrolling is off, because only
 * the touch methods check the flag.
 */
package com.valdanor.pinduoduo.lego.v8.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.facebook.yoga.YogaOverflow;

public class LegoHorizontalScrollView extends HorizontalScrollView {

  private OnScrollChangedListener onScrollChangedListener;
  private boolean scrollable = true;

  public LegoHorizontalScrollView(Context context) {
    super(context);
  }

  /** VISIBLE lets the content draw past the view's bounds; anything else clips it. */
  public void setOverFlow(YogaOverflow overflow) {
    // A null overflow also clips, since it is not VISIBLE.
    setClipChildren(overflow != YogaOverflow.VISIBLE);
    setClipToPadding(overflow != YogaOverflow.VISIBLE);
  }

  public void setOnScrollChangedListener(OnScrollChangedListener listener) {
    onScrollChangedListener = listener;
  }

  /** False stops the user's touches from scrolling the view. */
  public void setScrollable(boolean scrollable) {
    this.scrollable = scrollable;
  }

  @Override
  protected void onScrollChanged(int x, int y, int oldX, int oldY) {
    // Super runs first, so the view's own state is up to date before the listener sees the new
    // offsets.
    super.onScrollChanged(x, y, oldX, oldY);
    if (onScrollChangedListener != null) {
      onScrollChangedListener.onScrollChanged(x, y, oldX, oldY);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning false lets child views keep the touches instead of the view taking them for a
    // drag.
    return scrollable && super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // An unconsumed event goes back up to the parent.
    return scrollable && super.onTouchEvent(ev);
  }
}
