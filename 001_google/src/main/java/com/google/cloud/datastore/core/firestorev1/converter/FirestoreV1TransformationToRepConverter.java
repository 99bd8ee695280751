/*
 * Turns each field transform of a write into a field path paired with a function that maps the
 * field's current value to its result, and gathers the pairs into one entity transformation.
 * convertTransformation parses and checks each path, and function picks the function by transform
 * type. Numeric operands pass through number and array operands through array; both convert via
 * the shared entity converter. MAXIMUM, MINIMUM and both array transforms are given the instance's
 * value order, so their comparisons follow Firestore's order.
 */
package com.google.cloud.datastore.core.firestorev1.converter;

import static com.google.cloud.datastore.core.exception.InvalidConversionException.checkConversion;

import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.cloud.datastore.core.order.FirestoreValueOrder;
import com.google.cloud.datastore.core.rep.DatabaseIndexGroup;
import com.google.cloud.datastore.core.rep.EntityTransformation;
import com.google.cloud.datastore.core.rep.EntityTransformation.PropertyTransformationResult;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.TransformationFunctions;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.core.rep.validator.ValidationConstraint;
import com.google.cloud.datastore.internal.InternalHeader.ApiVersion;
import com.google.common.collect.ImmutableList;
import com.google.firestore.v1.DocumentTransform;
import com.google.protobuf.Timestamp;

import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * Converts the field transforms of the Firestore API to the transformation of an entity. Numeric
 * operands must be integers or doubles; values in arrays are compared by Firestore's order.
 */
public class FirestoreV1TransformationToRepConverter {

  /**
   * Field paths of transforms are parsed under the rules of an upsert in the Firestore context, as
   * paths that a write sets.
   */
  private static final ValidationConstraint WRITE_CONSTRAINT =
      ValidationConstraint.UPSERT.withContext(ValidationConstraint.Context.FIRESTORE);

  private final FirestoreValueOrder valueOrder;
  private final FirestoreV1PropertyPathToRepConverter propertyPathToRepConverter;
  private final FirestoreV1EntityToRepConverter entityToRepConverter;

  public FirestoreV1TransformationToRepConverter(
      FirestoreValueOrder valueOrder,
      FirestoreV1PropertyPathToRepConverter propertyPathToRepConverter,
      FirestoreV1EntityToRepConverter entityToRepConverter) {
    this.valueOrder = valueOrder;
    this.propertyPathToRepConverter = propertyPathToRepConverter;
    this.entityToRepConverter = entityToRepConverter;
  }

  /**
   * @param requestTime the time that {@code REQUEST_TIME} sets, kept to the microsecond; needed
   *     only by that transform
   */
  public EntityTransformation convertTransformation(
      ProjectIdAppIdResolver projectIdAppIdResolver,
      DatabaseIndexGroup databaseIndexGroup,
      ApiVersion apiVersion,
      List<DocumentTransform.FieldTransform> fieldTransforms,
      @Nullable Timestamp requestTime)
      throws InvalidConversionException {
    // The builder keeps the transforms in request order, so the transformation lists them as the
    // request did.
    ImmutableList.Builder<EntityTransformation.PropertyTransformation> transformations =
        ImmutableList.builder();
    for (DocumentTransform.FieldTransform fieldTransform : fieldTransforms) {
      // An invalid field path makes this throw InvalidConversionException, which ends the whole
      // conversion.
      PropertyPath path =
          propertyPathToRepConverter.convertPropertyPath(
              apiVersion, fieldTransform.getFieldPath(), WRITE_CONSTRAINT);
      // The key path is the document name, which no transform may change.
      checkConversion(!path.isKey(), "The document name cannot be transformed.");
      transformations.add(
          EntityTransformation.PropertyTransformation.create(
              path, function(projectIdAppIdResolver, fieldTransform, requestTime)));
    }
    return EntityTransformation.create(transformations.build());
  }

  private Function<Value, PropertyTransformationResult> function(
      ProjectIdAppIdResolver projectIdAppIdResolver,
      DocumentTransform.FieldTransform fieldTransform,
      @Nullable Timestamp requestTime)
      throws InvalidConversionException {
    switch (fieldTransform.getTransformTypeCase()) {
      case SET_TO_SERVER_VALUE:
        // Only REQUEST_TIME is accepted, and only when a request time was supplied. A missing time
        // is refused here, before the dereference on the next line.
        checkConversion(
            fieldTransform.getSetToServerValue()
                    == DocumentTransform.FieldTransform.ServerValue.REQUEST_TIME
                && requestTime != null,
            "Invalid server value %s.",
            fieldTransform.getSetToServerValue());
        // Integer division drops the sub-microsecond digits. For example, 123456789 nanos becomes
        // 123456 and then 123456000.
        return TransformationFunctions.setToConstant(
            Value.createTimestamp(
                requestTime.toBuilder().setNanos(requestTime.getNanos() / 1000 * 1000).build()));
      case INCREMENT:
        // The operand is checked by number to be a LONG or DOUBLE value before the increment
        // function is built.
        return TransformationFunctions.increment(
            number(projectIdAppIdResolver, fieldTransform.getIncrement()));
      case MAXIMUM:
        // Maximum and minimum compare the current value with the operand by Firestore's value
        // order.
        return TransformationFunctions.maximum(
            valueOrder, number(projectIdAppIdResolver, fieldTransform.getMaximum()));
      case MINIMUM:
        return TransformationFunctions.minimum(
            valueOrder, number(projectIdAppIdResolver, fieldTransform.getMinimum()));
      case APPEND_MISSING_ELEMENTS:
        // The operands of both array transforms become one rep array value. Elements are matched
        // against the field's array by the value order.
        return TransformationFunctions.appendMissingElements(
            valueOrder, array(projectIdAppIdResolver, fieldTransform.getAppendMissingElements()));
      case REMOVE_ALL_FROM_ARRAY:
        return TransformationFunctions.removeAllFromArray(
            valueOrder, array(projectIdAppIdResolver, fieldTransform.getRemoveAllFromArray()));
      default:
        // Reached when the transform has no type set, so no function can be chosen.
        throw new InvalidConversionException("A field transform must have a transform type.");
    }
  }

  /**
   * The operand is converted first and then checked by its rep type. A string operand, for
   * example, converts but is refused here.
   */
  private Value number(
      ProjectIdAppIdResolver projectIdAppIdResolver, com.google.firestore.v1.Value operand)
      throws InvalidConversionException {
    Value value = entityToRepConverter.convertValue(projectIdAppIdResolver, operand);
    checkConversion(
        value.type() == Value.Type.LONG || value.type() == Value.Type.DOUBLE,
        "The operand of a numeric transform must be an integer or a double.");
    return value;
  }

  /**
   * The bare ArrayValue is wrapped as an API Value with its array set, so the entity converter's
   * value path can convert it to a rep array.
   */
  private Value array(
      ProjectIdAppIdResolver projectIdAppIdResolver, com.google.firestore.v1.ArrayValue operand)
      throws InvalidConversionException {
    return entityToRepConverter.convertValue(
        projectIdAppIdResolver,
        com.google.firestore.v1.Value.newBuilder().setArrayValue(operand).build());
  }
}
