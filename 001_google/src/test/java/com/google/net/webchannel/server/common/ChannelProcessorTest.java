/*
 * Checks that a ChannelInternal's processor fires scheduled events: one 20 ms ahead, then two
 * sharing an instant 40 ms ahead. consume is overridden to put each event into a blocking queue,
 * so the test can wait with poll timeouts instead of sleeping.
 */
package com.google.net.webchannel.server.common;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.time.Instant;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.jupiter.api.Test;

class ChannelProcessorTest {

  @Test
  void eventsScheduledBehindAnotherOrAtTheSameInstantStillFire() throws Exception {
    BlockingQueue<Event> consumed = new LinkedBlockingQueue<>();
    ChannelInternal channel =
        new ChannelInternal(new ChannelInternalSupport()) {
          @Override
          public void consume(Event event) {
            consumed.add(event);
          }
        };
    // The processor is started before anything is scheduled.
    channel.getProcessor().start();
    Event first = new Event(Event.Source.NONE) {};
    Event second = new Event(Event.Source.NONE) {};
    Event third = new Event(Event.Source.NONE) {};
    // second and third share one Instant, so this checks that two events at the same time both
    // fire.
    Instant later = Instant.now().plusMillis(40);
    channel.getProcessor().schedule(new ScheduledEvent(first, Instant.now().plusMillis(20)));
    channel.getProcessor().schedule(new ScheduledEvent(second, later));
    channel.getProcessor().schedule(new ScheduledEvent(third, later));
    assertSame(first, consumed.poll(5, SECONDS));
    // The order of the two later events isn't checked. Set.of throws if a poll times out and gives
    // null, or if the same event arrives twice.
    assertEquals(
        Set.of(second, third), Set.of(consumed.poll(5, SECONDS), consumed.poll(5, SECONDS)));
    channel.shutdown();
  }
}
