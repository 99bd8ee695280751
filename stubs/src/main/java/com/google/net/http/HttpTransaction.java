// Replaces the internal HTTP server API (com.google.net.http): one request and its response, served
// on netty by HttpServer.
package com.google.net.http;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultHttpContent;
import io.netty.handler.codec.http.DefaultHttpResponse;
import io.netty.handler.codec.http.DefaultLastHttpContent;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.LastHttpContent;
import java.io.ByteArrayOutputStream;

/**
 * One HTTP/1.1 request and its response, both in pieces. The request body is read as it arrives
 * ({@link #read}, {@link #readMoreBody}). The response body is buffered by {@link #write}, which
 * may come before {@link #sendInitialHeaders}, and sent as chunks by {@link #writeMoreBody} and
 * {@link #close}; the response stays open until {@code close}.
 */
public class HttpTransaction {
  private final ChannelHandlerContext ctx;
  private final RawRequestHeaders requestHeaders;
  private final ByteBuf requestBody = Unpooled.buffer();
  private final ByteArrayOutputStream unsent = new ByteArrayOutputStream();
  private volatile HttpTransactionHandler handler;
  private boolean keepAlive;
  private boolean lastReceived;
  private boolean readWanted;
  private boolean headersSent;
  private boolean closed;

  HttpTransaction(ChannelHandlerContext ctx, HttpRequest request) {
    this.ctx = ctx;
    requestHeaders = new RawRequestHeaders(request.method().name(), request.uri());
    request.headers().forEach(h -> requestHeaders.addHeader(h.getKey(), h.getValue()));
    keepAlive = HttpUtil.isKeepAlive(request);
  }

  public RawRequestHeaders getInitialRequestHeaders() {
    return requestHeaders;
  }

  /** Sends later events to the given handler, in place of the one given before. */
  public void start(HttpTransactionHandler handler) {
    this.handler = handler;
  }

  /** Copies up to {@code len} bytes of the request body read so far; 0 if none is waiting. */
  public synchronized int read(byte[] buffer, int offset, int len) {
    int n = Math.min(len, requestBody.readableBytes());
    requestBody.readBytes(buffer, offset, n);
    return n;
  }

  /** Whether the whole request body has arrived and been read. */
  public synchronized boolean isReadDone() {
    return lastReceived && !requestBody.isReadable();
  }

  /**
   * Asks for the handler's {@code onReadMore} once more of the body can be read, or its {@code
   * onClose} once the body is complete.
   */
  public void readMoreBody() throws HttpTransactionException {
    boolean ready;
    synchronized (this) {
      check(ctx.channel().isActive(), "connection closed");
      ready = requestBody.isReadable() || lastReceived;
      readWanted = !ready;
    }
    if (ready) {
      ctx.executor().execute(this::notifyRead);
    }
  }

  /** Buffers response body bytes until the next {@code writeMoreBody} or {@code close}. */
  public synchronized void write(byte[] buffer, int offset, int len) {
    unsent.write(buffer, offset, len);
  }

  /** Starts the response; it goes out with the next {@code writeMoreBody} or {@code close}. */
  public synchronized void sendInitialHeaders(RawResponseHeaders headers)
      throws HttpTransactionException {
    check(!headersSent, "headers already sent");
    HttpResponse response =
        new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(headers.status));
    headers.headers.forEach(h -> response.headers().add(h.name(), h.value()));
    HttpUtil.setTransferEncodingChunked(response, true);
    keepAlive &= HttpUtil.isKeepAlive(response);
    headersSent = true;
    ctx.write(response);
  }

  /** Sends what was written so far; the handler's {@code onWrittenMore} follows once it is out. */
  public void writeMoreBody() throws HttpTransactionException {
    send(false);
  }

  /** Sends what was written so far and ends the response. */
  public void close() throws HttpTransactionException {
    send(true);
  }

  /** Drops the connection. */
  public void abort() {
    ctx.close();
  }

  private synchronized void send(boolean last) throws HttpTransactionException {
    check(headersSent, "headers not sent");
    check(!closed, "response closed");
    closed = last;
    int size = unsent.size();
    ByteBuf body = Unpooled.wrappedBuffer(unsent.toByteArray());
    unsent.reset();
    if (last) {
      ctx.writeAndFlush(new DefaultLastHttpContent(body))
          .addListener(
              keepAlive ? ChannelFutureListener.CLOSE_ON_FAILURE : ChannelFutureListener.CLOSE);
      return;
    }
    ctx.writeAndFlush(new DefaultHttpContent(body))
        .addListener(
            f -> {
              HttpTransactionHandler h = handler;
              if (!f.isSuccess()) {
                abort();
              } else if (h != null) {
                h.onWrittenMore(size);
              }
            });
  }

  private static void check(boolean condition, String message) throws HttpTransactionException {
    if (!condition) {
      throw new HttpTransactionException(message);
    }
  }

  /** Takes a piece of the request body; called on the I/O thread. */
  void bodyReceived(HttpContent content) {
    synchronized (this) {
      requestBody.writeBytes(content.content());
      lastReceived |= content instanceof LastHttpContent;
      if (!readWanted) {
        return;
      }
      readWanted = false;
    }
    notifyRead();
  }

  private void notifyRead() {
    int available;
    synchronized (this) {
      available = requestBody.readableBytes();
    }
    if (available > 0) {
      handler.onReadMore(available);
    } else {
      handler.onClose();
    }
  }

  /** Tells the handler that the connection is gone, unless the response was complete. */
  void connectionLost() {
    synchronized (this) {
      if (closed) {
        return;
      }
      closed = true;
    }
    HttpTransactionHandler h = handler;
    if (h != null) {
      h.onAbort();
    }
  }
}
