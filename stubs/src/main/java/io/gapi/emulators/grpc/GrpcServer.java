// Replaces the emulator framework's server (io.gapi.emulators.grpc.GrpcServer): gRPC and HTTP/1.1
// on one port, built on grpc-netty and netty.
package io.gapi.emulators.grpc;

import static java.nio.charset.StandardCharsets.US_ASCII;

import com.google.common.collect.ImmutableList;

import io.grpc.BindableService;
import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.netty.NettyServerBuilder;
import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.MultiThreadIoEventLoopGroup;
import io.netty.channel.nio.NioIoHandler;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpServerKeepAliveHandler;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.util.ReferenceCountUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves gRPC and HTTP/1.1 on one port. A connection that opens with the HTTP/2 preface is relayed
 * to a grpc-netty server on a free loopback port; any other connection is read as HTTP/1.1 and
 * its requests run through the HTTP handlers in the order they were added, each passing on what
 * it does not handle. A request that no handler takes is answered 404.
 */
public final class GrpcServer {

  private static final byte[] PREFACE = "PRI * HTTP/2.0\r\n\r\nSM\r\n\r\n".getBytes(US_ASCII);

  private final String host;
  private final int port;
  private final List<ServerServiceDefinition> services;
  private final List<ChannelHandler> httpHandlers = new CopyOnWriteArrayList<>();
  private Server grpcServer;
  private SocketAddress grpcAddress;

  public GrpcServer(String host, int port, ImmutableList<ServerServiceDefinition> services) {
    this.host = host;
    this.port = port;
    this.services = new ArrayList<>(services);
  }

  /** Adds a gRPC service; services are taken up by {@link #start}. */
  public void addService(BindableService service) {
    services.add(service.bindService());
  }

  /** Adds an HTTP/1.1 handler after those added before; it must be sharable. */
  public void addHttpHandler(ChannelHandler handler) {
    httpHandlers.add(handler);
  }

  /** Starts the gRPC services and binds the port. */
  public void start() throws IOException {
    NettyServerBuilder builder =
        NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
            .maxInboundMessageSize(Integer.MAX_VALUE);
    services.forEach(builder::addService);
    grpcServer = builder.build().start();
    grpcAddress = grpcServer.getListenSockets().get(0);
    new ServerBootstrap()
        .group(new MultiThreadIoEventLoopGroup(NioIoHandler.newFactory()))
        .channel(NioServerSocketChannel.class)
        .childHandler(
            new ChannelInitializer<Channel>() {
              @Override
              protected void initChannel(Channel channel) {
                channel.pipeline().addLast(new ProtocolSniffer());
              }
            })
        .bind(host, port)
        .syncUninterruptibly();
  }

  /** Blocks until the gRPC server has terminated. */
  public void awaitTerminated() throws InterruptedException {
    grpcServer.awaitTermination();
  }

  /** Reads the first bytes of a connection and sets up its pipeline for HTTP/2 or HTTP/1.1. */
  private final class ProtocolSniffer extends ByteToMessageDecoder {
    private boolean relaying;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
      if (relaying) {
        return;
      }
      int n = Math.min(in.readableBytes(), PREFACE.length);
      for (int i = 0; i < n; i++) {
        if (in.getByte(in.readerIndex() + i) != PREFACE[i]) {
          ChannelPipeline pipeline = ctx.pipeline();
          pipeline.addLast(
              new HttpServerCodec(),
              new HttpServerKeepAliveHandler(),
              new HttpObjectAggregator(Integer.MAX_VALUE));
          httpHandlers.forEach(pipeline::addLast);
          pipeline.addLast(NotFoundHandler.INSTANCE);
          pipeline.remove(this);
          return;
        }
      }
      if (n == PREFACE.length) {
        relaying = true;
        Channel client = ctx.channel();
        client.config().setAutoRead(false);
        new Bootstrap()
            .group(client.eventLoop())
            .channel(NioSocketChannel.class)
            .handler(new Relay(client))
            .connect(grpcAddress)
            .addListener(
                (ChannelFuture future) -> {
                  if (future.isSuccess()) {
                    // The bytes read so far go on to the relay when this handler is removed.
                    ctx.pipeline().replace(this, null, new Relay(future.channel()));
                    client.config().setAutoRead(true);
                  } else {
                    client.close();
                  }
                });
      }
    }
  }

  /** Writes what its channel reads to a peer, and closes the peer when its channel closes. */
  private static final class Relay extends ChannelInboundHandlerAdapter {
    private final Channel peer;

    Relay(Channel peer) {
      this.peer = peer;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
      peer.writeAndFlush(msg);
    }

    @Override
    public void channelWritabilityChanged(ChannelHandlerContext ctx) {
      // The peer's reads fill this channel, so they pause while it cannot take more.
      peer.config().setAutoRead(ctx.channel().isWritable());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
      peer.writeAndFlush(Unpooled.EMPTY_BUFFER).addListener(ChannelFutureListener.CLOSE);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
      ctx.close();
    }
  }

  /** Answers 404 to every request that reaches the end of the HTTP handlers. */
  @ChannelHandler.Sharable
  private static final class NotFoundHandler extends ChannelInboundHandlerAdapter {
    static final NotFoundHandler INSTANCE = new NotFoundHandler();

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
      ReferenceCountUtil.release(msg);
      DefaultFullHttpResponse response =
          new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.NOT_FOUND);
      response.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, 0);
      ctx.writeAndFlush(response);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
      ctx.close();
    }
  }
}
