/*
 * Builds the view for a scroll node: a vertical or horizontal scroll view that wraps a Yoga flex
 * layout, with the node's children placed in that flex layout. createView runs
 * createScrollContainer, which creates the flex layout. ensureScrollView then adds that layout to
 * the scroll view, so the layout must already exist. The scroll view is built lazily from the
 * stored attributes, by applyAttribute or getScrollView, and its orientation is fixed at that
 * point. applyAttribute and clearAttribute then set or reset flex and scroll settings by attribute
 * id, and scroll events are passed to an expression function as dp coordinates.
 */
package com.valdanor.pinduoduo.lego.v8.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.YogaWrap;
import com.valdanor.el.v8.core.Parser;
import com.valdanor.pinduoduo.lego.environment.LegoEnvironment;
import com.valdanor.pinduoduo.lego.v8.core.ComponentContext;
import com.valdanor.pinduoduo.lego.v8.node.Node;
import com.valdanor.pinduoduo.lego.v8.parser.NodeAttributes;
import com.valdanor.pinduoduo.lego.v8.parser.Orientation;
import com.valdanor.pinduoduo.lego.v8.utils.DimensionUtils;
import com.valdanor.pinduoduo.lego.v8.view.LegoHorizontalScrollView;
import com.valdanor.pinduoduo.lego.v8.view.LegoVerticalScrollerView;
import com.valdanor.pinduoduo.lego.v8.view.OnScrollChangedListener;
import com.valdanor.pinduoduo.lego.v8.view.yoga.YogaFlexLayout;
import com.valdanor.pinduoduo.lego.v8.yoga.YogaLayoutV8;
import com.valdanor.pinduoduo.safe.SafeUnboxing;

import java.util.ArrayList;
import java.util.Set;

/**
 * <pre>
 *     <scroll/>
 * </pre>
 *
 */
public class ScrollComponent extends LegoComponent {
    /**
     * One descriptor shared by every instance and returned by getNodeDescription.
     */
    static NodeDescription description = new NodeDescription("scroll", 298);
    NodeAttributes attributes;
    private FrameLayout scrollView;
    private YogaLayoutV8 flexLayout;
    /**
     * Built on first use by getHelper, then reused.
     */
    private ComponentUtils.AttributeHandler helper;

    public ScrollComponent(ComponentContext c, Node node) {
        super(c, node);
    }

    /**
     * Creates the ScrollDelegate once and reuses it, so apply and clear act on the same instance.
     */
    private ComponentUtils.AttributeHandler getHelper() {
        if (helper == null) {
            helper = new ScrollDelegate(this);
        }
        return helper;
    }

