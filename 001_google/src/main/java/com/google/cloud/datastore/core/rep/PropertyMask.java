package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.storage.onestore.v3.OnestoreEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The properties of an entity that a read returns or a write sets: all of them ({@link #FULL}),
 * or the named properties, each masked in turn where it holds a map or entity.
 */
public final class PropertyMask {

  /** The mask of every property. */
  public static final PropertyMask FULL = new PropertyMask();

  /** A property of an entity in the entity format without nested values. */
  @AutoValue
  abstract static class EntityProperty {
    abstract PropertyName name();

    abstract OnestoreEntity.Property property();

    abstract boolean indexed();
  }

  /** Null for {@link #FULL}. */
  @Nullable private final ImmutableMap<PropertyName, PropertyMask> properties;

  private PropertyMask() {
    this.properties = null;
  }

  /** The mask of the given properties, each masked by its own mask. */
  public PropertyMask(ImmutableMap<PropertyName, PropertyMask> properties) {
    this.properties = Preconditions.checkNotNull(properties);
  }

  /**
   * The mask of the given paths; a path takes whole the property it names, so the paths within it
   * add nothing.
   */
  public static PropertyMask of(List<PropertyPath> paths) {
    Map<PropertyName, List<PropertyPath>> nested = new LinkedHashMap<>();
    for (PropertyPath path : paths) {
      List<PropertyPath> rest =
          nested.computeIfAbsent(PropertyName.create(path.memberName()), n -> new ArrayList<>());
      // A null entry stands for the whole property.
      rest.add(path.next());
    }
    ImmutableMap.Builder<PropertyName, PropertyMask> masks = ImmutableMap.builder();
    for (Map.Entry<PropertyName, List<PropertyPath>> entry : nested.entrySet()) {
      masks.put(entry.getKey(), entry.getValue().contains(null) ? FULL : of(entry.getValue()));
    }
    return new PropertyMask(masks.build());
  }

  /** The entity with only the masked properties. */
  public Entity mask(Entity entity) {
    return properties == null ? entity : Entity.create(entity.ref(), mask(entity.propertyMap()));
  }

  /**
   * The {@code target} entity with each masked property taken from {@code source}: set to the
   * source's value, or removed where the source lacks it.
   */
  public Entity maskInto(Entity source, Entity target) {
    if (properties == null) {
      return source;
    }
    EntityUpdater updater = EntityUpdater.create(target);
    for (PropertyPath path : paths()) {
      updater.setFrom(path, source);
    }
    return updater.toEntity();
  }

  private ImmutableMap<String, Value> mask(ImmutableMap<String, Value> values) {
    ImmutableMap.Builder<String, Value> masked = ImmutableMap.builder();
    for (Map.Entry<PropertyName, PropertyMask> property : properties.entrySet()) {
      Value value = values.get(property.getKey().string());
      Value maskedValue = value == null ? null : property.getValue().mask(value);
      if (maskedValue != null) {
        masked.put(property.getKey().string(), maskedValue);
      }
    }
    return masked.build();
  }

  /** The masked value, or null if a value that is not a map or entity has no masked part. */
  @Nullable
  private Value mask(Value value) {
    if (properties == null) {
      return value;
    }
    switch (value.type()) {
      case MAP:
        return Value.createMap(mask(value.asMap()), value.datastoreIndexing());
      case ENTITY:
        return Value.createEntity(mask(value.asEntity()), value.datastoreIndexing());
      default:
        return null;
    }
  }

  /** The paths of the properties that the mask takes whole; not for {@link #FULL}. */
  public ImmutableList<PropertyPath> paths() {
    ImmutableList.Builder<PropertyPath> paths = ImmutableList.builder();
    for (Map.Entry<PropertyName, PropertyMask> property : properties.entrySet()) {
      PropertyPathSegment member = PropertyPathSegment.Member.create(property.getKey());
      if (property.getValue().properties == null) {
        paths.add(PropertyPath.create(ImmutableList.of(member)));
      } else {
        for (PropertyPath path : property.getValue().paths()) {
          paths.add(
              PropertyPath.create(
                  ImmutableList.<PropertyPathSegment>builder()
                      .add(member)
                      .addAll(path.segments())
                      .build()));
        }
      }
    }
    return paths.build();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PropertyMask && Objects.equals(properties, ((PropertyMask) o).properties);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(properties);
  }

  @Override
  public String toString() {
    return properties == null ? "FULL" : properties.toString();
  }
}
