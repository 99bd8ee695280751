package com.google.i18n;

import com.ibm.icu.text.MessageFormat;

/** A {@link Message} with one argument. */
public final class Message1 extends Message {
  Message1(MessageFormat format) {
    super(format);
  }

  public String toString(String arg1) {
    return super.toString(arg1);
  }
}
