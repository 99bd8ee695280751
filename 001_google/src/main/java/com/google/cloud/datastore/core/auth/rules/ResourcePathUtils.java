package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.EntityRef.PathElement;
import com.google.cloud.datastore.core.rep.EntityRef.ResourceId;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.primitives.Longs;
import com.google.storage.onestore.v3.OnestoreEntity.Path;
import com.google.storage.onestore.v3.OnestoreEntity.PropertyValue.ReferenceValue;
import com.google.storage.onestore.v3.OnestoreEntity.PropertyValue.ReferenceValuePathElement;
import com.google.storage.onestore.v3.OnestoreEntity.Reference;

import java.util.Iterator;

import javax.annotation.Nullable;

/** A utility to convert between V1 paths and datastore entity references. */
public class ResourcePathUtils {

  /** The segment for the default Datastore Database name. */
  public static final String DEFAULT_DATABASE_NAME = "(default)";

  /** Segment which is used for separating databases from database id. */
  public static final String DATABASES = "databases";

  /** Segment which separates documents from collections chain. */
  public static final String DOCUMENTS = "documents";

  /** Segment which is used to separate documents from namespaces. */
  public static final String NAMESPACES = "namespaces";

  /**
   * Numeric ids are written as prefix, digits, suffix, so 42 becomes "__id42__". This keeps them
   * apart from string names in a path.
   */
  public static final String NUMERIC_ID_PREFIX = "__id";
  public static final String NUMERIC_ID_SUFFIX = "__";

  private ResourcePathUtils() {}

  /**
   * Gets the path segment that represents a numerical identifier contained in specified
   * {@code id}.
   *
   * @param id a numerical identifier.
   */
  public static String idToSegment(long id) {
    return NUMERIC_ID_PREFIX + id + NUMERIC_ID_SUFFIX;
  }

  /**
   * Converts specified {@code Iterable} of path segments to the {@code EntityRef}
   * on the datastore backend side.
   *
   * @param dbRef a database reference to match to (usually the one from the current request).
   * @param pathSegments a sequence of path segments.
   * @return {@code EntityRef} corresponding to the provided {@code pathSegments}.
   */
  public static EntityRef makeReference(DatabaseRef dbRef, Iterable<String> pathSegments) {
    // Expected layout: databases, db id, optionally namespaces and a namespace, then documents,
    // then kind and id pairs. A missing or wrong marker throws IllegalArgumentException.
    Iterator<String> segmentIterator = pathSegments.iterator();
    // parsing and validation of the beginning of the path.
    String nextPart = getPart(segmentIterator);
    if (!nextPart.equals(DATABASES)) {
      throw new IllegalArgumentException("Invalid document path.");
    }

    String database = getPart(segmentIterator);
    // "(default)" stands for the empty database id, the inverse of databaseRefToPathSegment.
    if (database.equals(ResourcePathUtils.DEFAULT_DATABASE_NAME)) {
      database = "";
    }
    // The path must name the same database as dbRef, otherwise IllegalArgumentException.
    Preconditions.checkArgument(dbRef.databaseId().equals(database),
        "Access to [%s] database is not allowed while authorizing access to [%s] database",
        database, dbRef.databaseId());

    nextPart = getPart(segmentIterator);

    String namespace = "";
    // The namespace is optional. An explicit empty namespace is rejected, because the default
    // namespace is written by leaving the segments out.
    if (nextPart.equals(NAMESPACES)) {
      namespace = getPart(segmentIterator);
      if (Strings.isNullOrEmpty(namespace)) {
        throw new IllegalArgumentException("Namespace is not provided");
      }
      nextPart = getPart(segmentIterator);
    }

    if (!nextPart.equals(DOCUMENTS)) {
      throw new IllegalArgumentException("Invalid document path.");
    }
    // At least one kind and id pair must follow documents.
    Preconditions.checkArgument(segmentIterator.hasNext(), "No document has been specified.");

    PartitionRef partitionRef = PartitionRef.create(dbRef, namespace);
    EntityRef ref = EntityRef.createEmpty(partitionRef);
    // Segments are consumed in kind and id pairs. An odd count leaves a kind without an id and
    // throws.
    while (segmentIterator.hasNext()) {
      String kind = segmentIterator.next();

      EntityRef.ResourceId resourceId = null;
      if (segmentIterator.hasNext()) {
        String idPart = segmentIterator.next();

        // Segments shaped like a numeric id become number ids, and all others stay string ids.
        Long id = trySegmentToId(idPart);
        if (id != null) {
          resourceId = EntityRef.ResourceId.ofNumber(id);
        } else {
          resourceId = EntityRef.ResourceId.ofString(idPart);
        }
      } else {
        throw new IllegalArgumentException("Incomplete paths are not allowed..");
      }

      ref = ref.append(PathElement.create(kind, resourceId));
    }
    return ref;
  }

