/*
 * Shows a node's rich text in an IconFontTextView created in createView. Each applyAttribute runs
 * the base text attributes first, then only the line height and ellipsize ids named in paramsSet,
 * then replaces the text with a spannable built from the node's rich text runs.
 */
package com.valdanor.pinduoduo.lego.v8.component;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.valdanor.pinduoduo.lego.v8.core.ComponentContext;
import com.valdanor.pinduoduo.lego.v8.node.Node;
import com.valdanor.pinduoduo.lego.v8.parser.NodeAttributes;
import com.valdanor.pinduoduo.lego.v8.utils.RichTextUtils;
import com.valdanor.pinduoduo.lego.v8.view.IconFontTextView;
import com.valdanor.pinduoduo.safe.SafeCollections;
import com.valdanor.pinduoduo.safe.SafeUnboxing;

import java.util.Iterator;
import java.util.Set;

public class RichTextComponent extends TextBaseComponent {

  public static class Factory implements ComponentFactory {

    public RichTextComponent newComponent(ComponentContext c, Node node) {
      return new RichTextComponent(c, node);
    }

    @Override
    public BaseComponent createComponent(ComponentContext c, Node node) {
      return newComponent(c, node);
    }
  }

  static NodeDescription nodeDescription = new NodeDescription("richtext", 2);

  public RichTextComponent(ComponentContext c, Node node) {
    super(c, node);
  }

  @Override
  public void applyAttribute(NodeAttributes attrs, Set paramsSet) {
    super.applyAttribute(attrs, paramsSet);
    ((IconFontTextView) mView).setIncludeFontPadding(false);
    // Only ids listed in paramsSet are applied here; ids this switch does not name are skipped.
    Iterator<Integer> iterator = paramsSet.iterator();
    while (iterator.hasNext()) {
      int type = SafeUnboxing.intValue(iterator.next());
      switch (type) {
        case 87:
          ((IconFontTextView) mView).setLineHeight((int) attrs.lineHeight);
          break;
        case 52:
          ((IconFontTextView) mView).setEllipsize(attrs.ellipsize);
          break;
      }
    }
    // A null or empty rich text list leaves whatever text the view already shows.
    if (attrs.richText != null && SafeCollections.size(attrs.richText) != 0) {
      // If building the spannable throws, the exception is swallowed and the earlier text remains.
      try {
        ((IconFontTextView) mView).setText(
            RichTextUtils.buildSpannable(attrs.richText, (TextView) mView));
      } catch (Exception e) {
      }
    }
  }

  protected IconFontTextView createIconTextView(ComponentContext c, Node node) {
    IconFontTextView textView = new IconFontTextView(c.androidContext);
    // setFallbackLineSpacing exists only from API 28, so older devices keep their default line
    // spacing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      textView.setFallbackLineSpacing(false);
    }
    return textView;
  }

  @Override
  protected View createView(ComponentContext c, Node node) {
    return createIconTextView(c, node);
  }

  @Override
  protected NodeDescription getNodeDescription() {
    return nodeDescription;
  }
}
