package com.google.net.webchannel.server.common;

import com.google.net.webchannel.server.WebChannelOptions;
import java.util.Timer;

/** What the channels of one server share: the timer of their scheduled events and the options. */
public class ChannelInternalSupport {

  private final Timer timer = new Timer("WebChannel timer", true);

  private final WebChannelOptions defaultOptions = new WebChannelOptions();

  public Timer getTimer() {
    return timer;
  }

  public WebChannelOptions getDefaultOptions() {
    return defaultOptions;
  }
}
