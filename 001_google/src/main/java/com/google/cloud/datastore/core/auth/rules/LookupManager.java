/*
 * Gives a rules evaluation the functions that read other documents: get, value and exists, plus
 * getAfter and existsAfter variants that check a batch of pending writes first. Each distinct
 * LookupHandler gets one pair of loading caches, built lazily by getCaches and kept for the life
 * of this manager, so repeated reads of the same reference are served from the cache after the
 * first load. Every handler is wrapped with an access collector and a limit shared by all handlers
 * of this manager. The overload that takes a LazyCollectingSupplier adds a second, per-call cap on
 * cache misses. Callers pick an overload per evaluation; each registers functions on the builder
 * and returns that same builder.
 */
package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.auth.rules.RulesAuthorizer.LookupHandler;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.common.base.Function;
import com.google.common.base.Ticker;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Futures;
import com.google.firebase.rules.runtime.common.EvaluationException;
import com.google.firebase.rules.runtime.utils.ExpressionValueUtils;
import com.google.firebase.rules.runtime.v1.ExpressionPathValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.v1.SourcePosition;
import com.google.storage.onestore.v3.OnestoreEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.concurrent.GuardedBy;

/**
 * The manager of lookups from the context of a single (outer) rules evaluation.
 */
class LookupManager {
  /**
   * Counts calls across threads with an atomic counter and throws once the count passes the cap.
   * With a cap of 10, the first ten calls pass and the eleventh throws a RuntimeException. The
   * counter keeps rising past the cap and is never reset, so each later call throws too.
   */
  static class AccessLimitManager {
    private final AtomicInteger accessCount = new AtomicInteger(0);
    private final int maxAllowedAccess;

    public AccessLimitManager(int maxAllowedAccess) {
      this.maxAllowedAccess = maxAllowedAccess;
    }

    /**
     * Gets and exists checks draw on one counter, so a cap of 10 allows, for example, six gets
     * plus four exists checks.
     */
    public void beforeGet() {
      ensureTotalAccess();
    }

    public void beforeExists() {
      ensureTotalAccess();
    }

    private void ensureTotalAccess() {
      if (accessCount.incrementAndGet() > maxAllowedAccess) {
        throw new RuntimeException(
            String.format("Cannot call firestore functions more than %d during the rules evaluation",
                maxAllowedAccess));
      }
    }
  }

  /**
   * One instance per manager, handed to every decorated handler in getCaches, so its cap covers
   * loads made through all handlers together.
   */
  private final AccessLimitManager rpcAccessLimitManager;

  /**
   * One LookupCaches per handler used as a map key; the map is only read or written inside the
   * synchronized getCaches.
   */
  @GuardedBy("this")
  private final Map<LookupHandler, LookupCaches> lookupCaches = new HashMap<>();

  private final RulesRequestContext requestContext;
  private final EntityToExpressionValueConverter entityToExpressionValueConverter;
  private final FirebaseRulesAuthorizerOptions configurationOptions;
  private final Ticker ticker;

  LookupManager(
      RulesRequestContext requestContext,
      EntityToExpressionValueConverter entityToExpressionValueConverter,
      FirebaseRulesAuthorizerOptions configurationOptions,
      Ticker ticker) {
    this.requestContext = requestContext;
    this.entityToExpressionValueConverter = entityToExpressionValueConverter;
    this.configurationOptions = configurationOptions;
    this.rpcAccessLimitManager = new AccessLimitManager(configurationOptions.maxAllowedAccess());
    this.ticker = ticker;
  }

