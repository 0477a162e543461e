/*
 * Adds nothing to TextView. With only the Context constructor, XML inflation, which needs a
 * Context and AttributeSet constructor, cannot create it.
 */
package com.valdanor.pinduoduo.lego.v8.view;

import android.content.Context;
import android.widget.TextView;

/** The text view of the text components, made in code. */
public class IconFontTextView extends TextView {

  public IconFontTextView(Context context) {
    super(context);
  }
}
