package com.google.cloud.datastore.core.auth.rules;

import com.google.firebase.rules.runtime.v1.ExpressionPathValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

import javax.annotation.Nullable;

/**
 * The rule context of one part of a query with the resource it is checked against: either the
 * resource itself, or the path of the one document whose stored value is the resource.
 */
final class RuleContextBuilderAndResource {
  final DatastoreRuleContextBuilder datastoreRuleContextBuilder;
  @Nullable final ExpressionValue resource;
  @Nullable final ExpressionPathValue resourcePath;

  private RuleContextBuilderAndResource(
      DatastoreRuleContextBuilder datastoreRuleContextBuilder,
      @Nullable ExpressionValue resource,
      @Nullable ExpressionPathValue resourcePath) {
    this.datastoreRuleContextBuilder = datastoreRuleContextBuilder;
    this.resource = resource;
    this.resourcePath = resourcePath;
  }

  static RuleContextBuilderAndResource eager(
      DatastoreRuleContextBuilder builder, ExpressionValue resource) {
    return new RuleContextBuilderAndResource(builder, resource, null);
  }

  static RuleContextBuilderAndResource lazy(
      DatastoreRuleContextBuilder builder, ExpressionPathValue resourcePath) {
    return new RuleContextBuilderAndResource(builder, null, resourcePath);
  }
}
