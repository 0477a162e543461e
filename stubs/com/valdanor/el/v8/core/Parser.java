package com.valdanor.el.v8.core;

import java.util.List;

/**
 * Stand-in for the expression-language runtime, which no registry serves: a Node holds a value,
 * and a function node holds a Java callback that callFunction calls.
 */
public class Parser {

  public interface Function {
    Node call(List<Node> arguments);
  }

  public static class Node {
    public final Object value;

    public Node(Object value) {
      this.value = value;
    }
  }

  public Node callFunction(Node function, List<Node> arguments) {
    return ((Function) function.value).call(arguments);
  }
}
