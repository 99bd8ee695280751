/*
 * Value type tying one standard method to the fields and functions offered under it. It converts
 * to and from the descriptor proto by handing each element to FieldDescriptor or
 * FunctionDescriptor. The method is written to the proto as its id and read back through
 * StandardMethods.fromName.
 */
package com.google.firebase.rules.lang.type;

import static com.google.common.collect.ImmutableSet.toImmutableSet;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.DescriptorsProto;

/** The fields and functions that a service offers to rules of one method. */
@AutoValue
public abstract class PermissionDescriptor {
  public abstract Method.StandardMethods permissionType();

  public abstract ImmutableSet<FieldDescriptor> fields();

  public abstract ImmutableSet<FunctionDescriptor> functions();

  public static Builder builder() {
    return new AutoValue_PermissionDescriptor.Builder();
  }

  static PermissionDescriptor fromProto(DescriptorsProto.PermissionDescriptor proto) {
    // get() throws when fromName finds no standard method for the proto's method. Proto entries
    // that convert to equal descriptors collapse into one element of the fields or functions set.
    return builder()
        .permissionType(Method.StandardMethods.fromName(proto.getMethod()).get())
        .fields(
            proto.getFieldsList().stream().map(FieldDescriptor::fromProto).collect(toImmutableSet()))
        .functions(
            proto.getFunctionsList().stream()
                .map(FunctionDescriptor::fromProto)
                .collect(toImmutableSet()))
        .build();
  }

  DescriptorsProto.PermissionDescriptor toProto() {
    DescriptorsProto.PermissionDescriptor.Builder proto =
        DescriptorsProto.PermissionDescriptor.newBuilder().setMethod(permissionType().id());
    // Repeated proto entries follow the sets' iteration order, which for ImmutableSet is insertion
    // order.
    fields().forEach(field -> proto.addFields(field.toProto()));
    functions().forEach(function -> proto.addFunctions(function.toProto()));
    return proto.build();
  }

  /** Builds a {@link PermissionDescriptor}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder permissionType(Method.StandardMethods permissionType);

    public abstract Builder fields(ImmutableSet<FieldDescriptor> fields);

    public abstract Builder functions(ImmutableSet<FunctionDescriptor> functions);

    public abstract PermissionDescriptor build();
  }
}
