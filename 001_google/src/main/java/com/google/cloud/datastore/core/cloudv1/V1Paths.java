package com.google.cloud.datastore.core.cloudv1;

import com.google.datastore.v1.Key;
import com.google.datastore.v1.KeyOrBuilder;

import java.util.StringJoiner;

/** Helpers for the paths of datastore v1 keys. */
public final class V1Paths {

  private V1Paths() {}

  /** Whether the key's path ends in an element with neither id nor name. */
  public static boolean hasIncompleteLastElement(KeyOrBuilder key) {
    return key.getPathCount() > 0
        && key.getPath(key.getPathCount() - 1).getIdTypeCase()
            == Key.PathElement.IdTypeCase.IDTYPE_NOT_SET;
  }

  /**
   * The path for messages, e.g. {@code [Parent: 5, Child: a]}; an element without id or name
   * shows its kind alone, e.g. {@code Child: }.
   */
  public static String toPathString(KeyOrBuilder key) {
    StringJoiner path = new StringJoiner(", ", "[", "]");
    for (Key.PathElement element : key.getPathList()) {
      String id =
          element.getIdTypeCase() == Key.PathElement.IdTypeCase.ID
              ? Long.toString(element.getId())
              : element.getName();
      path.add(element.getKind() + ": " + id);
    }
    return path.toString();
  }
}
