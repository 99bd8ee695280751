/*
 * Immutable execution scope that holds the AST element the scope belongs to, a map from variable
 * name to a supplier of that variable's future value, and a running local variable size. The
 * Builder rejects null for the element and the map, and build fails until all three are set. The
 * map and size setters are protected, so only subclasses or this package can set them.
 */
package com.google.firebase.rules.runtime.common;

import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.function.Supplier;

import org.jspecify.nullness.Nullable;

final class AutoValue_ExecutionContext extends ExecutionContext {

  private final MessageLiteOrBuilder scopeAstElement;

  private final ImmutableMap<String, Supplier<ListenableFuture<ExpressionValue>>> variables;

  private final long localVariableSize;

  private AutoValue_ExecutionContext(
      MessageLiteOrBuilder scopeAstElement,
      ImmutableMap<String, Supplier<ListenableFuture<ExpressionValue>>> variables,
      long localVariableSize) {
    this.scopeAstElement = scopeAstElement;
    this.variables = variables;
    this.localVariableSize = localVariableSize;
  }

  @Override
  public MessageLiteOrBuilder scopeAstElement() {
    return scopeAstElement;
  }

  @Override
  public ImmutableMap<String, Supplier<ListenableFuture<ExpressionValue>>> variables() {
    return variables;
  }

  @Override
  public long localVariableSize() {
    return localVariableSize;
  }

  @Override
  public String toString() {
    return "ExecutionContext{"
        + "scopeAstElement=" + scopeAstElement + ", "
        + "variables=" + variables + ", "
        + "localVariableSize=" + localVariableSize
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ExecutionContext) {
      ExecutionContext that = (ExecutionContext) o;
      // Map equality compares the suppliers with their own equals; for lambdas that means
      // reference identity, so two contexts built from separate lambdas are not equal.
      return (this.scopeAstElement.equals(that.scopeAstElement()))
           && (this.variables.equals(that.variables()))
           && (this.localVariableSize == that.localVariableSize());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= scopeAstElement.hashCode();
    h$ *= 1000003;
    h$ ^= variables.hashCode();
    h$ *= 1000003;
    // The long is folded into an int by XOR-ing its upper 32 bits into its lower 32. For example,
    // 2^32 + 5 gives 1 ^ (2^32 + 5) = 2^32 + 4, which casts to 4.
    h$ ^= (int) ((localVariableSize >>> 32) ^ localVariableSize);
    return h$;
  }

  static final class Builder extends ExecutionContext.Builder {
    private MessageLiteOrBuilder scopeAstElement;
    private ImmutableMap<String, Supplier<ListenableFuture<ExpressionValue>>> variables;
    /**
     * Boxed so that null can show the size was never set; a primitive would default to 0.
     */
    private Long localVariableSize;
    Builder() {
    }
    @Override
    public ExecutionContext.Builder scopeAstElement(MessageLiteOrBuilder scopeAstElement) {
      if (scopeAstElement == null) {
        throw new NullPointerException("Null scopeAstElement");
      }
      this.scopeAstElement = scopeAstElement;
      return this;
    }
    @Override
    protected ExecutionContext.Builder variables(
        ImmutableMap<String, Supplier<ListenableFuture<ExpressionValue>>> variables) {
      if (variables == null) {
        throw new NullPointerException("Null variables");
      }
      this.variables = variables;
      return this;
    }
    @Override
    protected ExecutionContext.Builder localVariableSize(long localVariableSize) {
      this.localVariableSize = localVariableSize;
      return this;
    }
    @Override
    public ExecutionContext build() {
      // Reports every missing property in one message rather than failing on the first.
      if (this.scopeAstElement == null
          || this.variables == null
          || this.localVariableSize == null) {
        StringBuilder missing = new StringBuilder();
        if (this.scopeAstElement == null) {
          missing.append(" scopeAstElement");
        }
        if (this.variables == null) {
          missing.append(" variables");
        }
        if (this.localVariableSize == null) {
          missing.append(" localVariableSize");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ExecutionContext(
          this.scopeAstElement,
          this.variables,
          this.localVariableSize);
    }
  }

}
