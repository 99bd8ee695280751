/*
 * Checks each kind of Firestore API request for shape and names before it is converted, refusing a
 * bad one with ValidationException. Each public method checks the parts its request carries:
 * resource names, ids, field names and nested values, field paths of masks, orders and filters,
 * preconditions, transforms and page sizes. Resource names are split by the resource ref
 * converter; the length of the document path under the documents root then tells a database name,
 * a parent and a document name apart. Conversion errors from the shared parsers are rethrown as
 * ValidationException with the same message.
 */
package com.google.cloud.datastore.core.firestorev1.validator;

import static com.google.cloud.datastore.core.exception.ValidationException.validateAssertion;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.firestorev1.converter.FirestoreV1PropertyPathToRepConverter;
import com.google.cloud.datastore.core.firestorev1.converter.FirestoreV1ResourceRefToRepConverter;
import com.google.cloud.datastore.core.names.Names;
import com.google.common.base.Utf8;
import com.google.common.collect.ImmutableList;
import com.google.firestore.v1.BatchGetDocumentsRequest;
import com.google.firestore.v1.BatchWriteRequest;
import com.google.firestore.v1.BeginTransactionRequest;
import com.google.firestore.v1.CommitRequest;
import com.google.firestore.v1.CreateDocumentRequest;
import com.google.firestore.v1.DeleteDocumentRequest;
import com.google.firestore.v1.DocumentMask;
import com.google.firestore.v1.DocumentTransform;
import com.google.firestore.v1.GetDocumentRequest;
import com.google.firestore.v1.ListCollectionIdsRequest;
import com.google.firestore.v1.ListDocumentsRequest;
import com.google.firestore.v1.Precondition;
import com.google.firestore.v1.RollbackRequest;
import com.google.firestore.v1.RunQueryRequest;
import com.google.firestore.v1.StructuredQuery;
import com.google.firestore.v1.UpdateDocumentRequest;
import com.google.firestore.v1.Value;
import com.google.firestore.v1.Write;
import com.google.protobuf.util.Timestamps;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Checks the requests of the Firestore API before they are converted: resource names and the ids in
 * them, the names of fields, field paths and masks, preconditions, transforms, the shape of queries
 * and the sizes of pages and value lists. A request that breaks a rule is refused with a {@link
 * ValidationException}, a bad request.
 */
public class FirestoreV1ServiceValidator {

  /** The most UTF-8 bytes of an id or a field name. */
  private static final int MAX_NAME_BYTES = 1500;

  /** The most values of a filter on each of several values. */
  private static final int MAX_FILTER_VALUES =
      Config.FirestoreV1Constants.getDefaultInstance().getInFilterSizeLimit();

  /**
   * Only validateName reads this flag. When it is false, names that Names reports as reserved are
   * refused.
   */
  private final boolean allowReservedNames;

  /**
   * @param allowReservedNames whether ids and field names of the form {@code __...__}, which the
   *     datastore reserves, may be used, as by trusted callers
   */
  public FirestoreV1ServiceValidator(boolean allowReservedNames) {
    this.allowReservedNames = allowReservedNames;
  }

  /**
   * The name must be a full document path. Mask paths are then each parsed as field paths.
   */
  public void validateGetDocumentRequest(GetDocumentRequest request) throws ValidationException {
    validateDocumentName(request.getName());
    validateMask(request.getMask());
  }

  public void validateListDocumentsRequest(ListDocumentsRequest request)
      throws ValidationException {
    // The parent may be the documents root or a document. An empty collection id is skipped, and a
    // page size of 0 passes.
    validateParent(request.getParent());
    if (!request.getCollectionId().isEmpty()) {
      validateId(request.getCollectionId());
    }
    validateNonNegative(request.getPageSize(), "page_size");
    validateMask(request.getMask());
  }

