/*
 * Lays out children with flexbox. A native Yoga root node per layout holds the container style,
 * and each added child gets a node that mirrors its layout params and is measured by calling the
 * child's own measure. onMeasure feeds the parent's constraints into the root, runs Yoga and
 * reports the root's size; onLayout then places every child where Yoga computed. The style setters
 * and refreshChildNode only change the nodes and request a layout, so nothing moves until the next
 * pass. Nodes are made in onViewAdded and freed in onViewRemoved, keeping both maps in step with
 * the children.
 */
package com.valdanor.pinduoduo.lego.v8.view.yoga;

import static org.lwjgl.util.yoga.Yoga.*;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.YogaWrap;

import org.lwjgl.util.yoga.YGMeasureFunc;
import org.lwjgl.util.yoga.YGSize;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewGroup laid out by the Yoga flexbox engine (LWJGL's build of it, which takes the same int
 * values as the com.facebook.yoga enums). Each child is a leaf node that Yoga measures through the
 * child view.
 */
public class YogaFlexLayout extends ViewGroup {

  // One measure callback serves every layout: it finds the view of the node it is asked about.
  private static final Map<Long, View> VIEWS = new HashMap<>();
  /**
   * Made once for the class, so every node shares the same native callback object.
   */
  private static final YGMeasureFunc MEASURE = YGMeasureFunc.create(YogaFlexLayout::measure);

  /**
   * Created with the layout; it carries the container style and is the parent of every child node.
   */
  private final long root = YGNodeNew();
  /**
   * Maps each child view to its native node handle; VIEWS holds the reverse mapping for the
   * measure callback.
   */
  private final Map<View, Long> nodes = new HashMap<>();

  public YogaFlexLayout(Context context) {
    super(context);
  }

  public void setFlexDirection(YogaFlexDirection flexDirection) {
    YGNodeStyleSetFlexDirection(root, flexDirection.intValue());
    // The setter only changes the style; requestLayout makes the next pass recompute.
    requestLayout();
  }

  public void setAlignItems(YogaAlign alignItems) {
    YGNodeStyleSetAlignItems(root, alignItems.intValue());
    requestLayout();
  }

  public void setJustifyContent(YogaJustify justifyContent) {
    YGNodeStyleSetJustifyContent(root, justifyContent.intValue());
    requestLayout();
  }

  public void setAlignContent(YogaAlign alignContent) {
    YGNodeStyleSetAlignContent(root, alignContent.intValue());
    requestLayout();
  }

  public void setWrap(YogaWrap wrap) {
    YGNodeStyleSetFlexWrap(root, wrap.intValue());
    requestLayout();
  }

  public void setOverflow(YogaOverflow overflow) {
    YGNodeStyleSetOverflow(root, overflow.intValue());
    requestLayout();
  }

  @Override
  public void onViewAdded(View child) {
    super.onViewAdded(child);
    long node = YGNodeNew();
    YGNodeSetMeasureFunc(node, MEASURE);
    nodes.put(child, node);
    VIEWS.put(node, child);
    // The Yoga index matches the view index, so children are flexed in the order they were added
    // or inserted.
    YGNodeInsertChild(root, node, indexOfChild(child));
    // refreshChildNode reads the child's layout params, so they must be set by the time the child
    // is added.
    refreshChildNode(child);
  }

  @Override
  public void onViewRemoved(View child) {
    super.onViewRemoved(child);
    // Dropped from both maps and detached from the root before being freed, so the measure
    // callback never looks up a freed handle.
    Long node = nodes.remove(child);
    VIEWS.remove(node);
    YGNodeRemoveChild(root, node);
    YGNodeFree(node);
  }

