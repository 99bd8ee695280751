/*
 * Compiles a path pattern into a PathMatcher that checks a Path's segments and reports the
 * variables it captures. compileInternal parses the pattern with PathParser and builds one
 * SegmentMatcher per node: SegmentEquals for literal segments and SegmentCapture for captures. It
 * allows at most one multi-segment capture. With one, MultiSegmentMatcher matches the fixed head
 * and tail segments and gives the span between them to that capture; otherwise
 * SingleSegmentMatcher needs exactly one path segment per matcher. Both use the static matches
 * helper to compare segments and build the PathMatch.
 */
package com.google.firebase.rules.eventflow.client.path;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/** Compiler for {@link PathMatcher}s. */
public final class PathPattern {

  private PathPattern() {}

  /** Compiles pattern to {@link PathMatcher}. */
  public static PathMatcher compile(
      CharSequence pattern, Function<String, String> segmentDecoder) {
    return compileInternal(pattern, segmentDecoder, /* whitespacesAllowed= */ false);
  }

  /**
   * Same as compile, but parses with PathParser.parseWithWhitespaces instead of PathParser.parse.
   */
  public static PathMatcher compileAllowWhitespaces(
      CharSequence pattern, Function<String, String> segmentDecoder) {
    return compileInternal(pattern, segmentDecoder, /* whitespacesAllowed= */ true);
  }

  private static PathMatcher compileInternal(
      CharSequence pattern, Function<String, String> segmentDecoder, boolean whitespacesAllowed) {
    // An empty pattern fails here with IllegalArgumentException, before the parser runs.
    Preconditions.checkArgument(
        pattern.length() > 0, "Invalid pattern. Reason: pattern must not be empty string");
    PathParser.ParseResult parseResult =
        whitespacesAllowed
            ? PathParser.parseWithWhitespaces(pattern, segmentDecoder)
            : PathParser.parse(pattern, segmentDecoder);
    // Any parse error fails with IllegalArgumentException carrying the parser's combined error
    // message.
    Preconditions.checkArgument(
        parseResult.errors().isEmpty(),
        "Invalid pattern. Reason: " + parseResult.errorMessage());
    List<PathParser.PathNode> pathNodes = parseResult.pathNodes();
    Iterator<PathParser.PathNode> pathNodeIterator = pathNodes.iterator();

    List<SegmentMatcher> patterns = new ArrayList<>();
    // The first pass adds matchers until it reaches the first multi-segment capture, which it
    // returns instead of adding.
    PathParser.PathNode multiSegmentNode = compileSingleSegmentPattern(pathNodeIterator, patterns);
    int multiSegmentPatternIndex = -1;
    if (multiSegmentNode != null) {
      // The capture's index is the number of matchers before it; for the nodes a, {x}, {rest=**},
      // b the index is 2.
      multiSegmentPatternIndex = patterns.size();
      SegmentCapture segmentCapture = new SegmentCapture(multiSegmentNode.text(), true);
      patterns.add(segmentCapture);
      // The second pass compiles the tail; a second multi-segment capture makes it return non-null
      // and fails with IllegalStateException.
      if (pathNodeIterator.hasNext()) {
        Preconditions.checkState(
            compileSingleSegmentPattern(pathNodeIterator, patterns) == null,
            "Could not compile path");
      }
    }
    Preconditions.checkState(
        !pathNodeIterator.hasNext(),
        "Could not compile path");
    return multiSegmentPatternIndex >= 0
        ? new MultiSegmentMatcher(patterns, multiSegmentPatternIndex)
        : new SingleSegmentMatcher(patterns);
  }

  /**
   * Consumes iterator until end of pattern or multi-segment wildcard is found.
   *
   * <p>If multi-segment wildcard is found, returns its node.
   */
  private static @Nullable PathParser.PathNode compileSingleSegmentPattern(
      Iterator<PathParser.PathNode> pathNodeIterator, List<SegmentMatcher> patterns) {
    while (pathNodeIterator.hasNext()) {
      PathParser.PathNode node = pathNodeIterator.next();
      // Any node that is not a SegmentNode is cast to CaptureNode.
      if (node instanceof PathParser.SegmentNode) {
        patterns.add(new SegmentEquals(node.text()));
      } else {
        PathParser.CaptureNode capture = (PathParser.CaptureNode) node;
        if (capture.multiSegment()) {
          // Returning here leaves the iterator just past the capture, so the caller can continue
          // with the tail nodes.
          return capture;
        }
        patterns.add(new SegmentCapture(node.text()));
      }
    }
    return null;
  }

  /**
   * Returns result of path match.
   *
   * @param segmentOffset offset added to the segment index of each captured variable.
   */
  private static @Nullable PathMatcher.PathMatch matches(
      int segmentOffset, List<CharSequence> segments, List<SegmentMatcher> patterns) {
    // Lengths must be equal, so a pattern never matches a prefix or a longer path.
    if (segments.size() != patterns.size()) {
      return null;
    }
    List<PathMatcher.Variable> variables = new ArrayList<>();
    for (int i = 0; i < segments.size(); i++) {
      CharSequence segment = segments.get(i);
      SegmentMatcher pattern = patterns.get(i);
      // Segments are checked in order, and the first mismatch rejects the whole list with null.
      if (!pattern.matches(segment)) {
        return null;
      }

      // Only captures have a variable ID; the recorded index is segmentOffset + i, so tail
      // variables carry their position in the full path.
      if (pattern.variableId() != null) {
        variables.add(
            PathMatcher.Variable.create(
                pattern.variableId(), segmentOffset + i, Path.segment(segment)));
      }
    }
    PathMatcher.PathMatch.Builder pathMatch = PathMatcher.PathMatch.builder();
    pathMatch.variablesBuilder().addAll(variables);
    return pathMatch.build();
  }

