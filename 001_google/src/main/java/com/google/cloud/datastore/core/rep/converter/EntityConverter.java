/*
 * Maps rep entities to their proto messages and back by walking them recursively. An entity splits
 * into its ref, which nests a partition ref and a database ref, and its property values. Values
 * recurse into arrays, maps, nested entities and entity refs. Each value carries its meaning and
 * indexing flag in both directions. All methods are static and hold no state. toProto throws
 * IllegalArgumentException on values that have no proto form, while toRep turns an unset or
 * unrecognised value case into Value.NULL.
 */
package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.Value;
import com.google.common.base.Converter;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.Empty;
import com.google.protobuf.NullValue;

import java.util.Map;

/**
 * Converts entities, with their refs and values, to and from their rep.proto form. Values of the
 * types the form lacks (resource refs and geo regions) cannot be converted.
 */
public final class EntityConverter {

  /** Converts a database ref; the metadata directory of all replicas has no proto form. */
  public static final Converter<DatabaseRef, com.google.cloud.datastore.core.rep.proto.DatabaseRef>
      DATABASE_REF_CONVERTER =
          Converter.from(EntityConverter::toProto, EntityConverter::toRep);

  private EntityConverter() {}

  /**
   * Sets the ref, then adds one proto property per map entry; if any property value has no proto
   * form, the call throws and no entity is returned.
   */
  public static com.google.cloud.datastore.core.rep.proto.Entity toProto(Entity entity) {
    com.google.cloud.datastore.core.rep.proto.Entity.Builder proto =
        com.google.cloud.datastore.core.rep.proto.Entity.newBuilder().setRef(toProto(entity.ref()));
    entity.propertyMap().forEach((name, value) -> proto.putProperties(name, toProto(value)));
    return proto.build();
  }

  /**
   * Reads the ref and properties back; the keys of a Java map are unique, so buildOrThrow in the
   * map helper never meets duplicates.
   */
  public static Entity toRep(com.google.cloud.datastore.core.rep.proto.Entity proto) {
    return Entity.create(toRep(proto.getRef()), toRep(proto.getPropertiesMap()));
  }

  /**
   * Copies the partition, project and database ids, then fills exactly one of the user or
   * metadata-replica fields, which toRep later tells apart with hasUser.
   */
  private static com.google.cloud.datastore.core.rep.proto.DatabaseRef toProto(DatabaseRef ref) {
    com.google.cloud.datastore.core.rep.proto.DatabaseRef.Builder proto =
        com.google.cloud.datastore.core.rep.proto.DatabaseRef.newBuilder()
            .setClusterId(ref.partitionId())
            .setProjectId(ref.rawProjectId())
            .setDatabaseId(ref.databaseId());
    if (ref.isMetadata()) {
      Integer replicaId = ref.directory().replicaId();
      // A metadata directory without a replica id throws IllegalArgumentException, naming the
      // directory.
      Preconditions.checkArgument(replicaId != null, "no proto form of %s", ref.directory());
      proto.setMetadataReplica(replicaId);
    } else {
      proto.setUser(Empty.getDefaultInstance());
    }
    return proto.build();
  }

  /**
   * A proto with the user field set maps to the USER directory; any other proto, including one
   * with neither field set, is read as a replicated directory using getMetadataReplica's value.
   */
  private static DatabaseRef toRep(com.google.cloud.datastore.core.rep.proto.DatabaseRef proto) {
    return DatabaseRef.builder()
        .directory(
            proto.hasUser()
                ? DatabaseRef.Directory.USER
                : DatabaseRef.Directory.replicated(proto.getMetadataReplica()))
        .partitionId(proto.getClusterId())
        .rawProjectId(proto.getProjectId())
        .databaseId(proto.getDatabaseId())
        .build();
  }

