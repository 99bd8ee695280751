package com.google.firebase.rules.lang.semantic.scope;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSetMultimap;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

/** A directed graph over a set of nodes that answers which nodes reach a node. */
final class TransitiveConnectivityGraph<T> {
  /** Node to the nodes that have an edge to it. */
  private final ImmutableSetMultimap<T, T> incoming;

  private TransitiveConnectivityGraph(ImmutableSetMultimap<T, T> incoming) {
    this.incoming = incoming;
  }

  /** The graph with an edge from each node to each of its children that is one of the nodes. */
  static <T> TransitiveConnectivityGraph<T> create(
      ImmutableSet<T> nodes, Function<T, ImmutableSet<T>> children) {
    ImmutableSetMultimap.Builder<T, T> incoming = ImmutableSetMultimap.builder();
    for (T node : nodes) {
      for (T child : children.apply(node)) {
        if (nodes.contains(child)) {
          incoming.put(child, node);
        }
      }
    }
    return new TransitiveConnectivityGraph<>(incoming.build());
  }

  /** Every node with a path to the node; the node itself only when it is on a cycle. */
  ImmutableSet<T> parents(T node) {
    Set<T> seen = new HashSet<>();
    Deque<T> pending = new ArrayDeque<>(incoming.get(node));
    while (!pending.isEmpty()) {
      T parent = pending.pop();
      if (seen.add(parent)) {
        pending.addAll(incoming.get(parent));
      }
    }
    return ImmutableSet.copyOf(seen);
  }
}
