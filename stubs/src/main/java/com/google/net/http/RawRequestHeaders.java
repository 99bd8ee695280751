// Replaces the internal HTTP server API (com.google.net.http): the request line and headers.
package com.google.net.http;

/** The method, request target and headers of an HTTP request. */
public class RawRequestHeaders extends RawHttpHeaders {
  private final String method;
  private final String url;

  RawRequestHeaders(String method, String url) {
    this.method = method;
    this.url = url;
  }

  /** Returns the request target as sent, e.g. {@code /path?query}. */
  public String getUrl() {
    return url;
  }

  public String getMethod() {
    return method;
  }
}
