/*
 * Receives the new and old scroll offsets, in px, from the two scroll views after each change.
 */
package com.valdanor.pinduoduo.lego.v8.view;

public interface OnScrollChangedListener {

  void onScrollChanged(int x, int y, int oldX, int oldY);
}
