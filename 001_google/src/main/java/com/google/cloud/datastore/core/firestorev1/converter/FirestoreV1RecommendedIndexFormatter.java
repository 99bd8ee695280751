package com.google.cloud.datastore.core.firestorev1.converter;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Direction;
import com.google.cloud.datastore.core.rep.IndexDef;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.ReservedName;
import com.google.cloud.datastore.core.rep.converter.GoogleSqlPropertyPathFromRepConverter;
import com.google.common.base.Preconditions;
import com.google.firestore.admin.v1beta2.Index;

import java.util.OptionalLong;

/**
 * Writes an index that a query needs as an index of the admin API, for the user to create: on the
 * collection of its kind, or on the collection group if it also holds descendants; its fields by
 * path, an array field (all elements of an array) as CONTAINS, the key as {@code __name__}.
 */
public class FirestoreV1RecommendedIndexFormatter {

  private final FirestoreV1ResourceRefFromRepConverter resourceRefFromRepConverter;
  private final GoogleSqlPropertyPathFromRepConverter propertyPathFromRepConverter;

  /** The config's limits play no part in the format; it is only required. */
  public FirestoreV1RecommendedIndexFormatter(
      Config.DatastoreConfig config,
      FirestoreV1ResourceRefFromRepConverter resourceRefFromRepConverter,
      GoogleSqlPropertyPathFromRepConverter propertyPathFromRepConverter) {
    Preconditions.checkNotNull(config);
    this.resourceRefFromRepConverter = resourceRefFromRepConverter;
    this.propertyPathFromRepConverter = propertyPathFromRepConverter;
  }

  /**
   * @param indexId the id of the index, which its name ends in; without one it has no name
   */
  public Index convertToApiIndex(DatabaseRef databaseRef, IndexDef indexDef, OptionalLong indexId) {
    Index.Builder index =
        Index.newBuilder()
            .setQueryScope(
                indexDef.indexAncestor() == IndexDef.IndexAncestor.ANCESTOR
                    ? Index.QueryScope.COLLECTION_GROUP
                    : Index.QueryScope.COLLECTION);
    if (indexId.isPresent()) {
      index.setName(
          resourceRefFromRepConverter.convertDatabaseRef(databaseRef)
              + "/collectionGroups/"
              + resourceRefFromRepConverter.convertEntityCollectionId(indexDef.kind())
              + "/indexes/"
              + indexId.getAsLong());
    }
    for (IndexDef.PropertyDef propertyDef : indexDef.propertyDefs()) {
      PropertyPath path = propertyDef.path();
      Index.IndexField.Builder field = index.addFieldsBuilder();
      if (path.isArrayElements()) {
        field
            .setFieldPath(fieldPath(path.dropLastPathSegment()))
            .setArrayConfig(Index.IndexField.ArrayConfig.CONTAINS);
      } else {
        field
            .setFieldPath(fieldPath(path))
            .setOrder(
                propertyDef.direction() == Direction.DESCENDING
                    ? Index.IndexField.Order.DESCENDING
                    : Index.IndexField.Order.ASCENDING);
      }
    }
    return index.build();
  }

  private String fieldPath(PropertyPath path) {
    return path.isKey()
        ? ReservedName.NAME.asString()
        : propertyPathFromRepConverter.convertPropertyPath(path);
  }
}
