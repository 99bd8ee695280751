package com.google.cloud.datastore.emulator.impl;

/** How a local datastore allocates ids, as the emulator config API names the policies. */
public enum AutoIdAllocationPolicy {
  SEQUENTIAL,
  SCATTERED
}
