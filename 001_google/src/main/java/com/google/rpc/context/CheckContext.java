/*
 * Holds an immutable message of two strings, service_config_id (field 1) and service_rollout_id
 * (field 2), with a mutable Builder to assemble it and a shared PARSER to read it from wire bytes.
 * Parsing goes through the stream constructor, which reads tags until the input ends and keeps any
 * field it does not recognize in unknownFields. writeTo and getSerializedSize emit only the
 * non-empty strings, followed by those unknown fields. Each string is stored as either a String or
 * a UTF-8 ByteString, and it switches to whichever form a getter last asked for. Descriptors and
 * reflection tables come from CheckContextProto, so that class's static setup runs the first time
 * getDescriptor or a reflective accessor is used.
 */
package com.google.rpc.context;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMutableMessage;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MutableMessage;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code google.rpc.context.CheckContext}
 */
public final class CheckContext extends GeneratedMessage
        implements
        CheckContextOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use CheckContext.newBuilder() to construct.
    private CheckContext(GeneratedMessage.Builder<?> builder) {
        // Field values are not set here; buildPartial assigns both strings after this constructor
        // returns.
        super(builder);
    }

    private CheckContext() {
        // Both fields start as the empty string, the proto3 default, so a tag missing from parsed
        // input leaves its field as "".
        serviceConfigId_ = "";
        serviceRolloutId_ = "";
    }

    @Override
    protected Object newInstance(UnusedPrivateParameter unused) {
        return new CheckContext();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    /**
     * Reads one message from the stream. A tag of 0 means end of input. Tags 10 and 18 are fields
     * 1 and 2 as length-delimited values: (1 << 3) | 2 = 10 and (2 << 3) | 2 = 18. Every other tag
     * goes to unknownFields. A repeated tag overwrites the earlier value, so the last occurrence
     * wins.
     */
    private CheckContext(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any bytes are read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        {
                            // readStringRequireUtf8 throws InvalidProtocolBufferException on
                            // invalid UTF-8, and the catch below then attaches the partly read
                            // message.
                            String s = input.readStringRequireUtf8();

                            serviceConfigId_ = s;
                            break;
                        }
                    case 18:
                        {
                            String s = input.readStringRequireUtf8();

                            serviceRolloutId_ = s;
                            break;
                        }
                    default:
                        {
                            // parseUnknownField returns false on an end-group tag, which ends this
                            // message just as tag 0 does. Otherwise it stores the field, so the
                            // field survives a round trip through writeTo.
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partially filled message is attached, so Builder.mergeFrom can still merge
            // whatever was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are wrapped, so every failure leaving this constructor is an
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even an unfinished message gets a built
            // unknown-field set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        // Reading this static field triggers CheckContextProto's static initializer, which builds
        // the descriptor on first use.
        return CheckContextProto.internal_static_google_rpc_context_CheckContext_descriptor;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds reflective accessors to this class and Builder on first use. The property names
        // listed in CheckContextProto must match the getter and setter names here.
        return CheckContextProto.internal_static_google_rpc_context_CheckContext_fieldAccessorTable
                .ensureFieldAccessorsInitialized(CheckContext.class, CheckContext.Builder.class);
    }

    public static final int SERVICE_CONFIG_ID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a UTF-8 ByteString for the same text. It is volatile so that the
     * form a getter swaps in becomes visible to other threads.
     */
    private volatile Object serviceConfigId_;
    /**
     * <code>string service_config_id = 1;</code>
     *
     * @return The serviceConfigId.
     */
    @Override
    public String getServiceConfigId() {
        // If bytes are stored, they are decoded once and the String replaces them, so later calls
        // return without decoding.
        Object ref = serviceConfigId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            serviceConfigId_ = s;
            return s;
        }
    }
    /**
     * <code>string service_config_id = 1;</code>
     *
     * @return The bytes for serviceConfigId.
     */
    @Override
    public ByteString getServiceConfigIdBytes() {
        Object ref = serviceConfigId_;
        if (ref instanceof String) {
            // Encodes the text and keeps the bytes in place of the String, so a later
            // getServiceConfigId call decodes again; only one form is held at a time.
            ByteString b = ByteString.copyFromUtf8((String) ref);
            serviceConfigId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int SERVICE_ROLLOUT_ID_FIELD_NUMBER = 2;
    /**
     * Uses the same String-or-ByteString storage and swapping as serviceConfigId_.
     */
    private volatile Object serviceRolloutId_;
    /**
     * <code>string service_rollout_id = 2;</code>
     *
     * @return The serviceRolloutId.
     */
    @Override
    public String getServiceRolloutId() {
        // Decodes stored bytes once and caches the String in their place.
        Object ref = serviceRolloutId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            serviceRolloutId_ = s;
            return s;
        }
    }
    /**
     * <code>string service_rollout_id = 2;</code>
     *
     * @return The bytes for serviceRolloutId.
     */
    @Override
    public ByteString getServiceRolloutIdBytes() {
        Object ref = serviceRolloutId_;
        if (ref instanceof String) {
            // Caches the encoded bytes in place of the String.
            ByteString b = ByteString.copyFromUtf8((String) ref);
            serviceRolloutId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Starts at -1, meaning not yet computed; isInitialized stores 1 on its first call and returns
     * true.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Emptiness is tested on the byte form, which also leaves the field holding a ByteString
        // for writeString to use. Empty strings are not written at all.
        if (!getServiceConfigIdBytes().isEmpty()) {
            GeneratedMessage.writeString(output, 1, serviceConfigId_);
        }
        if (!getServiceRolloutIdBytes().isEmpty()) {
            GeneratedMessage.writeString(output, 2, serviceRolloutId_);
        }
        // Unknown fields kept by the parser are written after the known fields, so they are not
        // lost on re-serialization.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // The message cannot change after it is built, so the first computed size is cached and
        // reused by later calls.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Each non-empty string costs a tag, a length and its bytes. For example, "ab" in field 1
        // costs 1 + 1 + 2 = 4 bytes.
        if (!getServiceConfigIdBytes().isEmpty()) {
            size += GeneratedMessage.computeStringSize(1, serviceConfigId_);
        }
        if (!getServiceRolloutIdBytes().isEmpty()) {
            size += GeneratedMessage.computeStringSize(2, serviceRolloutId_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(Object obj) {
        // An identical reference matches at once. A non-CheckContext argument falls back to the
        // superclass comparison.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CheckContext)) {
            return super.equals(obj);
        }
        CheckContext other = (CheckContext) obj;

        // Compares the decoded text, not the stored form, so an instance holding a String and one
        // holding a ByteString with the same content are equal.
        if (!getServiceConfigId().equals(other.getServiceConfigId())) {
            return false;
        }
        if (!getServiceRolloutId().equals(other.getServiceRolloutId())) {
            return false;
        }
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A cached nonzero hash is returned as is. Otherwise the hash is computed once and stored
        // in memoizedHashCode.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes the descriptor, each field number and each decoded value using distinct prime
        // multipliers. It draws on the same values that equals compares, so equal messages get
        // equal hashes.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + SERVICE_CONFIG_ID_FIELD_NUMBER;
        hash = (53 * hash) + getServiceConfigId().hashCode();
        hash = (37 * hash) + SERVICE_ROLLOUT_ID_FIELD_NUMBER;
        hash = (53 * hash) + getServiceRolloutId().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Returns a mutable counterpart, looked up by name through DynamicMutableMessage when the
     * holder class below is first used.
     */
    protected MutableMessage internalMutableDefault() {
        return MutableDefaultLoader.get();
    }

    /**
     * The lookup runs only when get is first called. A RuntimeException it raises is stored and
     * rethrown on every call instead of failing class initialization.
     */
    private static final class MutableDefaultLoader {
        // Holds either the mutable default or the exception raised while loading it.
        private static final Object defaultOrRuntimeException;

        static {
            Object local;
            try {
                local = DynamicMutableMessage.internalMutableDefault(
                        "com.google.rpc.context.proto1api.CheckContext");
            } catch (RuntimeException e) {
                local = e;
            }
            defaultOrRuntimeException = local;
        }

        public static MutableMessage get() {
            if (defaultOrRuntimeException instanceof RuntimeException) {
                throw (RuntimeException) defaultOrRuntimeException;
            } else {
                return (MutableMessage) defaultOrRuntimeException;
            }
        }
    }

    /**
     * Each parseFrom overload delegates to PARSER. The byte-based ones report malformed input as
     * InvalidProtocolBufferException.
     */
    public static CheckContext parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CheckContext parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CheckContext parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CheckContext parseFrom(
            ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CheckContext parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CheckContext parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CheckContext parseFrom(InputStream input) throws IOException {
        // Stream-based parsing goes through parseWithIOException, so errors from the underlying
        // stream surface as IOException.
        return GeneratedMessage.parseWithIOException(PARSER, input);
    }

    public static CheckContext parseFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static CheckContext parseDelimitedFrom(InputStream input) throws IOException {
        // Expects a varint length prefix before the message, so several messages can follow one
        // another in a single stream.
        return GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
    }

    public static CheckContext parseDelimitedFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static CheckContext parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessage.parseWithIOException(PARSER, input);
    }

    public static CheckContext parseFrom(
            CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // toBuilder skips merging for DEFAULT_INSTANCE, so this yields a plain empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(CheckContext prototype) {
        // Copies the non-empty fields and the unknown fields of prototype, following the rules of
        // Builder.mergeFrom.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // Merging the default instance would copy nothing, so that case builds a fresh Builder
        // directly.
        return this == DEFAULT_INSTANCE
                ? new Builder()
                : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(BuilderParent parent) {
        // Builds a Builder tied to a parent builder, for use when this message is being edited
        // inside another builder.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code google.rpc.context.CheckContext}
     */
    public static final class Builder extends GeneratedMessage.Builder<Builder>
            implements
            CheckContextOrBuilder {
        public static final Descriptors.Descriptor getDescriptor() {
            // Reads the same descriptor as the message class, so the message and its builder
            // always describe the same type.
            return CheckContextProto.internal_static_google_rpc_context_CheckContext_descriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return CheckContextProto.internal_static_google_rpc_context_CheckContext_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            CheckContext.class, Builder.class);
        }

        // Construct using com.google.rpc.context.CheckContext.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (GeneratedMessage.alwaysUseFieldBuilders) {}
        }

        @Override
        public Builder clear() {
            // Resets the inherited builder state first, then puts both strings back to empty.
            super.clear();
            serviceConfigId_ = "";
            serviceRolloutId_ = "";
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return CheckContextProto.internal_static_google_rpc_context_CheckContext_descriptor;
        }

        @Override
        public CheckContext getDefaultInstanceForType() {
            return CheckContext.getDefaultInstance();
        }

        @Override
        public CheckContext build() {
            // The message's isInitialized always returns true, so build returns the same result as
            // buildPartial.
            CheckContext result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public CheckContext buildPartial() {
            // The builder's stored objects, String or ByteString, are handed over as they are.
            // Later setters replace the builder's references, so the built message is not
            // affected.
            CheckContext result = new CheckContext(this);
            result.serviceConfigId_ = serviceConfigId_;
            result.serviceRolloutId_ = serviceRolloutId_;
            onBuilt();
            return result;
        }

        @Override
        public Builder mergeFrom(Message other) {
            // Another CheckContext takes the typed path below. Any other message is merged by the
            // superclass.
            if (other instanceof CheckContext) {
                return mergeFrom((CheckContext) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(CheckContext other) {
            // The default instance has nothing to contribute, so merging it changes nothing.
            if (other == CheckContext.getDefaultInstance()) {
                return this;
            }
            // Only non-empty strings overwrite, so an empty value in other never clears a field
            // that is set here. For example, if the builder holds "a", an incoming "" keeps "a"
            // while an incoming "b" replaces it.
            if (!other.getServiceConfigId().isEmpty()) {
                // The raw stored object is copied, so it keeps whichever String or ByteString form
                // other holds.
                serviceConfigId_ = other.serviceConfigId_;
                onChanged();
            }
            if (!other.getServiceRolloutId().isEmpty()) {
                serviceRolloutId_ = other.serviceRolloutId_;
                onChanged();
            }
            // Unknown fields are combined with the builder's own rather than replacing them.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Parses a whole message first and then merges it. If parsing fails, the finally block
            // still merges the partial message from the exception before the error leaves, so
            // fields read before the failure are kept.
            CheckContext parsedMessage = null;
            try {
                parsedMessage =
                        (CheckContext)
                                PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (CheckContext) e.getUnfinishedMessage();
                // unwrapIOException rethrows the original IOException when the parse error wrapped
                // one; otherwise it rethrows the parse error itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Builder copy of field 1, with the same String-or-ByteString storage as the message. It
         * is not volatile and starts empty, matching the message default.
         */
        private Object serviceConfigId_ = "";
        /**
         * <code>string service_config_id = 1;</code>
         *
         * @return The serviceConfigId.
         */
        @Override
        public String getServiceConfigId() {
            // Decodes stored bytes once and caches the String in their place.
            Object ref = serviceConfigId_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                serviceConfigId_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string service_config_id = 1;</code>
         *
         * @return The bytes for serviceConfigId.
         */
        @Override
        public ByteString getServiceConfigIdBytes() {
            Object ref = serviceConfigId_;
            if (ref instanceof String) {
                // Caches the encoded bytes in place of the String.
                ByteString b = ByteString.copyFromUtf8((String) ref);
                serviceConfigId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string service_config_id = 1;</code>
         *
         * @param value The serviceConfigId to set.
         * @return This builder for chaining.
         */
        public Builder setServiceConfigId(String value) {
            // Null is rejected; clearServiceConfigId resets the field to its empty default
            // instead.
            if (value == null) {
                throw new NullPointerException();
            }

            serviceConfigId_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string service_config_id = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearServiceConfigId() {

            // Takes the value from the default instance, which is the empty string.
            serviceConfigId_ = getDefaultInstance().getServiceConfigId();
            onChanged();
            return this;
        }
        /**
         * <code>string service_config_id = 1;</code>
         *
         * @param value The bytes for serviceConfigId to set.
         * @return This builder for chaining.
         */
        public Builder setServiceConfigIdBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Bytes that are not valid UTF-8 are rejected here, so the field never holds bytes
            // that getServiceConfigId cannot decode as text.
            checkByteStringIsUtf8(value);

            serviceConfigId_ = value;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 2, with the same storage and rules as serviceConfigId_.
         */
        private Object serviceRolloutId_ = "";
        /**
         * <code>string service_rollout_id = 2;</code>
         *
         * @return The serviceRolloutId.
         */
        @Override
        public String getServiceRolloutId() {
            // Decodes stored bytes once and caches the String in their place.
            Object ref = serviceRolloutId_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                serviceRolloutId_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string service_rollout_id = 2;</code>
         *
         * @return The bytes for serviceRolloutId.
         */
        @Override
        public ByteString getServiceRolloutIdBytes() {
            Object ref = serviceRolloutId_;
            if (ref instanceof String) {
                // Caches the encoded bytes in place of the String.
                ByteString b = ByteString.copyFromUtf8((String) ref);
                serviceRolloutId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string service_rollout_id = 2;</code>
         *
         * @param value The serviceRolloutId to set.
         * @return This builder for chaining.
         */
        public Builder setServiceRolloutId(String value) {
            // Null is rejected; clearServiceRolloutId resets the field to empty.
            if (value == null) {
                throw new NullPointerException();
            }

            serviceRolloutId_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string service_rollout_id = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearServiceRolloutId() {

            // Restores the default instance's value, the empty string.
            serviceRolloutId_ = getDefaultInstance().getServiceRolloutId();
            onChanged();
            return this;
        }
        /**
         * <code>string service_rollout_id = 2;</code>
         *
         * @param value The bytes for serviceRolloutId to set.
         * @return This builder for chaining.
         */
        public Builder setServiceRolloutIdBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Bytes that are not valid UTF-8 are rejected before they are stored.
            checkByteStringIsUtf8(value);

            serviceRolloutId_ = value;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }
    }

    /**
     * Shared empty instance. newBuilder, toBuilder and Builder.mergeFrom compare against it by
     * identity to skip needless work.
     */
    private static final CheckContext DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new CheckContext();
    }

    public static CheckContext getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * All static parse methods route through this parser. parsePartialFrom builds the message with
     * the stream constructor, and AbstractParser supplies the buffer, array and stream entry
     * points.
     */
    private static final Parser<CheckContext> PARSER =
            new AbstractParser<CheckContext>() {
                @Override
                public CheckContext parsePartialFrom(
                        CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new CheckContext(input, extensionRegistry);
                }
            };

    /**
     * Exposes the shared parser so callers can parse without naming a specific parseFrom overload.
     */
    public static Parser<CheckContext> parser() {
        return PARSER;
    }

    @Override
    public Parser<CheckContext> getParserForType() {
        return PARSER;
    }

    @Override
    public CheckContext getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
