/*
 * Keeps a project id and a ruleset id as an immutable value behind the TestRulesetReference
 * accessors, and rejects null for either when built.
 */
package com.google.firebase.rules.utils;

import org.jspecify.nullness.Nullable;

/**
 * Value class: both fields must be non-null and equality covers exactly these two fields.
 */
final class AutoValue_ResourceNameUtils_TestRulesetReference extends ResourceNameUtils.TestRulesetReference {

  private final String projectId;

  private final String rulesetId;

  AutoValue_ResourceNameUtils_TestRulesetReference(
      String projectId,
      String rulesetId) {
    // This is checked ahead of rulesetId, so when both are null the message names projectId.
    if (projectId == null) {
      throw new NullPointerException("Null projectId");
    }
    this.projectId = projectId;
    if (rulesetId == null) {
      throw new NullPointerException("Null rulesetId");
    }
    this.rulesetId = rulesetId;
  }

  @Override
  public String projectId() {
    return projectId;
  }

  @Override
  public String rulesetId() {
    return rulesetId;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Only a TestRulesetReference can match; its ids are read through the accessors and compared
    // as strings.
    if (o instanceof ResourceNameUtils.TestRulesetReference) {
      ResourceNameUtils.TestRulesetReference that = (ResourceNameUtils.TestRulesetReference) o;
      return (this.projectId.equals(that.projectId()))
           && (this.rulesetId.equals(that.rulesetId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For ids "a" and "b" (hashes 97 and 98) the result is ((1000003 ^ 97) * 1000003) ^ 98 in
    // wrapping int arithmetic.
    int h = 1;
    h *= 1000003;
    h ^= projectId.hashCode();
    h *= 1000003;
    h ^= rulesetId.hashCode();
    return h;
  }

}
