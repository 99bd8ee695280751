package com.google.firestore.v1;

import com.google.protobuf.Descriptors;

public final class CommonProtoInternalDescriptors {
    public static Descriptors.FileDescriptor descriptor;

    static {
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n google/firestore/v1/common.proto\u0012\u0013google.firestore.v1\u001a\u001fgoogle/protobuf/timestamp.proto\"#\n\fDocumentMask\u0012\u0013\n\u000bfield_paths\u0018\u0001 \u0003(\t\"e\n\fPrecondition\u0012\u0010\n\u0006exists\u0018\u0001 \u0001(\bH\u0000\u00121\n\u000bupdate_time\u0018\u0002 \u0001(\u000b2\u001a.google.protobuf.TimestampH\u0000B\u0010\n\u000econdition_type\"©\u0002\n\u0012TransactionOptions\u0012E\n\tread_only\u0018\u0002 \u0001(\u000b20.google.firestore.v1.TransactionOptions.ReadOnlyH\u0000\u0012G\n\nread_write\u0018\u0003 \u0001(\u000b21.google.firestore.v1.TransactionOptions.ReadWriteH\u0000\u001a&\n\tReadWrite\u0012\u0019\n\u0011retry_transaction\u0018\u0001 \u0001(\f\u001aS\n\bReadOnly\u0012/\n\tread_time\u0018\u0002 \u0001(\u000b2\u001a.google.protobuf.TimestampH\u0000B\u0016\n\u0014consistency_selectorB\u0006\n\u0004modeB\u0086\u0001\n\u0017com.google.firestore.v1B\u000bCommonProtoP\u0001\u00a2\u0002\u0004GCFS\u00aa\u0002\u0019Google.Cloud.Firestore.V1Ê\u0002\u0019Google\\Cloud\\Firestore\\V1ê\u0002\u001cGoogle::Cloud::Firestore::V1b\u0006proto3"}, CommonProtoInternalDescriptors.class, new String[]{"com.google.protobuf.TimestampProtoInternalDescriptors"}, new String[]{"google/protobuf/timestamp.proto"});
    }
}