  /**
   * Gets the path segments of the specified {@code Reference}.
   *
   * @param reference an entity id.
   * @return an {@code Iterable} of path segments that represent the specified {@code reference}.
   */
  public static ImmutableList<String> referenceToPathSegments(Reference reference) {
    ImmutableList.Builder<String> builder = ImmutableList.builder();
    // Root document.
    builder.add(ResourcePathUtils.DATABASES);
    // Database id
    if (reference.hasDatabaseId()) {
      // A reference with no database id is written as "(default)".
      builder.add(reference.getDatabaseId());
    } else {
      // If database id is not specified in the reference we
      // assume that it is represents default database.
      builder.add(ResourcePathUtils.DEFAULT_DATABASE_NAME);
    }
    // Namespace and namespaces segment.
    if (reference.hasNameSpace()) {
      // Not doing any verifications with appId from old reference protos.
      String namespace = reference.getNameSpace();
      // An empty namespace that is present is rejected rather than omitted.
      if (namespace.isEmpty()) {
        throw new IllegalArgumentException("Namespace is empty.");
      }
      builder.add(ResourcePathUtils.NAMESPACES);

      builder.add(namespace);
    }
    // Documents segment which separates namespaces from collections chain.
    builder.add(ResourcePathUtils.DOCUMENTS);

    // Each element adds two segments: its kind, then its name or encoded id.
    for (Path.Element element : reference.getPath().elements()) {
      builder.add(element.getType());
      builder.add(ResourcePathUtils.nameOrIdToString(element));
    }

    return builder.build();
  }

  /** Converts a path element with a <i>Name</i> to a path segment. */
  public static String nameOrIdToString(Path.Element element) {
    // The name wins if both name and id are set. An element with neither throws.
    if (element.hasName()) {
      return element.getName();
    } else if (element.hasId()) {
      return idToSegment(element.getId());
    } else {
      throw new IllegalArgumentException("Incomplete references are not convertible to segments.");
    }
  }

  /** Convert a reference value within a row to a PathSegment. */
  public static ImmutableList<String> referenceValueToPathSegment(ReferenceValue referenceValue) {
    // A Reference is built only to reuse referenceToPathSegments. The app is copied but never
    // appears in the segments.
    Reference reference = new Reference();
    reference.setApp(referenceValue.getApp());

    if (referenceValue.hasDatabaseId()) {
      reference.setDatabaseId(referenceValue.getDatabaseId());
    }
    if (referenceValue.hasNameSpace()) {
      reference.setNameSpace(referenceValue.getNameSpace());
    }

    for (ReferenceValuePathElement elementValue : referenceValue.pathElements()) {
      Path.Element element = reference.getPath().addElement();
      element.setType(elementValue.getType());

      if (elementValue.hasName()) {
        element.setName(elementValue.getName());
      } else if (elementValue.hasId()) {
        element.setId(elementValue.getId());
      }
    }

    return referenceToPathSegments(reference);
  }

