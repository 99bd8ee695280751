/*
 * Immutable value describing one function for the template generator: the directive for its output
 * type and whether it takes a source position argument. The nested Builder requires both to be set
 * before build() creates an instance. Equality, hashing and toString use both properties, and
 * equals accepts any FunctionData with matching values.
 */
package com.google.firebase.rules.partners.generator;

import org.jspecify.nullness.Nullable;

final class AutoValue_TemplateData_FunctionData extends TemplateData.FunctionData {

  private final CustomTypeUtil.NestingTypes outputTemplateDirective;
  private final boolean hasSourcePositionArgument;

  private AutoValue_TemplateData_FunctionData(
      CustomTypeUtil.NestingTypes outputTemplateDirective,
      boolean hasSourcePositionArgument) {
    this.outputTemplateDirective = outputTemplateDirective;
    this.hasSourcePositionArgument = hasSourcePositionArgument;
  }

  @Override
  public CustomTypeUtil.NestingTypes outputTemplateDirective() {
    return outputTemplateDirective;
  }

  @Override
  public boolean hasSourcePositionArgument() {
    return hasSourcePositionArgument;
  }

  @Override
  public String toString() {
    return "FunctionData{"
        + "outputTemplateDirective=" + outputTemplateDirective + ", "
        + "hasSourcePositionArgument=" + hasSourcePositionArgument
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TemplateData.FunctionData) {
      TemplateData.FunctionData that = (TemplateData.FunctionData) o;
      return this.outputTemplateDirective.equals(that.outputTemplateDirective())
          && this.hasSourcePositionArgument == that.hasSourcePositionArgument();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= outputTemplateDirective.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so the flag
    // contributes the same hash as its boxed form would.
    h ^= hasSourcePositionArgument ? 1231 : 1237;
    return h;
  }

  static final class Builder extends TemplateData.FunctionData.Builder {
    private CustomTypeUtil.NestingTypes outputTemplateDirective;
    /**
     * Boxed so that null can mean "never set". A primitive would default to false, and build()
     * could not tell a missing value from an explicit false.
     */
    private Boolean hasSourcePositionArgument;
    Builder() {
    }
    @Override
    TemplateData.FunctionData.Builder outputTemplateDirective(CustomTypeUtil.NestingTypes outputTemplateDirective) {
      if (outputTemplateDirective == null) {
        throw new NullPointerException("Null outputTemplateDirective");
      }
      this.outputTemplateDirective = outputTemplateDirective;
      return this;
    }
    @Override
    TemplateData.FunctionData.Builder hasSourcePositionArgument(boolean hasSourcePositionArgument) {
      // Autoboxes the argument. No null check is needed because a primitive parameter cannot be
      // null.
      this.hasSourcePositionArgument = hasSourcePositionArgument;
      return this;
    }
    @Override
    TemplateData.FunctionData build() {
      // Reports each property that was never set. If only the flag is missing, the message is
      // "Missing required properties: hasSourcePositionArgument".
      if (outputTemplateDirective == null
          || hasSourcePositionArgument == null) {
        StringBuilder missing = new StringBuilder();
        if (outputTemplateDirective == null) {
          missing.append(" outputTemplateDirective");
        }
        if (hasSourcePositionArgument == null) {
          missing.append(" hasSourcePositionArgument");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxes the checked Boolean into the primitive constructor parameter; the null check above
      // keeps that unboxing from throwing.
      return new AutoValue_TemplateData_FunctionData(
          outputTemplateDirective,
          hasSourcePositionArgument);
    }
  }

}
