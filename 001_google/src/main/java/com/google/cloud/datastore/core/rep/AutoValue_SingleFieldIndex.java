/*
 * Passes state, update time, id, field ref and mode to the superclass constructor and adds no
 * state or behavior of its own.
 */
package com.google.cloud.datastore.core.rep;

import com.google.errorprone.annotations.concurrent.LazyInit;

import java.time.Instant;

final class AutoValue_SingleFieldIndex extends $AutoValue_SingleFieldIndex {

  AutoValue_SingleFieldIndex(
      SchemaChangeState state,
      Instant updateTime,
      Long id,
      SingleFieldRef ref,
      SingleFieldIndex.Mode mode) {
    super(
        state,
        updateTime,
        id,
        ref,
        mode);
  }

}
