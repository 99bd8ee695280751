/*
 * Loads service descriptors from UTF-8 protobuf text-format resources and writes them back out in
 * the same format. readDescriptors turns each service name into a resource file name through
 * serviceFileName and looks the file up next to a reference class. It then parses the file through
 * readSingleDescriptor into a proto builder and converts the result to a ServiceDescriptor.
 * writeDescriptor goes the other way: it converts a descriptor to its proto and prints it into a
 * FileObject. Because both directions use the same charset and text format, a file written here
 * can be read back by readDescriptors.
 */
package com.google.firebase.rules.lang.type;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.io.Resources;
import com.google.firebase.rules.lang.DescriptorsProto;
import com.google.protobuf.TextFormat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import javax.tools.FileObject;

/** Utility class to read / write service descriptor files. */
public class ServiceDescriptorFileHelper {
  public static final String SERVICE_DESCRIPTORS_PKG =
      "com.google.firebase.rules.partners.services";

  /**
   * The reference class must sit in SERVICE_DESCRIPTORS_PKG or checkArgument throws
   * IllegalArgumentException. Resources are resolved relative to that class's package, so a
   * service named "a.b" is read from a_b.textproto there. An empty list yields an empty set, and
   * equal descriptors collapse into one entry.
   */
  public static ImmutableSet<ServiceDescriptor> readDescriptors(
      Class<?> referenceClass, ImmutableList<String> services) throws IOException {
    Preconditions.checkArgument(
        referenceClass.getPackage().getName().equals(SERVICE_DESCRIPTORS_PKG));

    ImmutableSet.Builder<ServiceDescriptor> descriptorBuilder = ImmutableSet.builder();
    for (String service : services) {
      // Each service's streams are closed by try-with-resources before the next service is read. A
      // missing resource makes getResource throw, and a parse error ends the loop without
      // returning a set.
      try (InputStream inputStream =
              Resources.getResource(referenceClass, serviceFileName(service)).openStream();
          InputStreamReader inputReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
          BufferedReader bufferedReader = new BufferedReader(inputReader)) {
        descriptorBuilder.add(readSingleDescriptor(bufferedReader));
      }
    }

    return descriptorBuilder.build();
  }

  @VisibleForTesting
  static ServiceDescriptor readSingleDescriptor(BufferedReader bufferedReader) throws IOException {
    DescriptorsProto.ServiceDescriptor.Builder newServiceBuilder =
        DescriptorsProto.ServiceDescriptor.newBuilder();
    TextFormat.getParser().merge(bufferedReader, newServiceBuilder);

    return ServiceDescriptor.fromProto(newServiceBuilder.build());
  }

  public static void writeDescriptor(FileObject fileObject, ServiceDescriptor service)
      throws IOException {
    try (OutputStream outputStream = fileObject.openOutputStream();
        OutputStreamWriter outputWriter = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
        BufferedWriter bufferedWriter = new BufferedWriter(outputWriter)) {
      writeSingleDescriptor(bufferedWriter, service);
    }
  }

  @VisibleForTesting
  static void writeSingleDescriptor(BufferedWriter bufferedWriter, ServiceDescriptor service)
      throws IOException {
    TextFormat.printer().print(service.toProto(), bufferedWriter);
  }

  /**
   * Every dot becomes an underscore, so "foo.bar" gives "foo_bar.textproto".
   */
  public static String serviceFileName(String serviceName) {
    return serviceName.replace('.', '_') + ".textproto";
  }
}
