/*
 * Immutable value pairing a required parent entity ref with an optional collection id. Equality
 * and hashing are value-based, so instances can serve as keys in ListenStreamManager's collection
 * indexes.
 */
package com.google.cloud.datastore.emulator.impl.watch;

import com.google.cloud.datastore.core.rep.EntityRef;

import javax.annotation.Nullable;

final class AutoValue_CollectionRef extends CollectionRef {

  private final EntityRef parent;

  private final @Nullable String collectionId;

  AutoValue_CollectionRef(EntityRef parent, @Nullable String collectionId) {
    // The parent is checked at construction, so equals and hashCode can use it directly;
    // collectionId may be null.
    if (parent == null) {
      throw new NullPointerException("Null parent");
    }
    this.parent = parent;
    this.collectionId = collectionId;
  }

  @Override
  EntityRef parent() {
    return parent;
  }

  @Override
  @Nullable String collectionId() {
    return collectionId;
  }

  @Override
  public String toString() {
    return "CollectionRef{"
        + "parent=" + parent + ", "
        + "collectionId=" + collectionId
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CollectionRef) {
      CollectionRef that = (CollectionRef) o;
      // Compares through that's accessors, so any CollectionRef with an equal parent and id
      // matches; two null ids count as equal.
      return this.parent.equals(that.parent())
          && (this.collectionId == null ? that.collectionId() == null : this.collectionId.equals(that.collectionId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and XOR-ing its hash, and a null id adds 0:
    // a parent hashing to p gives (1000003 ^ p) * 1000003.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= parent.hashCode();
    h$ *= 1000003;
    h$ ^= (collectionId == null) ? 0 : collectionId.hashCode();
    return h$;
  }

}
