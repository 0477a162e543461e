/*
 * Fields are final. children is a fixed-size list over the varargs array, empty when none are
 * given.
 */
package com.valdanor.pinduoduo.lego.v8.node;

import com.valdanor.pinduoduo.lego.v8.parser.NodeAttributes;

import java.util.Arrays;
import java.util.List;

/** A node of the component tree: its type name, its attributes and its child nodes. */
public class Node {

  public final String type;
  public final NodeAttributes attributes;
  public final List<Node> children;

  public Node(String type, NodeAttributes attributes, Node... children) {
    this.type = type;
    this.attributes = attributes;
    // Adding or removing children later throws UnsupportedOperationException.
    this.children = Arrays.asList(children);
  }
}
