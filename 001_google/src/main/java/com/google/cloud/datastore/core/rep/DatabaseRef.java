package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.exception.DatastoreExceptionHelper;
import com.google.cloud.datastore.core.names.ProjectIds;
import com.google.cloud.datastore.metadata.ReadDatabaseMetadataResponse;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.errorprone.annotations.Immutable;
import com.google.storage.onestore.v3.OnestoreEntity;

import java.util.Objects;

import javax.annotation.Nullable;

/** Identifies a database by its directory, partition id, project id and database id. */
@Immutable
@AutoValue
public abstract class DatabaseRef implements ResourceRef {

  /** Database id of the default database. */
  public static final String DEFAULT_DATABASE = "";

  /** Default database name in the Firestore API. */
  public static final String FIRESTORE_API_DEFAULT_DATABASE_NAME = "(default)";

  /** The directory a database belongs to: the user directory or a metadata directory. */
  @Immutable
  @AutoValue
  public abstract static class Directory {

    /**
     * Replica ids are 0, 1 and 2. createForApp rejects any metadata replica of 3 or more.
     */
    public static final ImmutableList<Directory> METADATA_REPLICAS =
        ImmutableList.of(replicated(0), replicated(1), replicated(2));

    public static final int NUM_METADATA_REPLICAS = METADATA_REPLICAS.size();

    /** Standard directory for user data. */
    public static final Directory USER = new AutoValue_DatabaseRef_Directory(false, null);

    /** Metadata directory not bound to a single replica. */
    public static final Directory ALL_REPLICAS = new AutoValue_DatabaseRef_Directory(true, null);

    /**
     * True for ALL_REPLICAS and every replicated directory; false only for USER.
     */
    public abstract boolean isMetadata();

    /**
     * Null for USER and ALL_REPLICAS; set only by replicated().
     */
    @Nullable
    public abstract Integer replicaId();

    /**
     * The replica is not range-checked here.
     */
    public static Directory replicated(int replica) {
      return new AutoValue_DatabaseRef_Directory(true, replica);
    }
  }

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder directory(Directory directory);

    /**
     * A null partition means "unknown", which differs from the empty partition "". partitionId()
     * throws on null, but not on "".
     */
    public Builder partitionId(@Nullable String partitionId) {
      return autoPartitionId(partitionId);
    }

    public abstract Builder autoPartitionId(@Nullable String partitionId);

    public abstract Builder rawProjectId(String projectId);

    public abstract Builder databaseId(String databaseId);

    protected abstract DatabaseRef autoBuild();

