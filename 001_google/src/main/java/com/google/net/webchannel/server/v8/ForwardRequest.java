package com.google.net.webchannel.server.v8;

import java.util.Map;

/** The messages of one forward channel request, as key-value maps by message id. */
class ForwardRequest {

  private final long rid;
  private final Map<Long, Map<String, String>> reqMaps;

  ForwardRequest(long rid, Map<Long, Map<String, String>> reqMaps) {
    this.rid = rid;
    this.reqMaps = reqMaps;
  }

  long getRid() {
    return rid;
  }

  int getCount() {
    return reqMaps.size();
  }

  Map<Long, Map<String, String>> getReqMaps() {
    return reqMaps;
  }
}
