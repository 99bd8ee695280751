/*
 * Checks how RpcExceptionUtils.handleError turns exceptions into RpcExceptions, and how
 * FutureUtils.handleFutureException unwraps the failures of a future.
 */
package com.google.firebase.rules.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.firebase.rules.exceptions.PermissionDeniedException;
import com.google.net.rpc3.RpcException;
import com.google.net.util.error.Codes;
import java.util.concurrent.ExecutionException;
import org.junit.jupiter.api.Test;

class RpcExceptionUtilsTest {
  @Test
  void errorsBecomeRpcExceptionsThatShowClientErrorsOnly() {
    RpcException denied = RpcExceptionUtils.handleError(new PermissionDeniedException("no"));
    assertEquals(Codes.Code.PERMISSION_DENIED, denied.getStatus().getCanonicalCode());
    assertEquals("PERMISSION_DENIED: Error details: no", denied.getMessage());

    // An error that is not a client error gets the generic INTERNAL text, so "secret" never
    // reaches the message; the original exception survives only as the cause.
    IllegalStateException secret = new IllegalStateException("secret");
    RpcException failed = RpcExceptionUtils.handleError(secret);
    assertEquals("INTERNAL: Unable to complete the operation.", failed.getMessage());
    assertSame(secret, failed.getCause());

    // An RpcException wrapped in an ExecutionException comes back as the same object, not wrapped
    // again.
    assertSame(denied, FutureUtils.handleFutureException(new ExecutionException(denied)));
    RpcException interrupted = FutureUtils.handleFutureException(new InterruptedException());
    assertEquals(Codes.Code.CANCELLED, interrupted.getStatus().getCanonicalCode());
    // Thread.interrupted both reads and clears the flag, so this shows handleFutureException set
    // the interrupt again, and it leaves the test thread uninterrupted afterwards.
    assertTrue(Thread.interrupted());
  }
}
