package com.google.cloud.datastore.core.rep.converter;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.function.Function;

/**
 * Converts a message to another class of the same schema, e.g. between the two generated forms
 * of one message, by parsing its bytes.
 */
public final class EquivalentMessageConverter<F extends MessageLite, T>
    implements Function<F, T> {

  private final Parser<T> parser;

  private EquivalentMessageConverter(Parser<T> parser) {
    this.parser = parser;
  }

  /** The converter to the messages {@code parser} reads. */
  public static <F extends MessageLite, T> EquivalentMessageConverter<F, T> create(
      Parser<T> parser) {
    return new EquivalentMessageConverter<>(parser);
  }

  /** @throws IllegalArgumentException if the bytes are not a message of the target class */
  @Override
  public T apply(F message) {
    try {
      return parser.parseFrom(message.toByteString());
    } catch (InvalidProtocolBufferException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
