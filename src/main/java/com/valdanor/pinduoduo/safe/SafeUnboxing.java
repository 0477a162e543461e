/*
 * Unboxes an Integer, reading null as 0 instead of throwing NullPointerException.
 */
package com.valdanor.pinduoduo.safe;

public class SafeUnboxing {

  public static int intValue(Integer value) {
    return value == null ? 0 : value;
  }
}
