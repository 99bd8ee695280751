package com.google.cloud.datastore.core.firestorev1.converter;

import static com.google.cloud.datastore.core.exception.InvalidConversionException.checkConversion;

import com.google.cloud.datastore.core.auth.rules.ResourcePathUtils;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.EntityRef;

/**
 * Writes refs as the resource names of the Firestore API, the inverse of {@link
 * FirestoreV1ResourceRefToRepConverter}; a numeric id n is written {@code __id<n>__}.
 */
public class FirestoreV1ResourceRefFromRepConverter {

  public static final FirestoreV1ResourceRefFromRepConverter INSTANCE =
      new FirestoreV1ResourceRefFromRepConverter();

  private FirestoreV1ResourceRefFromRepConverter() {}

  /** {@code projects/{project}/databases/{database}}, {@code (default)} for the default one. */
  public String convertDatabaseRef(DatabaseRef databaseRef) {
    return "projects/"
        + databaseRef.projectId()
        + "/databases/"
        + (databaseRef.databaseId().isEmpty()
            ? DatabaseRef.FIRESTORE_API_DEFAULT_DATABASE_NAME
            : databaseRef.databaseId());
  }

  /** The name of the document of a ref, which must have a complete path. */
  public String convertEntityRefServiceRelative(EntityRef ref) throws InvalidConversionException {
    checkConversion(!ref.pathElements().isEmpty(), "A document needs a path: %s", ref);
    return convertEntityParentRefServiceRelative(ref);
  }

  /** The name of a ref as a parent: its documents root if its path is empty, else its document. */
  public String convertEntityParentRefServiceRelative(EntityRef ref)
      throws InvalidConversionException {
    checkConversion(
        ref.partitionRef().namespace().isEmpty(), "The Firestore API has no namespaces: %s", ref);
    StringBuilder name = new StringBuilder(convertDatabaseRef(ref.partitionRef().databaseRef()));
    name.append("/documents");
    for (EntityRef.PathElement element : ref.pathElements()) {
      EntityRef.ResourceId id = element.resourceId();
      checkConversion(id != null, "A document needs a complete path: %s", ref);
      name.append('/')
          .append(convertEntityCollectionId(element.collectionId()))
          .append('/')
          .append(ResourcePathUtils.resourceIdToString(id));
    }
    return name.toString();
  }

  /** The collection id of the entities of a kind: the kind. */
  public String convertEntityCollectionId(String kind) {
    return kind;
  }
}
