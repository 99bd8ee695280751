/*
 * Turns each path string of a datastore v1 property mask into a rep property path, checks it with
 * a validator built once from the datastore config, and collects the checked paths, in request
 * order, into a rep mask. A path that fails to parse or to validate stops the whole conversion
 * with an InvalidConversionException, so no partial mask is returned.
 */
package com.google.cloud.datastore.core.cloudv1.converter;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.rep.PropertyMask;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.validator.PropertyPathValidator;
import com.google.cloud.datastore.core.rep.validator.ValidationConstraint;
import com.google.common.collect.ImmutableList;

/** Converts the property masks of datastore v1 requests. */
public class CloudDatastoreV1PropertyMaskToRepConverter {

  /**
   * Built in the constructor from the config and reused for every mask this converter handles.
   */
  private final PropertyPathValidator propertyPathValidator;

  public CloudDatastoreV1PropertyMaskToRepConverter(Config.DatastoreConfig config) {
    this.propertyPathValidator = new PropertyPathValidator(config);
  }

  /**
   * The mask of the paths, each checked under the constraint; a path takes whole the property it
   * names, so the paths within it add nothing.
   */
  public PropertyMask convertPropertyMask(
      com.google.datastore.v1.PropertyMask mask, ValidationConstraint constraint)
      throws InvalidConversionException {
    ImmutableList.Builder<PropertyPath> paths = ImmutableList.builder();
    for (String path : mask.getPathsList()) {
      // Parse errors such as an empty name or an unclosed backtick are thrown from here directly,
      // before any validation.
      PropertyPath propertyPath =
          CloudDatastoreV1PropertyPathToRepConverter.INSTANCE.convertPropertyPath(path);
      try {
        // The caller's constraint is narrowed to the property-mask context for each path, so the
        // validator checks it as a mask path and not as an entity property.
        propertyPathValidator.validatePropertyPath(
            constraint.withContext(ValidationConstraint.Context.IN_PROPERTY_MASK), propertyPath);
      } catch (ValidationException e) {
        // Rewrapping keeps the message and cause, but the new exception is always a bad request
        // and carries no problem code, whatever the validator's exception held.
        throw new InvalidConversionException(e.getMessage(), e);
      }
      paths.add(propertyPath);
    }
    return PropertyMask.of(paths.build());
  }
}
