/*
 * Holds one field's settings (two strings, a workflow state number, an error flag, a repeated list
 * of index entries and four nested messages) and converts them to and from the protocol buffer
 * wire format. Finished FieldConfiguration instances come from the private streaming constructor,
 * which PARSER and every parseFrom overload reach, or from Builder.buildPartial, which copies
 * builder state into a fresh instance. Builder.mergeFrom overwrites scalars only when the source
 * holds a non-default value, merges nested messages field by field and appends index entries.
 * writeTo and getSerializedSize walk the same fields in field-number order and skip default
 * values, so the two must change together. Serialized size and hash code are memoized on the
 * instance because none of its fields change after construction.
 */
package com.google.cloud.datastore.core.rep.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Configuration of single field.
public final class FieldConfiguration extends
    GeneratedMessage implements
    FieldConfigurationOrBuilder {

  private static final long serialVersionUID = 0;

  /**
   * Used by Builder.buildPartial; the base constructor takes the builder's unknown fields, and
   * buildPartial then assigns each known field directly.
   */
  private FieldConfiguration(GeneratedMessage.Builder<?> builder) {
    super(builder);
  }

  /**
   * Sets every field to its default: empty strings, state 0 and an immutable empty index list,
   * while message fields stay null, which the has methods read as absent. DEFAULT_INSTANCE and the
   * parsing constructor both start from here.
   */
  private FieldConfiguration() {
    collectionId_ = "";
    state_ = 0;
    indexes_ = Collections.emptyList();
    ancestorCollectionId_ = "";
  }

  /**
   * Gives the base class a way to create an empty instance even though every constructor is
   * private.
   */
  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new FieldConfiguration();
  }

  /**
   * Holds fields whose tags matched no case in the parser; writeTo appends them so they survive a
   * parse and rewrite unchanged.
   */
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return unknownFields;
  }

  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return Rep.internal_static_cloud_datastore_core_rep_FieldConfiguration_descriptor;
  }

  /**
   * Binds descriptor fields to this class's accessors; ensureFieldAccessorsInitialized fills the
   * shared table on first use, so later calls return at once.
   */
  @Override
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return Rep.internal_static_cloud_datastore_core_rep_FieldConfiguration_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                FieldConfiguration.class,
                FieldConfiguration.Builder.class);
  }

  public static final int COLLECTION_ID_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a UTF-8 ByteString; whichever getter runs converts the value and
   * caches that form here, so the stored type can flip back and forth. It is volatile so a form
   * cached by one thread is visible to others.
   */
  private volatile Object collectionId_;

  @Override
  public String getCollectionId() {
    // Example: after parsing, the field holds a String and is returned directly; after
    // getCollectionIdBytes has run it holds a ByteString, which is decoded once here and replaced
    // by the String.
    final Object ref = collectionId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      final String s = bs.toStringUtf8();
      collectionId_ = s;
      return s;
    }
  }

  @Override
  public ByteString getCollectionIdBytes() {
    // Encodes and caches the bytes; writeTo and getSerializedSize call this first, so their
    // emptiness test and the later write both use the cached ByteString.
    final Object ref = collectionId_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8(
          (String) ref);
      collectionId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int PROPERTY_PATH_FIELD_NUMBER = 2;
  /**
   * null means absent; getPropertyPath substitutes the default instance so callers never receive
   * null, while hasPropertyPath still tells the two cases apart.
   */
  private PropertyPath propertyPath_;

  @Override
  public boolean hasPropertyPath() {
    return propertyPath_ != null;
  }

  @Override
  public PropertyPath getPropertyPath() {
    return propertyPath_ == null ?
            PropertyPath.getDefaultInstance() :
            propertyPath_;
  }

  @Override
  public PropertyPathOrBuilder getPropertyPathOrBuilder() {
    return getPropertyPath();
  }

  public static final int STATE_FIELD_NUMBER = 3;
  /**
   * Raw enum number, stored without a range check, so numbers ConsistentWorkflowState does not
   * define survive a parse and a rewrite.
   */
  private int state_ = 0;

  // Workflow state for field.
  @Override
  @Deprecated public int getStateValue() {
    return state_;
  }

  // Workflow state for field.
  @Override
  @Deprecated public ConsistentWorkflowState getState() {
    // forNumber yields null for an undefined number, which is reported as UNRECOGNIZED;
    // getStateValue still gives the raw number, so 99 stays 99 there.
    ConsistentWorkflowState result = ConsistentWorkflowState.forNumber(state_);
    return result == null ? ConsistentWorkflowState.UNRECOGNIZED : result;
  }

  public static final int ERROR_FIELD_NUMBER = 4;
  private boolean error_;

  // Error state for field.
  @Override
  @Deprecated public boolean getError() {
    return error_;
  }

  public static final int INDEXES_FIELD_NUMBER = 5;
  /**
   * Set to emptyList by the constructor, to an unmodifiable wrapper by the parser, and by
   * Builder.buildPartial to a frozen or shared list; the getters below return it directly without
   * copying.
   */
  private List<SingleFieldIndex> indexes_;

  @Override
  @Deprecated public List<SingleFieldIndex> getIndexesList() {
    return indexes_;
  }

  @Override
  @Deprecated public List<? extends SingleFieldIndexOrBuilder>
      getIndexesOrBuilderList() {
    return indexes_;
  }

  @Override
  @Deprecated public int getIndexesCount() {
    // Count of entries in indexes_, which is 0 for the default instance.
    return indexes_.size();
  }

  @Override
  @Deprecated public SingleFieldIndex getIndexes(int index) {
    // An index outside 0 to count minus 1 throws IndexOutOfBoundsException, as List.get does.
    return indexes_.get(index);
  }

  @Override
  @Deprecated public SingleFieldIndexOrBuilder getIndexesOrBuilder(
      int index) {
    return indexes_.get(index);
  }

  public static final int ANCESTOR_COLLECTION_ID_FIELD_NUMBER = 6;
  /**
   * Uses the same String-or-ByteString caching as collectionId_, for field 6.
   */
  private volatile Object ancestorCollectionId_;

  @Override
  @Deprecated public String getAncestorCollectionId() {
    final Object ref = ancestorCollectionId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      final String s = bs.toStringUtf8();
      ancestorCollectionId_ = s;
      return s;
    }
  }

  @Override
  @Deprecated public ByteString getAncestorCollectionIdBytes() {
    final Object ref = ancestorCollectionId_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8(
          (String) ref);
      ancestorCollectionId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int ANCESTOR_PROPERTY_PATH_FIELD_NUMBER = 8;
  /**
   * Field number 8; as with propertyPath_, null means absent and the getter falls back to the
   * default instance.
   */
  private PropertyPath ancestorPropertyPath_;

  @Override
  @Deprecated public boolean hasAncestorPropertyPath() {
    return ancestorPropertyPath_ != null;
  }

  @Override
  @Deprecated public PropertyPath getAncestorPropertyPath() {
    return ancestorPropertyPath_ == null ?
            PropertyPath.getDefaultInstance() :
            ancestorPropertyPath_;
  }

  @Override
  @Deprecated public PropertyPathOrBuilder getAncestorPropertyPathOrBuilder() {
    return getAncestorPropertyPath();
  }

  public static final int INDEXING_CONFIGURATION_FIELD_NUMBER = 9;
  /**
   * null until set or parsed; presence is tracked only by this reference being non-null.
   */
  private IndexingConfiguration indexingConfiguration_;

  // The indexing configuration of this field.
  @Override
  public boolean hasIndexingConfiguration() {
    return indexingConfiguration_ != null;
  }

  // The indexing configuration of this field.
  @Override
  public IndexingConfiguration getIndexingConfiguration() {
    // Returns the default instance when absent, so callers can read nested values without a null
    // check.
    return indexingConfiguration_ == null ? IndexingConfiguration.getDefaultInstance() : indexingConfiguration_;
  }

  // The indexing configuration of this field.
  @Override
  public IndexingConfigurationOrBuilder getIndexingConfigurationOrBuilder() {
    return getIndexingConfiguration();
  }

  public static final int EXPIRATION_CONFIGURATION_FIELD_NUMBER = 10;
  /**
   * null until set or parsed; like indexingConfiguration_, presence is tracked only by this
   * reference.
   */
  private ExpirationConfiguration expirationConfiguration_;

  // The expiration configuration of this field.
  @Override
  public boolean hasExpirationConfiguration() {
    return expirationConfiguration_ != null;
  }

  // The expiration configuration of this field.
  @Override
  public ExpirationConfiguration getExpirationConfiguration() {
    return expirationConfiguration_ == null ? ExpirationConfiguration.getDefaultInstance() : expirationConfiguration_;
  }

  // The expiration configuration of this field.
  @Override
  public ExpirationConfigurationOrBuilder getExpirationConfigurationOrBuilder() {
    return getExpirationConfiguration();
  }

  /**
   * -1 means not yet computed, 0 false and 1 true. No field here has requirements, so the first
   * call stores 1 and later calls return true from the first check.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Fields are written in ascending field-number order and defaults (empty string, state 0,
    // false, absent message, empty list) are skipped, so the default instance writes nothing but
    // its unknown fields.
    if (!getCollectionIdBytes().isEmpty()) {
      // collectionId_ is a ByteString at this point because getCollectionIdBytes just cached it,
      // so writeString emits the bytes without encoding them again.
      GeneratedMessage.writeString(output, 1, collectionId_);
    }
    if (propertyPath_ != null) {
      output.writeMessage(2, getPropertyPath());
    }
    // A state equal to the unspecified constant is treated as the default and left out of the
    // output.
    if (state_ != ConsistentWorkflowState.SINGLE_FIELD_WORKFLOW_STATE_UNSPECIFIED.getNumber()) {
      output.writeEnum(3, state_);
    }
    if (error_ != false) {
      output.writeBool(4, error_);
    }
    // Each entry is written as its own length-delimited record with tag 5; that repetition is how
    // a repeated message field is encoded, and the reader appends them in order.
    for (int i = 0; i < indexes_.size(); i++) {
      output.writeMessage(5, indexes_.get(i));
    }
    if (!getAncestorCollectionIdBytes().isEmpty()) {
      GeneratedMessage.writeString(output, 6, ancestorCollectionId_);
    }
    if (ancestorPropertyPath_ != null) {
      output.writeMessage(8, getAncestorPropertyPath());
    }
    if (indexingConfiguration_ != null) {
      output.writeMessage(9, getIndexingConfiguration());
    }
    if (expirationConfiguration_ != null) {
      output.writeMessage(10, getExpirationConfiguration());
    }
    // Unknown fields always go last, after every known field.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize starts at -1 meaning not computed; the cached value stays correct because no
    // field changes after construction.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // Mirrors writeTo term by term with the same skip conditions; if a field is added to one and
    // not the other, the computed size no longer matches the bytes written.
    if (!getCollectionIdBytes().isEmpty()) {
      size += GeneratedMessage.computeStringSize(1, collectionId_);
    }
    if (propertyPath_ != null) {
      size += CodedOutputStream.computeMessageSize(2, getPropertyPath());
    }
    if (state_ != ConsistentWorkflowState.SINGLE_FIELD_WORKFLOW_STATE_UNSPECIFIED.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(3, state_);
    }
    if (error_ != false) {
      size += CodedOutputStream
        .computeBoolSize(4, error_);
    }
    // Each index entry adds its own tag, length prefix and body size, so n entries add n separate
    // terms.
    for (int i = 0; i < indexes_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(5, indexes_.get(i));
    }
    if (!getAncestorCollectionIdBytes().isEmpty()) {
      size += GeneratedMessage.computeStringSize(6, ancestorCollectionId_);
    }
    if (ancestorPropertyPath_ != null) {
      size += CodedOutputStream.computeMessageSize(8, getAncestorPropertyPath());
    }
    if (indexingConfiguration_ != null) {
      size += CodedOutputStream.computeMessageSize(9, getIndexingConfiguration());
    }
    if (expirationConfiguration_ != null) {
      size += CodedOutputStream.computeMessageSize(10, getExpirationConfiguration());
    }
    // Unknown fields add their own encoded size, matching the final step of writeTo.
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    // Identity shortcut; an object of another type is handed to the base class's equals.
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof FieldConfiguration)) {
      return super.equals(obj);
    }
    FieldConfiguration other = (FieldConfiguration) obj;

    if (!getCollectionId()
        .equals(other.getCollectionId())) return false;
    // Presence is compared before content, so an absent path and a present but empty path are
    // unequal, even though getPropertyPath returns equal messages for both.
    if (hasPropertyPath() != other.hasPropertyPath()) return false;
    if (hasPropertyPath()) {
      if (!getPropertyPath()
          .equals(other.getPropertyPath())) return false;
    }
    // Compares raw numbers, so two undefined states are equal only when their numbers match.
    if (state_ != other.state_) return false;
    if (getError()
        != other.getError()) return false;
    // List equality compares entries pairwise in order, so the same entries in another order make
    // the messages unequal.
    if (!getIndexesList()
        .equals(other.getIndexesList())) return false;
    if (!getAncestorCollectionId()
        .equals(other.getAncestorCollectionId())) return false;
    if (hasAncestorPropertyPath() != other.hasAncestorPropertyPath()) return false;
    if (hasAncestorPropertyPath()) {
      if (!getAncestorPropertyPath()
          .equals(other.getAncestorPropertyPath())) return false;
    }
    if (hasIndexingConfiguration() != other.hasIndexingConfiguration()) return false;
    if (hasIndexingConfiguration()) {
      if (!getIndexingConfiguration()
          .equals(other.getIndexingConfiguration())) return false;
    }
    if (hasExpirationConfiguration() != other.hasExpirationConfiguration()) return false;
    if (hasExpirationConfiguration()) {
      if (!getExpirationConfiguration()
          .equals(other.getExpirationConfiguration())) return false;
    }
    // Unknown fields take part, so two messages that differ only in unparsed data are unequal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means not yet computed; a hash that itself comes out as 0 is recomputed on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Starts from the descriptor's hash, then each included field mixes in its field number times
    // 37 and its value times 53. Strings, state and error always contribute; message fields only
    // when present and the index list only when non-empty, so messages that equals treats as equal
    // get equal hashes.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + COLLECTION_ID_FIELD_NUMBER;
    hash = (53 * hash) + getCollectionId().hashCode();
    if (hasPropertyPath()) {
      hash = (37 * hash) + PROPERTY_PATH_FIELD_NUMBER;
      hash = (53 * hash) + getPropertyPath().hashCode();
    }
    hash = (37 * hash) + STATE_FIELD_NUMBER;
    hash = (53 * hash) + state_;
    hash = (37 * hash) + ERROR_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getError());
    if (getIndexesCount() > 0) {
      hash = (37 * hash) + INDEXES_FIELD_NUMBER;
      hash = (53 * hash) + getIndexesList().hashCode();
    }
    hash = (37 * hash) + ANCESTOR_COLLECTION_ID_FIELD_NUMBER;
    hash = (53 * hash) + getAncestorCollectionId().hashCode();
    if (hasAncestorPropertyPath()) {
      hash = (37 * hash) + ANCESTOR_PROPERTY_PATH_FIELD_NUMBER;
      hash = (53 * hash) + getAncestorPropertyPath().hashCode();
    }
    if (hasIndexingConfiguration()) {
      hash = (37 * hash) + INDEXING_CONFIGURATION_FIELD_NUMBER;
      hash = (53 * hash) + getIndexingConfiguration().hashCode();
    }
    if (hasExpirationConfiguration()) {
      hash = (37 * hash) + EXPIRATION_CONFIGURATION_FIELD_NUMBER;
      hash = (53 * hash) + getExpirationConfiguration().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Hands out the shared mutable default that MutableDefaultLoader resolves.
   */
  protected MutableMessage internalMutableDefault() {
    return MutableDefaultLoader.get();
  }

  // Resolves the mutable default once; a failure is kept and rethrown on each access.
  private static final class MutableDefaultLoader {
    /**
     * Holds either the resolved MutableMessage or the RuntimeException raised while resolving it,
     * so the static initializer itself never throws.
     */
    private static final Object defaultOrRuntimeException;

    static {
      Object local;
      try {
        // Runs when MutableDefaultLoader is first touched rather than when FieldConfiguration
        // loads, because a nested class is initialized only on first use.
        local = DynamicMutableMessage.internalMutableDefault(
            "com.google.cloud.datastore.core.rep.proto.proto1api.FieldConfiguration");
      } catch (RuntimeException e) {
        local = e;
      }
      defaultOrRuntimeException = local;
    }

    public static MutableMessage get() {
      // Rethrows the same stored exception instance on every call instead of retrying the lookup.
      if (defaultOrRuntimeException instanceof RuntimeException) {
        throw (RuntimeException) defaultOrRuntimeException;
      }
      return (MutableMessage) defaultOrRuntimeException;
    }
  }

  /**
   * Every parseFrom overload delegates to PARSER and so to the streaming constructor; the buffer,
   * ByteString and array forms report malformed input as InvalidProtocolBufferException.
   */
  public static FieldConfiguration parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static FieldConfiguration parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static FieldConfiguration parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static FieldConfiguration parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static FieldConfiguration parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static FieldConfiguration parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream forms go through parseWithIOException, so an underlying read failure surfaces as an
   * IOException rather than a protocol buffer exception.
   */
  public static FieldConfiguration parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessage.parseWithIOException(PARSER, input);
  }
  public static FieldConfiguration parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Delimited forms first read a varint length and parse only that many bytes, so several messages
   * can follow one another in one stream.
   */
  public static FieldConfiguration parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
  }
  public static FieldConfiguration parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static FieldConfiguration parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessage.parseWithIOException(PARSER, input);
  }
  public static FieldConfiguration parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts from the default instance, which toBuilder turns into an empty Builder without any
   * merging.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Copies prototype's non-default fields into a fresh builder through mergeFrom.
   */
  public static Builder newBuilder(FieldConfiguration prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so merging is skipped; any other instance is
    // merged into a new Builder.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Creates a builder nested under parent, which onChanged notifies when this builder is edited.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  // Configuration of single field.
  public static final class Builder extends
      GeneratedMessage.Builder<Builder> implements
      FieldConfigurationOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return Rep.internal_static_cloud_datastore_core_rep_FieldConfiguration_descriptor;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return Rep.internal_static_cloud_datastore_core_rep_FieldConfiguration_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                  FieldConfiguration.class,
                  FieldConfiguration.Builder.class);
    }

    /**
     * Standalone builder; maybeForceBuilderInitialization may create the index field builder right
     * away.
     */
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * When the library-wide alwaysUseFieldBuilders flag is set, indexes are managed by a
     * RepeatedFieldBuilder from the start instead of a plain list.
     */
    private void maybeForceBuilderInitialization() {
      if (alwaysUseFieldBuilders) {
        getIndexesFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      // super.clear resets unknown fields; each field then returns to its default. Singular
      // message field builders are dropped, while an existing indexes field builder is emptied in
      // place rather than discarded.
      super.clear();
      collectionId_ = "";
      if (propertyPathBuilder_ == null) {
        propertyPath_ = null;
      } else {
        propertyPath_ = null;
        propertyPathBuilder_ = null;
      }
      state_ = 0;
      error_ = false;
      if (indexesBuilder_ == null) {
        indexes_ = Collections.emptyList();
        // Clearing bit 0x1 marks indexes_ as the shared empty list, so the next write copies it
        // first.
        bitField0_ = (bitField0_ & ~0x00000001);
      } else {
        indexesBuilder_.clear();
      }
      ancestorCollectionId_ = "";
      if (ancestorPropertyPathBuilder_ == null) {
        ancestorPropertyPath_ = null;
      } else {
        ancestorPropertyPath_ = null;
        ancestorPropertyPathBuilder_ = null;
      }
      if (indexingConfigurationBuilder_ == null) {
        indexingConfiguration_ = null;
      } else {
        indexingConfiguration_ = null;
        indexingConfigurationBuilder_ = null;
      }
      if (expirationConfigurationBuilder_ == null) {
        expirationConfiguration_ = null;
      } else {
        expirationConfiguration_ = null;
        expirationConfigurationBuilder_ = null;
      }
      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return Rep.internal_static_cloud_datastore_core_rep_FieldConfiguration_descriptor;
    }

    @Override
    public FieldConfiguration getDefaultInstanceForType() {
      return FieldConfiguration.getDefaultInstance();
    }

    @Override
    public FieldConfiguration build() {
      // isInitialized is true for every instance of this type, so build returns whatever
      // buildPartial returns and does not throw for missing fields.
      FieldConfiguration result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public FieldConfiguration buildPartial() {
      // Copies each field into a new message; the builder keeps its own state and can go on being
      // edited and built again.
      FieldConfiguration result = new FieldConfiguration(this);
      int from_bitField0_ = bitField0_;
      // Copies whichever form, String or ByteString, is cached; the message's getters convert it
      // later as needed.
      result.collectionId_ = collectionId_;
      if (propertyPathBuilder_ == null) {
        result.propertyPath_ = propertyPath_;
      } else {
        result.propertyPath_ = propertyPathBuilder_.build();
      }
      result.state_ = state_;
      result.error_ = error_;
      if (indexesBuilder_ == null) {
        // If the builder owns a mutable list, it is wrapped unmodifiable and ownership is dropped,
        // so message and builder share one list and the next builder edit copies it first.
        // Example: add a and buildPartial gives message M with [a]; adding b then copies the list,
        // and M still holds [a].
        if (((bitField0_ & 0x00000001) != 0)) {
          indexes_ = Collections.unmodifiableList(indexes_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.indexes_ = indexes_;
      } else {
        result.indexes_ = indexesBuilder_.build();
      }
      result.ancestorCollectionId_ = ancestorCollectionId_;
      if (ancestorPropertyPathBuilder_ == null) {
        result.ancestorPropertyPath_ = ancestorPropertyPath_;
      } else {
        result.ancestorPropertyPath_ = ancestorPropertyPathBuilder_.build();
      }
      if (indexingConfigurationBuilder_ == null) {
        result.indexingConfiguration_ = indexingConfiguration_;
      } else {
        result.indexingConfiguration_ = indexingConfigurationBuilder_.build();
      }
      if (expirationConfigurationBuilder_ == null) {
        result.expirationConfiguration_ = expirationConfiguration_;
      } else {
        result.expirationConfiguration_ = expirationConfigurationBuilder_.build();
      }
      // Tells the base builder that a message was built from its current state.
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      // A source of this same type takes the typed field-by-field path below; any other message
      // goes through the base class's generic merge.
      if (other instanceof FieldConfiguration) {
        return mergeFrom((FieldConfiguration)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(FieldConfiguration other) {
      // Merging the default instance would change nothing, so it returns at once without calling
      // onChanged.
      if (other == FieldConfiguration.getDefaultInstance()) return this;
      // Strings, state and error are copied only when the source holds a non-default value, so an
      // empty string, state 0 or false in other never erases a value already set here.
      if (!other.getCollectionId().isEmpty()) {
        collectionId_ = other.collectionId_;
        onChanged();
      }
      if (other.hasPropertyPath()) {
        // Present nested messages merge into the existing value rather than replacing it.
        mergePropertyPath(other.getPropertyPath());
      }
      if (other.state_ != 0) {
        setStateValue(other.getStateValue());
      }
      if (other.getError() != false) {
        setError(other.getError());
      }
      if (indexesBuilder_ == null) {
        if (!other.indexes_.isEmpty()) {
          // With no entries here, other's immutable list is adopted without copying and the
          // ownership bit is cleared; otherwise entries are copied into this builder's own list
          // and appended. Example: [a] merged with [b, c] gives [a, b, c].
          if (indexes_.isEmpty()) {
            indexes_ = other.indexes_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            ensureIndexesIsMutable();
            indexes_.addAll(other.indexes_);
          }
          onChanged();
        }
      } else {
        if (!other.indexes_.isEmpty()) {
          // An empty field builder is disposed and replaced by other's list, and is recreated only
          // under alwaysUseFieldBuilders; a non-empty one gets the messages appended.
          if (indexesBuilder_.isEmpty()) {
            indexesBuilder_.dispose();
            indexesBuilder_ = null;
            indexes_ = other.indexes_;
            bitField0_ = (bitField0_ & ~0x00000001);
            indexesBuilder_ =
              alwaysUseFieldBuilders ? getIndexesFieldBuilder() : null;
          } else {
            indexesBuilder_.addAllMessages(other.indexes_);
          }
        }
      }
      if (!other.getAncestorCollectionId().isEmpty()) {
        ancestorCollectionId_ = other.ancestorCollectionId_;
        onChanged();
      }
      if (other.hasAncestorPropertyPath()) {
        mergeAncestorPropertyPath(other.getAncestorPropertyPath());
      }
      if (other.hasIndexingConfiguration()) {
        mergeIndexingConfiguration(other.getIndexingConfiguration());
      }
      if (other.hasExpirationConfiguration()) {
        mergeExpirationConfiguration(other.getExpirationConfiguration());
      }
      // Unknown fields from other are merged in, then onChanged marks the builder modified.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // No field here has requirements, so a builder counts as complete in any state.
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      FieldConfiguration parsedMessage = null;
      try {
        // Parses a whole message first and merges it afterwards, so parsed fields follow the same
        // rules as mergeFrom(FieldConfiguration).
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error, the fields read so far are kept: the partial message is taken from the
        // exception and merged in the finally block before the error propagates.
        parsedMessage = (FieldConfiguration) e.getUnfinishedMessage();
        // unwrapIOException rethrows the underlying IOException itself when one caused the
        // failure.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0x1 set means indexes_ is an ArrayList owned by this builder and may be modified in
     * place; clear means it may be shared with a message or be emptyList and must be copied before
     * any write.
     */
    private int bitField0_;

    /**
     * Uses the same String-or-ByteString caching as the message field, though it is not volatile
     * here.
     */
    private Object collectionId_ = "";
    public String getCollectionId() {
      final Object ref = collectionId_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        final String s = bs.toStringUtf8();
        collectionId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }

    public ByteString getCollectionIdBytes() {
      final Object ref = collectionId_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        collectionId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public Builder setCollectionId(
        String value) {
      // Rejects null; an empty string returns the field to its default, which writeTo then leaves
      // out.
      if (value == null) { throw new NullPointerException(); }
      collectionId_ = value;
      onChanged();
      return this;
    }

    public Builder clearCollectionId() {
      // Resets to the default instance's value, the empty string.
      collectionId_ = getDefaultInstance().getCollectionId();
      onChanged();
      return this;
    }

    public Builder setCollectionIdBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Rejects bytes that are not valid UTF-8 before storing them, so getCollectionId can always
      // decode the field later.
      checkByteStringIsUtf8(value);
      collectionId_ = value;
      onChanged();
      return this;
    }

    private PropertyPath propertyPath_;
    /**
     * The value lives in one of two places: propertyPath_ holds a finished message until
     * getPropertyPathFieldBuilder runs, after which propertyPathBuilder_ holds it and
     * propertyPath_ stays null. Every accessor below checks the field builder first.
     */
    private com.google.protobuf.SingleFieldBuilder<
        PropertyPath, PropertyPath.Builder, PropertyPathOrBuilder> propertyPathBuilder_;

    public boolean hasPropertyPath() {
      // Present if either representation exists; once the field builder exists, the field counts
      // as present even if nothing was set in it.
      return propertyPathBuilder_ != null || propertyPath_ != null;
    }

    public PropertyPath getPropertyPath() {
      if (propertyPathBuilder_ == null) {
        return propertyPath_ == null ? PropertyPath.getDefaultInstance() : propertyPath_;
      } else {
        return propertyPathBuilder_.getMessage();
      }
    }

    public Builder setPropertyPath(PropertyPath value) {
      if (propertyPathBuilder_ == null) {
        // Only the plain branch checks for null here; with a field builder, the new value replaces
        // the one it holds.
        if (value == null) {
          throw new NullPointerException();
        }
        propertyPath_ = value;
        onChanged();
      } else {
        propertyPathBuilder_.setMessage(value);
      }

      return this;
    }

    public Builder setPropertyPath(
        PropertyPath.Builder builderForValue) {
      if (propertyPathBuilder_ == null) {
        // The given builder is built at once, so later edits to builderForValue are not seen by
        // this builder.
        propertyPath_ = builderForValue.build();
        onChanged();
      } else {
        propertyPathBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }

    public Builder mergePropertyPath(PropertyPath value) {
      if (propertyPathBuilder_ == null) {
        // With an existing value, value's set fields are merged over a copy of it; with none,
        // value is adopted as it is.
        if (propertyPath_ != null) {
          propertyPath_ =
            PropertyPath.newBuilder(propertyPath_).mergeFrom(value).buildPartial();
        } else {
          propertyPath_ = value;
        }
        onChanged();
      } else {
        propertyPathBuilder_.mergeFrom(value);
      }

      return this;
    }

    public Builder clearPropertyPath() {
      // The field builder branch discards the builder outright, so the next access starts again
      // from an absent value.
      if (propertyPathBuilder_ == null) {
        propertyPath_ = null;
        onChanged();
      } else {
        propertyPath_ = null;
        propertyPathBuilder_ = null;
      }

      return this;
    }

    public PropertyPath.Builder getPropertyPathBuilder() {
      // Marks the builder changed before handing out the nested builder, since edits made through
      // it change what build returns.
      onChanged();
      return getPropertyPathFieldBuilder().getBuilder();
    }

    public PropertyPathOrBuilder getPropertyPathOrBuilder() {
      if (propertyPathBuilder_ != null) {
        return propertyPathBuilder_.getMessageOrBuilder();
      } else {
        return propertyPath_ == null ?
            PropertyPath.getDefaultInstance() : propertyPath_;
      }
    }

    private com.google.protobuf.SingleFieldBuilder<
        PropertyPath, PropertyPath.Builder, PropertyPathOrBuilder>
        getPropertyPathFieldBuilder() {
      // Created lazily from the current value; propertyPath_ is then set to null so the field
      // builder alone holds the value.
      if (propertyPathBuilder_ == null) {
        propertyPathBuilder_ = new com.google.protobuf.SingleFieldBuilder<
            PropertyPath, PropertyPath.Builder, PropertyPathOrBuilder>(
            getPropertyPath(),
            getParentForChildren(),
            isClean());
        propertyPath_ = null;
      }
      return propertyPathBuilder_;
    }

    /**
     * Raw enum number; setStateValue stores any int without checking it against
     * ConsistentWorkflowState.
     */
    private int state_ = 0;
    // Workflow state for field.
    @Deprecated public int getStateValue() {
      return state_;
    }

    // Workflow state for field.
    @Deprecated public Builder setStateValue(int value) {

      state_ = value;
      onChanged();
      return this;
    }

    // Workflow state for field.
    @Deprecated public ConsistentWorkflowState getState() {
      ConsistentWorkflowState result = ConsistentWorkflowState.forNumber(state_);
      return result == null ? ConsistentWorkflowState.UNRECOGNIZED : result;
    }

    // Workflow state for field.
    @Deprecated public Builder setState(ConsistentWorkflowState value) {
      if (value == null) {
        throw new NullPointerException();
      }

      // Stores the enum's number, so getStateValue and getState both read the new value.
      state_ = value.getNumber();
      onChanged();
      return this;
    }

    // Workflow state for field.
    @Deprecated public Builder clearState() {

      // 0 is the default that mergeFrom treats as unset.
      state_ = 0;
      onChanged();
      return this;
    }

    /**
     * false is the default, which writeTo leaves out and mergeFrom never copies from a source.
     */
    private boolean error_ ;
    // Error state for field.
    @Deprecated public boolean getError() {
      return error_;
    }

    // Error state for field.
    @Deprecated public Builder setError(boolean value) {

      error_ = value;
      onChanged();
      return this;
    }

    // Error state for field.
    @Deprecated public Builder clearError() {

      error_ = false;
      onChanged();
      return this;
    }

    /**
     * Starts as the shared immutable empty list; ensureIndexesIsMutable swaps in a private
     * ArrayList on the first write.
     */
    private List<SingleFieldIndex> indexes_ =
      Collections.emptyList();
    private void ensureIndexesIsMutable() {
      // Copies the current elements into a new ArrayList only when bit 0x1 is clear, then sets the
      // bit so later writes reuse that copy instead of copying again.
      if (!((bitField0_ & 0x00000001) != 0)) {
        indexes_ = new ArrayList<SingleFieldIndex>(indexes_);
        bitField0_ |= 0x00000001;
       }
    }

    /**
     * Once created, holds every index entry while indexes_ is null; each indexes method below
     * branches on whether it exists.
     */
    private com.google.protobuf.RepeatedFieldBuilder<
        SingleFieldIndex, SingleFieldIndex.Builder, SingleFieldIndexOrBuilder> indexesBuilder_;

    @Deprecated public List<SingleFieldIndex> getIndexesList() {
      if (indexesBuilder_ == null) {
        // Without a field builder, returns a read-only view, so callers cannot add or remove
        // entries directly.
        return Collections.unmodifiableList(indexes_);
      } else {
        return indexesBuilder_.getMessageList();
      }
    }

    @Deprecated public int getIndexesCount() {
      if (indexesBuilder_ == null) {
        return indexes_.size();
      } else {
        return indexesBuilder_.getCount();
      }
    }

    @Deprecated public SingleFieldIndex getIndexes(int index) {
      if (indexesBuilder_ == null) {
        return indexes_.get(index);
      } else {
        return indexesBuilder_.getMessage(index);
      }
    }

    @Deprecated public Builder setIndexes(
        int index, SingleFieldIndex value) {
      // Only the plain-list branch checks for null here.
      if (indexesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureIndexesIsMutable();
        // An index outside 0 to size minus 1 makes List.set throw IndexOutOfBoundsException.
        indexes_.set(index, value);
        onChanged();
      } else {
        indexesBuilder_.setMessage(index, value);
      }
      return this;
    }

    @Deprecated public Builder setIndexes(
        int index, SingleFieldIndex.Builder builderForValue) {
      if (indexesBuilder_ == null) {
        ensureIndexesIsMutable();
        indexes_.set(index, builderForValue.build());
        onChanged();
      } else {
        indexesBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }

    @Deprecated public Builder addIndexes(SingleFieldIndex value) {
      if (indexesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureIndexesIsMutable();
        // Copies the list first if it is shared, so a built message holding the old list never
        // sees the new entry.
        indexes_.add(value);
        onChanged();
      } else {
        indexesBuilder_.addMessage(value);
      }
      return this;
    }

    @Deprecated public Builder addIndexes(
        int index, SingleFieldIndex value) {
      if (indexesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureIndexesIsMutable();
        // Inserts at index and shifts later entries; index may equal the size to append at the
        // end.
        indexes_.add(index, value);
        onChanged();
      } else {
        indexesBuilder_.addMessage(index, value);
      }
      return this;
    }

    @Deprecated public Builder addIndexes(
        SingleFieldIndex.Builder builderForValue) {
      if (indexesBuilder_ == null) {
        ensureIndexesIsMutable();
        // The given builder is built at once, so later edits to it do not reach this list.
        indexes_.add(builderForValue.build());
        onChanged();
      } else {
        indexesBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }

    @Deprecated public Builder addIndexes(
        int index, SingleFieldIndex.Builder builderForValue) {
      if (indexesBuilder_ == null) {
        ensureIndexesIsMutable();
        indexes_.add(index, builderForValue.build());
        onChanged();
      } else {
        indexesBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }

    @Deprecated public Builder addAllIndexes(
        Iterable<? extends SingleFieldIndex> values) {
      if (indexesBuilder_ == null) {
        ensureIndexesIsMutable();
        // Copies the elements into the owned list through the library helper rather than keeping
        // the Iterable.
        AbstractMessageLite.Builder.addAll(
            values, indexes_);
        onChanged();
      } else {
        indexesBuilder_.addAllMessages(values);
      }
      return this;
    }

    @Deprecated public Builder clearIndexes() {
      if (indexesBuilder_ == null) {
        // The plain-list path returns to the shared empty list and clears ownership; the field
        // builder path empties the builder in place.
        indexes_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
      } else {
        indexesBuilder_.clear();
      }
      return this;
    }

    @Deprecated public Builder removeIndexes(int index) {
      if (indexesBuilder_ == null) {
        // Copies the list first if it is shared, so removing an entry never touches a list that a
        // built message holds.
        ensureIndexesIsMutable();
        indexes_.remove(index);
        onChanged();
      } else {
        indexesBuilder_.remove(index);
      }
      return this;
    }

    @Deprecated public SingleFieldIndex.Builder getIndexesBuilder(
        int index) {
      // Switches to a field builder if needed and returns a builder for entry index; edits made
      // through it appear in the next build.
      return getIndexesFieldBuilder().getBuilder(index);
    }

    @Deprecated public SingleFieldIndexOrBuilder getIndexesOrBuilder(
        int index) {
      if (indexesBuilder_ == null) {
        return indexes_.get(index);  } else {
        return indexesBuilder_.getMessageOrBuilder(index);
      }
    }

    @Deprecated public List<? extends SingleFieldIndexOrBuilder>
         getIndexesOrBuilderList() {
      if (indexesBuilder_ != null) {
        // With a field builder, entries may be live builders, so the list can mix built messages
        // and builders.
        return indexesBuilder_.getMessageOrBuilderList();
      } else {
        return Collections.unmodifiableList(indexes_);
      }
    }

    @Deprecated public SingleFieldIndex.Builder addIndexesBuilder() {
      // Appends a new default entry and returns its builder for editing in place.
      return getIndexesFieldBuilder().addBuilder(
          SingleFieldIndex.getDefaultInstance());
    }

    @Deprecated public SingleFieldIndex.Builder addIndexesBuilder(
        int index) {
      return getIndexesFieldBuilder().addBuilder(
          index, SingleFieldIndex.getDefaultInstance());
    }

    @Deprecated public List<SingleFieldIndex.Builder>
         getIndexesBuilderList() {
      // Switches to a field builder and returns one builder per entry.
      return getIndexesFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilder<
        SingleFieldIndex, SingleFieldIndex.Builder, SingleFieldIndexOrBuilder>
        getIndexesFieldBuilder() {
      // Hands the current list and its ownership bit to the new RepeatedFieldBuilder so it knows
      // whether it must copy before modifying; indexes_ is then set to null and is used again only
      // if mergeFrom disposes the field builder.
      if (indexesBuilder_ == null) {
        indexesBuilder_ = new com.google.protobuf.RepeatedFieldBuilder<
            SingleFieldIndex, SingleFieldIndex.Builder, SingleFieldIndexOrBuilder>(
                indexes_,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        indexes_ = null;
      }
      return indexesBuilder_;
    }

    /**
     * Uses the same String-or-ByteString caching as collectionId_, for field 6.
     */
    private Object ancestorCollectionId_ = "";
    @Deprecated public String getAncestorCollectionId() {
      final Object ref = ancestorCollectionId_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        final String s = bs.toStringUtf8();
        ancestorCollectionId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }

    @Deprecated public ByteString getAncestorCollectionIdBytes() {
      final Object ref = ancestorCollectionId_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        ancestorCollectionId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    @Deprecated public Builder setAncestorCollectionId(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      ancestorCollectionId_ = value;
      onChanged();
      return this;
    }

    @Deprecated public Builder clearAncestorCollectionId() {
      ancestorCollectionId_ = getDefaultInstance().getAncestorCollectionId();
      onChanged();
      return this;
    }

    @Deprecated public Builder setAncestorCollectionIdBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Validates UTF-8 the same way setCollectionIdBytes does.
      checkByteStringIsUtf8(value);
      ancestorCollectionId_ = value;
      onChanged();
      return this;
    }

    /**
     * Uses the same message-or-field-builder scheme as propertyPath_, for field 8.
     */
    private PropertyPath ancestorPropertyPath_;
    private com.google.protobuf.SingleFieldBuilder<
        PropertyPath, PropertyPath.Builder, PropertyPathOrBuilder> ancestorPropertyPathBuilder_;

    @Deprecated public boolean hasAncestorPropertyPath() {
      return ancestorPropertyPathBuilder_ != null || ancestorPropertyPath_ != null;
    }

    @Deprecated public PropertyPath getAncestorPropertyPath() {
      // Checks the field builder first, then falls back to the stored message or the default
      // instance.
      if (ancestorPropertyPathBuilder_ == null) {
        return ancestorPropertyPath_ == null ? PropertyPath.getDefaultInstance() : ancestorPropertyPath_;
      } else {
        return ancestorPropertyPathBuilder_.getMessage();
      }
    }

    @Deprecated public Builder setAncestorPropertyPath(PropertyPath value) {
      if (ancestorPropertyPathBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ancestorPropertyPath_ = value;
        onChanged();
      } else {
        ancestorPropertyPathBuilder_.setMessage(value);
      }

      return this;
    }

    @Deprecated public Builder setAncestorPropertyPath(
        PropertyPath.Builder builderForValue) {
      if (ancestorPropertyPathBuilder_ == null) {
        ancestorPropertyPath_ = builderForValue.build();
        onChanged();
      } else {
        ancestorPropertyPathBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }

    @Deprecated public Builder mergeAncestorPropertyPath(PropertyPath value) {
      if (ancestorPropertyPathBuilder_ == null) {
        // Merges over an existing value or adopts value when none is set, as mergePropertyPath
        // does.
        if (ancestorPropertyPath_ != null) {
          ancestorPropertyPath_ =
            PropertyPath.newBuilder(ancestorPropertyPath_).mergeFrom(value).buildPartial();
        } else {
          ancestorPropertyPath_ = value;
        }
        onChanged();
      } else {
        ancestorPropertyPathBuilder_.mergeFrom(value);
      }

      return this;
    }

    @Deprecated public Builder clearAncestorPropertyPath() {
      if (ancestorPropertyPathBuilder_ == null) {
        ancestorPropertyPath_ = null;
        onChanged();
      } else {
        ancestorPropertyPath_ = null;
        ancestorPropertyPathBuilder_ = null;
      }

      return this;
    }

    @Deprecated public PropertyPath.Builder getAncestorPropertyPathBuilder() {
      onChanged();
      return getAncestorPropertyPathFieldBuilder().getBuilder();
    }

    @Deprecated public PropertyPathOrBuilder getAncestorPropertyPathOrBuilder() {
      if (ancestorPropertyPathBuilder_ != null) {
        return ancestorPropertyPathBuilder_.getMessageOrBuilder();
      } else {
        return ancestorPropertyPath_ == null ?
            PropertyPath.getDefaultInstance() : ancestorPropertyPath_;
      }
    }

    private com.google.protobuf.SingleFieldBuilder<
        PropertyPath, PropertyPath.Builder, PropertyPathOrBuilder>
        getAncestorPropertyPathFieldBuilder() {
      // Created lazily from the current value; ancestorPropertyPath_ is set to null once it
      // exists.
      if (ancestorPropertyPathBuilder_ == null) {
        ancestorPropertyPathBuilder_ = new com.google.protobuf.SingleFieldBuilder<
            PropertyPath, PropertyPath.Builder, PropertyPathOrBuilder>(
            getAncestorPropertyPath(),
            getParentForChildren(),
            isClean());
        ancestorPropertyPath_ = null;
      }
      return ancestorPropertyPathBuilder_;
    }

    /**
     * Uses the same two representations as the property path fields, for field 9.
     */
    private IndexingConfiguration indexingConfiguration_;
    private com.google.protobuf.SingleFieldBuilder<
        IndexingConfiguration, IndexingConfiguration.Builder, IndexingConfigurationOrBuilder> indexingConfigurationBuilder_;

    // The indexing configuration of this field.
    public boolean hasIndexingConfiguration() {
      return indexingConfigurationBuilder_ != null || indexingConfiguration_ != null;
    }

    // The indexing configuration of this field.
    public IndexingConfiguration getIndexingConfiguration() {
      if (indexingConfigurationBuilder_ == null) {
        // Without a field builder, falls back to the stored message or the default instance.
        return indexingConfiguration_ == null ? IndexingConfiguration.getDefaultInstance() : indexingConfiguration_;
      } else {
        return indexingConfigurationBuilder_.getMessage();
      }
    }

    // The indexing configuration of this field.
    public Builder setIndexingConfiguration(IndexingConfiguration value) {
      if (indexingConfigurationBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        indexingConfiguration_ = value;
        onChanged();
      } else {
        indexingConfigurationBuilder_.setMessage(value);
      }

      return this;
    }

    // The indexing configuration of this field.
    public Builder setIndexingConfiguration(
        IndexingConfiguration.Builder builderForValue) {
      if (indexingConfigurationBuilder_ == null) {
        indexingConfiguration_ = builderForValue.build();
        onChanged();
      } else {
        indexingConfigurationBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }

    // The indexing configuration of this field.
    public Builder mergeIndexingConfiguration(IndexingConfiguration value) {
      if (indexingConfigurationBuilder_ == null) {
        if (indexingConfiguration_ != null) {
          // A field-by-field merge over the existing value; buildPartial skips the isInitialized
          // check, so the merged result is kept as it is.
          indexingConfiguration_ =
            IndexingConfiguration.newBuilder(indexingConfiguration_).mergeFrom(value).buildPartial();
        } else {
          indexingConfiguration_ = value;
        }
        onChanged();
      } else {
        indexingConfigurationBuilder_.mergeFrom(value);
      }

      return this;
    }

    // The indexing configuration of this field.
    public Builder clearIndexingConfiguration() {
      if (indexingConfigurationBuilder_ == null) {
        // Without a field builder the field just becomes null; otherwise the field builder is
        // dropped, so hasIndexingConfiguration turns false.
        indexingConfiguration_ = null;
        onChanged();
      } else {
        indexingConfiguration_ = null;
        indexingConfigurationBuilder_ = null;
      }

      return this;
    }

    // The indexing configuration of this field.
    public IndexingConfiguration.Builder getIndexingConfigurationBuilder() {
      // Marks the builder changed before handing out the nested builder whose edits feed later
      // builds.
      onChanged();
      return getIndexingConfigurationFieldBuilder().getBuilder();
    }

    // The indexing configuration of this field.
    public IndexingConfigurationOrBuilder getIndexingConfigurationOrBuilder() {
      if (indexingConfigurationBuilder_ != null) {
        return indexingConfigurationBuilder_.getMessageOrBuilder();
      } else {
        return indexingConfiguration_ == null ?
            IndexingConfiguration.getDefaultInstance() : indexingConfiguration_;
      }
    }

    // The indexing configuration of this field.
    private com.google.protobuf.SingleFieldBuilder<
        IndexingConfiguration, IndexingConfiguration.Builder, IndexingConfigurationOrBuilder>
        getIndexingConfigurationFieldBuilder() {
      if (indexingConfigurationBuilder_ == null) {
        // Created lazily from the current value; indexingConfiguration_ is then set to null.
        indexingConfigurationBuilder_ = new com.google.protobuf.SingleFieldBuilder<
            IndexingConfiguration, IndexingConfiguration.Builder, IndexingConfigurationOrBuilder>(
            getIndexingConfiguration(),
            getParentForChildren(),
            isClean());
        indexingConfiguration_ = null;
      }
      return indexingConfigurationBuilder_;
    }

    /**
     * Uses the same two representations, for field 10.
     */
    private ExpirationConfiguration expirationConfiguration_;
    private com.google.protobuf.SingleFieldBuilder<
        ExpirationConfiguration, ExpirationConfiguration.Builder, ExpirationConfigurationOrBuilder> expirationConfigurationBuilder_;

    // The expiration configuration of this field.
    public boolean hasExpirationConfiguration() {
      return expirationConfigurationBuilder_ != null || expirationConfiguration_ != null;
    }

    // The expiration configuration of this field.
    public ExpirationConfiguration getExpirationConfiguration() {
      if (expirationConfigurationBuilder_ == null) {
        // Without a field builder, falls back to the stored message or the default instance.
        return expirationConfiguration_ == null ? ExpirationConfiguration.getDefaultInstance() : expirationConfiguration_;
      } else {
        return expirationConfigurationBuilder_.getMessage();
      }
    }

    // The expiration configuration of this field.
    public Builder setExpirationConfiguration(ExpirationConfiguration value) {
      if (expirationConfigurationBuilder_ == null) {
        if (value == null) {
          // Only the plain branch checks for null; with a field builder, the value replaces the
          // one it holds.
          throw new NullPointerException();
        }
        expirationConfiguration_ = value;
        onChanged();
      } else {
        expirationConfigurationBuilder_.setMessage(value);
      }

      return this;
    }

    // The expiration configuration of this field.
    public Builder setExpirationConfiguration(
        ExpirationConfiguration.Builder builderForValue) {
      if (expirationConfigurationBuilder_ == null) {
        expirationConfiguration_ = builderForValue.build();
        onChanged();
      } else {
        expirationConfigurationBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }

    // The expiration configuration of this field.
    public Builder mergeExpirationConfiguration(ExpirationConfiguration value) {
      if (expirationConfigurationBuilder_ == null) {
        if (expirationConfiguration_ != null) {
          // A field-by-field merge over the existing value, which is kept rather than replaced.
          expirationConfiguration_ =
            ExpirationConfiguration.newBuilder(expirationConfiguration_).mergeFrom(value).buildPartial();
        } else {
          expirationConfiguration_ = value;
        }
        onChanged();
      } else {
        expirationConfigurationBuilder_.mergeFrom(value);
      }

      return this;
    }

    // The expiration configuration of this field.
    public Builder clearExpirationConfiguration() {
      if (expirationConfigurationBuilder_ == null) {
        // Without a field builder the field just becomes null; otherwise the field builder is
        // dropped.
        expirationConfiguration_ = null;
        onChanged();
      } else {
        expirationConfiguration_ = null;
        expirationConfigurationBuilder_ = null;
      }

      return this;
    }

    // The expiration configuration of this field.
    public ExpirationConfiguration.Builder getExpirationConfigurationBuilder() {
      onChanged();
      return getExpirationConfigurationFieldBuilder().getBuilder();
    }

    // The expiration configuration of this field.
    public ExpirationConfigurationOrBuilder getExpirationConfigurationOrBuilder() {
      if (expirationConfigurationBuilder_ != null) {
        return expirationConfigurationBuilder_.getMessageOrBuilder();
      } else {
        return expirationConfiguration_ == null ?
            ExpirationConfiguration.getDefaultInstance() : expirationConfiguration_;
      }
    }

    // The expiration configuration of this field.
    private com.google.protobuf.SingleFieldBuilder<
        ExpirationConfiguration, ExpirationConfiguration.Builder, ExpirationConfigurationOrBuilder>
        getExpirationConfigurationFieldBuilder() {
      if (expirationConfigurationBuilder_ == null) {
        // Created lazily from the current value; expirationConfiguration_ is then set to null.
        expirationConfigurationBuilder_ = new com.google.protobuf.SingleFieldBuilder<
            ExpirationConfiguration, ExpirationConfiguration.Builder, ExpirationConfigurationOrBuilder>(
            getExpirationConfiguration(),
            getParentForChildren(),
            isClean());
        expirationConfiguration_ = null;
      }
      return expirationConfigurationBuilder_;
    }

    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Replaces all unknown fields, which buildPartial passes to the new message through the base
      // constructor.
      return super.setUnknownFields(unknownFields);
    }

  }

  /**
   * Shared empty instance, built once in the static block by the no-argument constructor;
   * toBuilder and mergeFrom compare against it by identity.
   */
  private static final FieldConfiguration DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new FieldConfiguration();
  }

  public static FieldConfiguration getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * The one parser instance; parsePartialFrom builds the message with the streaming constructor
   * and performs no initialization check.
   */
  private static final Parser<FieldConfiguration> PARSER = new AbstractParser<FieldConfiguration>() {
    @Override
    public FieldConfiguration parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new FieldConfiguration(input, extensionRegistry);
    }
  };

  public static Parser<FieldConfiguration> parser() {
    return PARSER;
  }

  @Override
  public Parser<FieldConfiguration> getParserForType() {
    return PARSER;
  }

  @Override
  public FieldConfiguration getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  private FieldConfiguration(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // this() sets every default first, so fields missing from the input keep their default values.
    this();
    // A null registry is rejected up front, even though the loop passes it only to nested parsers.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0x1 records that indexes_ was replaced by a fresh ArrayList during this parse, so the
    // finally block knows to wrap it.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is fieldNumber times 8 plus the wire type: 10 is 1*8+2 for a length-delimited
        // string, 24 is 3*8+0 for a varint, 66 is 8*8+2. readTag returns 0 at end of input, which
        // ends the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 10: {
            // readStringRequireUtf8 rejects invalid UTF-8 with InvalidProtocolBufferException; if
            // the field repeats, the last value wins.
            String s = input.readStringRequireUtf8();

            collectionId_ = s;
            break;
          }
          case 18: {
            PropertyPath.Builder subBuilder = null;
            // If field 2 appears more than once, the new occurrence is merged over the earlier one
            // instead of replacing it, as the wire format defines for singular message fields.
            if (propertyPath_ != null) {
              subBuilder = propertyPath_.toBuilder();
            }
            propertyPath_ = input.readMessage(PropertyPath.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(propertyPath_);
              propertyPath_ = subBuilder.buildPartial();
            }

            break;
          }
          case 24: {
            int rawValue = input.readEnum();

            // Any number is stored, including ones ConsistentWorkflowState does not define, so
            // they are kept here rather than moved to unknown fields.
            state_ = rawValue;
            break;
          }
          case 32: {

            error_ = input.readBool();
            break;
          }
          case 42: {
            // The first tag 42 replaces the immutable default list with a new ArrayList; later
            // ones append to it, keeping wire order.
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              indexes_ = new ArrayList<SingleFieldIndex>();
              mutable_bitField0_ |= 0x00000001;
            }
            indexes_.add(
                input.readMessage(SingleFieldIndex.parser(), extensionRegistry));
            break;
          }
          case 50: {
            String s = input.readStringRequireUtf8();

            ancestorCollectionId_ = s;
            break;
          }
          case 66: {
            PropertyPath.Builder subBuilder = null;
            // Repeated occurrences of field 8 are merged the same way as field 2.
            if (ancestorPropertyPath_ != null) {
              subBuilder = ancestorPropertyPath_.toBuilder();
            }
            ancestorPropertyPath_ = input.readMessage(PropertyPath.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(ancestorPropertyPath_);
              ancestorPropertyPath_ = subBuilder.buildPartial();
            }

            break;
          }
          case 74: {
            IndexingConfiguration.Builder subBuilder = null;
            // Repeated occurrences of field 9 are merged over the earlier value.
            if (indexingConfiguration_ != null) {
              subBuilder = indexingConfiguration_.toBuilder();
            }
            indexingConfiguration_ = input.readMessage(IndexingConfiguration.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(indexingConfiguration_);
              indexingConfiguration_ = subBuilder.buildPartial();
            }

            break;
          }
          case 82: {
            ExpirationConfiguration.Builder subBuilder = null;
            // Repeated occurrences of field 10 are merged over the earlier value.
            if (expirationConfiguration_ != null) {
              subBuilder = expirationConfiguration_.toBuilder();
            }
            expirationConfiguration_ = input.readMessage(ExpirationConfiguration.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(expirationConfiguration_);
              expirationConfiguration_ = subBuilder.buildPartial();
            }

            break;
          }
          default: {
            // parseUnknownField stores unmatched fields in unknownFields and returns false for an
            // end-group tag, which also stops parsing.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message is attached to the exception, so callers such as
      // Builder.mergeFrom can keep what was read.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O failures are wrapped into InvalidProtocolBufferException, also carrying the
      // partial message.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even a partial message gets an unmodifiable index
      // list and its unknown fields.
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        indexes_ = Collections.unmodifiableList(indexes_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

}
