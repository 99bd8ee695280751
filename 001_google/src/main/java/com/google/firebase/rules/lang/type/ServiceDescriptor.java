package com.google.firebase.rules.lang.type;

import static com.google.common.collect.ImmutableSet.toImmutableSet;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.DescriptorsProto;

import java.util.function.Function;
import java.util.stream.Stream;

/** What a service, such as {@code cloud.firestore}, offers to the rules written for it. */
@AutoValue
public abstract class ServiceDescriptor {
  public abstract String service();

  public abstract ImmutableSet<PermissionDescriptor> permissions();

  public static Builder builder() {
    return new AutoValue_ServiceDescriptor.Builder();
  }

  public static ServiceDescriptor fromProto(DescriptorsProto.ServiceDescriptor proto) {
    return builder()
        .service(proto.getName())
        .permissions(
            proto.getPermissionsList().stream()
                .map(PermissionDescriptor::fromProto)
                .collect(toImmutableSet()))
        .build();
  }

  public DescriptorsProto.ServiceDescriptor toProto() {
    DescriptorsProto.ServiceDescriptor.Builder proto =
        DescriptorsProto.ServiceDescriptor.newBuilder().setName(service());
    permissions().forEach(permission -> proto.addPermissions(permission.toProto()));
    return proto.build();
  }

  public ImmutableSet<FieldDescriptor> allFieldDescriptors() {
    return collect(permissions().stream(), permission -> permission.fields().stream());
  }

  /**
   * The fields of the permissions that cover one of the methods; a permission for {@code read}
   * covers {@code get} and {@code list}. An empty method set gives no fields.
   */
  public ImmutableSet<FieldDescriptor> fieldDescriptorsFor(
      ImmutableSet<Method.StandardMethods> methods) {
    return collect(covering(methods), permission -> permission.fields().stream());
  }

  public ImmutableSet<FunctionDescriptor> allFunctionDescriptors() {
    return collect(permissions().stream(), permission -> permission.functions().stream());
  }

  /** The functions of the permissions that cover one of the methods, as for fields. */
  public ImmutableSet<FunctionDescriptor> functionDescriptorsFor(
      ImmutableSet<Method.StandardMethods> methods) {
    return collect(covering(methods), permission -> permission.functions().stream());
  }

  private Stream<PermissionDescriptor> covering(ImmutableSet<Method.StandardMethods> methods) {
    return permissions().stream()
        .filter(
            permission ->
                methods.stream().anyMatch(m -> m.appliesTo(permission.permissionType().id())));
  }

  private static <T> ImmutableSet<T> collect(
      Stream<PermissionDescriptor> permissions, Function<PermissionDescriptor, Stream<T>> items) {
    return permissions.flatMap(items).collect(toImmutableSet());
  }

  /** Builds a {@link ServiceDescriptor}. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder service(String service);

    public abstract Builder permissions(ImmutableSet<PermissionDescriptor> permissions);

    public abstract ServiceDescriptor build();
  }
}
