package com.google.firebase.rules.eventflow.client.path;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * An instance of a Path. A Path is composed of discrete Segments expressed as a
 * CharSequence.
 *
 * <p>A path can be constructed programmatically using the the {@link #builder()}. Access to the
 * underlying segments is given using the {@link #segments()} method.
 *
 * <p>A path can also be parsed from an URL or String representation by using the various {@code
 * parse} methods. These methods apply various transforms to path segments being added.
 *
 * <p>A path can be written out to a valid URI using {@link #toPath(Function)}.
 */
@AutoValue
public abstract class Path {

  /**
   * Returns all the segments of the path. A path comprises of segment separated by a delimiter ("/"
   * when serialized).
   */
  public abstract ImmutableList<CharSequence> segments();

  /**
   * Converts the current segments of the path into a URL-friendly path.
   *
   * <p>The provided transform can customize how the individual segments should be encoded or
   * otherwise processed. Note here that no URL encoding is automatically done.
   *
   * <p>Note that it is possible to create an invalid URL from a Path if the transform functions
   * results in characters being added to each segment that do not pass the Path validator.
   */
  public String toPath(Function<String, String> segmentEncoder) {
    // Segments are joined with "/" and no leading slash, and an empty path gives "". Encoding is
    // left entirely to segmentEncoder.
    return segments().stream()
        .map(segment -> segment.toString()) // Convert each segment into a String value.
        .map(segmentEncoder)  // Apply the encoder.
        .collect(Collectors.joining("/"));
  }

  /** Returns a Builder for a new Path instance. */
  public static Path.Builder builder() {
    return new AutoValue_Path.Builder();
  }

  /** Returns a single-segment Path. */
  public static Path segment(CharSequence segment) {
    Path.Builder builder = Path.builder();
    // The segment is added as given, with no parsing or decoding.
    builder.segmentsBuilder().add(segment);
    return builder.build();
  }

  /**
   * Returns a multi-segment Path. Note that no parsing occurs on the segments when using this
   * method to do the conversion. Note that the collection of segments will be made immutable.
   */
  public static Path segments(Iterable<? extends CharSequence> segments) {
    Path.Builder builder = Path.builder();
    // Guava's builder rejects null elements, so a null segment fails here.
    builder.segmentsBuilder().addAll(segments);
    return builder.build();
  }

  /**
   * Returns a Path instance for the given URL path. The path provided should not contain any URL
   * query parameters. Note that the path segments provided may be escaped and must be parsed by the
   * caller.
   *
   * <p>If the path provided is an empty string, then a Path with no segments is returned. This is
   * NOT the same as the root path, which should be accessed using {@link #builder()} and {@link
   * Path.Builder#build()} with no segments added.
   */
  public static Path parse(CharSequence urlPath, Function<String, String> segmentDecoder) {
    // Whitespace in segments is not allowed on this path.
    return parseInternal(urlPath, segmentDecoder, false);
  }

  /**
   * Variation of {@link #parse(CharSequence, Function)} that supports paths with whitespaces in
   * path segments.
   */
  public static Path parseWithWhitespaces(
      CharSequence urlPath, Function<String, String> segmentDecoder) {
    return parseInternal(urlPath, segmentDecoder, true);
  }

  private static Path parseInternal(
      CharSequence urlPath,
      Function<String, String> segmentDecoder,
      boolean whitespacesAllowed) {

    PathParser.ParseResult parseResult =
        whitespacesAllowed
            ? PathParser.parseWithWhitespaces(urlPath, segmentDecoder)
            : PathParser.parse(urlPath, segmentDecoder);

    // Throws IllegalArgumentException when the input parses as a match expression, because a
    // concrete path cannot contain one.
    Preconditions.checkArgument(
        !parseResult.isMatcher(), "Match expressions are not permitted within path values.");

    // Every parse error is reported in a single exception message.
    Preconditions.checkArgument(
        parseResult.errors().isEmpty(),
        "Errors parsing path:\n" + parseResult.errorMessage());

    Path.Builder path = Path.builder();
    // Only the node text is kept, so each node becomes one segment in parse order.
    parseResult.pathNodes().stream().forEach(node -> path.segmentsBuilder().add(node.text()));
    return path.build();
  }

  /** Builder for a {@link Path} instance. */
  @AutoValue.Builder
  public abstract static class Builder {

    /** Returns a builder to construct the immutable Path segments. */
    public abstract ImmutableList.Builder<CharSequence> segmentsBuilder();

    /** Builds an immutable Path from segments. Note that a valid path can be empty. */
    public abstract Path build();
  }
}
