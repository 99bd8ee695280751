/*
 * Typed reference to a three-placeholder message: it casts the looked-up Message to Message3 and
 * formats it with three arguments, either at once, only when translated, or deferred until a
 * locale is known.
 */
package com.google.i18n;

import com.google.common.base.Optional;

import java.util.Locale;

public final class MessageReference3 extends MessageReference {
  @Deprecated
  public MessageReference3(String source, long id) {
    super(source, id);
  }

  public MessageReference3(MessageBundleReference messageBundleReference, long id) {
    super(messageBundleReference, id);
  }

  public MessageReference3(
      MessageBundleReference messageBundleReference, long id, String textBlockId,
      String experimentCandidateName) {
    super(messageBundleReference, id, textBlockId, experimentCandidateName);
  }

  /**
   * Throws ClassCastException if the bundle holds a different Message type for this id.
   */
  public Message3 get(Locale locale) {
    return (Message3)getMessage(locale);
  }

  public Optional<String> toStringIfTranslated(Locale locale, String arg1, String arg2, String arg3) {
    return super.toStringIfTranslated(locale, arg1,arg2,arg3);
  }

  public Optional<Message3> getIfTranslated(Locale locale) {
    return isTranslated(locale) ? Optional.of(get(locale)) : Optional.<Message3>absent();
  }

  /**
   * Each argument is localized in the same locale as the message at every toString call, so one
   * Localizable can render in many locales.
   */
  public Localizable toLocalizable(final Object o1, final Object o2, final Object o3) {
    return new Localizable() {
      @Override
      public String toString(Locale loc) {
        return get(loc).toString(
          localizedStringOf(loc, o1),localizedStringOf(loc, o2),localizedStringOf(loc, o3));
      }
    };
  }

  @Override
  public int getPlaceholdersCount() { return 3; }
}
