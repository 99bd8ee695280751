// Replaces the emulator framework's health-check handler (io.gapi.emulators.netty.OkHandler).
package io.gapi.emulators.netty;

import static java.nio.charset.StandardCharsets.UTF_8;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.util.ReferenceCountUtil;

/** Answers "Ok" to requests for one path and passes every other request on. */
@ChannelHandler.Sharable
public final class OkHandler extends ChannelInboundHandlerAdapter {

  private final String path;

  public OkHandler(String path) {
    this.path = path;
  }

  @Override
  public void channelRead(ChannelHandlerContext ctx, Object msg) {
    if (!(msg instanceof HttpRequest request)
        || !new QueryStringDecoder(request.uri()).path().equals(path)) {
      ctx.fireChannelRead(msg);
      return;
    }
    FullHttpResponse response =
        new DefaultFullHttpResponse(
            request.protocolVersion(),
            HttpResponseStatus.OK,
            Unpooled.copiedBuffer("Ok\n", UTF_8));
    HttpUtil.setContentLength(response, response.content().readableBytes());
    ReferenceCountUtil.release(msg);
    ctx.writeAndFlush(response);
  }
}
