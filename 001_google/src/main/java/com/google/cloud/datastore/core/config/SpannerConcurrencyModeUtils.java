/*
 * Decides whether a request uses Spanner optimistic concurrency: a global test flag can force it
 * on, and otherwise the request's config overrides decide.
 */
package com.google.cloud.datastore.core.config;

import com.google.apphosting.base.DatastorePb.DatastoreApiSettings;
import com.google.cloud.datastore.core.config.proto1api.DatastoreCustomizableConfigPb.DatastoreCustomizableConfig.ConcurrencyMode;
import com.google.common.flags.Flag;
import com.google.common.flags.FlagSpec;

public class SpannerConcurrencyModeUtils {

  /**
   * Flag.nullEnum leaves the flag null when it is unset, so an unset flag forces nothing.
   */
  @FlagSpec(
      help = "Sets the SpannerConcurrencyMode globally for all apps.",
      name = "spanner_concurrency_mode_override_for_test")
  private static final Flag<ConcurrencyMode> spannerConcurrencyModeOverrideForTests =
      Flag.nullEnum(ConcurrencyMode.class);

  // Not instantiable.
  private SpannerConcurrencyModeUtils() {}

  /** Checks whether we should use Spanner's optimistic concurrency. */
  public static boolean useSpannerOptimisticConcurrency(DatastoreApiSettings apiSettings) {
    ConcurrencyMode testOverride = spannerConcurrencyModeOverrideForTests.get();
    // A flag set to any other mode does not force false; control falls through to the request's
    // overrides.
    if (testOverride != null && testOverride.equals(ConcurrencyMode.DEFAULT_TO_OPTIMISTIC_LOCKING)) {
      return true;
    }

    // Only DEFAULT_TO_OPTIMISTIC_LOCKING yields true; every other mode yields false.
    return apiSettings
        .getConfigOverrides()
        .getConcurrencyMode()
        .equals(ConcurrencyMode.DEFAULT_TO_OPTIMISTIC_LOCKING);
  }
}
