package com.google.cloud.datastore.core.auth.rules;

import static com.google.firebase.rules.runtime.utils.ExpressionValueUtils.NULL;
import static com.google.firebase.rules.runtime.utils.ExpressionValueUtils.createValue;

import com.google.cloud.datastore.core.auth.rules.Constants.ActionIds;
import com.google.cloud.datastore.core.auth.rules.Constants.RequestFields;
import com.google.cloud.datastore.core.auth.rules.Constants.Variables;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.runtime.common.EvaluationListener;
import com.google.firebase.rules.runtime.evaluators.AuthRuleEvaluator.RuleContext;
import com.google.firebase.rules.runtime.v1.ExpressionMapValue;
import com.google.firebase.rules.runtime.v1.ExpressionPathValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.protobuf.util.Timestamps;
import com.google.storage.onestore.v3.OnestoreEntity.EntityProto;

import java.util.function.Supplier;

import javax.annotation.Nullable;

/**
 * {@link RuleContext.Builder} with datastore-specific resources and functions added.
 */
public class DatastoreRuleContextBuilder extends RuleContext.Builder {
  private final RulesRequestContext requestContext;
  private final EntityToExpressionValueConverter entityToExpressionValueConverter;
  /**
   * The tracked request variable is built over this same builder rather than a built copy.
   */
  private final ExpressionMapValue.Builder requestVariable = ExpressionMapValue.newBuilder();
  private final TrackingVariableSupplier requestVariableTracker =
      TrackingVariableSupplier.lazyMap(requestVariable);
  private boolean trackRequestVariableAccess;

  /**
   * Private constructor, so instances come from builder(). requestContext is not null-checked, but
   * it is read straight away below, so a null one fails here.
   */
  private DatastoreRuleContextBuilder(RulesRequestContext requestContext,
      EntityToExpressionValueConverter entityToExpressionValueConverter) {
    this.requestContext = requestContext;
    this.entityToExpressionValueConverter =
        Preconditions.checkNotNull(entityToExpressionValueConverter);

    // Give builder some defaults
    supplyRequestField(RequestFields.TIME,
        createValue(Timestamps.fromMillis(requestContext.startTime().toEpochMilli())));
    supplyRequestField(RequestFields.AUTH, ContextUtil.makeAuthField(requestContext.jwtToken()));
    supplyRequestField(RequestFields.HEADERS, createValue(requestContext.httpRequestHeaders()));
    // This default comes from the request context. supplyTransaction overwrites it because
    // supplyRequestField replaces an existing key.
    supplyRequestField(RequestFields.IN_TRANSACTION,
        createValue(requestContext.transactionHandle() != null));
    supplyFunction(DebugFunction.NOOP);
  }

  /**
   * Provide a lazily computed resource to the context.
   */
  public DatastoreRuleContextBuilder supplyResource(
      Supplier<ListenableFuture<ExpressionValue>> resourceSupplier) {
    supplyVariable(Variables.RESOURCE.getName(), resourceSupplier);
    return this;
  }

  /**
   * Provide the resource variable.
   */
  public DatastoreRuleContextBuilder supplyResource(ExpressionValue resource) {
    supplyVariable(Variables.RESOURCE.getName(), resource);
    return this;
  }

  /**
   * Give builder a key for the resource path
   */
  public DatastoreRuleContextBuilder path(EntityRef key) {
    ExpressionPathValue pathValue = ContextUtil.makeReferencePath(key).build();
    path(pathValue);
    return this;
  }

  /**
   * Also update the request variable path field.
   */
  @Override
  public RuleContext.Builder path(ExpressionPathValue pathValue) {
    // Keeps request.path in step with the context path. path(EntityRef) also goes through here.
    supplyRequestField(RequestFields.PATH, ContextUtil.pathToRequestPath(pathValue));
    return super.path(pathValue);
  }

  /**
   * Supply functions that track their usage.
   */
  public Trackable trackDynamicCalls() {
    // All five functions share one loader, so the returned Trackable covers calls made through any
    // of them.
    TrackingLoader trackingLoader = new TrackingLoader();
    supplyFunction(new GetResourceFunction(requestContext.databaseRef(), trackingLoader));
    supplyFunction(new ValueResourceFunction(requestContext.databaseRef(), trackingLoader));
    supplyFunction(new ExistsResourceFunction(requestContext.databaseRef(), trackingLoader));
    supplyFunction(new GetAfterResourceFunction(requestContext.databaseRef(), trackingLoader));
    supplyFunction(new ExistsAfterResourceFunction(requestContext.databaseRef(), trackingLoader));
    return trackingLoader;
  }

