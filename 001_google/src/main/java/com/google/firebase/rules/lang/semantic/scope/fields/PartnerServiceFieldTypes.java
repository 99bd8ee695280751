/*
 * Answers which field descriptors a named partner service exposes, either all of them or only
 * those for the standard methods a caller may use. Every lookup goes through the Services registry
 * and returns an empty set when the service name is unknown, so callers need no null check.
 * atPermission turns a Permission into a set of methods and passes it to forPermissionsList, which
 * asks the service descriptor for the matching fields.
 */
package com.google.firebase.rules.lang.semantic.scope.fields;

import com.google.async.threadsafety.annotations.ThreadSafe;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Streams;
import com.google.firebase.rules.lang.type.FieldDescriptor;
import com.google.firebase.rules.lang.type.Method;
import com.google.firebase.rules.lang.type.ServiceDescriptor;
import com.google.firebase.rules.partners.services.Services;
import com.google.firebase.rules.runtime.v1.Permission;

/**
 * Field types backed by Partner Services. This object is thread-safe (and immutable).
 */
@ThreadSafe
@AutoValue
public abstract class PartnerServiceFieldTypes {

  protected abstract Services services();

  public static PartnerServiceFieldTypes create(Services services) {
    return new AutoValue_PartnerServiceFieldTypes(services);
  }

  public ImmutableSet<FieldDescriptor> forService(String serviceName) {
    return services()
        .forService(serviceName)
        .map(ServiceDescriptor::allFieldDescriptors)
        .orElse(ImmutableSet.of());
  }

  public ImmutableSet<FieldDescriptor> atPermission(String serviceName, Permission permission) {
    return forPermissionsList(
        serviceName,
        permission.getIdsList().stream()
            .flatMap(id -> Streams.stream(Method.StandardMethods.fromName(id.getName())))
            .collect(ImmutableSet.toImmutableSet()));
  }

  public ImmutableSet<FieldDescriptor> forPermissionsList(
      String serviceName, ImmutableSet<Method.StandardMethods> requestedMethods) {
    return services()
        .forService(serviceName)
        .map(serviceDescriptor -> serviceDescriptor.fieldDescriptorsFor(requestedMethods))
        .orElse(ImmutableSet.of());
  }
}
