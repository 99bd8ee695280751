package com.google.net.webchannel.server.v8;

import com.google.net.http.HttpTransaction;
import com.google.net.http.RawResponseHeaders;
import com.google.net.webchannel.server.common.Event;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** An HTTP request of a client on its channel, with the body read so far. */
class RequestEvent extends Event {

  private final ParsedRequest parsedRequest;
  private final HttpTransaction httpTransaction;
  private final RawResponseHeaders responseHeaders;
  private final ByteArrayOutputStream body = new ByteArrayOutputStream();

  RequestEvent(
      ParsedRequest parsedRequest,
      HttpTransaction httpTransaction,
      RawResponseHeaders responseHeaders) {
    super(Source.CLIENT);
    this.parsedRequest = parsedRequest;
    this.httpTransaction = httpTransaction;
    this.responseHeaders = responseHeaders;
  }

  ParsedRequest getParsedRequest() {
    return parsedRequest;
  }

  HttpTransaction getHttpTransaction() {
    return httpTransaction;
  }

  RawResponseHeaders getResponseHeaders() {
    return responseHeaders;
  }

  /** Returns the body read so far, as UTF-8 text. */
  String getRequestBody() {
    return body.toString(StandardCharsets.UTF_8);
  }

  /** Appends the first {@code len} bytes of {@code chunk} to the body. */
  void addChunk(byte[] chunk, int len) {
    body.write(chunk, 0, len);
  }
}
