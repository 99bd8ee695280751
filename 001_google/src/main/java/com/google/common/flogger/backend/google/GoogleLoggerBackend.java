package com.google.common.flogger.backend.google;

import com.google.common.flogger.backend.system.BackendFactory;
import com.google.common.flogger.backend.system.SimpleBackendFactory;

/** The default backend factory of {@link GooglePlatform}: loggers on {@code java.util.logging}. */
final class GoogleLoggerBackend {
  private GoogleLoggerBackend() {}

  static BackendFactory getInstance() {
    return SimpleBackendFactory.getInstance();
  }
}