  /**
   * Matches only paths whose segment count equals the number of matchers, with no wildcard span.
   */
  private static class SingleSegmentMatcher implements PathMatcher {
    private final List<SegmentMatcher> patterns;

    private SingleSegmentMatcher(List<SegmentMatcher> patterns) {
      this.patterns = patterns;
    }

    @Override
    public @Nullable PathMatch matches(Path path) {
      return PathPattern.matches(
          /*segmentOffset=*/ 0, path.segments(), patterns);
    }
  }

  private static class MultiSegmentMatcher implements PathMatcher {
    private final SegmentMatcher multiSegmentMatcher;
    private final List<SegmentMatcher> patterns;
    private final List<SegmentMatcher> headPatterns;
    private final List<SegmentMatcher> tailPatterns;
    private final int multiSegmentPatternIndex;

    private MultiSegmentMatcher(
        List<SegmentMatcher> segmentMatchers, int multiSegmentPatternIndex) {
      this.patterns = segmentMatchers;
      // Head and tail are subList views of the same list, split around the multi-segment capture,
      // which belongs to neither.
      this.headPatterns = segmentMatchers.subList(0, multiSegmentPatternIndex);
      this.tailPatterns = segmentMatchers.subList(multiSegmentPatternIndex + 1, segmentMatchers.size());
      this.multiSegmentMatcher = segmentMatchers.get(multiSegmentPatternIndex);
      this.multiSegmentPatternIndex = multiSegmentPatternIndex;
    }

    @Override
    public @Nullable PathMatch matches(Path path) {
      List<CharSequence> segments = path.segments();
      int segmentCount = segments.size();
      int headPatternCount = headPatterns.size();
      int tailPatternCount = tailPatterns.size();
      // The wildcard span may be empty: with one head and one tail matcher, a two-segment path
      // passes this check and the capture gets no segments.
      if (segmentCount < headPatternCount + tailPatternCount) {
        return null;
      }
      // Because the head list has multiSegmentPatternIndex entries, the slice taken here is
      // exactly as long as the head patterns.
      PathMatch headMatch =
          PathPattern.matches(
              /* segmentOffset= */ 0,
              segments.subList(0, multiSegmentPatternIndex),
              headPatterns);
      if (headMatch == null) {
        return null;
      }
      // The tail is aligned to the end of the path: with 5 segments and 1 tail matcher, it is
      // compared at index 4 and reported at index 4.
      PathMatch tailMatch =
          PathPattern.matches(
              /* segmentOffset= */ segmentCount - tailPatternCount,
              segments.subList(segmentCount - tailPatternCount, segmentCount),
              tailPatterns);
      if (tailMatch == null) {
        return null;
      }
      // Everything between the head and the tail goes to the capture; for a/b/c/d/e with one head
      // and one tail matcher, that is b, c, d.
      List<CharSequence> midSegments =
          segments.subList(headPatternCount, segmentCount - tailPatternCount);

      // The capture's index is its pattern position, which equals the path index of the first
      // segment in the span.
      Variable midSegmentMatch =
          Variable.create(
              multiSegmentMatcher.variableId(),
              multiSegmentPatternIndex,
              Path.segments(midSegments));

      PathMatch.Builder pathMatch = PathMatch.builder();
      // Variables are listed in path order: head, then the span capture, then tail.
      pathMatch
          .variablesBuilder()
          .addAll(headMatch.variables())
          .add(midSegmentMatch)
          .addAll(tailMatch.variables());
      return pathMatch.build();
    }

    @Override
    public String toString() {
      // Each matcher's text starts with "/", so joining them with no separator rebuilds a
      // slash-separated pattern.
      return patterns.stream().map(pattern -> pattern.toString()).collect(Collectors.joining());
    }
  }

  /**
   * Matches one segment by exact, case-sensitive character comparison.
   */
  static class SegmentEquals implements SegmentMatcher {
    private final String segment;

    SegmentEquals(CharSequence segment) {
      this.segment = segment.toString();
    }

    @Override
    public @Nullable String variableId() {
      // Null tells matches() to record no variable for this segment.
      return null;
    }

    @Override
    public boolean matches(CharSequence inputSegment) {
      return segment.contentEquals(inputSegment);
    }

    @Override
    public String toString() {
      return "/" + segment;
    }
  }

  interface SegmentMatcher {

    /** Returns variable ID or null. */
    @Nullable String variableId();

    boolean matches(CharSequence segment);
  }

  /**
   * Captures one segment. The multiSegment flag only changes toString; the span itself is matched
   * by MultiSegmentMatcher.
   */
  static class SegmentCapture implements SegmentMatcher {
    private final String variableId;
    private final boolean multiSegment;

    SegmentCapture(CharSequence variableId) {
      this(variableId, /* multiSegment= */ false);
    }

    SegmentCapture(CharSequence variableId, boolean multiSegment) {
      this.variableId = variableId.toString();
      this.multiSegment = multiSegment;
    }

    @Override
    public String variableId() {
      return variableId;
    }

    @Override
    public boolean matches(CharSequence segment) {
      // Any single segment is accepted, including an empty one.
      return true;
    }

    @Override
    public String toString() {
      if (multiSegment) {
        // A capture named rest prints as "/{rest=**}".
        return "/{" + variableId() + "=**}";
      }
      return "/{" + variableId() + "}";
    }
  }
}
