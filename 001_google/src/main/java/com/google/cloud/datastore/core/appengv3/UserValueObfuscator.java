package com.google.cloud.datastore.core.appengv3;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.apphosting.datastore.DatastoreV3Pb.PutRequest;
import com.google.apphosting.datastore.DatastoreV3Pb.Query;
import com.google.apphosting.datastore.DatastoreV3Pb.Query.Filter;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.rep.converter.UserIdObfuscator;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.storage.onestore.v3.OnestoreEntity;
import com.google.storage.onestore.v3.OnestoreEntity.EntityProto;
import com.google.storage.onestore.v3.OnestoreEntity.Property;
import com.google.storage.onestore.v3.OnestoreEntity.Property.Meaning;
import com.google.storage.onestore.v3.OnestoreEntity.PropertyValue;

import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * Handles various transformations of the obfuscated GAID on UserValue protos.
 */
public class UserValueObfuscator {
  /**
   * No-op transform that leaves both user shapes unchanged; IDENTITY uses it for both directions.
   */
  private static final UserTransform IDENTITY_TRANSFORM = new UserTransform() {
    @Override
    public void apply(OnestoreEntity.PropertyValue.UserValue userValue) {}

    @Override
    public void apply(OnestoreEntity.User user) {};
  };

  public static final UserValueObfuscator IDENTITY = new UserValueObfuscator(IDENTITY_TRANSFORM,
      IDENTITY_TRANSFORM, new Function<String, Boolean>() {
    @Override
    public Boolean apply(String input) {
      return false;
    }
  });

  private final UserTransform obfuscate;
  private final UserTransform unobfuscate;
  private final Function<String, Boolean> isInvalidObfuscatedId;

  public static UserValueObfuscator create(final UserIdObfuscator obfuscator) {
    Preconditions.checkNotNull(obfuscator);
    return new UserValueObfuscator(new UserTransform() {
      @Override
      public void apply(OnestoreEntity.PropertyValue.UserValue user) {
        if (user.getGaiaid() != 0) {
          user.setObfuscatedGaiaid(obfuscator.obfuscate(user.getGaiaid()));
          user.setGaiaid(0);
        }
      }

      @Override
      public void apply(OnestoreEntity.User user) {
        if (user.getGaiaid() != 0) {
          user.setObfuscatedGaiaid(obfuscator.obfuscate(user.getGaiaid()));
          user.setGaiaid(0);
        }
      };
    }, new UserTransform() {

      @Override
      public void apply(OnestoreEntity.PropertyValue.UserValue user)
          throws InvalidConversionException {
        if (user.hasObfuscatedGaiaid()) {
          user.setGaiaid(obfuscator.unobfuscate(user.getObfuscatedGaiaid()));
          user.clearObfuscatedGaiaid();
        }
      }

      @Override
      public void apply(OnestoreEntity.User user) throws InvalidConversionException {
        if (user.hasObfuscatedGaiaid()) {
          user.setGaiaid(obfuscator.unobfuscate(user.getObfuscatedGaiaid()));
          user.clearObfuscatedGaiaid();
        }
      }
    }, new Function<String, Boolean>() {
      @Override
      public Boolean apply(String obfuscatedUserId) {
        // Validity is tested by trying to decode the ID and discarding the result, so a decode
        // failure maps to true (invalid).
        try {
          obfuscator.unobfuscate(obfuscatedUserId);
          return false;
        } catch (InvalidConversionException e) {
          return true;
        }
      }
    });
  }

  private UserValueObfuscator(UserTransform obfuscate, UserTransform unobfuscate,
      Function<String, Boolean> isInvalidObfuscatedId) {
    this.obfuscate = obfuscate;
    this.unobfuscate = unobfuscate;
    this.isInvalidObfuscatedId = isInvalidObfuscatedId;
  }

  /**
   * Obfuscates all user values in the given entity proto, in-place. Properly handles nested entity
   * protos.
   */
  public void obfuscate(EntityProto entity) {
    try {
      transform(entity, obfuscate);
    } catch (InvalidConversionException e) {
      // Obfuscation should always succeed.
      throw new IllegalStateException("obfuscation failed", e);
    }
  }

  public void obfuscate(PutRequest req) {
    // Rewrites every entity in the request through the entity walk, nested entity blobs included.
    for (EntityProto proto : req.entitys()) {
      obfuscate(proto);
    }
  }

  public void obfuscate(Query req) {
    // Only the properties in filters are touched; cursors and other query fields are left as they
    // are.
    for (Filter filter : req.filters()) {
      for (Property prop : filter.propertys()) {
        obfuscate(prop);
      }
    }
  }

  private void obfuscate(Property prop) {
    try {
      transform(prop, obfuscate);
    } catch (InvalidConversionException e) {
      // Obfuscation should always succeed.
      throw new IllegalStateException("obfuscation failed", e);
    }
  }

  /**
   * Unobfuscates all user values in the given entity proto, in-place. Properly handles nested
   * entity protos.
   *
   * @throws InvalidConversionException if any user has an invalid obfuscated gaiaid.
   */
  public void unobfuscate(EntityProto entity) throws InvalidConversionException {
    transform(entity, unobfuscate);
  }

