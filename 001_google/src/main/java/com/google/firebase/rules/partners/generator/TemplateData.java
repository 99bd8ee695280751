package com.google.firebase.rules.partners.generator;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.type.FieldDescriptor;
import com.google.firebase.rules.lang.type.FunctionDescriptor;
import com.google.firebase.rules.lang.type.PermissionDescriptor;

/**
 * What the converter template reads of one {@code @Permission} type. Public, so that the template
 * engine can call its accessors.
 */
@AutoValue
public abstract class TemplateData {
  /** The package of the permission type, which the converter shares. */
  public abstract String qualifiedContextPackage();

  public abstract String qualifiedContextName();

  public abstract String simpleContextName();

  /** The names of the permission's {@code @Listener} methods. */
  public abstract ImmutableSet<String> listeners();

  public abstract PermissionDescriptor permissionDescriptor();

  public abstract ImmutableMap<FunctionDescriptor, FunctionData> functionData();

  public abstract ImmutableMap<FieldDescriptor, FieldData> fieldData();

  static Builder builder() {
    return new AutoValue_TemplateData.Builder();
  }

  @AutoValue.Builder
  abstract static class Builder {
    abstract Builder qualifiedContextPackage(String qualifiedContextPackage);

    abstract Builder qualifiedContextName(String qualifiedContextName);

    abstract Builder simpleContextName(String simpleContextName);

    abstract Builder listeners(ImmutableSet<String> listeners);

    abstract Builder permissionDescriptor(PermissionDescriptor permissionDescriptor);

    abstract Builder functionData(ImmutableMap<FunctionDescriptor, FunctionData> functionData);

    abstract Builder fieldData(ImmutableMap<FieldDescriptor, FieldData> fieldData);

    abstract TemplateData build();
  }

  /** How a {@code @Field} method gives its value: directly or as a future. */
  @AutoValue
  public abstract static class FieldData {
    public abstract CustomTypeUtil.NestingTypes typeTemplateDirective();

    static Builder builder() {
      return new AutoValue_TemplateData_FieldData.Builder();
    }

    @AutoValue.Builder
    abstract static class Builder {
      abstract Builder typeTemplateDirective(CustomTypeUtil.NestingTypes typeTemplateDirective);

      abstract FieldData build();
    }
  }

  /**
   * How a {@code @Function} method gives its result, and whether it takes the call's source
   * position as its last parameter.
   */
  @AutoValue
  public abstract static class FunctionData {
    public abstract CustomTypeUtil.NestingTypes outputTemplateDirective();

    public abstract boolean hasSourcePositionArgument();

    static Builder builder() {
      return new AutoValue_TemplateData_FunctionData.Builder();
    }

    @AutoValue.Builder
    abstract static class Builder {
      abstract Builder outputTemplateDirective(CustomTypeUtil.NestingTypes outputTemplateDirective);

      abstract Builder hasSourcePositionArgument(boolean hasSourcePositionArgument);

      abstract FunctionData build();
    }
  }
}
