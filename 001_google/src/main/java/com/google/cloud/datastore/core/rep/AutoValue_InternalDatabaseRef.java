/*
 * Passes the uuid ByteString to its superclass constructor and adds no state or behavior of its
 * own.
 */
package com.google.cloud.datastore.core.rep;

import com.google.errorprone.annotations.concurrent.LazyInit;
import com.google.protobuf.ByteString;

final class AutoValue_InternalDatabaseRef extends $AutoValue_InternalDatabaseRef {

  AutoValue_InternalDatabaseRef(
      ByteString uuid) {
    super(
        uuid);
  }

}
