/*
 * Immutable description of a function signature: a name, the expected kinds of its arguments, an
 * output kind and an optional operand kind. Instances come only from the nested Builder. Its
 * setters reject null, and its build call checks that name, arguments and output were set, while
 * operand defaults to empty. Equality and hashing cover all four values.
 */
package com.google.firebase.rules.lang.type;

import com.google.common.collect.ImmutableList;

import java.util.Optional;

import org.jspecify.nullness.Nullable;

final class AutoValue_FunctionDescriptor extends FunctionDescriptor {

  private final String name;

  private final ImmutableList<ExpectedExpressionKind> arguments;

  private final ExpectedExpressionKind output;

  /**
   * Empty when no operand kind was given. It is never null, because the builder starts it as empty
   * and its setter rejects null.
   */
  private final Optional<ExpectedExpressionKind> operand;

  /**
   * Private, so Builder.build is the only way to create an instance. It does no null checks of its
   * own and relies on the setters and build having done them.
   */
  private AutoValue_FunctionDescriptor(
      String name,
      ImmutableList<ExpectedExpressionKind> arguments,
      ExpectedExpressionKind output,
      Optional<ExpectedExpressionKind> operand) {
    this.name = name;
    this.arguments = arguments;
    this.output = output;
    this.operand = operand;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public ImmutableList<ExpectedExpressionKind> arguments() {
    return arguments;
  }

  @Override
  public ExpectedExpressionKind output() {
    return output;
  }

  @Override
  public Optional<ExpectedExpressionKind> operand() {
    return operand;
  }

  @Override
  public String toString() {
    return "FunctionDescriptor{"
        + "name=" + name + ", "
        + "arguments=" + arguments + ", "
        + "output=" + output + ", "
        + "operand=" + operand
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors, so another FunctionDescriptor implementation holding the
    // same four values is equal. Optional equality makes two empty operands equal, and argument
    // order matters because the arguments are a list.
    if (o instanceof FunctionDescriptor) {
      FunctionDescriptor that = (FunctionDescriptor) o;
      return this.name.equals(that.name())
          && this.arguments.equals(that.arguments())
          && this.output.equals(that.output())
          && this.operand.equals(that.operand());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the values in the same order as equals, multiplying by 1000003 and then XOR-ing each
    // hash, and overflow wraps without harm.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= arguments.hashCode();
    h$ *= 1000003;
    h$ ^= output.hashCode();
    h$ *= 1000003;
    h$ ^= operand.hashCode();
    return h$;
  }

  static final class Builder extends FunctionDescriptor.Builder {
    private String name;
    private ImmutableList<ExpectedExpressionKind> arguments;
    private ExpectedExpressionKind output;
    /**
     * Starts as empty, which makes operand optional. build checks only the other three properties.
     */
    private Optional<ExpectedExpressionKind> operand = Optional.empty();
    @Override
    public FunctionDescriptor.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public FunctionDescriptor.Builder arguments(ImmutableList<ExpectedExpressionKind> arguments) {
      if (arguments == null) {
        throw new NullPointerException("Null arguments");
      }
      this.arguments = arguments;
      return this;
    }
    @Override
    public FunctionDescriptor.Builder output(ExpectedExpressionKind output) {
      if (output == null) {
        throw new NullPointerException("Null output");
      }
      this.output = output;
      return this;
    }
    @Override
    public FunctionDescriptor.Builder operand(Optional<ExpectedExpressionKind> operand) {
      if (operand == null) {
        throw new NullPointerException("Null operand");
      }
      this.operand = operand;
      return this;
    }
    @Override
    public FunctionDescriptor build() {
      // Gathers every missing property before throwing. For example, with only name set, the
      // message is "Missing required properties: arguments output".
      if (name == null
          || arguments == null
          || output == null) {
        StringBuilder missing = new StringBuilder();
        if (name == null) {
          missing.append(" name");
        }
        if (arguments == null) {
          missing.append(" arguments");
        }
        if (output == null) {
          missing.append(" output");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FunctionDescriptor(
          name,
          arguments,
          output,
          operand);
    }
  }

}
