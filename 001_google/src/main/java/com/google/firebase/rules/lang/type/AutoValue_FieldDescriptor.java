/*
 * Immutable value holding a FieldDescriptor's name and expected kind, with equality, hashing and
 * text built from both. Instances come only from the nested Builder. Its setters reject null, and
 * build throws IllegalStateException naming each property left unset, so both fields are non-null
 * in every instance.
 */
package com.google.firebase.rules.lang.type;

import org.jspecify.nullness.Nullable;

final class AutoValue_FieldDescriptor extends FieldDescriptor {

  private final String name;

  private final ExpectedExpressionKind type;

  private AutoValue_FieldDescriptor(
      String name,
      ExpectedExpressionKind type) {
    this.name = name;
    this.type = type;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public ExpectedExpressionKind type() {
    return type;
  }

  @Override
  public String toString() {
    return "FieldDescriptor{"
        + "name=" + name + ", "
        + "type=" + type
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares with any FieldDescriptor through its accessors, not only this class, so two
    // implementations with the same name and type are equal.
    if (o instanceof FieldDescriptor) {
      FieldDescriptor that = (FieldDescriptor) o;
      return this.name.equals(that.name())
          && this.type.equals(that.type());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the two property hashes with the multiplier 1000003 and XOR. It uses the same two
    // properties as equals, so equal descriptors hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= type.hashCode();
    return h$;
  }

  static final class Builder extends FieldDescriptor.Builder {
    private String name;
    private ExpectedExpressionKind type;
    @Override
    public FieldDescriptor.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public FieldDescriptor.Builder type(ExpectedExpressionKind type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public FieldDescriptor build() {
      // Both properties are checked before throwing, so one exception lists every missing one. For
      // example, a builder given only a type fails with "Missing required properties: name".
      if (name == null
          || type == null) {
        StringBuilder missing = new StringBuilder();
        if (name == null) {
          missing.append(" name");
        }
        if (type == null) {
          missing.append(" type");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FieldDescriptor(
          name,
          type);
    }
  }

}
