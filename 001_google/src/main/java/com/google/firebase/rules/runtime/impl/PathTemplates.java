package com.google.firebase.rules.runtime.impl;

import com.google.common.base.Splitter;
import com.google.firebase.rules.lang.common.UrlEncoder;
import com.google.firebase.rules.runtime.common.EvaluationException;
import com.google.firebase.rules.runtime.v1.ExpressionMapValue;
import com.google.firebase.rules.runtime.v1.ExpressionPathSegmentValue;
import com.google.firebase.rules.runtime.v1.ExpressionPathValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue.KindCase;
import com.google.firebase.rules.v1.SourcePosition;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Paths with captures: {@code /users/{id}} holds a capture of one segment, {@code /a/{rest=**}} one
 * of any number of segments. Binding a capture puts the bound segments in its place.
 */
public final class PathTemplates {
  private PathTemplates() {}

  private static final Pattern IDENTIFIER = Pattern.compile("[a-zA-Z_][a-zA-Z0-9_]*");
  private static final String GLOB = "=**";

  /** Parses a path written with slashes, its segments percent-encoded, captures in braces. */
  public static ExpressionPathValue parse(String template, SourcePosition position)
      throws EvaluationException {
    String path = template.startsWith("/") ? template.substring(1) : template;
    if (path.isEmpty()) {
      throw EvaluationException.makeEmptyPathError(position);
    }
    ExpressionPathValue.Builder result = ExpressionPathValue.newBuilder();
    for (String segment : Splitter.on('/').split(path)) {
      if (segment.isEmpty()) {
        throw EvaluationException.makeEmptyPathSegmentError(position, template);
      }
      if (!segment.startsWith("{")) {
        try {
          result.addSegmentsBuilder().setSimple(UrlEncoder.decode(segment));
        } catch (UrlEncoder.UrlDecodingException e) {
          throw new EvaluationException(position, e.getMessage(), e);
        }
        continue;
      }
      if (!segment.endsWith("}")) {
        throw EvaluationException.makeUnclosedCaptureError(position, template);
      }
      String name = segment.substring(1, segment.length() - 1);
      boolean glob = name.endsWith(GLOB);
      name = glob ? name.substring(0, name.length() - GLOB.length()) : name;
      if (!IDENTIFIER.matcher(name).matches()) {
        throw EvaluationException.makeInvalidIdentifierError(position, template, name);
      }
      result.addSegments(capture(name, glob));
    }
    return result.build();
  }

  /** A capture segment of the name: of any number of segments if {@code glob}, else of one. */
  static ExpressionPathSegmentValue capture(String name, boolean glob) {
    ExpressionPathSegmentValue.Builder segment = ExpressionPathSegmentValue.newBuilder();
    if (glob) {
      segment.getGlobCaptureBuilder().setVariableName(name);
    } else {
      segment.getCaptureBuilder().setVariableName(name);
    }
    return segment.build();
  }

  /**
   * Binds captures by name: a capture of one segment to a string, one of many to a path or a string
   * that is parsed as one. Every key must name a capture of the path, and no capture may be bound
   * twice.
   */
  static ExpressionPathValue bind(
      ExpressionPathValue path, ExpressionMapValue values, SourcePosition position)
      throws EvaluationException {
    Map<String, ExpressionValue> fields = values.getFieldsMap();
    Set<String> bound = new HashSet<>();
    ExpressionPathValue.Builder result = ExpressionPathValue.newBuilder();
    for (ExpressionPathSegmentValue segment : path.getSegmentsList()) {
      String name =
          segment.hasCapture()
              ? segment.getCapture().getVariableName()
              : segment.getGlobCapture().getVariableName();
      ExpressionValue value = segment.hasSimple() ? null : fields.get(name);
      if (value == null) {
        result.addSegments(segment);
        continue;
      }
      if (!bound.add(name)) {
        throw EvaluationException.makeBindRedefinitionError(position, name);
      }
      if (segment.hasCapture() && value.hasStringValue()) {
        result.addSegmentsBuilder().setSimple(value.getStringValue());
      } else if (segment.hasGlobCapture() && (value.hasPathValue() || value.hasStringValue())) {
        result.addAllSegments(
            (value.hasPathValue() ? value.getPathValue() : parse(value.getStringValue(), position))
                .getSegmentsList());
      } else {
        throw EvaluationException.makeTypeError(
            position,
            value.getKindCase(),
            segment.hasCapture() ? KindCase.STRING_VALUE : KindCase.PATH_VALUE);
      }
    }
    for (String name : fields.keySet()) {
      if (!bound.contains(name)) {
        throw EvaluationException.makeUnknownBindError(position, name);
      }
    }
    return result.build();
  }

  /** The segment at the index, which must be bound. */
  static String segment(ExpressionPathValue path, long index, SourcePosition position)
      throws EvaluationException {
    if (index < 0 || index >= path.getSegmentsCount()) {
      throw EvaluationException.makeIndexOutOfBoundError(position, index, path.getSegmentsCount());
    }
    ExpressionPathSegmentValue segment = path.getSegments((int) index);
    if (!segment.hasSimple()) {
      throw EvaluationException.makeEmptyBindError(
          position,
          segment.hasCapture()
              ? segment.getCapture().getVariableName()
              : segment.getGlobCapture().getVariableName());
    }
    return segment.getSimple();
  }
}
