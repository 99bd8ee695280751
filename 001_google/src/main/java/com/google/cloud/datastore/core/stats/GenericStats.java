package com.google.cloud.datastore.core.stats;

import com.google.auto.value.AutoValue;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Ascii;
import com.google.common.base.MoreObjects;
import com.google.common.base.Pair;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.flogger.GoogleLogger;
import com.google.common.flogger.StackSize;
import com.google.common.math.LongMath;
import com.google.common.time.Durations;

import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * Container class enabling the collection, combination, and presentation of a set of {@link
 * RawStat} family instances.
 *
 * <p>Each stat belongs to a category, which is identified by an enum value of a registered enum
 * type. Categories annotated with {@link Pii} are left out of {@link #toString()}.
 *
 * <p>This class is thread-compatible, though the RawStat primitives it holds are thread-safe.
 */
public abstract class GenericStats {
  /**
   * A {@link CategoryTypeMismatchReporter} reports a category whose value had a type incompatible
   * with the type expected for that category.
   */
  public interface CategoryTypeMismatchReporter {
    /**
     * Called with the offending category.
     * @param category The category we encountered that was not valid for its data.
     */
    void report(Enum<?> category);

    /**
     * A NOP {@link CategoryTypeMismatchReporter}.
     */
    CategoryTypeMismatchReporter NOP = category -> {};
  }

  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();
  protected final CategoryTypeMismatchReporter mismatchReporter;
  private final Map<Class<?>, Stats<?, ?>> statsByEnum = new HashMap<Class<?>, Stats<?, ?>>();

  protected GenericStats(CategoryTypeMismatchReporter mismatchReporter) {
    this.mismatchReporter = Preconditions.checkNotNull(mismatchReporter);
  }

  /**
   * A timer for a section recorded by a {@link TimelineStat}.
   */
  public static interface TimelineStatsAutoCloseable extends AutoCloseable {
    /**
     * Stops the clock.
     */
    @Override
    void close();

    /**
     * Stops the clock and returns the measured time; a later {@link #close()} records this
     * measurement.
     *
     * @return a {@link Duration} describing the amount of time the timer has been running.
     */
    Duration duration();
  }

  /**
   * A {@link RawStat} that sums the values accumulated into it, saturating at the long bounds.
   */
  public class SummingStat extends RawStat {
    @GuardedBy("this") long value;
    @GuardedBy("this") boolean set = false;

    SummingStat(Enum<?> category) {
      super(category);
    }

    @CheckReturnValue
    public synchronized long get() {
      return value;
    }

    public synchronized void accumulate(long add) {
      // Saturating add, so Long.MAX_VALUE plus 1 stays Long.MAX_VALUE instead of wrapping
      // negative.
      value = LongMath.saturatedAdd(value, add);
      set = true;
    }

    @Override
    protected synchronized @Nullable Object raw() {
      // set distinguishes never-accumulated from a sum of zero. accumulate(0) makes raw() return
      // 0L, so the stat is printed.
      return set ? Long.valueOf(value) : null;
    }

    @Override
    protected void combine(Object newValue) {
      // Null means the other stat was never set and is ignored. Non-Long values are only reported.
      if (newValue instanceof Long) {
        accumulate((Long) newValue);
      } else if (newValue != null) {
        reportTypeMismatch(category, newValue, Long.class);
      }
    }
  }

  protected final Function<Enum<?>, SummingStat> summingBuilder = c -> new SummingStat(c);

  /**
   * Represents an entry in a timeline, which is an offset and a duration. The offset is the start
   * time reported by the timing source, and the duration is the amount of time the timer ran for.
   */
  @AutoValue
  public abstract static class TimelineEntry {
    public abstract Duration offset();
    public abstract Duration duration();

    public static TimelineEntry create(Duration offset, Duration duration) {
      return new AutoValue_GenericStats_TimelineEntry(offset, duration);
    }

    @Override
    public final String toString() {
      // The default-locale NumberFormat adds grouping, so 1234567 micros prints as "1,234,567us"
      // in a US locale.
      NumberFormat formatter = NumberFormat.getInstance();
      return MoreObjects.toStringHelper("TimelineEntry")
          .add("offset", formatter.format(Durations.toMicros(offset())) + "us")
          .add("duration", formatter.format(Durations.toMicros(duration())) + "us")
          .toString();
    }
  }

  /**
   * A {@link RawStat} that registers, and keeps track of, a stat's <i>timeline</i>, or, the times
   * (offsets), and durations when that stat executed.
   */
  public class TimelineStat extends RawStat {
    private final Function<Enum<?>, Supplier<TimelineEntry>> timing;

    @GuardedBy("this")
    Duration duration = Duration.ZERO;

    @Nullable
    @GuardedBy("this")
    List<TimelineEntry> values;

    TimelineStat(Function<Enum<?>, Supplier<TimelineEntry>> timing, Enum<?> category) {
      super(category);
      this.timing = Preconditions.checkNotNull(timing);
    }

    /**
     * @return the total duration this stat used.
     */
    @CheckReturnValue
    public synchronized Duration totalDuration() {
      return this.duration;
    }

    /**
     * @return the timeline for this stat instance.
     */
    @CheckReturnValue
    public synchronized List<TimelineEntry> timeline() {
      return ((values != null) ? copy() : ImmutableList.<TimelineEntry>of());
    }

    /**
     * Returns an {@link AutoCloseable} that emits a duration value when closed. Usage pattern:
     *
     * <pre>{@code
     * try (AutoCloseable t = durationStat.enter()) {
     *   // timed work
     * }
     * }</pre>
     *
     * Or, certain records only:
     *
     * <pre>{@code
     * AutoCloseable t = durationStat.enter();
     * if (condition) {
     *   t.close();
     * }
     * }</pre>
     */
    @CheckReturnValue
    public TimelineStatsAutoCloseable enter() {
      // The offset is read here, when enter() is called, not when the timed section later ends.
      final Supplier<TimelineEntry> closer = this.timing.apply(this.category);
      return new TimelineStatsAutoCloseable() {
        @Nullable TimelineEntry timelineEntry = null;

        @Override
        public void close() {
          // If duration() was called first, close records that same measurement. Otherwise it
          // takes a fresh reading now. Each close records one entry.
          if (timelineEntry != null) {
            accumulate(timelineEntry);
          } else {
            accumulate(closer.get());
          }
        }

        @Override
        public Duration duration() {
          // Reading the duration stops the measurement here. A later close() records this entry,
          // not a newer one.
          timelineEntry = closer.get();
          return timelineEntry.duration();
        }
      };
    }

    /**
     * Adds a new timeline to the stat.
     *
     * @param timeline a non-{@code null} timeline instance.
     */
    public synchronized void accumulate(TimelineEntry timeline) {
      // The total is the sum of all entry durations. Overlapping sections are each counted in
      // full.
      this.duration = this.duration.plus(timeline.duration());
      if (values == null) {
        values = new ArrayList<TimelineEntry>();
      }
      values.add(timeline);
    }

    @Override
    protected synchronized @Nullable Object raw() {
      return (values != null ? copy() : null);
    }

    @GuardedBy("this")
    private ImmutableList<TimelineEntry> copy() {
      return ImmutableList.copyOf(values);
    }

    @SuppressWarnings("unchecked") // Cautiously respecting the instanceof safety here
    @Override
    protected synchronized void combine(Object newValue) {
      if (newValue instanceof List) {
        List<Object> newValues = (List<Object>) newValue;
        for (Object value : newValues) {
          if (value instanceof TimelineEntry) {
            accumulate((TimelineEntry) value);
          } else {
            // Each bad element is reported on its own, and the good elements are still
            // accumulated.
            reportTypeMismatch(this.category, value, TimelineEntry.class);
          }
        }
      } else if (newValue != null) {
        reportTypeMismatch(this.category, newValue, List.class);
      }
    }
  }

  /**
   * Returns a builder for {@link TimelineStat}s that use the given timing function.
   *
   * @param timing the timing function used for sections registered with the timeline function.
   * @return a stat builder function.
   *
   * @see #simpleTiming(Supplier)
   */
  protected Function<Enum<?>, TimelineStat> durationBuilder(
      Function<Enum<?>, Supplier<TimelineEntry>> timing) {
    return c -> new TimelineStat(timing, c);
  }

  /**
   * Records a stat's offset (in nanoseconds, based on the provided timer) and computes
   * the duration between the offset and the termination event (in nanoseconds).
   *
   * @param nanoTimeSupplier returns the current time in nanoseconds. Must be monotonically
   *    increasing.
   * @return a new function suitable for use in creating nanosecond-accurate durations.
   */
  public static final Function<Enum<?>, Supplier<TimelineEntry>> simpleTiming(
      final Supplier<Long> nanoTimeSupplier) {
    return (Enum<?> category)-> {
      // For example, a clock reading of 1000 at enter() and 1500 at close gives offset 1000ns and
      // duration 500ns. The supplier must not go backwards, or the duration becomes negative.
      final Duration offset = Duration.ofNanos(nanoTimeSupplier.get());
      return () -> {
        final Duration duration = Duration.ofNanos(nanoTimeSupplier.get())
            .minus(offset);
        return TimelineEntry.create(offset, duration);
      };
    };
  }

  /**
   * {@link #simpleTiming(Supplier)} created with {@link System#nanoTime()}.
   */
  public static final Function<Enum<?>, Supplier<TimelineEntry>> SYSTEM_TIMING =
      simpleTiming(System::nanoTime);

  /**
   * A {@link RawStat} that holds a single value of arbitrary type, replaced on each update.
   */
  public class LabelStat extends RawStat {

    @Nullable @GuardedBy("this") Object value;

    LabelStat(Enum<?> category) {
      super(category);
    }

    /**
     * Sets the stat to a new value, replacing any previous one.
     *
     * @param value The new value.
     */
    public synchronized void set(Object value) {
      this.value = value;
    }

    /**
     * Convenience method for {@link #set(Object)}.
     *
     * @param value The new value.
     */
    public void set(long value) {
      set(Long.valueOf(value));
    }

    /**
     * Gets the value for the stat, if available.
     *
     * @param clazz The type token for the value. If the stat is present but not of this type token,
     *     an error will be logged, and {@code null} will be returned.
     * @return The value, if it exists and is of the correct type. Else, {@code null}.
     */
    @CheckReturnValue
    public @Nullable <T> T getIfPresent(Class<T> clazz) {
      return get(null, clazz);
    }

    /**
     * Gets the value for the stat as an immutable list, if available.
     *
     * @param clazz The type token for each value. If the stat is present but not of the correct
     *     type, an error will be logged, and an empty list will be returned.
     * @return The value, if it exists and is of the correct type. Else, an empty list.
     */
    @CheckReturnValue
    public @Nullable <T> ImmutableList<T> getListIfPresent(Class<T> clazz) {
      List<?> value = getIfPresent(List.class);
      if (value == null) {
        return ImmutableList.of();
      }

      ImmutableList.Builder<T> builder = ImmutableList.<T>builder();
      for (Object o : value) {
        if (clazz.isInstance(o)) {
          builder.add(clazz.cast(o));
        } else {
          reportTypeMismatch(this.category, o, clazz);
          // One element of the wrong type discards the whole list, not just that element.
          return ImmutableList.of();
        }
      }

      return builder.build();
    }

    /**
     * Gets the value for the stat, if available.
     *
     * @param defaultValue The value that we might get. If it's a different type, an error will be
     *     logged, and this value returned.
     * @return The value, if it exists and is of the correct type. Else, {@code defaultValue}.
     */
    @CheckReturnValue
    @SuppressWarnings("unchecked")
    public <T> T get(T defaultValue) {
      // defaultValue must be non-null. Its runtime class is the type token, so a Long default only
      // matches a stored Long.
      return get(defaultValue, (Class<T>) defaultValue.getClass());
    }

    //Longs are super common, and auto-unboxing if you're not careful is so easy...
    /**
     * Convenience method for {@link #get(Object)}: unboxes to return a primitive long.
     *
     * @return The value if it exists; else 0.
     */
    @CheckReturnValue
    public long get() {
      // This returns 0 both when unset and when the stored value is not a Long; the second case is
      // also reported.
      return get(Long.valueOf(0)).longValue();
    }

    private synchronized <T> T get(T defaultValue, Class<T> clazz) {
      if (value == null) {
        return defaultValue;
      } else if (clazz.isInstance(value)) {
        return clazz.cast(value);
      } else {
        reportTypeMismatch(this.category, value, clazz);
        return defaultValue;
      }
    }

    @Override
    protected synchronized @Nullable Object raw() {
      return value;
    }

    @Override
    protected void combine(Object other) {
      set(other);
    }
  }

  /**
   * Returns a new {@link LabelStat} for the declared category.
   *
   * @see LabelStat
   */
  protected final Function<Enum<?>, LabelStat> labelBuilder = c -> new LabelStat(c);

  /**
   * Maintains a running max for a long stat.
   * Updates that are not larger than the current max are discarded.
   *
   * On merging, uses the max of maxes.
   */
  public class MaxStat extends RawStat {
    @Nullable @GuardedBy("this") Long value;

    MaxStat(Enum<?> category) {
      super(category);
    }

    public synchronized void set(long otherValue) {
      // Equal values do not replace the stored one. A null current value accepts anything.
      if (value == null || otherValue > value) {
        this.value = Long.valueOf(otherValue);
      }
    }

    /**
     * After unset() the next set() is accepted whatever its value.
     */
    public synchronized void unset() {
      value = null;
    }

    @CheckReturnValue
    public synchronized @Nullable Long get() {
      return value;
    }

    @Override
    protected synchronized void combine(Object value) {
      if (value instanceof Long) {
        set(((Long) value).longValue());
      } else if (value != null) {
        reportTypeMismatch(category, value, Long.class);
      }
    }

    @Override
    protected synchronized @Nullable Object raw() {
      return value;
    }
  }

  protected final Function<Enum<?>, MaxStat> maxBuilder = c -> new MaxStat(c);

  /**
   * A stat that keeps track of multiple values.
   *
   * <p>When values are merged, the lists are concatenated. If a monotonically increasing value
   * per add is desired, prefer using {@link SummingStat}.
   */
  public class MultiStat extends RawStat {
    @GuardedBy("this") List<Object> values;

    private MultiStat(Enum<?> category) {
      super(category);
    }

    public synchronized void add(Object value) {
      if (values == null) {
        values = new ArrayList<Object>();
      }
      values.add(value);
    }

    public synchronized void addAll(Collection<?> newValues) {
      if (values == null) {
        values = new ArrayList<Object>();
      }
      values.addAll(newValues);
    }

    @SuppressWarnings("unchecked")
    @CheckReturnValue
    public synchronized <T> ImmutableList<T> asList(Class<T> clazz) {
      return ImmutableList.<T>copyOf((List<T>) get(clazz));
    }

    @SuppressWarnings("unchecked")
    @CheckReturnValue
    public synchronized <T> ImmutableSet<T> asSet(Class<T> clazz) {
      // Duplicates collapse in the set, keeping first-seen order.
      return ImmutableSet.<T>copyOf((List<T>) get(clazz));
    }

    @GuardedBy("this")
    private <T> List<T> get(Class<T> clazz) {
      if (values == null) {
        return ImmutableList.of();
      }
      for (Object entry : values) {
        // A single entry of the wrong type makes the whole result empty.
        if (!clazz.isInstance(entry)) {
          reportTypeMismatch(this.category, entry, clazz);
          return ImmutableList.of();
        }
      }

      @SuppressWarnings("unchecked")
      List<T> result = (List<T>) values;
      return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected synchronized @Nullable Object raw() {
      return values != null ? ImmutableList.<Object>copyOf(values) : null;
    }

    @Override
    protected synchronized void combine(Object newValue) {
      if (newValue instanceof List) {
        if (values == null) {
          values = new ArrayList<Object>();
        }
        List<Object> newValues = (List<Object>) newValue;
        // Merging concatenates, so duplicate values from both sides are kept.
        values.addAll(newValues);
      } else if (newValue != null){
        reportTypeMismatch(category, newValue, List.class);
      }
    }
  }

  protected final Function<Enum<?>, MultiStat> multiBuilder = c -> new MultiStat(c);

  /** A trio of data structures to maintain sampled multi stats. */
  @AutoValue
  public abstract static class SampledMultiRawValues {
    public abstract ImmutableList<Object> values();
    public abstract int totalCount();
    public abstract int maxCount();

    public static SampledMultiRawValues create(
        ImmutableList<Object> values, int totalCount, int maxCount) {
      return new AutoValue_GenericStats_SampledMultiRawValues(values, totalCount, maxCount);
    }
  }

  /**
   * A {@link RawStat} that holds a sampled set of values reported. This enables to support a stream
   * of multi-value stats without causing memory issues. Only a limited number of values are
   * retained.
   *
   * <p>When values are merged, we randomly choose values from combined set accounting for weights
   * based on the total counts from each of the separate samplers.
   *
   * <p>If you want to record all values, use {@link MultiStat} instead.
   */
  public class SampledMultiStat extends RawStat {
    @GuardedBy("this") List<Object> values;
    @GuardedBy("this") private int totalCount = 0;
    @GuardedBy("this") private int maxCount;

    private SampledMultiStat(Enum<?> category) {
      super(category);
    }

    public synchronized void addReservoirSample(Object value, Random rand, int maxCount) {
      if (values == null) {
        values = new ArrayList<>();
        this.maxCount = maxCount;
      }
      // maxCount is fixed by the first call. Later calls with a different value are logged, and
      // the first value is still used.
      if (maxCount != this.maxCount) {
        reportMaxCountMismatch(category, maxCount, this.maxCount);
      }
      totalCount++;
      // The first maxCount values are all kept.
      if (values.size() < this.maxCount) {
        values.add(value);
        return;
      }
      // pos is in [0, totalCount). With maxCount 10, the 11th value replaces a slot with
      // probability 10/11, and the 20th value with 10/20. This keeps every value seen equally
      // likely to be in the sample.
      int pos = rand.nextInt(totalCount);
      if (pos < this.maxCount) {
        values.set(pos, value);
      }
    }

    public synchronized int totalCount() {
      return totalCount;
    }

    @SuppressWarnings("unchecked")
    @CheckReturnValue
    public synchronized <T> ImmutableList<T> asList(Class<T> clazz) {
      return ImmutableList.copyOf((List<T>) get(clazz));
    }

    @SuppressWarnings("unchecked")
    @CheckReturnValue
    public synchronized <T> ImmutableSet<T> asSet(Class<T> clazz) {
      return ImmutableSet.copyOf((List<T>) get(clazz));
    }

    @GuardedBy("this")
    private <T> List<T> get(Class<T> clazz) {
      if (values == null) {
        return ImmutableList.of();
      }
      for (Object entry : values) {
        if (!clazz.isInstance(entry)) {
          reportTypeMismatch(this.category, entry, clazz);
          return ImmutableList.of();
        }
      }

      @SuppressWarnings("unchecked")
      List<T> result = (List<T>) values;
      return result;
    }

    @Override
    protected synchronized @Nullable Object raw() {
      return values != null
          ? SampledMultiRawValues.create(ImmutableList.copyOf(values), totalCount, maxCount)
          : null;
    }

    @SuppressWarnings("unchecked") // Cautiously respecting the instanceof safety here
    @Override
    protected synchronized void combine(Object newValue) {
      if (newValue instanceof SampledMultiRawValues) {
        SampledMultiRawValues newRawValue = (SampledMultiRawValues) newValue;
        if (values == null) {
          // An empty target adopts the incoming sample, count and maxCount unchanged, with no
          // resampling.
          maxCount = newRawValue.maxCount();
          values = new ArrayList<>(newRawValue.values());
          totalCount = newRawValue.totalCount();
          return;
        }
        // A maxCount mismatch is logged only. The merge still goes ahead, keeping this stat's
        // maxCount.
        if (newRawValue.maxCount() != maxCount) {
          reportMaxCountMismatch(category, newRawValue.maxCount(), maxCount);
        }
        // This is a min-heap on score, so peek() is always the weakest kept sample and the first
        // to be evicted.
        PriorityQueue<Pair<Double, Object>> weightedValues =
            new PriorityQueue<Pair<Double, Object>>(Pair.compareByFirst());
        // raw() is re-entered under the lock this thread already holds. It snapshots the current
        // values before they are replaced below.
        addReservoirSamples(
            weightedValues, (SampledMultiRawValues) this.raw(), ThreadLocalRandom.current());
        addReservoirSamples(weightedValues, newRawValue, ThreadLocalRandom.current());
        totalCount += newRawValue.totalCount();
        // The merged sample comes out in heap order, not insertion order. It never holds more than
        // maxCount entries.
        values = weightedValues.stream().map(pair -> pair.second).collect(Collectors.toList());
      } else if (newValue != null) {
        reportTypeMismatch(category, newValue, SampledMultiRawValues.class);
      }
    }

    @VisibleForTesting
    void addReservoirSamples(
        PriorityQueue<Pair<Double, Object>> weightedValues,
        SampledMultiRawValues samples,
        Random random) {
      // A null sample set contributes nothing.
      if (samples == null) {
        return;
      }
      // Use weighted sampling where each weight is chosen based on the number of total values
      // represented by the sample. In other words, elements from a sampler with counter c get a
      // multiplier normalized by c.
      double weight = (double) samples.totalCount()
          / Math.min(samples.maxCount(), samples.totalCount());
      // The weight is totalCount / min(maxCount, totalCount). For example, totalCount 50 with
      // maxCount 10 gives weight 5 and a score of r^(1/5), which pushes scores toward 1. A sampler
      // with totalCount 4 and maxCount 10 gives weight 1, so its score is just r. Values from
      // samplers that stand for more inputs therefore tend to win.
      for (Object value : samples.values()) {
        // Offer a uniformly-random variable r raised to a power based on the weight. r acts as
        // a sort of score with higher values indicating greater importance. If r^(1/weight) is
        // higher than the lowest-scored element still in the heap then replace that element with
        // the sampled element.
        double randomValue = Math.pow(random.nextDouble(), 1.0 / weight);
        // The heap size is capped by the incoming sample's maxCount. When the two maxCounts
        // differ, the later call sets the cap.
        if (weightedValues.size() < samples.maxCount()) {
          weightedValues.add(Pair.of(randomValue, value));
        } else if (randomValue > weightedValues.peek().getFirst()) {
          weightedValues.poll();
          weightedValues.add(Pair.of(randomValue, value));
        }
      }
    }

    private void reportMaxCountMismatch(Enum<?> category, int maxCount, int expectedMaxCount) {
      // Throttled to one line per 30 seconds, with a small stack trace to locate the caller.
      logger.atSevere().atMostEvery(30, TimeUnit.SECONDS).withStackTrace(StackSize.SMALL).log(
          "incorrect max count %d in sampled multi stats category %s - expected %d.",
          maxCount, category, expectedMaxCount);
    }
  }

  protected final Function<Enum<?>, SampledMultiStat> sampledMultiBuilder =
      c -> new SampledMultiStat(c);


  /**
   * A stat that keeps track of multiple values, each of which has an associated key. (ie, multi-map
   * semantics.) If you only want the last value for each key, use {@link KeyedStat}.
   *
   * <p>When two {@link KeyedMultiStat}s are merged, values keyed on the same key are concatenated.
   */
  public class KeyedMultiStat extends RawStat {
    @GuardedBy("this") LinkedListMultimap<Object, Object> pairs;

    private KeyedMultiStat(Enum<?> category) {
      super(category);
    }

    /**
     * Adds the key and value to the stat.
     */
    public synchronized void add(Object key, Object value) {
      if (pairs == null) {
        pairs = LinkedListMultimap.create();
      }
      pairs.put(key, value);
    }

    public synchronized <V> void addAll(Object key, Iterable<V> values) {
      if (pairs == null) {
        pairs = LinkedListMultimap.create();
      }
      pairs.putAll(key, values);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    @CheckReturnValue
    public synchronized <V> ImmutableList<V> get(Object key, Class<V> valueClass) {
      if (pairs == null) {
        return ImmutableList.of();
      }

      List<Object> values = pairs.get(key);
      ImmutableList.Builder<V> builder = ImmutableList.builderWithExpectedSize(values.size());
      for (Object value : values) {
        // One bad value makes the result for this key empty.
        if (!valueClass.isInstance(value)) {
          reportTypeMismatch(this.category, value, valueClass);
          return ImmutableList.of();
        }
        builder.add(valueClass.cast(value));
      }
      return builder.build();
    }

    @SuppressWarnings("unchecked")
    @CheckReturnValue
    public synchronized <K, V> ImmutableMultimap<K, V> asMap(Class<K> keyClazz, Class<V> valueClazz) {
      if (pairs == null) {
        return ImmutableMultimap.of();
      }
      ImmutableMultimap.Builder<K, V> builder = ImmutableMultimap.builder();
      for (Map.Entry<Object, Object> entry : pairs.entries()) {
        // Any bad key or value makes the whole result empty.
        if (!keyClazz.isInstance(entry.getKey())) {
          reportTypeMismatch(this.category, entry.getKey(), keyClazz);
          return ImmutableMultimap.of();
        }
        if (!valueClazz.isInstance(entry.getValue())) {
          reportTypeMismatch(this.category, entry.getValue(), valueClazz);
          return ImmutableMultimap.of();
        }
        builder.put((K) entry.getKey(),  (V) entry.getValue());
      }
      return builder.build();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected synchronized @Nullable Object raw() {
      return (pairs != null) ? ImmutableMultimap.<Object, Object>copyOf(pairs) : null;
    }

    /**
     * For any key, returns only the last (most recently appended) value.
     */
    @SuppressWarnings("unchecked")
    @CheckReturnValue
    public synchronized <K, V> ImmutableMap<K, V> asMapWithLatestValue(Class<K> keyClazz, Class<V> valueClazz) {
      // Entries come back in insertion order, so putting them in turn leaves the last value for
      // each key. A type mismatch yields an empty map.
      Multimap<K, V> multimap = asMap(keyClazz, valueClazz);
      Map<K, V> result = new HashMap<K, V>();
      for (Map.Entry<K, V> entry : multimap.entries()) {
        result.put(entry.getKey(), entry.getValue());
      }

      return ImmutableMap.copyOf(result);
    }

    @SuppressWarnings("unchecked") // Cautiously respecting the instanceof safety here
    @Override
    protected synchronized void combine(Object newValue) {
      if (newValue instanceof Multimap) {
        if (pairs == null) {
          pairs = LinkedListMultimap.create();
        }
        Multimap<Object, Object> newValues = (Multimap<Object, Object>) newValue;
        // Values for the same key are appended after existing ones, in the other stat's order.
        pairs.putAll(newValues);
      } else if (newValue != null){
        reportTypeMismatch(category, newValue, Multimap.class);
      }
    }
  }

  protected final Function<Enum<?>, KeyedMultiStat> keyedMultiBuilder = c -> new KeyedMultiStat(c);

  /**
   * A {@link RawStat} that keeps track of a single value per key, replacing
   * values on each update. When combined, instances from merged Stats override any previous values.
   */
  public class KeyedStat extends RawStat {
    @Nullable @GuardedBy("this") Map<Object, Object> values;

    KeyedStat(Enum<?> category) {
      super(category);
    }

    /**
     * Adds or overrides a value for key in the stat.
     */
    public synchronized void set(Object key, Object value) {
      if (values == null) {
        this.values = new HashMap<Object, Object>();
      }
      this.values.put(key, value);
    }

    /**
     * @param key lookup key. It's typed "Object" here to prevent accidentally mixing
     *     up Keys and their Paths.
     * @return The value for the key, created by {@code creation} if absent, or null if it is
     *     null or not of type {@code clazz}.
     */
    public @Nullable synchronized <K, V> V getOr(Object key, Class<V> clazz, Function<Object, ? extends V> creation) {
      if (values == null) {
        this.values = new HashMap<Object, Object>();
      }
      // The creation function runs only when the key is absent. If it returns null, nothing is
      // stored and null is returned.
      Object value = values.computeIfAbsent(key, creation);
      if (value == null) {
        return null;
      } else if (!clazz.isInstance(value)) {
        reportTypeMismatch(this.category, value, clazz);
        return null;
      }

      return clazz.cast(value);
    }

    /**
     * @param key lookup key. It's typed "Object" here to prevent accidentally mixing
     *     up Keys and their Paths.
     * @return The value type for the stat, or null if unset.
     */
    @CheckReturnValue
    public synchronized @Nullable <V> V get(Object key, Class<V> valueClazz) {
      if (values == null) {
        return null;
      }
      Object value = values.get(key);
      if (value == null) {
        return null;
      }
      if (!valueClazz.isInstance(value)) {
        reportTypeMismatch(this.category, value, valueClazz);
        return null;
      }
      return valueClazz.cast(value);
    }

    @SuppressWarnings("unchecked")
    @CheckReturnValue
    public synchronized <K, V> ImmutableMap<K, V> asMap(Class<K> keyClazz, Class<V> valueClazz) {
      if (values == null) {
        return ImmutableMap.of();
      }
      ImmutableMap.Builder<K, V> builder = ImmutableMap.builderWithExpectedSize(values.size());
      for (Map.Entry<Object, Object> entry : values.entrySet()) {
        if (!keyClazz.isInstance(entry.getKey())) {
          reportTypeMismatch(this.category, entry.getKey(), keyClazz);
          return ImmutableMap.of();
        }
        if (!valueClazz.isInstance(entry.getValue())) {
          reportTypeMismatch(this.category, entry.getValue(), valueClazz);
          return ImmutableMap.of();
        }
        builder.put(keyClazz.cast(entry.getKey()), valueClazz.cast(entry.getValue()));
      }
      return builder.build();
    }

    /**
     * Ignores the keys and returns the values in no particular order.
     */
    @SuppressWarnings("unchecked")
    @CheckReturnValue
    public synchronized <K, V> ImmutableList<V> asList(Class<K> keyClazz, Class<V> valueClazz) {
      if (values == null) {
        return ImmutableList.of();
      }
      ImmutableList.Builder<V> builder = ImmutableList.builderWithExpectedSize(values.size());
      for (Map.Entry<Object, Object> entry : values.entrySet()) {
        if (!keyClazz.isInstance(entry.getKey())) {
          reportTypeMismatch(this.category, entry.getKey(), keyClazz);
          return ImmutableList.of();
        }
        if (!valueClazz.isInstance(entry.getValue())) {
          reportTypeMismatch(this.category, entry.getValue(), valueClazz);
          return ImmutableList.of();
        }
        builder.add(valueClazz.cast(entry.getValue()));
      }
      return builder.build();
    }

    @SuppressWarnings("unchecked") // Cautiously respecting the instanceof safety here
    @Override
    protected synchronized void combine(Object newValue) {
      if (newValue instanceof Map) {
        if (values == null) {
          values = new HashMap<Object, Object>();
        }
        Map<Object, Object> newValues = (Map<Object, Object>) newValue;
        // Keys present on both sides take the incoming value.
        values.putAll(newValues);
      } else if (newValue != null){
        reportTypeMismatch(category, newValue, Map.class);
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected synchronized @Nullable Object raw() {
      return values;
    }
  }

  protected final Function<Enum<?>, KeyedStat> keyedBuilder = c -> new KeyedStat(c);

  /**
   * Base class for implementations of {@link RawStat}.
   */
  protected static abstract class RawStat {
    protected final Enum<?> category;

    protected RawStat(Enum<?> category) {
      // Every stat needs a category, since mismatch reports and output are keyed on it.
      this.category = Preconditions.checkNotNull(category);
    }

    /**
     * Returns the value of the stat, in the form accepted by {@link #combine(Object)}.
     *
     * @return Returns null if the stat has no value.
     */
    protected abstract @Nullable Object raw();

    /**
     * Merges a new value into this. The value should be of the form returned by {@link #raw()},
     * or null; other values are reported as type mismatches.
     *
     * @param value The new value to merge.
     */
    protected abstract void combine(Object value);

    @Override
    public final boolean equals(Object other) {
      if (!(other instanceof RawStat)) {
        return false;
      }

      // Equality and hashing use only raw(), so two stats of different kinds with equal raw values
      // compare equal, and two unset stats are equal.
      return Objects.equals(this.raw(), ((RawStat) other).raw());
    }

    @Override
    public final int hashCode() {
      return Objects.hashCode(this.raw());
    }
  }

  protected static class Stats<C extends Enum<C>, F extends RawStat> {
    private final static AtomicLong uniqueIds = new AtomicLong();

    private final Class<C> clazz;
    // Identity hash codes are not unique, so this id gives a total order for acquiring the locks
    // of two instances.
    private final long uniqueId;
    /**
     * EnumMap iterates in ordinal order, so within one enum type merging and string output follow
     * declaration order.
     */
    @GuardedBy("this") private final EnumMap<C, F> stats;
    @GuardedBy("this") private final EnumSet<C> pii;
    private final Function<? super C, ? extends F> categoryBuilder;

    protected Stats(Class<C> clazz, Function<? super C, ? extends F> categoryBuilder) {
      this.clazz = Preconditions.checkNotNull(clazz);
      this.stats = new EnumMap<C, F>(clazz);
      this.pii = EnumSet.noneOf(clazz);
      this.categoryBuilder = categoryBuilder;

      // Ids come from one static counter, so each instance gets a distinct, increasing id that the
      // two-lock methods use for ordering.
      this.uniqueId = uniqueIds.incrementAndGet();
    }

    /**
     * Stats are created lazily on first access. Reading a category, including through rawStat(),
     * therefore creates an empty stat for it.
     */
    public synchronized F stat(C category) {
      if (!stats.containsKey(category)) {
        stats.put(category, categoryBuilder.apply(category));
        try {
          // Whether a category is Pii is decided once, by reflection on the enum constant's field,
          // when that category is first created. It is cached in the pii set.
          if (clazz.getField(category.name()).isAnnotationPresent(Pii.class)) {
            pii.add(category);
          }
        } catch (NoSuchFieldException e) {
          // Should never happen, as every enum constant is a public field.
          throw new RuntimeException(e);
        }
      }
      return stats.get(category);
    }

    Object rawStat(Enum<?> category) {
      @SuppressWarnings("unchecked") C realCategory = (C) category;
      return stat(realCategory).raw();
    }

    @SuppressWarnings("unchecked")
    void combine(Stats<?, ?> other) {
      // Lock "this" and "other" in the same order every time to avoid deadlock.
      Stats<C, F> typedOther = (Stats<C, F>) other;
      // Both locks are always taken lower uniqueId first, so two threads merging A into B and B
      // into A at once cannot each hold one lock while waiting on the other. Any new method that
      // locks two instances must keep this order.
      if (uniqueId < other.uniqueId) {
        synchronized(this) {
          synchronized(typedOther) {
            typedOther.combineTo(this);
          }
        }
      } else {
        synchronized(typedOther) {
          synchronized(this) {
            typedOther.combineTo(this);
          }
        }
      }
    }

    @GuardedBy("this")
    private void combineTo(Stats<C, F> target) {
      for (Map.Entry<C, F> stat : stats.entrySet()) {
        // target.stat() creates any category the target has not seen yet, so every category
        // present in the source appears in the target after a merge. The source lock is held while
        // raw() is read.
        target.stat(stat.getKey()).combine(stat.getValue().raw());
      }
    }

    @Override
    public boolean equals(Object other) {
      if (!(other instanceof Stats)) {
        return false;
      }

      Stats<?, ?> otherStats = (Stats<?, ?>) other;
      // This uses the same lock order as combine(), so equals running alongside a merge of the
      // same pair cannot deadlock.
      if (uniqueId < otherStats.uniqueId) {
        synchronized(this) {
          synchronized(otherStats) {
            return stats.equals(otherStats.stats);
          }
        }
      } else {
        synchronized(otherStats) {
          synchronized(this) {
            return stats.equals(otherStats.stats);
          }
        }
      }
    }

    @Override
    public synchronized int hashCode() {
      return stats.hashCode();
    }

    /**
     * The comma flag is passed in and returned so the ", " separator stays correct across several
     * Stats appended to one builder. Categories whose raw() is null write nothing.
     */
    synchronized boolean buildString(StringBuilder builder, boolean includePii, boolean comma) {
      for (Map.Entry<C, F> stat : stats.entrySet()) {
        if (!includePii && pii.contains(stat.getKey())) {
          continue;
        }
        Object raw = stat.getValue().raw();
        if (raw != null) {
          if (comma) {
            builder.append(", ");
          }

          // Category names are lower-cased in output, so READ_COUNT prints as read_count.
          String statName = Ascii.toLowerCase(stat.getKey().name());
          builder.append(statName).append("=");
          builder.append(raw);
          comma = true;
        }
      }

      return comma;
    }
  }

  /**
   * Creates a new entry in the stats.
   *
   * @param clazz The category class.
   * @param categoryBuilder A category builder-like function. See, for example, {@link
   *     #labelBuilder}.
   * @return The map's instance stats.
   */
  @CheckReturnValue
  protected <C extends Enum<C>, F extends RawStat> Stats<C, F> register(
      Class<C> clazz, Function<? super C, ? extends F> categoryBuilder) {
    Stats<C, F> stats = new Stats<C, F>(clazz, categoryBuilder);
    // Registering the same enum class again replaces the earlier Stats in the map. Callers still
    // holding the old one will no longer see it merged or printed.
    statsByEnum.put(clazz, stats);
    return stats;
  }

  @CheckReturnValue
  public Set<Class<?>> enums() {
    return statsByEnum.keySet();
  }

  @CheckReturnValue
  public Object rawStat(Enum<?> category) {
    // The category's declaring enum must have been registered through register(); otherwise there
    // is no Stats to look it up in.
    return statsByEnum.get(category.getDeclaringClass()).rawStat(category);
  }

  /**
   * Merges another set of stats into these stats. How values merge depends on each stat type.
   */
  public void combine(GenericStats moreStats) {
    for (Map.Entry<Class<?>, Stats<?, ?>> moreEntries : moreStats.statsByEnum.entrySet()) {
      // Every enum type registered in moreStats must also be registered here, because the lookup
      // by class has to find a Stats to merge into.
      statsByEnum.get(moreEntries.getKey()).combine(moreEntries.getValue());
    }
  }

  public String toPrivateString() {
    return toString(true);
  }

  @Override
  public String toString() {
    return toString(false);
  }

  private String toString(boolean pii) {
    StringBuilder builder = new StringBuilder(1 << 10);
    boolean comma = false;
    // statsByEnum is a HashMap, so the order of the enum groups in the string is not fixed. Only
    // the order within one group is stable.
    for (Stats<?, ?> stats : statsByEnum.values()) {
      comma = stats.buildString(builder, pii, comma);
    }
    return builder.toString();
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof GenericStats)) {
      return false;
    }

    return Objects.equals(this.statsByEnum, ((GenericStats)other).statsByEnum);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(statsByEnum);
  }

  public void reportTypeMismatch(Enum<?> category, Object value, Class<?> expectedType) {
    reportTypeMismatch(category, value, "type " + expectedType);
  }

  public void reportTypeMismatch(Enum<?> category, Object value, String expected) {
    logger.atSevere().atMostEvery(30, TimeUnit.SECONDS).log(
        "incorrect value %s in stats category %s - expected %s", value, category, expected);
    // Log lines are throttled to one per 30 seconds, but the reporter is called on every mismatch.
    mismatchReporter.report(category);
  }
}
