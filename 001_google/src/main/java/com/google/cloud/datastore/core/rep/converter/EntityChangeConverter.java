/*
 * Translates entity changes between the rep EntityChange and its proto. On the way to the proto,
 * the public toProto overloads first build a Metadata proto and then fill before and after by
 * change type. That Metadata holds the create and before-update times as epoch microseconds, plus
 * the commit time as afterUpdateTime for a committed change. On the way back, toRep infers the
 * change type from which of before and after are set, and rebuilds the before entity's times from
 * Metadata, treating 0 as unset.
 */
package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.proto.EntityChange;
import com.google.common.time.Instants;

import java.time.Instant;

import javax.annotation.Nullable;

/**
 * Converters for EntityChange protos.
 */
public class EntityChangeConverter {

  private EntityChangeConverter() {}

  public static EntityChange toProto(com.google.cloud.datastore.core.rep.EntityChange rep) {
    return toProto(rep, toMetadataProto(rep));
  }

  public static EntityChange toProto(com.google.cloud.datastore.core.rep.EntityChange.CommittedEntityChange rep) {
    return toProto(rep.change(), toMetadataProto(rep));
  }

  /* Returns a proto EntityChange built from a given rep EntityChange and the given
   * Metadata */
  private static EntityChange toProto(com.google.cloud.datastore.core.rep.EntityChange entityChange, EntityChange.Metadata metadataProto) {
    // INSERT sets only after, DELETE only before, and UPDATE both; toRep relies on exactly this
    // pattern to recover the type.
    EntityChange.Builder builder = EntityChange.newBuilder().setMetadata(metadataProto);
    switch (entityChange.type()) {
      case INSERT:
        return builder.setAfter(EntityConverter.toProto(entityChange.insert())).build();
      case DELETE:
        return builder.setBefore(EntityConverter.toProto(entityChange.delete().entity())).build();
      case UPDATE:
        return builder.setBefore(EntityConverter.toProto(entityChange.update().before().entity()))
            .setAfter(EntityConverter.toProto(entityChange.update().after()))
            .build();
    }
    // The switch has no default, so Java needs a statement here; it is reached only if type()
    // returns a value outside the three cases.
    throw new AssertionError("unreachable");
  }

  // Returns a Metadata proto with createTime and beforeUpdateTime, if applicable
  private static EntityChange.Metadata toMetadataProto(com.google.cloud.datastore.core.rep.EntityChange entityChange) {
    EntityChange.Metadata.Builder builder = EntityChange.Metadata.newBuilder();
    // An absent optional time leaves the field unset, which reads back as 0 and becomes null again
    // in nullEpochTime.
    entityChange.createTime().ifPresent(i ->
      builder.setCreateTime(Instants.toEpochMicros(i))
    );
    entityChange.beforeUpdateTime().ifPresent(i ->
      builder.setBeforeUpdateTime(Instants.toEpochMicros(i))
    );

    return builder.build();
  }

  // Returns a Metadata proto with createTime and beforeUpdateTime, if applicable, and afterUpdateTime
  private static EntityChange.Metadata toMetadataProto(com.google.cloud.datastore.core.rep.EntityChange.CommittedEntityChange committedChange) {
    EntityChange.Metadata.Builder builder = EntityChange.Metadata.newBuilder();
    committedChange.createTime().ifPresent(d ->
      builder.setCreateTime(Instants.toEpochMicros(d))
    );
    committedChange.change().beforeUpdateTime().ifPresent(d ->
      builder.setBeforeUpdateTime(Instants.toEpochMicros(d))
    );

    // The commit time is always set as the afterUpdateTime.
    builder.setAfterUpdateTime(Instants.toEpochMicros(committedChange.commitTime()));
    return builder.build();
  }

  public static com.google.cloud.datastore.core.rep.EntityChange toRep(EntityChange proto) {
    // Only after set means an insert, and the Metadata is not read on this path.
    if (!proto.hasBefore() && proto.hasAfter()) {
      Entity after = EntityConverter.toRep(proto.getAfter());
      return com.google.cloud.datastore.core.rep.EntityChange.ofInsert(after);
    } else if (proto.hasBefore() && proto.hasAfter()) {
      Entity before = EntityConverter.toRep(proto.getBefore());
      Entity after = EntityConverter.toRep(proto.getAfter());
      // Both set is an update; the before side gets createTime and beforeUpdateTime from Metadata,
      // while afterUpdateTime is not read.
      return com.google.cloud.datastore.core.rep.EntityChange.of(toBefore(before, proto.getMetadata()), after);
    } else if (proto.hasBefore() && !proto.hasAfter()) {
      Entity before = EntityConverter.toRep(proto.getBefore());
      // Only before set is a delete, expressed as a change with a null after.
      return com.google.cloud.datastore.core.rep.EntityChange.of(toBefore(before, proto.getMetadata()), null);
    }
    // A proto with neither side set has no change to represent.
    throw new IllegalArgumentException("EntityChange must have either `before` or `after` set");
  }

  // Returns a VersionedEntity beforeEntity from this Entity and Metadata. Returns null for
  // (optionally nullable) Instant values if createTime and beforeUpdateTime are not set on the
  // Metadata
  private static com.google.cloud.datastore.core.rep.EntityChange.VersionedEntity toBefore(Entity before, EntityChange.Metadata metadata) {
    return com.google.cloud.datastore.core.rep.EntityChange.VersionedEntity.of(
      before,
      nullEpochTime(metadata.getCreateTime()),
      nullEpochTime(metadata.getBeforeUpdateTime()));
  }

  @Nullable
  private static Instant nullEpochTime(long micros) {
    // Zero micros stands for an unset field; for example, 1_500_000 becomes the instant 1.5
    // seconds after the epoch.
    return (micros == 0) ? null : Instants.ofEpochMicros(micros);
  }
}
