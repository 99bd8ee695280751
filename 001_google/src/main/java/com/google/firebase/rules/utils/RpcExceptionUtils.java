package com.google.firebase.rules.utils;

import com.google.common.flogger.GoogleLogger;
import com.google.firebase.rules.exceptions.FirebaseRulesBaseException;
import com.google.firebase.rules.exceptions.InvalidArgumentException;
import com.google.firebase.rules.exceptions.PermissionDeniedException;
import com.google.firebase.rules.exceptions.ResourceAlreadyExistsException;
import com.google.firebase.rules.exceptions.ResourceExhaustedException;
import com.google.firebase.rules.exceptions.ResourceNotFoundException;
import com.google.net.rpc3.RpcException;
import com.google.net.rpc3.impl.RpcStatusFactory;
import com.google.net.util.Status;
import com.google.net.util.error.Codes;

import java.util.concurrent.CancellationException;

import javax.annotation.CheckReturnValue;

/**
 * Util methods to process exceptions.
 */
public class  RpcExceptionUtils {
  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

  private RpcExceptionUtils() {}

  /**
   * Translates internal service exceptions to canonical error codes. This means that it will
   * produce {@link com.google.net.util.error.Codes.Code} equivalent to the given
   * Throwable.
   *
   * @param throwable input exception
   */
  @CheckReturnValue
  public static Codes.Code canonicalCodeFromError(Throwable throwable) {
    if (throwable instanceof InvalidArgumentException) {
      return Codes.Code.INVALID_ARGUMENT;
    }

    if (throwable instanceof ResourceNotFoundException) {
      return Codes.Code.NOT_FOUND;
    }

    if (throwable instanceof ResourceAlreadyExistsException) {
      return Codes.Code.ALREADY_EXISTS;
    }

    if (throwable instanceof PermissionDeniedException) {
      return Codes.Code.PERMISSION_DENIED;
    }

    if (throwable instanceof ResourceExhaustedException) {
      return Codes.Code.RESOURCE_EXHAUSTED;
    }

    if (throwable instanceof CancellationException) {
      return Codes.Code.CANCELLED;
    }

    // Checked after the Firebase exception types and CancellationException, so any RpcException
    // that reaches this point is reported as UNAVAILABLE, whatever its own status.
    if (throwable instanceof RpcException) {
      return Codes.Code.UNAVAILABLE;
    }

    // If we have access to the wrapped exception, then use that to produce the
    // canonical code.
    if (throwable instanceof FirebaseRulesBaseException && throwable.getCause() != null) {
      return canonicalCodeFromError(throwable.getCause());
    }

    return Codes.Code.INTERNAL;
  }

  /**
   * Wraps the given error into an RpcException with the matching canonical error code.
   *
   * @param t - The original exception
   */
  @CheckReturnValue
  public static RpcException handleError(Throwable t) {
    Codes.Code ec = canonicalCodeFromError(t);

    // This list decides what reaches the client. Adding a code here exposes the exception's
    // message to callers, so only codes raised by client-facing exceptions belong in it.
    switch (ec) {
      case INVALID_ARGUMENT:
      case NOT_FOUND:
      case ALREADY_EXISTS:
      case PERMISSION_DENIED:
      case CANCELLED:
      case RESOURCE_EXHAUSTED:
        // Error details for these errors are returned to the client.
        return handleClientError(ec, t);
      default:
        // All other errors, use a generic message such that we do not leak internal server
        // implementation details.
        return handleServerError(ec, t);
    }
  }

  /**
   * Handles client side errors, keeping the error details in the returned message.
   */
  private static RpcException handleClientError(Codes.Code ec, Throwable t) {
    // getMessage() may be null, and concatenation then gives "Error details: null".
    String message = t.getMessage();
    RpcException rpcException =
        new RpcException(
            Status.createCanonicalError(ec, ("Error details: " + message)));

    // Logged at info level because these are expected client errors; the trace id links the log
    // entry to the request.
    logger.atInfo().log(
        "[%d] Request failed. reason=%s", LoggingUtils.getTraceId(), rpcException.getMessage());
    return rpcException;
  }

  /**
   * Handles server side errors.
   *
   * <p>All server errors get translated into an error with a standard message, to avoid leaking
   * information about the server implementation details.
   */
  @CheckReturnValue
  public static RpcException handleServerError(Codes.Code errorCode, Throwable cause) {
    logger.atSevere().withCause(cause).log(
        "[%d] Unable to complete the operation.\nstatus=%s\nreason=%s\ncause=%s",
        LoggingUtils.getTraceId(),
        errorCode,
        cause.getMessage(),
        cause.getCause() != null ? cause.getCause().getMessage() : "n/a");
    RpcException rpcException =
        new RpcException(
            RpcStatusFactory.createServerError("Unable to complete the operation.")
            .withCanonicalCode(errorCode));
    // The cause is attached only to the returned exception. The status message stays generic, so
    // nothing from the cause goes to the client through the message.
    rpcException.initCause(cause);
    return rpcException;
  }

}
