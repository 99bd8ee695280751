package com.google.cloud.datastore.core.appengv3.converter;

import com.google.cloud.datastore.core.config.proto1api.DatastoreCustomizableConfigPb.DatastoreCustomizableConfig;
import com.google.cloud.datastore.core.exception.SuppressedValidationFailures;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.common.collect.ImmutableList;
import com.google.storage.onestore.v3.OnestoreEntity;

import javax.annotation.Nullable;

/** Converts the keys of App Engine v3 entities to entity refs. */
public class AppEngV3ResourceRefToRepConverter {
  private AppEngV3ResourceRefToRepConverter() {}

  /** Converts a key known to be valid; an element without a name or a nonzero id is incomplete. */
  public static EntityRef convertValidEntityRef(
      OnestoreEntity.Reference key,
      @Nullable SuppressedValidationFailures suppressedFailures,
      @Nullable DatastoreCustomizableConfig configOverrides) {
    ImmutableList.Builder<EntityRef.PathElement> path = ImmutableList.builder();
    for (OnestoreEntity.Path.Element element : key.getPath().elements()) {
      path.add(
          EntityRef.PathElement.create(
              element.getType(),
              element.hasName()
                  ? EntityRef.ResourceId.ofString(element.getName())
                  : element.getId() != 0 ? EntityRef.ResourceId.ofNumber(element.getId()) : null));
    }
    return EntityRef.create(
        PartitionRef.create(
            DatabaseRef.createForApp(key.getApp(), key.getDatabaseId()), key.getNameSpace()),
        path.build());
  }
}
