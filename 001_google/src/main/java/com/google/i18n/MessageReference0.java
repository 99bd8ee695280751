/*
 * A reference to a bundle message with no arguments, which get returns as a Message0.
 */
package com.google.i18n;

import java.util.Locale;

public final class MessageReference0 extends MessageReference {
  public MessageReference0(MessageBundleReference messageBundleReference, long id) {
    super(messageBundleReference, id);
  }

  public Message0 get(Locale locale) {
    // The cast throws ClassCastException when the message is of another Message class.
    return (Message0) getMessage(locale);
  }

  @Override
  public int getPlaceholdersCount() { return 0; }
}
