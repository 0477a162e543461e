/*
 * Names a component's node type; ComponentUtils registers the component's factory under this name.
 */
package com.valdanor.pinduoduo.lego.v8.component;

public class NodeDescription {

  public final String name;
  public final int id;

  public NodeDescription(String name, int id) {
    this.name = name;
    this.id = id;
  }
}
