// Replaces the internal HTTP server (com.google.net.http) with an HTTP/1.1 server on netty.
package com.google.net.http;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.MultiThreadIoEventLoopGroup;
import io.netty.channel.nio.NioIoHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.util.ReferenceCountUtil;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An HTTP/1.1 server that hands each request to a dispatcher as an {@link HttpTransaction} as soon
 * as its headers arrive. One I/O thread serves all connections, so transactions are dispatched one
 * at a time.
 */
public final class HttpServer {
  private static final Logger logger = Logger.getLogger(HttpServer.class.getName());

  /** Takes each new transaction, on the server's I/O thread. */
  public interface Dispatcher {
    void doTransaction(HttpTransaction transaction) throws HttpTransactionException;
  }

  private final EventLoopGroup group;

  private HttpServer(EventLoopGroup group) {
    this.group = group;
  }

  /** Listens on the given address and serves requests until {@link #shutdown}. */
  public static HttpServer start(String host, int port, Dispatcher dispatcher) throws IOException {
    EventLoopGroup group = new MultiThreadIoEventLoopGroup(1, NioIoHandler.newFactory());
    ChannelFuture bind =
        new ServerBootstrap()
            .group(group)
            .channel(NioServerSocketChannel.class)
            .childHandler(
                new ChannelInitializer<SocketChannel>() {
                  @Override
                  protected void initChannel(SocketChannel channel) {
                    channel.pipeline().addLast(new HttpServerCodec(), new Connection(dispatcher));
                  }
                })
            .bind(host, port)
            .awaitUninterruptibly();
    if (!bind.isSuccess()) {
      group.shutdownGracefully();
      throw new IOException("Cannot listen on " + host + ":" + port, bind.cause());
    }
    return new HttpServer(group);
  }

  /** Stops listening and closes every connection. */
  public void shutdown() {
    group.shutdownGracefully();
  }

  /** The requests of one connection, one transaction after the other. */
  private static final class Connection extends ChannelInboundHandlerAdapter {
    private final Dispatcher dispatcher;
    private HttpTransaction transaction;

    Connection(Dispatcher dispatcher) {
      this.dispatcher = dispatcher;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws HttpTransactionException {
      try {
        if (msg instanceof HttpRequest request) {
          transaction = new HttpTransaction(ctx, request);
          dispatcher.doTransaction(transaction);
        }
        if (msg instanceof HttpContent content && transaction != null) {
          transaction.bodyReceived(content);
        }
      } finally {
        ReferenceCountUtil.release(msg);
      }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
      if (transaction != null) {
        transaction.connectionLost();
      }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
      logger.log(Level.WARNING, "HTTP request failed", cause);
      ctx.close();
    }
  }
}