  DatastoreRuleContextBuilder addDynamicLookupFunctionsAndVariables(
      final LookupHandler lookupHandler,
      DatastoreRuleContextBuilder ruleContextBuilder,
      final LazyCollectingSupplier resourceUnderAuthorization,
      final Map<EntityRef, Entity> writeBatch) {
    LookupCaches cache = getCaches(requestContext, lookupHandler);
    // A fresh counter for each call, so each registered set of functions has its own cap on cache
    // misses, apart from the manager-wide one.
    AccessLimitManager perEntityAccessLimitManager = new AccessLimitManager(configurationOptions.maxPerEntityAllowedAccess());

    {
      // Shared by get, value and getAfter. It runs under the cache's monitor, so the presence
      // check and the counted load act as one step for that handler's caches. The resource under
      // authorization is returned directly without touching the cache or any counter. A cache hit
      // costs nothing, and only a miss counts toward the per-call cap before loading.
      Function<EntityRef, ExpressionValue> loader =
          key -> {
            synchronized (cache) {
              if (key.equals(resourceUnderAuthorization.getKey())) {
                return resourceUnderAuthorization.getExpressionValue();
              }
              ExpressionValue value = cache.lookupCache().getIfPresent(key);
              if (value != null) {
                return value;
              } else {
                perEntityAccessLimitManager.beforeGet();

                // getUnchecked wraps a checked load failure in an UncheckedExecutionException. A
                // reference the handler does not find is cached as the null value, so reading it
                // again is a free hit.
                return cache.lookupCache().getUnchecked(key);
              }
            }
          };
      ruleContextBuilder.supplyFunction(
          new GetResourceFunction(requestContext.databaseRef(), loader));
      ruleContextBuilder.supplyFunction(
          new ValueResourceFunction(requestContext.databaseRef(), loader));
      // Pending writes take priority. A key mapped to null is a delete and reads as null, and a
      // key mapped to an entity reads as that entity. Any other key falls through to the loader,
      // with its shortcut and limit.
      ruleContextBuilder.supplyFunction(
          new GetAfterResourceFunction(
              requestContext.databaseRef(),
              reference -> {
                if (!writeBatch.containsKey(reference)) {
                  return loader.apply(reference);
                } else {
                  Entity postWriteValue = writeBatch.get(reference);
                  return postWriteValue == null
                      ? ExpressionValueUtils.NULL
                      : entityToExpressionValueConverter.convert(postWriteValue);
                }
              }));
    }
    {
      // Reuses a value already read through the get path: a cached null means absent and anything
      // else means present, so an exists after a get needs no extra load. Only when neither cache
      // holds the key does it count a miss and load through the exists cache.
      Function<EntityRef, ExpressionValue> exists =
          key -> {
            synchronized (cache) {
              if (key.equals(resourceUnderAuthorization.getKey())) {
                return ExpressionValueUtils.createValue(resourceUnderAuthorization.exists());
              }
              ExpressionValue value = cache.lookupCache().getIfPresent(key);
              if (value != null) {
                return ExpressionValueUtils.createValue(!ExpressionValueUtils.isNull(value));
              }
              value = cache.existsCache().getIfPresent(key);
              if (value != null) {
                return value;
              } else {
                perEntityAccessLimitManager.beforeExists();

                return cache.existsCache().getUnchecked(key);
              }
            }
          };
      ruleContextBuilder.supplyFunction(
          new ExistsResourceFunction(requestContext.databaseRef(), exists));
      // Same precedence as getAfter: a batch entry decides existence by whether its value is
      // non-null, and other keys take the plain exists path.
      ruleContextBuilder.supplyFunction(
          new ExistsAfterResourceFunction(
              requestContext.databaseRef(),
              reference ->
                  writeBatch.containsKey(reference)
                      ? ExpressionValueUtils.createValue(writeBatch.get(reference) != null)
                      : exists.apply(reference)));
    }
    // The supplier is handed on as is, so loading the resource stays lazy.
    ruleContextBuilder.supplyResource(resourceUnderAuthorization);
    return ruleContextBuilder;
  }
  /**
   * Adds dynamic lookup function of resources and values, which can be later used by DatastoreRule.
   */
  DatastoreRuleContextBuilder addDynamicLookupFunctionsAndVariables(
      final LookupHandler lookupHandler,
      DatastoreRuleContextBuilder ruleContextBuilder,
      final LazyCollectingSupplier resourceUnderAuthorization) {
    // With an empty batch, getAfter and existsAfter answer exactly as get and exists do.
    return addDynamicLookupFunctionsAndVariables(
        lookupHandler, ruleContextBuilder, resourceUnderAuthorization, ImmutableMap.of());
  }

  /**
   * Adds dynamic lookup functions and supplies the resource loaded from the given path.
   */
  DatastoreRuleContextBuilder addDynamicLookupFunctionsAndVariables(
      final LookupHandler lookupHandler,
      DatastoreRuleContextBuilder ruleContextBuilder,
      ExpressionPathValue resourcePath) {
    LookupCaches cache = getCaches(requestContext, lookupHandler);
    // These functions read the caches directly, with no resource shortcut and no per-call cap;
    // only the manager-wide limit inside the decorated handler applies.
    ruleContextBuilder.supplyFunction(
        new GetResourceFunction(requestContext.databaseRef(), cache.lookupCache()));
    ruleContextBuilder.supplyFunction(
        new ValueResourceFunction(requestContext.databaseRef(), cache.lookupCache()));
    ruleContextBuilder.supplyFunction(
        new ExistsResourceFunction(requestContext.databaseRef(), cache.existsCache()));

    // The resource is resolved only when the supplier is called. A bad path (EvaluationException)
    // or a failed load (ExecutionException) becomes a failed future instead of a thrown exception.
    ruleContextBuilder.supplyResource(
        () -> {
          try {
            return Futures.immediateFuture(
                cache.lookupCache.get(
                    ContextUtil.pathToReference(
                        resourcePath,
                        SourcePosition.getDefaultInstance(),
                        requestContext.databaseRef())));
          } catch (ExecutionException | EvaluationException e) {
            return Futures.immediateFailedFuture(e);
          }
        });
    return ruleContextBuilder;
  }

