package com.google.firebase.rules.eventflow.client.path;

import com.google.auto.value.AutoValue;
import com.google.common.base.CharMatcher;
import com.google.common.collect.ImmutableList;

import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Reads a path or a path pattern: segments between slashes, after an optional leading slash. In a
 * pattern a whole segment may be a capture, {@code {name}} for one segment or {@code {name=**}} for
 * any number of them; other segments are literal and go through the segment decoder.
 */
final class PathParser {
  private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
  private static final String MULTI_SEGMENT_SUFFIX = "=**";

  private PathParser() {}

  /** Parses {@code path}, whose segments hold no whitespace. */
  static ParseResult parse(CharSequence path, Function<String, String> segmentDecoder) {
    return parse(path, segmentDecoder, false);
  }

  /** Parses {@code path}, whose segments may hold whitespace. */
  static ParseResult parseWithWhitespaces(
      CharSequence path, Function<String, String> segmentDecoder) {
    return parse(path, segmentDecoder, true);
  }

  private static ParseResult parse(
      CharSequence path, Function<String, String> segmentDecoder, boolean whitespacesAllowed) {
    ImmutableList.Builder<PathNode> nodes = ImmutableList.builder();
    ImmutableList.Builder<ParseError> errors = ImmutableList.builder();
    String text = path.toString();
    int first = text.startsWith("/") ? 1 : 0;
    // "" and "/" have no segments; a trailing slash leaves an empty last one.
    for (int start = first, end; first < text.length() && start <= text.length(); start = end + 1) {
      end = text.indexOf('/', start);
      if (end < 0) {
        end = text.length();
      }
      String segment = text.substring(start, end);
      if (segment.isEmpty()) {
        errors.add(new ParseError(start, "empty segment"));
      } else if (!whitespacesAllowed && CharMatcher.whitespace().matchesAnyOf(segment)) {
        errors.add(new ParseError(start, "whitespace in segment [" + segment + "]"));
      } else if (segment.startsWith("{") && segment.endsWith("}")) {
        String name = segment.substring(1, segment.length() - 1);
        boolean multiSegment = name.endsWith(MULTI_SEGMENT_SUFFIX);
        if (multiSegment) {
          name = name.substring(0, name.length() - MULTI_SEGMENT_SUFFIX.length());
        }
        if (IDENTIFIER.matcher(name).matches()) {
          nodes.add(new CaptureNode(name, multiSegment));
        } else {
          errors.add(new ParseError(start, "invalid capture [" + segment + "]"));
        }
      } else if (CharMatcher.anyOf("{}").matchesAnyOf(segment)) {
        errors.add(new ParseError(start, "a capture must be a whole segment: [" + segment + "]"));
      } else {
        try {
          nodes.add(new SegmentNode(segmentDecoder.apply(segment)));
        } catch (IllegalArgumentException e) {
          errors.add(new ParseError(start, "cannot decode [" + segment + "]: " + e.getMessage()));
        }
      }
    }
    return new AutoValue_PathParser_ParseResult(nodes.build(), errors.build());
  }

  /** The nodes of a path or pattern and the errors found in it. */
  @AutoValue
  abstract static class ParseResult {
    public abstract ImmutableList<PathNode> pathNodes();

    public abstract ImmutableList<ParseError> errors();

    /** Whether the input holds a capture, and so is a pattern rather than a path. */
    boolean isMatcher() {
      return pathNodes().stream().anyMatch(node -> node instanceof CaptureNode);
    }

    /** The errors, one a line. */
    String errorMessage() {
      return errors().stream().map(ParseError::toString).collect(Collectors.joining("\n"));
    }
  }

  /** A segment of a path or pattern. */
  abstract static class PathNode {
    private final String text;

    PathNode(String text) {
      this.text = text;
    }

    /** A literal segment's decoded text, or a capture's variable name. */
    CharSequence text() {
      return text;
    }
  }

  /** A literal segment. */
  static final class SegmentNode extends PathNode {
    SegmentNode(String text) {
      super(text);
    }
  }

  /** A capture, which binds a variable to the segments it takes. */
  static final class CaptureNode extends PathNode {
    private final boolean multiSegment;

    CaptureNode(String name, boolean multiSegment) {
      super(name);
      this.multiSegment = multiSegment;
    }

    /** Whether the capture takes any number of segments ({@code {name=**}}) instead of one. */
    boolean multiSegment() {
      return multiSegment;
    }
  }

  /** A fault of the input at a character offset. */
  static final class ParseError {
    private final int offset;
    private final String message;

    ParseError(int offset, String message) {
      this.offset = offset;
      this.message = message;
    }

    @Override
    public String toString() {
      return "at " + offset + ": " + message;
    }
  }
}
