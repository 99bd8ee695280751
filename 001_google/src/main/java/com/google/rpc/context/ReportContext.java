/*
 * Immutable message with two UTF-8 string fields, consumer ID (field 1) and credential ID (field
 * 2), plus any unrecognised fields kept from parsing. Every static parseFrom overload hands off to
 * PARSER, which runs the private stream constructor; its loop fills the fields by tag and collects
 * everything else in unknownFields. Builder takes the other path: setters store into the builder's
 * own fields, and buildPartial copies them into a new message. Each string field holds either a
 * String or a ByteString and switches to whichever form was last requested, so repeat reads of one
 * form skip the conversion. Serialized size and hash code are memoized on first call, which relies
 * on field values staying fixed once a message exists.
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
 * Protobuf type {@code google.rpc.context.ReportContext}
 */
public final class ReportContext extends GeneratedMessage implements ReportContextOrBuilder
{
    private static final long serialVersionUID = 0L;

    private ReportContext(GeneratedMessage.Builder<?> builder)
    {
        super(builder);
    }

    /**
     * Both fields start as the empty string, the proto3 default; DEFAULT_INSTANCE and the stream
     * constructor both begin from this state.
     */
    private ReportContext()
    {
        consumerId_ = "";
        credentialId_ = "";
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(GeneratedMessage.UnusedPrivateParameter unused)
    {
        return new ReportContext();
    }

    @Override
    public final UnknownFieldSet getUnknownFields()
    {
        return unknownFields;
    }

    /**
     * Reads one message until end of input or an end-group tag. A tag is (field number << 3) |
     * wire type, and strings use wire type 2, so field 1 arrives as 1<<3|2 = 10 and field 2 as
     * 2<<3|2 = 18. A repeated occurrence of the same field overwrites the earlier value.
     */
    private ReportContext(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        this();
        // A null registry is rejected before any bytes are read.
        if (extensionRegistry == null)
        {
            throw new NullPointerException();
        }

        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

        try
        {
            boolean done = false;
            while (!done)
            {
                // readTag returns 0 at the end of input, which ends the loop through case 0.
                int tag = input.readTag();
                switch (tag)
                {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        // readStringRequireUtf8 throws InvalidProtocolBufferException on malformed
                        // UTF-8, so parsing only ever stores a valid String here.
                        String s = input.readStringRequireUtf8();
                        consumerId_ = s;
                        break;
                    case 18:
                        String s1 = input.readStringRequireUtf8();
                        credentialId_ = s1;
                        break;
                    default:
                        // Any other tag, including either string field sent with an unexpected
                        // wire type, is kept in unknownFields; parseUnknownField returns false on
                        // an end-group tag, which stops the loop.
                        if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
                        {
                            done = true;
                        }
                        break;
                }
            }
        }
        catch (InvalidProtocolBufferException e)
        {
            // The partly filled message travels with the exception, so
            // Builder.mergeFrom(CodedInputStream, ...) can still merge what was read before the
            // failure.
            throw e.setUnfinishedMessage(this);
        }
        catch (java.io.IOException e)
        {
            // Plain I/O failures are wrapped so the constructor only throws
            // InvalidProtocolBufferException, matching what parsePartialFrom declares.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        }
        finally
        {
            // Runs on success and failure alike, so even the unfinished message attached to an
            // exception has its unknown fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor()
    {
        return ReportContextProto.internal_static_google_rpc_context_ReportContext_descriptor;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable()
    {
        // Reflective access such as getField goes through this table;
        // ensureFieldAccessorsInitialized binds the names listed in ReportContextProto to the
        // accessors of this class and Builder on first use.
        return ReportContextProto.internal_static_google_rpc_context_ReportContext_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        ReportContext.class, Builder.class);
    }

    /**
     * <code>string consumer_id = 1;</code>
     */
    @Override
    public String getConsumerId()
    {
        // A ByteString is decoded once and the String written back, so later calls take the first
        // branch.
        java.lang.Object ref = consumerId_;
        if (ref instanceof String)
        {
            return (String) ref;
        }
        else
        {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            consumerId_ = s;
            return s;
        }
    }

    /**
     * <code>string consumer_id = 1;</code>
     */
    @Override
    public ByteString getConsumerIdBytes()
    {
        java.lang.Object ref = consumerId_;
        // The reverse conversion: a String is encoded to UTF-8 once and cached. writeTo and
        // getSerializedSize call this on every pass, so they encode at most once. Alternating
        // calls to the two getters flip the cached form each time.
        if (ref instanceof String)
        {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            consumerId_ = b;
            return b;
        }
        else
        {
            return (ByteString) ref;
        }
    }

    public static final int CONSUMER_ID_FIELD_NUMBER = 1;
    /**
     * Holds a String or a ByteString. Both forms decode to the same value, so two threads racing
     * through the getters at worst repeat a conversion, and volatile makes a swapped reference
     * visible across threads.
     */
    private volatile java.lang.Object consumerId_;

    /**
     * <code>string credential_id = 2;</code>
     */
    @Override
    public String getCredentialId()
    {
        // Same lazy String/ByteString caching as getConsumerId, applied to credential_id.
        java.lang.Object ref = credentialId_;
        if (ref instanceof String)
        {
            return (String) ref;
        }
        else
        {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            credentialId_ = s;
            return s;
        }
    }

    /**
     * <code>string credential_id = 2;</code>
     */
    @Override
    public ByteString getCredentialIdBytes()
    {
        java.lang.Object ref = credentialId_;
        if (ref instanceof String)
        {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            credentialId_ = b;
            return b;
        }
        else
        {
            return (ByteString) ref;
        }
    }

    public static final int CREDENTIAL_ID_FIELD_NUMBER = 2;
    private volatile java.lang.Object credentialId_;


    /**
     * Tri-state cache: -1 not yet checked, 0 false, 1 true. The message has no required fields, so
     * the first check stores 1 and 0 is never written here.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized()
    {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1)
        {
            return true;
        }
        if (isInitialized == 0)
        {
            return false;
        }

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws java.io.IOException
    {
        // Proto3 rule: an empty string is not written, so a default message serializes to its
        // unknown fields alone. Calling the Bytes getter for the test also leaves consumerId_ in
        // encoded form for writeString.
        if (!getConsumerIdBytes().isEmpty())
        {
            writeString(output, 1, consumerId_);
        }
        if (!getCredentialIdBytes().isEmpty())
        {
            writeString(output, 2, credentialId_);
        }
        // Unknown fields from parsing are written after the known fields.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize()
    {
        // memoizedSize is -1 until computed. The sum below must count exactly what writeTo emits,
        // so both methods skip empty strings the same way.
        int size = memoizedSize;
        if (size != -1)
        {
            return size;
        }

        size = 0;
        if (!getConsumerIdBytes().isEmpty())
        {
            // computeStringSize counts the tag, the length prefix and the bytes: a consumer ID of
            // "abc" adds 1 + 1 + 3 = 5.
            size += computeStringSize(1, consumerId_);
        }
        if (!getCredentialIdBytes().isEmpty())
        {
            size += computeStringSize(2, credentialId_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        // Other Message types go to the base class comparison instead of returning false outright.
        if (!(obj instanceof ReportContext))
        {
            return super.equals(obj);
        }
        ReportContext other = (ReportContext) obj;

        // Fields compare by decoded String, so a message holding a ByteString and one holding the
        // equal String still match.
        if (!getConsumerId()
                .equals(other.getConsumerId()))
        {
            return false;
        }
        if (!getCredentialId()
                .equals(other.getCredentialId()))
        {
            return false;
        }
        if (!unknownFields.equals(other.unknownFields))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // 0 means not yet computed; a hash that itself comes out as 0 is simply recomputed on each
        // call.
        if (memoizedHashCode != 0)
        {
            return memoizedHashCode;
        }
        // Mixes in the descriptor, then each field number with its value, then unknown fields,
        // each step with its own multiplier. Every field is mixed in whether empty or not, so
        // equal messages under equals get equal hashes.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + CONSUMER_ID_FIELD_NUMBER;
        hash = (53 * hash) + getConsumerId().hashCode();
        hash = (37 * hash) + CREDENTIAL_ID_FIELD_NUMBER;
        hash = (53 * hash) + getCredentialId().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }


    /**
     * Any RuntimeException from the holder's one-time lookup is rethrown here on every call.
     */
    protected MutableMessage internalMutableDefault()
    {
        return MutableDefaultLoader.get();
    }

    /* Looks up the mutable default once; a lookup failure is rethrown on every use. */
    private static final class MutableDefaultLoader
    {
        private static final Object defaultOrRuntimeException;

        /**
         * The static block runs on first access to MutableDefaultLoader, that is the first
         * internalMutableDefault call, not when ReportContext is loaded.
         */
        static
        {
            Object local;
            try
            {
                local = DynamicMutableMessage.internalMutableDefault(
                        "com.google.rpc.context.proto1api.ReportContext");
            }
            catch (RuntimeException e)
            {
                // Keeping the exception instead of throwing it stops the holder class's
                // initialization from failing, since a failed initializer makes every later use of
                // the class throw NoClassDefFoundError.
                local = e;
            }
            defaultOrRuntimeException = local;
        }

        public static MutableMessage get()
        {
            if (defaultOrRuntimeException instanceof RuntimeException)
            {
                throw (RuntimeException) defaultOrRuntimeException;
            }
            return (MutableMessage) defaultOrRuntimeException;
        }
    }


    /**
     * Buffer, ByteString and byte-array overloads parse through PARSER and report malformed input
     * as InvalidProtocolBufferException.
     */
    public static ReportContext parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data);
    }

    public static ReportContext parseFrom(
            ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ReportContext parseFrom(ByteString data)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data);
    }

    public static ReportContext parseFrom(
            ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ReportContext parseFrom(byte[] data)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data);
    }

