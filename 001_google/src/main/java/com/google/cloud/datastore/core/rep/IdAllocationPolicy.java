package com.google.cloud.datastore.core.rep;

import com.google.common.base.Preconditions;

/**
 * A generator for IDs, which are bijectively mapped to <code>counter</code> values.
 *
 * <p>Not all IDs belong to a {@link IdAllocationPolicy}, some are outside this counter range.
 */
public enum IdAllocationPolicy {

  /**
   * IDs in this range start at 1 and increase linearly.
   *
   * <p>This correlates to {@link EntityRef.ResourceId}'s being between {@value
   * #MAX_SEQUENTIAL_ID} and 1, inclusive.
   */
  SEQUENTIAL(1) {

    @Override
    public long maximumCounterValue() {
      return MAX_SEQUENTIAL_COUNTER_VALUE;
    }

    @Override
    public long counterToId(long counter) {
      return counter;
    }

    @Override
    public long idToCounter(long id) {
      return id;
    }

    @Override
    public boolean containsId(EntityRef.ResourceId id) {
      // Valid IDs run from 1 to 2^52 - 1, and the counter equals the ID.
      return id.typeOfNumber() && id.number() > 0 && id.number() <= MAX_SEQUENTIAL_ID;
    }
  },

  /**
   * IDs in this range are derived from a counter whose bits are reversed.
   *
   * <p>This correlates to {@link EntityRef.ResourceId}'s being above {@value #MAX_SEQUENTIAL_ID}
   * and up to {@value #MAX_SCATTERED_ID}, inclusive.
   */
  SCATTERED(2) {

    @Override
    public long maximumCounterValue() {
      return MAX_SCATTERED_COUNTER_VALUE;
    }

    @Override
    public boolean containsId(EntityRef.ResourceId id) {
      return id.typeOfNumber()
          && id.number() > MAX_SEQUENTIAL_ID
          && id.number() <= MAX_SCATTERED_ID;
    }

    @Override
    public long counterToId(long counter) {
      if (counter > MAX_SCATTERED_COUNTER_VALUE) {
        throw new IndexOutOfBoundsException("Maximum scattered ID counter value exceeded");
      }
      // Shifting a 51-bit counter up by 13 and reversing puts its bits, mirrored, into bits 0 to
      // 50. Adding 2^52 lifts the result above the sequential range. Counter 1 gives 2^50 + 2^52 =
      // 5629499534213120, and counter 0 gives 2^52.
      return Long.reverse(counter << SCATTER_SHIFT) + (MAX_SEQUENTIAL_ID + 1);
    }

    @Override
    public long idToCounter(long id) {
      Preconditions.checkArgument(containsId(EntityRef.ResourceId.ofNumber(id)), "ID does not conform to scattered ID allocation policy");
      // Reversing moves the added 2^52 down to bit 11, which the shift by 13 drops, so the
      // original counter comes back. For example, 5629499534213120 gives 1.
      return Long.reverse(id) >>> SCATTER_SHIFT;
    }
  },

  /**
   * Covers string IDs, which fall outside any number based allocation policy.
   *
   * <p>The counter methods are unsupported under this policy.
   */
  FIRESTORE_V1_AUTO(3) {
    @Override
    public boolean containsId(EntityRef.ResourceId id) {
      return id.typeOfString();
    }

    @Override
    public long maximumCounterValue() {
      throw new UnsupportedOperationException("does not apply under " + FIRESTORE_V1_AUTO);
    }

    @Override
    public long counterToId(long counter) {
      throw new UnsupportedOperationException("does not apply under " + FIRESTORE_V1_AUTO);
    }

    @Override
    public long idToCounter(long id) {
      throw new UnsupportedOperationException("does not apply under " + FIRESTORE_V1_AUTO);
    }
  };

  private static final long MAX_SEQUENTIAL_BIT = 52;
  private static final long MAX_SEQUENTIAL_COUNTER_VALUE = (1L << MAX_SEQUENTIAL_BIT) - 1;
  private static final long MAX_SEQUENTIAL_ID = MAX_SEQUENTIAL_COUNTER_VALUE;
  /**
   * This is 2^51 - 1, the largest counter whose bits still fit in 64 after shifting by
   * SCATTER_SHIFT.
   */
  private static final long MAX_SCATTERED_COUNTER_VALUE = MAX_SEQUENTIAL_ID >>> 1;
  /**
   * Equals MAX_SEQUENTIAL_ID + 2^51, the largest ID counterToId can produce.
   */
  private static final long MAX_SCATTERED_ID = 6755399441055743L;
  private static final long SCATTER_SHIFT = 13L;

  /**
   * Set explicitly rather than taken from declaration order, so reordering the constants does not
   * change the exported ids.
   */
  private final int id;

  IdAllocationPolicy(int id) {
    this.id = id;
  }

  /** Exports the stable ID of the {@link IdAllocationPolicy} */
  public int id() {
    return id;
  }

  /**
   * Returns the largest counter value allocated by this {@link IdAllocationPolicy}.
   */
  public abstract long maximumCounterValue();

  /**
   * Converts a counter value to the equivalent ID.
   * @throws IndexOutOfBoundsException if given value exceeds underlying allocation policy
   */
  public abstract long counterToId(long counter);

  /**
   * Converts an ID to its respective counter.
   * @throws IllegalArgumentException if given value is outside the underlying allocation policy
   */
  public abstract long idToCounter(long id);

  /** Returns true if the given {@link EntityRef.ResourceId} is contained within this allocation policy. */
  public abstract boolean containsId(EntityRef.ResourceId id);

}
