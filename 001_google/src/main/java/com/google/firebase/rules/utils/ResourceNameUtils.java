package com.google.firebase.rules.utils;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.firebase.rules.validations.FirebaseRulesMessages.INVALID_EVENT_FLOW_NAME_FORMAT;
import static com.google.firebase.rules.validations.FirebaseRulesMessages.INVALID_IAM_RELEASE_NAME_FORMAT;
import static com.google.firebase.rules.validations.FirebaseRulesMessages.INVALID_PROJECT_NAME_FORMAT;
import static com.google.firebase.rules.validations.FirebaseRulesMessages.INVALID_RELEASE_NAME_FORMAT;
import static com.google.firebase.rules.validations.FirebaseRulesMessages.INVALID_RULESET_NAME_FORMAT;

import com.google.auto.value.AutoValue;
import com.google.firebase.rules.validations.ValidationException;
import com.google.firebase.rules.validations.Validator;

import io.gapi.gax.protobuf.PathTemplate;

import java.util.List;

/**
 * Util methods related to Rules V2 resource names.
 *
 * <p>Resource names follow the pattern of:
 * projects/{project_id}/rulesets/{ruleset_id}
 * projects/{project_id}/releases/{release_id}
 */
public class ResourceNameUtils {
  private static final PathTemplate PROJECT_TEMPLATE = PathTemplate.create("projects/*");
  private static final PathTemplate RULESET_TEMPLATE = PathTemplate.create("projects/*/rulesets/*");
  /**
   * The trailing "**" lets a release id span several path segments, so "projects/p/releases/a/b"
   * decodes to project "p" and release "a/b".
   */
  private static final PathTemplate RELEASE_TEMPLATE =
      PathTemplate.create("projects/*/releases/**");
  /**
   * Matches a name with the leading slash already removed; IamReleaseReference.parse strips it
   * before decoding, so the template itself has no slash.
   */
  private static final PathTemplate IAM_RELEASE_TEMPLATE = PathTemplate.create("*/**");
  /**
   * As with releases, "**" lets a flow id contain slashes; only the project segment is limited to
   * one segment.
   */
  private static final PathTemplate FLOW_TEMPLATE = PathTemplate.create("projects/*/flows/**");

  private static final String PROJECT_FORMAT = "projects/%s";
  /**
   * The first %s takes the whole project name from ProjectReference.formatName, not the bare
   * project id, so "p" and "r" give "projects/p/rulesets/r".
   */
  private static final String RULESET_FORMAT = "%s/rulesets/%s";
  private static final String RELEASE_FORMAT = "%s/releases/%s";
  // Note, the leading slash is important!
  private static final String IAM_RELEASE_FORMAT = "/%s/%s";
  private static final String FLOW_FORMAT = "%s/flows/%s";

  private ResourceNameUtils() {}

  /**
   * Base interface of all reference classes
   */
  public static interface ResourceReference {
    /** Firebase app_id / project_id */
    String projectId();
    /** Fully-qualified resource name */
    String name();
  }

  /**
   * Class to interact with all project references.
   */
  @AutoValue
  public abstract static class ProjectReference implements ResourceReference {
    @Override
    public abstract String projectId();

    @Override
    public final String toString() {
      return formatName(projectId());
    }

    @Override
    public final String name() {
      return toString();
    }

    /**
     * Generate reference to a particular release under this project.
     * @param releaseId Release id.
     */
    public ReleaseReference release(String releaseId) {
      return ReleaseReference.of(projectId(), releaseId);
    }

    /**
     * Generate reference to a particular ruleset under this project.
     * @param rulesetId Ruleset id.
     */
    public RulesetReference ruleset(String rulesetId) {
      return RulesetReference.of(projectId(), rulesetId);
    }

    /**
     * Generate reference to a particular Flow under this project.
     * @param flowId Flow id.
     */
    public FlowReference flow(String flowId) {
      return FlowReference.of(projectId(), flowId);
    }

    /**
     * Parse the fully-qualified resource name into a project reference.
     * @param resourceName project resource name
     * @return ProjectReference instance
     * @throws ValidationException when project resource name is invalid
     */
    public static ProjectReference parse(String resourceName, Validator validator)
        throws ValidationException {
      try {
        return parse(resourceName);
      } catch (IllegalArgumentException iae) {
        // The IllegalArgumentException from decode or checkArgument becomes a ValidationException
        // through the validator. A null name throws NullPointerException instead, which passes
        // through uncaught.
        throw validator.fail(INVALID_PROJECT_NAME_FORMAT, resourceName);
      }
    }

