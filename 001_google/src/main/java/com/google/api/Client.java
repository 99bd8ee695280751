/*
 * Defines an immutable protocol buffer message with two optional nested message fields,
 * `publication` (field 1) and `gapic` (field 2), plus a `Builder` for creating and changing
 * copies. Bytes are decoded by the private parsing constructor, which `PARSER` calls and which
 * every static `parseFrom` overload reaches. Fields the constructor does not recognize are kept in
 * `unknownFields` and written back out by `writeTo`. A field counts as present when its reference
 * is non-null, so `writeTo`, `getSerializedSize`, `equals` and `hashCode` all test presence before
 * touching a field. The `Builder` holds each field either as a plain message or, once a nested
 * builder is requested, inside a `SingleFieldBuilder`, and `buildPartial` copies whichever form is
 * active into a new `Client`.
 */
package com.google.api;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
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
 * <pre>
 * A generator for a client library definition
 * </pre>
 *
 * Protobuf type {@code google.api.Client}
 */
public  final class Client extends
    GeneratedMessage implements
    ClientOrBuilder {
private static final long serialVersionUID = 0L;
  // Use Client.newBuilder() to construct.
  private Client(GeneratedMessage.Builder<?> builder) {
    // The superclass takes only the builder's shared state; `buildPartial` assigns the two field
    // values afterwards.
    super(builder);
  }
  private Client() {
  }

  @Override
protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new Client();
  }

  @Override
