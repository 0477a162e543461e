package com.tencent.mars.xlog;

import android.util.Log;

/** Stand-in for the xlog logging library, which no registry serves: writes to android.util.Log. */
public class PLog {

  public static void i(String tag, String message) {
    Log.i(tag, message);
  }
}
