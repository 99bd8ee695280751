/*
 * Tests DatastoreExceptionHelper's factories and checks, ValidationException and
 * SuppressedValidationFailures. Each factory's exception is mapped through
 * CanonicalErrorCodeTranslator to the expected canonical code. Messages are built from format
 * strings and arguments, and a given cause is kept. The check methods throw only on a false
 * condition, and the suppressed form records a problem code instead of throwing.
 */
package com.google.cloud.datastore.core.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.apphosting.datastore.DatastoreV3Pb.Error.ErrorCode;
import com.google.cloud.datastore.logs.ProblemCode;
import com.google.net.util.error.Codes;
import org.junit.jupiter.api.Test;

class DatastoreExceptionHelperTest {

  /**
   * All canonical codes in these tests come from this translator, so the exceptions are judged as
   * the translator would report them.
   */
  private static Codes.Code canonical(DatastoreException e) {
    return CanonicalErrorCodeTranslator.getCanonicalCode(e);
  }

  @Test
  void eachKindOfErrorHasItsCanonicalCode() {
    assertEquals(
        Codes.Code.INVALID_ARGUMENT, canonical(DatastoreExceptionHelper.badRequest("bad %d", 1)));
    assertEquals(
        Codes.Code.PERMISSION_DENIED, canonical(DatastoreExceptionHelper.permissionDenied()));
    assertEquals(Codes.Code.NOT_FOUND, canonical(DatastoreExceptionHelper.notFound("%s", "k")));
    assertEquals(
        Codes.Code.ALREADY_EXISTS, canonical(DatastoreExceptionHelper.alreadyExists("%s", "k")));
    assertEquals(
        Codes.Code.FAILED_PRECONDITION,
        canonical(DatastoreExceptionHelper.failedPrecondition("%d != %d", 1L, 2L)));
    assertEquals(
        Codes.Code.INTERNAL, canonical(DatastoreExceptionHelper.internalError("oops", null)));
    assertEquals(
        Codes.Code.INVALID_ARGUMENT, canonical(new InvalidConversionException("not a value")));
    // The internal canonical numbering matches gRPC status numbering, at least for NOT_FOUND.
    assertEquals(Codes.Code.NOT_FOUND.getNumber(), io.grpc.Status.Code.NOT_FOUND.value());
  }

  @Test
  void messagesAreFormattedAndCausesKept() {
    IllegalStateException cause = new IllegalStateException("cause");
    DatastoreException e = DatastoreExceptionHelper.badRequest(cause, "%s of %d", "page", 2);
    assertEquals("page of 2", e.getMessage());
    assertSame(cause, e.getCause());
    // With no format arguments the text comes back as given, so the lone % does not break
    // formatting.
    assertEquals("100%", DatastoreExceptionHelper.badRequest("100%").getMessage());
    // With a cause, permissionDenied uses its fixed message instead of any caller text.
    assertEquals(
        "Missing or insufficient permissions.",
        DatastoreExceptionHelper.permissionDenied(cause).getMessage());
  }

  @Test
  void checksThrowOnlyOnFailure() throws Exception {
    // A true condition returns at once, and the "never" message is not used.
    DatastoreExceptionHelper.checkRequest(true, "never");
    DatastoreException e =
        assertThrows(
            DatastoreException.class,
            () -> DatastoreExceptionHelper.checkRequest(false, "at most %d", 500));
    // The check failure carries the v3 BAD_REQUEST error code along with the formatted message "at
    // most 500".
    assertEquals(ErrorCode.BAD_REQUEST, e.getErrorCode());
    assertEquals("at most 500", e.getMessage());
    ValidationException v =
        assertThrows(
            ValidationException.class,
            () -> ValidationException.validatePrecondition(false, "not a directory"));
    assertEquals(Codes.Code.FAILED_PRECONDITION, canonical(v));
    SuppressedValidationFailures suppressed = new SuppressedValidationFailures();
    // With both booleans false and a SuppressedValidationFailures given, the call returns without
    // throwing and records KEY_SIZE_OVER_LIMIT as the first suppressed problem code.
    ValidationException.validateAssertionIf(
        false, ProblemCode.KEY_SIZE_OVER_LIMIT, false, suppressed, "too big");
    assertEquals(ProblemCode.KEY_SIZE_OVER_LIMIT, suppressed.problemCodes().asList().get(0));
  }
}
