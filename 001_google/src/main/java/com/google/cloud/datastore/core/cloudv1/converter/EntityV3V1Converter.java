package com.google.cloud.datastore.core.cloudv1.converter;

import com.google.cloud.datastore.core.appengv3.converter.AppEngV3EntityFromRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3ResourceRefFromRepConverter;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.datastore.v1.Entity;
import com.google.datastore.v1.Key;
import com.google.storage.onestore.v3.OnestoreEntity;

/**
 * Converts datastore v1 entities and keys to App Engine v3 ones, by way of rep; use INSTANCE.
 */
public final class EntityV3V1Converter {
  public static final EntityV3V1Converter INSTANCE = new EntityV3V1Converter();

  private final CloudV1EntityToRepConverter toRepConverter = new CloudV1EntityToRepConverter();

  private EntityV3V1Converter() {}

  /**
   * @throws InvalidConversionException if the entity does not convert or is larger than the
   *     datastore takes
   */
  public OnestoreEntity.EntityProto toV3Entity(ProjectIdAppIdResolver resolver, Entity entity)
      throws InvalidConversionException {
    return AppEngV3EntityFromRepConverter.INSTANCE.convertEntity(
        toRepConverter.convertEntity(resolver, entity));
  }

  public OnestoreEntity.Reference toV3Reference(ProjectIdAppIdResolver resolver, Key key)
      throws InvalidConversionException {
    return AppEngV3ResourceRefFromRepConverter.INSTANCE.convertEntityRef(
        toRepConverter.convertKey(resolver, key));
  }
}
