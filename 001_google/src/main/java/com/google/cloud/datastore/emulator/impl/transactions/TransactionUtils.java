package com.google.cloud.datastore.emulator.impl.transactions;

import com.google.firestore.v1.BatchGetDocumentsRequest;
import com.google.firestore.v1.RunQueryRequest;

/** Helpers for the consistency selectors of read requests. */
public final class TransactionUtils {

  private TransactionUtils() {}

  /** Whether the read begins a new transaction, whose id its first response must carry. */
  public static boolean isNewTransaction(BatchGetDocumentsRequest.ConsistencySelectorCase c) {
    return c == BatchGetDocumentsRequest.ConsistencySelectorCase.NEW_TRANSACTION;
  }

  /** Whether the query begins a new transaction, whose id its first response must carry. */
  public static boolean isNewTransaction(RunQueryRequest.ConsistencySelectorCase c) {
    return c == RunQueryRequest.ConsistencySelectorCase.NEW_TRANSACTION;
  }
}
