package com.google.cloud.datastore.core.util;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.common.base.Stopwatch;
import com.google.common.flogger.GoogleLogger;

import java.time.Duration;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

/**
 * A {@link DatastoreSupplier} that calculates its result with a current and/or a new
 * implementation, each given a boolean argument telling whether its result is the one used.
 *
 * <p>First, {@code useNewSupplier} decides whether the result of the current or of the new
 * function is returned or thrown.
 *
 * <p>Second, {@code compareSuppliers}, when set to {@code true}, runs both functions and compares
 * their values with {@code comparator} and their exceptions with {@code exceptionComparator}.
 *
 * <p>Third, when there is a disagreement in result and {@code compareSuppliers} is set to true, it
 * will call {@code onDifferenceHandler}.
 *
 * <p>Depending on the flags, the suppliers are run as follows:
 *
 * <ul>
 * <li>{@code useNewSupplier} false, {@code compareSuppliers} false: only the current supplier is
 * run and its result is used.
 * <li>{@code useNewSupplier} false, {@code compareSuppliers} true: both suppliers are run, the
 * results are compared and the current supplier result is used.
 * <li>{@code useNewSupplier} true, {@code compareSuppliers} false: only the new supplier is run and
 * its result is used.
 * <li>{@code useNewSupplier} true, {@code compareSuppliers} true: both suppliers are run, the
 * results are compared and the new supplier result is used.
 * </ul>
 *
 * <p>A common use will be as follows:
 *
 * <ol>
 * <li>Start with {@code useNewSupplier} is {@code false} and {@code compareSuppliers} is {@code
 * false} as default. In this case, only the old supplier is used.
 * <li>Change to {@code useNewSupplier} is {@code false} and {@code compareSuppliers} is {@code true}
 * to compare the old and new implementations.
 * <li>If there is no logged differences between the old and new implementations, change {@code
 * useNewSupplier} is {@code true} and {@code compareSuppliers} is {@code true} to make it use the
 * result of the new implementation while still comparing.
 * <li>Change to {@code useNewSupplier} is {@code true} and {@code compareSuppliers} is {@code
 * false} to use the new implementation.
 * </ol>
 *
 * <p>Moreover, this class contains {@code onTimingStats} that is executed with the measured timing
 * of the current and new suppliers (in that order) to facilitate logging and alerting.
 *
 * @param <T> the type of the supplied value
 */
@AutoValue
public abstract class ComparingSupplier<T> implements DatastoreSupplier<T> {
  /**
   * Shared logger used when a comparator throws; the logging in logOnDifferenceAtMostEvery creates
   * its own.
   */
  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

  /**
   * Inclusive list of modes in which to use the {@link ComparingSupplier}.
   */
  public enum Mode {
    /**
     * Only use the current implementation without logging nor testing the new implementation.
     */
    USE_CURRENT,

    /**
     * Uses the current implementation, but add a log to track difference with the new
     * implementation.
     */
    COMPARE,

    /**
     * Run both implementations, but return and throw based on the new implementation. Will log on
     * difference.
     */
    COMPARE_AND_USE_NEW,

    /**
     * Only use the new implementation.
     */
    USE_NEW,

    /**
     * Test that the old and new implementations yields the same result.
     *
     * <p>The result is based on the new implementation.
     *
     * <p>On difference in result or error between the two implementations, throws an exception.
     */
    TEST;
  }

