// Replaces the internal Guava class com.google.common.net.UriParameterMap: the query parameters of
// a Uri, in the order they stand in the query.
package com.google.common.net;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The decoded query parameters of a {@link Uri}; names keep the order of their first use. */
public final class UriParameterMap {
  private final Map<String, List<String>> parameters = new LinkedHashMap<>();

  void add(String name, String value) {
    parameters.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
  }

  /** Returns the first value of the named parameter, or null if it is absent. */
  public String getFirst(String name) {
    List<String> values = parameters.get(name);
    return values == null ? null : values.get(0);
  }

  public boolean containsKey(String name) {
    return parameters.containsKey(name);
  }

  /** Returns the parameter names in query order. */
  public Set<String> keySet() {
    return parameters.keySet();
  }
}