  /**
   * Unobfuscates user values in a query's compiled cursors, in-place.
   *
   * @throws InvalidConversionException if any user has an invalid obfuscated gaiaid.
   */
  public void unobfuscateQueryCursors(Query query) throws InvalidConversionException {
    // Start and end cursors are handled separately because a query may carry either one, both or
    // neither.
    if (query.hasCompiledCursor()) {
      unobfuscateCursor(query.getCompiledCursor());
    }
    if (query.hasEndCompiledCursor()) {
      unobfuscateCursor(query.getEndCompiledCursor());
    }
  }

  private void unobfuscateCursor(DatastoreV3Pb.CompiledCursor cursor)
      throws InvalidConversionException {
    // Only the index values in a postfix position hold user values here; a cursor with no postfix
    // position is left unchanged.
    if (cursor.hasPostfixPosition()) {
      for (OnestoreEntity.IndexPostfix_IndexValue indexValue : cursor.getPostfixPosition()
          .indexValues()) {
        unobfuscatePropertyValue(indexValue.getValue());
      }
    }
  }

  /**
   * Obfuscates all user values in a given property value.
   */
  public void obfuscatePropertyValue(PropertyValue value) {
    try {
      // A null meaning means an entity blob stored as a string is not parsed, so only a direct
      // user value is changed.
      transform(value, null, obfuscate);
    } catch (InvalidConversionException e) {
      // Obfuscation should always succeed.
      throw new IllegalStateException("obfuscation failed", e);
    }
  }

  /**
   * Unobfuscates all user values in a given property value.
   *
   * @throws InvalidConversionException if any user has an invalid obfuscated gaiaid.
   */
  public void unobfuscatePropertyValue(PropertyValue value) throws InvalidConversionException {
    transform(value, null, unobfuscate);
  }

  /**
   * Obfuscates all user properties in an user value.
   */
  public void obfuscateUserValue(PropertyValue.UserValue value) throws InvalidConversionException {
    obfuscate.apply(value);
  }

  /**
   * Unobfuscates all user properties in an user value.
   */
  public void unobfuscateUserValue(PropertyValue.UserValue value) throws InvalidConversionException {
    unobfuscate.apply(value);
  }

  /**
   * Returns true if the given user value has an obfuscated user ID that is invalid.
   */
  public boolean containsInvalidObfuscatedUserId(PropertyValue.UserValue userValue) {
    if (!userValue.hasObfuscatedGaiaid()) {
      return false;
    }
    return isInvalidObfuscatedId.apply(userValue.getObfuscatedGaiaid());
  }

  public boolean containsInvalidObfuscatedUserId(OnestoreEntity.User user) {
    if (!user.hasObfuscatedGaiaid()) {
      return false;
    }
    return isInvalidObfuscatedId.apply(user.getObfuscatedGaiaid());
  }

  @VisibleForTesting
  public static void transform(EntityProto entity, UserTransform userTransform)
      throws InvalidConversionException {
    // The owner is transformed before any properties, and both regular and raw properties are
    // walked, so a user value in either list is changed.
    if (entity.hasOwner()) {
      userTransform.apply(entity.getOwner());
    }
    for (Property prop : entity.propertys()) {
      transform(prop, userTransform);
    }
    for (Property prop : entity.rawPropertys()) {
      transform(prop, userTransform);
    }
  }

  private static void transform(OnestoreEntity.Property prop, UserTransform userTransform)
      throws InvalidConversionException {
    if (prop.hasValue()) {
      // A property with no value is skipped; the meaning is passed along so the value walk can
      // tell whether a string holds a nested entity.
      transform(prop.getValue(), prop.getMeaningEnum(), userTransform);
    }
  }

  private static void transform(PropertyValue propertyValue, @Nullable Meaning meaning,
      UserTransform userTransform) throws InvalidConversionException {
    // A user value and a nested entity are mutually exclusive here: user values are handled first
    // and strings are inspected only otherwise.
    if (propertyValue.hasUserValue()) {
      userTransform.apply(propertyValue.getUserValue());
    } else if (propertyValue.hasStringValue() && meaning == Meaning.ENTITY_PROTO) {
      EntityProto subEntity;
      try {
        // parsePartialFrom accepts messages that are missing required fields, so partially filled
        // nested entities are still walked.
        subEntity = EntityProto.parser().parsePartialFrom(
            propertyValue.getStringValueAsBytes());
      } catch (InvalidProtocolBufferException e) {
        // We're trying to parse an EntityProto blob that didn't contain an
        // EntityProto. That's fine.
        return;
      }
      transform(subEntity, userTransform);
      // The changed sub-entity is serialized back into the same string field; without this
      // write-back the changes would be lost on the parsed copy.
      propertyValue.setStringValueAsBytes(subEntity.toByteArray());
    }
  }

  public interface UserTransform {
    public void apply(PropertyValue.UserValue userValue) throws InvalidConversionException;
    public void apply(OnestoreEntity.User user) throws InvalidConversionException;
  }
}