  public void validateCreateDocumentRequest(CreateDocumentRequest request)
      throws ValidationException {
    // The collection id is always checked, so an empty one fails in validateName. The document id
    // is checked only when given.
    validateParent(request.getParent());
    validateId(request.getCollectionId());
    if (!request.getDocumentId().isEmpty()) {
      validateId(request.getDocumentId());
    }
    validateFields(request.getDocument().getFieldsMap());
    validateMask(request.getMask());
  }

  public void validateUpdateDocumentRequest(UpdateDocumentRequest request)
      throws ValidationException {
    // Both the update mask and the read mask are checked, and so is the precondition's update
    // time.
    validateDocumentName(request.getDocument().getName());
    validateFields(request.getDocument().getFieldsMap());
    validateMask(request.getUpdateMask());
    validateMask(request.getMask());
    validatePrecondition(request.getCurrentDocument());
  }

  public void validateDeleteDocumentRequest(DeleteDocumentRequest request)
      throws ValidationException {
    validateDocumentName(request.getName());
    validatePrecondition(request.getCurrentDocument());
  }

  public void validateBatchGetDocumentsRequest(BatchGetDocumentsRequest request)
      throws ValidationException {
    // Each document must lie under this database. The prefix test in the two-argument
    // validateDocumentName enforces this.
    validateDatabaseName(request.getDatabase());
    for (String name : request.getDocumentsList()) {
      validateDocumentName(request.getDatabase(), name);
    }
    validateMask(request.getMask());
  }

  public void validateBeginTransactionRequest(BeginTransactionRequest request)
      throws ValidationException {
    validateDatabaseName(request.getDatabase());
  }

  public void validateCommitRequest(CommitRequest request) throws ValidationException {
    validateDatabaseName(request.getDatabase());
    validateWrites(request.getDatabase(), request.getWritesList());
  }

  public void validateBatchWriteRequest(BatchWriteRequest request) throws ValidationException {
    validateDatabaseName(request.getDatabase());
    validateWrites(request.getDatabase(), request.getWritesList());
  }

  public void validateRollbackRequest(RollbackRequest request) throws ValidationException {
    validateDatabaseName(request.getDatabase());
    // Only presence is checked; the transaction bytes are not looked into.
    validateAssertion(!request.getTransaction().isEmpty(), "Missing transaction.");
  }

  public void validateRunQueryRequest(RunQueryRequest request) throws ValidationException {
    // A parent with an odd document path, such as a collection, is refused before the query itself
    // is looked at.
    validateParent(request.getParent());
    validateAssertion(request.hasStructuredQuery(), "Missing structured query.");
    StructuredQuery query = request.getStructuredQuery();
    validateAssertion(
        query.getFromCount() == 1, "A query must have exactly one collection selector.");
    // An empty collection id is allowed and left unchecked; only a non-empty one must pass
    // validateId.
    if (!query.getFrom(0).getCollectionId().isEmpty()) {
      validateId(query.getFrom(0).getCollectionId());
    }
    validateNonNegative(query.getOffset(), "offset");
    // An unset limit reads as 0 from its wrapper, so it passes the non-negative check.
    validateNonNegative(query.getLimit().getValue(), "limit");
    if (query.hasWhere()) {
      validateFilter(query.getWhere());
    }
    for (StructuredQuery.Order order : query.getOrderByList()) {
      validateFieldPath(order.getField().getFieldPath());
    }
    for (StructuredQuery.FieldReference field : query.getSelect().getFieldsList()) {
      validateFieldPath(field.getFieldPath());
    }
  }

  public void validateListCollectionIdsRequest(ListCollectionIdsRequest request)
      throws ValidationException {
    validateParent(request.getParent());
    validateNonNegative(request.getPageSize(), "page_size");
  }

