/*
 * The two kinds of access a lock request can ask for.
 */
package com.google.cloud.datastore.emulator.impl.transactions;

public enum LockType {
  READ,
  COMMIT;
}
