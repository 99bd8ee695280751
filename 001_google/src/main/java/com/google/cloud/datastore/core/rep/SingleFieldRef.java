package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoOneOf;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

import java.util.Comparator;

import javax.annotation.Nullable;

/**
 * What a single-field rule applies to: the database, a kind, or a field of a kind. Refs order the
 * database first, then kinds, then fields, each by kind and then path.
 */
@AutoValue
public abstract class SingleFieldRef implements Comparable<SingleFieldRef> {

  private static final Comparator<SingleFieldRef> ORDER =
      Comparator.<SingleFieldRef, SingleFieldRef.ReferenceType.Type>comparing(
              ref -> ref.referenceType().typeOf())
          .thenComparing(SingleFieldRef::kind, Comparator.nullsFirst(Comparator.naturalOrder()))
          .thenComparing(
              ref -> ref.referenceType().isSingleField() ? ref.path() : null,
              Comparator.nullsFirst(Comparator.naturalOrder()));

  /** A field of a kind, by its path. */
  @AutoValue
  public abstract static class SingleField {
    public abstract String kind();

    public abstract PropertyPath path();

    public static Builder builder() {
      return new AutoValue_SingleFieldRef_SingleField.Builder();
    }

    /** A builder of {@link SingleField}. */
    @AutoValue.Builder
    public abstract static class Builder {
      public abstract Builder kind(String kind);

      public abstract Builder path(PropertyPath path);

      public abstract SingleField build();
    }
  }

  /** The database, a kind, or a field. */
  @AutoOneOf(ReferenceType.Type.class)
  public abstract static class ReferenceType {
    /** The kind of reference. */
    public enum Type {
      DATABASE,
      KIND,
      SINGLE_FIELD
    }

    public abstract Type typeOf();

    public abstract void database();

    public abstract String kind();

    public abstract SingleField singleField();

    public boolean isSingleField() {
      return typeOf() == Type.SINGLE_FIELD;
    }
  }

  public abstract ReferenceType referenceType();

  private static final SingleFieldRef DATABASE =
      create(AutoOneOf_SingleFieldRef_ReferenceType.database());

  public static SingleFieldRef ofDatabase() {
    return DATABASE;
  }

  static SingleFieldRef ofKind(String kind) {
    return create(AutoOneOf_SingleFieldRef_ReferenceType.kind(kind));
  }

  static SingleFieldRef ofField(String kind, PropertyPath path) {
    return create(
        AutoOneOf_SingleFieldRef_ReferenceType.singleField(
            SingleField.builder().kind(kind).path(path).build()));
  }

  private static SingleFieldRef create(ReferenceType referenceType) {
    return new AutoValue_SingleFieldRef.Builder().referenceType(referenceType).build();
  }

  /** The kind of a kind or field ref; null for the database. */
  @Nullable
  public String kind() {
    switch (referenceType().typeOf()) {
      case KIND:
        return referenceType().kind();
      case SINGLE_FIELD:
        return referenceType().singleField().kind();
      default:
        return null;
    }
  }

  private PropertyPath path() {
    return referenceType().singleField().path();
  }

  /**
   * The ref whose rule applies when this one has none: the enclosing field, then the kind, then
   * the database.
   *
   * @throws IllegalStateException for the database, which has no parent
   */
  public SingleFieldRef parent() {
    switch (referenceType().typeOf()) {
      case SINGLE_FIELD:
        PropertyPath parentPath = path().dropLastPathSegment();
        return parentPath == null ? ofKind(kind()) : ofField(kind(), parentPath);
      case KIND:
        return ofDatabase();
      default:
        throw new IllegalStateException("the database has no parent");
    }
  }

  @Override
  public int compareTo(SingleFieldRef other) {
    return ORDER.compare(this, other);
  }

  /** A builder of {@link SingleFieldRef}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder referenceType(ReferenceType referenceType);

    public abstract SingleFieldRef build();
  }
}
