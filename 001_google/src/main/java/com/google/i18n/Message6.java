/*
 * A six-argument message, which Message.getInstance picks when the pattern's highest argument
 * number is 5.
 */
package com.google.i18n;

import com.ibm.icu.text.MessageFormat;

/** A {@link Message} with six arguments. */
public final class Message6 extends Message {
  Message6(MessageFormat format) {
    super(format);
  }

  public String toString(
      String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
    // arg1 fills {0} and arg6 fills {5}.
    return super.toString(arg1, arg2, arg3, arg4, arg5, arg6);
  }
}
