package com.google.apphosting.client.adminjobsv3;

import com.google.protobuf.Descriptors;

public final class ExportMetadataProtoInternalDescriptors {
    public static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {
                "\n" + "5" + "apphosting/client/admin_jobs_v3/export_metadata.proto", "\u0012" + "\u001f" + "apphosting.client.admin_jobs_v3", "\u001a" + "5" + "apphosting/client/admin_jobs_v3/entity_set_spec.proto", "\"" + "n" + "\n" + "\u0015" + "OverallExportMetadata", "\u0012" + "U" + "\n" + "\u000f" + "export_pointers", "\u0018" + "\u0001 " + "\u0003" + "(" + "\u000b" + "2" + "<", ".apphosting.client.admin_jobs_v3.SingleExportMetadataPointer", "\"", "\u00AD", "\u0001" + "\n" + "\u001b" + "SingleExportMetadataPointer", "\u0012" + "G" + "\n" + "\u000f" + "entity_set_spec", "\u0018" + "\u0001 " + "\u0001" + "(" + "\u000b" + "2" + "..", "apphosting.client.admin_jobs_v3.EntitySetSpec", "\u0012" + "\u001c" + "\n" + "\u0014" + "export_metadata_file", "\u0018" + "\u0002 " + "\u0001" + "(" + "\t" + "\u0012" + "\u0014" + "\n" + "\f" + "num_entities", "\u0018" + "\u0003 " + "\u0001" + "(" + "\u0003" + "\u0012" + "\u0011" + "\n" + "\t" + "num_bytes", "\u0018" + "\u0004 " + "\u0001" + "(" + "\u0003" + "B" + "E" + "\n" + "(" + "com.google.apphosting.client.adminjobsv3", "\u0010" + "\u0002" + "(" + "\u0002" + "B" + "\u0013" + "ExportMetadataProtoP", "\u0001"
        };
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, ExportMetadataProtoInternalDescriptors.class, new String[]{"com.google.apphosting.client.adminjobsv3.EntitySetSpecProtoInternalDescriptors"}, new String[]{"apphosting/client/admin_jobs_v3/entity_set_spec.proto"});
    }
}
