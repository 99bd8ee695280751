// Replaces the internal HTTP server API (com.google.net.http): HTTP headers as sent on the wire.
package com.google.net.http;

import java.util.ArrayList;
import java.util.List;

/** HTTP headers in the order they were added; names compare case-insensitively. */
public abstract class RawHttpHeaders {
  /** One header line. */
  public record Header(String name, String value) {}

  final List<Header> headers = new ArrayList<>();

  /** Returns the first header of the given name, or null if there is none. */
  public Header getHeader(String name) {
    for (Header header : headers) {
      if (header.name().equalsIgnoreCase(name)) {
        return header;
      }
    }
    return null;
  }

  public void addHeader(String name, String value) {
    headers.add(new Header(name, value));
  }
}
