/*
 * Returns a collection's size, counting null as empty, so callers need no null check.
 */
package com.valdanor.pinduoduo.safe;

import java.util.Collection;

public class SafeCollections {

  public static int size(Collection<?> collection) {
    return collection == null ? 0 : collection.size();
  }
}