  /**
   * Builds the path one element at a time: a string id becomes a name, a numeric id becomes an id,
   * and a null id sets neither, leaving an incomplete element. For example, [Book "a", Page
   * incomplete] gives two elements, the second holding only collection id Page.
   */
  private static com.google.cloud.datastore.core.rep.proto.EntityRef toProto(EntityRef ref) {
    com.google.cloud.datastore.core.rep.proto.EntityRef.Path.Builder path =
        com.google.cloud.datastore.core.rep.proto.EntityRef.Path.newBuilder();
    for (EntityRef.PathElement element : ref.pathElements()) {
      com.google.cloud.datastore.core.rep.proto.EntityRef.Path.Element.Builder protoElement =
          path.addElementsBuilder().setCollectionId(element.collectionId());
      EntityRef.ResourceId id = element.resourceId();
      if (id != null && id.typeOfString()) {
        protoElement.setName(id.string());
      } else if (id != null) {
        protoElement.setId(id.number());
      }
    }
    return com.google.cloud.datastore.core.rep.proto.EntityRef.newBuilder()
        .setPartitionRef(
            com.google.cloud.datastore.core.rep.proto.PartitionRef.newBuilder()
                .setDatabaseRef(toProto(ref.partitionRef().databaseRef()))
                .setNamespace(ref.partitionRef().namespace()))
        .setPath(path)
        .build();
  }

  /**
   * Inverse of the path mapping above: each element's resource-id case picks a named, numbered or
   * incomplete path element, so incomplete elements survive a round trip.
   */
  private static EntityRef toRep(com.google.cloud.datastore.core.rep.proto.EntityRef proto) {
    ImmutableList.Builder<EntityRef.PathElement> path = ImmutableList.builder();
    for (com.google.cloud.datastore.core.rep.proto.EntityRef.Path.Element element :
        proto.getPath().getElementsList()) {
      switch (element.getResourceIdCase()) {
        case NAME:
          path.add(
              EntityRef.PathElement.createWithName(element.getCollectionId(), element.getName()));
          break;
        case ID:
          path.add(EntityRef.PathElement.createWithId(element.getCollectionId(), element.getId()));
          break;
        // Covers the unset case, so an element with neither a name nor an id comes back
        // incomplete.
        default:
          path.add(EntityRef.PathElement.createIncomplete(element.getCollectionId()));
      }
    }
    return EntityRef.create(
        PartitionRef.create(
            toRep(proto.getPartitionRef().getDatabaseRef()),
            proto.getPartitionRef().getNamespace()),
        path.build());
  }

  /**
   * Sets the meaning by ordinal and the indexing as INCLUDE or EXCLUDE before the type switch, so
   * every returned proto carries both; toRep reads them back from the same fields.
   */
  private static com.google.cloud.datastore.core.rep.proto.Value toProto(Value value) {
    com.google.cloud.datastore.core.rep.proto.Value.Builder proto =
        com.google.cloud.datastore.core.rep.proto.Value.newBuilder()
            .setMeaning(value.meaning().ordinal())
            .setDatastoreIndexing(
                value.isDatastoreIndexed()
                    ? com.google.cloud.datastore.core.rep.proto.Value.DatastoreIndexing.INCLUDE
                    : com.google.cloud.datastore.core.rep.proto.Value.DatastoreIndexing.EXCLUDE);
    switch (value.type()) {
      case NULL:
        return proto.setNullValue(NullValue.NULL_VALUE).build();
      case BOOLEAN:
        return proto.setBooleanValue(value.asBoolean()).build();
      case LONG:
        return proto.setLongValue(value.asLong()).build();
      case DOUBLE:
        return proto.setDoubleValue(value.asDouble()).build();
      case TIMESTAMP:
        return proto.setTimestampValue(value.asTimestamp()).build();
      case STRING:
        return proto.setStringValue(value.asString()).build();
      case BYTES:
        return proto.setBytesValue(value.asBytes()).build();
      case ENTITY_REF:
        return proto.setEntityRefValue(toProto(value.asEntityRef())).build();
      case GEO_POINT:
        return proto.setGeoPointValue(value.asGeoPoint()).build();
      // Getting the array builder selects the array case even when there are no elements, so an
      // empty array comes back as an empty array rather than as Value.NULL.
      case ARRAY:
        com.google.cloud.datastore.core.rep.proto.Value.ArrayValue.Builder array =
            proto.getArrayValueBuilder();
        value.asArray().forEach(element -> array.addValues(toProto(element)));
        return proto.build();
      case MAP:
        // As with arrays, taking the map builder selects the map case, so an empty map still reads
        // back as a map.
        com.google.cloud.datastore.core.rep.proto.Value.MapValue.Builder map =
            proto.getMapValueBuilder();
        value.asMap().forEach((name, entry) -> map.putEntries(name, toProto(entry)));
        return proto.build();
      case ENTITY:
        return proto.setEntityValue(toProto(value.asEntity())).build();
      case LEGACY_USER:
        Value.LegacyUser user = value.asLegacyUser();
        com.google.cloud.datastore.core.rep.proto.Value.LegacyUser.Builder protoUser =
            proto.getUserValueBuilder()
                .setEmail(user.email())
                .setAuthDomain(user.authDomain())
                .setObfuscatedGaiaId(user.obfuscatedGaiaId());
        // The optional fields are set only when present; toRep turns empty strings back into null,
        // so an empty-string identity or provider returns as null.
        if (user.federatedIdentity() != null) {
          protoUser.setFederatedIdentity(user.federatedIdentity());
        }
        if (user.federatedProvider() != null) {
          protoUser.setFederatedProvider(user.federatedProvider());
        }
        return proto.build();
      case LEGACY_TIMESTAMP_MICROSECONDS:
        return proto.setLegacyTimestampMicrosValue(value.asLegacyTimestampMicroseconds()).build();
      // Types without a case here, such as resource refs and geo regions, end up here and throw
      // with the value in the message.
      default:
        throw new IllegalArgumentException("no proto form of " + value);
    }
  }

