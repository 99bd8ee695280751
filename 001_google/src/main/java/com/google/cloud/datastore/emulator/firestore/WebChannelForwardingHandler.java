package com.google.cloud.datastore.emulator.firestore;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.util.regex.Pattern;

/**
 * Forwards the HTTP requests whose path matches a pattern to the WebChannel server, and writes each
 * part of its answer back as it comes, so that long-lived WebChannel answers stream through the
 * main port. Other requests are passed on.
 */
@ChannelHandler.Sharable
public class WebChannelForwardingHandler extends ChannelInboundHandlerAdapter {
  private final String host;
  private final int port;
  private final Pattern path;

  public WebChannelForwardingHandler(String host, int port, Pattern path) {
    this.host = host;
    this.port = port;
    this.path = path;
  }

  @Override
  public void channelRead(ChannelHandlerContext ctx, Object msg) {
    if (!(msg instanceof FullHttpRequest request)
        || !path.matcher(new QueryStringDecoder(request.uri()).path()).matches()) {
      ctx.fireChannelRead(msg);
      return;
    }
    Channel client = ctx.channel();
    new Bootstrap()
        .group(client.eventLoop())
        .channel(NioSocketChannel.class)
        .handler(
            new ChannelInitializer<Channel>() {
              @Override
              protected void initChannel(Channel server) {
                server.pipeline().addLast(new HttpClientCodec(), new Relay(client));
              }
            })
        .connect(host, port)
        .addListener(
            (ChannelFuture connect) -> {
              if (connect.isSuccess()) {
                Channel server = connect.channel();
                server.writeAndFlush(request);
                // A client that goes away ends the long poll it was waiting on.
                ChannelFutureListener onClientClose = closed -> server.close();
                client.closeFuture().addListener(onClientClose);
                server
                    .closeFuture()
                    .addListener(closed -> client.closeFuture().removeListener(onClientClose));
              } else {
                request.release();
                DefaultFullHttpResponse response =
                    new DefaultFullHttpResponse(
                        HttpVersion.HTTP_1_1, HttpResponseStatus.BAD_GATEWAY);
                response.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, 0);
                client.writeAndFlush(response);
              }
            });
  }

  /** Writes what the WebChannel server answers to the client, up to the end of the answer. */
  private static final class Relay extends ChannelInboundHandlerAdapter {
    private final Channel client;
    private boolean answered;

    Relay(Channel client) {
      this.client = client;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
      answered = msg instanceof LastHttpContent;
      client.writeAndFlush(msg);
      if (answered) {
        ctx.close();
      }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
      // An answer cut short can only end with the client's connection.
      if (!answered) {
        client.close();
      }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
      ctx.close();
    }
  }
}
