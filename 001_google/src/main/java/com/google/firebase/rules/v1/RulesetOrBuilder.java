/*
 * Read access to a ruleset's name, as text or bytes, and to three sub-messages. Each sub-message
 * is offered through a presence check, a value getter and a view that may be a builder.
 */
package com.google.firebase.rules.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Timestamp;
import com.google.protobuf.TimestampOrBuilder;

public interface RulesetOrBuilder extends MessageOrBuilder {
    String getName();

    ByteString getNameBytes();

    boolean hasSource();

    Source getSource();

    SourceOrBuilder getSourceOrBuilder();

    boolean hasCreateTime();

    Timestamp getCreateTime();

    TimestampOrBuilder getCreateTimeOrBuilder();

    boolean hasMetadata();

    Ruleset.Metadata getMetadata();

    Ruleset.MetadataOrBuilder getMetadataOrBuilder();
}
