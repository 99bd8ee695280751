package com.google.cloud.datastore.core.appengv3.converter;

import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.EntityRef.PathElement;
import com.google.cloud.datastore.core.rep.EntityRef.ResourceId;
import com.google.storage.onestore.v3.OnestoreEntity;

/** Converts entity refs to the keys of App Engine v3 entities; use INSTANCE. */
public final class AppEngV3ResourceRefFromRepConverter {
  public static final AppEngV3ResourceRefFromRepConverter INSTANCE =
      new AppEngV3ResourceRefFromRepConverter();

  private AppEngV3ResourceRefFromRepConverter() {}

  public OnestoreEntity.Reference convertEntityRef(EntityRef ref)
      throws InvalidConversionException {
    try {
      return convertEntityRefUnchecked(ref);
    } catch (IllegalArgumentException e) {
      throw new InvalidConversionException(e);
    }
  }

  /**
   * The key of the ref: the app of its database, the database id and namespace unless they are
   * the defaults, and the path.
   *
   * @throws IllegalArgumentException if the ref's database has no app
   */
  public OnestoreEntity.Reference convertEntityRefUnchecked(EntityRef ref) {
    OnestoreEntity.Reference key =
        ref.partitionRef().databaseRef().toPathlessKey(ref.partitionRef().namespace());
    // The path is required, so it is set even when empty.
    OnestoreEntity.Path path = key.getPath();
    for (PathElement element : ref.pathElements()) {
      OnestoreEntity.Path.Element v3Element = path.addElement().setType(element.collectionId());
      ResourceId id = element.resourceId();
      if (id != null && id.typeOfNumber()) {
        v3Element.setId(id.number());
      } else if (id != null) {
        v3Element.setName(id.string());
      }
    }
    return key;
  }
}
