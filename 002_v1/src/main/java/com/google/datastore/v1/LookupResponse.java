/*
 * Holds the reply to a Datastore lookup: two repeated lists of EntityResult (found, missing), a
 * repeated list of Key (deferred), a transaction byte string and an optional read_time Timestamp.
 * The outer message is read-only once built, and all mutation happens in the nested Builder. The
 * Builder keeps each repeated field either as a plain list that is copied on first write or as a
 * lazily created RepeatedFieldBuilder, and tracks list ownership and field presence in its own
 * bitField0_. buildPartial moves that state into a new message, writeTo and getSerializedSize emit
 * fields in ascending field-number order, and PARSER decodes bytes by feeding a fresh Builder
 * through mergeFrom(CodedInputStream) and then calling buildPartial.
 */
package com.google.datastore.v1;

/**
 * Protobuf type {@code google.datastore.v1.LookupResponse}
 */
public final class LookupResponse extends com.google.protobuf.GeneratedMessage
    implements
    // @@protoc_insertion_point(message_implements:google.datastore.v1.LookupResponse)
    LookupResponseOrBuilder {
  private static final long serialVersionUID = 0L;

  static {
    // Runs once when the class is initialized and checks that the protobuf runtime on the
    // classpath is compatible with the version triple passed here. An incompatible runtime makes
    // this call throw, so class initialization fails before any message can be created.
    com.google.protobuf.RuntimeVersion.validateProtobufGencodeVersion(
        com.google.protobuf.RuntimeVersion.RuntimeDomain.PUBLIC,
        /* major= */ 4,
        /* minor= */ 33,
        /* patch= */ 6,
        /* suffix= */ "",
        "LookupResponse");
  }

  // Use LookupResponse.newBuilder() to construct.
  private LookupResponse(com.google.protobuf.GeneratedMessage.Builder<?> builder) {
    // Used by Builder.buildPartial. The superclass constructor takes over the builder's unknown
    // fields, while the field values are copied in afterwards by buildPartialRepeatedFields and
    // buildPartial0.
    super(builder);
  }

  /**
   * Only DEFAULT_INSTANCE is created through this constructor. Every list starts as the shared
   * immutable empty list and transaction as the empty byte string, so those getters never return
   * null. readTime_ stays null, and getReadTime reports that as the default Timestamp.
   */
  private LookupResponse() {
    found_ = java.util.Collections.emptyList();
    missing_ = java.util.Collections.emptyList();
    deferred_ = java.util.Collections.emptyList();
    transaction_ = com.google.protobuf.ByteString.EMPTY;
  }

  /**
   * Returns the message descriptor held by DatastoreProto. hashCode mixes it in, and
   * descriptor-based code uses it to find fields by number or name.
   */
  public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
    return com.google.datastore.v1.DatastoreProto
        .internal_static_google_datastore_v1_LookupResponse_descriptor;
  }

  @SuppressWarnings({"rawtypes"})
  @java.lang.Override
  protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Supplies the reflection accessor table, binding it lazily on first call to this class and
    // its Builder. The generic GeneratedMessage machinery, such as the superclass
    // mergeFrom(Message) path, uses it to read and write fields by descriptor.
    return com.google.datastore.v1.DatastoreProto
        .internal_static_google_datastore_v1_LookupResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            com.google.datastore.v1.LookupResponse.class,
            com.google.datastore.v1.LookupResponse.Builder.class);
  }

  /**
   * Presence bits for the built message. Only bit 0x1 is used here, and it marks that read_time
   * was set. It is filled only by buildPartial0, which maps the builder's 0x10 bit onto it.
   */
  private int bitField0_;
  /**
   * These field numbers match the ones written in writeTo and read by the Builder's tag switch.
   * For these length-delimited fields the tag is (number << 3) | 2, so field 1 is read as tag 10.
   */
  public static final int FOUND_FIELD_NUMBER = 1;

  @SuppressWarnings("serial")
  private java.util.List<com.google.datastore.v1.EntityResult> found_;

  /**
   * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
   */
  @java.lang.Override
  public java.util.List<com.google.datastore.v1.EntityResult> getFoundList() {
    // The stored list is returned as is, with no copy. In a built message it is the shared empty
    // list, an unmodifiable wrapper, or the list a RepeatedFieldBuilder produced, so callers
    // should treat it as read-only.
    return found_;
  }

  /**
   * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
   */
  @java.lang.Override
  public java.util.List<? extends com.google.datastore.v1.EntityResultOrBuilder>
      getFoundOrBuilderList() {
    // This is the same list as getFoundList, typed to the OrBuilder view. Each element is a plain
    // EntityResult.
    return found_;
  }

  /**
   * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
   */
  @java.lang.Override
  public int getFoundCount() {
    return found_.size();
  }

  /**
   * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
   */
  @java.lang.Override
  public com.google.datastore.v1.EntityResult getFound(int index) {
    // Delegates to List.get, so an index outside 0 to getFoundCount() - 1 throws
    // IndexOutOfBoundsException.
    return found_.get(index);
  }

  /**
   * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
   */
  @java.lang.Override
  public com.google.datastore.v1.EntityResultOrBuilder getFoundOrBuilder(int index) {
    return found_.get(index);
  }

  public static final int MISSING_FIELD_NUMBER = 2;

  @SuppressWarnings("serial")
  private java.util.List<com.google.datastore.v1.EntityResult> missing_;

  /**
   * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
   */
  @java.lang.Override
  public java.util.List<com.google.datastore.v1.EntityResult> getMissingList() {
    // Missing results use the same EntityResult type as found results. Which list an entry sits in
    // is the only thing that separates the two here.
    return missing_;
  }

  /**
   * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
   */
  @java.lang.Override
  public java.util.List<? extends com.google.datastore.v1.EntityResultOrBuilder>
      getMissingOrBuilderList() {
    return missing_;
  }

  /**
   * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
   */
  @java.lang.Override
  public int getMissingCount() {
    return missing_.size();
  }

  /**
   * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
   */
  @java.lang.Override
  public com.google.datastore.v1.EntityResult getMissing(int index) {
    return missing_.get(index);
  }

  /**
   * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
   */
  @java.lang.Override
  public com.google.datastore.v1.EntityResultOrBuilder getMissingOrBuilder(int index) {
    return missing_.get(index);
  }

  public static final int DEFERRED_FIELD_NUMBER = 3;

  @SuppressWarnings("serial")
  private java.util.List<com.google.datastore.v1.Key> deferred_;

  /**
   * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
   */
  @java.lang.Override
  public java.util.List<com.google.datastore.v1.Key> getDeferredList() {
    // Deferred entries are bare Key messages rather than EntityResult, so in this message they
    // carry no entity payload.
    return deferred_;
  }

  /**
   * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
   */
  @java.lang.Override
  public java.util.List<? extends com.google.datastore.v1.KeyOrBuilder> getDeferredOrBuilderList() {
    return deferred_;
  }

  /**
   * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
   */
  @java.lang.Override
  public int getDeferredCount() {
    return deferred_.size();
  }

  /**
   * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
   */
  @java.lang.Override
  public com.google.datastore.v1.Key getDeferred(int index) {
    return deferred_.get(index);
  }

  /**
   * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
   */
  @java.lang.Override
  public com.google.datastore.v1.KeyOrBuilder getDeferredOrBuilder(int index) {
    return deferred_.get(index);
  }

  /**
   * Field 5 with wire type 2 gives tag 42 in the Builder's parse switch.
   */
  public static final int TRANSACTION_FIELD_NUMBER = 5;
  /**
   * Defaults to the empty byte string, not null. The empty value also serves as unset: writeTo and
   * getSerializedSize skip it, and the message has no presence bit for it.
   */
  private com.google.protobuf.ByteString transaction_ = com.google.protobuf.ByteString.EMPTY;

  /**
   * <code>bytes transaction = 5;</code>
   *
   * @return The transaction.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getTransaction() {
    return transaction_;
  }

  public static final int READ_TIME_FIELD_NUMBER = 7;
  /**
   * Null until a Timestamp is stored. Presence is decided by bit 0x1 of bitField0_, not by whether
   * this field is null.
   */
  private com.google.protobuf.Timestamp readTime_;

  /**
   * <code>.google.protobuf.Timestamp read_time = 7;</code>
   *
   * @return Whether the readTime field is set.
   */
  @java.lang.Override
  public boolean hasReadTime() {
    // Reads the presence bit. A read_time that was explicitly set to the default Timestamp
    // therefore still reports true.
    return ((bitField0_ & 0x00000001) != 0);
  }

  /**
   * <code>.google.protobuf.Timestamp read_time = 7;</code>
   *
   * @return The readTime.
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getReadTime() {
    // Never returns null. An unset field yields Timestamp.getDefaultInstance(), which cannot be
    // told apart from a zero timestamp unless hasReadTime is checked.
    return readTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : readTime_;
  }

  /**
   * <code>.google.protobuf.Timestamp read_time = 7;</code>
   */
  @java.lang.Override
  public com.google.protobuf.TimestampOrBuilder getReadTimeOrBuilder() {
    return readTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : readTime_;
  }

  /**
   * Cache for isInitialized: -1 means not yet computed, 1 means true and 0 means false.
   */
  private byte memoizedIsInitialized = -1;

  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field of this message is required, so there is nothing to test, and true is cached on the
    // first call.
    memoizedIsInitialized = 1;
    return true;
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
    // Fields are written in ascending field number. Each element of a repeated list becomes its
    // own length-delimited record under the same tag, so a list of three found results produces
    // three field-1 records.
    for (int i = 0; i < found_.size(); i++) {
      output.writeMessage(1, found_.get(i));
    }
    for (int i = 0; i < missing_.size(); i++) {
      output.writeMessage(2, missing_.get(i));
    }
    for (int i = 0; i < deferred_.size(); i++) {
      output.writeMessage(3, deferred_.get(i));
    }
    // An empty transaction is treated as unset and is not written. A message whose transaction was
    // set to empty bytes therefore serializes the same as one that never had it.
    if (!transaction_.isEmpty()) {
      output.writeBytes(5, transaction_);
    }
    // read_time is tested by its presence bit rather than by value. An explicitly set default
    // Timestamp is therefore still written, as an empty field-7 record.
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeMessage(7, getReadTime());
    }
    // Fields seen while parsing that this type does not know are written back last, so a
    // parse-then-write round trip keeps them.
    getUnknownFields().writeTo(output);
  }

  @java.lang.Override
  public int getSerializedSize() {
    // memoizedSize holds -1 until the first call, after which the cached total is returned. This
    // relies on the message never changing after it is built.
    int size = memoizedSize;
    if (size != -1) return size;

    // Each term mirrors a branch of writeTo, including the skip for an empty transaction and the
    // presence test for read_time. The two methods must stay in step, or the reported size will
    // not match the bytes written.
    size = 0;
    for (int i = 0; i < found_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream.computeMessageSize(1, found_.get(i));
    }
    for (int i = 0; i < missing_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream.computeMessageSize(2, missing_.get(i));
    }
    for (int i = 0; i < deferred_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream.computeMessageSize(3, deferred_.get(i));
    }
    if (!transaction_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeBytesSize(5, transaction_);
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      size += com.google.protobuf.CodedOutputStream.computeMessageSize(7, getReadTime());
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @java.lang.Override
  public boolean equals(final java.lang.Object obj) {
    if (obj == this) {
      return true;
    }
    // An object of a different type is passed to the superclass comparison instead of returning
    // false at once.
    if (!(obj instanceof com.google.datastore.v1.LookupResponse)) {
      return super.equals(obj);
    }
    com.google.datastore.v1.LookupResponse other = (com.google.datastore.v1.LookupResponse) obj;

    if (!getFoundList().equals(other.getFoundList())) return false;
    if (!getMissingList().equals(other.getMissingList())) return false;
    if (!getDeferredList().equals(other.getDeferredList())) return false;
    // transaction is compared even when empty. This works because both sides default to
    // ByteString.EMPTY rather than null.
    if (!getTransaction().equals(other.getTransaction())) return false;
    // Presence must match first. A message with read_time set to the default Timestamp and one
    // without read_time are unequal, even though getReadTime returns equal values for both.
    if (hasReadTime() != other.hasReadTime()) return false;
    if (hasReadTime()) {
      if (!getReadTime().equals(other.getReadTime())) return false;
    }
    // Unknown fields count as well, so two messages that differ only in unrecognized data are not
    // equal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @java.lang.Override
  public int hashCode() {
    // Zero marks a hash that has not been computed yet. The cached value is reused afterwards,
    // which again relies on the message being immutable.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Starts at 41 and mixes in the descriptor. For each present field it then folds in the field
    // number times 37 and the value times 53. Repeated fields take part only when non-empty and
    // read_time only when set, matching what equals compares.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (getFoundCount() > 0) {
      hash = (37 * hash) + FOUND_FIELD_NUMBER;
      hash = (53 * hash) + getFoundList().hashCode();
    }
    if (getMissingCount() > 0) {
      hash = (37 * hash) + MISSING_FIELD_NUMBER;
      hash = (53 * hash) + getMissingList().hashCode();
    }
    if (getDeferredCount() > 0) {
      hash = (37 * hash) + DEFERRED_FIELD_NUMBER;
      hash = (53 * hash) + getDeferredList().hashCode();
    }
    // transaction is always mixed in, even when empty. This stays consistent with equals, because
    // equal messages have equal transactions.
    hash = (37 * hash) + TRANSACTION_FIELD_NUMBER;
    hash = (53 * hash) + getTransaction().hashCode();
    if (hasReadTime()) {
      hash = (37 * hash) + READ_TIME_FIELD_NUMBER;
      hash = (53 * hash) + getReadTime().hashCode();
    }
    // Unknown fields are folded in last with multiplier 29, since equals also compares them.
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload hands its input to PARSER. The ByteBuffer, ByteString and byte[] forms
   * throw InvalidProtocolBufferException on malformed data, with the partly decoded message
   * attached by parsePartialFrom.
   */
  public static com.google.datastore.v1.LookupResponse parseFrom(java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static com.google.datastore.v1.LookupResponse parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static com.google.datastore.v1.LookupResponse parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static com.google.datastore.v1.LookupResponse parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static com.google.datastore.v1.LookupResponse parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static com.google.datastore.v1.LookupResponse parseFrom(
      byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  /**
   * The stream forms go through parseWithIOException, so an underlying read failure surfaces as an
   * IOException instead of being wrapped.
   */
  public static com.google.datastore.v1.LookupResponse parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessage.parseWithIOException(PARSER, input);
  }

  public static com.google.datastore.v1.LookupResponse parseFrom(
      java.io.InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessage.parseWithIOException(
        PARSER, input, extensionRegistry);
  }

  /**
   * The delimited forms first read a varint length prefix and then parse exactly that many bytes.
   * This lets several messages be read one after another from a single stream.
   */
  public static com.google.datastore.v1.LookupResponse parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
  }

  public static com.google.datastore.v1.LookupResponse parseDelimitedFrom(
      java.io.InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessage.parseDelimitedWithIOException(
        PARSER, input, extensionRegistry);
  }

  public static com.google.datastore.v1.LookupResponse parseFrom(
      com.google.protobuf.CodedInputStream input) throws java.io.IOException {
    return com.google.protobuf.GeneratedMessage.parseWithIOException(PARSER, input);
  }

  public static com.google.datastore.v1.LookupResponse parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessage.parseWithIOException(
        PARSER, input, extensionRegistry);
  }

  @java.lang.Override
  public Builder newBuilderForType() {
    return newBuilder();
  }

  /**
   * Every new builder starts from the default instance, which toBuilder turns into an empty
   * Builder without merging anything.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  /**
   * Copies the prototype into a fresh builder through mergeFrom. Its lists are shared until the
   * first modification, when the ensure...IsMutable helpers copy them.
   */
  public static Builder newBuilder(com.google.datastore.v1.LookupResponse prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  @java.lang.Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so merging is skipped. Any other message is merged
    // into a new Builder field by field.
    return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
  }

  @java.lang.Override
  protected Builder newBuilderForType(com.google.protobuf.AbstractMessage.BuilderParent parent) {
    // The parent is passed on so that changes in this nested builder are reported up to the
    // enclosing message's builder.
    Builder builder = new Builder(parent);
    return builder;
  }

  /**
   * Protobuf type {@code google.datastore.v1.LookupResponse}
   */
  public static final class Builder
      extends com.google.protobuf.GeneratedMessage.Builder<Builder>
      implements
      // @@protoc_insertion_point(builder_implements:google.datastore.v1.LookupResponse)
      com.google.datastore.v1.LookupResponseOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
      return com.google.datastore.v1.DatastoreProto
          .internal_static_google_datastore_v1_LookupResponse_descriptor;
    }

    @SuppressWarnings({"rawtypes"})
    @java.lang.Override
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.google.datastore.v1.DatastoreProto
          .internal_static_google_datastore_v1_LookupResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.google.datastore.v1.LookupResponse.class,
              com.google.datastore.v1.LookupResponse.Builder.class);
    }

    // Construct using com.google.datastore.v1.LookupResponse.newBuilder()
    private Builder() {
      // Builders made by newBuilder have no parent. The forced initialization only matters when
      // the alwaysUseFieldBuilders flag is on.
      maybeForceBuilderInitialization();
    }

    private Builder(com.google.protobuf.AbstractMessage.BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }

    private void maybeForceBuilderInitialization() {
      // When the global alwaysUseFieldBuilders flag is set, all four nested field builders are
      // created up front, so every accessor takes the field-builder branch from the start.
      // Otherwise they are created lazily on the first builder-style access.
      if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
        internalGetFoundFieldBuilder();
        internalGetMissingFieldBuilder();
        internalGetDeferredFieldBuilder();
        internalGetReadTimeFieldBuilder();
      }
    }

    @java.lang.Override
    public Builder clear() {
      // super.clear resets the unknown fields. Each repeated field is then reset by swapping in
      // the shared empty list, or, if a field builder already exists, by clearing that builder and
      // leaving the plain list null.
      super.clear();
      bitField0_ = 0;
      if (foundBuilder_ == null) {
        found_ = java.util.Collections.emptyList();
      } else {
        found_ = null;
        foundBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000001);
      if (missingBuilder_ == null) {
        missing_ = java.util.Collections.emptyList();
      } else {
        missing_ = null;
        missingBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000002);
      if (deferredBuilder_ == null) {
        deferred_ = java.util.Collections.emptyList();
      } else {
        deferred_ = null;
        deferredBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000004);
      transaction_ = com.google.protobuf.ByteString.EMPTY;
      // read_time drops both the plain value and its field builder. dispose detaches the builder
      // from this parent before the reference is released, and a later builder access creates a
      // new one.
      readTime_ = null;
      if (readTimeBuilder_ != null) {
        readTimeBuilder_.dispose();
        readTimeBuilder_ = null;
      }
      return this;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
      return com.google.datastore.v1.DatastoreProto
          .internal_static_google_datastore_v1_LookupResponse_descriptor;
    }

    @java.lang.Override
    public com.google.datastore.v1.LookupResponse getDefaultInstanceForType() {
      return com.google.datastore.v1.LookupResponse.getDefaultInstance();
    }

    /**
     * Builder.isInitialized and the built message's check both only ever return true. build
     * therefore never throws here and behaves like buildPartial.
     */
    @java.lang.Override
    public com.google.datastore.v1.LookupResponse build() {
      com.google.datastore.v1.LookupResponse result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @java.lang.Override
    public com.google.datastore.v1.LookupResponse buildPartial() {
      // The new message takes the unknown fields through its constructor. Repeated fields are
      // always transferred, while scalar and message fields are transferred only if some bit is
      // still set after the lists are handed over.
      com.google.datastore.v1.LookupResponse result =
          new com.google.datastore.v1.LookupResponse(this);
      buildPartialRepeatedFields(result);
      // buildPartialRepeatedFields has just cleared bits 0x1 to 0x4, so only 0x8 (transaction) and
      // 0x10 (read_time) can make this non-zero. When neither is set, the result keeps its field
      // defaults.
      if (bitField0_ != 0) {
        buildPartial0(result);
      }
      onBuilt();
      return result;
    }

    private void buildPartialRepeatedFields(com.google.datastore.v1.LookupResponse result) {
      // In plain-list mode the list is frozen in an unmodifiable wrapper and its mutable bit is
      // cleared. The result and the builder now share the list, and the builder's next edit copies
      // it through ensureFoundIsMutable instead of changing the result. Example: two addFound
      // calls set bit 0x1, build wraps the two-element list and clears the bit, and a third
      // addFound copies the list before adding.
      if (foundBuilder_ == null) {
        if (((bitField0_ & 0x00000001) != 0)) {
          found_ = java.util.Collections.unmodifiableList(found_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.found_ = found_;
      } else {
        // In field-builder mode the RepeatedFieldBuilder builds the list of messages itself.
        result.found_ = foundBuilder_.build();
      }
      if (missingBuilder_ == null) {
        if (((bitField0_ & 0x00000002) != 0)) {
          missing_ = java.util.Collections.unmodifiableList(missing_);
          bitField0_ = (bitField0_ & ~0x00000002);
        }
        result.missing_ = missing_;
      } else {
        result.missing_ = missingBuilder_.build();
      }
      if (deferredBuilder_ == null) {
        if (((bitField0_ & 0x00000004) != 0)) {
          deferred_ = java.util.Collections.unmodifiableList(deferred_);
          bitField0_ = (bitField0_ & ~0x00000004);
        }
        result.deferred_ = deferred_;
      } else {
        result.deferred_ = deferredBuilder_.build();
      }
    }

    private void buildPartial0(com.google.datastore.v1.LookupResponse result) {
      // Bits 0x8 and 0x10 exist only in the builder, while the message records read_time presence
      // under 0x1. For example, builder bits 0x18 produce a result with transaction and read_time
      // both copied and result.bitField0_ equal to 0x1.
      int from_bitField0_ = bitField0_;
      // transaction is copied only when its bit is set. Otherwise the result keeps the empty
      // default from its field initializer.
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.transaction_ = transaction_;
      }
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000010) != 0)) {
        // If a field builder exists, the current Timestamp is built from it; otherwise the stored
        // value is used as is.
        result.readTime_ = readTimeBuilder_ == null ? readTime_ : readTimeBuilder_.build();
        to_bitField0_ |= 0x00000001;
      }
      // OR-ing keeps any bits the result already has. A freshly constructed result starts at zero,
      // so this just sets 0x1 when read_time was present.
      result.bitField0_ |= to_bitField0_;
    }

    @java.lang.Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      // A LookupResponse takes the typed merge below. Any other Message falls back to the
      // superclass, which merges by descriptor through the accessor table.
      if (other instanceof com.google.datastore.v1.LookupResponse) {
        return mergeFrom((com.google.datastore.v1.LookupResponse) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(com.google.datastore.v1.LookupResponse other) {
      // Merging the default instance changes nothing, so the method returns early without calling
      // onChanged.
      if (other == com.google.datastore.v1.LookupResponse.getDefaultInstance()) return this;
      // Repeated fields are appended. If this builder's list is empty, other's list is shared
      // instead of copied and the mutable bit is cleared, so a later edit copies first. Otherwise
      // the list is made mutable and other's elements are appended after the existing ones.
      if (foundBuilder_ == null) {
        if (!other.found_.isEmpty()) {
          if (found_.isEmpty()) {
            found_ = other.found_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            ensureFoundIsMutable();
            found_.addAll(other.found_);
          }
          onChanged();
        }
      } else {
        // If the field builder holds no elements, it is disposed and other's list is taken over
        // the same way as in plain-list mode. The field builder is recreated at once only when
        // alwaysUseFieldBuilders is set.
        if (!other.found_.isEmpty()) {
          if (foundBuilder_.isEmpty()) {
            foundBuilder_.dispose();
            foundBuilder_ = null;
            found_ = other.found_;
            bitField0_ = (bitField0_ & ~0x00000001);
            foundBuilder_ =
                com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders
                    ? internalGetFoundFieldBuilder()
                    : null;
          } else {
            foundBuilder_.addAllMessages(other.found_);
          }
        }
      }
      // missing and deferred follow the same append-or-share rules as found.
      if (missingBuilder_ == null) {
        if (!other.missing_.isEmpty()) {
          if (missing_.isEmpty()) {
            missing_ = other.missing_;
            bitField0_ = (bitField0_ & ~0x00000002);
          } else {
            ensureMissingIsMutable();
            missing_.addAll(other.missing_);
          }
          onChanged();
        }
      } else {
        if (!other.missing_.isEmpty()) {
          if (missingBuilder_.isEmpty()) {
            missingBuilder_.dispose();
            missingBuilder_ = null;
            missing_ = other.missing_;
            bitField0_ = (bitField0_ & ~0x00000002);
            missingBuilder_ =
                com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders
                    ? internalGetMissingFieldBuilder()
                    : null;
          } else {
            missingBuilder_.addAllMessages(other.missing_);
          }
        }
      }
      if (deferredBuilder_ == null) {
        if (!other.deferred_.isEmpty()) {
          if (deferred_.isEmpty()) {
            deferred_ = other.deferred_;
            bitField0_ = (bitField0_ & ~0x00000004);
          } else {
            ensureDeferredIsMutable();
            deferred_.addAll(other.deferred_);
          }
          onChanged();
        }
      } else {
        if (!other.deferred_.isEmpty()) {
          if (deferredBuilder_.isEmpty()) {
            deferredBuilder_.dispose();
            deferredBuilder_ = null;
            deferred_ = other.deferred_;
            bitField0_ = (bitField0_ & ~0x00000004);
            deferredBuilder_ =
                com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders
                    ? internalGetDeferredFieldBuilder()
                    : null;
          } else {
            deferredBuilder_.addAllMessages(other.deferred_);
          }
        }
      }
      // A non-empty transaction in other replaces this one. An empty one never overwrites, because
      // empty counts as unset.
      if (!other.getTransaction().isEmpty()) {
        setTransaction(other.getTransaction());
      }
      // read_time is merged rather than replaced, and only when other has it set. See
      // mergeReadTime for how an existing value is combined.
      if (other.hasReadTime()) {
        mergeReadTime(other.getReadTime());
      }
      // Unknown fields from other are merged into this builder's set. The final onChanged notifies
      // the parent even when only unknown fields changed.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    /**
     * No field is required, so a builder is always complete.
     */
    @java.lang.Override
    public final boolean isInitialized() {
      return true;
    }

    @java.lang.Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A null registry is rejected up front. Pass ExtensionRegistryLite.getEmptyRegistry() when
      // no extensions are used.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        // Reads tags until the end of input. Each tag is (field number << 3) | wire type, so 10,
        // 18, 26, 42 and 58 are fields 1, 2, 3, 5 and 7 in length-delimited form. Tag 0 means the
        // input is exhausted.
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Each field-1 record parses one EntityResult and appends it. Repeated records
            // therefore accumulate in arrival order after whatever the builder already held.
            case 10:
              {
                com.google.datastore.v1.EntityResult m =
                    input.readMessage(
                        com.google.datastore.v1.EntityResult.parser(), extensionRegistry);
                if (foundBuilder_ == null) {
                  ensureFoundIsMutable();
                  found_.add(m);
                } else {
                  foundBuilder_.addMessage(m);
                }
                break;
              } // case 10
            case 18:
              {
                com.google.datastore.v1.EntityResult m =
                    input.readMessage(
                        com.google.datastore.v1.EntityResult.parser(), extensionRegistry);
                if (missingBuilder_ == null) {
                  ensureMissingIsMutable();
                  missing_.add(m);
                } else {
                  missingBuilder_.addMessage(m);
                }
                break;
              } // case 18
            case 26:
              {
                com.google.datastore.v1.Key m =
                    input.readMessage(com.google.datastore.v1.Key.parser(), extensionRegistry);
                if (deferredBuilder_ == null) {
                  ensureDeferredIsMutable();
                  deferred_.add(m);
                } else {
                  deferredBuilder_.addMessage(m);
                }
                break;
              } // case 26
            // A later field-5 record overwrites an earlier one. The bit is set even when the bytes
            // are empty, but writeTo still skips an empty value.
            case 42:
              {
                transaction_ = input.readBytes();
                bitField0_ |= 0x00000008;
                break;
              } // case 42
            case 58:
              {
                // Parses straight into the read_time field builder, which is created on demand. A
                // repeated field-7 record merges into the earlier value rather than replacing it.
                input.readMessage(internalGetReadTimeFieldBuilder().getBuilder(), extensionRegistry);
                bitField0_ |= 0x00000010;
                break;
              } // case 58
            default:
              {
                // Unknown tags are kept in the unknown-field set. parseUnknownField returns false
                // for an end-group tag, which ends this message's loop.
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // If the parse error wraps an IOException, that IOException is rethrown; otherwise the
        // InvalidProtocolBufferException itself is.
        throw e.unwrapIOException();
      } finally {
        // onChanged runs whether parsing finished or failed, so a parent builder sees whatever
        // fields were read before an error.
        onChanged();
      } // finally
      return this;
    }

    /**
     * Builder bits: 0x1, 0x2 and 0x4 mean the found, missing and deferred plain lists are private
     * mutable copies. 0x8 means transaction was set, and 0x10 means read_time is present. Each
     * repeated field is held either as a plain list or, after any builder-style access, as a
     * RepeatedFieldBuilder, never both.
     */
    private int bitField0_;

    /**
     * Starts as the shared immutable empty list. It must not be mutated until ensureFoundIsMutable
     * has replaced it with a copy.
     */
    private java.util.List<com.google.datastore.v1.EntityResult> found_ =
        java.util.Collections.emptyList();

    /**
     * Copy-on-write. When bit 0x1 is clear, the current list may be shared with the default, a
     * built message or a merged message, so it is copied into a new ArrayList and the bit is set.
     * Later calls find the bit set and do nothing.
     */
    private void ensureFoundIsMutable() {
      if (!((bitField0_ & 0x00000001) != 0)) {
        found_ = new java.util.ArrayList<com.google.datastore.v1.EntityResult>(found_);
        bitField0_ |= 0x00000001;
      }
    }

    /**
     * Created lazily by internalGetFoundFieldBuilder. While it is non-null, found_ is null and
     * every accessor goes through it.
     */
    private com.google.protobuf.RepeatedFieldBuilder<
            com.google.datastore.v1.EntityResult,
            com.google.datastore.v1.EntityResult.Builder,
            com.google.datastore.v1.EntityResultOrBuilder>
        foundBuilder_;

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public java.util.List<com.google.datastore.v1.EntityResult> getFoundList() {
      // In plain-list mode the result is a read-only wrapper around the stored list, not a copy.
      if (foundBuilder_ == null) {
        return java.util.Collections.unmodifiableList(found_);
      } else {
        return foundBuilder_.getMessageList();
      }
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public int getFoundCount() {
      if (foundBuilder_ == null) {
        return found_.size();
      } else {
        return foundBuilder_.getCount();
      }
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public com.google.datastore.v1.EntityResult getFound(int index) {
      if (foundBuilder_ == null) {
        return found_.get(index);
      } else {
        return foundBuilder_.getMessage(index);
      }
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public Builder setFound(int index, com.google.datastore.v1.EntityResult value) {
      // In plain-list mode a null value throws NullPointerException before the list is touched.
      // The list is copied first if it is shared, then the element at index is replaced; an index
      // out of range throws IndexOutOfBoundsException.
      if (foundBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFoundIsMutable();
        found_.set(index, value);
        onChanged();
      } else {
        foundBuilder_.setMessage(index, value);
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public Builder setFound(int index, com.google.datastore.v1.EntityResult.Builder builderForValue) {
      // The builder argument is built at this moment, so later changes to builderForValue do not
      // reach this list.
      if (foundBuilder_ == null) {
        ensureFoundIsMutable();
        found_.set(index, builderForValue.build());
        onChanged();
      } else {
        foundBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public Builder addFound(com.google.datastore.v1.EntityResult value) {
      // Appends at the end. The null check comes before the copy, so a rejected call leaves the
      // list untouched.
      if (foundBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFoundIsMutable();
        found_.add(value);
        onChanged();
      } else {
        foundBuilder_.addMessage(value);
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public Builder addFound(int index, com.google.datastore.v1.EntityResult value) {
      // Inserts before the element now at index, shifting later elements right. index may equal
      // getFoundCount() to append.
      if (foundBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFoundIsMutable();
        found_.add(index, value);
        onChanged();
      } else {
        foundBuilder_.addMessage(index, value);
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public Builder addFound(com.google.datastore.v1.EntityResult.Builder builderForValue) {
      if (foundBuilder_ == null) {
        ensureFoundIsMutable();
        found_.add(builderForValue.build());
        onChanged();
      } else {
        foundBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public Builder addFound(int index, com.google.datastore.v1.EntityResult.Builder builderForValue) {
      if (foundBuilder_ == null) {
        ensureFoundIsMutable();
        found_.add(index, builderForValue.build());
        onChanged();
      } else {
        foundBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public Builder addAllFound(
        Iterable<? extends com.google.datastore.v1.EntityResult> values) {
      // Adds each element of values in iteration order through the library helper, after making
      // sure the list is a private copy.
      if (foundBuilder_ == null) {
        ensureFoundIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(values, found_);
        onChanged();
      } else {
        foundBuilder_.addAllMessages(values);
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public Builder clearFound() {
      // Drops the contents by pointing back at the shared empty list and clearing the mutable bit,
      // so nothing is copied. In field-builder mode the field builder is emptied instead and stays
      // in use.
      if (foundBuilder_ == null) {
        found_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
      } else {
        foundBuilder_.clear();
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public Builder removeFound(int index) {
      // Removes by position and shifts later elements left. List.remove throws on an index outside
      // the list.
      if (foundBuilder_ == null) {
        ensureFoundIsMutable();
        found_.remove(index);
        onChanged();
      } else {
        foundBuilder_.remove(index);
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public com.google.datastore.v1.EntityResult.Builder getFoundBuilder(int index) {
      // Switches found into field-builder mode for the rest of this builder's life and returns a
      // live nested builder. Later edits to that builder show up in the next build.
      return internalGetFoundFieldBuilder().getBuilder(index);
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public com.google.datastore.v1.EntityResultOrBuilder getFoundOrBuilder(int index) {
      // In plain-list mode this returns the stored message itself. In field-builder mode it may
      // return an element's nested builder if one was opened.
      if (foundBuilder_ == null) {
        return found_.get(index);
      } else {
        return foundBuilder_.getMessageOrBuilder(index);
      }
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public java.util.List<? extends com.google.datastore.v1.EntityResultOrBuilder>
        getFoundOrBuilderList() {
      if (foundBuilder_ != null) {
        return foundBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(found_);
      }
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public com.google.datastore.v1.EntityResult.Builder addFoundBuilder() {
      // Appends an element seeded from the default EntityResult and returns its builder for
      // in-place editing. This forces field-builder mode.
      return internalGetFoundFieldBuilder()
          .addBuilder(com.google.datastore.v1.EntityResult.getDefaultInstance());
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public com.google.datastore.v1.EntityResult.Builder addFoundBuilder(int index) {
      return internalGetFoundFieldBuilder()
          .addBuilder(index, com.google.datastore.v1.EntityResult.getDefaultInstance());
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult found = 1;</code>
     */
    public java.util.List<com.google.datastore.v1.EntityResult.Builder> getFoundBuilderList() {
      return internalGetFoundFieldBuilder().getBuilderList();
    }

    private com.google.protobuf.RepeatedFieldBuilder<
            com.google.datastore.v1.EntityResult,
            com.google.datastore.v1.EntityResult.Builder,
            com.google.datastore.v1.EntityResultOrBuilder>
        internalGetFoundFieldBuilder() {
      if (foundBuilder_ == null) {
        // The current list and its mutability flag are handed over, so the field builder knows
        // whether it may change that list in place or must copy it first. found_ is then nulled,
        // so no code path reads the old plain list.
        foundBuilder_ =
            new com.google.protobuf.RepeatedFieldBuilder<
                com.google.datastore.v1.EntityResult,
                com.google.datastore.v1.EntityResult.Builder,
                com.google.datastore.v1.EntityResultOrBuilder>(
                found_, ((bitField0_ & 0x00000001) != 0), getParentForChildren(), isClean());
        found_ = null;
      }
      return foundBuilder_;
    }

    private java.util.List<com.google.datastore.v1.EntityResult> missing_ =
        java.util.Collections.emptyList();

    /**
     * Same copy-on-write rule as ensureFoundIsMutable, using bit 0x2.
     */
    private void ensureMissingIsMutable() {
      if (!((bitField0_ & 0x00000002) != 0)) {
        missing_ = new java.util.ArrayList<com.google.datastore.v1.EntityResult>(missing_);
        bitField0_ |= 0x00000002;
      }
    }

    private com.google.protobuf.RepeatedFieldBuilder<
            com.google.datastore.v1.EntityResult,
            com.google.datastore.v1.EntityResult.Builder,
            com.google.datastore.v1.EntityResultOrBuilder>
        missingBuilder_;

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public java.util.List<com.google.datastore.v1.EntityResult> getMissingList() {
      if (missingBuilder_ == null) {
        return java.util.Collections.unmodifiableList(missing_);
      } else {
        return missingBuilder_.getMessageList();
      }
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public int getMissingCount() {
      if (missingBuilder_ == null) {
        return missing_.size();
      } else {
        return missingBuilder_.getCount();
      }
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public com.google.datastore.v1.EntityResult getMissing(int index) {
      if (missingBuilder_ == null) {
        return missing_.get(index);
      } else {
        return missingBuilder_.getMessage(index);
      }
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public Builder setMissing(int index, com.google.datastore.v1.EntityResult value) {
      // Same rules as setFound: null is rejected in plain-list mode, and a shared list is copied
      // before the replacement.
      if (missingBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMissingIsMutable();
        missing_.set(index, value);
        onChanged();
      } else {
        missingBuilder_.setMessage(index, value);
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public Builder setMissing(
        int index, com.google.datastore.v1.EntityResult.Builder builderForValue) {
      if (missingBuilder_ == null) {
        ensureMissingIsMutable();
        missing_.set(index, builderForValue.build());
        onChanged();
      } else {
        missingBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public Builder addMissing(com.google.datastore.v1.EntityResult value) {
      if (missingBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMissingIsMutable();
        missing_.add(value);
        onChanged();
      } else {
        missingBuilder_.addMessage(value);
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public Builder addMissing(int index, com.google.datastore.v1.EntityResult value) {
      if (missingBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMissingIsMutable();
        missing_.add(index, value);
        onChanged();
      } else {
        missingBuilder_.addMessage(index, value);
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public Builder addMissing(com.google.datastore.v1.EntityResult.Builder builderForValue) {
      if (missingBuilder_ == null) {
        ensureMissingIsMutable();
        missing_.add(builderForValue.build());
        onChanged();
      } else {
        missingBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public Builder addMissing(
        int index, com.google.datastore.v1.EntityResult.Builder builderForValue) {
      if (missingBuilder_ == null) {
        ensureMissingIsMutable();
        missing_.add(index, builderForValue.build());
        onChanged();
      } else {
        missingBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public Builder addAllMissing(
        Iterable<? extends com.google.datastore.v1.EntityResult> values) {
      if (missingBuilder_ == null) {
        ensureMissingIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(values, missing_);
        onChanged();
      } else {
        missingBuilder_.addAllMessages(values);
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public Builder clearMissing() {
      // Resets to the shared empty list and clears bit 0x2 without copying. In field-builder mode
      // the field builder is emptied instead.
      if (missingBuilder_ == null) {
        missing_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
        onChanged();
      } else {
        missingBuilder_.clear();
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public Builder removeMissing(int index) {
      if (missingBuilder_ == null) {
        ensureMissingIsMutable();
        missing_.remove(index);
        onChanged();
      } else {
        missingBuilder_.remove(index);
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public com.google.datastore.v1.EntityResult.Builder getMissingBuilder(int index) {
      // Forces missing into field-builder mode and returns the nested builder at index.
      return internalGetMissingFieldBuilder().getBuilder(index);
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public com.google.datastore.v1.EntityResultOrBuilder getMissingOrBuilder(int index) {
      if (missingBuilder_ == null) {
        return missing_.get(index);
      } else {
        return missingBuilder_.getMessageOrBuilder(index);
      }
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public java.util.List<? extends com.google.datastore.v1.EntityResultOrBuilder>
        getMissingOrBuilderList() {
      if (missingBuilder_ != null) {
        return missingBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(missing_);
      }
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public com.google.datastore.v1.EntityResult.Builder addMissingBuilder() {
      return internalGetMissingFieldBuilder()
          .addBuilder(com.google.datastore.v1.EntityResult.getDefaultInstance());
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public com.google.datastore.v1.EntityResult.Builder addMissingBuilder(int index) {
      return internalGetMissingFieldBuilder()
          .addBuilder(index, com.google.datastore.v1.EntityResult.getDefaultInstance());
    }

    /**
     * <code>repeated .google.datastore.v1.EntityResult missing = 2;</code>
     */
    public java.util.List<com.google.datastore.v1.EntityResult.Builder> getMissingBuilderList() {
      return internalGetMissingFieldBuilder().getBuilderList();
    }

    private com.google.protobuf.RepeatedFieldBuilder<
            com.google.datastore.v1.EntityResult,
            com.google.datastore.v1.EntityResult.Builder,
            com.google.datastore.v1.EntityResultOrBuilder>
        internalGetMissingFieldBuilder() {
      if (missingBuilder_ == null) {
        missingBuilder_ =
            new com.google.protobuf.RepeatedFieldBuilder<
                com.google.datastore.v1.EntityResult,
                com.google.datastore.v1.EntityResult.Builder,
                com.google.datastore.v1.EntityResultOrBuilder>(
                missing_, ((bitField0_ & 0x00000002) != 0), getParentForChildren(), isClean());
        // Handing the list over and then nulling missing_ keeps a single owner of the field's
        // contents.
        missing_ = null;
      }
      return missingBuilder_;
    }

    private java.util.List<com.google.datastore.v1.Key> deferred_ =
        java.util.Collections.emptyList();

    /**
     * Copy-on-write for deferred, guarded by bit 0x4.
     */
    private void ensureDeferredIsMutable() {
      if (!((bitField0_ & 0x00000004) != 0)) {
        deferred_ = new java.util.ArrayList<com.google.datastore.v1.Key>(deferred_);
        bitField0_ |= 0x00000004;
      }
    }

    private com.google.protobuf.RepeatedFieldBuilder<
            com.google.datastore.v1.Key,
            com.google.datastore.v1.Key.Builder,
            com.google.datastore.v1.KeyOrBuilder>
        deferredBuilder_;

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public java.util.List<com.google.datastore.v1.Key> getDeferredList() {
      if (deferredBuilder_ == null) {
        return java.util.Collections.unmodifiableList(deferred_);
      } else {
        return deferredBuilder_.getMessageList();
      }
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public int getDeferredCount() {
      if (deferredBuilder_ == null) {
        return deferred_.size();
      } else {
        return deferredBuilder_.getCount();
      }
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public com.google.datastore.v1.Key getDeferred(int index) {
      if (deferredBuilder_ == null) {
        return deferred_.get(index);
      } else {
        return deferredBuilder_.getMessage(index);
      }
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public Builder setDeferred(int index, com.google.datastore.v1.Key value) {
      // Key elements follow the same null and index rules as the EntityResult lists.
      if (deferredBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureDeferredIsMutable();
        deferred_.set(index, value);
        onChanged();
      } else {
        deferredBuilder_.setMessage(index, value);
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public Builder setDeferred(int index, com.google.datastore.v1.Key.Builder builderForValue) {
      if (deferredBuilder_ == null) {
        ensureDeferredIsMutable();
        deferred_.set(index, builderForValue.build());
        onChanged();
      } else {
        deferredBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public Builder addDeferred(com.google.datastore.v1.Key value) {
      if (deferredBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureDeferredIsMutable();
        deferred_.add(value);
        onChanged();
      } else {
        deferredBuilder_.addMessage(value);
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public Builder addDeferred(int index, com.google.datastore.v1.Key value) {
      if (deferredBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureDeferredIsMutable();
        deferred_.add(index, value);
        onChanged();
      } else {
        deferredBuilder_.addMessage(index, value);
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public Builder addDeferred(com.google.datastore.v1.Key.Builder builderForValue) {
      if (deferredBuilder_ == null) {
        ensureDeferredIsMutable();
        deferred_.add(builderForValue.build());
        onChanged();
      } else {
        deferredBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public Builder addDeferred(int index, com.google.datastore.v1.Key.Builder builderForValue) {
      if (deferredBuilder_ == null) {
        ensureDeferredIsMutable();
        deferred_.add(index, builderForValue.build());
        onChanged();
      } else {
        deferredBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public Builder addAllDeferred(Iterable<? extends com.google.datastore.v1.Key> values) {
      // Bulk append in iteration order. In field-builder mode the values go to the field builder
      // instead.
      if (deferredBuilder_ == null) {
        ensureDeferredIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(values, deferred_);
        onChanged();
      } else {
        deferredBuilder_.addAllMessages(values);
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public Builder clearDeferred() {
      // Clearing restores the shared empty list and clears bit 0x4, so the next add copies the
      // list again.
      if (deferredBuilder_ == null) {
        deferred_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000004);
        onChanged();
      } else {
        deferredBuilder_.clear();
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public Builder removeDeferred(int index) {
      if (deferredBuilder_ == null) {
        ensureDeferredIsMutable();
        deferred_.remove(index);
        onChanged();
      } else {
        deferredBuilder_.remove(index);
      }
      return this;
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public com.google.datastore.v1.Key.Builder getDeferredBuilder(int index) {
      // Forces deferred into field-builder mode for the rest of this builder's life.
      return internalGetDeferredFieldBuilder().getBuilder(index);
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public com.google.datastore.v1.KeyOrBuilder getDeferredOrBuilder(int index) {
      if (deferredBuilder_ == null) {
        return deferred_.get(index);
      } else {
        return deferredBuilder_.getMessageOrBuilder(index);
      }
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public java.util.List<? extends com.google.datastore.v1.KeyOrBuilder>
        getDeferredOrBuilderList() {
      // The OrBuilder list comes from the field builder when one exists. Otherwise it is a
      // read-only wrapper over the plain list.
      if (deferredBuilder_ != null) {
        return deferredBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(deferred_);
      }
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public com.google.datastore.v1.Key.Builder addDeferredBuilder() {
      return internalGetDeferredFieldBuilder()
          .addBuilder(com.google.datastore.v1.Key.getDefaultInstance());
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public com.google.datastore.v1.Key.Builder addDeferredBuilder(int index) {
      return internalGetDeferredFieldBuilder()
          .addBuilder(index, com.google.datastore.v1.Key.getDefaultInstance());
    }

    /**
     * <code>repeated .google.datastore.v1.Key deferred = 3;</code>
     */
    public java.util.List<com.google.datastore.v1.Key.Builder> getDeferredBuilderList() {
      return internalGetDeferredFieldBuilder().getBuilderList();
    }

    private com.google.protobuf.RepeatedFieldBuilder<
            com.google.datastore.v1.Key, com.google.datastore.v1.Key.Builder,
            com.google.datastore.v1.KeyOrBuilder>
        internalGetDeferredFieldBuilder() {
      if (deferredBuilder_ == null) {
        deferredBuilder_ =
            new com.google.protobuf.RepeatedFieldBuilder<
                com.google.datastore.v1.Key,
                com.google.datastore.v1.Key.Builder,
                com.google.datastore.v1.KeyOrBuilder>(
                deferred_, ((bitField0_ & 0x00000004) != 0), getParentForChildren(), isClean());
        // Because deferred_ is nulled after the handover, any later read must go through
        // deferredBuilder_.
        deferred_ = null;
      }
      return deferredBuilder_;
    }

    /**
     * The builder's copy of transaction. It is empty by default and never null, because
     * setTransaction rejects null.
     */
    private com.google.protobuf.ByteString transaction_ = com.google.protobuf.ByteString.EMPTY;

    /**
     * <code>bytes transaction = 5;</code>
     *
     * @return The transaction.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getTransaction() {
      return transaction_;
    }

    /**
     * <code>bytes transaction = 5;</code>
     *
     * @param value The transaction to set.
     * @return This builder for chaining.
     */
    public Builder setTransaction(com.google.protobuf.ByteString value) {
      // Null is rejected. An empty ByteString is accepted and marks the field as set, though it is
      // still omitted on the wire.
      if (value == null) {
        throw new NullPointerException();
      }
      transaction_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }

    /**
     * <code>bytes transaction = 5;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearTransaction() {
      // Clears bit 0x8 and restores the default instance's value, the empty byte string, so
      // buildPartial0 will not copy it.
      bitField0_ = (bitField0_ & ~0x00000008);
      transaction_ = getDefaultInstance().getTransaction();
      onChanged();
      return this;
    }

    /**
     * read_time is held in readTime_ until a field builder is made. After that readTime_ is null
     * and the value sits in readTimeBuilder_.
     */
    private com.google.protobuf.Timestamp readTime_;
    private com.google.protobuf.SingleFieldBuilder<
            com.google.protobuf.Timestamp, com.google.protobuf.Timestamp.Builder,
            com.google.protobuf.TimestampOrBuilder>
        readTimeBuilder_;

    /**
     * <code>.google.protobuf.Timestamp read_time = 7;</code>
     *
     * @return Whether the readTime field is set.
     */
    public boolean hasReadTime() {
      // Presence comes only from bit 0x10. The set methods, mergeReadTime and getReadTimeBuilder
      // turn it on, and clearReadTime turns it off.
      return ((bitField0_ & 0x00000010) != 0);
    }

    /**
     * <code>.google.protobuf.Timestamp read_time = 7;</code>
     *
     * @return The readTime.
     */
    public com.google.protobuf.Timestamp getReadTime() {
      // Returns the default Timestamp rather than null when nothing was stored.
      if (readTimeBuilder_ == null) {
        return readTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : readTime_;
      } else {
        return readTimeBuilder_.getMessage();
      }
    }

    /**
     * <code>.google.protobuf.Timestamp read_time = 7;</code>
     */
    public Builder setReadTime(com.google.protobuf.Timestamp value) {
      // Replaces the whole value, unlike mergeReadTime. The bit is set in both modes, and null is
      // rejected in plain-value mode.
      if (readTimeBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        readTime_ = value;
      } else {
        readTimeBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }

    /**
     * <code>.google.protobuf.Timestamp read_time = 7;</code>
     */
    public Builder setReadTime(com.google.protobuf.Timestamp.Builder builderForValue) {
      if (readTimeBuilder_ == null) {
        readTime_ = builderForValue.build();
      } else {
        readTimeBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }

    /**
     * <code>.google.protobuf.Timestamp read_time = 7;</code>
     */
    public Builder mergeReadTime(com.google.protobuf.Timestamp value) {
      // A field-by-field merge happens only when a non-default value is already present; otherwise
      // the incoming Timestamp replaces the stored one. Example: with nothing set, merging a
      // Timestamp of 5 seconds stores it as is. With 5 seconds already set, merging a Timestamp
      // that has only nanos of 7 keeps the seconds and adds the nanos, giving 5 seconds and 7
      // nanos.
      if (readTimeBuilder_ == null) {
        if (((bitField0_ & 0x00000010) != 0)
            && readTime_ != null
            && readTime_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
          // getReadTimeBuilder moves the value into a field builder. After this branch readTime_
          // is null and the merged value lives in readTimeBuilder_.
          getReadTimeBuilder().mergeFrom(value);
        } else {
          readTime_ = value;
        }
      } else {
        readTimeBuilder_.mergeFrom(value);
      }
      if (readTime_ != null) {
        bitField0_ |= 0x00000010;
        onChanged();
      }
      return this;
    }

    /**
     * <code>.google.protobuf.Timestamp read_time = 7;</code>
     */
    public Builder clearReadTime() {
      // Clears presence and drops both the plain value and the field builder. The builder is
      // disposed so it no longer reports to this one.
      bitField0_ = (bitField0_ & ~0x00000010);
      readTime_ = null;
      if (readTimeBuilder_ != null) {
        readTimeBuilder_.dispose();
        readTimeBuilder_ = null;
      }
      onChanged();
      return this;
    }

    /**
     * <code>.google.protobuf.Timestamp read_time = 7;</code>
     */
    public com.google.protobuf.Timestamp.Builder getReadTimeBuilder() {
      // Asking for the builder marks read_time present even if nothing is changed afterwards. The
      // result will then carry read_time, written as an empty field-7 record if it is left at the
      // default.
      bitField0_ |= 0x00000010;
      onChanged();
      return internalGetReadTimeFieldBuilder().getBuilder();
    }

    /**
     * <code>.google.protobuf.Timestamp read_time = 7;</code>
     */
    public com.google.protobuf.TimestampOrBuilder getReadTimeOrBuilder() {
      // Reads from the field builder when one exists, otherwise from the plain value, with the
      // default Timestamp standing in for null.
      if (readTimeBuilder_ != null) {
        return readTimeBuilder_.getMessageOrBuilder();
      } else {
        return readTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : readTime_;
      }
    }

    /**
     * <code>.google.protobuf.Timestamp read_time = 7;</code>
     */
    private com.google.protobuf.SingleFieldBuilder<
            com.google.protobuf.Timestamp, com.google.protobuf.Timestamp.Builder,
            com.google.protobuf.TimestampOrBuilder>
        internalGetReadTimeFieldBuilder() {
      // Created on first need and seeded with the current value, or with the default Timestamp
      // when unset. readTime_ is then nulled so the field builder is the only holder of the value.
      if (readTimeBuilder_ == null) {
        readTimeBuilder_ =
            new com.google.protobuf.SingleFieldBuilder<
                com.google.protobuf.Timestamp,
                com.google.protobuf.Timestamp.Builder,
                com.google.protobuf.TimestampOrBuilder>(
                getReadTime(), getParentForChildren(), isClean());
        readTime_ = null;
      }
      return readTimeBuilder_;
    }

    // @@protoc_insertion_point(builder_scope:google.datastore.v1.LookupResponse)
  }

  // @@protoc_insertion_point(class_scope:google.datastore.v1.LookupResponse)
  private static final com.google.datastore.v1.LookupResponse DEFAULT_INSTANCE;

  static {
    // Built with the private no-argument constructor: empty lists, empty transaction and no
    // read_time. newBuilder, the toBuilder shortcut and mergeFrom's early return all compare
    // against this one instance by reference.
    DEFAULT_INSTANCE = new com.google.datastore.v1.LookupResponse();
  }

  public static com.google.datastore.v1.LookupResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Decodes through a fresh Builder and returns buildPartial, so this method itself performs no
   * completeness check. For this type isInitialized is true in any case.
   */
  private static final com.google.protobuf.Parser<LookupResponse> PARSER =
      new com.google.protobuf.AbstractParser<LookupResponse>() {
        @java.lang.Override
        public LookupResponse parsePartialFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
          Builder builder = newBuilder();
          try {
            builder.mergeFrom(input, extensionRegistry);
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // On a decode error, the fields read so far are built and attached to the exception,
            // so a caller can inspect the partial message.
            throw e.setUnfinishedMessage(builder.buildPartial());
          } catch (com.google.protobuf.UninitializedMessageException e) {
            // An uninitialized-message error is converted to InvalidProtocolBufferException, so
            // callers see a single exception type.
            throw e.asInvalidProtocolBufferException()
                .setUnfinishedMessage(builder.buildPartial());
          } catch (java.io.IOException e) {
            // Plain I/O failures are also wrapped as InvalidProtocolBufferException, with the
            // partial message attached.
            throw new com.google.protobuf.InvalidProtocolBufferException(e)
                .setUnfinishedMessage(builder.buildPartial());
          }
          return builder.buildPartial();
        }
      };

  /**
   * Returns the one shared parser. EntityResult.parser() and Key.parser() play the same role for
   * the nested types read in mergeFrom.
   */
  public static com.google.protobuf.Parser<LookupResponse> parser() {
    return PARSER;
  }

  @java.lang.Override
  public com.google.protobuf.Parser<LookupResponse> getParserForType() {
    return PARSER;
  }

  @java.lang.Override
  public com.google.datastore.v1.LookupResponse getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }
}
