package com.google.cloud.datastore.core.appengv3.converter;

import static com.google.cloud.datastore.core.exception.InvalidConversionException.checkConversion;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.config.DatastoreCustomizableConfigUtils;
import com.google.cloud.datastore.core.config.proto1api.DatastoreCustomizableConfigPb.DatastoreCustomizableConfig;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.exception.SuppressedValidationFailures;
import com.google.cloud.datastore.core.names.ProjectIds;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.EntityRef.PathElement;
import com.google.cloud.datastore.core.rep.EntityRef.ResourceId;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.logs.ProblemCode;
import com.google.common.collect.ImmutableList;
import com.google.storage.onestore.v3.OnestoreEntity;

import java.util.List;

import javax.annotation.Nullable;

/** Converts the keys of App Engine v3 entities to entity refs. */
public class AppEngV3ResourceRefToRepConverter {

  private final Config.DatastoreConfig config;

  public AppEngV3ResourceRefToRepConverter(Config.DatastoreConfig config) {
    this.config = config;
  }

  /**
   * Converts a key that a request gives, which must also fit the key size limit of the config
   * with its overrides.
   */
  public EntityRef convertEntityRef(
      OnestoreEntity.Reference key,
      @Nullable SuppressedValidationFailures suppressedFailures,
      @Nullable DatastoreCustomizableConfig configOverrides)
      throws InvalidConversionException {
    int maxKeySize =
        DatastoreCustomizableConfigUtils.getCustomizableConfig(config, configOverrides)
            .getMaxEntityKeySizeBytes();
    // A limit of 0 sets none.
    checkConversion(
        maxKeySize <= 0 || key.getSerializedSize() <= maxKeySize,
        ProblemCode.KEY_SIZE_OVER_LIMIT,
        "The key is longer than %d bytes.",
        maxKeySize);
    return toEntityRef(key);
  }

  /**
   * Converts a key known to be valid, such as one that was stored, with no limit of the config
   * applied.
   *
   * @throws IllegalArgumentException if the key cannot be converted after all
   */
  public static EntityRef convertValidEntityRef(
      OnestoreEntity.Reference key,
      @Nullable SuppressedValidationFailures suppressedFailures,
      @Nullable DatastoreCustomizableConfig configOverrides) {
    try {
      return toEntityRef(key);
    } catch (InvalidConversionException e) {
      throw new IllegalArgumentException(e);
    }
  }

  private static EntityRef toEntityRef(OnestoreEntity.Reference key)
      throws InvalidConversionException {
    checkConversion(
        ProjectIds.isValidAppId(key.getApp()), "The app id \"%s\" is invalid.", key.getApp());
    List<OnestoreEntity.Path.Element> elements =
        key.hasPath() ? key.getPath().elements() : ImmutableList.of();
    ImmutableList.Builder<PathElement> path = ImmutableList.builder();
    for (int i = 0; i < elements.size(); i++) {
      OnestoreEntity.Path.Element element = elements.get(i);
      checkConversion(
          !element.hasId() || !element.hasName(),
          ProblemCode.PATH_WITH_BOTH_ID_AND_NAME_SET,
          "A key path element has both an id and a name.");
      checkConversion(
          !element.hasName() || !element.getName().isEmpty(), "A key path element name is empty.");
      // An id of 0, like a missing one, leaves the element incomplete.
      ResourceId id =
          element.hasName()
              ? ResourceId.ofString(element.getName())
              : element.getId() != 0 ? ResourceId.ofNumber(element.getId()) : null;
      checkConversion(
          id != null || i == elements.size() - 1,
          "Only the last element of a key path may be incomplete.");
      path.add(PathElement.create(element.getType(), id));
    }
    return EntityRef.create(
        PartitionRef.create(
            DatabaseRef.createForApp(key.getApp(), key.getDatabaseId()), key.getNameSpace()),
        path.build());
  }
}
