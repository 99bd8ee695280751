package com.google.cloud.datastore.emulator.impl;

import com.google.auto.value.AutoValue;
import com.google.storage.onestore.v3.OnestoreEntity;

import javax.annotation.Nullable;

/** A file-backed local datastore; only its document pseudo-kind result stands in the project. */
public abstract class LocalDatastoreFileStub {

  /** The pseudo-kind whose entities are the documents at paths. */
  abstract static class DocumentPseudoKind {

    /** The document at a path: its entity, null if none is stored there, and its version. */
    @AutoValue
    abstract static class Result {
      abstract OnestoreEntity.Path documentPath();

      @Nullable
      abstract OnestoreEntity.EntityProto entity();

      abstract long version();
    }
  }
}
