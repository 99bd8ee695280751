package com.google.common.flogger.backend.google;

/**
 * Used to detect VM shutdown, during which log output should be written directly to stderr on the
 * logging thread.
 */
final class ShutdownChecker {
  private static final String LOG_DURING_SHUTDOWN_PROP_NAME =
      "google.debug_logs.log_to_stderr_during_shutdown";

  private static final String DEFAULT_LOG_DURING_SHUTDOWN_PROP_VALUE = "true";

  /**
   * Singleton instance of ShutdownChecker, which registers a VM shutdown hook that marks
   * isSystemShutdown true during VM shutdown.
   */
  private static final ShutdownChecker instance = new ShutdownChecker();

  private final boolean logDuringShutdown;
  /**
   * Written only by the shutdown hook thread and read by logging threads without locking.
   */
  private volatile boolean isSystemShutdown = false;

  private ShutdownChecker() {
    // Any value other than "true" (ignoring case) turns forced logging off, and a missing property
    // counts as "true".
    this.logDuringShutdown =
        Boolean.parseBoolean(
            System.getProperty(
                LOG_DURING_SHUTDOWN_PROP_NAME, DEFAULT_LOG_DURING_SHUTDOWN_PROP_VALUE));

    // Hook registration can fail, for example once shutdown has already begun, so failures are
    // reported instead of breaking class loading.
    try {
      // Never register shutdown hooks when running on Forge.
      if (!isOnForge()) {
        Runtime.getRuntime()
            .addShutdownHook(
                new Thread() {
                  @Override
                  public void run() {
                    enterSystemShutdown();
                  }
                });
      }
    } catch (Error | RuntimeException e) {
      // In the event that we really can't register a shutdown hook, logging during shutdown will
      // be disabled (but a warning message will also be logged, so folks can find out what's up).
      String errorMessage =
          "Unable to register Flogger shutdown hook due to " + e.getClass();

      // This writes straight to stderr because logging through the backend is not possible while
      // this class is still initializing.
      logToSterr("ShutdownChecker", errorMessage);
    }
  }

  private static boolean isOnForge() {
    return "1".equals(System.getenv("UNITTEST_ON_BORG"));
  }

  // Mark this instance of ShutdownChecker as having entered system shutdown, unless the user has
  // stated they do not want to forcibly log on shutdown.
  private void enterSystemShutdown() {
    // When forced logging is turned off, the flag stays false, so isInSystemShutdown never reports
    // shutdown.
    if (logDuringShutdown) {
      this.isSystemShutdown = true;
    }
  }

  /** Returns true if the VM is currently performing shutdown operations. */
  public static boolean isInSystemShutdown() {
    return instance.isSystemShutdown;
  }

  private static void logToSterr(String method, String message) {
    // Argument 1 (the current millis) is reused for the date, time and millisecond fields, giving
    // a prefix such as "240131 12:00:00.123:I".
    System.err.printf(
        "%1$ty%1$tm%1$td %1$tT.%1$tL:I %2$s [%3$s] [%4$s.%5$s] %6$s%n",
        System.currentTimeMillis(),
        Thread.currentThread().getId(),
        Thread.currentThread().getName(),
        "com.google.common.flogger.backend.google.ShutdownChecker",
        method,
        message);
  }
}
