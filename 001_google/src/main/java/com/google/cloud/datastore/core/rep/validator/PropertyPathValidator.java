package com.google.cloud.datastore.core.rep.validator;

import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.names.Names;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyPathSegment;
import com.google.common.base.Utf8;

/** Checks property paths that requests give, e.g. in masks and orders. */
public class PropertyPathValidator extends BaseDatastoreValidator {

  public PropertyPathValidator(Config.DatastoreConfig config) {
    super(config);
  }

  /**
   * Each name of the path must be non-empty and, but for the key's, not reserved; the path, its
   * names joined by dots, must fit the length of an indexed value.
   */
  public void validatePropertyPath(ValidationConstraint constraint, PropertyPath path)
      throws ValidationException {
    if (path.isKey()) {
      return;
    }
    for (PropertyPathSegment segment : path.segments()) {
      if (segment instanceof PropertyPathSegment.Member) {
        String name = ((PropertyPathSegment.Member) segment).name().string();
        ValidationException.validateAssertion(!name.isEmpty(), "Property name is empty.");
        ValidationException.validateAssertion(
            constraint.allowReservedKey() || !Names.isNameReserved(name),
            "Property name \"%s\" is reserved.",
            name);
      }
    }
    validateLength(
        Utf8.encodedLength(path.asStringLossy()),
        config.getMaxIndexedValueBytes(),
        "property path " + path);
  }
}