    /**
     * Parse the fully-qualified resource name into a project reference.
     * @param projectName project resource name
     * @return ProjectReference instance
     */
    public static ProjectReference parse(String projectName) {
      List<String> resourceIds = PROJECT_TEMPLATE.decode(projectName);
      checkArgument(resourceIds.size() == 1, "Invalid project id [%s].", projectName);
      // Built directly, with no checkNotNull, because decode has already produced exactly one
      // non-null segment.
      return new AutoValue_ResourceNameUtils_ProjectReference(resourceIds.get(0));
    }

    /**
     * Format the given projectId into a fully-qualified resource name.
     * Example:
     * formatName("test-app") -> "projects/test-app"
     * @param projectId project id part of the project resource name
     */
    public static String formatName(String projectId) {
      return String.format(PROJECT_FORMAT, projectId);
    }

    /**
     * Build a project object from the project Id.
     * @throws NullPointerException when project id is not provided
     */
    public static ProjectReference of(String projectId) {
      // No checkNotNull here, unlike the other of() factories, so a null id reaches the generated
      // constructor and whatever null check it does.
      return new AutoValue_ResourceNameUtils_ProjectReference(projectId);
    }

    /**
     * Get resource name to list all rulesets of this project.
     * format: projects/{project_id}/rulesets
     */
    public String rulesetCollectionName() {
      // Built from name(), so for project "p" this gives "projects/p/rulesets".
      return name() + "/rulesets";
    }

    /**
     * Get resource name to list all releases of this project.
     * format: projects/{project_id}/releases
     */
    public String releaseCollectionName() {
      return name() + "/releases";
    }

    /**
     * Get resource name to list all flows under this project.
     * format: projects/{project_id}/flows
     */
    public String flowCollectionName() {
      return name() + "/flows";
    }
  }

  /**
   * Class to interact with all ruleset references.
   * Ruleset references follow pattern of:
   *   projects/{project_id}/rulesets/{ruleset_id}
   */
  @AutoValue
  public abstract static class RulesetReference implements ResourceReference {
    @Override
    public abstract String projectId();

    /**
     * Ruleset unique id under the project
     * @return ruleset id
     */
    public abstract String rulesetId();

    @Override
    public final String toString() {
      return formatName(projectId(), rulesetId());
    }

    @Override
    public final String name() {
      return toString();
    }

    /**
     * Parse the fully-qualified resource name into ruleset reference.
     * @param rulesetName fully-qualified resource name
     * @return RulesetReference instance
     * @throws NullPointerException when parameter is null
     * @throws IllegalArgumentException when resource name is invalid
     */
    public static RulesetReference parse(String rulesetName) {
      List<String> resourceIds = RULESET_TEMPLATE.decode(rulesetName);
      checkArgument(resourceIds.size() == 2, "Invalid ruleset resource [%s].", rulesetName);
      // Segment 0 is the project id and segment 1 the ruleset id, in the same order as the
      // wildcards in RULESET_TEMPLATE.
      return new AutoValue_ResourceNameUtils_RulesetReference(
          resourceIds.get(0),
          resourceIds.get(1));
    }

    /**
     * Create resource object from project and ruleset ids
     * @param projectId app id
     * @param rulesetId ruleset id
     * @return resource instance
     * @throws NullPointerException when any of the parameters are null
     */
    public static RulesetReference of(String projectId, String rulesetId) {
      return new AutoValue_ResourceNameUtils_RulesetReference(
          checkNotNull(projectId), checkNotNull(rulesetId));
    }

    /**
     * Check if the given string matches ruleset reference format
     * @param name fully-qualified resource name
     */
    public static boolean matches(String name) {
      // Lets callers test a name without catching an exception; TestRulesetReference relies on it
      // to pick a parse path.
      return RULESET_TEMPLATE.matches(name);
    }

    /**
     * Parse the fully-qualified resource name into ruleset reference.
     * @param rulesetName Ruleset resource name
     * @return RulesetReference instance
     * @throws ValidationException when ruleset resource name is invalid
     */
    public static RulesetReference parse(String rulesetName, Validator validator)
        throws ValidationException {
      try {
        return parse(rulesetName);
      } catch (IllegalArgumentException iae) {
        throw validator.fail(INVALID_RULESET_NAME_FORMAT, rulesetName);
      }
    }

    /**
     * Format the given projectId and rulesetId into a fully-qualified resource name.
     * Example:
     * formatName("test-app", "abc123") -> "projects/test-app/rulesets/abc123"
     * @param projectId app ID / project ID
     * @param rulesetId The ruleset ID
     */
    public static String formatName(String projectId, String rulesetId) {
      return String.format(RULESET_FORMAT, ProjectReference.formatName(projectId), rulesetId);
    }
  }

