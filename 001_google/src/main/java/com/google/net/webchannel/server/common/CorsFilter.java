/*
 * Adds CORS response headers that echo the request's Origin and allow credentials, then reads the
 * $httpHeaders query parameter as CRLF-separated "name: value" lines and appends each one to the
 * request headers.
 */
package com.google.net.webchannel.server.common;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Splitter;
import com.google.common.flogger.GoogleLogger;
import com.google.common.net.Uri;
import com.google.net.http.RawHttpHeaders;
import com.google.net.http.RawRequestHeaders;
import com.google.net.http.RawResponseHeaders;

import java.util.List;

/**
 * Adds CORS response headers and copies headers passed via the $httpHeaders parameter into the
 * request headers.
 */
public class CorsFilter implements HttpTransactionFilter {
  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();
  /**
   * With limit(2), colons after the first stay in the value, so "X-A: b:c" yields key "X-A" and
   * value "b:c", both trimmed.
   */
  private static final Splitter HEADER_SPLITTER = Splitter.on(":").limit(2).trimResults();

  @Override
  public void filter(
      Uri url, RawRequestHeaders requestHeaders, RawResponseHeaders responseHeaders) {
    RawHttpHeaders.Header origin = requestHeaders.getHeader("Origin");
    // A missing or empty Origin produces no Allow-Origin header, though the other headers are
    // still added.
    if ((origin != null) && !origin.value().isEmpty()) {
      responseHeaders.addHeader("Access-Control-Allow-Origin", origin.value());
    }
    responseHeaders.addHeader("Access-Control-Allow-Credentials", "true");
    responseHeaders.addHeader(
        "Access-Control-Expose-Headers",
        "x-client-wire-protocol, x-http-session-id, x-http-initial-response");
    responseHeaders.addHeader("Vary", "Origin");

    populateCustomHeaders(url, requestHeaders);
  }

  /** Adds headers encoded via $httpHeaders parameter to request headers. */
  @VisibleForTesting
  static void populateCustomHeaders(Uri url, RawRequestHeaders requestHeaders) {
    String headersString = url.getQueryParameters().getFirst("$httpHeaders");
    if (headersString == null) {
      return;
    }

    // Processing stops at the first bad line, and headers from earlier lines stay added, so "A:
    // 1\r\nbad" adds A and then logs a warning.
    for (String headerString : headersString.split("\r\n")) {
      List<String> keyvalue = HEADER_SPLITTER.splitToList(headerString);
      if (keyvalue.size() != 2) {
        logger.atWarning().log("Invalid $httpHeaders: %s", headersString);
        return;
      }
      String key = keyvalue.get(0);
      String value = keyvalue.get(1);
      // A line such as ": x" splits into an empty key and is rejected like a line with no colon.
      if (key.isEmpty()) {
        logger.atWarning().log("Invalid $httpHeaders: %s", headersString);
        return;
      }
      requestHeaders.addHeader(key, value);
    }
  }
}
