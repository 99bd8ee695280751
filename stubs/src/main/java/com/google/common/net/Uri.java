// Replaces the internal Guava class com.google.common.net.Uri: a parsed URI reference whose query
// is read as form-encoded parameters.
package com.google.common.net;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** A URI reference such as {@code /path?a=1&b=2}, with its query parameters decoded. */
public final class Uri {
  private final String uri;
  private final UriParameterMap queryParameters = new UriParameterMap();

  private Uri(String uri, Charset charset) {
    this.uri = uri;
    int query = uri.indexOf('?');
    if (query < 0) {
      return;
    }
    for (String pair : uri.substring(query + 1).split("&")) {
      if (pair.isEmpty()) {
        continue;
      }
      int eq = pair.indexOf('=');
      String name = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      queryParameters.add(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
    }
  }

  /**
   * Parses a URI reference whose query is UTF-8 encoded.
   *
   * @throws IllegalArgumentException if the query holds a malformed escape
   */
  public static Uri parse(String uri) {
    return parse(uri, StandardCharsets.UTF_8);
  }

  /**
   * Parses a URI reference whose query is encoded in the given charset.
   *
   * @throws IllegalArgumentException if the query holds a malformed escape
   */
  public static Uri parse(String uri, Charset charset) {
    return new Uri(uri, charset);
  }

  public UriParameterMap getQueryParameters() {
    return queryParameters;
  }

  @Override
  public String toString() {
    return uri;
  }
}
