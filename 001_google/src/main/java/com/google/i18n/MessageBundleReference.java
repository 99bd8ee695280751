package com.google.i18n;

import com.google.errorprone.annotations.Immutable;
import java.util.Locale;

/** Names the message source of a {@link MessageBundle}: a resource bundle base name. */
@Immutable
public final class MessageBundleReference {
  private final String source;

  public MessageBundleReference(String source) {
    this.source = source;
  }

  /** Returns the cached bundle of this source for {@code locale}. */
  public MessageBundle getMessageBundle(Locale locale) {
    return MessageBundle.getInstance(source, locale);
  }
}
