/*
 * Holds one run of a rich text, turned into spans by RichTextUtils.buildSpannable.
 */
package com.valdanor.pinduoduo.lego.v8.parser;

/** One part of a rich text; a null colour or size keeps the view's own. */
public class RichTextPart {

  public String text;
  public Integer textColor;
  /** In dp. */
  public Float textSize;
}
