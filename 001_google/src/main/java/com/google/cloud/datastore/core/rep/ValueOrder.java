package com.google.cloud.datastore.core.rep;

import java.util.Comparator;

/**
 * A total order of values, in which values may compare equal without being equal, e.g. a long
 * and a double of the same number.
 */
public interface ValueOrder extends Comparator<Value> {}
