/*
 * Immutable value pairing an optional collection id with a required allDescendants flag.
 * ListenStreamManager reads the flag to choose between its collection-query and
 * collection-group-query indexes.
 */
package com.google.cloud.datastore.emulator.impl.watch;

import javax.annotation.Nullable;

final class AutoValue_CollectionSelector extends CollectionSelector {

  private final String collectionId;

  private final Boolean allDescendants;

  AutoValue_CollectionSelector(
      @Nullable String collectionId,
      Boolean allDescendants) {
    this.collectionId = collectionId;
    // The flag is a boxed Boolean, so a null is rejected here, while a null collectionId is
    // accepted.
    if (allDescendants == null) {
      throw new NullPointerException("Null allDescendants");
    }
    this.allDescendants = allDescendants;
  }

  @Override
  @Nullable String collectionId() {
    return collectionId;
  }

  @Override
  Boolean allDescendants() {
    return allDescendants;
  }

  @Override
  public String toString() {
    return "CollectionSelector{"
        + "collectionId=" + collectionId + ", "
        + "allDescendants=" + allDescendants
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CollectionSelector) {
      CollectionSelector that = (CollectionSelector) o;
      // A null id equals only another null id, and the flags are compared with Boolean.equals.
      return (this.collectionId == null ? that.collectionId() == null : this.collectionId.equals(that.collectionId()))
          && this.allDescendants.equals(that.allDescendants());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003 and XOR mixing as the other value types, with a null id
    // adding 0 before the flag's hash is mixed in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (collectionId == null) ? 0 : collectionId.hashCode();
    h$ *= 1000003;
    h$ ^= allDescendants.hashCode();
    return h$;
  }

}
