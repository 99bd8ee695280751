package com.google.cloud.datastore.emulator.firestore.websocket;

import com.google.cloud.datastore.emulator.impl.util.EmulatorRequestsListener;
import com.google.common.flogger.GoogleLogger;
import com.google.common.time.TimeSource;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.util.ReferenceCountUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

/** Web Socket Server for streaming emulator requests. */
public class WebSocketServer {
  private static final GoogleLogger logger =
      GoogleLogger.forInjectedClassName("com/google/cloud/datastore/emulator/firestore/"
          + "websocket/WebSocketServer");
  /**
   * One instance serves all connections, so the requests listener it exposes is common to every
   * client.
   */
  private final WebSocketChannelHandler channelHandler;
  private final String host;
  private final int port;

  public WebSocketServer(String host, int port, TimeSource timeSource) {
    this.host = host;
    this.port = port;
    this.channelHandler = new WebSocketChannelHandler(timeSource);
  }

  public void start() {
    // The boss group's single thread accepts connections, while the worker group, at Netty's
    // default thread count, handles their I/O.
    EventLoopGroup bossGroup = new NioEventLoopGroup(1);
    EventLoopGroup workerGroup = new NioEventLoopGroup();
    ServerBootstrap bootstrap = new ServerBootstrap();
    bootstrap.group(bossGroup, workerGroup)
               .channel(NioServerSocketChannel.class)
               .childHandler(channelHandler);
    // Binding is awaited so that the log below only runs once the port is open, and a bind failure
    // is reported here after the event loop groups are shut down.
    ChannelFuture bindFuture = bootstrap.bind(host, port).awaitUninterruptibly();
    // On bind failure both groups are shut down before throwing, with the bind cause attached.
    if (!bindFuture.isSuccess()) {
      bossGroup.shutdownGracefully();
      workerGroup.shutdownGracefully();
      throw new IllegalStateException(
          "Failed to start WebSocket server on " + getAddress(), bindFuture.cause());
    }

    logger.atInfo().log("Started WebSocket server on %s", getAddress());
  }

  /**
   * Each call creates a new handler; being Sharable, one instance may also sit in several
   * pipelines.
   */
  public PortDiscoveryHandler getDiscoveryHandler(String endpointPath) {
    return new PortDiscoveryHandler(endpointPath);
  }

  public EmulatorRequestsListener getRequestsListener() {
    return channelHandler.getRequestsListener();
  }

  private String getAddress() {
    try {
      return new URI("ws", null, host, port, null, null, null).toString();
    } catch (URISyntaxException e) {
      logger.atSevere().log("Failed to generate websocket server address");
      e.printStackTrace();
      return "";
    }
  }

  /**
   * Returns the address of the WebSocket server as JSON, so that the client can know where to
   * connect.
   */
  @ChannelHandler.Sharable
  private class PortDiscoveryHandler extends ChannelInboundHandlerAdapter {
    private final String endpointPath;

    public PortDiscoveryHandler(String endpointPath) {
      this.endpointPath = endpointPath;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg)
        throws UnsupportedEncodingException {
      // Any message that is not a FullHttpRequest, uses another method, has an unparsable URI or
      // targets another path is forwarded unchanged by the last line.
      if (msg instanceof FullHttpRequest) {
        FullHttpRequest request = (FullHttpRequest) msg;
        if (request.method().equals(HttpMethod.GET) || request.method().equals(HttpMethod.POST)) {
          try {
            URI uri = new URI(request.uri());
            // Only the path is compared, exactly, so a query string does not prevent a match:
            // "/x?y=1" matches endpointPath "/x".
            if (uri.getPath().equals(endpointPath)) {
              try {
                String addressAsJson = "{\"url\": \"" + getAddress() + "\"}";
                FullHttpResponse response =
                    new DefaultFullHttpResponse(
                        HttpVersion.HTTP_1_1,
                        HttpResponseStatus.OK,
                        Unpooled.wrappedBuffer(addressAsJson.getBytes(StandardCharsets.UTF_8)));
                response.headers().set(HttpHeaderNames.CONTENT_TYPE, HttpHeaderValues.APPLICATION_JSON);
                // The CLOSE listener closes the connection once the response is written, so each
                // discovery request uses one connection.
                ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
              } finally {
                // The request is consumed here rather than forwarded, so this handler must release
                // it; the finally block does so even if building the response throws.
                ReferenceCountUtil.release(msg);
              }
              return;
            }
          } catch (URISyntaxException e) {
            // After logging, control falls through and the request is forwarded to the next
            // handler.
            logger.atWarning().withCause(e).log("Bad URI: %s", request.uri());
          }
        }
      }
      ctx.fireChannelRead(msg);
    }
  }
}