  /**
   * Each write is checked by its operation case, and a write with no operation set is refused.
   */
  private void validateWrites(String database, List<Write> writes) throws ValidationException {
    for (Write write : writes) {
      switch (write.getOperationCase()) {
        case UPDATE:
          validateDocumentName(database, write.getUpdate().getName());
          validateFields(write.getUpdate().getFieldsMap());
          break;
        case DELETE:
          validateDocumentName(database, write.getDelete());
          break;
        case VERIFY:
          validateDocumentName(database, write.getVerify());
          break;
        case TRANSFORM:
          validateDocumentName(database, write.getTransform().getDocument());
          validateTransforms(write.getTransform().getFieldTransformsList());
          break;
        default:
          throw new ValidationException("A write must have an operation.");
      }
      // The update mask, the update transforms and the precondition are checked for every write,
      // whatever its operation.
      validateMask(write.getUpdateMask());
      validateTransforms(write.getUpdateTransformsList());
      validatePrecondition(write.getCurrentDocument());
    }
  }

  private static void validateTransforms(List<DocumentTransform.FieldTransform> transforms)
      throws ValidationException {
    // Duplicates are found by the field path text as given in the request.
    Set<String> fieldPaths = new HashSet<>();
    for (DocumentTransform.FieldTransform transform : transforms) {
      validateFieldPath(transform.getFieldPath());
      // Set.add returns false when the path is already in the set, which makes the second
      // transform of a field fail.
      validateAssertion(
          fieldPaths.add(transform.getFieldPath()),
          "Field \"%s\" is transformed more than once.",
          transform.getFieldPath());
      validateAssertion(
          transform.getTransformTypeCase()
              != DocumentTransform.FieldTransform.TransformTypeCase.TRANSFORMTYPE_NOT_SET,
          "A field transform must have a transform type.");
    }
  }

  private static void validatePrecondition(Precondition precondition) throws ValidationException {
    // The update time is checked only when present. Timestamps.isValid tests that its seconds and
    // nanos are in range.
    validateAssertion(
        !precondition.hasUpdateTime() || Timestamps.isValid(precondition.getUpdateTime()),
        "Invalid update_time precondition.");
  }

  /**
   * Composite filters recurse into each subfilter, and each one must hold at least one. Every
   * field and unary filter has its field path parsed.
   */
  private static void validateFilter(StructuredQuery.Filter filter) throws ValidationException {
    switch (filter.getFilterTypeCase()) {
      case COMPOSITE_FILTER:
        validateAssertion(
            filter.getCompositeFilter().getFiltersCount() > 0, "A composite filter needs filters.");
        for (StructuredQuery.Filter subFilter : filter.getCompositeFilter().getFiltersList()) {
          validateFilter(subFilter);
        }
        break;
      case FIELD_FILTER:
        StructuredQuery.FieldFilter field = filter.getFieldFilter();
        validateFieldPath(field.getField().getFieldPath());
        switch (field.getOp()) {
          case IN:
          case NOT_IN:
          case ARRAY_CONTAINS_ANY:
            // When the value is not an array, getArrayValue gives an empty array, so the count is
            // 0. The hasArrayValue test refuses it as well. For example, an IN filter with 0
            // values or with more than MAX_FILTER_VALUES values fails.
            int count = field.getValue().getArrayValue().getValuesCount();
            validateAssertion(
                field.getValue().hasArrayValue() && count > 0 && count <= MAX_FILTER_VALUES,
                "A %s filter needs a non-empty array of at most %s values.",
                field.getOp(),
                MAX_FILTER_VALUES);
            break;
          // For other operators only the field path is checked, not the value.
          default:
            break;
        }
        break;
      case UNARY_FILTER:
        validateFieldPath(filter.getUnaryFilter().getField().getFieldPath());
        break;
      default:
        throw new ValidationException("A filter must have a filter type.");
    }
  }

  private static void validateMask(DocumentMask mask) throws ValidationException {
    for (String fieldPath : mask.getFieldPathsList()) {
      validateFieldPath(fieldPath);
    }
  }

  /**
   * parseFieldPath throws InvalidConversionException on a malformed path; its message is kept in
   * the ValidationException.
   */
  private static void validateFieldPath(String fieldPath) throws ValidationException {
    try {
      FirestoreV1PropertyPathToRepConverter.parseFieldPath(fieldPath);
    } catch (InvalidConversionException e) {
      throw new ValidationException(e.getMessage(), e);
    }
  }

