// Replaces MutableMessage of the mutable-message runtime: the interface of a message whose fields
// are changed in place rather than through a builder (the checked-in AbstractMutableMessage
// implements it).
package com.google.protobuf;

import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Descriptors.OneofDescriptor;

/**
 * A protocol message in mutable mode: its fields are set, added and merged in place. A default
 * instance is never changed.
 */
public interface MutableMessage extends Message {
  @Override
  MutableMessage getDefaultInstanceForType();

  /** Returns a new empty message of this type. */
  MutableMessage newMessageForType();

  /** Returns a new empty message of the type of the message field {@code field}. */
  MutableMessage newMessageForField(FieldDescriptor field);

  MutableMessage mutableCopy();

  /** Merges the set fields and unknown fields of {@code other}, of the same type, into this. */
  MutableMessage mergeFrom(MutableMessage other);

  /**
   * Merges fields read from {@code input} until its end or an end-group tag.
   *
   * @return false if reading the input failed
   */
  boolean mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry);

  MutableMessage mergeUnknownFields(UnknownFieldSet unknownFields);

  /** Clears this message and merges {@code m} into it. */
  MutableMessage copyFrom(MutableMessage m);

  MutableMessage clear();

  MutableMessage setField(FieldDescriptor field, Object value);

  MutableMessage addRepeatedField(FieldDescriptor field, Object value);

  MutableMessage clearOneof(OneofDescriptor oneof);

  MutableMessage setUnknownFields(UnknownFieldSet unknownFields);
}
