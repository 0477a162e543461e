/*
 * Carries every attribute a node may give, as plain fields grouped by component kind. A field
 * counts only when its id is in ids. BaseComponent.update copies and compares these ids between
 * updates to decide what to clear and what to apply.
 */
package com.valdanor.pinduoduo.lego.v8.parser;

import android.text.TextUtils;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.YogaWrap;
import com.valdanor.el.v8.core.Parser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A node's attribute values; ids holds the ids of the attributes that the node gives. */
public class NodeAttributes {

  /**
   * A field whose id is absent still holds its Java default (0, false or null), so hasAttribute,
   * not the value, tells whether the field was given.
   */
  public final Set<Integer> ids = new HashSet<>();

  // text
  public float lineHeight;
  public TextUtils.TruncateAt ellipsize;
  public List<RichTextPart> richText;

  // list
  public boolean nested;
  public Parser.Node onScroll;
  public Parser.Node onScrollStateChange;
  public Parser.Node renderItem;
  public boolean pageEnable;
  public int itemCount;
  public int contentOffset;
  public int useNewTrack;

  // scroll
  public Orientation orientation;
  public boolean showScrollBar;
  public boolean scrollable;
  public Parser.Node onScrollFunction;
  public YogaFlexDirection flexDirection;
  public YogaAlign alignItems;
  public YogaJustify justifyContent;
  public YogaAlign alignContent;
  public YogaWrap wrap;
  public YogaOverflow overflow;

  public boolean hasAttribute(int id) {
    return ids.contains(id);
  }
}
