package com.google.cloud.datastore.core.cloudv1.converter;

import static com.google.cloud.datastore.core.exception.InvalidConversionException.checkConversion;

import com.google.cloud.datastore.core.exception.InvalidConversionException;
import com.google.cloud.datastore.core.rep.PropertyName;
import com.google.cloud.datastore.core.rep.PropertyPath;
import com.google.cloud.datastore.core.rep.PropertyPathSegment;
import com.google.common.collect.ImmutableList;

/**
 * Parses the property paths of datastore v1 requests in the form {@link
 * com.google.cloud.datastore.core.rep.converter.GoogleSqlPropertyPathFromRepConverter} writes:
 * names joined by dots, a name in backticks taking any character, a backslash escaping the next
 * one. Use INSTANCE.
 */
public final class CloudDatastoreV1PropertyPathToRepConverter {
  public static final CloudDatastoreV1PropertyPathToRepConverter INSTANCE =
      new CloudDatastoreV1PropertyPathToRepConverter();

  private CloudDatastoreV1PropertyPathToRepConverter() {}

  /** @throws InvalidConversionException if a name is empty or a quote is not closed */
  public PropertyPath convertPropertyPath(String path) throws InvalidConversionException {
    ImmutableList.Builder<PropertyPathSegment> segments = ImmutableList.builder();
    int i = 0;
    while (true) {
      StringBuilder name = new StringBuilder();
      if (i < path.length() && path.charAt(i) == '`') {
        for (i++; i < path.length() && path.charAt(i) != '`'; i++) {
          if (path.charAt(i) == '\\' && i + 1 < path.length()) {
            i++;
          }
          name.append(path.charAt(i));
        }
        checkConversion(i < path.length(), "Property path \"%s\" has an unclosed quote.", path);
        i++;
      } else {
        int end = path.indexOf('.', i);
        end = end < 0 ? path.length() : end;
        name.append(path, i, end);
        i = end;
      }
      checkConversion(name.length() > 0, "Property path \"%s\" has an empty name.", path);
      segments.add(PropertyPathSegment.Member.create(PropertyName.create(name.toString())));
      if (i == path.length()) {
        return PropertyPath.create(segments.build());
      }
      checkConversion(path.charAt(i) == '.', "Property path \"%s\" is malformed.", path);
      i++;
    }
  }
}
