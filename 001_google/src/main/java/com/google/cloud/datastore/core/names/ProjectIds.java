package com.google.cloud.datastore.core.names;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

import java.util.regex.Pattern;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

/**
 * Naming methods for dealing with project ids.
 *  |----------+----------+------------------------------------------------|
 * | external |  new type|  old type                                      |
 * |----------+----------+------------------------------------------------|
 * | app-id   | project-id,partition-id|  partition~projectid (partition optional) |
 * | database | database-id|  no direct equivalent
 */
public class ProjectIds {

  /** The char used to delimit the partition portion of the app id from the rest. */
  public static final char PARTITION_DELIMITER = '~';

  /**
   * Converts from external appId to internal projectId.
   * @throws IllegalArgumentException if the app id does not include a project.
   */
  public static String appToProjectId(String appId) {
    // Throws IllegalArgumentException for any app id that parseAppId rejects.
    return parseAppId(appId).projectId();
  }

  /**
   * Gets the cluster for external appId. This value represents an opaque deployment slice.
   * Returns an empty string if the app id is invalid.
   */
  public static String cluster(String appId) {
    try {
      ParsedAppId components = parseAppId(appId);
      return components.partitionId();
    } catch (IllegalArgumentException badAppId) {
      // A valid app id without a partition also returns "", so an empty result does not prove the
      // id was invalid.
      return "";
    }
  }

  /**
   * Converts from internal projectId to external appId.
   */
  public static String projectIdToApp(String cluster, String projectId) {
    // A '~' in projectId would make the result parse back with a different partition, because
    // parseAppId splits at the first '~'.
    Preconditions.checkArgument(projectId.indexOf(PARTITION_DELIMITER) == -1);
    // With an empty cluster the bare projectId is returned; it parses back with an empty
    // partition.
    if (cluster.isEmpty()) {
      return projectId;
    }
    return new StringBuilder(cluster.length() + projectId.length() + 1)
        .append(cluster)
        .append(PARTITION_DELIMITER)
        .append(projectId)
        .toString();
  }

  /**
   * Prefix of metadata project ids, which have the form
   * {@code __metadata-<replica id>_<project id>__}.
   */
  public static final String METADATA_PROJECT_PREFIX = "__metadata-";

  public static final String METADATA_PROJECT_SUFFIX = "__";

  @AutoValue
  public abstract static class ParsedAppId {

    public abstract String partitionId();

    @Nullable
    public abstract Integer metadata();

    public abstract String projectId();
  }

  public static boolean isValidAppId(String appId) {
    try {
      parseAppId(appId);
      return true;
    } catch (IllegalArgumentException _ime) {
      return false;
    }
  }

  /**
   * Extracts subcomponents from an external appId.
   * @throws IllegalArgumentException if there are validation problems.
   */
  public static ParsedAppId parseAppId(String appId) {
    // With no '~' indexOf gives -1, so the start is 0. For "s~my-app" the start is 2. "a~" gives 2
    // == length and is rejected, and so is an empty app id.
    int projectIdStartIndex = appId.indexOf(PARTITION_DELIMITER) + 1;
    Preconditions.checkArgument(projectIdStartIndex < appId.length(), invalidAppIdMessage(appId));

    String partitionId;
    if (projectIdStartIndex == 0) {
      partitionId = "";
    } else {
      // A leading '~' gives a start of 1 and an empty partition, which validateAppIdPartition
      // rejects.
      partitionId = validateAppIdPartition(appId, projectIdStartIndex);
    }
    String projectId;
    Integer metadata = null;
    // For example, "s~__metadata-12_proj__" yields partition "s", metadata 12 and projectId
    // "proj".
    if (appId.startsWith(METADATA_PROJECT_PREFIX, projectIdStartIndex)) {
      Preconditions.checkArgument(appId.endsWith(METADATA_PROJECT_SUFFIX),
          invalidAppIdMessage(appId));
      int replicaIdStartIndex = projectIdStartIndex + METADATA_PROJECT_PREFIX.length();
      // We want to scan till the end of digits.
      int replicaIdEndIndex = -1;
      // Only digits may come before the first '_'. Any other character, or reaching the end
      // without a '_', is rejected.
      for (int i = replicaIdStartIndex; i < appId.length(); i++) {
        char ch = appId.charAt(i);
        if (Character.isDigit(ch)) {
          // continue.
        } else if (ch == '_') {
          replicaIdEndIndex = i;
          break;
        } else {
          throw new IllegalArgumentException(invalidAppIdMessage(appId));
        }
      }
      Preconditions.checkArgument(
          replicaIdEndIndex != -1 && replicaIdStartIndex < replicaIdEndIndex,
          invalidAppIdMessage(appId));
      // A digit run too long for an int throws NumberFormatException, which is an
      // IllegalArgumentException and so still reads as an invalid id.
      metadata = Integer.parseInt(appId.substring(replicaIdStartIndex, replicaIdEndIndex));
      // At least one character must lie between the '_' and the trailing "__". In the example
      // above, 16 < 20.
      Preconditions.checkArgument(replicaIdEndIndex + 1 < appId.length() - 2,
          invalidAppIdMessage(appId));
      projectId = appId.substring(replicaIdEndIndex + 1, appId.length() - 2);
    } else {
      projectId = appId.substring(projectIdStartIndex);
    }
    // Both the metadata form and the plain form go through the same strict project id check.
    if (!isValidProjectId(projectId)) {
      throw new IllegalArgumentException(invalidAppIdMessage(appId));
    }
    return new AutoValue_ProjectIds_ParsedAppId(partitionId, metadata, projectId);
  }

