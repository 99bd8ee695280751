// Replaces the internal HTTP server API (com.google.net.http): the status and headers of a reply.
package com.google.net.http;

/** The status and headers of an HTTP response; the status is 200 unless set. */
public class RawResponseHeaders extends RawHttpHeaders {
  int status = 200;

  public RawResponseHeaders() {}

  public void setStatus(int status) {
    this.status = status;
  }
}
