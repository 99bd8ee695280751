/*
 * Stores the eight properties read by ComparingSupplier.get, including the two functions, the
 * flags that choose which of them run and whose result is used, the two comparators, and the two
 * callbacks. The nested Builder collects these properties one setter at a time, rejecting null
 * references as they are set. Its build method checks that all eight were given before it calls
 * the private constructor. ComparingSupplier.builder presets every property, so a builder obtained
 * there always passes that check.
 */
package com.google.cloud.datastore.core.util;

import com.google.cloud.datastore.core.exception.DatastoreException;

import java.util.function.BiPredicate;

import org.jspecify.nullness.Nullable;

final class AutoValue_ComparingSupplier<T> extends ComparingSupplier<T> {

  private final DatastoreFunction<Boolean, T> currentSupplier;
  private final DatastoreFunction<Boolean, T> newSupplier;
  /**
   * Together with compareSuppliers, this flag selects what get runs. For example, useNewSupplier
   * true with compareSuppliers false runs only newSupplier and returns its result, while true with
   * true runs both, compares them, and still returns the new result.
   */
  private final boolean useNewSupplier;
  private final boolean compareSuppliers;
  private final BiPredicate<T, T> comparator;
  private final BiPredicate<DatastoreException, DatastoreException> exceptionComparator;
  private final DifferenceHandler<T> onDifferenceHandler;
  private final TimingStatsConsumer onTimingStats;

  /**
   * The constructor does no null checks of its own. It is private and only reached from
   * Builder.build, after every property has been verified as set.
   */
  private AutoValue_ComparingSupplier(
      DatastoreFunction<Boolean, T> currentSupplier,
      DatastoreFunction<Boolean, T> newSupplier,
      boolean useNewSupplier,
      boolean compareSuppliers,
      BiPredicate<T, T> comparator,
      BiPredicate<DatastoreException, DatastoreException> exceptionComparator,
      DifferenceHandler<T> onDifferenceHandler,
      TimingStatsConsumer onTimingStats) {
    this.currentSupplier = currentSupplier;
    this.newSupplier = newSupplier;
    this.useNewSupplier = useNewSupplier;
    this.compareSuppliers = compareSuppliers;
    this.comparator = comparator;
    this.exceptionComparator = exceptionComparator;
    this.onDifferenceHandler = onDifferenceHandler;
    this.onTimingStats = onTimingStats;
  }

  @Override
  DatastoreFunction<Boolean, T> currentSupplier() {
    return currentSupplier;
  }

  @Override
  DatastoreFunction<Boolean, T> newSupplier() {
    return newSupplier;
  }

  @Override
  boolean useNewSupplier() {
    return useNewSupplier;
  }

  @Override
  boolean compareSuppliers() {
    return compareSuppliers;
  }

  @Override
  BiPredicate<T, T> comparator() {
    return comparator;
  }

  @Override
  BiPredicate<DatastoreException, DatastoreException> exceptionComparator() {
    return exceptionComparator;
  }

  @Override
  DifferenceHandler<T> onDifferenceHandler() {
    return onDifferenceHandler;
  }

  @Override
  TimingStatsConsumer onTimingStats() {
    return onTimingStats;
  }

  @Override
  public String toString() {
    return "ComparingSupplier{"
        + "currentSupplier=" + currentSupplier + ", "
        + "newSupplier=" + newSupplier + ", "
        + "useNewSupplier=" + useNewSupplier + ", "
        + "compareSuppliers=" + compareSuppliers + ", "
        + "comparator=" + comparator + ", "
        + "exceptionComparator=" + exceptionComparator + ", "
        + "onDifferenceHandler=" + onDifferenceHandler + ", "
        + "onTimingStats=" + onTimingStats
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ComparingSupplier) {
      ComparingSupplier<?> that = (ComparingSupplier<?>) o;
      // The function-valued fields are compared with their own equals. Lambdas do not override
      // equals, so for them this is reference identity, and two instances built from separate
      // lambdas are unequal even when their flags match.
      return this.currentSupplier.equals(that.currentSupplier())
          && this.newSupplier.equals(that.newSupplier())
          && this.useNewSupplier == that.useNewSupplier()
          && this.compareSuppliers == that.compareSuppliers()
          && this.comparator.equals(that.comparator())
          && this.exceptionComparator.equals(that.exceptionComparator())
          && this.onDifferenceHandler.equals(that.onDifferenceHandler())
          && this.onTimingStats.equals(that.onTimingStats());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= currentSupplier.hashCode();
    h$ *= 1000003;
    h$ ^= newSupplier.hashCode();
    h$ *= 1000003;
    // The booleans are hashed with 1231 and 1237, the same constants Boolean.hashCode uses for
    // true and false.
    h$ ^= useNewSupplier ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= compareSuppliers ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= comparator.hashCode();
    h$ *= 1000003;
    h$ ^= exceptionComparator.hashCode();
    h$ *= 1000003;
    h$ ^= onDifferenceHandler.hashCode();
    h$ *= 1000003;
    h$ ^= onTimingStats.hashCode();
    return h$;
  }