  /**
   * Gets the path segments of the specified {@code DatabaseRef}.
   *
   * @param databaseRef a database reference.
   * @return an {@code Iterable} of path segments that represent the specified {@code databaseRef}.
   */
  public static ImmutableList<String> databaseRefToPathSegment(DatabaseRef databaseRef) {
    ImmutableList.Builder<String> builder = ImmutableList.builder();
    // Root document.
    builder.add(ResourcePathUtils.DATABASES);
    // Database id
    String databaseId = databaseRef.databaseId();
    // An empty id means the default database.
    if (databaseId.isEmpty()) {
      databaseId = ResourcePathUtils.DEFAULT_DATABASE_NAME;
    }
    builder.add(databaseId);
    return builder.build();
  }

  /**
   * Gets the path segments of the specified {@code PartitionRef}.
   *
   * @param partitionRef a partition reference.
   * @return an {@code Iterable} of path segments that represent the specified {@code partitionRef}.
   */
  public static ImmutableList<String> partitionRefToPathSegment(PartitionRef partitionRef) {
    ImmutableList.Builder<String> builder = ImmutableList.builder();
    // Root document and database;
    builder.addAll(databaseRefToPathSegment(partitionRef.databaseRef()));

    // Namespace and namespaces segment.
    String namespaceId = partitionRef.namespace();
    // The default namespace, which is empty, gets no namespaces segments.
    if (!namespaceId.isEmpty()) {
      builder.add(ResourcePathUtils.NAMESPACES);
      builder.add(namespaceId);
    }

    // Documents segment which separates namespaces from collections chain.
    builder.add(ResourcePathUtils.DOCUMENTS);
    return builder.build();
  }

  /**
   * Gets the path segments of the specified {@code EntityRef}.
   *
   * @param entityRef a entity reference.
   * @return an {@code Iterable} of path segments that represent the specified {@code entityRef}.
   */
  public static ImmutableList<String> entityRefToPathSegment(EntityRef entityRef) {
    ImmutableList.Builder<String> builder = ImmutableList.builder();
    // Root document and partition
    builder.addAll(partitionRefToPathSegment(entityRef.partitionRef()));

    for (PathElement element : entityRef.pathElements()) {
      builder.add(element.collectionId());
      // A null resource id is an incomplete key and cannot be written as a path.
      if (element.resourceId() == null) {
        throw new IllegalArgumentException(
            "Incomplete references are not convertible to segments.");
      }
      builder.add(resourceIdToString(element.resourceId()));
    }

    return builder.build();
  }

  /** Converts a resource id to a path segment. */
  public static String resourceIdToString(ResourceId resourceId) {
    switch (resourceId.typeOf()) {
      case NUMBER:
        return idToSegment(resourceId.number());
      case STRING:
        return resourceId.string();
      default:
        // Only NUMBER and STRING ids are handled here.
        throw new AssertionError("unreachable");
    }
  }

  @Nullable
  private static Long trySegmentToId(String segment) {
    // "__id42__" gives 42. A segment with the prefix and suffix but no valid long between them,
    // such as "__id__", "__idx__" or a number beyond the long range, throws instead of falling
    // back to a string id.
    if (segment.startsWith(NUMERIC_ID_PREFIX) && segment.endsWith(NUMERIC_ID_SUFFIX)) {
      Long id = Longs.tryParse(
          segment.substring(NUMERIC_ID_PREFIX.length(),
              segment.length() - NUMERIC_ID_SUFFIX.length()));
      if (id == null) {
        throw new IllegalArgumentException("Invalid numerical id.");
      }
      return id;
    }
    return null;
  }

  private static String getPart(Iterator<String> parts) {
    // Running out of segments before the path is complete throws IllegalArgumentException.
    Preconditions.checkArgument(parts.hasNext(), "Cannot parse the provided path.");
    return parts.next();
  }
}