    public static ReportContext parseFrom(
            byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ReportContext parseFrom(InputStream input)
            throws java.io.IOException
    {
        // Stream overloads go through parseWithIOException, which lets a read failure from the
        // stream reach the caller as its original IOException.
        return GeneratedMessage.parseWithIOException(PARSER, input);
    }

    public static ReportContext parseFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException
    {
        return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static ReportContext parseDelimitedFrom(InputStream input)
            throws java.io.IOException
    {
        // The delimited form reads a varint length prefix first, so several messages can follow
        // one another on one stream.
        return GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
    }

    public static ReportContext parseDelimitedFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException
    {
        return GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static ReportContext parseFrom(CodedInputStream input)
            throws java.io.IOException
    {
        return GeneratedMessage.parseWithIOException(PARSER, input);
    }

    public static ReportContext parseFrom(
            CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException
    {
        return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public ReportContext.Builder newBuilderForType()
    {
        return newBuilder();
    }

    public static ReportContext.Builder newBuilder()
    {
        // toBuilder on the default instance yields a plain empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static ReportContext.Builder newBuilder(ReportContext prototype)
    {
        // Copies the prototype's non-empty fields and its unknown fields into a fresh builder.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public ReportContext.Builder toBuilder()
    {
        // The default instance skips mergeFrom because an empty builder already matches it.
        return this == DEFAULT_INSTANCE
               ? new ReportContext.Builder() : new ReportContext.Builder().mergeFrom(this);
    }

    @Override
    protected ReportContext.Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent)
    {
        // A builder made with a parent reports its changes to that parent through onChanged.
        ReportContext.Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code google.rpc.context.ReportContext}
     */
    public static final class Builder extends GeneratedMessage.Builder<ReportContext.Builder>
            implements ReportContextOrBuilder {

        public static final Descriptors.Descriptor getDescriptor()
        {
            return ReportContextProto.internal_static_google_rpc_context_ReportContext_descriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable()
        {
            return ReportContextProto.internal_static_google_rpc_context_ReportContext_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ReportContext.class, ReportContext.Builder.class);
        }

        private Builder()
        {
            maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessage.BuilderParent parent)
        {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization()
        {
            if (ReportContext.alwaysUseFieldBuilders)
            {
            }
        }

        @Override
        public ReportContext.Builder clear()
        {
            // super.clear() also drops unknown fields; the two strings return to the empty
            // default.
            super.clear();
            consumerId_ = "";
            credentialId_ = "";
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType()
        {
            return ReportContextProto.internal_static_google_rpc_context_ReportContext_descriptor;
        }

        @Override
        public ReportContext getDefaultInstanceForType()
        {
            return ReportContext.getDefaultInstance();
        }

        @Override
        public ReportContext build()
        {
            // isInitialized always returns true for this message, so the check never throws.
            ReportContext result = buildPartial();
            if (!result.isInitialized())
            {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public ReportContext buildPartial()
        {
            // The new message shares the builder's field references; Strings and ByteStrings are
            // immutable, so later builder changes do not reach it.
            ReportContext result = new ReportContext(this);
            result.consumerId_ = consumerId_;
            result.credentialId_ = credentialId_;
            onBuilt();
            return result;
        }

        @Override
        public ReportContext.Builder mergeFrom(Message other)
        {
            // A ReportContext gets the field-wise merge below; any other Message goes through the
            // base class's reflective merge.
            if (other instanceof ReportContext)
            {
                return mergeFrom((ReportContext) other);
            }
            else
            {
                super.mergeFrom(other);
                return this;
            }
        }

        public ReportContext.Builder mergeFrom(ReportContext other)
        {
            // Merging the default instance changes nothing, so it returns without calling
            // onChanged.
            if (other == ReportContext.getDefaultInstance())
            {
                return this;
            }
            // Proto3 merge rule: only non-empty strings in other overwrite. A builder consumer ID
            // of "a" merged with "" stays "a"; merged with "b" it becomes "b". The raw field is
            // copied in whichever form other holds.
            if (!other.getConsumerId().isEmpty())
            {
                consumerId_ = other.consumerId_;
                onChanged();
            }
            if (!other.getCredentialId().isEmpty())
            {
                credentialId_ = other.credentialId_;
                onChanged();
            }
            // Unknown fields are merged rather than replaced, and onChanged fires even when no
            // string changed.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized()
        {
            // No required fields, so a builder is always ready to build.
            return true;
        }

        @Override
        public ReportContext.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException
        {
            // Parses into a temporary message and merges it in the finally block, so after a parse
            // error the fields read before the failure are merged before the exception propagates.
            ReportContext parsedMessage = null;
            try
            {
                parsedMessage = ReportContext.PARSER.parsePartialFrom(input, extensionRegistry);
            }
            catch (InvalidProtocolBufferException e)
            {
                parsedMessage = (ReportContext) e.getUnfinishedMessage();
                // unwrapIOException returns the original IOException when one was wrapped,
                // otherwise the protocol exception itself.
                throw e.unwrapIOException();
            }
            finally
            {
                if (parsedMessage != null)
                {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Same String-or-ByteString holder as the message's field, starting at the empty default.
         */
        private java.lang.Object consumerId_ = "";

        /**
         * <code>string consumer_id = 1;</code>
         */
        @Override
        public String getConsumerId()
        {
            // Same caching as the message getter with the test inverted: a ByteString from
            // setConsumerIdBytes or a merge is decoded once and replaced by the String.
            if (!(consumerId_ instanceof String))
            {
                ByteString bs = (ByteString) consumerId_;
                String s = bs.toStringUtf8();
                consumerId_ = s;
                return s;
            }
            else
            {
                return (String) consumerId_;
            }
        }

        /**
         * <code>string consumer_id = 1;</code>
         */
        @Override
        public ByteString getConsumerIdBytes()
        {
            java.lang.Object ref = consumerId_;
            if (ref instanceof String)
            {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                consumerId_ = b;
                return b;
            }
            else
            {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string consumer_id = 1;</code>
         */
        public Builder setConsumerId(
                String value)
        {
            // null is refused; clearConsumerId resets the field. An empty string is accepted and
            // means the field is not serialized.
            if (value == null)
            {
                throw new NullPointerException();
            }

            consumerId_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string consumer_id = 1;</code>
         */
        public Builder clearConsumerId()
        {
            // The default instance's value is the empty string set by its constructor.
            consumerId_ = getDefaultInstance().getConsumerId();
            onChanged();
            return this;
        }

        /**
         * <code>string consumer_id = 1;</code>
         */
        public Builder setConsumerIdBytes(
                ByteString value)
        {
            if (value == null)
            {
                throw new NullPointerException();
            }
            // Bytes that are not valid UTF-8 are refused here, so the later toStringUtf8 decode in
            // getConsumerId never meets malformed input.
            checkByteStringIsUtf8(value);

            consumerId_ = value;
            onChanged();
            return this;
        }

        /**
         * Holds credential_id in either form; every accessor below follows the consumer ID
         * pattern.
         */
        private java.lang.Object credentialId_ = "";

        /**
         * <code>string credential_id = 2;</code>
         */
        @Override
        public String getCredentialId()
        {
            if (!(credentialId_ instanceof String))
            {
                ByteString bs = (ByteString) credentialId_;
                String s = bs.toStringUtf8();
                credentialId_ = s;
                return s;
            }
            else
            {
                return (String) credentialId_;
            }
        }

        /**
         * <code>string credential_id = 2;</code>
         */
        @Override
        public ByteString getCredentialIdBytes()
        {
            java.lang.Object ref = credentialId_;
            if (ref instanceof String)
            {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                credentialId_ = b;
                return b;
            }
            else
            {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string credential_id = 2;</code>
         */
        public Builder setCredentialId(
                String value)
        {
            if (value == null)
            {
                throw new NullPointerException();
            }

            credentialId_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string credential_id = 2;</code>
         */
        public Builder clearCredentialId()
        {
            credentialId_ = getDefaultInstance().getCredentialId();
            onChanged();
            return this;
        }

        /**
         * <code>string credential_id = 2;</code>
         */
        public Builder setCredentialIdBytes(
                ByteString value)
        {
            if (value == null)
            {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            credentialId_ = value;
            onChanged();
            return this;
        }

        @Override
        public final ReportContext.Builder setUnknownFields(
                final UnknownFieldSet unknownFields)
        {
            // Delegates to the base; the final override makes the return type this Builder.
            return super.setUnknownFields(unknownFields);
        }

    }

    /**
     * Shared empty message; newBuilder, toBuilder and the early return in mergeFrom test it by
     * identity.
     */
    private static final ReportContext DEFAULT_INSTANCE;

    static
    {
        DEFAULT_INSTANCE = new ReportContext();
    }

    public static ReportContext getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every parse path ends in parsePartialFrom, which builds the message through the stream
     * constructor without a Builder.
     */
    private static final Parser<ReportContext>
            PARSER = new AbstractParser<ReportContext>()
    {
        @Override
        public ReportContext parsePartialFrom(CodedInputStream input,
                                              ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            return new ReportContext(input, extensionRegistry);
        }
    };

    public static Parser<ReportContext> parser()
    {
        return PARSER;
    }

    @Override
    public Parser<ReportContext> getParserForType()
    {
        return PARSER;
    }

    @Override
    public ReportContext getDefaultInstanceForType()
    {
        return DEFAULT_INSTANCE;
    }
}
