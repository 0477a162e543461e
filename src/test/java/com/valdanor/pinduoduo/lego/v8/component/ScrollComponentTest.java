/*
 * Exercises the scroll container. Flex attributes decide where two rich text children are placed,
 * contentOffset sets the starting scroll, and a script function receives scroll positions. An
 * update with no ids restores the defaults. drag feeds synthetic touches through the view's own
 * dispatch, so the test sees whether touch scrolling is allowed, and orientation H switches the
 * container to a horizontal scroll view.
 */
package com.valdanor.pinduoduo.lego.v8.component;

import static com.valdanor.pinduoduo.lego.v8.Nodes.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaOverflow;
import com.valdanor.pinduoduo.lego.v8.core.ComponentContext;
import com.valdanor.pinduoduo.lego.v8.node.Node;
import com.valdanor.pinduoduo.lego.v8.parser.NodeAttributes;
import com.valdanor.pinduoduo.lego.v8.parser.Orientation;
import com.valdanor.pinduoduo.lego.v8.view.LegoHorizontalScrollView;
import com.valdanor.pinduoduo.lego.v8.view.LegoVerticalScrollerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollComponentTest {

  /**
   * Sends one finger gesture at x 50 in four events ten milliseconds apart. It moves from y 300 up
   * to y 100, a 200 px upward drag that would scroll the content down if scrolling were allowed.
   */
  static void drag(View view) {
    long t = SystemClock.uptimeMillis();
    for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200},
        {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
      view.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, step[0], 50, step[1], 0));
    }
  }

  @Test
  public void flexAttributesPlaceChildrenAndClearResetsThem() {
    Activity activity = activity();
    ComponentContext context = context(activity);
    List<List<Object>> scrolls = new ArrayList<>();
    // These ids are listed so that the flex direction, justify, overflow, offset and
    // scroll-function fields set below all take effect.
    NodeAttributes attrs = attrs(32, 34, 48, 70, 171);
    attrs.flexDirection = YogaFlexDirection.ROW;
    attrs.justifyContent = YogaJustify.CENTER;
    attrs.overflow = YogaOverflow.VISIBLE;
    attrs.contentOffset = 40;
    attrs.onScrollFunction = function(scrolls, null);
    BaseComponent scroll = ComponentUtils.createComponent(context, new Node("scroll", attrs,
        richText(part("1\n2\n3\n4\n5\n6\n7", null, 60f)), richText(part("two", null, 60f))));
    show(activity, scroll.getView());
    LegoVerticalScrollerView view = (LegoVerticalScrollerView) scroll.getView();
    ViewGroup flex = (ViewGroup) view.getChildAt(0);
    View one = flex.getChildAt(0);
    View two = flex.getChildAt(1);
    // Row direction puts two right after one. Centring leaves equal margins, within one pixel, on
    // the 320 px wide screen.
    assertEquals(one.getRight(), two.getLeft());
    assertEquals(320 - two.getRight(), one.getLeft(), 1);
    assertFalse(view.getClipChildren());
    assertFalse(view.isVerticalScrollBarEnabled());
    // contentOffset 40 starts the view scrolled 40 down, and under these attributes the drag
    // leaves it there.
    assertEquals(40, view.getScrollY());
    drag(view);
    assertEquals(40, view.getScrollY());
    // The script received x and y as two separate arguments, 0 and 40.
    assertEquals(Arrays.asList(0, 40), scrolls.get(scrolls.size() - 1));
    // With scale 2 and the flag set, scrollTo 60 reaches the script as the floats 0 and 60 / 2 =
    // 30.
    context.setConversionScale(2f, true);
    view.scrollTo(0, 60);
    assertEquals(Arrays.asList(0f, 30f), scrolls.get(scrolls.size() - 1));

    // An update without ids removes every attribute set above. show runs layout again so the reset
    // positions are measured.
    scroll.update(attrs());
    show(activity, view);
    assertEquals(0, view.getScrollY());
    // one now sits at the left edge with two stacked below it, the default column layout, and
    // clipping, the scrollbar and drag scrolling are back.
    assertEquals(0, one.getLeft());
    assertEquals(one.getBottom(), two.getTop());
    assertTrue(view.getClipChildren());
    assertTrue(view.isVerticalScrollBarEnabled());
    drag(view);
    assertTrue(view.getScrollY() > 0);
  }

  @Test
  public void orientationHPicksAHorizontalScrollInARow() {
    Activity activity = activity();
    NodeAttributes attrs = attrs(97);
    attrs.orientation = Orientation.H;
    BaseComponent scroll = ComponentUtils.createComponent(context(activity),
        new Node("scroll", attrs, richText(part("one", null, 60f)), richText(part("two", null, 60f))));
    show(activity, scroll.getView());
    // This cast fails unless orientation H picks the horizontal container. Its children then sit
    // side by side.
    ViewGroup flex = (ViewGroup) ((LegoHorizontalScrollView) scroll.getView()).getChildAt(0);
    assertEquals(flex.getChildAt(0).getRight(), flex.getChildAt(1).getLeft());
  }
}
