package com.google.firebase.rules.runtime.utils;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.firebase.rules.lang.common.UrlEncoder;
import com.google.firebase.rules.runtime.v1.ExpressionPathSegmentValue;
import com.google.firebase.rules.runtime.v1.ExpressionPathValue;

import javax.annotation.Nullable;

/**
 * Util for working with ExpressionPathValue.
 */
public class PathUtils {
  public static final String SLASH = "/";
  private static final String CAPTURE_PATTERN = "*";
  private static final String GLOB_PATTERN = "**";
  private static final ExpressionPathSegmentValue CAPTURE =
      ExpressionPathSegmentValue
          .newBuilder()
          .setCapture(ExpressionPathSegmentValue.Capture.newBuilder())
          .build();
  private static final ExpressionPathSegmentValue GLOB =
      ExpressionPathSegmentValue
          .newBuilder()
          .setGlobCapture(ExpressionPathSegmentValue.GlobCapture.newBuilder())
          .build();
  private static final TransformPathSegment TRANSFORM_SEGMENT = new TransformPathSegment();
  private static final Splitter SEGMENT_SPLITTER = Splitter.on('/');
  private static final Joiner SEGMENT_JOINER = Joiner.on('/');

  /**
   * Parse a path string for unit testing. This one splits on slashes and switches on segments
   * for capture and glob capture (*, **), unlike the public parse, which treats every segment
   * as a simple segment.
   */
  @VisibleForTesting
  public static ExpressionPathValue parseForTesting(String pathString) {
    // This strips at most one leading slash. An empty path is rejected here.
    pathString = sanitizePath(pathString);
    Builder builder = new Builder();
    for (String segment : SEGMENT_SPLITTER.split(pathString)) {
      // An empty segment comes from a doubled slash or a trailing slash. For example, "a//b" or
      // "a/" throws here.
      Preconditions.checkArgument(!Strings.isNullOrEmpty(segment), "Path segment cannot be empty");
      switch (segment) {
        case CAPTURE_PATTERN:
          builder.appendCapture();
          break;
        case GLOB_PATTERN:
          builder.appendGlob();
          break;
        default:
          try {
            // Only segments that are not exactly "*" or "**" are decoded. A literal star is always
            // treated as a pattern.
            builder.appendSegment(UrlEncoder.decode(segment));
          } catch (UrlEncoder.UrlDecodingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
          }
      }
    }
    return builder.build();
  }

  /**
   * Check if a path string is a valid non-encoded path string.
   * The method invokes {@link #parse(String, boolean)} and catches any
   * {@link IllegalArgumentException} that is thrown.
   *
   * Use this when the path in question was not url encoded. For example, if constructing a
   * path out of some arbitrary string like a purchase id or userId that is being fetched from
   * a datastore, convenient to use this.
   */
  public static boolean isValidNonEncodedPathString(final String path) {
    return isValidPathString(path, false);
  }

  /**
   * Check if a path string is a valid encoded path string.
   * The method invokes {@link #parse(String, boolean)} and catches any
   * {@link IllegalArgumentException} that is thrown.
   *
   * Use this when the path in question was url encoded. A good example is, to test if the
   * path in a http url is a valid path.
   */
  public static boolean isValidEncodedPathString(final String path) {
    return isValidPathString(path, true);
  }

  /**
   * Checks whether the given path is a valid path string.
   */
  private static boolean isValidPathString(final String path, final boolean isPathUrlEncoded) {
    try {
      // Any IllegalArgumentException means the path is invalid. This includes an empty path, an
      // empty segment or a failed decode.
      PathUtils.parse(path, isPathUrlEncoded);
    } catch (IllegalArgumentException e) {
      return false;
    }
    return true;
  }

  /**
   * Parses the given raw path string (which is not assumed to be url encoded), and returns the
   * corresponding {@link ExpressionPathValue}.
   */
  public static ExpressionPathValue parseRaw(final String path) {
    return parse(path, /*isUrlEncoded=*/ false);
  }

  /**
   * Parses the given path string (which is assumed to be url encoded), and returns the
   * corresponding {@link ExpressionPathValue}.
   */
  public static ExpressionPathValue parse(final String path) {
    return parse(path, /*isUrlEncoded=*/ true);
  }

