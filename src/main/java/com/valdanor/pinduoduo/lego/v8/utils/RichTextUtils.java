/*
 * Builds a styled string from rich text parts, adding a colour span and a size span for each part
 * that sets them.
 */
package com.valdanor.pinduoduo.lego.v8.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.valdanor.pinduoduo.lego.v8.parser.RichTextPart;

import java.util.List;

public class RichTextUtils {

  /** Appends the parts in order, each with its own colour and size where it has them. */
  public static SpannableStringBuilder buildSpannable(List<RichTextPart> parts, TextView textView) {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    for (RichTextPart part : parts) {
      // Recording the start before the append makes each span cover only this part's text.
      int start = builder.length();
      builder.append(part.text);
      if (part.textColor != null) {
        builder.setSpan(new ForegroundColorSpan(part.textColor), start, builder.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      if (part.textSize != null) {
        // true marks the size as dp; a size of 13.6 is rounded to 14.
        builder.setSpan(new AbsoluteSizeSpan(Math.round(part.textSize), true), start,
            builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    return builder;
  }
}
