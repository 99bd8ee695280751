/*
 * HTTP adapter that answers proto requests with HTML pages. handleRequest accepts only URIs ending
 * in .html, strips that suffix and hands the request to HttpAdapter. Request bodies are merged
 * into builders as JSON, and successful messages become HTML through the subclass's generateHtml
 * and errors through formatError. Every response is labeled text/html.
 */
package com.google.cloud.datastore.emulator.firestore;

import com.google.common.base.Ascii;
import com.google.common.html.HtmlEscapers;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import io.gapi.emulators.grpc.HttpAdapter;
import io.gapi.emulators.grpc.JsonFormat;
import io.gapi.emulators.util.Observer;
import io.grpc.Status;
import io.grpc.StatusException;
import io.netty.channel.ChannelHandler;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;

/** Serves Protobuf responses as HTML pages for requests ending in ".html"; request bodies are parsed as JSON. */
@ChannelHandler.Sharable
public abstract class HttpHtmlAdapter<T> extends HttpAdapter {

  private static final String HTML_CONTENT_TYPE = "text/html";

  private final JsonFormat.Parser parser;

  public HttpHtmlAdapter() {
    this(JsonFormat.TypeRegistry.getEmptyTypeRegistry());
  }

  public HttpHtmlAdapter(JsonFormat.TypeRegistry registry) {
    this.parser = JsonFormat.parser().usingTypeRegistry(registry);
  }

  @Override
  public void handleRequest(FullHttpRequest request, Observer<FullHttpResponse> observer) {
    // The suffix test ignores case, e.g. /x/getRuleCoverage.HTML matches and becomes
    // /x/getRuleCoverage; the copy leaves the caller's request unchanged.
    if (Ascii.toLowerCase(request.uri()).endsWith(".html")) {
      String uri = request.uri();
      request = request.copy().setUri(uri.substring(0, uri.length() - 5));
      super.handleRequest(request, observer);
    } else {
      // Any other URI is reported to the observer as a null response.
      observer.onValue(null);
    }
  }

  @Override
  protected boolean canHandleRequest(FullHttpRequest request) {
    String contentType = getContentType(request);
    // A request with no content type, or one whose type contains text/html, is accepted.
    return contentType.isEmpty() || contentType.contains(HTML_CONTENT_TYPE);
  }

  @Override
  protected void postprocessResponse(FullHttpResponse response) {
    response.headers().set(HttpHeaderNames.CONTENT_TYPE, HTML_CONTENT_TYPE);
  }

  @Override
  protected ByteString toResponse(Message message) throws StatusException {
    return ByteString.copyFromUtf8(generateHtml(checkedCast(message)));
  }

  @Override
  protected ByteString toResponse(Status status) {
    return ByteString.copyFromUtf8(formatError(status));
  }

  @SuppressWarnings("unchecked")
  private T checkedCast(Message message) throws StatusException {
    // The cast is not checked here because T is erased; a message of another type fails with
    // ClassCastException in the subclass's generateHtml.
    return (T) message;
  }

  @Override
  protected void merge(ByteString input, Message.Builder builder)
      throws InvalidProtocolBufferException {
    parser.merge(input.toStringUtf8(), builder);
  }

  protected abstract String generateHtml(T message) throws StatusException;

  protected String formatError(Status status) {
    // The status text from Status.toString is HTML-escaped and wrapped in a minimal page; the
    // builder's capacity is the escaped length plus room for the fixed markup.
    String statusString = HtmlEscapers.htmlEscaper().escape(String.valueOf(status));
    StringBuilder stringBuilder = new StringBuilder(96 + String.valueOf(statusString).length());
    stringBuilder.append(
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Error</title></head><body>");
    stringBuilder.append(statusString);
    stringBuilder.append("</body></html>");
    return stringBuilder.toString();
  }
}
