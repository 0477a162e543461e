/*
 * A YogaFlexLayout under another name and package, with no behaviour of its own.
 */
package com.valdanor.pinduoduo.lego.v8.yoga;

import android.content.Context;

import com.valdanor.pinduoduo.lego.v8.view.yoga.YogaFlexLayout;

public class YogaLayoutV8 extends YogaFlexLayout {

  public YogaLayoutV8(Context context) {
    super(context);
  }
}
