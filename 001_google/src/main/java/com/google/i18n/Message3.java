/*
 * A three-argument message, which Message.getInstance picks when the pattern's highest argument
 * number is 2.
 */
package com.google.i18n;

import com.ibm.icu.text.MessageFormat;

/** A {@link Message} with three arguments. */
public final class Message3 extends Message {
  Message3(MessageFormat format) {
    super(format);
  }

  public String toString(String arg1, String arg2, String arg3) {
    return super.toString(arg1, arg2, arg3);
  }
}
