package com.google.firebase.rules.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/** A node of a tree that is grown from its root; each node holds one value. */
public final class TreeNode<T> {
  private final T value;
  @Nullable private final TreeNode<T> parent;
  private final List<TreeNode<T>> children = new ArrayList<>();

  private TreeNode(T value, @Nullable TreeNode<T> parent) {
    this.value = value;
    this.parent = parent;
  }

  public static <T> TreeNode<T> root(T value) {
    return new TreeNode<>(value, null);
  }

  /** Appends a child holding the value and returns it. */
  public TreeNode<T> addChild(T value) {
    TreeNode<T> child = new TreeNode<>(value, this);
    children.add(child);
    return child;
  }

  public T getValue() {
    return value;
  }

  /** The children in the order they were added; the list cannot be changed through this view. */
  public List<TreeNode<T>> getChildren() {
    return Collections.unmodifiableList(children);
  }

  /** Null at the root. */
  @Nullable
  public TreeNode<T> getParent() {
    return parent;
  }
}
