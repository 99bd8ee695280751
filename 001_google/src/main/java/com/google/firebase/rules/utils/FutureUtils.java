package com.google.firebase.rules.utils;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.flogger.GoogleLogger;
import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.net.rpc3.RpcException;
import com.google.net.util.Status;
import com.google.net.util.error.Codes;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nullable;

/** Utility methods for {@link ListenableFuture} accumulation. */
public class FutureUtils {
  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

  private FutureUtils() {}

  /**
   * Creates a ternary AND style future:
   * - Populates with a value when inputs have a result that provides a definitive answer regardless
   *   of what other futures provide.
   * - Fails as soon as any input fails.
   * - With fewer than two inputs, returns the single input or an immediate {@code false}.
   */
  public static ListenableFuture<Boolean> ternaryAnd(
      final ImmutableList<ListenableFuture<Boolean>> futures) {
    // Fewer than two inputs never builds an aggregator, which requires at least two.
    return futures.size() < 2 ? unaryFuture(futures) : new AndFuture(futures);
  }

  /**
   * Creates a ternary OR style future:
   * - Populates with a value when inputs have a result that provides a definitive answer regardless
   *   of what other futures provide.
   * - Fails only if all inputs are done with no definitive value and at least one failed.
   * - With fewer than two inputs, returns the single input or an immediate {@code false}.
   */
  public static ListenableFuture<Boolean> ternaryOr(
      final ImmutableList<ListenableFuture<Boolean>> futures) {
    return futures.size() < 2 ? unaryFuture(futures) : new OrFuture(futures);
  }

  private static final ListenableFuture<Boolean> IMMEDIATE_FALSE_FUTURE =
      Futures.immediateFuture(false);

  private static ListenableFuture<Boolean> unaryFuture(
      ImmutableList<ListenableFuture<Boolean>> futures) {
    Preconditions.checkArgument(futures.size() < 2);
    if (futures.isEmpty()) {
      // An empty list yields false for both AND and OR.
      return IMMEDIATE_FALSE_FUTURE;
    } else {
      return futures.get(0);
    }
  }

  public static <V> ListenableFuture<V> cloneFuture(final ListenableFuture<V> future) {
    // Returns a distinct future with the same outcome, so cancelling the clone does not cancel the
    // source.
    return Futures.whenAllComplete(future)
        .call(() -> future.get(), MoreExecutors.directExecutor());
  }

  public static <V> void cancelPending(Iterable<? extends Future<? extends V>> futures) {
    for (Future<? extends V> future : futures) {
      // Cancelling already-completed futures has no effect, so this is called on the whole list.
      future.cancel(true);
    }
  }

  public static boolean isTrueOrCancelled(ListenableFuture<Boolean> futureValue) {
    if (!futureValue.isDone()) {
      return false;
    }
    try {
      // Cancellation counts as true here; a failed future counts as false.
      return futureValue.isCancelled() || futureValue.get();
    } catch (InterruptedException | ExecutionException e) {
      return false;
    }
  }

  public static boolean isFalseOrErrorOrCancelled(ListenableFuture<Boolean> futureValue) {
    if (!futureValue.isDone()) {
      return false;
    }
    try {
      return futureValue.isCancelled() || !futureValue.get();
    } catch (InterruptedException | ExecutionException e) {
      // A failed input gives no boolean result, so it counts as an error.
      return true;
    }
  }

