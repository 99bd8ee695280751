/*
 * Exposes the protobuf file descriptor for the emulator config messages. A static initializer
 * fetches the descriptor of each of six message types by index and builds a field accessor table
 * for each from a list of field names. Indexes 0 to 5 must follow the order of message types in
 * the file descriptor, and each name array must match that message's fields. It then registers the
 * http annotation extension and updates the file descriptor with it, so options using that
 * extension can be read. EmulatorConfig.getServiceDescriptor reads this descriptor to find the
 * service by name.
 */
package com.google.cloud.datastore.emulator.config.v1;

import com.google.api.AnnotationsProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;

public final class EmulatorConfigProto {
  private EmulatorConfigProto() {}

  /**
   * Does nothing: no extensions are registered here.
   */
  public static void registerAllExtensions(ExtensionRegistryLite registry) {
  }

  /**
   * The cast selects the Lite overload, so this overload does nothing either.
   */
  public static void registerAllExtensions(ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  /**
   * Static fields initialize in textual order. This field comes before the static block, so
   * getDescriptor() inside the block already returns the built descriptor.
   */
  private static final Descriptors.FileDescriptor descriptor =
      EmulatorConfigProtoInternalDescriptors.descriptor;
  static final Descriptors.Descriptor
    internal_static_google_datastore_emulator_config_v1_Config_descriptor;
  static final 
    GeneratedMessage.FieldAccessorTable
      internal_static_google_datastore_emulator_config_v1_Config_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_google_datastore_emulator_config_v1_JobPolicy_descriptor;
  static final 
    GeneratedMessage.FieldAccessorTable
      internal_static_google_datastore_emulator_config_v1_JobPolicy_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_google_datastore_emulator_config_v1_ProbabilityJobPolicy_descriptor;
  static final 
    GeneratedMessage.FieldAccessorTable
      internal_static_google_datastore_emulator_config_v1_ProbabilityJobPolicy_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_google_datastore_emulator_config_v1_IdAllocationPolicy_descriptor;
  static final 
    GeneratedMessage.FieldAccessorTable
      internal_static_google_datastore_emulator_config_v1_IdAllocationPolicy_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_google_datastore_emulator_config_v1_UpdateConfigRequest_descriptor;
  static final 
    GeneratedMessage.FieldAccessorTable
      internal_static_google_datastore_emulator_config_v1_UpdateConfigRequest_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_google_datastore_emulator_config_v1_GetConfigRequest_descriptor;
  static final 
    GeneratedMessage.FieldAccessorTable
      internal_static_google_datastore_emulator_config_v1_GetConfigRequest_fieldAccessorTable;

  static {
    // Index 0 must be Config's position among the file's message types. The index lookups below
    // rely on the same ordering for the other five messages.
    internal_static_google_datastore_emulator_config_v1_Config_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The accessor table maps each listed name to that message's field accessors; Config lists two
    // names.
    internal_static_google_datastore_emulator_config_v1_Config_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_google_datastore_emulator_config_v1_Config_descriptor,
        new String[]{ "JobPolicy", "IdAllocationPolicy", });
    internal_static_google_datastore_emulator_config_v1_JobPolicy_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // JobPolicy lists three names for its accessors, including Policy.
    internal_static_google_datastore_emulator_config_v1_JobPolicy_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_google_datastore_emulator_config_v1_JobPolicy_descriptor,
        new String[]{ "ProbabilityJobPolicy", "ForceStrongConsistency", "Policy", });
    internal_static_google_datastore_emulator_config_v1_ProbabilityJobPolicy_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_google_datastore_emulator_config_v1_ProbabilityJobPolicy_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_google_datastore_emulator_config_v1_ProbabilityJobPolicy_descriptor,
        new String[]{ "RandomSeed", "UnappliedJobPercentage", });
    internal_static_google_datastore_emulator_config_v1_IdAllocationPolicy_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_google_datastore_emulator_config_v1_IdAllocationPolicy_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_google_datastore_emulator_config_v1_IdAllocationPolicy_descriptor,
        new String[]{ "Policy", });
    internal_static_google_datastore_emulator_config_v1_UpdateConfigRequest_descriptor =
      getDescriptor().getMessageTypes().get(4);
    internal_static_google_datastore_emulator_config_v1_UpdateConfigRequest_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_google_datastore_emulator_config_v1_UpdateConfigRequest_descriptor,
        new String[]{ "Config", });
    internal_static_google_datastore_emulator_config_v1_GetConfigRequest_descriptor =
      getDescriptor().getMessageTypes().get(5);
    // GetConfigRequest has no fields, so its accessor table gets an empty name array.
    internal_static_google_datastore_emulator_config_v1_GetConfigRequest_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_google_datastore_emulator_config_v1_GetConfigRequest_descriptor,
        new String[]{ });
    // The registry knows the http extension, so internalUpdateFileDescriptor can read that
    // extension in the descriptor's options as a known field rather than leaving it as unknown
    // data.
    ExtensionRegistry registry = ExtensionRegistry.newInstance();
    registry.add(AnnotationsProto.http);
    Descriptors.FileDescriptor
        .internalUpdateFileDescriptor(descriptor, registry);
    // Forces AnnotationsProto to load its own descriptor after the update.
    AnnotationsProto.getDescriptor();
  }
}
