/*
 * Builds and represents a three-way tagged union of path segments: a plain string, a capture, or a
 * glob capture. Static factories reject null and wrap the payload in one private subclass per
 * kind. Each subclass reports its kind through getKind and overrides only its own accessor; the
 * shared base throws UnsupportedOperationException, naming the kind, for the other two. Callers
 * must check getKind before reading a payload, and equals does the same, comparing kinds before
 * calling the other side's accessor.
 */
package com.google.firebase.rules.runtime.impl.types.value;

import org.jspecify.nullness.Nullable;

/**
 * Has no instances; the three static factories are the only way to create the private subclasses
 * below.
 */
final class AutoOneOf_PathSegmentValue {

  private AutoOneOf_PathSegmentValue() {}

  /**
   * Rejecting null here keeps the stored payload non-null, so equals, hashCode and toString can
   * dereference it without checks; capture and globCapture use the same guard.
   */
  static PathSegmentValue simple(String simple) {
    if (simple == null) {
      throw new NullPointerException();
    }
    return new Impl_simple(simple);
  }

  static PathSegmentValue capture(PathSegmentValue.CaptureValue capture) {
    if (capture == null) {
      throw new NullPointerException();
    }
    return new Impl_capture(capture);
  }

  static PathSegmentValue globCapture(PathSegmentValue.GlobCaptureValue globCapture) {
    if (globCapture == null) {
      throw new NullPointerException();
    }
    return new Impl_globCapture(globCapture);
  }

  /**
   * Default for all three accessors: throws UnsupportedOperationException whose message is the
   * receiver's kind, so calling simple() on a capture segment fails with CAPTURE.
   */
  private abstract static class Parent_ extends PathSegmentValue {

    @Override
    public String simple() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public PathSegmentValue.CaptureValue capture() {
      throw new UnsupportedOperationException(getKind().toString());
    }

    @Override
    public PathSegmentValue.GlobCaptureValue globCapture() {
      throw new UnsupportedOperationException(getKind().toString());
    }
  }

  private static final class Impl_simple extends Parent_ {
    private final String simple;

    Impl_simple(String simple) {
      this.simple = simple;
    }

    @Override
    public String simple() {
      return simple;
    }

    @Override
    public String toString() {
      String simple = this.simple;
      // The capacity 25 is the fixed text: 16 for PathSegmentValue, 8 for {simple= and 1 for the
      // closing brace, plus the payload; for "users" that gives 30, the exact length.
      return new StringBuilder(25 + String.valueOf(simple).length())
          .append("PathSegmentValue")
          .append("{simple=")
          .append(simple)
          .append("}")
          .toString();
    }

    /**
     * Accepts any PathSegmentValue, not just this class. The kind check runs first and &&
     * short-circuits, so that.simple() is reached only when the other side is SIMPLE and cannot
     * throw.
     */
    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof PathSegmentValue) {
        PathSegmentValue that = (PathSegmentValue) x;
        return getKind() == that.getKind()
            && this.simple.equals(that.simple());
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Hashes only the payload, not the kind; segments of different kinds whose payloads hash
      // alike collide, but they stay unequal because equals compares kinds.
      return simple.hashCode();
    }

    @Override
    public PathSegmentValue.Kind getKind() {
      return PathSegmentValue.Kind.SIMPLE;
    }

  }

  private static final class Impl_capture extends Parent_ {
    private final PathSegmentValue.CaptureValue capture;

    Impl_capture(PathSegmentValue.CaptureValue capture) {
      this.capture = capture;
    }

    @Override
    public PathSegmentValue.CaptureValue capture() {
      return capture;
    }

    @Override
    public String toString() {
      String capture = String.valueOf(this.capture);
      // 26 is 16 for the type name, 9 for {capture= and 1 for the brace; the payload goes through
      // String.valueOf, so its own toString sets the final length.
      return new StringBuilder(26 + String.valueOf(capture).length())
          .append("PathSegmentValue")
          .append("{capture=")
          .append(capture)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof PathSegmentValue) {
        PathSegmentValue that = (PathSegmentValue) x;
        return getKind() == that.getKind()
            && this.capture.equals(that.capture());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return capture.hashCode();
    }

    @Override
    public PathSegmentValue.Kind getKind() {
      return PathSegmentValue.Kind.CAPTURE;
    }

  }

  private static final class Impl_globCapture extends Parent_ {
    private final PathSegmentValue.GlobCaptureValue globCapture;

    Impl_globCapture(PathSegmentValue.GlobCaptureValue globCapture) {
      this.globCapture = globCapture;
    }

    @Override
    public PathSegmentValue.GlobCaptureValue globCapture() {
      return globCapture;
    }

    @Override
    public String toString() {
      String globCapture = String.valueOf(this.globCapture);
      // 30 is 16 for the type name, 13 for {globCapture= and 1 for the brace.
      return new StringBuilder(30 + String.valueOf(globCapture).length())
          .append("PathSegmentValue")
          .append("{globCapture=")
          .append(globCapture)
          .append("}")
          .toString();
    }

    @Override
    public boolean equals(@Nullable Object x) {
      if (x instanceof PathSegmentValue) {
        PathSegmentValue that = (PathSegmentValue) x;
        return getKind() == that.getKind()
            && this.globCapture.equals(that.globCapture());
      }
      return false;
    }

    @Override
    public int hashCode() {
      return globCapture.hashCode();
    }

    @Override
    public PathSegmentValue.Kind getKind() {
      return PathSegmentValue.Kind.GLOB_CAPTURE;
    }

  }

}
