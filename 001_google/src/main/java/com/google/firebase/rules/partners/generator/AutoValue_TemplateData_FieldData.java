/*
 * Immutable value carrying one field's type template directive. It is created through the nested
 * Builder, which requires the directive to be set and non-null, and its equality and hash depend
 * only on that one property.
 */
package com.google.firebase.rules.partners.generator;

import org.jspecify.nullness.Nullable;

final class AutoValue_TemplateData_FieldData extends TemplateData.FieldData {

  private final CustomTypeUtil.NestingTypes typeTemplateDirective;

  private AutoValue_TemplateData_FieldData(
      CustomTypeUtil.NestingTypes typeTemplateDirective) {
    this.typeTemplateDirective = typeTemplateDirective;
  }

  @Override
  public CustomTypeUtil.NestingTypes typeTemplateDirective() {
    return typeTemplateDirective;
  }

  @Override
  public String toString() {
    return "FieldData{"
        + "typeTemplateDirective=" + typeTemplateDirective
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Matches any FieldData with an equal directive, reading the other side through its accessor.
    if (o instanceof TemplateData.FieldData) {
      TemplateData.FieldData that = (TemplateData.FieldData) o;
      return this.typeTemplateDirective.equals(that.typeTemplateDirective());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With one property, the hash works out to 1000003 XOR the directive's hash.
    int h = 1;
    h *= 1000003;
    h ^= typeTemplateDirective.hashCode();
    return h;
  }

  static final class Builder extends TemplateData.FieldData.Builder {
    private CustomTypeUtil.NestingTypes typeTemplateDirective;
    Builder() {
    }
    @Override
    TemplateData.FieldData.Builder typeTemplateDirective(CustomTypeUtil.NestingTypes typeTemplateDirective) {
      if (typeTemplateDirective == null) {
        throw new NullPointerException("Null typeTemplateDirective");
      }
      this.typeTemplateDirective = typeTemplateDirective;
      return this;
    }
    @Override
    TemplateData.FieldData build() {
      // Gathers the names of unset properties in a string, where an empty string means everything
      // was set. With no directive, the message becomes "Missing required properties:
      // typeTemplateDirective".
      String missing = "";
      if (typeTemplateDirective == null) {
        missing += " typeTemplateDirective";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TemplateData_FieldData(
          typeTemplateDirective);
    }
  }

}
