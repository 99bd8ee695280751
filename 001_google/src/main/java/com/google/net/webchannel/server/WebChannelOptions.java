package com.google.net.webchannel.server;

import java.time.Duration;

/** Settings of the WebChannel protocol; this server uses the defaults. */
public class WebChannelOptions {

  /** How long a channel may be without a back channel before it is aborted. */
  public Duration getBackChannelInactiveTimeout() {
    return Duration.ofMinutes(1);
  }

  /** How often an idle back channel gets a no-op message; also told to newer clients. */
  public Duration getBackChannelKeepAliveTime() {
    return Duration.ofSeconds(30);
  }

  /** Whether back channel responses close their connection. */
  public boolean isBackChannelHttpClose() {
    return false;
  }

  /** How long a buffered back channel (CI=1) stays open. */
  public Duration getBackChannelBufferedWaitTime() {
    return Duration.ofSeconds(20);
  }

  /** How long a streaming back channel stays open before the client must open a new one. */
  public Duration getBackChannelWaitTime() {
    return Duration.ofMinutes(4);
  }

  /** How soon a buffered back channel may end to deliver the messages it holds. */
  public Duration getBackChannelBufferedWaitToEarlyDeliverTime() {
    return Duration.ofMillis(500);
  }

  /** Past this many bytes a back channel ends, so that the client can release them. */
  public int getBackChannelMaxBytesPerChannel() {
    return 1 << 20;
  }

  /** Whether messages go out with non-ASCII characters as they are rather than as JSON escapes. */
  public boolean isUnicodeJsonMessages() {
    return false;
  }

  /** How many client messages may wait for an earlier one before the channel is aborted. */
  public int getForwardChannelMaxPendingRequests() {
    return 1000;
  }
}
