/*
 * Holds one document result: a document path, a possibly null entity proto and a long version. The
 * path is required. A null entity is allowed, and equality, hashing and the text form treat null
 * entities as matching only each other.
 */
package com.google.cloud.datastore.emulator.impl;

import com.google.storage.onestore.v3.OnestoreEntity;

import javax.annotation.Nullable;

final class AutoValue_LocalDatastoreFileStub_DocumentPseudoKind_Result extends LocalDatastoreFileStub.DocumentPseudoKind.Result {

  private final OnestoreEntity.Path documentPath;

  @Nullable
  private final OnestoreEntity.EntityProto entity;

  private final long version;

  /**
   * Only documentPath is null-checked. A null entity is stored and later compared in a null-aware
   * way.
   */
  AutoValue_LocalDatastoreFileStub_DocumentPseudoKind_Result(
      OnestoreEntity.Path documentPath,
      @Nullable OnestoreEntity.EntityProto entity,
      long version) {
    if (documentPath == null) {
      throw new NullPointerException("Null documentPath");
    }
    this.documentPath = documentPath;
    this.entity = entity;
    this.version = version;
  }

  @Override
  OnestoreEntity.Path documentPath() {
    return documentPath;
  }

  @Nullable
  @Override
  OnestoreEntity.EntityProto entity() {
    return entity;
  }

  @Override
  long version() {
    return version;
  }

  @Override
  public String toString() {
    String documentPathText = String.valueOf(documentPath);
    String entityText = String.valueOf(entity);
    long version = this.version;
    // 60 is 40 fixed characters ("Result{documentPath=", ", entity=", ", version=", "}") plus 20,
    // the most characters a long can print.
    int length = 60 + String.valueOf(documentPathText).length() + String.valueOf(entityText).length();
    return new StringBuilder(length)
        .append("Result{documentPath=").append(documentPathText).append(", entity=")
        .append(entityText).append(", version=").append(version).append("}")
        .toString();
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LocalDatastoreFileStub.DocumentPseudoKind.Result) {
      LocalDatastoreFileStub.DocumentPseudoKind.Result that = (LocalDatastoreFileStub.DocumentPseudoKind.Result) o;
      // Any Result implementation can be equal, but the version must match exactly as a long.
      return this.documentPath.equals(that.documentPath())
          && (this.entity == null ? that.entity() == null : this.entity.equals(that.entity()))
          && this.version == that.version();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= documentPath.hashCode();
    h$ *= 1000003;
    h$ ^= (entity == null) ? 0 : entity.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit version into 32 bits by XORing its high and low halves, the same value
    // Long.hashCode gives. For version 5 the high half is 0, so the contribution is 5.
    h$ ^= (int) ((version >>> 32) ^ version);
    return h$;
  }

}
