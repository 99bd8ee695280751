/*
 * Checks that FirestoreV1ServiceValidator rejects malformed requests with a ValidationException
 * whose canonical code is INVALID_ARGUMENT. The cases cover document names and field paths in get
 * and update requests, commit writes (foreign databases, reserved names, repeated transforms) and
 * query limits. Each group first shows an accepted request and then changes one thing about it.
 */
package com.google.cloud.datastore.core.firestorev1.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.cloud.datastore.core.exception.CanonicalErrorCodeTranslator;
import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.firestore.v1.ArrayValue;
import com.google.firestore.v1.CommitRequest;
import com.google.firestore.v1.Document;
import com.google.firestore.v1.DocumentMask;
import com.google.firestore.v1.DocumentTransform.FieldTransform;
import com.google.firestore.v1.GetDocumentRequest;
import com.google.firestore.v1.RunQueryRequest;
import com.google.firestore.v1.StructuredQuery;
import com.google.firestore.v1.UpdateDocumentRequest;
import com.google.firestore.v1.Value;
import com.google.firestore.v1.Write;
import com.google.net.util.error.Codes;
import com.google.protobuf.Int32Value;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class FirestoreV1ServiceValidatorTest {

  private static final String DB = "projects/p/databases/(default)";
  /**
   * Shared validator built with false; the reserved-name case shows that under false a collection
   * id wrapped in double underscores is refused, while true lets it through.
   */
  private static final FirestoreV1ServiceValidator VALIDATOR =
      new FirestoreV1ServiceValidator(false);

  /**
   * Requires both the exception type and the canonical code, so a request that fails for some
   * other reason does not count as invalid here.
   */
  private static void assertInvalid(Executable executable) {
    ValidationException e = assertThrows(ValidationException.class, executable);
    assertEquals(Codes.Code.INVALID_ARGUMENT, CanonicalErrorCodeTranslator.getCanonicalCode(e));
  }

  @Test
  void malformedDocumentNamesAndFieldPathsAreInvalidArguments() throws Exception {
    // Accepted baseline: a name with collection and document id, and a mask whose backquoted
    // segment contains a space.
    VALIDATOR.validateGetDocumentRequest(
        GetDocumentRequest.newBuilder()
            .setName(DB + "/documents/c/d")
            .setMask(DocumentMask.newBuilder().addFieldPaths("a.`b c`"))
            .build());
    // A name that stops at collection "c" without a document id is refused.
    assertInvalid(
        () ->
            VALIDATOR.validateGetDocumentRequest(
                GetDocumentRequest.newBuilder().setName(DB + "/documents/c").build()));
    // "a..b" has an empty segment between its dots and is refused as an update mask path.
    assertInvalid(
        () ->
            VALIDATOR.validateUpdateDocumentRequest(
                UpdateDocumentRequest.newBuilder()
                    .setDocument(Document.newBuilder().setName(DB + "/documents/c/d"))
                    .setUpdateMask(DocumentMask.newBuilder().addFieldPaths("a..b"))
                    .build()));
  }

  @Test
  void writesMustStayInTheirDatabaseAndAvoidReservedNames() throws Exception {
    // Deleting in collection "__c__" is refused by the shared validator, but the same request
    // passes when the validator is built with true.
    CommitRequest reserved =
        CommitRequest.newBuilder()
            .setDatabase(DB)
            .addWrites(Write.newBuilder().setDelete(DB + "/documents/__c__/d"))
            .build();
    assertInvalid(() -> VALIDATOR.validateCommitRequest(reserved));
    new FirestoreV1ServiceValidator(true).validateCommitRequest(reserved);
    // The write targets project q while the request's database is in project p, so it is refused.
    assertInvalid(
        () ->
            VALIDATOR.validateCommitRequest(
                CommitRequest.newBuilder()
                    .setDatabase(DB)
                    .addWrites(
                        Write.newBuilder()
                            .setDelete("projects/q/databases/(default)/documents/c/d"))
                    .build()));
    // The same increment on field "n" is reused by the next two requests.
    FieldTransform increment =
        FieldTransform.newBuilder()
            .setFieldPath("n")
            .setIncrement(Value.newBuilder().setIntegerValue(1))
            .build();
    // The update document holds field "__x__", and the request is refused.
    assertInvalid(
        () ->
            VALIDATOR.validateCommitRequest(
                CommitRequest.newBuilder()
                    .setDatabase(DB)
                    .addWrites(
                        Write.newBuilder()
                            .setUpdate(
                                Document.newBuilder()
                                    .setName(DB + "/documents/c/d")
                                    .putFields("__x__", Value.getDefaultInstance()))
                            .addUpdateTransforms(increment))
                    .build()));
    // Two transforms on the same field path "n" in one write are refused.
    assertInvalid(
        () ->
            VALIDATOR.validateCommitRequest(
                CommitRequest.newBuilder()
                    .setDatabase(DB)
                    .addWrites(
                        Write.newBuilder()
                            .setUpdate(Document.newBuilder().setName(DB + "/documents/c/d"))
                            .addUpdateTransforms(increment)
                            .addUpdateTransforms(increment))
                    .build()));
  }

  @Test
  void queriesKeepTheirLimits() throws Exception {
    // Ten values, 0 through 9, in an IN filter form the accepted baseline.
    ArrayValue.Builder values = ArrayValue.newBuilder();
    for (int i = 0; i < 10; i++) {
      values.addValues(Value.newBuilder().setIntegerValue(i));
    }
    StructuredQuery.Builder query =
        StructuredQuery.newBuilder()
            .addFrom(StructuredQuery.CollectionSelector.newBuilder().setCollectionId("c"))
            .setWhere(
                StructuredQuery.Filter.newBuilder()
                    .setFieldFilter(
                        StructuredQuery.FieldFilter.newBuilder()
                            .setField(StructuredQuery.FieldReference.newBuilder().setFieldPath("a"))
                            .setOp(StructuredQuery.FieldFilter.Operator.IN)
                            .setValue(Value.newBuilder().setArrayValue(values))));
    RunQueryRequest.Builder request =
        RunQueryRequest.newBuilder().setParent(DB + "/documents/c/d").setStructuredQuery(query);
    VALIDATOR.validateRunQueryRequest(request.build());
    // The request and query builders are changed in place, so this -1 limit stays on the query
    // until the last case clears it.
    assertInvalid(
        () ->
            VALIDATOR.validateRunQueryRequest(
                request.setStructuredQuery(query.setLimit(Int32Value.of(-1))).build()));
    // setArrayValue copied the builder's state when it was called, so the eleventh value has to be
    // set again. The list then holds 11 values and is refused, while 10 were accepted.
    values.addValues(Value.newBuilder().setIntegerValue(10));
    query.getWhereBuilder().getFieldFilterBuilder().getValueBuilder().setArrayValue(values);
    // The limit is cleared so that the 11-value IN list is the only thing wrong with the request.
    assertInvalid(
        () ->
            VALIDATOR.validateRunQueryRequest(
                request.setStructuredQuery(query.clearLimit()).build()));
  }
}