  /** Adds dynamic lookup functions that take the given batch of proto writes into account. */
  DatastoreRuleContextBuilder addDynamicLookupFunctionsAndVariables(
      final LookupHandler lookupHandler,
      DatastoreRuleContextBuilder ruleContextBuilder,
      Map<EntityRef, OnestoreEntity.EntityProto> writeBatch) {
    LookupCaches cache = getCaches(requestContext, lookupHandler);
    ruleContextBuilder.supplyFunction(
        new GetResourceFunction(requestContext.databaseRef(), cache.lookupCache()));
    ruleContextBuilder.supplyFunction(
        new ValueResourceFunction(requestContext.databaseRef(), cache.lookupCache()));
    ruleContextBuilder.supplyFunction(
        new ExistsResourceFunction(requestContext.databaseRef(), cache.existsCache()));
    // A batch entry of null reads as a deleted document. Keys not in the batch go straight to the
    // lookup cache.
    ruleContextBuilder.supplyFunction(
        new GetAfterResourceFunction(
            requestContext.databaseRef(),
            reference -> {
              if (writeBatch.containsKey(reference)) {
                OnestoreEntity.EntityProto postWriteValue = writeBatch.get(reference);
                return postWriteValue == null
                    ? ExpressionValueUtils.NULL
                    : entityToExpressionValueConverter.convert(postWriteValue);
              }
              return cache.lookupCache.getUnchecked(reference);
            }));
    ruleContextBuilder.supplyFunction(
        new ExistsAfterResourceFunction(
            requestContext.databaseRef(),
            reference ->
                writeBatch.containsKey(reference)
                    ? ExpressionValueUtils.createValue(writeBatch.get(reference) != null)
                    : cache.existsCache.getUnchecked(reference)));
    return ruleContextBuilder;
  }

  /** Adds dynamic lookup functions with no pending writes. */
  DatastoreRuleContextBuilder addDynamicLookupFunctionsAndVariables(
      final LookupHandler lookupHandler, DatastoreRuleContextBuilder ruleContextBuilder) {
    // An empty ImmutableMap resolves to the proto-batch overload, so every after-function falls
    // back to the caches, and no resource is supplied.
    return addDynamicLookupFunctionsAndVariables(lookupHandler, ruleContextBuilder, ImmutableMap.of());
  }

  /**
   * Synchronized on the manager to guard the map. The first request for a handler wraps it in the
   * access collector, with the limiting decorator outermost, so only loads that reach the handler
   * are counted. Later requests with the same handler get the same caches and their cached values.
   */
  private synchronized LookupCaches getCaches(
      RulesRequestContext requestContext, LookupHandler lookupHandler) {
    LookupCaches cache = lookupCaches.get(lookupHandler);
    if (cache == null) {
      LookupHandler decoratedLookupHandler =
          LookupHandlers.limitingDecorator(
              LookupHandlers.accessCollectorDecorator(requestContext, lookupHandler, ticker),
              rpcAccessLimitManager);
      cache = new LookupCaches(decoratedLookupHandler, entityToExpressionValueConverter);
      lookupCaches.put(lookupHandler, cache);
    }
    return cache;
  }

  /**
   * Two caches with no size bound or expiry over one decorated handler: one holds converted
   * documents and the other existence flags, so entries last as long as this object.
   */
  private static class LookupCaches {
    private final LoadingCache<EntityRef, ExpressionValue> lookupCache;
    private final LoadingCache<EntityRef, ExpressionValue> existsCache;

    LookupCaches(
        final LookupHandler lookupHandler,
        final EntityToExpressionValueConverter entityToExpressionValueConverter) {
      CacheLoader<EntityRef, ExpressionValue> lookupCacheLoader =
          new CacheLoader<EntityRef, ExpressionValue>() {
            @Override
            public ExpressionValue load(EntityRef key) throws Exception {
              // A null read result is stored as the rules null value rather than left out.
              ReadResult lookup = lookupHandler.lookup(key);
              return lookup == null
                  ? ExpressionValueUtils.NULL
                  : entityToExpressionValueConverter.convert(lookup.repEntity());
            }
          };
      this.lookupCache = CacheBuilder.newBuilder().build(lookupCacheLoader);

      CacheLoader<EntityRef, ExpressionValue> existsCacheLoader =
          new CacheLoader<EntityRef, ExpressionValue>() {
            @Override
            public ExpressionValue load(EntityRef key) throws Exception {
              // Uses the handler's own exists check, so filling this cache does not populate the
              // lookup cache.
              return ExpressionValueUtils.createValue(lookupHandler.exists(key).exists());
            }
          };
      this.existsCache = CacheBuilder.newBuilder().build(existsCacheLoader);
    }

    LoadingCache<EntityRef, ExpressionValue> lookupCache() {
      return lookupCache;
    }

    LoadingCache<EntityRef, ExpressionValue> existsCache() {
      return existsCache;
    }
  }
}
