package com.google.cloud.datastore.core.rep;

/** Where an index or rule is in its life, from creation to deletion. */
public enum WorkflowState {
  /** Defined, not yet built. */
  CREATED,
  /** Being built: written, not yet read. */
  ENABLING,
  /** Built: written and read. */
  SERVING,
  /** Written, but not read. */
  NON_SERVING,
  /** Being removed. */
  DISABLING,
  DELETED
}
