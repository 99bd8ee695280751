/*
 * Immutable set of four evaluation limits: expression size, stack size, local variable size and
 * evaluation time. The Builder gathers the limits and build refuses to create a value until all
 * four are set. equals and hashCode both use all four fields, and toBuilder copies the current
 * limits into a new Builder so one value can be derived from another.
 */
package com.google.firebase.rules.runtime.common;

import java.time.Duration;

import org.jspecify.nullness.Nullable;

final class AutoValue_EvaluationRestrictions extends EvaluationRestrictions {

  private final int maximumExpressionSize;

  private final int maximumStackSize;

  private final Duration maximumEvaluationTime;

  private final int maximumLocalVariableSize;

  /**
   * Private, so instances come only from Builder.build, which has already checked that every field
   * is set.
   */
  private AutoValue_EvaluationRestrictions(
      int maximumExpressionSize,
      int maximumStackSize,
      Duration maximumEvaluationTime,
      int maximumLocalVariableSize) {
    this.maximumExpressionSize = maximumExpressionSize;
    this.maximumStackSize = maximumStackSize;
    this.maximumEvaluationTime = maximumEvaluationTime;
    this.maximumLocalVariableSize = maximumLocalVariableSize;
  }

  @Override
  public int maximumExpressionSize() {
    return maximumExpressionSize;
  }

  @Override
  public int maximumStackSize() {
    return maximumStackSize;
  }

  @Override
  public Duration maximumEvaluationTime() {
    return maximumEvaluationTime;
  }

  @Override
  public int maximumLocalVariableSize() {
    return maximumLocalVariableSize;
  }

  @Override
  public String toString() {
    return "EvaluationRestrictions{"
        + "maximumExpressionSize=" + maximumExpressionSize + ", "
        + "maximumStackSize=" + maximumStackSize + ", "
        + "maximumEvaluationTime=" + maximumEvaluationTime + ", "
        + "maximumLocalVariableSize=" + maximumLocalVariableSize
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any EvaluationRestrictions implementation can be equal to this one, because the comparison
    // goes through its accessors and not its concrete class.
    if (o instanceof EvaluationRestrictions) {
      EvaluationRestrictions that = (EvaluationRestrictions) o;
      return (this.maximumExpressionSize == that.maximumExpressionSize())
           && (this.maximumStackSize == that.maximumStackSize())
           && (this.maximumEvaluationTime.equals(that.maximumEvaluationTime()))
           && (this.maximumLocalVariableSize == that.maximumLocalVariableSize());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying the running hash by 1000003 and then XOR-ing in the
    // field. For example, if maximumExpressionSize is 5, the first step gives 1 × 1000003 =
    // 1000003, then XOR 5. The products overflow int and wrap around silently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= maximumExpressionSize;
    h$ *= 1000003;
    h$ ^= maximumStackSize;
    h$ *= 1000003;
    h$ ^= maximumEvaluationTime.hashCode();
    h$ *= 1000003;
    h$ ^= maximumLocalVariableSize;
    return h$;
  }

  @Override
  public EvaluationRestrictions.Builder toBuilder() {
    // The copy lets a caller change one limit and rebuild while keeping the other three.
    return new AutoValue_EvaluationRestrictions.Builder(this);
  }

  static final class Builder extends EvaluationRestrictions.Builder {
    /**
     * The Integer fields are boxed so that null can mean "never set"; a primitive int would
     * default to 0 and could not be told apart from a real 0 limit.
     */
    private Integer maximumExpressionSize;
    private Integer maximumStackSize;
    private Duration maximumEvaluationTime;
    private Integer maximumLocalVariableSize;
    Builder() {
    }
    private Builder(EvaluationRestrictions source) {
      this.maximumExpressionSize = source.maximumExpressionSize();
      this.maximumStackSize = source.maximumStackSize();
      this.maximumEvaluationTime = source.maximumEvaluationTime();
      this.maximumLocalVariableSize = source.maximumLocalVariableSize();
    }
    @Override
    public EvaluationRestrictions.Builder maximumExpressionSize(int maximumExpressionSize) {
      this.maximumExpressionSize = maximumExpressionSize;
      return this;
    }
    @Override
    public EvaluationRestrictions.Builder maximumStackSize(int maximumStackSize) {
      this.maximumStackSize = maximumStackSize;
      return this;
    }
    @Override
    public EvaluationRestrictions.Builder maximumEvaluationTime(
        Duration maximumEvaluationTime) {
      // Only the Duration setter needs a null check, since the int setters cannot receive null.
      if (maximumEvaluationTime == null) {
        throw new NullPointerException("Null maximumEvaluationTime");
      }
      this.maximumEvaluationTime = maximumEvaluationTime;
      return this;
    }
    @Override
    public EvaluationRestrictions.Builder maximumLocalVariableSize(int maximumLocalVariableSize) {
      this.maximumLocalVariableSize = maximumLocalVariableSize;
      return this;
    }
    @Override
    public EvaluationRestrictions build() {
      // All unset fields are listed together, not just the first one found. If only
      // maximumStackSize was set, the message is "Missing required properties:
      // maximumExpressionSize maximumEvaluationTime maximumLocalVariableSize".
      if (this.maximumExpressionSize == null
          || this.maximumStackSize == null
          || this.maximumEvaluationTime == null
          || this.maximumLocalVariableSize == null) {
        StringBuilder missing = new StringBuilder();
        if (this.maximumExpressionSize == null) {
          missing.append(" maximumExpressionSize");
        }
        if (this.maximumStackSize == null) {
          missing.append(" maximumStackSize");
        }
        if (this.maximumEvaluationTime == null) {
          missing.append(" maximumEvaluationTime");
        }
        if (this.maximumLocalVariableSize == null) {
          missing.append(" maximumLocalVariableSize");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The boxed values are unboxed here, which cannot fail because the check above ruled out
      // null.
      return new AutoValue_EvaluationRestrictions(
          this.maximumExpressionSize,
          this.maximumStackSize,
          this.maximumEvaluationTime,
          this.maximumLocalVariableSize);
    }
  }

}
