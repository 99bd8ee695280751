package com.google.cloud.datastore.core.cloudv1;

import com.google.protobuf.ByteString;

/** Constants of datastore v1 queries. */
public final class QueryHelper {

  /**
   * The cursor bytes of the empty cursor, which no bytes can stand for since they mean no cursor:
   * a single zero byte, which no serialized message starts with.
   */
  public static final ByteString V1_EMPTY_CURSOR = ByteString.copyFrom(new byte[] {0});

  private QueryHelper() {}
}
