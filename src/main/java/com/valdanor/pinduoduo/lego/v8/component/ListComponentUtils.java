/*
 * Collects the components behind the views a RecyclerView now holds as children.
 */
package com.valdanor.pinduoduo.lego.v8.component;

import android.support.v7.widget.RecyclerView;

import com.valdanor.pinduoduo.lego.v8.list.LegoV8RecylerHListView;

import java.util.ArrayList;
import java.util.List;

public class ListComponentUtils {

  /** The components of the items now bound in the list. */
  public static List<BaseComponent> getChildComponents(RecyclerView listView) {
    List<BaseComponent> components = new ArrayList<>();
    // Only views attached as children count, so items scrolled out and recycled are not listed.
    for (int i = 0; i < listView.getChildCount(); i++) {
      RecyclerView.ViewHolder holder = listView.getChildViewHolder(listView.getChildAt(i));
      // Holders of another type are skipped. So are item holders not yet bound, which have no
      // component.
      if (holder instanceof LegoV8RecylerHListView.ItemHolder
          && ((LegoV8RecylerHListView.ItemHolder) holder).component != null) {
        components.add(((LegoV8RecylerHListView.ItemHolder) holder).component);
      }
    }
    return components;
  }
}