  private static String validateAppIdPartition(String appId, int projectIdStartIndex) {
    String partition = appId.substring(0, projectIdStartIndex - 1);
    // The partition must be 1 to 100 characters from a-z, digits and '-'. A leading '-' is
    // accepted.
    Preconditions.checkArgument(
        partition.length() > 0 && partition.length() <= MAX_APP_ID_SECTION_LENGTH,
        invalidAppIdMessage(appId));
    for (int i = 0; i < partition.length(); i++) {
      char ch = partition.charAt(i);
      Preconditions.checkArgument(
          isAsciiLowercaseLetter(ch) || Character.isDigit(ch) || ch == '-',
          invalidAppIdMessage(appId));
    }
    return partition;
  }

  private static String invalidAppIdMessage(String appId) {
    String value = "Invalid app id: ";
    String valueStr = String.valueOf(appId);
    return valueStr.length() != 0 ? value.concat(valueStr) : new String(value);
  }

  /**
   * The maximum length of any section of an app id.
   */
  public static final int MAX_APP_ID_SECTION_LENGTH = 100;

  /**
   * Does a strict validation of a project id, with an optional domain part before ':' and
   * optional surrounding "__".
   */
  public static boolean isValidProjectId(String projectId) {
    // The ':' is located in the whole string, before any surrounding "__" is stripped. For
    // example, "example.com:my-app" splits into a domain and a project part.
    int domainPartEnd = projectId.indexOf(':');
    int start = 0;
    int end = projectId.length();
    if (projectId.startsWith("__")) {
      // Without the length check, "__" or "___" would let the prefix and suffix overlap.
      if (!projectId.endsWith("__") || projectId.length() < 4) {
        return false;
      }
      start = 2;
      end = projectId.length() - 2;
    }
    if (domainPartEnd != -1) {
      // Each section is limited to 100 characters on its own, not the id as a whole. An empty
      // section passes.
      if (domainPartEnd - start > MAX_APP_ID_SECTION_LENGTH) {
        return false;
      }
      for (int i = start; i < domainPartEnd; i++) {
        char ch = projectId.charAt(i);
        if (!isAsciiLowercaseLetter(ch) && !Character.isDigit(ch)
            && (i <= start || (ch != '.' && ch != '-'))) {
          return false;
        }
      }
      start = domainPartEnd + 1;
    }
    if (end - start > MAX_APP_ID_SECTION_LENGTH) {
      return false;
    }
    for (int i = start; i < end; i++) {
      char ch = projectId.charAt(i);
      // The first project character must be a lowercase letter or digit. Later characters may also
      // be '-'.
      if (!isAsciiLowercaseLetter(ch) && !Character.isDigit(ch) && (i <= start || ch != '-')) {
        return false;
      }
    }
    return true;
  }

  /**
   * The maximum length of the partition id.
   */
  public static final int MAX_PARTITION_ID_LENGTH = 100;

  private static boolean isAsciiLowercaseLetter(char ch) {
    return ch >= 'a' && ch <= 'z';
  }

  /**
   * This pattern is broader than the app id partition check: it allows uppercase letters, '.', '_'
   * and zero length.
   */
  public static final Pattern PARTITION_ID_REGEX =
      Pattern.compile(String.format("[0-9A-Za-z\\._\\-]{0,%d}", MAX_PARTITION_ID_LENGTH));

  public static final Pattern DATABASE_ID_REGEX = PARTITION_ID_REGEX;

  /**
   * Returns true if databaseId conforms to the expectations for a database id.
   * (alphanumerics, period, hyphen and underscore).
   */
  @CheckReturnValue
  public static boolean isValidDatabaseId(String databaseId) {
    // The whole string must match, and an empty string does match.
    return DATABASE_ID_REGEX.matcher(databaseId).matches();
  }

  /**
   * Name collection class.
   */
  private ProjectIds() {}
}
