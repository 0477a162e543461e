/*
 * The values of a scroll node's orientation attribute, read from NodeAttributes.orientation.
 */
package com.valdanor.pinduoduo.lego.v8.parser;

public enum Orientation {
  V,
  H
}
