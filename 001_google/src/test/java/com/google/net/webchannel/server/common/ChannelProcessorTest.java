package com.google.net.webchannel.server.common;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.time.Instant;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.jupiter.api.Test;

class ChannelProcessorTest {

  @Test
  void eventScheduledBehindAnotherStillFires() throws Exception {
    BlockingQueue<Event> consumed = new LinkedBlockingQueue<>();
    ChannelInternal channel =
        new ChannelInternal(new ChannelInternalSupport()) {
          @Override
          public void consume(Event event) {
            consumed.add(event);
          }
        };
    channel.getProcessor().start();
    Event first = new Event(Event.Source.NONE) {};
    Event second = new Event(Event.Source.NONE) {};
    channel.getProcessor().schedule(new ScheduledEvent(first, Instant.now().plusMillis(20)));
    channel.getProcessor().schedule(new ScheduledEvent(second, Instant.now().plusMillis(40)));
    assertSame(first, consumed.poll(5, SECONDS));
    assertSame(second, consumed.poll(5, SECONDS));
    channel.shutdown();
  }
}
