package com.google.firebase.rules.lang.semantic.scope.functions;

import static com.google.common.collect.ImmutableSet.toImmutableSet;
import static com.google.common.collect.ImmutableSetMultimap.toImmutableSetMultimap;

import com.google.async.threadsafety.annotations.ThreadSafe;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.Streams;
import com.google.firebase.rules.lang.type.Method.StandardMethods;
import com.google.firebase.rules.partners.services.Services;
import com.google.firebase.rules.runtime.v1.Permission;

import java.util.function.Function;

/**
 * A dictionary of function descriptors for a list of partner services. Method and permission
 * definitions of the services are taken into account to generate descriptors.
 *
 * <p><strong>Note:</strong> Thread-safe through immutability.
 */
@ThreadSafe
@AutoValue
public abstract class PartnerServiceFunctionTypes {
  /**
   * The partner definitions to use for determining the function descriptors for all permission
   * groups.
   */
  protected abstract Services services();

  /**
   * Descriptors are built on each forService or atPermission call, not cached here.
   */
  public static PartnerServiceFunctionTypes create(Services services) {
    return new AutoValue_PartnerServiceFunctionTypes(services);
  }

  /**
   * Constructs a function descriptor provider based on all methods of the service.
   *
   * @param serviceName Name of the service with the permissions to base functions on.
   */
  public FunctionDescriptorProvider forService(String serviceName) {
    // An unknown service gives an empty multimap, so every name lookup returns an empty set rather
    // than failing.
    return services()
        .forService(serviceName)
        .map(
            serviceDescriptor ->
                serviceDescriptor.allFunctionDescriptors().stream()
                    .collect(
                        toImmutableSetMultimap(
                            descriptor -> descriptor.name(), Function.identity())))
        .orElse(ImmutableSetMultimap.of())
        ::get;
  }

  /**
   * Constructs a function descriptor provider based on the methods in a particular permission.
   *
   * @param serviceName Name of the service with the permissions to base functions on.
   * @param permission The permission group which controls which methods are present in the function
   *     descriptor.
   */
  public FunctionDescriptorProvider atPermission(String serviceName, Permission permission) {
    // Permission ids with no matching StandardMethods value are dropped rather than reported.
    return forPermissionsList(
        serviceName,
        permission.getIdsList().stream()
            .flatMap(id -> Streams.stream(StandardMethods.fromName(id.getName())))
            .collect(toImmutableSet()));
  }

  /**
   * Constructs a function descriptor provider based on a set of methods.
   *
   * @param serviceName Name of the service with the permissions to base functions on.
   * @param requestedMethods The method group which controls which methods are present in the
   *     function descriptor.
   */
  public FunctionDescriptorProvider forPermissionsList(
      String serviceName, ImmutableSet<StandardMethods> requestedMethods) {
    // Descriptors are grouped by name, so overloads sharing a name come back together as one set.
    return services()
        .forService(serviceName)
        .map(
            serviceDescriptor ->
                serviceDescriptor.functionDescriptorsFor(requestedMethods).stream()
                    .collect(
                        toImmutableSetMultimap(descriptor -> descriptor.name(), descriptor -> descriptor)))
        .orElse(ImmutableSetMultimap.of())
        ::get;
  }
}
