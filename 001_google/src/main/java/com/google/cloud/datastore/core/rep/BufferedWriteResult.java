/*
 * Holds, as an @AutoValue value type, a list of entity references and an id-sequence update count,
 * with create() as its factory.
 */
package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.storage.onestore.v3.OnestoreEntity;

@AutoValue
public abstract class BufferedWriteResult {
  /**
   * Shared instance with no keys and a zero count.
   */
  public static final BufferedWriteResult EMPTY = BufferedWriteResult.create(ImmutableList.of(), 0);

  public abstract ImmutableList<OnestoreEntity.Reference> keys();
  public abstract int idSequenceUpdates();

  /**
   * Copies keys into an ImmutableList, so later changes to the argument do not show, and a null
   * key throws NullPointerException.
   */
  public static BufferedWriteResult create(Iterable<OnestoreEntity.Reference> keys, int idSequenceUpdates) {
    return new AutoValue_BufferedWriteResult(ImmutableList.copyOf(keys), idSequenceUpdates);
  }
}
