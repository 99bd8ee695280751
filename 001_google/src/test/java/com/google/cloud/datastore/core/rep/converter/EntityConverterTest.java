/*
 * Round-trips an EntityChange through EntityChangeConverter and its protobuf byte form. The entity
 * holds many kinds of Value, including meaning and indexing flags, a legacy user and a legacy
 * timestamp. The change has only its first state set, and it reads back through delete().
 */
package com.google.cloud.datastore.core.rep.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityChange;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.Value;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;
import com.google.type.LatLng;
import java.time.Instant;
import org.junit.jupiter.api.Test;

class EntityConverterTest {

  @Test
  void entityChangesSurviveTheirProtoForm() throws Exception {
    EntityRef ref =
        EntityRef.create(
            PartitionRef.create(DatabaseRef.createForProject("s", "p", "db"), "ns"),
            ImmutableList.of(
                EntityRef.PathElement.createWithId("A", 7),
                EntityRef.PathElement.createWithName("B", "b")));
    // Each property covers a different Value kind or extra: a reference to the entity itself, TEXT
    // meaning, EXCLUDE indexing on a map, a legacy user with one null field, and the smallest
    // legacy microsecond timestamp.
    Entity entity =
        Entity.create(
            ref,
            ImmutableMap.of(
                "ref", Value.createEntityRef(ref),
                "text", Value.createString("t").withMeaning(Value.Meaning.TEXT),
                "bytes", Value.createBytes(ByteString.copyFromUtf8("b")),
                "geo", Value.createGeoPoint(LatLng.newBuilder().setLatitude(1).build()),
                "array", Value.createArray(ImmutableList.of(Value.NULL, Value.TRUE)),
                "map",
                    Value.createMap(ImmutableMap.of("d", Value.createDouble(2.5)))
                        .withDatastoreIndexing(Value.DatastoreIndexing.EXCLUDE),
                "user",
                    Value.createLegacyUser(Value.LegacyUser.create("e", "a", "1", null, "f")),
                "old", Value.createLegacyTimestampMicroseconds(Long.MIN_VALUE)));
    // Versioned entity with two instants, the second carrying 3000 nanoseconds; the second
    // argument of EntityChange.of is null.
    EntityChange change =
        EntityChange.of(
            EntityChange.VersionedEntity.of(
                entity, Instant.ofEpochSecond(1), Instant.ofEpochSecond(2, 3000)),
            null);
    // toProto, then bytes, then parseFrom, then toRep, so any field lost on the wire breaks the
    // equality below.
    EntityChange read =
        EntityChangeConverter.toRep(
            com.google.cloud.datastore.core.rep.proto.EntityChange.parseFrom(
                EntityChangeConverter.toProto(change).toByteArray()));
    assertEquals(entity, read.delete().entity());
    // The 3000-nanosecond part of the second instant survives the conversion.
    assertEquals(Instant.ofEpochSecond(2, 3000), read.delete().updateTime());
  }
}
