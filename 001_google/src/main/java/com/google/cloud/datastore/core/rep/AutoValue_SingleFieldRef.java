/*
 * Immutable reference holding a single reference type, built only through the nested Builder,
 * which requires that type; equality, hashing and the string form depend on it alone.
 */
package com.google.cloud.datastore.core.rep;

import org.jspecify.nullness.Nullable;

final class AutoValue_SingleFieldRef extends SingleFieldRef {

  private final SingleFieldRef.ReferenceType referenceType;

  /**
   * The private constructor skips null checks because build refuses to run without a reference
   * type.
   */
  private AutoValue_SingleFieldRef(SingleFieldRef.ReferenceType referenceType) {
    this.referenceType = referenceType;
  }

  @Override
  public SingleFieldRef.ReferenceType referenceType() {
    return referenceType;
  }

  @Override
  public String toString() {
    String referenceTypeString = String.valueOf(referenceType);
    // 30 is the combined length of "SingleFieldRef{", "referenceType=" and "}".
    int capacity = 30 + String.valueOf(referenceTypeString).length();
    StringBuilder builder = new StringBuilder(capacity);
    builder.append("SingleFieldRef").append("{");
    builder.append("referenceType").append("=").append(referenceTypeString);
    return builder.append("}").toString();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SingleFieldRef) {
      SingleFieldRef that = (SingleFieldRef) o;
      return this.referenceType.equals(that.referenceType());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // With one field the hash is 1000003 XOR the reference type's hash.
    h$ ^= referenceType.hashCode();
    return h$;
  }

  static final class Builder extends SingleFieldRef.Builder {
    private SingleFieldRef.ReferenceType referenceType;
    @Override
    public SingleFieldRef.Builder referenceType(SingleFieldRef.ReferenceType referenceType) {
      if (referenceType == null) {
        throw new NullPointerException("Null referenceType");
      }
      this.referenceType = referenceType;
      return this;
    }
    @Override
    public SingleFieldRef build() {
      // Guards a builder whose setter was never called; the setter already rejects an explicit
      // null, so this is the only way to get here.
      if (this.referenceType == null) {
        String missing = " referenceType";
        String missingString = String.valueOf(missing);
        throw new IllegalStateException(missingString.length() != 0 ? "Missing required properties:".concat(missingString) : new String("Missing required properties:"));
      }
      return new AutoValue_SingleFieldRef(
          this.referenceType);
    }
  }

}
