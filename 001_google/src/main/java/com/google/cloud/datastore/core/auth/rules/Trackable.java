package com.google.cloud.datastore.core.auth.rules;

/** Something supplied to a rules evaluation that tells whether the evaluation used it. */
public interface Trackable {
  boolean isAccessed();
}
