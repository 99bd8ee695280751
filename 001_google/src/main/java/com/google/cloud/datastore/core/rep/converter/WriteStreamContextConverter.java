/*
 * Converts a write stream context from its rep.proto message into the rep type, wrapping the
 * stream id in a WriteStreamRef and keeping the ack version.
 */
package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.rep.WriteStreamContext;
import com.google.cloud.datastore.core.rep.WriteStreamRef;

/** Converts write stream contexts from their rep.proto form. */
public final class WriteStreamContextConverter {

  /**
   * Holds only static methods, so it is never instantiated.
   */
  private WriteStreamContextConverter() {}

  public static WriteStreamContext toRep(
      com.google.cloud.datastore.core.rep.proto.WriteStreamContext proto) {
    return WriteStreamContext.create(
        WriteStreamRef.create(proto.getStreamId()), proto.getAckVersion());
  }
}