public final UnknownFieldSet
  getUnknownFields() {
    return unknownFields;
  }
  /**
   * Reads tags until the end of input, or until `parseUnknownField` reports an end-group tag,
   * storing fields 1 and 2 and keeping every other field as unknown.
   */
  private Client(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected here, before any byte is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Unrecognized fields are collected so that they survive a parse and re-serialize round trip.
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // `readTag` returns 0 at the end of input, which ends the loop through case 0.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // A false result means an end-group tag was read, so this message ends here.
            if (!parseUnknownField(input, unknownFields,
                                   extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          // Tag 10 is `(1 << 3) | 2`: field number 1 with the length-delimited wire type.
          case 10: {
            // If field 1 appears more than once, the earlier value is turned into a builder and
            // the newly read value is merged into it. Later occurrences therefore merge into
            // earlier ones instead of replacing them.
            Publication.Builder subBuilder = null;
            if (publication_ != null) {
              subBuilder = publication_.toBuilder();
            }
            publication_ = input.readMessage(
                Publication.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(publication_);
              publication_ = subBuilder.buildPartial();
            }

            break;
          }
          // Tag 18 is `(2 << 3) | 2`: field number 2 with the length-delimited wire type. Repeats
          // are merged in the same way as for field 1.
          case 18: {
            Gapic.Builder subBuilder = null;
            if (gapic_ != null) {
              subBuilder = gapic_.toBuilder();
            }
            gapic_ = input.readMessage(
                Gapic.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(gapic_);
              gapic_ = subBuilder.buildPartial();
            }

            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message is attached to the exception, so callers can recover what was
      // read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Any other I/O failure is wrapped, so the constructor only ever throws
      // `InvalidProtocolBufferException`.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // This runs on failure as well, so a partial message still has its unknown fields set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return ClientProto.internal_static_google_api_Client_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return ClientProto.internal_static_google_api_Client_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            Client.class, Builder.class);
  }

  public static final int PUBLICATION_FIELD_NUMBER = 1;
  private Publication publication_;
  /**
   * <pre>
   * The document about which this client should be generated.
   * </pre>
   *
   * <code>optional .google.api.Publication publication = 1;</code>
   */
  @Override
public boolean hasPublication() {
    // Presence is tracked only by the reference being non-null. There is no separate has-bit.
    return publication_ != null;
  }
  /**
   * <pre>
   * The document about which this client should be generated.
   * </pre>
   *
   * <code>optional .google.api.Publication publication = 1;</code>
   */
  @Override
public Publication getPublication() {
    // An absent field reads as the type's default instance, so this getter never returns null.
    return publication_ == null ? Publication.getDefaultInstance() : publication_;
  }
  /**
   * <pre>
   * The document about which this client should be generated.
   * </pre>
   *
   * <code>optional .google.api.Publication publication = 1;</code>
   */
  @Override
public PublicationOrBuilder getPublicationOrBuilder() {
    return getPublication();
  }

  public static final int GAPIC_FIELD_NUMBER = 2;
  private Gapic gapic_;
  /**
   * <pre>
   * End-user settings for this publication
   * </pre>
   *
   * <code>optional .google.api.Gapic gapic = 2;</code>
   */
  @Override
public boolean hasGapic() {
    return gapic_ != null;
  }
  /**
   * <pre>
   * End-user settings for this publication
   * </pre>
   *
   * <code>optional .google.api.Gapic gapic = 2;</code>
   */
  @Override
public Gapic getGapic() {
    return gapic_ == null ? Gapic.getDefaultInstance() : gapic_;
  }
  /**
   * <pre>
   * End-user settings for this publication
   * </pre>
   *
   * <code>optional .google.api.Gapic gapic = 2;</code>
   */
  @Override
public GapicOrBuilder getGapicOrBuilder() {
    return getGapic();
  }

  /**
   * Holds -1 when not yet computed, 0 for false and 1 for true.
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

    // No field is checked, so the first call records 1 and every call returns true.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Set fields are written in field-number order, and unknown fields are appended after them.
    if (publication_ != null) {
      output.writeMessage(1, getPublication());
    }
    if (gapic_ != null) {
      output.writeMessage(2, getGapic());
    }
    unknownFields.writeTo(output);
  }

  @Override
public int getSerializedSize() {
    // Holds -1 until the first call. After that the cached total is returned, which relies on the
    // fields not changing after construction.
    int size = memoizedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (publication_ != null) {
      // `computeMessageSize` counts the tag, the length prefix and the nested message body.
      size += CodedOutputStream
        .computeMessageSize(1, getPublication());
    }
    if (gapic_ != null) {
      size += CodedOutputStream
        .computeMessageSize(2, getGapic());
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
public boolean equals(
      @Internal.ProtoMethodAcceptsNullParameter Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof Client)) {
      // For objects of another type, the decision is left to the superclass.
      return super.equals(obj);
    }
    Client other = (Client) obj;

    // Presence is compared first, so an absent field and a field set to its default instance are
    // not equal.
    if (hasPublication() != other.hasPublication()) return false;
    if (hasPublication()) {
      if (!getPublication()
          .equals(other.getPublication())) return false;
    }
    if (hasGapic() != other.hasGapic()) return false;
    if (hasGapic()) {
      if (!getGapic()
          .equals(other.getGapic())) return false;
    }
    // Unknown fields take part in equality, so two messages with the same known fields can still
    // differ.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
public int hashCode() {
    // A value of 0 means not computed. A hash that happens to come out as 0 is recomputed on every
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Each field number is mixed in before its value, so the same value in different fields hashes
    // differently. With both fields absent, the result is `29 * (19 * 41 + d) + u`, where `d` is
    // the descriptor hash and `u` is the unknown-field hash.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasPublication()) {
      hash = (37 * hash) + PUBLICATION_FIELD_NUMBER;
      hash = (53 * hash) + getPublication().hashCode();
    }
    if (hasGapic()) {
      hash = (37 * hash) + GAPIC_FIELD_NUMBER;
      hash = (53 * hash) + getGapic().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Returns the {@link MutableMessage} that stores this message's mutable default
   * instance.
   */
  @Override protected MutableMessage internalMutableDefault() {
      // The holder class is loaded, and its lookup run, only on the first call here.
      return MutableDefaultLoader.get();
  }
  // Container for the lazily-loaded default instance.
  private static final class MutableDefaultLoader {
    /**
     * Holds either the `MutableMessage` that was found or the `RuntimeException` the lookup threw.
     */
    private static final Object defaultOrRuntimeException;
    /**
     * Try to find the mutable default instance for this Message type, if it
     * exists.
     */
    static {
      Object local;
      try {
        // A failed lookup is stored rather than thrown, so that class initialization itself does
        // not fail.
        local = Client.internalMutableDefault(
            "com.google.api.proto1api.Client");
      } catch (RuntimeException e) {
        // Keep the exception so that it is thrown to the caller of get().
        local = e;
      }
      defaultOrRuntimeException = local;
    }

    public static MutableMessage get() {
      // If a runtime exception was hit at static init time, propagate that
      // exception to the caller.
      if (defaultOrRuntimeException instanceof RuntimeException) {
        // The same stored exception object is thrown on every call, because the lookup is never
        // retried.
        throw (RuntimeException) defaultOrRuntimeException;
      } else {
        return ((MutableMessage) defaultOrRuntimeException);
      }
    }
  }


  public static Client parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Each in-memory overload hands the data straight to `PARSER`, which runs the parsing
    // constructor.
    return PARSER.parseFrom(data);
  }
  public static Client parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Client parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Client parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Client parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Client parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Client parseFrom(InputStream input)
      throws IOException {
    // The stream overloads go through `parseWithIOException`, so stream failures surface as
    // `IOException` rather than being wrapped.
    return parseWithIOException(PARSER, input);
  }
  public static Client parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static Client parseDelimitedFrom(InputStream input)
      throws IOException {
    // The delimited form first reads a varint length and then parses exactly that many bytes,
    // which allows several messages to follow one another on one stream.
    return parseDelimitedWithIOException(PARSER, input);
  }
  public static Client parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static Client parseFrom(
      CodedInputStream input)
      throws IOException {
    return parseWithIOException(PARSER, input);
  }
  public static Client parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // For the default instance, `toBuilder` returns a fresh empty `Builder`.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(Client prototype) {
    // Starts empty and merges the prototype, so its set fields are copied into the new builder.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
public Builder toBuilder() {
    // The default instance has nothing to copy, so the merge is skipped for it.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent is passed so that the new builder can report its changes to the enclosing
    // builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * <pre>
   * A generator for a client library definition
   * </pre>
   *
   * Protobuf type {@code google.api.Client}
   */
  public static final class Builder extends
      GeneratedMessage.Builder<Builder> implements
      ClientOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return ClientProto.internal_static_google_api_Client_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return ClientProto.internal_static_google_api_Client_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Client.class, Builder.class);
    }

    // Construct using com.google.api.Client.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Resets both fields to absent and discards any nested builders, so builders handed out
      // earlier no longer affect this one.
      super.clear();
      if (publicationBuilder_ == null) {
        publication_ = null;
      } else {
        publication_ = null;
        publicationBuilder_ = null;
      }
      if (gapicBuilder_ == null) {
        gapic_ = null;
      } else {
        gapic_ = null;
        gapicBuilder_ = null;
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return ClientProto.internal_static_google_api_Client_descriptor;
    }

    @Override
    public Client getDefaultInstanceForType() {
      return Client.getDefaultInstance();
    }

    @Override
    public Client build() {
      // `isInitialized` always returns true for this type, so in practice `build` never throws
      // here.
      Client result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public Client buildPartial() {
      // For each field, the plain value is copied or, if a nested builder is active, that builder
      // is built.
      Client result = new Client(this);
      if (publicationBuilder_ == null) {
        result.publication_ = publication_;
      } else {
        result.publication_ = publicationBuilder_.build();
      }
      if (gapicBuilder_ == null) {
        result.gapic_ = gapic_;
      } else {
        result.gapic_ = gapicBuilder_.build();
      }
      // `onBuilt` is called after both fields are copied, once the result is complete.
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      // A `Client` takes the typed merge below. Any other message type is merged by the
      // superclass.
      if (other instanceof Client) {
        return mergeFrom((Client)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(Client other) {
      // Merging the default instance changes nothing, so it returns early.
      if (other == Client.getDefaultInstance()) return this;
      if (other.hasPublication()) {
        // Set nested fields are merged into the existing values rather than replacing them.
        mergePublication(other.getPublication());
      }
      if (other.hasGapic()) {
        mergeGapic(other.getGapic());
      }
      mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      Client parsedMessage = null;
      try {
        // If parsing fails, the partly parsed message is still merged in the `finally` block
        // before the exception is rethrown.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (Client) e.getUnfinishedMessage();
        // `unwrapIOException` returns the underlying `IOException` when the parse error wrapped
        // one.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * Field 1 lives in `publication_` until `getPublicationFieldBuilder` is called. From then on
     * it lives only in `publicationBuilder_`, and `publication_` stays null.
     */
    private Publication publication_;
    private SingleFieldBuilder<
        Publication, Publication.Builder, PublicationOrBuilder> publicationBuilder_;
    /**
     * <pre>
     * The document about which this client should be generated.
     * </pre>
     *
     * <code>optional .google.api.Publication publication = 1;</code>
     */
    public boolean hasPublication() {
      // When a nested builder exists, the field counts as present, even if nothing has been set on
      // that builder.
      return publicationBuilder_ != null || publication_ != null;
    }
    /**
     * <pre>
     * The document about which this client should be generated.
     * </pre>
     *
     * <code>optional .google.api.Publication publication = 1;</code>
     */
    public Publication getPublication() {
      if (publicationBuilder_ == null) {
        return publication_ == null ? Publication.getDefaultInstance() : publication_;
      } else {
        return publicationBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * The document about which this client should be generated.
     * </pre>
     *
     * <code>optional .google.api.Publication publication = 1;</code>
     */
    public Builder setPublication(Publication value) {
      if (publicationBuilder_ == null) {
        // A null value is rejected here only on the path without a nested builder.
        if (value == null) {
          throw new NullPointerException();
        }
        publication_ = value;
        onChanged();
      } else {
        publicationBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <pre>
     * The document about which this client should be generated.
     * </pre>
     *
     * <code>optional .google.api.Publication publication = 1;</code>
     */
    public Builder setPublication(
        Publication.Builder builderForValue) {
      if (publicationBuilder_ == null) {
        publication_ = builderForValue.build();
        onChanged();
      } else {
        publicationBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <pre>
     * The document about which this client should be generated.
     * </pre>
     *
     * <code>optional .google.api.Publication publication = 1;</code>
     */
    public Builder mergePublication(Publication value) {
      if (publicationBuilder_ == null) {
        // When a value already exists, the merge builds a new combined message. Fields set in
        // `value` override or extend those already in `publication_`.
        if (publication_ != null) {
          publication_ =
            Publication.newBuilder(publication_).mergeFrom(value).buildPartial();
        } else {
          // With no existing value, `value` is stored as given, without copying.
          publication_ = value;
        }
        onChanged();
      } else {
        publicationBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <pre>
     * The document about which this client should be generated.
     * </pre>
     *
     * <code>optional .google.api.Publication publication = 1;</code>
     */
    public Builder clearPublication() {
      if (publicationBuilder_ == null) {
        publication_ = null;
        onChanged();
      } else {
        // The nested builder is dropped, so a builder returned earlier by `getPublicationBuilder`
        // is detached from this one.
        publication_ = null;
        publicationBuilder_ = null;
      }

      return this;
    }
    /**
     * <pre>
     * The document about which this client should be generated.
     * </pre>
     *
     * <code>optional .google.api.Publication publication = 1;</code>
     */
    public Publication.Builder getPublicationBuilder() {

      // Switches the field into nested-builder form. Edits made through the returned builder then
      // show up in this builder's `getPublication` and in `buildPartial`.
      onChanged();
      return getPublicationFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * The document about which this client should be generated.
     * </pre>
     *
     * <code>optional .google.api.Publication publication = 1;</code>
     */
    public PublicationOrBuilder getPublicationOrBuilder() {
      // Returns the live nested builder when one exists, so the value seen reflects edits that
      // have not been built yet.
      if (publicationBuilder_ != null) {
        return publicationBuilder_.getMessageOrBuilder();
      } else {
        return publication_ == null ?
            Publication.getDefaultInstance() : publication_;
      }
    }
    /**
     * <pre>
     * The document about which this client should be generated.
     * </pre>
     *
     * <code>optional .google.api.Publication publication = 1;</code>
     */
    private SingleFieldBuilder<
        Publication, Publication.Builder, PublicationOrBuilder>
        getPublicationFieldBuilder() {
      if (publicationBuilder_ == null) {
        // The nested builder is seeded with the current value (or the default instance) and wired
        // to this builder as its parent for change notices.
        publicationBuilder_ = new SingleFieldBuilder<
            Publication, Publication.Builder, PublicationOrBuilder>(
                getPublication(),
                getParentForChildren(),
                isClean());
        // The plain reference is cleared, leaving the nested builder as the only holder of the
        // value.
        publication_ = null;
      }
      return publicationBuilder_;
    }

    /**
     * Mirrors the two-form storage of field 1: `gapic_` until `getGapicFieldBuilder` is called,
     * then `gapicBuilder_` only.
     */
    private Gapic gapic_;
    private SingleFieldBuilder<
        Gapic, Gapic.Builder, GapicOrBuilder> gapicBuilder_;
    /**
     * <pre>
     * End-user settings for this publication
     * </pre>
     *
     * <code>optional .google.api.Gapic gapic = 2;</code>
     */
    public boolean hasGapic() {
      // As with field 1, an existing nested builder alone makes the field present.
      return gapicBuilder_ != null || gapic_ != null;
    }
    /**
     * <pre>
     * End-user settings for this publication
     * </pre>
     *
     * <code>optional .google.api.Gapic gapic = 2;</code>
     */
    public Gapic getGapic() {
      if (gapicBuilder_ == null) {
        return gapic_ == null ? Gapic.getDefaultInstance() : gapic_;
      } else {
        return gapicBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * End-user settings for this publication
     * </pre>
     *
     * <code>optional .google.api.Gapic gapic = 2;</code>
     */
    public Builder setGapic(Gapic value) {
      if (gapicBuilder_ == null) {
        // As for field 1, null is rejected only when no nested builder exists.
        if (value == null) {
          throw new NullPointerException();
        }
        gapic_ = value;
        onChanged();
      } else {
        gapicBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <pre>
     * End-user settings for this publication
     * </pre>
     *
     * <code>optional .google.api.Gapic gapic = 2;</code>
     */
    public Builder setGapic(
        Gapic.Builder builderForValue) {
      if (gapicBuilder_ == null) {
        gapic_ = builderForValue.build();
        onChanged();
      } else {
        gapicBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <pre>
     * End-user settings for this publication
     * </pre>
     *
     * <code>optional .google.api.Gapic gapic = 2;</code>
     */
    public Builder mergeGapic(Gapic value) {
      if (gapicBuilder_ == null) {
        // Merges into an existing value by building a new combined message, or stores `value` as
        // given when the field is empty.
        if (gapic_ != null) {
          gapic_ =
            Gapic.newBuilder(gapic_).mergeFrom(value).buildPartial();
        } else {
          gapic_ = value;
        }
        onChanged();
      } else {
        gapicBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <pre>
     * End-user settings for this publication
     * </pre>
     *
     * <code>optional .google.api.Gapic gapic = 2;</code>
     */
    public Builder clearGapic() {
      if (gapicBuilder_ == null) {
        gapic_ = null;
        onChanged();
      } else {
        // Dropping `gapicBuilder_` detaches any builder returned earlier by `getGapicBuilder`.
        gapic_ = null;
        gapicBuilder_ = null;
      }

      return this;
    }
    /**
     * <pre>
     * End-user settings for this publication
     * </pre>
     *
     * <code>optional .google.api.Gapic gapic = 2;</code>
     */
    public Gapic.Builder getGapicBuilder() {

      // After this call, `gapicBuilder_` holds the field and `gapic_` stays null until `clear` or
      // `clearGapic` runs.
      onChanged();
      return getGapicFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * End-user settings for this publication
     * </pre>
     *
     * <code>optional .google.api.Gapic gapic = 2;</code>
     */
    public GapicOrBuilder getGapicOrBuilder() {
      // Prefers the live nested builder, so values not yet built are visible here.
      if (gapicBuilder_ != null) {
        return gapicBuilder_.getMessageOrBuilder();
      } else {
        return gapic_ == null ?
            Gapic.getDefaultInstance() : gapic_;
      }
    }
    /**
     * <pre>
     * End-user settings for this publication
     * </pre>
     *
     * <code>optional .google.api.Gapic gapic = 2;</code>
     */
    private SingleFieldBuilder<
        Gapic, Gapic.Builder, GapicOrBuilder>
        getGapicFieldBuilder() {
      if (gapicBuilder_ == null) {
        // The nested builder is seeded with the current value and this builder as its parent.
        // After that, `gapic_` is nulled so the nested builder is the only holder.
        gapicBuilder_ = new SingleFieldBuilder<
            Gapic, Gapic.Builder, GapicOrBuilder>(
                getGapic(),
                getParentForChildren(),
                isClean());
        gapic_ = null;
      }
      return gapicBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Only delegates to the superclass, returning this builder type.
      return super.setUnknownFields(unknownFields);
    }

  }

  /**
   * Has both fields null, so `hasPublication` and `hasGapic` are false and both getters return
   * default instances.
   */
  private static final Client DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new Client();
  }

  public static Client getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<Client>
      PARSER = new com.google.protobuf.AbstractParser<Client>() {
    @Override
    public Client parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        // Each parse creates a new message through the parsing constructor, which attaches the
        // partial result to any parse exception.
        return new Client(input, extensionRegistry);
    }
  };

  /**
   * The same parser instance is shared by every caller and by all the static `parseFrom`
   * overloads.
   */
  public static Parser<Client> parser() {
    return PARSER;
  }

  @Override
  public Parser<Client> getParserForType() {
    return PARSER;
  }

  @Override
  public Client getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