  /**
   * Enable access tracking for the request variable.
   */
  public Trackable trackRequestVariableAccess() {
    // This only sets a flag. The tracked or plain request variable is chosen in build(ActionIds),
    // so this must be called before build.
    trackRequestVariableAccess = true;
    return requestVariableTracker;
  }

  /**
   * Supply the resource to the context, but track accesses to it.
   */
  public Trackable trackResourceAccess() {
    // This writes the same variable name as supplyResource, so the two compete for the resource
    // variable.
    TrackingVariableSupplier trackingVariableSupplier = TrackingVariableSupplier.undefined();
    supplyVariable(Variables.RESOURCE.getName(), trackingVariableSupplier);
    return trackingVariableSupplier;
  }

  /**
   * Track all field accesses in the rule evaluation.
   */
  public DatastoreRuleContextBuilder trackFieldAccesses() {
    listeners(ImmutableList.of((Supplier<EvaluationListener>) () ->
        new ContextUtil.TrackingFieldAccessListener(requestContext)));
    return this;
  }

  /**
   * Sets the given field in the 'request' variable.
   */
  public DatastoreRuleContextBuilder supplyRequestField(Constants.RequestFields field,
      ExpressionValue value) {
    // putFields replaces any value already stored under the same name, so the last call for a
    // field wins, including over the constructor defaults.
    requestVariable.putFields(field.getName(), value);
    return this;
  }

  /** Sets the transaction field in the request variable. */
  public DatastoreRuleContextBuilder supplyTransaction(@Nullable Long transaction) {
    return supplyRequestField(RequestFields.IN_TRANSACTION, createValue(transaction != null));
  }

  /**
   * Maps the given EntityProto to an {@link ExpressionValue} and sets it in the request variable's {@code resource}
   * field.
   */
  public DatastoreRuleContextBuilder supplyRequestResource(EntityProto entityProto) {
    if (entityProto == null) {
      supplyRequestField(RequestFields.RESOURCE, NULL);
    } else {
      supplyRequestField(RequestFields.RESOURCE, entityToExpressionValueConverter.convert(entityProto));
    }
    return this;
  }

  /**
   * Maps the given {@link Entity} to an {@link ExpressionValue} and sets it in the request variable's {@code resource}
   * field.
   */
  public DatastoreRuleContextBuilder supplyRequestResource(Entity entity) {
    if (entity == null) {
      supplyRequestField(RequestFields.RESOURCE, NULL);
    } else {
      supplyRequestField(RequestFields.RESOURCE, entityToExpressionValueConverter.convert(entity));
    }
    return this;
  }

  /**
   * Build should not be called directly, methods that trigger rule evaluation should be used instead.
   */
  @Override
  @Deprecated
  public RuleContext build() {
    // Always throws, so callers must name an ActionIds.
    throw new UnsupportedOperationException("Please call the overloaded build instead.");
  }

  /**
   * Builds the rule context for the given operation.
   */
  public RuleContext build(ActionIds operation) {
    // METHOD is added before the request variable is built. In the untracked branch the map is
    // built here, so request fields supplied after build() are not seen.
    service("cloud.firestore");

    // Add in the request parts
    supplyRequestField(RequestFields.METHOD, createValue(operation.id()));
    if (!trackRequestVariableAccess) {
      ExpressionValue requestVariable = createValue(this.requestVariable.build());
      supplyVariable(Variables.REQUEST.getName(), requestVariable);
    } else {
      supplyVariable(Variables.REQUEST.getName(), requestVariableTracker);
    }

    // Convert our ActionIds into Firebase action id strings we hand them back to the rules evaluation library.
    method(operation.id());
    return super.build();
  }

  public static DatastoreRuleContextBuilder builder(
      RulesRequestContext requestContext, EntityToExpressionValueConverter entityToExpressionValueConverter) {
    return new DatastoreRuleContextBuilder(requestContext, entityToExpressionValueConverter);
  }
}