  /**
   * Every field starts as null, meaning "not set". The two flags use boxed Boolean so that build
   * can tell an unset flag apart from an explicit false.
   */
  static final class Builder<T> extends ComparingSupplier.Builder<T> {
    private DatastoreFunction<Boolean, T> currentSupplier;
    private DatastoreFunction<Boolean, T> newSupplier;
    private Boolean useNewSupplier;
    private Boolean compareSuppliers;
    private BiPredicate<T, T> comparator;
    private BiPredicate<DatastoreException, DatastoreException> exceptionComparator;
    private DifferenceHandler<T> onDifferenceHandler;
    private TimingStatsConsumer onTimingStats;
    /**
     * A null argument fails here at once, rather than later in build. The setter returns this so
     * that calls can be chained.
     */
    @Override
    public ComparingSupplier.Builder<T> currentSupplier(
        DatastoreFunction<Boolean, T> currentSupplier) {
      if (currentSupplier == null) {
        throw new NullPointerException("Null currentSupplier");
      }
      this.currentSupplier = currentSupplier;
      return this;
    }

    @Override
    public ComparingSupplier.Builder<T> newSupplier(DatastoreFunction<Boolean, T> newSupplier) {
      if (newSupplier == null) {
        throw new NullPointerException("Null newSupplier");
      }
      this.newSupplier = newSupplier;
      return this;
    }

    @Override
    public ComparingSupplier.Builder<T> useNewSupplier(boolean useNewSupplier) {
      this.useNewSupplier = useNewSupplier;
      return this;
    }

    @Override
    public ComparingSupplier.Builder<T> compareSuppliers(boolean compareSuppliers) {
      this.compareSuppliers = compareSuppliers;
      return this;
    }

    @Override
    public ComparingSupplier.Builder<T> comparator(BiPredicate<T, T> comparator) {
      if (comparator == null) {
        throw new NullPointerException("Null comparator");
      }
      this.comparator = comparator;
      return this;
    }

    @Override
    public ComparingSupplier.Builder<T> exceptionComparator(
        BiPredicate<DatastoreException, DatastoreException> exceptionComparator) {
      if (exceptionComparator == null) {
        throw new NullPointerException("Null exceptionComparator");
      }
      this.exceptionComparator = exceptionComparator;
      return this;
    }

    /**
     * This setter replaces the stored handler outright. ComparingSupplier.Builder.onDifference
     * reads the current handler first, then stores a lambda that calls that old handler followed
     * by the added one. That is how several handlers come to run in registration order.
     */
    @Override
    protected ComparingSupplier.Builder<T> onDifferenceHandler(
        DifferenceHandler<T> onDifferenceHandler) {
      if (onDifferenceHandler == null) {
        throw new NullPointerException("Null onDifferenceHandler");
      }
      this.onDifferenceHandler = onDifferenceHandler;
      return this;
    }

    /**
     * The getter throws if no handler has been set yet. onDifference therefore needs a handler
     * already in place, which builder supplies as a no-op. On a freshly constructed Builder,
     * calling onDifference fails with IllegalStateException.
     */
    @Override
    protected DifferenceHandler<T> onDifferenceHandler() {
      if (onDifferenceHandler == null) {
        throw new IllegalStateException("Property \"onDifferenceHandler\" has not been set");
      }
      return onDifferenceHandler;
    }

    @Override
    public ComparingSupplier.Builder<T> onTimingStats(TimingStatsConsumer onTimingStats) {
      if (onTimingStats == null) {
        throw new NullPointerException("Null onTimingStats");
      }
      this.onTimingStats = onTimingStats;
      return this;
    }

    @Override
    public ComparingSupplier<T> build() {
      // The two flags count as missing only when null. A false value set by useNewSupplier(false)
      // or by mode(USE_CURRENT) satisfies the check.
      if (currentSupplier == null
          || newSupplier == null
          || useNewSupplier == null
          || compareSuppliers == null
          || comparator == null
          || exceptionComparator == null
          || onDifferenceHandler == null
          || onTimingStats == null) {
        // Each missing name is appended with a leading space, in declaration order. For example,
        // if only useNewSupplier and comparator are unset, the message reads "Missing required
        // properties: useNewSupplier comparator".
        StringBuilder missing = new StringBuilder();
        if (currentSupplier == null) {
          missing.append(" currentSupplier");
        }
        if (newSupplier == null) {
          missing.append(" newSupplier");
        }
        if (useNewSupplier == null) {
          missing.append(" useNewSupplier");
        }
        if (compareSuppliers == null) {
          missing.append(" compareSuppliers");
        }
        if (comparator == null) {
          missing.append(" comparator");
        }
        if (exceptionComparator == null) {
          missing.append(" exceptionComparator");
        }
        if (onDifferenceHandler == null) {
          missing.append(" onDifferenceHandler");
        }
        if (onTimingStats == null) {
          missing.append(" onTimingStats");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The Boolean fields unbox into the constructor's boolean parameters. This cannot fail,
      // because the check above has ruled out null.
      return new AutoValue_ComparingSupplier<>(
          currentSupplier,
          newSupplier,
          useNewSupplier,
          compareSuppliers,
          comparator,
          exceptionComparator,
          onDifferenceHandler,
          onTimingStats);
    }
  }

}
