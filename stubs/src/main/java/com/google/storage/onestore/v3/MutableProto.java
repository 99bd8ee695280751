// Stand-in for the runtime under App Engine's mutable message classes (OnestoreEntity,
// DatastoreV3Pb), which no registry serves: a message keeps its fields by number and reads and
// writes the wire form of the schema that its builder-API twin is generated from.
package com.google.storage.onestore.v3;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.TextFormat;
import com.google.protobuf.WireFormat;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * A message of the mutable API: setters act on the message itself, reading a message field that is
 * absent creates it in place, and repeated fields are live lists. Strings are kept as their bytes.
 * A nested message read from the wire stays bytes (checked when read) until its field is read; that
 * first read is synchronized, so threads may read one message together. Messages are equal when
 * their wire forms are.
 *
 * @param <T> the message class itself, returned by the setters
 */
public abstract class MutableProto<T extends MutableProto<T>> implements MessageLite {
  private final Descriptor type;
  private final Object[] values;

  /** A message of the type {@code name} (nested types joined by dots) of {@code schema}. */
  protected MutableProto(FileDescriptor schema, String name) {
    String[] names = name.split("\\.");
    Descriptor type = schema.findMessageTypeByName(names[0]);
    for (int i = 1; i < names.length; i++) {
      type = type.findNestedTypeByName(names[i]);
    }
    this.type = type;
    this.values = new Object[type.getFields().size()];
  }

