package com.google.cloud.datastore.core.rep;

import com.google.common.collect.Iterables;
import com.google.storage.onestore.v3.OnestoreEntity;

import java.util.List;
import java.util.StringJoiner;

/** Helpers for the paths of keys in the entity format without nested values. */
public final class V3Paths {

  private V3Paths() {}

  /**
   * The last element of the key's path, which setters change in place.
   *
   * @throws java.util.NoSuchElementException if the path is empty
   */
  public static OnestoreEntity.Path.Element lastElement(OnestoreEntity.Reference key) {
    return Iterables.getLast(key.getPath().elements());
  }

  /** Whether the key's last element has a name or a nonzero id. */
  public static boolean isComplete(OnestoreEntity.Reference key) {
    List<OnestoreEntity.Path.Element> elements = key.getPath().elements();
    if (elements.isEmpty()) {
      return false;
    }
    OnestoreEntity.Path.Element last = Iterables.getLast(elements);
    return last.hasName() || (last.hasId() && last.getId() != 0);
  }

  /** Whether the key's path is not empty and its last element has neither a name nor an id. */
  public static boolean hasIncompleteLastElement(OnestoreEntity.Reference key) {
    return !key.getPath().elements().isEmpty() && !isComplete(key);
  }

  /**
   * The path for messages, e.g. {@code [Parent: 5, Child: a]}; an element without id or name
   * shows its kind alone, e.g. {@code Child: }.
   */
  public static String toPathString(OnestoreEntity.PropertyValue.ReferenceValue key) {
    StringJoiner path = new StringJoiner(", ", "[", "]");
    for (OnestoreEntity.PropertyValue.ReferenceValuePathElement element : key.pathElements()) {
      String id =
          element.hasName()
              ? element.getName()
              : element.hasId() ? Long.toString(element.getId()) : "";
      path.add(element.getType() + ": " + id);
    }
    return path.toString();
  }
}
