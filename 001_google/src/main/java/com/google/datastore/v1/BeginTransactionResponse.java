/*
 * Holds the reply to a begin-transaction call, an opaque transaction handle as raw bytes plus an
 * optional checksum message, and converts it to and from protobuf wire format. Every parse runs
 * through PARSER, which calls the stream constructor. Writing goes through writeTo, whose byte
 * count getSerializedSize must reproduce and then caches. The nested Builder collects field values
 * and keeps the checksum either as a plain message or as a nested field builder; buildPartial
 * copies whichever holds it into a new message. newBuilder starts from the shared
 * DEFAULT_INSTANCE, which has empty bytes and no checksum.
 */
package com.google.datastore.v1;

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
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code google.datastore.v1.BeginTransactionResponse}
 */
public final class BeginTransactionResponse extends GeneratedMessage
    implements BeginTransactionResponseOrBuilder {
  private static final long serialVersionUID = 0L;
  // Use BeginTransactionResponse.newBuilder() to construct.
  private BeginTransactionResponse(GeneratedMessage.Builder<?> builder) {
    super(builder);
  }

  private BeginTransactionResponse() {
    // Starts the handle as the empty byte string so getTransaction never returns null, which
    // writeTo, getSerializedSize and equals rely on.
    transaction_ = ByteString.EMPTY;
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(UnusedPrivateParameter unused) {
    return new BeginTransactionResponse();
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  private BeginTransactionResponse(
      CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Runs the no-arg constructor first so that fields missing from the stream keep their
    // defaults.
    this();
    // A null registry is rejected before any bytes are read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at end of input; every other tag packs the field number and wire type
        // as (field << 3) | type.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Field 1, length-delimited: (1 << 3) | 2 = 10. If the field appears again, the later
          // bytes replace the earlier ones.
          case 10:
            {
              transaction_ = input.readBytes();
              break;
            }
          // Field 2, length-delimited: (2 << 3) | 2 = 18. A second occurrence is merged into the
          // checksum already read rather than replacing it, as protobuf requires for embedded
          // messages.
          case 18:
            {
              Checksum.Builder subBuilder = null;
              if (checksum_ != null) {
                subBuilder = checksum_.toBuilder();
              }
              checksum_ = input.readMessage(Checksum.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(checksum_);
                checksum_ = subBuilder.buildPartial();
              }

              break;
            }
          default:
            {
              // Unrecognised fields are kept in unknownFields so writeTo emits them again; a false
              // return ends the loop.
              if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message so that callers such as Builder.mergeFrom can still use
      // what was read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      // Runs on failure too, so an unfinished message still carries the unknown fields read so
      // far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return DatastoreProto.internal_static_google_datastore_v1_BeginTransactionResponse_descriptor;
  }

  @Override
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return DatastoreProto
        .internal_static_google_datastore_v1_BeginTransactionResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            BeginTransactionResponse.class, BeginTransactionResponse.Builder.class);
  }

  public static final int TRANSACTION_FIELD_NUMBER = 1;
  /**
   * Never null; an empty value is not written to the wire.
   */
  private ByteString transaction_;

  @Override
  public ByteString getTransaction() {
    return transaction_;
  }

  public static final int CHECKSUM_FIELD_NUMBER = 2;
  /**
   * Null means unset, which is exactly what hasChecksum tests.
   */
  private Checksum checksum_;

  @Override
  public boolean hasChecksum() {
    return checksum_ != null;
  }

  @Override
  public Checksum getChecksum() {
    // Returns the shared default instead of null when unset, so only hasChecksum can tell "unset"
    // apart from "set to an empty checksum".
    return checksum_ == null ? Checksum.getDefaultInstance() : checksum_;
  }

  @Override
  public ChecksumOrBuilder getChecksumOrBuilder() {
    return getChecksum();
  }

  /**
   * Tri-state cache: -1 means not yet computed and 1 means initialized.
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

    // This type runs no checks, so the first call records true and every later call returns it
    // from the cache.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // An empty handle is skipped, so an empty handle and an absent one serialize to the same
    // bytes.
    if (!transaction_.isEmpty()) {
      output.writeBytes(1, transaction_);
    }
    if (checksum_ != null) {
      output.writeMessage(2, getChecksum());
    }
    // Unknown fields go last, after the known fields in ascending field-number order.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed; after the first call the stored value is returned directly.
    int size = memoizedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    // Mirrors writeTo branch for branch; the two must agree, because callers size buffers and
    // length prefixes from this value.
    if (!transaction_.isEmpty()) {
      size += CodedOutputStream.computeBytesSize(1, transaction_);
    }
    if (checksum_ != null) {
      size += CodedOutputStream.computeMessageSize(2, getChecksum());
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof BeginTransactionResponse)) {
      // Messages of other types fall back to the superclass comparison.
      return super.equals(obj);
    }
    BeginTransactionResponse other = (BeginTransactionResponse) obj;

    if (!getTransaction().equals(other.getTransaction())) {
      return false;
    }
    // Presence is compared before contents, so an unset checksum and one set to the default
    // instance are not equal.
    if (hasChecksum() != other.hasChecksum()) {
      return false;
    }
    if (hasChecksum()) {
      if (!getChecksum().equals(other.getChecksum())) {
        return false;
      }
    }
    if (!unknownFields.equals(other.unknownFields)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // 0 doubles as "not yet computed", so a hash that happens to be 0 is recomputed on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes in the descriptor, then each present field's number and value hash using distinct
    // primes, then the unknown fields. With no checksum, both checksum terms are skipped, which
    // matches how equals treats presence.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TRANSACTION_FIELD_NUMBER;
    hash = (53 * hash) + getTransaction().hashCode();
    if (hasChecksum()) {
      hash = (37 * hash) + CHECKSUM_FIELD_NUMBER;
      hash = (53 * hash) + getChecksum().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  protected MutableMessage internalMutableDefault() {
    return MutableDefaultLoader.get();
  }

  /**
   * Holder class: its static block runs only on the first get(). A RuntimeException from the
   * lookup is stored and rethrown on every call instead of failing class initialization.
   */
  private static final class MutableDefaultLoader {
    private static final Object defaultOrRuntimeException;
    static {
      Object local;
      try {
        local =
            DynamicMutableMessage.internalMutableDefault(
                "com.google.datastore.v1.proto1api.BeginTransactionResponse");
      } catch (RuntimeException e) {
        local = e;
      }
      defaultOrRuntimeException = local;
    }

    public static MutableMessage get() {
      if (defaultOrRuntimeException instanceof RuntimeException) {
        throw (RuntimeException) defaultOrRuntimeException;
      }
      return (MutableMessage) defaultOrRuntimeException;
    }
  }

  /**
   * The byte-based overloads all delegate to PARSER and report malformed input as
   * InvalidProtocolBufferException.
   */
  public static BeginTransactionResponse parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static BeginTransactionResponse parseFrom(
      ByteBuffer data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static BeginTransactionResponse parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static BeginTransactionResponse parseFrom(
      ByteString data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static BeginTransactionResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static BeginTransactionResponse parseFrom(
      byte[] data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static BeginTransactionResponse parseFrom(InputStream input) throws IOException {
    // The stream overloads go through parseWithIOException, so real I/O failures surface as
    // IOException rather than as a protocol error.
    return GeneratedMessage.parseWithIOException(PARSER, input);
  }

  public static BeginTransactionResponse parseFrom(
      InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix and then only that many bytes, so several messages can follow one
   * another in one stream.
   */
  public static BeginTransactionResponse parseDelimitedFrom(InputStream input) throws IOException {
    return GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
  }

  public static BeginTransactionResponse parseDelimitedFrom(
      InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }

  public static BeginTransactionResponse parseFrom(
      CodedInputStream input) throws IOException {
    return GeneratedMessage.parseWithIOException(PARSER, input);
  }

  public static BeginTransactionResponse parseFrom(
      CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() {
    return newBuilder();
  }

  public static Builder newBuilder() {
    // Builders start empty because the default instance has no fields set.
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static Builder newBuilder(BeginTransactionResponse prototype) {
    // Merges rather than copies, so only the fields set in prototype carry over.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  @Override
  public Builder toBuilder() {
    // The default instance needs no merge, since a fresh Builder already matches it.
    return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code google.datastore.v1.BeginTransactionResponse}
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder>
      implements
      BeginTransactionResponseOrBuilder {
    public static final Descriptors.Descriptor getDescriptor() {
      return DatastoreProto
          .internal_static_google_datastore_v1_BeginTransactionResponse_descriptor;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return DatastoreProto
          .internal_static_google_datastore_v1_BeginTransactionResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              BeginTransactionResponse.class, BeginTransactionResponse.Builder.class);
    }

    // Construct using com.google.datastore.v1.BeginTransactionResponse.newBuilder()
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
      super.clear();
      // Dropping checksumBuilder_ also detaches any Checksum.Builder handed out by
      // getChecksumBuilder, so later edits to it no longer reach this builder.
      transaction_ = ByteString.EMPTY;

      if (checksumBuilder_ == null) {
        checksum_ = null;
      } else {
        checksum_ = null;
        checksumBuilder_ = null;
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return DatastoreProto
          .internal_static_google_datastore_v1_BeginTransactionResponse_descriptor;
    }

    @Override
    public BeginTransactionResponse getDefaultInstanceForType() {
      return BeginTransactionResponse.getDefaultInstance();
    }

    @Override
    public BeginTransactionResponse build() {
      // build adds an initialization check to buildPartial; for this type the check always passes.
      BeginTransactionResponse result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public BeginTransactionResponse buildPartial() {
      // The new message takes the builder's current field objects. The checksum comes from the
      // plain field or the nested builder, whichever holds it.
      BeginTransactionResponse result = new BeginTransactionResponse(this);
      result.transaction_ = transaction_;
      if (checksumBuilder_ == null) {
        result.checksum_ = checksum_;
      } else {
        result.checksum_ = checksumBuilder_.build();
      }
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      // Same-type messages take the field-by-field merge below; any other message goes to the
      // superclass merge.
      if (other instanceof BeginTransactionResponse) {
        return mergeFrom((BeginTransactionResponse) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(BeginTransactionResponse other) {
      // Merging the default instance changes nothing, so it returns before onChanged.
      if (other == BeginTransactionResponse.getDefaultInstance()) {
        return this;
      }
      // The handle is replaced, not combined, while the checksum is merged into any existing one.
      if (other.getTransaction() != ByteString.EMPTY) {
        setTransaction(other.getTransaction());
      }
      if (other.hasChecksum()) {
        mergeChecksum(other.getChecksum());
      }
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws IOException {
      BeginTransactionResponse parsedMessage = null;
      try {
        // parsePartialFrom skips the initialization check; any such check is left to build.
        parsedMessage =
            (BeginTransactionResponse) PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // The partly read message is still merged by the finally block before the error, unwrapped
        // to its IOException cause where there is one, is rethrown.
        parsedMessage = (BeginTransactionResponse) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    private ByteString transaction_ = ByteString.EMPTY;

    @Override
    public ByteString getTransaction() {
      return transaction_;
    }

    public Builder setTransaction(ByteString value) {
      // Null is refused; clearTransaction is the way to reset the field.
      if (value == null) {
        throw new NullPointerException();
      }

      transaction_ = value;
      onChanged();
      return this;
    }

    public Builder clearTransaction() {

      // Resets to the default instance's value, the empty byte string.
      transaction_ = getDefaultInstance().getTransaction();
      onChanged();
      return this;
    }

    private Checksum checksum_;
    /**
     * Only one of checksum_ and checksumBuilder_ holds the value at a time. Once the field builder
     * exists, checksum_ stays null and every read and write goes through the builder.
     */
    private SingleFieldBuilder<
            Checksum, Checksum.Builder, ChecksumOrBuilder>
        checksumBuilder_;

    @Override
    public boolean hasChecksum() {
      // In builder mode this is true even if the nested builder is empty, so calling
      // getChecksumBuilder alone marks the field present.
      return checksumBuilder_ != null || checksum_ != null;
    }

    @Override
    public Checksum getChecksum() {
      if (checksumBuilder_ == null) {
        return checksum_ == null ? Checksum.getDefaultInstance() : checksum_;
      } else {
        return checksumBuilder_.getMessage();
      }
    }

    public Builder setChecksum(Checksum value) {
      if (checksumBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        checksum_ = value;
        onChanged();
      } else {
        checksumBuilder_.setMessage(value);
      }

      return this;
    }

    public Builder setChecksum(Checksum.Builder builderForValue) {
      if (checksumBuilder_ == null) {
        // builderForValue is built right away, so later edits to it do not reach this field.
        checksum_ = builderForValue.build();
        onChanged();
      } else {
        checksumBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }

    public Builder mergeChecksum(Checksum value) {
      if (checksumBuilder_ == null) {
        // Fields set in value overwrite those of the current checksum, and fields value leaves
        // unset keep their current values. With no current checksum, value is taken as it is.
        if (checksum_ != null) {
          checksum_ = Checksum.newBuilder(checksum_).mergeFrom(value).buildPartial();
        } else {
          checksum_ = value;
        }
        onChanged();
      } else {
        checksumBuilder_.mergeFrom(value);
      }

      return this;
    }

    public Builder clearChecksum() {
      // In builder mode the nested builder is dropped rather than cleared, so a Checksum.Builder
      // obtained earlier stops affecting this builder.
      if (checksumBuilder_ == null) {
        checksum_ = null;
        onChanged();
      } else {
        checksum_ = null;
        checksumBuilder_ = null;
      }

      return this;
    }

    public Checksum.Builder getChecksumBuilder() {

      // Switches to builder mode and returns a live nested builder. Its later edits show up in
      // buildPartial results without any further call here.
      onChanged();
      return getChecksumFieldBuilder().getBuilder();
    }

    @Override
    public ChecksumOrBuilder getChecksumOrBuilder() {
      // In builder mode this is a live view that changes with later edits to the nested builder.
      if (checksumBuilder_ != null) {
        return checksumBuilder_.getMessageOrBuilder();
      } else {
        return checksum_ == null ? Checksum.getDefaultInstance() : checksum_;
      }
    }

    // Lazily switches from the plain message field to a nested field builder.
    private SingleFieldBuilder<Checksum, Checksum.Builder, ChecksumOrBuilder>
        getChecksumFieldBuilder() {
      if (checksumBuilder_ == null) {
        // Seeds the nested builder with the current checksum, or the default if unset, and nulls
        // the plain field to keep the one-holder rule.
        checksumBuilder_ =
            new SingleFieldBuilder<>(
                getChecksum(), getParentForChildren(), isClean());
        checksum_ = null;
      }
      return checksumBuilder_;
    }

    @Override
    public final Builder setUnknownFields(final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }
  }

  private static final BeginTransactionResponse DEFAULT_INSTANCE;

  static {
    // Built with the no-arg constructor, so it has an empty handle and no checksum.
    DEFAULT_INSTANCE = new BeginTransactionResponse();
  }

  public static BeginTransactionResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<BeginTransactionResponse> PARSER =
      new AbstractParser<BeginTransactionResponse>() {
        @Override
        public BeginTransactionResponse parsePartialFrom(
            CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          // Every parse ends in the stream constructor, and its result is returned without an
          // initialization check.
          return new BeginTransactionResponse(input, extensionRegistry);
        }
      };

  public static Parser<BeginTransactionResponse> parser() {
    return PARSER;
  }

  @Override
  public Parser<BeginTransactionResponse> getParserForType() {
    return PARSER;
  }

  @Override
  public BeginTransactionResponse getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }
}