  /** A parser of the wire form into new messages of {@code newMessage}. */
  protected static <M extends MutableProto<M>> Parser<M> newParser(Supplier<M> newMessage) {
    return new AbstractParser<M>() {
      @Override
      public M parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry)
          throws InvalidProtocolBufferException {
        MutableProto<M> message = newMessage.get();
        try {
          return message.merge(input);
        } catch (InvalidProtocolBufferException e) {
          throw e;
        } catch (IOException e) {
          throw new InvalidProtocolBufferException(e);
        }
      }
    };
  }

  /** Merges {@code other} into this message as protobuf merges: fields set there are set here. */
  public T mergeFrom(T other) {
    return mergeBytes(other.toByteArray());
  }

  protected boolean has(int number) {
    return values[field(number).getIndex()] != null;
  }

  protected long getLong(int number) {
    return (Long) value(number);
  }

  /** The number of an int32 or enum field. */
  protected int getInt(int number) {
    return (Integer) value(number);
  }

  protected boolean getBool(int number) {
    return (Boolean) value(number);
  }

  protected double getDouble(int number) {
    return (Double) value(number);
  }

  protected byte[] getBytes(int number) {
    return (byte[]) value(number);
  }

  protected String getString(int number) {
    return new String(getBytes(number), UTF_8);
  }

  /** The message of a field, created and set when absent. */
  protected synchronized <M extends MutableProto<M>> M getMessage(
      int number, Supplier<M> newMessage) {
    int i = field(number).getIndex();
    if (!(values[i] instanceof MutableProto)) {
      values[i] = parsed(newMessage, (byte[]) values[i]);
    }
    @SuppressWarnings("unchecked")
    M message = (M) values[i];
    return message;
  }

  /** Sets a field; a string is kept as its UTF-8 bytes, an enum constant as its number. */
  protected T set(int number, Object value) {
    values[field(number).getIndex()] = stored(value);
    return self();
  }

  protected T clear(int number) {
    values[field(number).getIndex()] = null;
    return self();
  }

  /** The live list of a repeated field of scalars or bytes. */
  protected synchronized <E> List<E> getList(int number) {
    int i = field(number).getIndex();
    if (values[i] == null) {
      values[i] = new ArrayList<>();
    }
    @SuppressWarnings("unchecked")
    List<E> list = (List<E>) values[i];
    return list;
  }

  /** The live list of a repeated message field. */
  protected synchronized <M extends MutableProto<M>> List<M> getMessages(
      int number, Supplier<M> newMessage) {
    List<Object> list = getList(number);
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i) instanceof byte[]) {
        list.set(i, parsed(newMessage, (byte[]) list.get(i)));
      }
    }
    @SuppressWarnings("unchecked")
    List<M> messages = (List<M>) (List<?>) list;
    return messages;
  }

  /** The strings of a repeated string field, as a copy. */
  protected List<String> getStrings(int number) {
    return this.<byte[]>getList(number).stream()
        .map(b -> new String(b, UTF_8))
        .collect(Collectors.toList());
  }

  protected T add(int number, Object value) {
    getList(number).add(stored(value));
    return self();
  }

  protected <M extends MutableProto<M>> M addMessage(int number, Supplier<M> newMessage) {
    M message = newMessage.get();
    getList(number).add(message);
    return message;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    for (FieldDescriptor f : type.getFields()) {
      Object value = values[f.getIndex()];
      if (value == null) {
        continue;
      }
      int n = f.getNumber();
      for (Object e : f.isRepeated() ? (List<?>) value : List.of(value)) {
        switch (f.getType()) {
          case INT64 -> output.writeInt64(n, (Long) e);
          case INT32 -> output.writeInt32(n, (Integer) e);
          case ENUM -> output.writeEnum(n, (Integer) e);
          case BOOL -> output.writeBool(n, (Boolean) e);
          case DOUBLE -> output.writeDouble(n, (Double) e);
          default ->
              output.writeByteArray(
                  n, e instanceof MutableProto ? ((MutableProto<?>) e).toByteArray() : (byte[]) e);
        }
      }
    }
  }

  @Override
  public void writeTo(OutputStream output) throws IOException {
    CodedOutputStream out = CodedOutputStream.newInstance(output);
    writeTo(out);
    out.flush();
  }

  @Override
  public void writeDelimitedTo(OutputStream output) throws IOException {
    CodedOutputStream out = CodedOutputStream.newInstance(output);
    out.writeByteArrayNoTag(toByteArray());
    out.flush();
  }

  @Override
  public byte[] toByteArray() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      writeTo(bytes);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return bytes.toByteArray();
  }

  @Override
  public ByteString toByteString() {
    return ByteString.copyFrom(toByteArray());
  }

  @Override
  public int getSerializedSize() {
    return toByteArray().length;
  }

  /** Whether every required field is set, in nested messages too. */
  @Override
  public boolean isInitialized() {
    return dynamic().isInitialized();
  }

  @Override
  public Parser<T> getParserForType() {
    throw new UnsupportedOperationException("mutable message");
  }

  @Override
  public T getDefaultInstanceForType() {
    throw new UnsupportedOperationException("mutable message");
  }

  @Override
  public MessageLite.Builder newBuilderForType() {
    throw new UnsupportedOperationException("mutable message");
  }

  @Override
  public MessageLite.Builder toBuilder() {
    throw new UnsupportedOperationException("mutable message");
  }

  @Override
  public boolean equals(Object other) {
    return other != null
        && other.getClass() == getClass()
        && Arrays.equals(toByteArray(), ((MutableProto<?>) other).toByteArray());
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(toByteArray());
  }

  /** The text form of the message, on one line. */
  @Override
  public String toString() {
    return TextFormat.printer().shortDebugString(dynamic());
  }

  private DynamicMessage.Builder dynamic() {
    try {
      return DynamicMessage.newBuilder(type).mergeFrom(toByteArray());
    } catch (InvalidProtocolBufferException e) {
      throw new IllegalStateException(e);
    }
  }

  private FieldDescriptor field(int number) {
    return type.findFieldByNumber(number);
  }

  private Object value(int number) {
    FieldDescriptor f = field(number);
    Object value = values[f.getIndex()];
    return value != null ? value : stored(f.getDefaultValue());
  }

  private static Object stored(Object value) {
    if (value instanceof String) {
      return ((String) value).getBytes(UTF_8);
    } else if (value instanceof ByteString) {
      return ((ByteString) value).toByteArray();
    } else if (value instanceof EnumValueDescriptor) {
      return ((EnumValueDescriptor) value).getNumber();
    }
    return value instanceof Enum ? ((Enum<?>) value).ordinal() : value;
  }

  private static <M extends MutableProto<M>> M parsed(Supplier<M> newMessage, byte[] bytes) {
    MutableProto<M> message = newMessage.get();
    return bytes == null ? message.self() : message.mergeBytes(bytes);
  }

  /** Merges wire bytes that were checked when read. */
  private T mergeBytes(byte[] bytes) {
    try {
      return merge(CodedInputStream.newInstance(bytes));
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Reads fields until the end of the input. Unknown fields, fields of another wire type and enum
   * numbers the schema lacks are skipped; a nested message is checked and kept as bytes.
   */
  private T merge(CodedInputStream input) throws IOException {
    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
      FieldDescriptor f = type.findFieldByNumber(WireFormat.getTagFieldNumber(tag));
      if (f == null || WireFormat.getTagWireType(tag) != f.getLiteType().getWireType()) {
        input.skipField(tag);
        continue;
      }
      Object value =
          switch (f.getType()) {
            case INT64 -> input.readInt64();
            case INT32 -> input.readInt32();
            case ENUM -> f.getEnumType().findValueByNumber(input.readEnum());
            case BOOL -> input.readBool();
            case DOUBLE -> input.readDouble();
            default -> input.readByteArray();
          };
      if (f.getType() == FieldDescriptor.Type.MESSAGE) {
        DynamicMessage.newBuilder(f.getMessageType()).mergeFrom((byte[]) value);
      }
      int i = f.getIndex();
      if (value == null) {
        continue;
      } else if (f.isRepeated()) {
        getList(f.getNumber()).add(stored(value));
      } else if (values[i] instanceof MutableProto) {
        ((MutableProto<?>) values[i]).mergeBytes((byte[]) value);
      } else if (values[i] instanceof byte[] && f.getType() == FieldDescriptor.Type.MESSAGE) {
        // A message given twice is merged, as its wire forms one after the other are.
        ByteString old = ByteString.copyFrom((byte[]) values[i]);
        values[i] = old.concat(ByteString.copyFrom((byte[]) value)).toByteArray();
      } else {
        values[i] = stored(value);
      }
    }
    return self();
  }

  @SuppressWarnings("unchecked")
  private T self() {
    return (T) this;
  }
}
