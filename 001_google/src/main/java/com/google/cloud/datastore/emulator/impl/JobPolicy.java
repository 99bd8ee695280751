package com.google.cloud.datastore.emulator.impl;

/**
 * When a local datastore applies the writes of a commit; {@link LocalDatastoreConfig} may name a
 * class of this type to use in place of the default.
 */
public interface JobPolicy {}
