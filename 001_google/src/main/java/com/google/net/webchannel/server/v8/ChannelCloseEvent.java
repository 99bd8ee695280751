package com.google.net.webchannel.server.v8;

import com.google.net.webchannel.server.common.Event;

/** Asks for the channel to be closed; by the client it ends in CLOSED, otherwise in ABORTED. */
class ChannelCloseEvent extends Event {

  ChannelCloseEvent(Source source) {
    super(source);
  }
}
