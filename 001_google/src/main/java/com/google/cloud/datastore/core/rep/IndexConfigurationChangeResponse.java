package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoValue;

import java.time.Instant;

/** An index configuration after a change, and when the change reaches every server. */
@AutoValue
public abstract class IndexConfigurationChangeResponse {

  public abstract Instant propagationTime();

  public abstract IndexConfiguration indexConfiguration();
}
