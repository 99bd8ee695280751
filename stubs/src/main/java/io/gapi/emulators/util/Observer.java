// Replaces the emulator framework's single-value callback (io.gapi.emulators.util.Observer).
package io.gapi.emulators.util;

/** Receives one value, as a {@code StreamObserver} receives a stream of them. */
public interface Observer<T> {

  /** Called once with the value; HTTP adapters are given {@code null} for a request not theirs. */
  void onValue(T value);
}
