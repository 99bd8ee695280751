package com.google.net.webchannel.server.v8;

import com.google.net.webchannel.server.common.Event;

/** The channel has been without a back channel for too long. */
class InactiveEvent extends Event {

  InactiveEvent() {
    super(Source.ENVIRONMENT);
  }
}
