package com.google.cloud.datastore.emulator.impl.transactions;

import com.google.common.collect.ImmutableSet;
import com.google.common.context.NonThrowingAutoCloseable;

public interface LockManager<K> {

  /** Returns a token that must be held before reading from the datastore. */
  TransactionEvidence lockForReads(
      EmulatorTransactionManager.EmulatorTransaction txn, ImmutableSet<K> keys);

  /** Returns a token that must be held before committing to the datastore. */
  TransactionEvidence lockForCommit(
      EmulatorTransactionManager.EmulatorTransaction txn, ImmutableSet<K> keys);

  /**
   * An unchecked exception, so lock managers can throw it through interfaces that do not declare
   * it.
   */
  static class TransactionExpiredException extends RuntimeException {
    TransactionExpiredException() {
      super("transaction timeout");
    }

    TransactionExpiredException(String message) {
      super(message);
    }

    TransactionExpiredException(Exception cause) {
      super("transaction timeout", cause);
    }
  }

  /**
   * Closing the evidence ends the hold it stands for. It must be closed once the protected read or
   * commit is done.
   */
  public static interface TransactionEvidence extends NonThrowingAutoCloseable {}
}
