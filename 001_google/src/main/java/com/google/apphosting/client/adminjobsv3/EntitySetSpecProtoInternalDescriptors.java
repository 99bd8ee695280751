package com.google.apphosting.client.adminjobsv3;

import com.google.protobuf.Descriptors;

public final class EntitySetSpecProtoInternalDescriptors {
    public static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {
                "\n" + "5" + "apphosting/client/admin_jobs_v3/entity_set_spec.proto", "\u0012" + "\u001f" + "apphosting.client.admin_jobs_v3", "\"" + "\u0085" + "\u0003", "\n" + "\r" + "EntitySetSpec", "\u0012" + "J" + "\n" + "\t" + "kind_type", "\u0018" + "\u0001 " + "\u0001" + "(" + "\u000e" + "2" + "7", ".apphosting.client.admin_jobs_v3.EntitySetSpec.KindType", "\u0012" + "\f" + "\n" + "\u0004" + "kind", "\u0018" + "\u0002 " + "\u0001" + "(" + "\t" + "\u0012" + "T" + "\n" + "\u000e" + "namespace_type", "\u0018" + "\u0003 " + "\u0001" + "(" + "\u000e" + "2" + "<", ".apphosting.client.admin_jobs_v3.EntitySetSpec.NamespaceType", "\u0012" + "\u0011" + "\n" + "\t" + "namespace", "\u0018" + "\u0004 " + "\u0001" + "(" + "\t" + "\"" + "B" + "\n" + "\b" + "KindType", "\u0012" + "\u0019" + "\n" + "\u0015" + "KIND_TYPE_UNSPECIFIED", "\u0010" + "\u0000" + "\u0012" + "\f" + "\n" + "\b" + "ONE_KIND", "\u0010" + "\u0001" + "\u0012" + "\r" + "\n" + "\t" + "ALL_KINDS", "\u0010" + "\u0002" + "\"" + "m" + "\n" + "\r" + "NamespaceType", "\u0012" + "\u001e" + "\n" + "\u001a" + "NAMESPACE_TYPE_UNSPECIFIED", "\u0010" + "\u0000" + "\u0012" + "\u0015" + "\n" + "\u0011" + "DEFAULT_NAMESPACE", "\u0010" + "\u0001" + "\u0012" + "\u0011" + "\n" + "\r" + "ONE_NAMESPACE", "\u0010" + "\u0002" + "\u0012" + "\u0012" + "\n" + "\u000e" + "ALL_NAMESPACES", "\u0010" + "\u0003" + "B" + "D" + "\n" + "(" + "com.google.apphosting.client.adminjobsv3", "\u0010" + "\u0002" + "(" + "\u0002" + "B" + "\u0012" + "EntitySetSpecProtoP", "\u0001"
        };
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, EntitySetSpecProtoInternalDescriptors.class, new String[0], new String[0]);
    }
}
