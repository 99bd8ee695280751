package com.google.common.flogger.backend.google;

import com.google.common.flogger.backend.LoggerBackend;
import com.google.common.flogger.backend.Platform;
import com.google.common.flogger.backend.system.BackendFactory;
import com.google.common.flogger.backend.system.Clock;
import com.google.common.flogger.backend.system.StackBasedCallerFinder;
import com.google.common.flogger.backend.system.SystemClock;
import com.google.common.flogger.context.ContextDataProvider;
import com.google.common.flogger.util.StaticMethodCaller;

/**
 * The Google internal platform. The backend factory and the {@link ContextDataProvider} are
 * picked using system properties, falling back to {@link GoogleLoggerBackend} and a no-op
 * provider respectively. The platform gets its calling context from the stack on the current
 * thread.
 */
public final class GooglePlatform extends Platform {
  private static final String SYSTEM_PROPERTY_PREFIX = "google.debug_logs.log_platform.";

  private static final String BACKEND_FACTORY_PROPERTY =
      SYSTEM_PROPERTY_PREFIX + "backend_factory";

  private static final String CONTEXT_PROPERTY =
      SYSTEM_PROPERTY_PREFIX + "context";

  private static final String DEFAULT_CONTEXT_IMPL =
      "com.google.common.flogger.config.TraceLoggingContext";

  private final BackendFactory backendFactory;
  private final ContextDataProvider context;

  private final Clock clock;

  public GooglePlatform() {
    BackendFactory factory =
        StaticMethodCaller.getInstanceFromSystemProperty(
            BACKEND_FACTORY_PROPERTY,
            /* defaultClass= */ null,
            BackendFactory.class);
    // With no backend-factory property there is no default class to load, so a null result is
    // expected and the Google backend is used.
    this.backendFactory = (factory != null) ? factory : GoogleLoggerBackend.getInstance();

    // The context property falls back to the trace logging context class, and only if that also
    // yields null is the no-op provider used.
    ContextDataProvider context =
        StaticMethodCaller.getInstanceFromSystemProperty(
            CONTEXT_PROPERTY, DEFAULT_CONTEXT_IMPL, ContextDataProvider.class);
    this.context = (context != null) ? context : ContextDataProvider.getNoOpProvider();

    this.clock = resolveClock();
  }

  /**
   * The clock is chosen once, at construction, so every timestamp from this platform comes from
   * the same source.
   */
  private static Clock resolveClock() {
    Clock highPrecisionClock = null;
    // Resolve the clock up front rather than the first time we get the time.
    try {
      // A LinkageError here means the high precision clock cannot be linked at run time; it is
      // caught so the platform still builds with the system clock.
      highPrecisionClock = HighPrecisionClock.getInstance();
    } catch (LinkageError e) {
      // The high precision clock is unavailable, so the system clock is used instead.
    }
    return (highPrecisionClock != null) ? highPrecisionClock : SystemClock.getInstance();
  }

  @Override
  protected LogCallerFinder getCallerFinderImpl() {
    return StackBasedCallerFinder.getInstance();
  }

  @Override
  protected LoggerBackend getBackendImpl(String className) {
    return backendFactory.create(className);
  }

  @Override
  protected ContextDataProvider getContextDataProviderImpl() {
    return context;
  }

  @Override
  protected long getCurrentTimeNanosImpl() {
    return clock.getCurrentTimeNanos();
  }

  @Override
  protected String getConfigInfoImpl() {
    // Each part is printed with its own toString, one per line, so the output shows which factory,
    // context and clock were actually picked.
    return "Platform: "
        + getClass().getName()
        + "\nClock: "
        + clock
        + "\nBackendFactory: "
        + backendFactory
        + "\nLoggingContext: "
        + context
        + "\n";
  }
}
