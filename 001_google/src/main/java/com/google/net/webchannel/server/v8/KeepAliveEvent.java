package com.google.net.webchannel.server.v8;

import com.google.net.webchannel.server.common.Event;

/** Time to look at the back channel: to end it, or to keep it alive with a no-op message. */
class KeepAliveEvent extends Event {

  KeepAliveEvent() {
    super(Source.ENVIRONMENT);
  }
}
