package com.google.net.webchannel.server;

import com.google.net.http.HttpServer;
import com.google.net.webchannel.server.v8.HttpServerHandlerImpl;
import java.io.IOException;

/** Creates WebChannel servers. */
public final class WebChannelServers {

  private WebChannelServers() {}

  /** Returns a server for local development that speaks HTTP/1.1 on the given host and port. */
  public static WebChannelServerSupport createDevServer(String host, int port) {
    return new WebChannelServerSupport() {
      private HttpServerHandlerImpl handler;
      private HttpServer server;

      @Override
      public void setHandler(ServerHandler serverHandler) {
        handler = new HttpServerHandlerImpl(serverHandler);
      }

      @Override
      public void start() throws IOException {
        server = HttpServer.start(host, port, handler::doTransaction);
      }

      @Override
      public void shutdown() {
        server.shutdown();
        handler.shutdown();
      }
    };
  }
}