  /** Takes up the child's layout params: px, MATCH_PARENT as 100% or WRAP_CONTENT as measured. */
  public void refreshChildNode(View child) {
    long node = nodes.get(child);
    ViewGroup.LayoutParams lp = child.getLayoutParams();
    // Example: width 300 becomes a fixed node width of 300 px, and MATCH_PARENT becomes 100% of
    // the root width. WRAP_CONTENT, or any other negative value, becomes auto, so Yoga asks the
    // measure callback.
    if (lp.width >= 0) {
      YGNodeStyleSetWidth(node, lp.width);
    } else if (lp.width == LayoutParams.MATCH_PARENT) {
      YGNodeStyleSetWidthPercent(node, 100);
    } else {
      YGNodeStyleSetWidthAuto(node);
    }
    if (lp.height >= 0) {
      YGNodeStyleSetHeight(node, lp.height);
    } else if (lp.height == LayoutParams.MATCH_PARENT) {
      YGNodeStyleSetHeightPercent(node, 100);
    } else {
      YGNodeStyleSetHeightAuto(node);
    }
    // Requests a layout so the new style is used in the next pass.
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The children's content may have changed since the last pass.
    for (long node : nodes.values()) {
      // Marking dirty forces Yoga to call the measure callback again instead of reusing its cached
      // size.
      YGNodeMarkDirty(node);
    }
    // Example: EXACTLY 1080 fixes the width at 1080 with no max. AT_MOST 1080 leaves the width
    // undefined with a max of 1080, so the root shrinks to its content up to 1080. UNSPECIFIED
    // leaves both undefined.
    YGNodeStyleSetWidth(root, exactSize(widthMeasureSpec));
    YGNodeStyleSetMaxWidth(root, maxSize(widthMeasureSpec));
    YGNodeStyleSetHeight(root, exactSize(heightMeasureSpec));
    YGNodeStyleSetMaxHeight(root, maxSize(heightMeasureSpec));
    // The available size is undefined because the constraints are already set as style on the
    // root; direction is left to right.
    YGNodeCalculateLayout(root, YGUndefined, YGUndefined, YGDirectionLTR);
    setMeasuredDimension(
        Math.round(YGNodeLayoutGetWidth(root)), Math.round(YGNodeLayoutGetHeight(root)));
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      long node = nodes.get(child);
      // Yoga positions are relative to the root, which is this view, so they serve directly as
      // layout coordinates. Each value is rounded on its own: left 10.4 and width 20.6 give 10 and
      // 21.
      int left = Math.round(YGNodeLayoutGetLeft(node));
      int top = Math.round(YGNodeLayoutGetTop(node));
      int width = Math.round(YGNodeLayoutGetWidth(node));
      int height = Math.round(YGNodeLayoutGetHeight(node));
      // The child is measured again exactly at Yoga's size, because the callback may have measured
      // it under other constraints and its measured size must match its bounds.
      child.measure(
          MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
      child.layout(left, top, left + width, top + height);
    }
  }

  private static float exactSize(int spec) {
    // Only EXACTLY gives a fixed size; the other modes leave the size undefined for Yoga.
    return MeasureSpec.getMode(spec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(spec) : YGUndefined;
  }

  private static float maxSize(int spec) {
    // Only AT_MOST yields a maximum.
    return MeasureSpec.getMode(spec) == MeasureSpec.AT_MOST ? MeasureSpec.getSize(spec) : YGUndefined;
  }

  private static void measure(
      long node, float width, int widthMode, float height, int heightMode, YGSize size) {
    // The node handle leads back to its view through the shared map.
    View view = VIEWS.get(node);
    view.measure(measureSpec(width, widthMode), measureSpec(height, heightMode));
    size.width(view.getMeasuredWidth()).height(view.getMeasuredHeight());
  }

  private static int measureSpec(float size, int yogaMode) {
    // Yoga's exactly and at-most modes map to the MeasureSpec modes of the same meaning, with the
    // float size rounded.
    if (yogaMode == YGMeasureModeExactly) {
      return MeasureSpec.makeMeasureSpec(Math.round(size), MeasureSpec.EXACTLY);
    }
    if (yogaMode == YGMeasureModeAtMost) {
      return MeasureSpec.makeMeasureSpec(Math.round(size), MeasureSpec.AT_MOST);
    }
    // Undefined mode gives UNSPECIFIED with size 0, so the view reports its natural size; the size
    // Yoga passes in this mode is not used.
    return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
  }

  /** The params of a flex child; they keep the creation cache of the child's component. */
  public static class FlexLayoutParams extends ViewGroup.LayoutParams {
    /**
     * Stored through setCacheForCreate.
     */
    private Object cacheForCreate;

    public FlexLayoutParams(int width, int height) {
      super(width, height);
    }

    public void setCacheForCreate(Object cacheForCreate) {
      this.cacheForCreate = cacheForCreate;
    }
  }
}
