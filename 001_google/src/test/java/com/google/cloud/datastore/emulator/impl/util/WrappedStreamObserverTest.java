/*
 * Checks that WrappedStreamObserver reports StreamTransportClosedException for any call made after
 * the stream has completed. It must do the same for the call that fails in the transport and for
 * every call after that. None of those values may reach the transport.
 */
package com.google.cloud.datastore.emulator.impl.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.grpc.stub.StreamObserver;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class WrappedStreamObserverTest {
  private final List<String> sent = new ArrayList<>();
  /**
   * The fake transport records each value it receives. It throws on an empty string so the test
   * can make a send fail on purpose.
   */
  private final StreamObserver<String> transport =
      new StreamObserver<String>() {
        @Override
        public void onNext(String value) {
          if (value.isEmpty()) {
            throw new IllegalStateException("gone");
          }
          sent.add(value);
        }

        @Override
        public void onError(Throwable t) {}

        @Override
        public void onCompleted() {}
      };

  @Test
  void callsAfterTheEndOrAFailureRaiseTransportClosed() {
    StreamObserver<String> ended = new WrappedStreamObserver<>(transport);
    ended.onNext("a");
    ended.onCompleted();
    // After onCompleted, "b" is refused and never handed to the transport.
    assertThrows(StreamTransportClosedException.class, () -> ended.onNext("b"));

    StreamObserver<String> failed = new WrappedStreamObserver<>(transport);
    // The transport's IllegalStateException comes back to the caller as
    // StreamTransportClosedException.
    assertThrows(StreamTransportClosedException.class, () -> failed.onNext(""));
    // Once a send has failed, the wrapper refuses later values itself, so "c" is never sent.
    assertThrows(StreamTransportClosedException.class, () -> failed.onNext("c"));
    // Both wrappers share one list, and only "a" was ever delivered.
    assertEquals(List.of("a"), sent);
  }
}