  /**
   * Calls the suppliers and compares their results.
   *
   * <p>The order of evaluation is:
   *
   * <ol>
   * <li>Evaluate the current supplier if instructed to do so by {@code useNewSupplier} and {@code
   * compareSuppliers}
   * <li>Evaluate the new supplier if instructed to do so by {@code useNewSupplier} and {@code
   * compareSuppliers}
   * <li>If instructed to compare by {@code compareSuppliers}, calls the {@code onDifferenceHandler}
   * if the results are not equals, based on the {@code comparator} and {@code exceptionComparator}.
   * <li>If both suppliers ran, call {@code onTimingStats} with the duration of the current and new
   * supplier in that order.
   * <li>Return or throw the result of the suppliers based on {@code useNewSupplier} and
   * {@code compareSuppliers}. If instructed to {@code useNewSupplier}, and the two new and current
   * suppliers disagree, only the new supplier value or exception is returned/thrown.
   * </ol>
   *
   * @throws DatastoreException the exception of the supplier whose result is used, or one thrown by
   *        {@code onDifferenceHandler} or {@code onTimingStats}
   * @see #getUnchecked()
   */
  @Override
  public T get() throws DatastoreException {
    // All results start null; a null value with a null exception is also a valid supplier result,
    // so the durations, not the values, show which supplier ran.
    T currentValue = null;
    DatastoreException currentException = null;
    Duration currentDuration = null;
    T newValue = null;
    DatastoreException newDatastoreException = null;
    RuntimeException newRuntimeException = null;
    Duration newDuration = null;

    // The current supplier runs unless only the new one is used; it is told its result is used
    // exactly when useNewSupplier is false.
    if (!useNewSupplier() || compareSuppliers()) {
      Stopwatch stopwatch = Stopwatch.createStarted();
      try {
        // Only DatastoreException is caught here; a RuntimeException from the current supplier
        // leaves get() at once, before the new supplier runs or any handler is called.
        currentValue = currentSupplier().apply(!useNewSupplier());
      } catch (DatastoreException e) {
        currentException = e;
      } finally {
        // Set in finally so the timing is recorded whether the supplier returned or threw.
        currentDuration = stopwatch.elapsed();
      }
    }

    if (useNewSupplier() || compareSuppliers()) {
      Stopwatch stopwatch = Stopwatch.createStarted();
      try {
        // Unlike the current supplier, runtime exceptions are captured too, so a failing new
        // implementation cannot skip the comparison or the current result.
        newValue = newSupplier().apply(useNewSupplier());
      } catch (DatastoreException e) {
        newDatastoreException = e;
      } catch (RuntimeException e) {
        newRuntimeException = e;
      } finally {
        newDuration = stopwatch.elapsed();
      }
    }

    if (compareSuppliers()) {
      // A runtime exception skips the comparators, since exceptionComparator only takes
      // DatastoreException.
      if (newRuntimeException != null) {
        // A runtime exception from the new supplier is always reported as a difference.
        onDifferenceHandler().handle(currentValue, currentException, newValue, newRuntimeException);
      } else if (!resultsAreEquals(currentValue, currentException, newValue, newDatastoreException)
      ) {
        onDifferenceHandler().handle(currentValue, currentException, newValue, newDatastoreException
        );
      }
    }

    // Both durations are set only when both suppliers ran, which means compareSuppliers was true.
    if (currentDuration != null && newDuration != null) {
      // Runs after the difference handler, so if that handler throws, no timing is reported.
      onTimingStats().accept(currentDuration, newDuration);
    }

    // The current result is dropped here even when it succeeded; only the new outcome is returned
    // or thrown.
    if (useNewSupplier()) {
      // Given typical practice, the runtime exception is most likely a bug in the code.
      // Ensure that is always thrown.
      if (newRuntimeException != null) {
        throw newRuntimeException;
      } else if (newDatastoreException != null) {
        throw newDatastoreException;
      } else {
        return newValue;
      }
    } else if (currentException != null) {
      // When the current result is used, any new-supplier exception, runtime ones included, is
      // ignored unless a handler rethrows it.
      throw currentException;
    } else {
      return currentValue;
    }
  }