  /** Accumulates values and propagates as soon as possible. */
  private abstract static class AggregatorFuture extends AbstractFuture<Boolean>
      implements FutureCallback<Boolean> {
    /** List of all the futures received to accumulate. */
    private volatile ImmutableList<ListenableFuture<Boolean>> futures;

    /** List of exceptions already present. */
    private volatile ConcurrentLinkedQueue<Throwable> exceptions = new ConcurrentLinkedQueue<>();

    /** Number of Futures that completed, with a result or exceptionally. */
    private final AtomicLong completedTasksCount = new AtomicLong(0);

    public AggregatorFuture(final ImmutableList<ListenableFuture<Boolean>> futures) {
      // At least two inputs; the callbacks below are registered in the constructor, so a completed
      // input may fire before a subclass constructor body runs.
      Preconditions.checkArgument(futures.size() > 1);
      this.futures = futures;
      for (ListenableFuture<Boolean> future : futures) {
        Futures.addCallback(future, this, MoreExecutors.directExecutor());
      }
    }

    @Override
    protected void afterDone() {
      // Runs once on any outcome, including cancellation, and cancels the remaining inputs.
      releaseResources();
    }

    protected abstract void allDoneNoResultYet(@Nullable Throwable exception);

    protected abstract void onValueReady(boolean value);

    protected abstract void onException(Throwable err);

    /** Called when an input future completes with a value. */
    @Override
    public void onSuccess(Boolean aBoolean) {
      ImmutableList<ListenableFuture<Boolean>> localFutures = futures;
      ConcurrentLinkedQueue<Throwable> localExceptions = exceptions;
      onValueReady(aBoolean);
      // The count is checked only while not done; once a definitive value is set, later
      // completions stop counting.
      if (!isDone() && completedTasksCount.incrementAndGet() == localFutures.size()) {
        allDoneNoResultYet(localExceptions.isEmpty() ? null : localExceptions.peek());
      }
    }

    @Override
    public void onFailure(Throwable throwable) {
      ImmutableList<ListenableFuture<Boolean>> localFutures = futures;
      ConcurrentLinkedQueue<Throwable> localExceptions = exceptions;
      logger.atFine().withCause(throwable).log("Failed");
      // A cancelled input cancels the whole aggregate, whose afterDone then cancels the rest.
      if (throwable instanceof CancellationException) {
        // Cancelled so cascade immediately.
        cancel(true);
        return;
      }
      onException(throwable);
      // onException may already have completed the future, as AndFuture does, so the error is
      // recorded only if still pending.
      if (!isDone()) {
        localExceptions.add(throwable);
        if (completedTasksCount.incrementAndGet() == localFutures.size()) {
          // Only the first recorded error is propagated; the others are dropped.
          allDoneNoResultYet(localExceptions.isEmpty() ? null : localExceptions.peek());
        }
      }
    }

    /** Cancels pending futures and clears references to them. */
    private void releaseResources() {
      FutureUtils.cancelPending(futures);
      futures = null;
      exceptions = null;
    }
  }

  /**
   * Ensures that if any future has a {@code true} value, it will abort accumulation and propagate
   * the value; if all futures are resolved with {@code false} values, it will propagate {@code
   * false}. Exceptions are captured, and the first one is propagated only if all of the
   * futures have finished with no definitive value.
   */
  private static class OrFuture extends AggregatorFuture {
    public OrFuture(ImmutableList<ListenableFuture<Boolean>> futures) {
      super(futures);
    }

    @Override
    protected void onValueReady(boolean aBoolean) {
      // A single true settles OR; false values only count toward completion.
      if (aBoolean) {
        set(true);
      }
    }

    @Override
    protected void allDoneNoResultYet(@Nullable Throwable exception) {
      if (exception != null) {
        setException(exception);
      } else {
        set(false);
      }
    }

    @Override
    protected void onException(Throwable err) {}
  }

  /**
   * Ensures that  if any future has a {@code false} value, it will abort accumulation and
   * propagate the value; if all futures are resolved with {@code true} values, it will propagate
   * {@code true}. Exceptions are captured as soon as received and the result will be an exception.
   */
  private static class AndFuture extends AggregatorFuture {
    public AndFuture(ImmutableList<ListenableFuture<Boolean>> futures) {
      super(futures);
    }

    @Override
    protected void onValueReady(boolean aBoolean) {
      // A single false settles AND; further completions are ignored once done.
      if (!aBoolean) {
        set(false);
      }
    }

    @Override
    protected void allDoneNoResultYet(@Nullable Throwable exception) {
      set(true);
    }

    @Override
    protected void onException(Throwable err) {
      // AND fails on the first error even if a later input would be false.
      setException(err);
    }
  }

  public static RpcException handleFutureException(Exception ex) {
    // The cause of an ExecutionException is unwrapped; an RpcException cause is returned as is,
    // anything else becomes INTERNAL.
    if (ex instanceof ExecutionException) {
      Throwable cause = ex.getCause();
      if (cause instanceof RpcException) {
        return (RpcException) cause;
      }
      RpcException rpcException =
          new RpcException(Status.createCanonicalError(Codes.Code.INTERNAL));
      rpcException.initCause(cause);
      return rpcException;
    }

    if (ex instanceof InterruptedException) {
      // Interruption maps to CANCELLED, and the thread's interrupt flag is restored because
      // catching the exception cleared it.
      RpcException rpcException =
          new RpcException(Status.createCanonicalError(Codes.Code.CANCELLED));
      rpcException.initCause(ex);

      // An interruption occurred during execution. reset interrupt status.
      Thread.currentThread().interrupt();
      return rpcException;
    }

    RpcException rpcException = new RpcException(Status.createCanonicalError(Codes.Code.INTERNAL));
    rpcException.initCause(ex);
    return rpcException;
  }
}
