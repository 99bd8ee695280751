// Replaces MessageReflection.MutableMessageAdapter of the mutable-message runtime (a class nested
// in protobuf-java's MessageReflection, which cannot be added from outside): the merge target
// through which MessageReflection parses fields into a mutable message.
package com.google.protobuf;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Descriptors.OneofDescriptor;
import com.google.protobuf.ExtensionRegistry.ExtensionInfo;
import java.io.IOException;

/**
 * Sets the fields that {@link MessageReflection#mergeFieldFrom} reads on a mutable message. A
 * message field is read into a new message, which starts as a copy of a singular field's value
 * and then replaces it. Mutable messages here have no extensions, groups or message sets: no
 * extension is found, so its fields stay unknown, and the members that MessageReflection calls
 * only for groups and message sets, or not at all, throw.
 */
final class MutableMessageAdapter implements MessageReflection.MergeTarget {
  private final MutableMessage message;

  MutableMessageAdapter(MutableMessage message) {
    this.message = message;
  }

  @Override
  public Descriptor getDescriptorForType() {
    return message.getDescriptorForType();
  }

  @Override
  public ContainerType getContainerType() {
    return ContainerType.MESSAGE;
  }

  @Override
  public ExtensionInfo findExtensionByName(ExtensionRegistry registry, String name) {
    return null;
  }

  @Override
  public ExtensionInfo findExtensionByNumber(
      ExtensionRegistry registry, Descriptor containingType, int fieldNumber) {
    return null;
  }

  @Override
  public Object getField(FieldDescriptor field) {
    return message.getField(field);
  }

  @Override
  public boolean hasField(FieldDescriptor field) {
    return message.hasField(field);
  }

  @Override
  public MessageReflection.MergeTarget setField(FieldDescriptor field, Object value) {
    message.setField(field, value);
    return this;
  }

  @Override
  public MessageReflection.MergeTarget clearField(FieldDescriptor field) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MessageReflection.MergeTarget setRepeatedField(
      FieldDescriptor field, int index, Object value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MessageReflection.MergeTarget addRepeatedField(FieldDescriptor field, Object value) {
    message.addRepeatedField(field, value);
    return this;
  }

  @Override
  public boolean hasOneof(OneofDescriptor oneof) {
    return message.hasOneof(oneof);
  }

  @Override
  public MessageReflection.MergeTarget clearOneof(OneofDescriptor oneof) {
    message.clearOneof(oneof);
    return this;
  }

  @Override
  public FieldDescriptor getOneofFieldDescriptor(OneofDescriptor oneof) {
    return message.getOneofFieldDescriptor(oneof);
  }

  @Override
  public Object parseGroup(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry,
      FieldDescriptor field,
      Message defaultInstance) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object parseMessage(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry,
      FieldDescriptor field,
      Message defaultInstance) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object parseMessageFromBytes(
      ByteString bytes,
      ExtensionRegistryLite extensionRegistry,
      FieldDescriptor field,
      Message defaultInstance) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void mergeGroup(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry,
      FieldDescriptor field,
      Message defaultInstance) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void mergeMessage(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry,
      FieldDescriptor field,
      Message defaultInstance)
      throws IOException {
    MutableMessage value = message.newMessageForField(field);
    if (!field.isRepeated() && message.hasField(field)) {
      value.mergeFrom((MutableMessage) message.getField(field));
    }
    int limit = input.pushLimit(input.readRawVarint32());
    if (!value.mergeFrom(input, extensionRegistry)) {
      throw new InvalidProtocolBufferException("Cannot read " + field.getFullName());
    }
    input.checkLastTagWas(0);
    input.popLimit(limit);
    if (field.isRepeated()) {
      message.addRepeatedField(field, value);
    } else {
      message.setField(field, value);
    }
  }

  @Override
  public WireFormat.Utf8Validation getUtf8Validation(FieldDescriptor field) {
    return field.needsUtf8Check()
        ? WireFormat.Utf8Validation.STRICT
        : WireFormat.Utf8Validation.LOOSE;
  }

  @Override
  public MessageReflection.MergeTarget newMergeTargetForField(
      FieldDescriptor field, Message defaultInstance) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MessageReflection.MergeTarget newEmptyTargetForField(
      FieldDescriptor field, Message defaultInstance) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object finish() {
    return message;
  }
}
