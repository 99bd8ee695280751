package com.google.net.webchannel.server.common;

/**
 * The server side of one channel: its state and the processor thread that consumes its events one
 * at a time.
 */
public abstract class ChannelInternal {

  private final ChannelInternalSupport support;

  private final ChannelInternalState channelState = new ChannelInternalState();

  private final ChannelProcessor processor;

  protected ChannelInternal(ChannelInternalSupport support) {
    this.support = support;
    this.processor = new ChannelProcessor(this);
  }

  public ChannelInternalSupport getSupport() {
    return support;
  }

  public ChannelInternalState getChannelState() {
    return channelState;
  }

  public ChannelProcessor getProcessor() {
    return processor;
  }

  /** Handles one event; called on the processor thread only. */
  public abstract void consume(Event event);

  /** Stops the processor; events not yet consumed are dropped. */
  public void shutdown() {
    processor.shutdown();
  }
}