  /**
   * Class to interact with all release references.
   * Release references follow pattern of:
   *   projects/{project_id}/releases/{release_id}
   */
  @AutoValue
  public abstract static class ReleaseReference implements ResourceReference {
    @Override
    public abstract String projectId();

    /**
     * Release unique id under the project
     * @return release id
     */
    public abstract String releaseId();

    @Override
    public final String toString() {
      return formatName(projectId(), releaseId());
    }

    @Override
    public final String name() {
      return toString();
    }

    /**
     * Parse the fully-qualified resource name into release reference.
     * @param resourceName fully-qualified resource name
     * @return ReleaseReference with parsed project and release id
     * @throws NullPointerException when parameter is null
     * @throws IllegalArgumentException when resource name is invalid
     */
    public static ReleaseReference parse(String resourceName) {
      List<String> resourceIds = RELEASE_TEMPLATE.decode(resourceName);
      checkArgument(resourceIds.size() == 2, "Invalid release resource [%s].", resourceName);
      return new AutoValue_ResourceNameUtils_ReleaseReference(
          resourceIds.get(0),
          resourceIds.get(1));
    }

    /**
     * Create resource object from project and release ids
     * @param projectId app id
     * @param releaseId release id
     * @return resource instance
     * @throws NullPointerException when any of the parameters are null
     */
    public static ReleaseReference of(String projectId, String releaseId) {
      return new AutoValue_ResourceNameUtils_ReleaseReference(
          checkNotNull(projectId), checkNotNull(releaseId));
    }

    /**
     * Parse the fully-qualified resource name into release reference.
     *
     * <p>Example: projects/test-app/releases/prod
     *
     * @param releaseName Release resource name
     * @throws ValidationException when release resource name is invalid
     */
    public static ReleaseReference parse(String releaseName, Validator validator)
        throws ValidationException {
      try {
        return parse(releaseName);
      } catch (IllegalArgumentException iae) {
        throw validator.fail(INVALID_RELEASE_NAME_FORMAT, releaseName);
      }
    }

    /**
     * Format the given projectId and releaseId into a fully-qualified resource name.
     *
     * <p>Example: formatName("test-app", "prod") -> "projects/test-app/releases/prod"
     *
     * @param projectId app ID / project ID
     * @param releaseId The release ID
     */
    public static String formatName(String projectId, String releaseId) {
      return String.format(RELEASE_FORMAT, ProjectReference.formatName(projectId), releaseId);
    }
  }

  /**
   * Class to interact with IAM release references.
   * IAM Release references follow pattern of:
   *   /{project_id}/{release_id}
   * Note, the leading slash is part of the pattern.
   */
  @AutoValue
  public abstract static class IamReleaseReference implements ResourceReference {
    @Override
    public abstract String projectId();

    /**
     * Release unique id under the project
     * @return release id
     */
    public abstract String releaseId();

    @Override
    public final String toString() {
      return formatName(projectId(), releaseId());
    }

    @Override
    public final String name() {
      return toString();
    }

    /**
     * Parse the resource name into Iam release reference.
     * @param resourceName resource name without resource type
     * @return IamReleaseReference instance
     * @throws NullPointerException when parameter is null
     * @throws IllegalArgumentException when resource name is invalid
     */
    public static IamReleaseReference parse(String resourceName) {
      // The check happens before substring(1). It rejects "" and names with no leading slash, so
      // "test-app/prod" fails even though the template alone would accept it. A null name throws
      // NullPointerException at isEmpty().
      checkArgument(
          !resourceName.isEmpty() && resourceName.charAt(0) == '/',
          "Invalid release resource [%s].",
          resourceName);

      List<String> resourceIds =
          IAM_RELEASE_TEMPLATE.decode(resourceName.substring(1));
      // Reports the original name, slash included, not the stripped string that was decoded.
      checkArgument(resourceIds.size() == 2, "Invalid release resource [%s].", resourceName);
      return new AutoValue_ResourceNameUtils_IamReleaseReference(
          resourceIds.get(0),
          resourceIds.get(1));
    }

    public static IamReleaseReference parse(String releaseName, Validator validator)
        throws ValidationException {
      try {
        return parse(releaseName);
      } catch (IllegalArgumentException iae) {
        // Unlike the other validator overloads, this one passes on the IllegalArgumentException as
        // the cause.
        throw validator.fail(iae, INVALID_IAM_RELEASE_NAME_FORMAT, releaseName);
      }
    }

