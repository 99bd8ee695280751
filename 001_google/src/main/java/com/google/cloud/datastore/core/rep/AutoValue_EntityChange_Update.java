/*
 * Immutable update record holding the entity version before the update, the entity after it, and
 * an optional EntityDiff. All three are required, and an empty Optional stands for no diff.
 * Nothing here checks that a present diff agrees with before and after. Because diff takes part in
 * equality, two updates that differ only in whether a diff was attached are unequal.
 */
package com.google.cloud.datastore.core.rep;

import java.util.Optional;

import org.jspecify.nullness.Nullable;

final class AutoValue_EntityChange_Update extends EntityChange.Update {

  /**
   * A VersionedEntity, so it also carries the prior create and update times, while after holds
   * only the Entity.
   */
  private final EntityChange.VersionedEntity before;

  private final Entity after;

  private final Optional<EntityDiff> diff;

  AutoValue_EntityChange_Update(
      EntityChange.VersionedEntity before,
      Entity after,
      Optional<EntityDiff> diff) {
    if (before == null) {
      throw new NullPointerException("Null before");
    }
    this.before = before;
    if (after == null) {
      throw new NullPointerException("Null after");
    }
    this.after = after;
    if (diff == null) {
      throw new NullPointerException("Null diff");
    }
    this.diff = diff;
  }

  @Override
  public EntityChange.VersionedEntity before() {
    return before;
  }

  @Override
  public Entity after() {
    return after;
  }

  @Override
  public Optional<EntityDiff> diff() {
    return diff;
  }

  @Override
  public String toString() {
    return "Update{"
        + "before=" + before + ", "
        + "after=" + after + ", "
        + "diff=" + diff
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EntityChange.Update) {
      EntityChange.Update that = (EntityChange.Update) o;
      // Compares before, after and diff through the other side's accessors, so any
      // EntityChange.Update with equal values matches.
      return this.before.equals(that.before())
          && this.after.equals(that.after())
          && this.diff.equals(that.diff());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= before.hashCode();
    h$ *= 1000003;
    h$ ^= after.hashCode();
    h$ *= 1000003;
    h$ ^= diff.hashCode();
    return h$;
  }

}
