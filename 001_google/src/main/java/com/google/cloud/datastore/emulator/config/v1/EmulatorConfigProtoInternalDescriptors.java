package com.google.cloud.datastore.emulator.config.v1;

import com.google.protobuf.Descriptors;

public final class EmulatorConfigProtoInternalDescriptors {
  public static Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n8cloud/datastore/emulator/config/v1/emulator_config.proto\u0012#google.datastore.emulator.config.v1\u001a\u001cgoogle/api/annotations.proto\"\u00a3\u0001\n\u0006Config\u0012B\n\njob_policy\u0018\u0001 \u0001(\u000b2..google.datastore.emulator.config.v1.JobPolicy\u0012U\n\u0014id_allocation_policy\u0018\u0002 \u0001(\u000b27.google.datastore.emulator.config.v1.IdAllocationPolicy\"\u0096\u0001\n\tJobPolicy\u0012[\n\u0016probability_job_policy\u0018\u0001 \u0001(\u000b29.google.datastore.emulator.config.v1.ProbabilityJobPolicyH\0\u0012\"\n\u0018force_strong_consistency\u0018\u0002 \u0001(\bH\0B\b\n\u0006policy\"M\n\u0014ProbabilityJobPolicy\u0012\u0013\n\u000brandom_seed\u0018\u0001 \u0001(\u0003\u0012 \n\u0018unapplied_job_percentage\u0018\u0002 \u0001(\u0002\"\u00a5\u0001\n\u0012IdAllocationPolicy\u0012N\n\u0006policy\u0018\u0001 \u0001(\u000e2>.google.datastore.emulator.config.v1.IdAllocationPolicy.Policy\"?\n\u0006Policy\u0012\u0016\n\u0012POLICY_UNSPECIFIED\u0010\0\u0012\u000e\n\nSEQUENTIAL\u0010\u0001\u0012\r\n\tSCATTERED\u0010\u0002\"R\n\u0013UpdateConfigRequest\u0012;\n\u0006config\u0018\u0001 \u0001(\u000b2+.google.datastore.emulator.config.v1.Config\"\u0012\n\u0010GetConfigRequest2\u00aa\u0002\n\u000eEmulatorConfig\u0012\u0091\u0001\n\fUpdateConfig\u00128.google.datastore.emulator.config.v1.UpdateConfigRequest\u001a+.google.datastore.emulator.config.v1.Config\"\u001a\u0082\u00d3\u00e4\u0093\u0002\u00142\n/v1/config:\u0006config\u0012\u0083\u0001\n\tGetConfig\u00125.google.datastore.emulator.config.v1.GetConfigRequest\u001a+.google.datastore.emulator.config.v1.Config\"\u0012\u0082\u00d3\u00e4\u0093\u0002\f\u0012\n/v1/configBr\n-com.google.cloud.datastore.emulator.config.v1B\u0013EmulatorConfigProtoP\u0001\u00aa\u0002)Google.Cloud.Datastore.Emulator.Config.V1b\u0006proto3"
    };
    descriptor = Descriptors.FileDescriptor
        .internalBuildGeneratedFileFrom(
            descriptorData,
            EmulatorConfigProtoInternalDescriptors.class,
            new String[] {
              "com.google.api.AnnotationsProtoInternalDescriptors"
            },
            new String[] {
              "google/api/annotations.proto"
            });
  }
}
