package com.google.cloud.datastore.core.auth.rules;

import static java.util.stream.Collectors.joining;

import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyPathSegment;
import com.google.firebase.rules.runtime.utils.ExpressionValueUtils;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

import java.util.regex.Pattern;

/**
 * Field paths as rules see them: strings of the segments joined by dots, a name that is not a plain
 * identifier between backquotes, e.g. {@code a.`b c`.d}.
 */
final class PropertyPathToExpressionValue {
  static final PropertyPathToExpressionValue INSTANCE = new PropertyPathToExpressionValue();

  private static final Pattern PLAIN_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

  private PropertyPathToExpressionValue() {}

  ExpressionValue apply(PropertyPath path) {
    return ExpressionValueUtils.createValue(asString(path));
  }

  String asString(PropertyPath path) {
    return path.segments().stream()
        .map(
            segment -> {
              if (!(segment instanceof PropertyPathSegment.Member)) {
                return segment.toString();
              }
              String name = ((PropertyPathSegment.Member) segment).name().string();
              return PLAIN_NAME.matcher(name).matches()
                  ? name
                  : "`" + name.replace("\\", "\\\\").replace("`", "\\`") + "`";
            })
        .collect(joining("."));
  }
}