  /**
   * Each key is checked as a name, and each value is walked for nested maps and arrays.
   */
  private void validateFields(Map<String, Value> fields) throws ValidationException {
    for (Map.Entry<String, Value> field : fields.entrySet()) {
      validateName(field.getKey());
      validateValue(field.getValue());
    }
  }

  /**
   * A value that is not an array reads as an empty array, so the loop does nothing for it. Maps
   * recurse through validateFields, so field names are checked at every depth.
   */
  private void validateValue(Value value) throws ValidationException {
    if (value.hasMapValue()) {
      validateFields(value.getMapValue().getFieldsMap());
    }
    for (Value element : value.getArrayValue().getValuesList()) {
      validateValue(element);
    }
  }

  /** Checks the id of a collection or document. */
  private void validateId(String id) throws ValidationException {
    // "." and ".." and any id with a slash are refused first; the id must then pass the rules for
    // names.
    validateAssertion(
        !id.equals(".") && !id.equals("..") && !id.contains("/"), "Invalid id \"%s\".", id);
    validateName(id);
  }

  /** Checks an id or the name of a field. */
  private void validateName(String name) throws ValidationException {
    // The limit is on encoded bytes, not characters. For example, 500 three-byte characters make
    // 1500 bytes and pass, while 501 fail.
    validateAssertion(
        !name.isEmpty() && Utf8.encodedLength(name) <= MAX_NAME_BYTES,
        "Invalid name \"%s\".",
        name);
    validateAssertion(
        allowReservedNames || !Names.isNameReserved(name), "Name \"%s\" is reserved.", name);
  }

  /** The document path of a resource name, each id of it checked; null for a database. */
  @Nullable
  private ImmutableList<String> documentPath(String name) throws ValidationException {
    // The converter returns null for a four-segment database name. Otherwise it returns the
    // segments after "documents". For example, projects/p/databases/d/documents/c/x gives [c, x],
    // and both ids are checked.
    ImmutableList<String> path;
    try {
      path = FirestoreV1ResourceRefToRepConverter.documentPath(name);
    } catch (InvalidConversionException e) {
      throw new ValidationException(e.getMessage(), e);
    }
    if (path != null) {
      for (String id : path) {
        validateId(id);
      }
    }
    return path;
  }

  private void validateDatabaseName(String name) throws ValidationException {
    // A name with any document path, even the bare documents root, is not a database name.
    validateAssertion(documentPath(name) == null, "\"%s\" is not a database name.", name);
  }

  private void validateParent(String name) throws ValidationException {
    ImmutableList<String> path = documentPath(name);
    // An even-length path is either the documents root (empty) or a document. For example,
    // .../documents/c gives [c] and is refused as a parent.
    validateAssertion(path != null && path.size() % 2 == 0, "Invalid parent \"%s\".", name);
  }

  private void validateDocumentName(String name) throws ValidationException {
    ImmutableList<String> path = documentPath(name);
    // A document path is a non-empty sequence of collection and document pairs, so its length is
    // even and at least 2.
    validateAssertion(
        path != null && !path.isEmpty() && path.size() % 2 == 0,
        "\"%s\" is not a document name.",
        name);
  }

  private void validateDocumentName(String database, String name) throws ValidationException {
    validateDocumentName(name);
    // The name must start with the database name followed by "/documents/". For example, database
    // projects/p/databases/d needs names beginning projects/p/databases/d/documents/.
    validateAssertion(
        name.startsWith(database + "/documents/"),
        "Document \"%s\" is not in database \"%s\".",
        name,
        database);
  }

  /**
   * Zero passes; only values below zero are refused.
   */
  private static void validateNonNegative(int value, String field) throws ValidationException {
    validateAssertion(value >= 0, "%s must not be negative.", field);
  }
}
