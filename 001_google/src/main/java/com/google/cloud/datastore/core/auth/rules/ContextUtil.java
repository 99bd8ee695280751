package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.firebear.client.JwtToken;
import com.google.firebase.rules.runtime.common.EvaluationException;
import com.google.firebase.rules.runtime.common.EvaluationListener;
import com.google.firebase.rules.runtime.utils.ExpressionValueUtils;
import com.google.firebase.rules.runtime.utils.JsonUtils;
import com.google.firebase.rules.runtime.utils.PathUtils;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.ExecutionRequest;
import com.google.firebase.rules.runtime.v1.ExpressionPathSegmentValue;
import com.google.firebase.rules.runtime.v1.ExpressionPathValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.runtime.v1.Permission;
import com.google.firebase.rules.v1.SourcePosition;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/** Turns datastore values into the values of a rule context, and back. */
public final class ContextUtil {
  private ContextUtil() {}

  /**
   * The path of a document in rules, {@code /databases/{database}/documents/{kind}/{id}...}; an
   * element whose id is still to be allocated gives a capture.
   */
  public static PathUtils.Builder makeReferencePath(EntityRef ref) {
    PathUtils.Builder path = PathUtils.pathBuilder();
    ResourcePathUtils.partitionRefToPathSegment(ref.partitionRef()).forEach(path::appendSegment);
    for (EntityRef.PathElement element : ref.pathElements()) {
      path.appendSegment(element.collectionId());
      if (element.resourceId() == null) {
        path.appendCapture();
      } else {
        path.appendSegment(ResourcePathUtils.resourceIdToString(element.resourceId()));
      }
    }
    return path;
  }

  /** The value of {@code request.path}: the path the request is checked at. */
  public static ExpressionValue pathToRequestPath(ExpressionPathValue path) {
    return ExpressionValueUtils.createValue(path);
  }

  /**
   * The document that a path of rules names.
   *
   * @throws EvaluationException if the path is not that of a document of the database
   */
  public static EntityRef pathToReference(
      ExpressionPathValue path, SourcePosition position, DatabaseRef databaseRef)
      throws EvaluationException {
    List<String> segments = new ArrayList<>();
    for (ExpressionPathSegmentValue segment : path.getSegmentsList()) {
      if (!segment.hasSimple()) {
        throw new EvaluationException(position, "Not a document path: " + PathUtils.toString(path));
      }
      segments.add(segment.getSimple());
    }
    try {
      return ResourcePathUtils.makeReference(databaseRef, segments);
    } catch (IllegalArgumentException e) {
      throw new EvaluationException(
          position, "Not a document path: " + PathUtils.toString(path) + ": " + e.getMessage(), e);
    }
  }

  /**
   * The value of {@code request.auth}: null without a token, else a map of the user id (the token's
   * subject) under {@code uid} and the token's claims under {@code token}.
   */
  public static ExpressionValue makeAuthField(@Nullable JwtToken jwtToken) {
    if (jwtToken == null) {
      return ExpressionValueUtils.NULL;
    }
    return ExpressionValueUtils.createValue(
        ImmutableMap.of(
            "uid",
            ExpressionValueUtils.createValue(jwtToken.getSubject()),
            "token",
            JsonUtils.jsonToExpressionValue(jwtToken.getPayload().toString())));
  }

  /** The only argument of a function call. */
  static ExpressionValue singleArgument(ExecutionRequest request) throws EvaluationException {
    if (request.getArgumentsCount() != 1) {
      throw EvaluationException.makeIncorrectArgumentCountError(
          request.getSourcePosition(), request.getArgumentsCount(), "1");
    }
    return request.getArguments(0);
  }

  /**
   * Reports to the request's access collector the fields of {@code resource.data} that the rules
   * read, each time an allow statement has been evaluated.
   */
  public static final class TrackingFieldAccessListener implements EvaluationListener {
    private final RulesRequestContext requestContext;
    private final Set<List<String>> fields = new LinkedHashSet<>();

    public TrackingFieldAccessListener(RulesRequestContext requestContext) {
      this.requestContext = requestContext;
    }

    @Override
    public synchronized void onExpression(Expression expression, ExpressionValue value) {
      List<String> names = new ArrayList<>();
      Expression root = expression;
      while (root.getMember().hasOperand()) {
        names.add(0, root.getMember().getId().getName());
        root = root.getMember().getOperand();
      }
      if (names.size() > 1
          && root.getMember().getId().getName().equals(Constants.Variables.RESOURCE.getName())
          && names.get(0).equals(SinglePhaseRulesAuthorizer.USER_DEFINED_DATA_FIELD)) {
        fields.add(ImmutableList.copyOf(names.subList(1, names.size())));
      }
    }

    @Override
    public synchronized void onPermission(
        String method, Permission permission, ExpressionValue value) {
      if (!fields.isEmpty()) {
        requestContext.rulesAccessCollector().registerFieldAccesses(ImmutableList.copyOf(fields));
        fields.clear();
      }
    }
  }
}
