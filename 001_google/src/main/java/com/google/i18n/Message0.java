package com.google.i18n;

import com.ibm.icu.text.MessageFormat;

/** A {@link Message} with no arguments. */
public final class Message0 extends Message {
  Message0(MessageFormat format) {
    super(format);
  }

  /** Returns the message text. */
  @Override
  public String toString() {
    return toString(new String[0]);
  }
}
