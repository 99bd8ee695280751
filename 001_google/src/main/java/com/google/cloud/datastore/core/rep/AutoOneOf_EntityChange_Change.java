/*
 * Builds an EntityChange.Change that holds exactly one of three values, tagged by a ChangeType: an
 * inserted Entity, a deleted VersionedEntity or an Update. Each factory rejects null and returns
 * the matching private subclass. Parent_ makes all three accessors throw
 * UnsupportedOperationException with the change type, and each subclass overrides only its own
 * accessor plus type(), so reading the wrong value fails at once. Check type() before calling
 * insert, delete or update.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoOneOf_EntityChange_Change {
  private AutoOneOf_EntityChange_Change() {}

  static EntityChange.Change insert(Entity insert) {
    if (insert == null) {
      throw new NullPointerException();
    }
    return new Impl_insert(insert);
  }

  static EntityChange.Change delete(EntityChange.VersionedEntity delete) {
    if (delete == null) {
      throw new NullPointerException();
    }
    return new Impl_delete(delete);
  }

  static EntityChange.Change update(EntityChange.Update update) {
    if (update == null) {
      throw new NullPointerException();
    }
    return new Impl_update(update);
  }

  private abstract static class Parent_ extends EntityChange.Change {
    Parent_() {}

    @Override
    public Entity insert() {
      // The message is type().toString() of the held change, so it shows which kind was actually
      // stored.
      throw new UnsupportedOperationException(type().toString());
    }

    @Override
    public EntityChange.VersionedEntity delete() {
      throw new UnsupportedOperationException(type().toString());
    }

    @Override
    public EntityChange.Update update() {
      throw new UnsupportedOperationException(type().toString());
    }
  }

  private static final class Impl_insert extends Parent_ {
    private final Entity insert;

    Impl_insert(Entity insert) {
      this.insert = insert;
    }

    @Override
    public Entity insert() {
      return insert;
    }

    @Override
    public String toString() {
      return "Change" + "{" + "insert=" + insert + "}";
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof EntityChange.Change) {
        EntityChange.Change that = (EntityChange.Change) x;
        // Type is compared first; because && stops there on a mismatch, that.insert() is reached
        // only when the other change is also an insert, so it cannot throw.
        return this.type() == that.type()
            && this.insert.equals(that.insert());
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The hash is the entity's own hash with no type mixed in; a delete or update with a
      // colliding hash is still unequal because its type differs.
      return insert.hashCode();
    }

    @Override
    public EntityChange.ChangeType type() {
      return EntityChange.ChangeType.INSERT;
    }
  }

  private static final class Impl_delete extends Parent_ {
    private final EntityChange.VersionedEntity delete;

    Impl_delete(EntityChange.VersionedEntity delete) {
      this.delete = delete;
    }

    @Override
    public EntityChange.VersionedEntity delete() {
      return delete;
    }

    @Override
    public String toString() {
      return "Change" + "{" + "delete=" + delete + "}";
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof EntityChange.Change) {
        EntityChange.Change that = (EntityChange.Change) x;
        // Same type-first guard, protecting the call to that.delete().
        return this.type() == that.type()
            && this.delete.equals(that.delete());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return delete.hashCode();
    }

    @Override
    public EntityChange.ChangeType type() {
      return EntityChange.ChangeType.DELETE;
    }
  }

  private static final class Impl_update extends Parent_ {
    private final EntityChange.Update update;

    Impl_update(EntityChange.Update update) {
      this.update = update;
    }

    @Override
    public EntityChange.Update update() {
      return update;
    }

    @Override
    public String toString() {
      return "Change" + "{" + "update=" + update + "}";
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof EntityChange.Change) {
        EntityChange.Change that = (EntityChange.Change) x;
        // Type-first guard again, so that.update() runs only on another update.
        return this.type() == that.type()
            && this.update.equals(that.update());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return update.hashCode();
    }

    @Override
    public EntityChange.ChangeType type() {
      return EntityChange.ChangeType.UPDATE;
    }
  }
}
