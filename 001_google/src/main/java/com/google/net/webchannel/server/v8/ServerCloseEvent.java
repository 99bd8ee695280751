/*
 * An event from the server side that closes the channel, carrying a flag for whether the close is
 * half.
 */
package com.google.net.webchannel.server.v8;

import com.google.net.webchannel.server.common.Event;

/** The application closes the channel. */
class ServerCloseEvent extends Event {

  private final boolean halfClose;

  ServerCloseEvent(boolean halfClose) {
    super(Source.SERVER);
    this.halfClose = halfClose;
  }

  boolean isHalfClose() {
    return halfClose;
  }
}
