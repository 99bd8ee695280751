package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The representation of Datastore entity - a collection of properties tied to a resource ref. Each
 * property of entity is of type Value that keeps a value object and its value model type.
 */
@AutoValue
public abstract class Entity {
  /**
   * Sentinel for an entity that has no version.
   */
  public static final long ENTITY_VERSION_NONE = -1L;

  /** Creates an entity based on the given set of properties. */
  public static Entity create(EntityRef entityRef, ImmutableMap<String, Value> propertyMap) {
    return new AutoValue_Entity(entityRef, propertyMap);
  }

  /** Creates an entity based on the given property paths and values. */
  public static Entity create(EntityRef ref, Map<PropertyPath, Value> pathValueMap) {
    // Flattened paths such as a.b and a.c are regrouped into a nested map under a.
    ImmutableMap<String, Value> properties = createEntityProperties(pathValueMap);
    return create(ref, properties);
  }

  public static Entity createFromRef(EntityRef entityRef) {
    return new AutoValue_Entity(entityRef, ImmutableMap.of());
  }

  /** A reference to the entity. */
  public abstract EntityRef ref();

  /** Property value map. Values may be of nested type (Map or ENTITY). */
  public abstract ImmutableMap<String, Value> propertyMap();

  /** Returns the value for the property or null if property is not set. */
  @Nullable
  public Value get(PropertyPath propertyPath) {
    return propertyPath.getFrom(propertyMap());
  }

  /**
   * Builds nested MAP values from flat paths, recursing once per path depth. Every path must start
   * with a member segment. A name given both as a leaf and as the prefix of a deeper path is put
   * twice, and build() throws on the duplicate key.
   */
  private static ImmutableMap<String, Value> createEntityProperties(
      Map<PropertyPath, Value> pathValueMap) {
    ImmutableMap.Builder<String, Value> resultMap = ImmutableMap.builder();

    Map<PropertyName, Map<PropertyPath, Value>> nestedPathValueMap = new HashMap<>();
    for (Map.Entry<PropertyPath, Value> entry : pathValueMap.entrySet()) {
      PropertyPath path = entry.getKey();
      Value value = entry.getValue();

      PropertyPathSegment segment = path.segment();
      Preconditions.checkArgument(segment instanceof PropertyPathSegment.Member);
      PropertyName propertyName = ((PropertyPathSegment.Member) segment).name();

      PropertyPath next = path.next();
      if (next == null) {
        resultMap.put(propertyName.string(), value);
      } else {
        // Paths sharing a first name are gathered and handled by one recursive call, so each
        // nested map is built once.
        nestedPathValueMap.computeIfAbsent(propertyName, k -> new HashMap<>()).put(next, value);
      }
    }
    for (Map.Entry<PropertyName, Map<PropertyPath, Value>> entry : nestedPathValueMap.entrySet()) {
      PropertyName propertyName = entry.getKey();
      ImmutableMap<String, Value> nestedProperties =
          createEntityProperties(entry.getValue());
      resultMap.put(propertyName.string(), Value.createMap(nestedProperties));
    }
    return resultMap.build();
  }
}
