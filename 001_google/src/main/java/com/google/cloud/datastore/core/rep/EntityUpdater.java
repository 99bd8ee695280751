package com.google.cloud.datastore.core.rep;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Convenience class for updating an entity's properties. A batch of get and set operations on
 * nested properties, addressed by {@link PropertyPath}, is collected and normalized into a single
 * top-level update of the Entity instead of a set of separate mutations.
 */
@NotThreadSafe
public class EntityUpdater {

  /**
   * Root builder. Its base starts as an ENTITY value and stays one, because getBuilder only
   * replaces a base that is not a map or entity. That lets toEntity call asEntity on the built
   * result.
   */
  private final ValueBuilder builder;

  /**
   * Builds a nested ValueBuilder structure in order to ensure that only top level writes are
   * produced from any set of nested writes to an Entity hierarchy.
   */
  @NotThreadSafe
  public static class ValueBuilder {
    @Nullable private Value base;
    @Nullable private Map<String, ValueBuilder> nestedBuilders;

    ValueBuilder(@Nullable Value base) {
      this.base = base;
      this.nestedBuilders = null;
    }

    /** Returns the value at this {@link PropertyPath} */
    Value get(PropertyPath path) {
      return getInternal(Preconditions.checkNotNull(path));
    }

    /**
     * A null path means this builder itself is addressed, so any pending nested writes are folded
     * in first.
     */
    private Value getInternal(@Nullable PropertyPath path) {
      if (path == null) {
        return build();
      }
      // A pending child builder shadows the base value for that member.
      if (hasBuilder(path.memberName())) {
        return getBuilder(path.memberName(), null).getInternal(path.next());
      }
      return base == null ? null : base.get(path);
    }

    /** Set the value at this {@link PropertyPath} */
    void set(PropertyPath path, @Nullable Value value) {
      setInternal(Preconditions.checkNotNull(path), value, null);
    }

    /** Set the value at this {@link PropertyPath} from a source Entity */
    void setFrom(PropertyPath path, Entity source) {
      // The source entity is passed down so that maps created along the path can copy the indexing
      // exclusion of the source's matching value.
      setInternal(path, source.get(path), Value.createEntity(source));
    }

    private boolean setInternal(
        @Nullable PropertyPath path, @Nullable Value value, @Nullable Value source) {
      if (path == null) {
        base = value;
        nestedBuilders = null;
        return true;
      }
      String name = path.memberName();
      // Early exit if setting the current value to the current value, and it's not an ancestor of
      // existing updater values.
      if (!hasBuilder(name) && Objects.equals(value, getInternal(path))) {
        return false;
      }
      ValueBuilder updater = getBuilder(name, source);
      // The child returns true only when it ended with no nested builders. If its built value then
      // equals the original property, the write is undone by dropping the builder, and this level
      // reports whether it has collapsed too.
      if (updater.setInternal(path.next(), value, getProperties(source).get(name))
          && Objects.equals(getBaseProperties().get(name), updater.build())) {
        removeBuilder(name);
        return isBuilt();
      }
      return false;
    }

    /**
     * Resolves this {@link ValueBuilder} and all children builder into a single {@link Value}.
     */
    @Nullable
    Value build() {
      if (nestedBuilders != null) {
        ImmutableMap.Builder<String, Value> properties = ImmutableMap.builder();
        // Members that have a builder are taken from that builder instead. A builder that builds
        // null removes the member.
        for (Map.Entry<String, Value> baseProperty : getBaseProperties().entrySet()) {
          if (!nestedBuilders.containsKey(baseProperty.getKey())) {
            properties.put(baseProperty);
          }
        }
        for (Map.Entry<String, ValueBuilder> propertyBuilder : nestedBuilders.entrySet()) {
          Value property = propertyBuilder.getValue().build();
          if (property != null) {
            properties.put(propertyBuilder.getKey(), property);
          }
        }
        // Once the builders are cleared, later builds return base directly, and setInternal
        // compares against this merged value as the original.
        nestedBuilders = null;
        // base is non-null here, since getBuilder made it a map or entity before adding any
        // builder. An entity keeps its ref, and both kinds keep their indexing setting.
        base =
            base.type() == Value.Type.ENTITY
                ? Value.createEntity(
                    Entity.create(base.asEntity().ref(), properties.build()),
                    base.datastoreIndexing())
                : Value.createMap(properties.build(), base.datastoreIndexing());
      }
      return base;
    }

