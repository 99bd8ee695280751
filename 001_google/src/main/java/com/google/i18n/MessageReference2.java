/*
 * A reference to a two-argument bundle message, which get returns as a Message2.
 */
package com.google.i18n;

import java.util.Locale;

public final class MessageReference2 extends MessageReference {
  public MessageReference2(MessageBundleReference messageBundleReference, long id) {
    super(messageBundleReference, id);
  }

  public Message2 get(Locale locale) {
    // The cast throws ClassCastException when the message is of another Message class.
    return (Message2) getMessage(locale);
  }

  @Override
  public int getPlaceholdersCount() { return 2; }
}