  /**
   * Converts each proto property value into an immutable map; used both for entity properties and
   * for map values.
   */
  private static ImmutableMap<String, Value> toRep(
      Map<String, com.google.cloud.datastore.core.rep.proto.Value> properties) {
    ImmutableMap.Builder<String, Value> values = ImmutableMap.builder();
    properties.forEach((name, value) -> values.put(name, toRep(value)));
    return values.buildOrThrow();
  }

  /**
   * Creates the rep value from whichever proto case is set, then restores the meaning and indexing
   * on it.
   */
  private static Value toRep(com.google.cloud.datastore.core.rep.proto.Value proto) {
    Value value;
    switch (proto.getValueTypeCase()) {
      case BOOLEAN_VALUE:
        value = Value.createBoolean(proto.getBooleanValue());
        break;
      case LONG_VALUE:
        value = Value.createLong(proto.getLongValue());
        break;
      case DOUBLE_VALUE:
        value = Value.createDouble(proto.getDoubleValue());
        break;
      case TIMESTAMP_VALUE:
        value = Value.createTimestamp(proto.getTimestampValue());
        break;
      case STRING_VALUE:
        value = Value.createString(proto.getStringValue());
        break;
      case BYTES_VALUE:
        value = Value.createBytes(proto.getBytesValue());
        break;
      case ENTITY_REF_VALUE:
        value = Value.createEntityRef(toRep(proto.getEntityRefValue()));
        break;
      case GEO_POINT_VALUE:
        value = Value.createGeoPoint(proto.getGeoPointValue());
        break;
      case ARRAY_VALUE:
        value =
            Value.createArray(
                proto.getArrayValue().getValuesList().stream()
                    .map(EntityConverter::toRep)
                    .collect(ImmutableList.toImmutableList()));
        break;
      case MAP_VALUE:
        value = Value.createMap(toRep(proto.getMapValue().getEntriesMap()));
        break;
      case ENTITY_VALUE:
        value = Value.createEntity(toRep(proto.getEntityValue()));
        break;
      case USER_VALUE:
        com.google.cloud.datastore.core.rep.proto.Value.LegacyUser user = proto.getUserValue();
        value =
            Value.createLegacyUser(
                Value.LegacyUser.create(
                    user.getEmail(),
                    user.getAuthDomain(),
                    user.getObfuscatedGaiaId(),
                    user.getFederatedIdentity().isEmpty() ? null : user.getFederatedIdentity(),
                    user.getFederatedProvider().isEmpty() ? null : user.getFederatedProvider()));
        break;
      case LEGACY_TIMESTAMP_MICROS_VALUE:
        value = Value.createLegacyTimestampMicroseconds(proto.getLegacyTimestampMicrosValue());
        break;
      // Covers the explicit null case and any unset or unrecognised case alike; all of them read
      // as Value.NULL.
      default:
        value = Value.NULL;
    }
    // Meaning is stored as the ordinal of the rep enum, so reordering Value.Meaning changes how
    // stored protos are read back.
    value = value.withMeaning(Value.Meaning.createFromOrdinal(proto.getMeaning()));
    // Only EXCLUDE is applied; INCLUDE or any other state keeps the created value's own indexing.
    return proto.getDatastoreIndexing()
            == com.google.cloud.datastore.core.rep.proto.Value.DatastoreIndexing.EXCLUDE
        ? value.withDatastoreIndexing(Value.DatastoreIndexing.EXCLUDE)
        : value;
  }
}
