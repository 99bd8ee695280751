/*
 * Gives mutable messages reflection-based defaults for cloning, merging, parsing, validation,
 * printing, serialization, equality and hashing. All of them are built on accessors the subclass
 * supplies, such as getAllFields, getField, setField and addRepeatedField. The builder-based APIs
 * throw, so copies are made with newMessageForType followed by mergeFrom. Methods that change
 * state call assertMutable before doing so. Raw-field and oneof methods throw unless a subclass
 * overrides them.
 */
package com.google.protobuf;

import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Descriptors.OneofDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Abstract base class for Protocol Message objects in mutable mode.
 */
public abstract class AbstractMutableMessage extends AbstractMutableMessageLite
        implements MutableMessage {

    @Override
    @SuppressWarnings("deprecation")
    public abstract MutableMessage getDefaultInstanceForType();

    /**
     * 
     * {@inheritDoc}
     * 
     * @throws UnsupportedOperationException Mutable message does not support this.
     */
    @Override
    public Message.Builder toBuilder() {
        // The message's full type name is appended so the exception identifies which message type
        // was misused.
        throw new UnsupportedOperationException(
                "toBuilder() is not supported in mutable messages. (" 
                        + getDescriptorForType().getFullName() + ")");
    }

    /**
     * 
     * {@inheritDoc}
     * 
     * @throws UnsupportedOperationException Mutable message does not support this.
     */
    @Override
    public Message.Builder newBuilderForType() {
        throw new UnsupportedOperationException(
                "newBuilderForType() is not supported in mutable messages. ("
                        + getDescriptorForType().getFullName() + ")");
    }

    @Override
    public MutableMessage mutableCopy() {
        throw new UnsupportedOperationException(
                "mutableCopy() is not supported in mutable messages. "
                        + "Use clone() if you need to make a copy of the mutable message. ("
                        + getDescriptorForType().getFullName() + ")");
    }

    @Override
    @SuppressWarnings({"cast"})
    public MutableMessage clone() {
        // A fresh empty instance of the same type receives this message's fields, so the
        // self-merge check in mergeFrom never fires here.
        return ((MutableMessage) this).newMessageForType().mergeFrom(this);
    }

    @SuppressWarnings({"cast"})
    @Override
    public MutableMessage mergeFrom(MutableMessage other) {
        // This check runs before assertMutable, so a self-merge is rejected with
        // IllegalArgumentException whatever the mutability state.
        if (this == other) {
            throw new IllegalArgumentException( 
                    "mergeFrom(message) called on the same message.");
        }

        assertMutable();

        // Descriptors are compared by identity, so two separately built descriptors for the same
        // type count as different types.
        if (other.getDescriptorForType() != getDescriptorForType()) {
            throw new IllegalArgumentException(
                    "mergeFrom(Message) can only merge messages of the same type.");
        }

        // Note: We don't attempt to verify that other's descriptor is a descendant of
        //   this one, so we don't normally check that all its required fields are present.

        // Merge the fields
        for (Map.Entry<FieldDescriptor, Object> entry: other.getAllFields().entrySet()) {
            FieldDescriptor field = entry.getKey();

            // Repeated values are appended: a field holding [1, 2] merged with [3] ends as [1, 2,
            // 3]. Singular scalars are overwritten by the other value, and singular sub-messages
            // are merged.
            if (field.isRepeated()) {
                // Append repeated field
                for (Object element : (List<?>) entry.getValue()) {
                    addRepeatedField(field, element);
                }
            } else if (field.getJavaType() == FieldDescriptor.JavaType.MESSAGE) {
                // Merge singular sub-message field
                @SuppressWarnings({"cast"})
                MutableMessage existingValue = (MutableMessage) getField(field);
                // Identity with the default instance means the field is unset here, so the other
                // message's value is passed to setField as it is. Otherwise a new message receives
                // the existing value and then the other value, leaving existingValue itself
                // unmodified.
                if (existingValue == existingValue.getDefaultInstanceForType()) {
                    // Existing value is the default instance, just take the other one
                    setField(field, entry.getValue());
                } else {
                    // Singular sub-message is present and must be merged
                    setField(field,
                            existingValue.newMessageForType().mergeFrom(existingValue)
                                    .mergeFrom((MutableMessage) entry.getValue()));
                }
            } else {
                // Set singular scalar field
                setField(field, entry.getValue());
            }
        }
        // Unknown fields are merged last, after all known fields.
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    /**
     * Merges fields read from {@code input} until the end of input or an end-group tag.
     *
     * @return false if reading the input failed.
     */
    @Override
    public boolean mergeFrom(
            final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) {
        assertMutable();

        try {
            // Unknown fields collect in a builder seeded with the current ones and are stored only
            // once, after the loop ends.
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(getUnknownFields());
            int tag;
            do {
                // readTag returns 0 at end of input. mergeFieldFrom returns false at an end-group
                // tag, and either case ends the loop.
                tag = input.readTag();
            } while (tag != 0 && MessageReflection.mergeFieldFrom(input, unknownFields, extensionRegistry,
                    getDescriptorForType(), new MutableMessageAdapter(this), tag));
            setUnknownFields(unknownFields.build());
            return true;
        } catch (IOException e) {
            // On an IOException, the known fields merged so far stay in place, but the collected
            // unknown fields are not stored.
            return false;
        }
    }

    @Override
    public MutableMessage mergeUnknownFields(UnknownFieldSet unknownFields) {
        assertMutable();
        setUnknownFields(
                UnknownFieldSet.newBuilder(getUnknownFields()).mergeFrom(unknownFields).build());
        return this;
    }

    @Override
    public MutableMessage copyFrom(MutableMessage m) {
        // Copying from itself returns at once, because clearing first would erase the source
        // before the merge.
        if (m == this) {
            return m;
        } else {
            assertMutable();
            ((MutableMessage) this).clear();
            return mergeFrom(m);
        }
    }

    @Override
    public boolean isInitialized() {
        return MessageReflection.isInitialized(this);
    }

    @Override
    public List<String> findInitializationErrors() {
        return MessageReflection.findMissingFields(this);
    }

    @Override
    public String getInitializationErrorString() {
        // The missing-field paths are joined with commas into one string.
        return MessageReflection.delimitWithCommas(findInitializationErrors());
    }

    @Override
    public String toString() {
      return TextFormat.printer().printToString(this);
    }

    @Override
    public void writeToWithCachedSizes(CodedOutputStream output) throws IOException {
        MessageReflection.writeMessageTo(this, getAllFields(), output, true);
    }
  
    @Override
    public int getSerializedSize() {
        // The size is recomputed on every call and also stored in cachedSize; an earlier stored
        // value is never reused.
        cachedSize = MessageReflection.getSerializedSize(this, getAllFields());
        return cachedSize;
    }

    @Override
    public boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        // Any Message with the identical descriptor can be equal, not only mutable ones, provided
        // the set fields and unknown fields match.
        if (!(other instanceof Message)) {
            return false;
        }
        Message otherMessage = (Message) other;
        if (getDescriptorForType() != otherMessage.getDescriptorForType()) {
            return false;
        }
        return AbstractMessage.compareFields(getAllFields(), otherMessage.getAllFields())
                && getUnknownFields().equals(otherMessage.getUnknownFields());
    }

    @Override
    public int hashCode() {
        // Example: starting from 41, the descriptor step gives 19 * 41 = 779 plus the descriptor's
        // hash. Then set fields are folded in, then 29 times that plus the unknown-field hash,
        // which matches the parts equals compares.
        int hash = 41;
        hash = (19 * hash) + getDescriptorForType().hashCode();
        hash = AbstractMessage.hashFields(hash, getAllFields());
        hash = (29 * hash) + getUnknownFields().hashCode();
        return hash;
    }

    protected static int hashFields(int hash, Map<FieldDescriptor, Object> map) {
        return AbstractMessage.hashFields(hash, map);
    }

    @Override
    protected UninitializedMessageException newUninitializedMessageException() {
        return new UninitializedMessageException(MessageReflection.findMissingFields(this));
    }
    
    @SuppressWarnings("unused")
    protected Object getRawField(FieldDescriptor field) {
        throw new UnsupportedOperationException("getRawField() is not implemented.");
    }
    
    @SuppressWarnings("unused")
    protected MutableMessage setRawField(FieldDescriptor field, Object value) {
        throw new UnsupportedOperationException("setRawField() is not implemented.");
    }
   
    @SuppressWarnings("unused")
    protected Object getRawRepeatedField(FieldDescriptor field, int index) {
        throw new UnsupportedOperationException("getRawRepeatedField() is not implemented.");
    }
    
    @SuppressWarnings("unused")
    protected MutableMessage addRawRepeatedField(FieldDescriptor field, Object value) {
        throw new UnsupportedOperationException("addRawRepeatedField() is not implemented.");
    }
    
    @SuppressWarnings("unused")
    protected MutableMessage setRawRepeatedField(FieldDescriptor field, int index, Object value) {
        throw new UnsupportedOperationException("setRawRepeatedField() is not implemented.");
    }

    /**
     * The oneof queries and clearOneof throw unless a subclass overrides them.
     */
    @Override
    public boolean hasOneof(OneofDescriptor oneof) {
        throw new UnsupportedOperationException("hasOneof() is not implemented.");
    }
    
    @Override
    public FieldDescriptor getOneofFieldDescriptor(OneofDescriptor oneof) {
        throw new UnsupportedOperationException("getOneofFieldDescriptor() is not implemented.");
    }

    @Override
    public MutableMessage clearOneof(OneofDescriptor oneof) {
        throw new UnsupportedOperationException("clearOneof() is not implemented.");
    }
    
    protected interface InternalOneOfEnum {
        int getNumber();
    }
}
