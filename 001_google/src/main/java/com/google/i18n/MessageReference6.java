package com.google.i18n;

import com.google.common.base.Optional;

import java.util.Locale;

public final class MessageReference6 extends MessageReference {
  /**
   * References a message by its message source string.
   *
   * Use of this constructor is discouraged; use a {@link MessageBundleReference} instead to avoid
   * having multiple copies of message bundle source strings in the code base to maintain
   * consistently.
   */
  @Deprecated
  public MessageReference6(String source, long id) {
    super(source, id);
  }

  public MessageReference6(MessageBundleReference messageBundleReference, long id) {
    super(messageBundleReference, id);
  }

  public MessageReference6(
      MessageBundleReference messageBundleReference, long id, String textBlockId,
      String experimentCandidateName) {
    super(messageBundleReference, id, textBlockId, experimentCandidateName);
  }

  public Message6 get(Locale locale) {
    // The cast relies on the bundle holding a Message6 for this id; any other Message type throws
    // ClassCastException.
    return (Message6)getMessage(locale);
  }

  public Optional<Message6> getIfTranslated(Locale locale) {
    return isTranslated(locale) ? Optional.of(get(locale)) : Optional.<Message6>absent();
  }

  public Optional<String> toStringIfTranslated(
      Locale locale, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
    return super.toStringIfTranslated(locale, arg1,arg2,arg3,arg4,arg5,arg6);
  }

  /**
   * Arguments are captured now and localized at each toString call, so one Localizable can render
   * in many locales; each of the six values goes through localizedStringOf.
   */
  public Localizable toLocalizable(
      final Object o1, final Object o2, final Object o3, final Object o4,
      final Object o5, final Object o6) {
    return new Localizable() {
      @Override
      public String toString(Locale loc) {
        return get(loc).toString(
            localizedStringOf(loc, o1),localizedStringOf(loc, o2),localizedStringOf(loc, o3),
            localizedStringOf(loc, o4),localizedStringOf(loc, o5),localizedStringOf(loc, o6));
      }
    };
  }

  @Override
  public int getPlaceholdersCount() { return 6; }
}
