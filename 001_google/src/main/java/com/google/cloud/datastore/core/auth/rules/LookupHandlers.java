/*
 * Two decorators wrap a RulesAuthorizer.LookupHandler without changing what it returns. The
 * access-collector decorator times each lookup or exists call with the given ticker. Whether the
 * delegate returns or throws, it records the key, access type, update version, elapsed
 * microseconds and a success flag in the request's rules access collector, and adds to the request
 * stats. The limiting decorator consults the access limit manager before each delegated call.
 */
package com.google.cloud.datastore.core.auth.rules;

import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.common.base.Stopwatch;
import com.google.common.base.Ticker;

import java.util.concurrent.TimeUnit;

/**
 * Contain static methods for creating custom handlers and for decorating
 * existing handlers.
 */
class LookupHandlers {

  /** Wrap a handler with a decorator that registers all accesses with accessCollector. */
  static RulesAuthorizer.LookupHandler accessCollectorDecorator(final RulesRequestContext requestContext,
      final RulesAuthorizer.LookupHandler delegate, final Ticker ticker) {
    return new RulesAuthorizer.LookupHandler() {

      @Override
      public ReadResult lookup(EntityRef key) {
        boolean success = false;
        // Stays 0 when the entity does not exist or the delegate throws, so the registered lookup
        // then carries version 0.
        long updateVersion = 0L;
        Stopwatch stopwatch = Stopwatch.createStarted(ticker);
        try {
          ReadResult result = delegate.lookup(key);
          // Set only after the delegate returns; if it throws, the finally block still records the
          // access with success false, and the exception then propagates.
          success = true;
          if (result.exists()) {
            updateVersion = result.updateVersion();
          }
          return result;
        } finally {
          // Measured with the supplied ticker rather than the system clock, in microseconds to
          // match the latency stat below.
          long elapsedInMicroSeconds = stopwatch.elapsed(TimeUnit.MICROSECONDS);
          requestContext.rulesAccessCollector()
              .registerLookup(LookupsToAuthorize.Lookup.builder()
                  .accessType(LookupsToAuthorize.AccessType.GET)
                  .key(key)
                  .updateVersion(updateVersion).build(), elapsedInMicroSeconds, success);
          // Every call, failed or not, adds one to the read count and to the shared access count,
          // and adds its latency to the read latency sum.
          requestContext.stats().stat(RulesStats.Summing.RULES_READ_COUNT).accumulate(1L);
          requestContext.stats().stat(RulesStats.Summing.RULES_ACCESS_COUNT).accumulate(1L);
          requestContext.stats().stat(RulesStats.Summing.RULES_READ_LATENCY_US)
                  .accumulate(elapsedInMicroSeconds);
        }
      }

      @Override
      public ReadResult exists(EntityRef key) {
        boolean success = false;
        long updateVersion = 0L;
        Stopwatch stopwatch = Stopwatch.createStarted(ticker);
        try {
          ReadResult exists = delegate.exists(key);
          success = true;
          if (exists.exists()) {
            updateVersion = exists.updateVersion();
          }
          return exists;
        } finally {
          long elapsedInMicroSeconds = stopwatch.elapsed(TimeUnit.MICROSECONDS);
          requestContext.rulesAccessCollector()
              .registerLookup(LookupsToAuthorize.Lookup.builder()
                  .accessType(LookupsToAuthorize.AccessType.EXISTS)
                  .key(key)
                  .updateVersion(updateVersion).build(), elapsedInMicroSeconds, success);
          // Same bookkeeping as lookup, but under the EXISTS access type and the exists-specific
          // counters; the access count is shared with lookups.
          requestContext.stats().stat(RulesStats.Summing.RULES_EXISTS_COUNT).accumulate(1L);
          requestContext.stats().stat(RulesStats.Summing.RULES_ACCESS_COUNT).accumulate(1L);
          requestContext.stats().stat(RulesStats.Summing.RULES_EXISTS_LATENCY_US)
                  .accumulate(elapsedInMicroSeconds);
        }
      }
    };
  }

  /** Wrap a handler with a decorator that checks the access limits before each access. */
  static RulesAuthorizer.LookupHandler limitingDecorator(final RulesAuthorizer.LookupHandler delegate,
      final LookupManager.AccessLimitManager accessLimitManager) {
    return new RulesAuthorizer.LookupHandler() {

      @Override
      public ReadResult lookup(EntityRef key) {
        // Checked before delegating, so an exception from the check means the delegate is never
        // called.
        accessLimitManager.beforeGet();
        return delegate.lookup(key);
      }

      @Override
      public ReadResult exists(EntityRef key) {
        accessLimitManager.beforeExists();
        return delegate.exists(key);
      }
    };
  }

}
