/*
 * Checks the rich text component. Its parts are joined into one Spanned whose colour and size
 * spans cover only the parts that set them. update applies only the attributes whose ids are
 * listed, and it keeps the current text when the new part list is empty or null.
 */
package com.valdanor.pinduoduo.lego.v8.component;

import static com.valdanor.pinduoduo.lego.v8.Nodes.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.valdanor.pinduoduo.lego.v8.parser.NodeAttributes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RichTextComponentTest {

  @Test
  public void partsShowJoinedInTheirOwnColourAndSize() {
    Activity activity = activity();
    BaseComponent text = ComponentUtils.createComponent(context(activity),
        richText(part("Red ", Color.RED, 20f), part("plain", null, null)));
    show(activity, text.getView());
    Spanned shown = (Spanned) ((TextView) text.getView()).getText();
    assertEquals("Red plain", shown.toString());
    ForegroundColorSpan[] colours = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
    AbsoluteSizeSpan[] sizes = shown.getSpans(0, shown.length(), AbsoluteSizeSpan.class);
    // The only colour span is Red's, because plain has a null colour. It ends at 4, the length of
    // "Red ", so it does not reach the second part.
    assertEquals(1, colours.length);
    assertEquals(Color.RED, colours[0].getForegroundColor());
    assertEquals(4, shown.getSpanEnd(colours[0]));
    // getDip is true, so 20 is a dip size that the density scales, not a pixel count.
    assertEquals(20, sizes[0].getSize());
    assertTrue(sizes[0].getDip());
  }

  @Test
  public void onlyAppliedIdsAreSetAndEmptyPartsKeepTheText() {
    BaseComponent text = ComponentUtils.createComponent(context(activity()),
        richText(part("kept", null, null)));
    TextView view = (TextView) text.getView();
    // A new rich text view already has font padding and fallback line spacing off, before any
    // update.
    assertFalse(view.getIncludeFontPadding());
    assertFalse(view.isFallbackLineSpacing());
    NodeAttributes attrs = attrs(52);
    attrs.lineHeight = 40.7f;
    attrs.ellipsize = TextUtils.TruncateAt.END;
    attrs.richText = java.util.Collections.emptyList();
    // Only id 52 is listed, so ellipsize is applied and lineHeight is not. The empty part list
    // leaves the text as it was.
    text.update(attrs);
    assertEquals(TextUtils.TruncateAt.END, view.getEllipsize());
    assertNotEquals(40, view.getLineHeight());
    assertEquals("kept", view.getText().toString());
    attrs.ids.add(87);
    attrs.richText = null;
    // With 87 added, the line height is applied and 40.7 shows as 40 pixels. A null part list
    // keeps the previous text, just as an empty one does.
    text.update(attrs);
    assertEquals(40, view.getLineHeight());
    assertEquals("kept", view.getText().toString());
  }
}
