// Replaces AbstractMutableMessageLite of the mutable-message runtime: the base class of the
// checked-in AbstractMutableMessage, which writes a message with the size computed last.
package com.google.protobuf;

import java.io.IOException;

/** Base class of mutable messages: serialized through {@link #writeToWithCachedSizes}. */
@SuppressWarnings("rawtypes")
public abstract class AbstractMutableMessageLite extends AbstractMessageLite {
  /** The size the last {@code getSerializedSize()} computed. */
  protected int cachedSize = -1;

  /** Throws if this message may not be changed, as a default instance may not. */
  protected abstract void assertMutable();

  /** Writes this message; {@code getSerializedSize()} has been called before. */
  public abstract void writeToWithCachedSizes(CodedOutputStream output) throws IOException;

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    getSerializedSize();
    writeToWithCachedSizes(output);
  }
}
