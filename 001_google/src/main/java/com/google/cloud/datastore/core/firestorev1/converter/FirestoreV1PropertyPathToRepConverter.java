/*
 * Parses Firestore field-path strings into the datastore's PropertyPath and builds masks and
 * orderings from them. parseFieldPath splits a string into its names. convertPropertyPath wraps
 * those names as member segments, maps the lone reserved name to the key path, and runs the
 * injected validator, turning its ValidationException into InvalidConversionException.
 * convertPropertyMask and convertOrderBy call convertPropertyPath once per entry, and order_by is
 * always checked under the fixed Firestore query constraint.
 */
package com.google.cloud.datastore.core.firestorev1.converter;

import static com.google.cloud.datastore.core.exception.InvalidConversionException.checkConversion;
import static com.google.common.collect.ImmutableList.toImmutableList;

import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.exception.ValidationException;
import com.google.cloud.datastore.core.rep.Direction;
import com.google.cloud.datastore.core.rep.PropertyMask;
import com.google.cloud.datastore.core.rep.PropertyName;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyPathSegment;
import com.google.cloud.datastore.core.rep.PropertyPathWithDirection;
import com.google.cloud.datastore.core.rep.ReservedName;
import com.google.cloud.datastore.core.rep.validator.PropertyPathValidator;
import com.google.cloud.datastore.core.rep.validator.ValidationConstraint;
import com.google.cloud.datastore.internal.InternalHeader.ApiVersion;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.firestore.v1.DocumentMask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Converts the field paths of the Firestore API to property paths: names joined by dots, each a
 * letter or underscore followed by letters, digits and underscores, or any name quoted in
 * backticks, in which a backslash escapes the next character. {@code __name__} is the key.
 */
public class FirestoreV1PropertyPathToRepConverter {

  /**
   * The whole name must match, so a name such as "1a" or "a-b" is accepted only in backticks.
   */
  private static final Pattern SIMPLE_NAME = Pattern.compile("[A-Za-z_][A-Za-z_0-9]*");

  /**
   * order_by paths are always checked under this Firestore query constraint, not one the caller
   * chooses.
   */
  private static final ValidationConstraint ORDER_CONSTRAINT =
      ValidationConstraint.QUERY.withContext(ValidationConstraint.Context.FIRESTORE);

  private final PropertyPathValidator propertyPathValidator;

  public FirestoreV1PropertyPathToRepConverter(PropertyPathValidator propertyPathValidator) {
    this.propertyPathValidator = propertyPathValidator;
  }

  /** The names of a field path. */
  public static ImmutableList<String> parseFieldPath(String fieldPath)
      throws InvalidConversionException {
    ImmutableList.Builder<String> names = ImmutableList.builder();
    int n = fieldPath.length();
    // Each pass reads one name from i and leaves i on the dot after it or at n; the loop's i++
    // then steps over that dot. For "a.`b.c`" (n = 7), the first pass reads "a" and stops at index
    // 1; the second starts at 2, reads "b.c" and ends at 7, giving [a, b.c].
    for (int i = 0; ; i++) {
      StringBuilder name = new StringBuilder();
      if (fieldPath.startsWith("`", i)) {
        for (i++; i < n && fieldPath.charAt(i) != '`'; i++) {
          // A backslash followed by another character is dropped and that character is taken
          // literally, so `a\`b` gives the name a`b.
          name.append(fieldPath.charAt(fieldPath.charAt(i) == '\\' && i + 1 < n ? ++i : i));
        }
        // The post-increment checks that a closing backtick was found and steps past it; an
        // unterminated quote or an empty `` fails.
        checkConversion(i++ < n && name.length() > 0, "Invalid field path \"%s\".", fieldPath);
      } else {
        // An unquoted name runs to the next dot or to the end. An empty name, as in "a..b", "a."
        // or an empty path, fails the pattern.
        int end = fieldPath.indexOf('.', i);
        end = end < 0 ? n : end;
        name.append(fieldPath, i, end);
        i = end;
        checkConversion(
            SIMPLE_NAME.matcher(name).matches(), "Invalid field path \"%s\".", fieldPath);
      }
      names.add(name.toString());
      if (i == n) {
        return names.build();
      }
      // After a quoted name the next character must be a dot, so "`a`b" fails here.
      checkConversion(fieldPath.charAt(i) == '.', "Invalid field path \"%s\".", fieldPath);
    }
  }

  /** The property path of a field path, checked against the constraint. */
  public PropertyPath convertPropertyPath(
      ApiVersion apiVersion, String fieldPath, ValidationConstraint constraint)
      throws InvalidConversionException {
    ImmutableList<String> names = parseFieldPath(fieldPath);
    // Only the reserved name standing alone becomes the key path; "a.__name__" stays a path of
    // members and is left to the validator.
    PropertyPath path =
        names.equals(ImmutableList.of(ReservedName.NAME.asString()))
            ? PropertyPath.KEY
            : PropertyPath.create(
                names.stream()
                    .map(name -> PropertyPathSegment.Member.create(PropertyName.create(name)))
                    .collect(toImmutableList()));
    try {
      // The validator's message is kept and its exception is attached as the cause.
      propertyPathValidator.validatePropertyPath(constraint, path);
    } catch (ValidationException e) {
      throw new InvalidConversionException(e.getMessage(), e);
    }
    return path;
  }

  /** The mask of the fields a document mask names; a field named whole masks its subfields. */
  public PropertyMask convertPropertyMask(
      ApiVersion apiVersion, DocumentMask mask, ValidationConstraint constraint)
      throws InvalidConversionException {
    List<PropertyPath> paths = new ArrayList<>();
    // Paths are converted in mask order; the first invalid path aborts the whole mask.
    for (String fieldPath : mask.getFieldPathsList()) {
      paths.add(convertPropertyPath(apiVersion, fieldPath, constraint));
    }
    return PropertyMask.of(paths);
  }

  /** The orders of a list request's {@code order_by}: field paths, each optionally "desc". */
  public ImmutableList<PropertyPathWithDirection> convertOrderBy(
      ApiVersion apiVersion, String orderBy) throws InvalidConversionException {
    ImmutableList.Builder<PropertyPathWithDirection> orders = ImmutableList.builder();
    // Entries are split on commas and trimmed, and words on spaces with empty ones dropped. For
    // example "a desc, b" gives [a DESCENDING, b ASCENDING]; an empty string gives one empty entry
    // and fails the check below.
    for (String order : Splitter.on(',').trimResults().split(orderBy)) {
      List<String> words = Splitter.on(' ').omitEmptyStrings().splitToList(order);
      String direction = words.size() == 2 ? words.get(1) : "asc";
      // Exactly one or two words are allowed, and the direction is case-sensitive, so "DESC" is
      // rejected.
      checkConversion(
          (words.size() == 1 || words.size() == 2)
              && (direction.equals("asc") || direction.equals("desc")),
          "Invalid order_by \"%s\".",
          orderBy);
      orders.add(
          PropertyPathWithDirection.create(
              convertPropertyPath(apiVersion, words.get(0), ORDER_CONSTRAINT),
              direction.equals("desc") ? Direction.DESCENDING : Direction.ASCENDING));
    }
    return orders.build();
  }
}
