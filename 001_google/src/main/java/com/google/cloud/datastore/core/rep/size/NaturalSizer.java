package com.google.cloud.datastore.core.rep.size;

import com.google.common.base.Utf8;
import com.google.storage.onestore.v3.OnestoreEntity;

/**
 * The sizes of values as storage accounts for them, as {@link
 * com.google.cloud.datastore.core.rep.IndexValue#naturalSize()} does for index values.
 */
public final class NaturalSizer {

  /** The bytes counted for a key besides its path. */
  private static final int KEY_OVERHEAD_SIZE = 16;

  private static final int ID_SIZE = 8;

  private NaturalSizer() {}

  /**
   * The size of a key: for each path element its kind and name (their UTF-8 length plus 1) or id
   * (8), plus 16.
   */
  public static int keyValueSize(OnestoreEntity.PropertyValue.ReferenceValue key) {
    int size = KEY_OVERHEAD_SIZE;
    for (OnestoreEntity.PropertyValue.ReferenceValuePathElement element : key.pathElements()) {
      size += stringSize(element.getType());
      if (element.hasName()) {
        size += stringSize(element.getName());
      } else if (element.hasId()) {
        size += ID_SIZE;
      }
    }
    return size;
  }

  private static int stringSize(String string) {
    return Utf8.encodedLength(string) + 1;
  }
}
