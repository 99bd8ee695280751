package com.google.cloud.datastore.core.exception;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.cloud.datastore.core.rep.EntityRefProblem;
import com.google.cloud.datastore.logs.ProblemCode;
import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * A request that the datastore cannot carry out. The error code tells the API which error to
 * report; a problem code, if set, tells which rule the request broke.
 */
public class DatastoreException extends Exception {

  private final DatastoreV3Pb.Error.ErrorCode errorCode;
  @Nullable private ProblemCode problemCode;

  public DatastoreException(
      String message, DatastoreV3Pb.Error.ErrorCode errorCode, @Nullable Throwable cause) {
    super(message, cause);
    this.errorCode = Preconditions.checkNotNull(errorCode);
  }

  public DatastoreV3Pb.Error.ErrorCode getErrorCode() {
    return errorCode;
  }

  /** The rule the request broke, or null if none was named. */
  @Nullable
  public ProblemCode getProblemCode() {
    return problemCode;
  }

  /** Names the rule the request broke, and returns this exception. */
  public DatastoreException withProblemCode(ProblemCode problemCode) {
    this.problemCode = problemCode;
    return this;
  }

  /** Names the rule the request broke about an entity, and returns this exception. */
  public DatastoreException withProblem(EntityRefProblem problem) {
    return withProblemCode(problem.problemCode());
  }

  /** Whether two exceptions, or their lack, have the same error code and message. */
  public static boolean sameErrorAndMessage(
      @Nullable DatastoreException left, @Nullable DatastoreException right) {
    return left == null || right == null
        ? left == right
        : left.errorCode == right.errorCode
            && Objects.equals(left.getMessage(), right.getMessage());
  }

  public static Builder builder() {
    return new Builder();
  }

  /** Builds a {@link DatastoreException}; the error code and the message are required. */
  public static final class Builder {
    private DatastoreV3Pb.Error.ErrorCode errorCode;
    private String message;
    @Nullable private Throwable cause;

    private Builder() {}

    public Builder errorCode(DatastoreV3Pb.Error.ErrorCode errorCode) {
      this.errorCode = errorCode;
      return this;
    }

    public Builder message(String message) {
      this.message = message;
      return this;
    }

    public Builder cause(@Nullable Throwable cause) {
      this.cause = cause;
      return this;
    }

    public DatastoreException build() {
      return new DatastoreException(Preconditions.checkNotNull(message), errorCode, cause);
    }
  }

  /** Formats a message with {@link String#format}; a message without arguments is kept as is. */
  static String format(String format, @Nullable Object... args) {
    return args == null || args.length == 0 ? format : String.format(format, args);
  }
}
