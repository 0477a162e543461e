/*
 * Divides px by the display density. Example at density 3: 301 px is 100.33 dp, which pxToDp
 * rounds to 100, and pxToDpScaled with scale 2 gives about 50.17. A zero scale yields Infinity
 * rather than an exception.
 */
package com.valdanor.pinduoduo.lego.v8.utils;

import android.content.Context;

/** Converts px to dp by the display density. */
public class DimensionUtils {

  public static float pxToDpFloat(Context context, float px) {
    return px / context.getResources().getDisplayMetrics().density;
  }

  public static int pxToDp(Context context, float px) {
    return Math.round(pxToDpFloat(context, px));
  }

  /** Also divides by the context's conversion scale. */
  public static float pxToDpScaled(Context context, float px, float conversionScale) {
    return pxToDpFloat(context, px) / conversionScale;
  }
}
