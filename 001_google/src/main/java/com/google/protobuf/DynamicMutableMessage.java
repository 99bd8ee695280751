package com.google.protobuf;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A mutable message of any type, its fields kept by descriptor: the mutable form of the generated
 * messages, whose {@code internalMutableDefault()} is the default instance of their type. A
 * singular message field that is not set reads as the default instance of its type; a default
 * instance is never changed.
 */
public final class DynamicMutableMessage extends AbstractMutableMessage {
  private static final Map<Descriptor, DynamicMutableMessage> DEFAULTS = new ConcurrentHashMap<>();

  private final DynamicMessage.Builder fields;

  private DynamicMutableMessage(Descriptor type) {
    fields = DynamicMessage.newBuilder(type);
  }

  private static DynamicMutableMessage getDefaultInstance(Descriptor type) {
    return DEFAULTS.computeIfAbsent(type, DynamicMutableMessage::new);
  }

  /**
   * Returns the mutable default of the generated message {@code p.X}, named by its mutable class
   * {@code p.proto1api.X}.
   *
   * @throws IllegalArgumentException if {@code p.X} is no generated message class
   */
  public static MutableMessage internalMutableDefault(String className) {
    try {
      return getDefaultInstance(
          (Descriptor)
              Class.forName(className.replace(".proto1api.", "."))
                  .getMethod("getDescriptor")
                  .invoke(null));
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException(className, e);
    }
  }

  @Override
  public DynamicMutableMessage getDefaultInstanceForType() {
    return getDefaultInstance(getDescriptorForType());
  }

  @Override
  public DynamicMutableMessage newMessageForType() {
    return new DynamicMutableMessage(getDescriptorForType());
  }

  @Override
  public DynamicMutableMessage newMessageForField(FieldDescriptor field) {
    return new DynamicMutableMessage(field.getMessageType());
  }

  @Override
  protected void assertMutable() {
    if (this == getDefaultInstanceForType()) {
      throw new UnsupportedOperationException(
          "The default instance of " + getDescriptorForType().getFullName() + " is immutable.");
    }
  }

  @Override
  public Descriptor getDescriptorForType() {
    return fields.getDescriptorForType();
  }

  @Override
  public Map<FieldDescriptor, Object> getAllFields() {
    return fields.getAllFields();
  }

  @Override
  public boolean hasField(FieldDescriptor field) {
    return fields.hasField(field);
  }

  @Override
  public Object getField(FieldDescriptor field) {
    return field.getJavaType() == FieldDescriptor.JavaType.MESSAGE
            && !field.isRepeated()
            && !hasField(field)
        ? getDefaultInstance(field.getMessageType())
        : fields.getField(field);
  }

  @Override
  public int getRepeatedFieldCount(FieldDescriptor field) {
    return fields.getRepeatedFieldCount(field);
  }

  @Override
  public Object getRepeatedField(FieldDescriptor field, int index) {
    return fields.getRepeatedField(field, index);
  }

  @Override
  public UnknownFieldSet getUnknownFields() {
    return fields.getUnknownFields();
  }

  @Override
  public DynamicMutableMessage setField(FieldDescriptor field, Object value) {
    assertMutable();
    fields.setField(field, value);
    return this;
  }

  @Override
  public DynamicMutableMessage addRepeatedField(FieldDescriptor field, Object value) {
    assertMutable();
    fields.addRepeatedField(field, value);
    return this;
  }

  @Override
  public DynamicMutableMessage setUnknownFields(UnknownFieldSet unknownFields) {
    assertMutable();
    fields.setUnknownFields(unknownFields);
    return this;
  }

  @Override
  public DynamicMutableMessage clear() {
    assertMutable();
    fields.clear();
    return this;
  }

  @Override
  public Parser<DynamicMutableMessage> getParserForType() {
    throw new UnsupportedOperationException(
        "getParserForType() is not supported in mutable messages; use mergeFrom(). ("
            + getDescriptorForType().getFullName()
            + ")");
  }
}