  /**
   * Like {@link #get()} but wraps {@link DatastoreException} in {@link RuntimeException}.
   */
  public T getUnchecked() {
    try {
      return get();
    } catch (DatastoreException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Both comparators are always called, and an exception from either counts as a difference, not
   * an error.
   */
  private boolean resultsAreEquals(
      @Nullable T currentValue,
      @Nullable DatastoreException currentException,
      @Nullable T newValue,
      @Nullable DatastoreException newException) {
    try {
      boolean valuesEqual = comparator().test(currentValue, newValue);
      boolean exceptionsEqual = exceptionComparator().test(currentException, newException);
      return valuesEqual && exceptionsEqual;
    } catch (Exception e) {
      // Rate-limited to once per ten minutes so a failing comparator on a busy path cannot flood
      // the log.
      logger.atSevere()
          .atMostEvery(10, TimeUnit.MINUTES)
          .withCause(e)
          .log("The ComparingSupplier comparator throws an unexpected exception.");
      return false;
    }
  }

  // abstract getters for members of object

  abstract DatastoreFunction<Boolean, T> currentSupplier();

  abstract DatastoreFunction<Boolean, T> newSupplier();

  /**
   * When {@code true} use the result of the {@code newSupplier}, else return {@code
   * currentSupplier} while ignoring the exception and results of the {@code newSupplier}.
   */
  abstract boolean useNewSupplier();

  /**
   * When {@code true} run both the {@code currentSupplier} and the {@code newSupplier} and compare
   * their results.
   */
  abstract boolean compareSuppliers();

  abstract BiPredicate<T, T> comparator();

  abstract BiPredicate<DatastoreException, DatastoreException> exceptionComparator();

  /**
   * An internal callback that is executed when {@code compareSuppliers} is set and there is a
   * difference between the current and new implementation.
   *
   * <p>If this function throws an exception and {@code useNewSupplier} is set, the result of the
   * {@code newSupplier} will be lost.
   */
  abstract DifferenceHandler<T> onDifferenceHandler();

  /**
   * A callback that is executed with the timing stats as follows: {@code onTimingStats.accept(
   * currentDuration, newDuration)}. It is only called when both suppliers were run.
   *
   * <p>In particular, it does not log nor compare, unless set by the caller.
   *
   * <p>The argument timings are based on calling the {@code get} and is counted based on the time
   * it takes for the {@code currentSupplier} or {@code newSupplier} to return or throw an
   * exception.
   */
  abstract TimingStatsConsumer onTimingStats();

  @AutoValue.Builder
  public abstract static class Builder<T> {
    /**
     * The current {@link DatastoreSupplier} that executes the existing datastore implementation.
     */
    public Builder<T> currentSupplier(DatastoreSupplier<T> currentSupplier) {
      // Adapts a plain supplier by ignoring the flag that says whether its result is used.
      return currentSupplier(useThisSupplier -> currentSupplier.get());
    }

    public abstract Builder<T> currentSupplier(DatastoreFunction<Boolean, T> currentSupplier);

    /**
     * The new {@link DatastoreSupplier} that executes the intended datastore implementation.
     */
    public Builder<T> newSupplier(DatastoreSupplier<T> newSupplier) {
      return newSupplier(useThisSupplier -> newSupplier.get());
    }

    public abstract Builder<T> newSupplier(DatastoreFunction<Boolean, T> newSupplier);

    /**
     * When {@code true} use the result of the {@code newSupplier}, else return {@code
     * currentSupplier} while ignoring the exception and results of the {@code newSupplier}.
     */
    public abstract Builder<T> useNewSupplier(boolean useNewSupplier);

    /**
     * When {@code true} compares the results of the {@code currentSupplier} with the {@code
     * newSupplier} using {@link #comparator} for the values and {@link #exceptionComparator} for
     * the exceptions. If the exceptions or values differ, calls the {@code onDifferenceHandler}.
     */
    public abstract Builder<T> compareSuppliers(boolean compareSuppliers);

    /**
     * Utility method to do action based on one of the predetermine modes. See {@link Mode}.
     */
    public Builder<T> mode(Mode mode) {
      // A null mode throws NullPointerException from the switch. Each branch sets both flags, so
      // mode overrides earlier useNewSupplier or compareSuppliers calls, and they override it in
      // turn.
      switch (mode) {
        case USE_CURRENT:
          useNewSupplier(false);
          compareSuppliers(false);
          break;
        case COMPARE:
          useNewSupplier(false);
          compareSuppliers(true);
          break;
        case COMPARE_AND_USE_NEW:
          useNewSupplier(true);
          compareSuppliers(true);
          break;
        case USE_NEW:
          useNewSupplier(true);
          compareSuppliers(false);
          break;
        case TEST:
          useNewSupplier(true);
          compareSuppliers(true);
          // TEST is COMPARE_AND_USE_NEW plus a throwing handler chained after the existing ones,
          // so any difference makes get() throw instead of returning the new result.
          throwOnDifference("unexpected difference");
          break;
      }
      return this;
    }

    /**
     * A binary operator that takes a T and compares with another T and return {@code true} if and
     * only if the two object are considered equal.
     *
     * <p>If the result is {@code false}, the {@link #onDifferenceHandler} is called for the given
     * value and exceptions.
     *
     * <p>By default, it takes the argument and compares it with {@link Objects#equals}.
     */
    public abstract Builder<T> comparator(BiPredicate<T, T> comparator);

    /**
     * A binary operator that takes a DatastoreException and compares with another
     * DatastoreException and return {@code true} if and only if the two object are considered
     * equal.
     *
     * <p>If the result is {@code false}, the {@link #onDifferenceHandler} is called for the given
     * value and exceptions.
     *
     * <p>By default, it takes the argument and compares it with a custom method that compare their
     * error code and messages.
     */
    public abstract Builder<T> exceptionComparator(
        BiPredicate<DatastoreException, DatastoreException> exceptionComparator);

    /**
     * When called with {@code lambda (value, exception, newValue, newException) -> { ...}},
     * executes the arguments when the results {@code currentSupplier} and {@code newSupplier}
     * differs or one of them throws an error and the other doesn't.
     *
     * <p>For example, throws a {@link DatastoreException} when there is a difference. Besides
     * throwing exceptions, other common action includes logging the results and/or increasing a
     * monitoring counter.
     *
     * <p>The given handler runs after any handler registered before.
     *
     * @param onDifference a {@link DifferenceHandler} that takes the results and exception (of the
     *        current and then new supplier) when the results, nor their exception, don't match and
     *        does some action based on it.
     */
    public Builder<T> onDifference(DifferenceHandler<T> onDifference) {
      // Captures the current handler now; handlers registered later are chained after this one,
      // and the first to throw stops the rest.
      DifferenceHandler<T> existing = onDifferenceHandler();
      return onDifferenceHandler((v, e, ov, oe) -> {
        existing.handle(v, e, ov, oe);
        onDifference.handle(v, e, ov, oe);
      });
    }

    /**
     * Logs on difference reported by {@link #onDifference}.
     *
     * <p>Logs at most once every {@code n} {@code unit} with a {@link GoogleLogger#atWarning}. The
     * new supplier exception is attached as cause only when the current supplier threw none.
     */
    public Builder<T> logOnDifferenceAtMostEvery(String description, int n, TimeUnit unit) {
      return onDifference((v, e, ov, oe) -> {
        GoogleLogger.forEnclosingClass().atWarning()
            .atMostEvery(n, unit)
            .withCause(e == null ? oe : null)
            .log(makeMessage(description, v, e, ov, oe));
      });
    }

    /**
     * Throws {@link ComparisonDifferenceException} on difference with an added description of the
     * difference.
     */
    public Builder<T> throwOnDifference(String description) {
      return onDifference((v, e, ov, oe) -> {
        throw new ComparisonDifferenceException(description, v, e, ov, oe);
      });
    }

    protected abstract DifferenceHandler<T> onDifferenceHandler();

    /**
     * Sets the given function as the new {@code onDifferenceHandler}, discarding any prior
     * {@code onDifferenceHandler}.
     */
    protected abstract Builder<T> onDifferenceHandler(
        DifferenceHandler<T> onDifferenceHandler);

    public abstract Builder<T> onTimingStats(TimingStatsConsumer onTimingStats);

    public abstract ComparingSupplier<T> build();

    public T get() throws DatastoreException {
      // Builds a new instance on every call; the builder can be reused and later changes affect
      // later calls.
      return build().get();
    }

    public T getUnchecked() {
      return build().getUnchecked();
    }
  }

  /**
   * Defaults match Mode.USE_CURRENT, with equals-based comparison and no-op handlers, so only the
   * two suppliers must still be set.
   */
  public static <T> Builder<T> builder() {
    return new AutoValue_ComparingSupplier.Builder<T>()
        .useNewSupplier(false)
        .compareSuppliers(false)
        .comparator(Objects::equals)
        .exceptionComparator(DatastoreException::sameErrorAndMessage)
        .onDifferenceHandler((v, e, ov, oe) -> {
        })
        .onTimingStats((c, n) -> {
        });
  }

  /**
   * A handler that takes the results and exception (of the current and then new supplier) when the
   * results, nor their exception, don't match and does some action based on it.
   */
  @FunctionalInterface
  public interface DifferenceHandler<T> {
    /**
     * The current and {@code newValue} may be {@code null} depending on the result of the
     * function, for example when the corresponding supplier threw an exception.
     *
     * <p>It may also thrown an exception by itself.
     */
    void handle(
        @Nullable T currentValue,
        @Nullable DatastoreException currentException,
        @Nullable T newValue,
        @Nullable Exception newException)
        throws DatastoreException;
  }

  /**
   * Callback to execute on the timing stats of the {@link ComparingSupplier}.
   */
  @FunctionalInterface
  public interface TimingStatsConsumer {
    /**
     * Given the timing stats of the current and new implementation, execute some action, such as
     * logging.
     */
    void accept(Duration currentDuration, Duration newDuration) throws DatastoreException;
  }

  /**
   * Any of the four results may be null; String.format prints those as "null".
   */
  private static <T> String makeMessage(String description,
      T currentValue,
      DatastoreException currentException,
      T newValue,
      Exception newException) {
    return String.format("%s current: %s (err: %s), new: %s (err: %s)",
        description,
        currentValue,
        currentException,
        newValue,
        newException);
  }

  /**
   * Exception thrown when the current and new implementation of the ComparingSupplier differs.
   */
  public static class ComparisonDifferenceException extends DatastoreException {
    private final @Nullable DatastoreException currentException;
    private final @Nullable Exception newException;

    public ComparisonDifferenceException(
        String message,
        @Nullable Object currentValue,
        @Nullable DatastoreException currentException,
        @Nullable Object newValue,
        @Nullable Exception newException) {
      // Error code is always INTERNAL_ERROR and the cause is the new exception, which is null when
      // the new supplier did not throw.
      super(ComparingSupplier.makeMessage(message,
          currentValue,
          currentException,
          newValue,
          newException), DatastoreV3Pb.Error.ErrorCode.INTERNAL_ERROR, newException);
      this.currentException = currentException;
      this.newException = newException;
    }

    public @Nullable DatastoreException currentException() {
      return currentException;
    }

    public @Nullable Exception newException() {
      return newException;
    }
  }
}