    /**
     * Create identity object from project and release ids
     * @param projectId app id
     * @param releaseId release id
     * @return resource instance
     * @throws NullPointerException when any of the parameters are null
     */
    public static IamReleaseReference of(String projectId, String releaseId) {
      return new AutoValue_ResourceNameUtils_IamReleaseReference(
          checkNotNull(projectId), checkNotNull(releaseId));
    }

    /**
     * Format the given projectId and releaseId into a fully-qualified resource name.
     * Example: formatName("test-app", "prod") -> "/test-app/prod"
     *
     * @param projectId app ID / project ID
     * @param releaseId The release ID
     */
    public static String formatName(String projectId, String releaseId) {
      // The project id goes in as-is, not through ProjectReference.formatName, so the result has
      // no "projects/" prefix: ("p", "r") -> "/p/r".
      return String.format(IAM_RELEASE_FORMAT, projectId, releaseId);
    }
  }

  /**
   * Class to support test ruleset references.
   * Accepts either a fully-qualified ruleset name or just the project resource name.
   */
  @AutoValue
  public abstract static class TestRulesetReference implements ResourceReference {
    @Override
    public abstract String projectId();

    /**
     * Ruleset unique id under the project
     * @return ruleset id, empty when only the project was given
     */
    public abstract String rulesetId();

    @Override
    public final String toString() {
      // An empty ruleset id means only a project was parsed, so the name goes back to the project
      // form. Round trips therefore hold: "projects/p" -> "projects/p" and "projects/p/rulesets/r"
      // -> the same string.
      if (!rulesetId().isEmpty()) {
        return RulesetReference.formatName(projectId(), rulesetId());
      }
      return ProjectReference.formatName(projectId());
    }

    @Override
    public final String name() {
      return toString();
    }

    /**
     * Parse the fully-qualified resource name into test ruleset reference.
     * @param resourceName Ruleset resource name
     * @return RulesetReference instance
     * @throws NullPointerException when parameter is null
     * @throws ValidationException when either project or ruleset resource name is invalid
     */
    public static TestRulesetReference parse(String resourceName, Validator validator)
        throws ValidationException {
      try {
        return parse(resourceName);
      } catch (IllegalArgumentException iae) {
        throw validator.fail(INVALID_RULESET_NAME_FORMAT, resourceName);
      }
    }

    /**
     * Parse the fully-qualified resource name into test ruleset reference.
     * @param rulesetName Ruleset resource name
     * @return RulesetReference instance
     * @throws NullPointerException when parameter is null
     * @throws IllegalArgumentException when either project or ruleset resource name is invalid
     */
    public static TestRulesetReference parse(String rulesetName) {
      String projectId;
      // Stays "" on the project-only path; toString depends on this to tell the two forms apart.
      String rulesetId = "";

      // The ruleset form is tried first. Anything that is not a ruleset name has to be a valid
      // project name, or ProjectReference.parse throws IllegalArgumentException.
      if (RulesetReference.matches(rulesetName)) {
        RulesetReference ruleset = RulesetReference.parse(rulesetName);
        projectId = ruleset.projectId();
        rulesetId = ruleset.rulesetId();
      } else {
        ProjectReference project = ProjectReference.parse(rulesetName);
        projectId = project.projectId();
      }

      return new AutoValue_ResourceNameUtils_TestRulesetReference(projectId, rulesetId);
    }
  }

  @AutoValue
  public abstract static class FlowReference implements ResourceReference {
    @Override
    public abstract String projectId();

    public abstract String flowId();

    @Override
    public final String toString() {
      return formatName(projectId(), flowId());
    }

    @Override
    public final String name() {
      return toString();
    }

    public static FlowReference of(String projectId, String flowId) {
      return new AutoValue_ResourceNameUtils_FlowReference(
          checkNotNull(projectId), checkNotNull(flowId));
    }

    public static FlowReference parse(String flowName) {
      List<String> resourceIds = FLOW_TEMPLATE.decode(flowName);
      // Project id and flow id, with the flow id able to hold slashes because of "**".
      checkArgument(resourceIds.size() == 2, "Invalid flow resource [%s].", flowName);
      return new AutoValue_ResourceNameUtils_FlowReference(resourceIds.get(0), resourceIds.get(1));
    }

    public static FlowReference parse(String flowName, Validator validator)
        throws ValidationException {
      try {
        return parse(flowName);
      } catch (IllegalArgumentException iae) {
        // Only IllegalArgumentException is turned into a validation failure; a null name throws
        // NullPointerException out of decode.
        throw validator.fail(INVALID_EVENT_FLOW_NAME_FORMAT, flowName);
      }
    }

    public static String formatName(String projectId, String flowId) {
      return String.format(FLOW_FORMAT, ProjectReference.formatName(projectId), flowId);
    }
  }
}
