package com.google.i18n;

import com.ibm.icu.text.MessageFormat;

/** A {@link Message} with two arguments. */
public final class Message2 extends Message {
  Message2(MessageFormat format) {
    super(format);
  }

  public String toString(String arg1, String arg2) {
    return super.toString(arg1, arg2);
  }
}
