// Replaces the emulator framework's CORS preflight handler
// (io.gapi.emulators.netty.OptionsHandler).
package io.gapi.emulators.netty;

import static io.netty.handler.codec.http.HttpHeaderNames.ACCESS_CONTROL_ALLOW_HEADERS;
import static io.netty.handler.codec.http.HttpHeaderNames.ACCESS_CONTROL_ALLOW_METHODS;
import static io.netty.handler.codec.http.HttpHeaderNames.ACCESS_CONTROL_ALLOW_ORIGIN;
import static io.netty.handler.codec.http.HttpHeaderNames.ACCESS_CONTROL_MAX_AGE;
import static io.netty.handler.codec.http.HttpHeaderNames.ACCESS_CONTROL_REQUEST_HEADERS;
import static io.netty.handler.codec.http.HttpHeaderNames.CONTENT_LENGTH;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.util.ReferenceCountUtil;

/**
 * Answers CORS preflight ({@code OPTIONS}) requests for any path, allowing every origin, the
 * common methods and the headers asked for; passes every other request on.
 */
@ChannelHandler.Sharable
public final class OptionsHandler extends ChannelInboundHandlerAdapter {

  @Override
  public void channelRead(ChannelHandlerContext ctx, Object msg) {
    if (!(msg instanceof HttpRequest request) || !request.method().equals(HttpMethod.OPTIONS)) {
      ctx.fireChannelRead(msg);
      return;
    }
    FullHttpResponse response =
        new DefaultFullHttpResponse(request.protocolVersion(), HttpResponseStatus.OK);
    response
        .headers()
        .set(ACCESS_CONTROL_ALLOW_ORIGIN, "*")
        .set(ACCESS_CONTROL_ALLOW_METHODS, "GET, POST, PUT, PATCH, DELETE, OPTIONS")
        .set(
            ACCESS_CONTROL_ALLOW_HEADERS,
            request.headers().get(ACCESS_CONTROL_REQUEST_HEADERS, "*"))
        .set(ACCESS_CONTROL_MAX_AGE, 3600)
        .set(CONTENT_LENGTH, 0);
    ReferenceCountUtil.release(msg);
    ctx.writeAndFlush(response);
  }
}
