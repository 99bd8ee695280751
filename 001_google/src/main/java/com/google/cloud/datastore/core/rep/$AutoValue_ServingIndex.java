/*
 * Holds an immutable serving-index record made of an index definition, a storage version, a
 * numeric id and an across-namespace flag; the definition and the storage version must be non-null
 * when constructed. equals, hashCode and toString each cover all four fields, so two records are
 * equal only when every field matches.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

abstract class $AutoValue_ServingIndex extends ServingIndex {

  private final IndexDef definition;

  private final CompositeIndex.StorageVersion storageVersion;

  private final long id;

  private final boolean isAcrossNamespace;

  $AutoValue_ServingIndex(
      IndexDef definition,
      CompositeIndex.StorageVersion storageVersion,
      long id,
      boolean isAcrossNamespace) {
    if (definition == null) {
      throw new NullPointerException("Null definition");
    }
    this.definition = definition;
    if (storageVersion == null) {
      throw new NullPointerException("Null storageVersion");
    }
    this.storageVersion = storageVersion;
    this.id = id;
    this.isAcrossNamespace = isAcrossNamespace;
  }

  @Override
  public IndexDef definition() {
    return definition;
  }

  @Override
  public CompositeIndex.StorageVersion storageVersion() {
    return storageVersion;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public boolean isAcrossNamespace() {
    return isAcrossNamespace;
  }

  @Override
  public String toString() {
    return "ServingIndex{"
        + "definition=" + definition + ", "
        + "storageVersion=" + storageVersion + ", "
        + "id=" + id + ", "
        + "isAcrossNamespace=" + isAcrossNamespace
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Reads the other side through its accessors, so any ServingIndex implementation with the same
    // four values compares equal.
    if (o instanceof ServingIndex) {
      ServingIndex that = (ServingIndex) o;
      return this.definition.equals(that.definition())
          && this.storageVersion.equals(that.storageVersion())
          && this.id == that.id()
          && this.isAcrossNamespace == that.isAcrossNamespace();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= definition.hashCode();
    h$ *= 1000003;
    h$ ^= storageVersion.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit id into 32 bits by XORing the high half into the low half. For example, ids
    // 1 and 1L << 32 both contribute 1 here.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= isAcrossNamespace ? 1231 : 1237;
    return h$;
  }

}