    /**
     * Builds the scroll view only once; later calls return the cached view even if orientation or
     * other attributes have changed since.
     */
    private FrameLayout ensureScrollView() {
        if (scrollView == null) {
            // Null attributes, or a null orientation, give a vertical scroller; only a non-null
            // orientation other than V gives the horizontal one.
            if (attributes == null || attributes.orientation == null || attributes.orientation == Orientation.V) {
                scrollView = new LegoVerticalScrollerView(legoContext.androidContext);
                // Only the scroll axis can show a bar: the cross-axis bar is switched off, and the
                // main-axis bar follows showScrollBar.
                scrollView.setHorizontalScrollBarEnabled(false);
                if (attributes != null) {
                    scrollView.setVerticalScrollBarEnabled(attributes.showScrollBar);
                    ((LegoVerticalScrollerView) scrollView).setOverFlow(attributes.overflow);
                }

                // The listener is attached only if onScrollFunction is set when the view is built;
                // adding the function later does not attach one.
                if (attributes != null && attributes.onScrollFunction != null) {
                    ((LegoVerticalScrollerView) scrollView).setOnScrollChangedListener(new OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged(int x, int y, int oldX, int oldY) {
                            ScrollComponent.this.onScrollChanged(x, y);
                        }

                    });
                }

                // Full width and wrapped height let the content grow taller than the viewport,
                // which gives it room to scroll vertically.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // flexLayout must already exist here, having been created by
                // createScrollContainer.
                scrollView.addView(flexLayout, params);
            } else {
                scrollView = new LegoHorizontalScrollView(legoContext.androidContext);
                scrollView.setVerticalScrollBarEnabled(false);
                if (attributes != null) {
                    scrollView.setHorizontalScrollBarEnabled(attributes.showScrollBar);
                    ((LegoHorizontalScrollView) scrollView).setOverFlow(attributes.overflow);
                }

                if (attributes != null && attributes.onScrollFunction != null) {
                    ((LegoHorizontalScrollView) scrollView).setOnScrollChangedListener(new OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged(int x, int y, int oldX, int oldY) {
                            ScrollComponent.this.onScrollChanged(x, y);
                        }
                    });
                }

                // The mirror of the vertical case: wrapped width and full height, so the content
                // can extend and scroll sideways.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                scrollView.addView(flexLayout, params);
            }

        }
        return scrollView;
    }

    /**
     * Asks the flex layout to refresh the node of each direct child whose width or height is
     * negative, as MATCH_PARENT and WRAP_CONTENT are, so Yoga picks up those sizes again; children
     * that are themselves YogaFlexLayouts are skipped.
     */
    private void adjustChildLayoutParams() {
        YogaFlexLayout layout = this.flexLayout;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof YogaFlexLayout) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp != null && (lp.width < 0 || lp.height < 0)) {
                layout.refreshChildNode(child);
            }

        }
    }


    @Override
    public void applyAttribute(NodeAttributes attrs, Set updated) {
        // Stored before the null check, so a null here also clears the attributes that
        // onScrollChanged reads.
        this.attributes = attrs;
        if (attrs == null) {
            return;
        }
        // On the first non-null attributes the scroll view is built and set as mView before the
        // base class applies its attributes.
        if (scrollView == null) {
            ensureScrollView();
            mView = scrollView;
        }
        super.applyAttribute(attrs, updated);
        YogaFlexLayout layout = this.flexLayout;

        // keys are attribute ids
        for (Integer it : (Set<Integer>) updated) {
            switch (SafeUnboxing.intValue(it)) {
                // Scroll-view attributes are handed to the shared delegate.
                case 70:
                    getHelper().apply(attrs);
                    break;
                case 97:
                    // Only the flex direction follows orientation here; the scroll view type
                    // chosen at creation stays. Other orientation values leave the direction
                    // unchanged.
                    if (attrs.orientation == Orientation.V) {
                        layout.setFlexDirection(YogaFlexDirection.COLUMN);
                    } else if (attrs.orientation == Orientation.H) {
                        layout.setFlexDirection(YogaFlexDirection.ROW);
                    }
                    break;
                case 32:
                    layout.setFlexDirection(attrs.flexDirection);
                    break;
                case 33:
                    layout.setAlignItems(attrs.alignItems);
                    break;
                case 34:
                    layout.setJustifyContent(attrs.justifyContent);
                    break;
                case 51:
                    layout.setAlignContent(attrs.alignContent);
                    break;
                case 50:
                    layout.setWrap(attrs.wrap);
                    break;
                case 48:
                    layout.setOverflow(attrs.overflow);
                    break;
                case 171:
                    // The scrollable flag is set on whichever scroller type mView turned out to
                    // be.
                    if (mView instanceof LegoVerticalScrollerView) {
                        ((LegoVerticalScrollerView) mView).setScrollable(attrs.scrollable);
                    } else if (mView instanceof LegoHorizontalScrollView) {
                        ((LegoHorizontalScrollView) mView).setScrollable(attrs.scrollable);
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs after every update so children with MATCH_PARENT or WRAP_CONTENT sizes are measured
        // again against the new settings.
        adjustChildLayoutParams();
    }

    /**
     * Takes the base layout params, expects them to be FlexLayoutParams, and copies the child's
     * mCacheForCreate onto them.
     */
    YogaFlexLayout.FlexLayoutParams createFlexParams(BaseComponent c) {
        YogaFlexLayout.FlexLayoutParams lp = (YogaFlexLayout.FlexLayoutParams) super.createLayoutParamsFor(c);
        lp.setCacheForCreate(c.mCacheForCreate);
        return lp;
    }

    @Override
    protected void clearAttribute(Set updatedBefore, Set updated) {
        super.clearAttribute(updatedBefore, updated);

        if (scrollView != null) {
            // Both bars are re-enabled, including the cross-axis bar that ensureScrollView had
            // switched off.
            scrollView.setVerticalScrollBarEnabled(true);
            scrollView.setHorizontalScrollBarEnabled(true);

            if (scrollView instanceof LegoVerticalScrollerView) {
                ((LegoVerticalScrollerView) scrollView).setOverFlow(YogaOverflow.HIDDEN);
            } else if (scrollView instanceof LegoHorizontalScrollView) {
                ((LegoHorizontalScrollView) scrollView).setOverFlow(YogaOverflow.HIDDEN);
            }

        }

        YogaFlexLayout layout = this.flexLayout;

        // keys are attribute ids
        for (Integer it : (Set<Integer>) updatedBefore) {
            switch (SafeUnboxing.intValue(it)) {
                case 70:
                    getHelper().clear();
                    break;
                case 32:
                    // The flex-direction id and the orientation id both reset to COLUMN.
                    layout.setFlexDirection(YogaFlexDirection.COLUMN);
                    break;
                case 33:
                    layout.setAlignItems(YogaAlign.STRETCH);
                    break;
                case 34:
                    layout.setJustifyContent(YogaJustify.FLEX_START);
                    break;
                case 51:
                    layout.setAlignContent(YogaAlign.FLEX_START);
                    break;
                case 50:
                    layout.setWrap(YogaWrap.NO_WRAP);
                    break;
                case 48:
                    layout.setOverflow(YogaOverflow.HIDDEN);
                    break;
                case 97:
                    layout.setFlexDirection(YogaFlexDirection.COLUMN);
                    break;
                case 171:
                    // Scrolling is turned back on by default.
                    if (mView instanceof LegoVerticalScrollerView) {
                        ((LegoVerticalScrollerView) mView).setScrollable(true);
                    } else if (mView instanceof LegoHorizontalScrollView) {
                        ((LegoHorizontalScrollView) mView).setScrollable(true);
                    }
                    break;
                default:
                    break;
            }
        }
        adjustChildLayoutParams();
    }

    @Override
    protected View createView(ComponentContext c, Node node) {
        return createScrollContainer(c, node);
    }

    @Override
    ViewGroup.LayoutParams createLayoutParams() {
        return createDefaultParams();
    }

    @Override
    ViewGroup.LayoutParams createLayoutParamsFor(BaseComponent c) {
        return createFlexParams(c);
    }

    @Override
    protected NodeDescription getNodeDescription() {
        return description;
    }

    @Override
    public View getView() {
        return getScrollView();
    }

    @Override
    ViewGroup getChildContainer() {
        return flexLayout;
    }

    /**
     * Layout params used for this component's own view.
     */
    YogaFlexLayout.FlexLayoutParams createDefaultParams() {
        return ComponentUtils.createFlexLayoutParams();
    }

    public FrameLayout getScrollView() {
        if (scrollView == null) {
            ensureScrollView();
        }
        return scrollView;
    }

    /**
     * Converts the scroll offsets x and y from px to dp and calls onScrollFunction with them in
     * that order. The conversion scale is used only when the context both has one and has it
     * enabled.
     */
    public void onScrollChanged(int x, int y) {
        if (legoContext.hasConversionScale() && legoContext.isConversionScaleEnabled()) {
            try {
                ArrayList<Parser.Node> params = new ArrayList<>();
                params.add(new Parser.Node(DimensionUtils.pxToDpScaled(LegoEnvironment.getInstance().getContext(), x, legoContext.getConversionScale())));
                params.add(new Parser.Node(DimensionUtils.pxToDpScaled(LegoEnvironment.getInstance().getContext(), y, legoContext.getConversionScale())));
                legoContext.expressionContext.parser.callFunction(attributes.onScrollFunction, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                ArrayList<Parser.Node> params = new ArrayList<>();
                params.add(new Parser.Node(DimensionUtils.pxToDp(
                        LegoEnvironment.getInstance().getContext(), x)));
                params.add(new Parser.Node(DimensionUtils.pxToDp(
                        LegoEnvironment.getInstance().getContext(), y)));
                legoContext.expressionContext.parser.callFunction(attributes.onScrollFunction, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a new flexLayout each time it is called, replacing any earlier one; the FrameLayout
     * it returns holds no children.
     */
    protected FrameLayout createScrollContainer(ComponentContext c, Node node) {
        flexLayout = new YogaLayoutV8(c.androidContext);
        return new FrameLayout(c.androidContext);
    }

    /**
     * Registered factory that makes a new ScrollComponent for each scroll node.
     */
    public static class ScrollComponentFactory implements ComponentFactory {

        public ScrollComponent create(ComponentContext c, Node node) {
            return new ScrollComponent(c, node);
        }

        @Override
        public BaseComponent createComponent(ComponentContext c, Node node) {
            return create(c, node);
        }
    }
}
