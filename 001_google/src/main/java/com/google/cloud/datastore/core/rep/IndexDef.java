package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import javax.annotation.Nullable;

/**
 * The definition of an index: the entities it holds (of a kind, or of every kind, under an
 * ancestor or a parent) and the properties it orders them by.
 */
@AutoValue
public abstract class IndexDef {

  /** The path of the property that holds a random value to sample entities by. */
  static final PropertyPath SCATTER_PROPERTY =
      PropertyPath.create(PropertyName.create("__scatter__"));

  private static final PropertyPath KIND_PROPERTY =
      PropertyPath.create(PropertyName.create("__kind__"));

  private static final PropertyPath NAMESPACE_PROPERTY =
      PropertyPath.create(PropertyName.create("__namespace__"));

  /** The shape of an index, which tells the builtin indexes from those a user defines. */
  public enum Form {
    /** Every entity of every kind by key. */
    KEY_ASCENDING,
    /** The entities of a kind by key. */
    KIND_AND_KEY_ASCENDING,
    /** The entities of a kind by parent and key. */
    KIND_AND_PARENT_ASCENDING,
    /** Every entity by its scatter property. */
    KINDLESS_SCATTER,
    /** The entities of a kind by one property and key, as Datastore indexes every property. */
    BUILTIN_SINGLE_PROPERTY,
    /** The documents of a collection by one field, as Firestore indexes every field. */
    BUILTIN_FIRESTORE_COLLECTION_SINGLE_PROPERTY,
    /** The documents of a collection group by one field. */
    BUILTIN_FIRESTORE_COLLECTION_GROUP_SINGLE_PROPERTY,
    USER_DEFINED
  }

  /** Which entities of the kind the index holds by their place under others. */
  public enum IndexAncestor {
    /** Every entity of the kind. */
    NONE,
    /** The entities of the kind, also by each of their ancestors. */
    ANCESTOR,
    /** The entities of the kind, also by their parent. */
    PARENT
  }

  /** A property of an index, with how the index holds its values. */
  @AutoValue
  public abstract static class PropertyDef {

    /** How the index holds the values of a property. */
    public enum Mode {
      ORDERED,
      EQUALITY,
      GEOSPATIAL
    }

    public abstract PropertyPath path();

    public abstract Mode mode();

    /** The order of an ordered property, or null. */
    @Nullable
    public abstract Direction direction();

    public static PropertyDef create(PropertyPath path, Mode mode, @Nullable Direction direction) {
      return new AutoValue_IndexDef_PropertyDef.Builder()
          .path(path)
          .mode(mode)
          .direction(direction)
          .build();
    }

    /** A builder of {@link PropertyDef}. */
    @AutoValue.Builder
    public abstract static class Builder {
      public abstract Builder path(PropertyPath path);

      public abstract Builder mode(Mode mode);

      public abstract Builder direction(@Nullable Direction direction);

      public abstract PropertyDef build();
    }
  }

  public abstract Query.Semantics semantics();

  /** The kind of the entities, or null for every kind. */
  @Nullable
  public abstract String kind();

  public abstract IndexAncestor indexAncestor();

  public abstract ImmutableList<PropertyDef> propertyDefs();

  public static Builder builder() {
    return new $AutoValue_IndexDef.Builder();
  }

  @Memoized
  public Form form() {
    if (propertyDefs().isEmpty()) {
      if (kind() == null) {
        return Form.KEY_ASCENDING;
      }
      return indexAncestor() == IndexAncestor.PARENT
          ? Form.KIND_AND_PARENT_ASCENDING
          : Form.KIND_AND_KEY_ASCENDING;
    }
    if (kind() == null && containsOnlyScatterProperty()) {
      return Form.KINDLESS_SCATTER;
    }
    if (kind() != null && propertyDefs().size() == 1) {
      if (semantics() == Query.Semantics.DATASTORE && indexAncestor() == IndexAncestor.NONE) {
        return Form.BUILTIN_SINGLE_PROPERTY;
      }
      if (semantics() == Query.Semantics.FIRESTORE) {
        return indexAncestor() == IndexAncestor.PARENT
            ? Form.BUILTIN_FIRESTORE_COLLECTION_SINGLE_PROPERTY
            : Form.BUILTIN_FIRESTORE_COLLECTION_GROUP_SINGLE_PROPERTY;
      }
    }
    return Form.USER_DEFINED;
  }

  public boolean isUserDefined() {
    return form() == Form.USER_DEFINED;
  }

  public boolean isBuiltinSingleProperty() {
    switch (form()) {
      case BUILTIN_SINGLE_PROPERTY:
      case BUILTIN_FIRESTORE_COLLECTION_SINGLE_PROPERTY:
      case BUILTIN_FIRESTORE_COLLECTION_GROUP_SINGLE_PROPERTY:
        return true;
      default:
        return false;
    }
  }

  /** Whether this is the scatter index of a kind: the kind's entities by scatter property. */
  public boolean isStbti() {
    return kind() != null && containsOnlyAscScatterPropertyPath();
  }

  public boolean isAncestor() {
    return indexAncestor() == IndexAncestor.ANCESTOR;
  }

  /** Whether the index holds entities of the kind. */
  public boolean appliesToKind(String kind) {
    return kind() == null || kind().equals(kind);
  }

  @Memoized
  public boolean containsNamespace() {
    return containsPath(NAMESPACE_PROPERTY);
  }

  @Memoized
  public boolean containsOnlyScatterProperty() {
    return propertyDefs().size() == 1 && containsPath(SCATTER_PROPERTY);
  }

  @Memoized
  public boolean containsKey() {
    return containsPath(PropertyPath.KEY);
  }

  @Memoized
  public boolean containsKind() {
    return containsPath(KIND_PROPERTY);
  }

  @Memoized
  public boolean containsParent() {
    return indexAncestor() == IndexAncestor.PARENT;
  }

  @Memoized
  public boolean containsOnlyAscScatterPropertyPath() {
    return containsOnlyScatterProperty()
        && propertyDefs().get(0).direction() == Direction.ASCENDING;
  }

  /** The paths of the properties the index holds for equality only. */
  @Memoized
  public ImmutableSet<PropertyPath> equalityPropertyPaths() {
    return pathsOf(PropertyDef.Mode.EQUALITY);
  }

  @Memoized
  public ImmutableSet<PropertyPath> geospatialPropertyPaths() {
    return pathsOf(PropertyDef.Mode.GEOSPATIAL);
  }

  private boolean containsPath(PropertyPath path) {
    return propertyDefs().stream().anyMatch(def -> def.path().equals(path));
  }

  private ImmutableSet<PropertyPath> pathsOf(PropertyDef.Mode mode) {
    return propertyDefs().stream()
        .filter(def -> def.mode() == mode)
        .map(PropertyDef::path)
        .collect(ImmutableSet.toImmutableSet());
  }

  /** A builder of {@link IndexDef}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder semantics(Query.Semantics semantics);

    public abstract Builder kind(@Nullable String kind);

    public abstract Builder indexAncestor(IndexAncestor indexAncestor);

    public abstract Builder propertyDefs(ImmutableList<PropertyDef> propertyDefs);

    public abstract IndexDef build();
  }
}
