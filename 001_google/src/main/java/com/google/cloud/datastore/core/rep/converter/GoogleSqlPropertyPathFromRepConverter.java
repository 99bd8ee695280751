package com.google.cloud.datastore.core.rep.converter;

import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyPathSegment;
import com.google.common.base.Preconditions;

import java.util.regex.Pattern;

/**
 * Writes property paths in GoogleSQL's form: names joined by dots, a name that is not a plain
 * identifier quoted in backticks, with backticks and backslashes in it escaped by a backslash.
 */
public final class GoogleSqlPropertyPathFromRepConverter {

  /** Converts paths of named members. */
  public static final GoogleSqlPropertyPathFromRepConverter NAME_INSTANCE =
      new GoogleSqlPropertyPathFromRepConverter();

  private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

  private GoogleSqlPropertyPathFromRepConverter() {}

  /** @throws IllegalArgumentException if a segment is not a member */
  public String convertPropertyPath(PropertyPath path) {
    StringBuilder result = new StringBuilder();
    for (PropertyPathSegment segment : path.segments()) {
      Preconditions.checkArgument(
          segment instanceof PropertyPathSegment.Member, "not a member: %s", segment);
      String name = ((PropertyPathSegment.Member) segment).name().string();
      if (result.length() > 0) {
        result.append('.');
      }
      if (IDENTIFIER.matcher(name).matches()) {
        result.append(name);
      } else {
        result.append('`').append(name.replace("\\", "\\\\").replace("`", "\\`")).append('`');
      }
    }
    return result.toString();
  }
}