  public static ExpressionPathValue parse(String pathStr, boolean isUrlEncoded) {
    // A null path fails immediately, and one leading slash is dropped. For example, "/a/b" and
    // "a/b" parse the same, while "//a" leaves an empty first segment and throws.
    pathStr = sanitizePath(Preconditions.checkNotNull(pathStr));
    final Builder builder = new Builder();
    // The path is split before it is decoded, so an encoded slash stays inside its segment instead
    // of starting a new one.
    for (String segment : SEGMENT_SPLITTER.split(pathStr)) {
      Preconditions.checkArgument(!Strings.isNullOrEmpty(segment), "Path segment cannot be empty");
      if (isUrlEncoded) {
        try {
          // The decode error is rethrown as IllegalArgumentException so callers and the validity
          // checks only need to catch one type.
          segment = UrlEncoder.decode(segment);
        } catch (UrlEncoder.UrlDecodingException e) {
          throw new IllegalArgumentException(e.getMessage(), e);
        }
      }
      // This parser never produces captures or globs. A "*" here becomes a simple segment.
      builder.appendSegment(segment);
    }
    return builder.build();
  }

  /**
   * Converts a path proto object to a path string.
   */
  @Nullable
  public static String toString(@Nullable ExpressionPathValue path) {
    if (path == null) {
      return null;
    }
    // The result always starts with a slash. If a segment converts to null, Guava's Joiner throws
    // NullPointerException, because it is not set to skip nulls.
    return SLASH + SEGMENT_JOINER.join(Iterables.transform(path.getSegmentsList(), TRANSFORM_SEGMENT));
  }

  /**
   * Converts a path segment to a path string. Captures become "*" and glob captures "**".
   */
  @Nullable
  public static String toString(@Nullable ExpressionPathSegmentValue segment) {
    if (segment == null) {
      return null;
    }
    switch (segment.getKindCase()) {
      case SIMPLE:
        // Simple segments are url encoded so the string form can be read back by parse(String).
        return UrlEncoder.encode(segment.getSimple());
      case CAPTURE:
        return CAPTURE_PATTERN;
      case GLOB_CAPTURE:
        return GLOB_PATTERN;
      default:
        // A segment with no kind set has no string form.
        return null;
    }
  }

  /**
   * Returns a builder that can contruct paths, without a list of segments.
   * @see Builder#build()
   */
  public static Builder pathBuilder() {
    return new Builder();
  }

  /**
   * Returns a builder that can contruct paths, from an existing list of segments.
   * @see Builder#build()
   */
  public static Builder pathBuilder(ExpressionPathValue path) {
    return new Builder(path);
  }

  /**
   * A builder used to construct new ExpressionPathValue objects.
   */
  public static class Builder {
    /**
     * The segment list is immutable once built. The builder only ever appends to it.
     */
    private final ImmutableList.Builder<ExpressionPathSegmentValue> parts =
        ImmutableList.builder();

    /**
     * This becomes true once a glob is appended. After that, only a second glob is rejected.
     */
    private boolean globAdded;

    private Builder() {
    }

    private Builder(ExpressionPathValue base) {
      for (ExpressionPathSegmentValue segment : base.getSegmentsList()) {
        // Copied segments go through append, so a base path is held to the same glob rule.
        append(segment);
      }
    }

    /**
     * Appends a capture to the path under construction. A capture is the star marker,
     * representing an unknown path part.
     */
    public Builder appendCapture() {
      return append(CAPTURE);
    }

    /**
     * Appends a glob capture to the path under construction. A glob is the double-star marker,
     * representing an unknown and potentially zero length list of segments in a path.
     *
     * <p>If a glob has already been added to the path being built, adding another glob will
     * throw an IllegalArgumentException.
     */
    public Builder appendGlob() {
      return append(GLOB);
    }

    /**
     * Appends a simple (i.e. not a capture or glob) path segment to the path under construction.
     */
    public Builder appendSegment(String segment) {
      return append(ExpressionPathSegmentValue.newBuilder().setSimple(segment).build());
    }

    private Builder append(ExpressionPathSegmentValue segment) {
      // Only glob segments are checked, and only against an earlier glob.
      if (segment.hasGlobCapture()) {
        checkContainsGlobSegment();
        globAdded = true;
      }
      parts.add(segment);
      return this;
    }

    private void checkContainsGlobSegment() {
      Preconditions.checkArgument(!globAdded, "Cannot add a path segment after a glob (**) match.");
    }

    /**
     * Builds an ExpressionPathValue object.
     */
    public ExpressionPathValue build() {
      // Each call builds from the segments added so far. The builder stays usable afterwards.
      return ExpressionPathValue.newBuilder().addAllSegments(parts.build()).build();
    }
  }

  private static class TransformPathSegment
      implements Function<ExpressionPathSegmentValue, String> {
    @Nullable
    @Override
    public String apply(@Nullable ExpressionPathSegmentValue segment) {
      return PathUtils.toString(segment);
    }
  }

  private static String sanitizePath(String pathStr) {
    if (pathStr.startsWith(SLASH)) {
      pathStr = pathStr.substring(SLASH.length());
    }
    // The check runs after stripping, so "/" alone counts as empty and throws.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(pathStr), "Path cannot be empty");
    return pathStr;
  }
}
