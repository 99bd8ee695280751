package com.google.cloud.datastore.emulator.impl.util;

import io.grpc.stub.StreamObserver;

import javax.annotation.concurrent.GuardedBy;

/**
 * Hands calls on to a {@link StreamObserver} one at a time. Once the stream has ended, or a call to
 * the observer failed, its transport counts as closed: every later call throws {@link
 * StreamTransportClosedException}, so that whoever sends on it drops the stream.
 */
public final class WrappedStreamObserver<T> implements StreamObserver<T> {
  private final StreamObserver<T> observer;

  @GuardedBy("this")
  private boolean closed;

  public WrappedStreamObserver(StreamObserver<T> observer) {
    this.observer = observer;
  }

  @Override
  public synchronized void onNext(T value) {
    call(() -> observer.onNext(value), false);
  }

  @Override
  public synchronized void onError(Throwable t) {
    call(() -> observer.onError(t), true);
  }

  @Override
  public synchronized void onCompleted() {
    call(observer::onCompleted, true);
  }

  @GuardedBy("this")
  private void call(Runnable call, boolean last) {
    if (closed) {
      throw new StreamTransportClosedException(new IllegalStateException("Stream closed"));
    }
    closed = last;
    try {
      call.run();
    } catch (RuntimeException e) {
      closed = true;
      throw new StreamTransportClosedException(e);
    }
  }
}
