package com.google.cloud.datastore.core.firestorev1.converter;

import static com.google.cloud.datastore.core.exception.InvalidConversionException.checkConversion;

import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.cloud.datastore.core.names.ProjectIds;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.ResourceRef;
import com.google.cloud.datastore.internal.InternalHeader.ApiVersion;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

/**
 * Converts the resource names of the Firestore API to refs. {@code
 * projects/{project}/databases/{database}} names a database, that name and {@code /documents} its
 * documents root, and that and a path of collection ids and document ids in turn a document.
 */
public class FirestoreV1ResourceRefToRepConverter {

  private static final Splitter SLASH = Splitter.on('/');

  /** The document ids that stand for numeric ids, as the names of such entities write them. */
  private static final Pattern NUMERIC_ID = Pattern.compile("__id(-?[1-9][0-9]*)__");

  private final boolean allowNumericIds;
  private final boolean allowNamedDatabases;

  /**
   * @param allowNumericIds whether document ids of the form {@code __id<n>__} stand for the numeric
   *     id n, as in databases of Datastore entities; otherwise they are names like any other
   * @param allowNamedDatabases whether databases other than {@code (default)} may be named
   */
  public FirestoreV1ResourceRefToRepConverter(
      boolean allowNumericIds, boolean allowNamedDatabases) {
    this.allowNumericIds = allowNumericIds;
    this.allowNamedDatabases = allowNamedDatabases;
  }

  /**
   * The path below the documents root of a name, none for the root itself, or null for the name of
   * a database.
   */
  @Nullable
  public static ImmutableList<String> documentPath(String name) throws InvalidConversionException {
    List<String> segments = split(name);
    return segments.size() == 4 ? null : ImmutableList.copyOf(segments.subList(5, segments.size()));
  }

  private static List<String> split(String name) throws InvalidConversionException {
    List<String> segments = SLASH.splitToList(name);
    checkConversion(
        segments.size() >= 4
            && segments.get(0).equals("projects")
            && segments.get(2).equals("databases")
            && (segments.size() == 4 || segments.get(4).equals("documents"))
            && !segments.contains(""),
        "\"%s\" is not a valid resource name.",
        name);
    return segments;
  }

  /** The collection id of the API as the kind of the entities in the collection: the same. */
  public static String convertEntityCollectionId(String collectionId) {
    return collectionId;
  }

  public DatabaseRef convertDatabaseRefServiceRelative(
      ProjectIdAppIdResolver projectIdAppIdResolver, String name)
      throws InvalidConversionException {
    List<String> segments = split(name);
    checkConversion(segments.size() == 4, "\"%s\" is not a database name.", name);
    return databaseRef(projectIdAppIdResolver, segments);
  }

  public EntityRef convertEntityRefServiceRelative(
      ProjectIdAppIdResolver projectIdAppIdResolver, String name)
      throws InvalidConversionException {
    ResourceRef ref = convert(projectIdAppIdResolver, name);
    checkConversion(ref instanceof EntityRef, "\"%s\" is not a document name.", name);
    return (EntityRef) ref;
  }

  /**
   * The parent that a name gives for new documents or queries: a database ({@link DatabaseRef}),
   * its documents root ({@link PartitionRef}) or a document ({@link EntityRef}).
   */
  public ResourceRef convertEntityParentRefAllowFirestoreRelative(
      ApiVersion apiVersion, ProjectIdAppIdResolver projectIdAppIdResolver, String name)
      throws InvalidConversionException {
    return convert(projectIdAppIdResolver, name);
  }

  public EntityRef.ResourceId convertEntityResourceId(String documentId)
      throws InvalidConversionException {
    Matcher numericId = NUMERIC_ID.matcher(documentId);
    if (allowNumericIds && numericId.matches()) {
      try {
        return EntityRef.ResourceId.ofNumber(Long.parseLong(numericId.group(1)));
      } catch (NumberFormatException e) {
        throw new InvalidConversionException("Numeric id out of range: " + documentId, e);
      }
    }
    return EntityRef.ResourceId.ofString(documentId);
  }

  private ResourceRef convert(ProjectIdAppIdResolver projectIdAppIdResolver, String name)
      throws InvalidConversionException {
    List<String> segments = split(name);
    DatabaseRef databaseRef = databaseRef(projectIdAppIdResolver, segments);
    if (segments.size() == 4) {
      return databaseRef;
    }
    PartitionRef partitionRef = PartitionRef.create(databaseRef);
    if (segments.size() == 5) {
      return partitionRef;
    }
    checkConversion(segments.size() % 2 == 1, "\"%s\" names a collection, not a document.", name);
    ImmutableList.Builder<EntityRef.PathElement> path = ImmutableList.builder();
    for (int i = 5; i < segments.size(); i += 2) {
      path.add(
          EntityRef.PathElement.create(
              convertEntityCollectionId(segments.get(i)),
              convertEntityResourceId(segments.get(i + 1))));
    }
    return EntityRef.create(partitionRef, path.build());
  }

  private DatabaseRef databaseRef(
      ProjectIdAppIdResolver projectIdAppIdResolver, List<String> segments)
      throws InvalidConversionException {
    String databaseId = segments.get(3);
    if (databaseId.equals(DatabaseRef.FIRESTORE_API_DEFAULT_DATABASE_NAME)) {
      databaseId = DatabaseRef.DEFAULT_DATABASE;
    } else {
      checkConversion(
          allowNamedDatabases && ProjectIds.isValidDatabaseId(databaseId),
          "Invalid database id \"%s\".",
          databaseId);
    }
    try {
      return DatabaseRef.createForApp(projectIdAppIdResolver.toAppId(segments.get(1)), databaseId);
    } catch (IllegalArgumentException e) {
      throw new InvalidConversionException("Invalid project id \"" + segments.get(1) + "\".", e);
    }
  }
}