    private boolean isBuilt() {
      return nestedBuilders == null;
    }

    private boolean hasBuilder(String name) {
      return nestedBuilders != null && nestedBuilders.containsKey(name);
    }

    private void putBuilder(String name, ValueBuilder updater) {
      if (nestedBuilders == null) {
        nestedBuilders = new HashMap<>();
      }
      nestedBuilders.put(name, Preconditions.checkNotNull(updater));
    }

    private ValueBuilder getBuilder(String name, @Nullable Value source) {
      if (!hasBuilder(name)) {
        // A null or scalar base is discarded for an empty map. The map is excluded from indexing
        // only when the source value at this level is an unindexed map or entity.
        if (!isMapBuilder()) {
          base =
              isMapValue(source) && !source.isDatastoreIndexed()
                  ? Value.EMPTY_MAP_INDEXING_EXCLUDE
                  : Value.EMPTY_MAP;
        }
        // The child starts from the current member value, so untouched nested members survive.
        putBuilder(name, new ValueBuilder(getBaseProperties().get(name)));
      }
      return nestedBuilders.get(name);
    }

    private void removeBuilder(String name) {
      if (nestedBuilders != null) {
        nestedBuilders.remove(name);
        // Reset to null so that isBuilt reports true once the last child is removed.
        if (nestedBuilders.isEmpty()) {
          nestedBuilders = null;
        }
      }
    }

    private boolean isMapBuilder() {
      return isMapValue(base);
    }

    private static boolean isMapValue(@Nullable Value value) {
      return value != null && (value.type() == Value.Type.MAP || value.type() == Value.Type.ENTITY);
    }

    private ImmutableMap<String, Value> getBaseProperties() {
      return getMapValueProperties(base);
    }

    private static ImmutableMap<String, Value> getProperties(@Nullable Value value) {
      return value == null || !isMapValue(value)
          ? ImmutableMap.of()
          : getMapValueProperties(value);
    }

    private static ImmutableMap<String, Value> getMapValueProperties(Value value) {
      return value.type() == Value.Type.MAP ? value.asMap() : value.asEntity().propertyMap();
    }
  }

  private EntityUpdater(Entity base) {
    builder = new ValueBuilder(Value.createEntity(base));
  }

  public static EntityUpdater create(Entity entity) {
    return new EntityUpdater(entity);
  }

  public static EntityUpdater create(EntityRef key) {
    return create(Entity.createFromRef(key));
  }

  /** Gets the {@link Value} if there is one at the {@link PropertyPath} or null */
  @Nullable
  public Value get(PropertyPath path) {
    return builder.get(path);
  }

  /** Sets the {@link Value} at the {@link PropertyPath}, or clears it when null */
  public EntityUpdater set(PropertyPath path, @Nullable Value value) {
    builder.set(path, value);
    return this;
  }

  /**
   * Copies a property from another Entity with the same {@link PropertyPath}.
   */
  public EntityUpdater setFrom(PropertyPath path, Entity source) {
    builder.setFrom(path, source);
    return this;
  }

  /**
   * Applies a {@link EntityTransformation.PropertyTransformation} to this entity and returns its
   * write result value.
   */
  public Value apply(EntityTransformation.PropertyTransformation transform) {
    EntityTransformation.PropertyTransformationResult result =
        transform.apply(get(transform.propertyPath()));
    set(transform.propertyPath(), result.newPropertyValue());
    return result.writeResultValue();
  }

  public Entity toEntity() {
    return builder.build().asEntity();
  }
}
