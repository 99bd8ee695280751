/*
 * A reference to a one-argument bundle message, which get returns as a Message1.
 */
package com.google.i18n;

import java.util.Locale;

public final class MessageReference1 extends MessageReference {
  public MessageReference1(MessageBundleReference messageBundleReference, long id) {
    super(messageBundleReference, id);
  }

  public Message1 get(Locale locale) {
    // The cast throws ClassCastException when the message is of another Message class.
    return (Message1) getMessage(locale);
  }

  @Override
  public int getPlaceholdersCount() { return 1; }
}
