package com.google.firebase.rules.partners.services;

import static com.google.common.collect.ImmutableMap.toImmutableMap;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.rules.lang.type.ServiceDescriptor;
import com.google.firebase.rules.lang.type.ServiceDescriptorFileHelper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Optional;
import java.util.function.Function;

/** The services that rules can be written for, read from the descriptor files of this package. */
public final class Services {
  /** The services whose descriptor files ship with the compiler. */
  private static final ImmutableList<String> SHIPPED = ImmutableList.of("cloud.firestore");

  private final ImmutableMap<String, ServiceDescriptor> descriptors;

  private Services(ImmutableMap<String, ServiceDescriptor> descriptors) {
    this.descriptors = descriptors;
  }

  /** Reads the shipped descriptor files; a missing or malformed file throws. */
  public static Services create() {
    try {
      return new Services(
          ServiceDescriptorFileHelper.readDescriptors(Services.class, SHIPPED).stream()
              .collect(toImmutableMap(ServiceDescriptor::service, Function.identity())));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The descriptor of the named service, such as {@code cloud.firestore}. */
  public Optional<ServiceDescriptor> forService(String serviceName) {
    return Optional.ofNullable(descriptors.get(serviceName));
  }
}
