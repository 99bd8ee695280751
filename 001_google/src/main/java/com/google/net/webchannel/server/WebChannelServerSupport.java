package com.google.net.webchannel.server;

import java.io.IOException;

/** A server that opens a WebChannel for each client handshake. */
public interface WebChannelServerSupport {

  /** Takes each new channel; it must start the channel, or abort it. */
  interface ServerHandler {
    void doChannel(AsyncWebChannel<?> channel);
  }

  /** Sets the handler of new channels; called before {@link #start}. */
  void setHandler(ServerHandler handler);

  void start() throws IOException;

  void shutdown();
}