    /**
     * The check runs after autoBuild, so every build path enforces it, including copies made with
     * toBuilder().
     */
    public final DatabaseRef build() {
      DatabaseRef ret = autoBuild();
      Preconditions.checkState(
          !ret.databaseId().equals(FIRESTORE_API_DEFAULT_DATABASE_NAME),
          "Use the empty string to denote the default database at this layer. Not (default).");
      return ret;
    }
  }

  public static Builder builder() {
    // With @Memoized, the final generated class extends $AutoValue_DatabaseRef, and its builder is
    // the one defined there.
    return new $AutoValue_DatabaseRef.Builder();
  }

  // ------------------------------------------------------------------------------------------------
  // Factory methods
  // ------------------------------------------------------------------------------------------------

  public static final DatabaseRef EMPTY =
      builder()
          .partitionId("")
          .rawProjectId("")
          .databaseId("")
          .directory(Directory.USER)
          .build();

  /**
   * Creates a {@link DatabaseRef} from a partition id, project id and database id.
   *
   * @throws IllegalArgumentException if project id is invalid
   */
  public static DatabaseRef createForProject(
      String partitionId, String projectId, String databaseId) {

    // Treat the all-blank case as EMPTY so we don't need to special case when
    // dealing with non-returned values that should be EMPTY.
    if (partitionId.isEmpty() && projectId.isEmpty() && databaseId.isEmpty()) {
      // Returned without validating the project id.
      return EMPTY;
    }

    // An empty project id with a non-empty partition or database id reaches this check.
    Preconditions.checkArgument(ProjectIds.isValidProjectId(projectId), "Not a project id: %s", projectId);

    return DatabaseRef.builder()
        .directory(Directory.USER)
        .partitionId(partitionId)
        .rawProjectId(projectId)
        .databaseId(databaseId)
        .build();
  }

  /**
   * Creates a DatabaseRef from host components when the user's partition-id is not yet known.
   *
   * <p>The partition-id is left unset.
   */
  public static DatabaseRef createWithUnknownPartitionId(String projectId, String databaseId) {

    // Treat the all-blank case as EMPTY so we don't need to special case when
    // dealing with non-returned values that should be EMPTY.
    if (projectId.isEmpty() && databaseId.isEmpty()) {
      // No validation happens here, and the partition stays null. partitionId() and appId() throw
      // on the result, while toString prints a placeholder.
      return EMPTY;
    }

    return DatabaseRef.builder()
        .rawProjectId(projectId)
        .databaseId(databaseId)
        .directory(Directory.USER)
        .build();
  }

  /**
   * Like {@link #createWithUnknownPartitionId}, but validate that the project and database ids are
   * valid.
   */
  public static DatabaseRef createWithUnknownPartitionIdAndValidate(
      String projectId, String databaseId) throws DatastoreException {
    DatabaseRef result = createWithUnknownPartitionId(projectId, databaseId);
    // For a USER directory, projectId() is the raw project id.
    if (!ProjectIds.isValidProjectId(result.projectId())) {
      throw DatastoreExceptionHelper.badRequest("Invalid project id %s", result.projectId());
    }
    if (!ProjectIds.isValidDatabaseId(result.databaseId())) {
      throw DatastoreExceptionHelper.badRequest("Invalid database id %s", result.databaseId());
    }
    return result;
  }

  /** Creates a {@link DatabaseRef} from an app id and a database id. */
  public static DatabaseRef createForApp(String appId, String databaseId) {
    // Treat the all-blank case as EMPTY so we don't need to special case when
    // dealing with non-returned values that should be EMPTY.
    if (appId.isEmpty() && databaseId.isEmpty()) {
      return EMPTY;
    }

    ProjectIds.ParsedAppId parsedAppId = ProjectIds.parseAppId(appId);

    Directory directory;
    if (parsedAppId.metadata() == null) {
      directory = Directory.USER;
    } else {
      // A metadata app id must name replica 0, 1 or 2.
      Preconditions.checkArgument(parsedAppId.metadata() < Directory.NUM_METADATA_REPLICAS);
      directory = Directory.replicated(parsedAppId.metadata());
    }

    return DatabaseRef.builder()
        .directory(directory)
        .partitionId(parsedAppId.partitionId())
        .rawProjectId(parsedAppId.projectId())
        .databaseId(databaseId)
        .build();
  }

  /**
   * Calls {@link #createForApp} with the default database ID.
   */
  public static DatabaseRef createForDefaultDatabase(String appId) {
    // The default database id is "", never "(default)".
    return createForApp(appId, DatabaseRef.DEFAULT_DATABASE);
  }

  /** Creates a {@link DatabaseRef} from the response of a reader's ReadDatabaseMetadataResponse. */
  public static DatabaseRef createFromMetadata(ReadDatabaseMetadataResponse databaseMetadata) {
    return createForDefaultDatabase(databaseMetadata.getAdminConfig().getAppId());
  }

  // ------------------------------------------------------------------------------------------------
  // Generated properties
  // ------------------------------------------------------------------------------------------------

  public abstract Directory directory();

  @Nullable
  protected abstract String autoPartitionId();

  /** The project id without the metadata directory prefix. */
  public abstract String rawProjectId();

  /** The id of the database, or the empty default database name. */
  public abstract String databaseId();

  /** Like equals, but ignores the directory. */
  public boolean equalsIgnoringDirectory(DatabaseRef other) {
    // Partitions are compared null-safely, so two unknown partitions are equal, but an unknown
    // partition never equals "".
    return Objects.equals(this.autoPartitionId(), other.autoPartitionId())
        && this.rawProjectId().equals(other.rawProjectId())
        && this.databaseId().equals(other.databaseId());
  }

  /** The project id, prefixed with the replica id for metadata directories. */
  public String projectId() {
    if (isMetadata()) {
      // Example: replica 1 with raw id "p" gives "__metadata-1_p__".
      return "__metadata-" + directory().replicaId() + "_" + rawProjectId() + "__";
    }
    return rawProjectId();
  }

  /** The datastore app is based on the partition id and project id. */
  @Memoized
  public String appId() {
    // Goes through partitionId(), so this throws Error when the partition is unknown.
    return ProjectIds.projectIdToApp(partitionId(), projectId());
  }

  /**
   * The partition id.
   *
   * <p>This may throw {@link Error} if not set.
   */
  public String partitionId() {
    // An Error is not caught by catch (Exception) handlers.
    if (autoPartitionId() == null) {
      throw new Error("Unknown partitionId.");
    }
    return autoPartitionId();
  }

  public boolean isEmpty() {
    // Compares every field, including the USER directory and the "" partition. A ref with an
    // unknown partition and empty ids is therefore not empty.
    return this.equals(EMPTY);
  }

  @Override
  public final String toString() {
    // Reads autoPartitionId directly so toString never throws. Example: the default database
    // prints only the app id, while database "d" appends "#d".
    String partitionId = this.autoPartitionId() == null ? "<unknown!>" : this.autoPartitionId();
    String appId = ProjectIds.projectIdToApp(partitionId, this.projectId());
    return databaseId().isEmpty() ? appId : (appId + "#" + databaseId());
  }

  // ------------------------------------------------------------------------------------------------
  // Builders
  // ------------------------------------------------------------------------------------------------

  public abstract Builder toBuilder();

  public DatabaseRef withDirectory(Directory directory) {
    return toBuilder().directory(directory).build();
  }

  public DatabaseRef withUserDirectory() {
    if (isMetadata()) {
      return withDirectory(Directory.USER);
    }
    return this;
  }

  public DatabaseRef withAppPartition(String partitionId) {
    return toBuilder().partitionId(partitionId).build();
  }

  public DatabaseRef withoutAppPartition() {
    // Returns this unchanged when the partition is already unknown.
    return autoPartitionId() == null ? this : toBuilder().partitionId(null).build();
  }

  public boolean hasAppPartition() {
    // An empty partition counts as no partition.
    return autoPartitionId() != null && !autoPartitionId().isEmpty();
  }

  /**
   * Creates a reference with this database's app, database id and the given namespace, but no
   * path elements.
   *
   * <p>Suitable for partial key construction.
   *
   * @throws IllegalArgumentException if appId() is empty.
   */
  public OnestoreEntity.Reference toPathlessKey(String namespace) {
    // appId() throws Error before this check if the partition is unknown.
    Preconditions.checkArgument(!appId().isEmpty(), "Application name must be supplied");
    OnestoreEntity.Reference reference = new OnestoreEntity.Reference();
    reference.setApp(appId());
    // The default database "" and an empty or null namespace leave their fields unset on the
    // reference.
    if (!databaseId().isEmpty()) {
      reference.setDatabaseId(databaseId());
    }
    if (namespace != null && !namespace.isEmpty()) {
      reference.setNameSpace(namespace);
    }
    return reference;
  }

  public boolean isMetadata() {
    return directory().isMetadata();
  }
}
