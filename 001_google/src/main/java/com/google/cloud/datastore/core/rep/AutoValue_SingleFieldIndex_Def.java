/*
 * Immutable pair of a field reference and an index mode, both required and checked for null in the
 * constructor, with equality, hashing and a string form over the two fields. Equality accepts any
 * SingleFieldIndex.Def and compares through its accessors.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_SingleFieldIndex_Def extends SingleFieldIndex.Def {

  private final SingleFieldRef ref;

  private final SingleFieldIndex.Mode mode;

  AutoValue_SingleFieldIndex_Def(
      SingleFieldRef ref,
      SingleFieldIndex.Mode mode) {
    if (ref == null) {
      throw new NullPointerException("Null ref");
    }
    this.ref = ref;
    if (mode == null) {
      throw new NullPointerException("Null mode");
    }
    this.mode = mode;
  }

  @Override
  public SingleFieldRef ref() {
    return ref;
  }

  @Override
  public SingleFieldIndex.Mode mode() {
    return mode;
  }

  @Override
  public String toString() {
    String refString = String.valueOf(ref);
    String modeString = String.valueOf(mode);
    // 16 covers the fixed text "Def{", "ref=", ", ", "mode=" and "}".
    int capacity = 16 + String.valueOf(refString).length() + String.valueOf(modeString).length();
    StringBuilder builder = new StringBuilder(capacity);
    builder.append("Def").append("{");
    builder.append("ref").append("=").append(refString).append(", ");
    builder.append("mode").append("=").append(modeString);
    return builder.append("}").toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SingleFieldIndex.Def) {
      SingleFieldIndex.Def that = (SingleFieldIndex.Def) o;
      return this.ref.equals(that.ref())
          && this.mode.equals(that.mode());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= ref.hashCode();
    h$ *= 1000003;
    // The running value 1 becomes 1000003 and is XORed with ref's hash, then it is multiplied by
    // 1000003 again before the XOR with mode's hash, so the order of the fields affects the
    // result.
    h$ ^= mode.hashCode();
    return h$;
  }

}
