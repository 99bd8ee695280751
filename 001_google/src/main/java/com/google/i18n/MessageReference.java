package com.google.i18n;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.errorprone.annotations.Immutable;

import java.util.Locale;

/**
 * Subclasses fix the placeholder count and add typed accessors; the bundle is resolved for each
 * locale on every call.
 */
@Immutable
public abstract class MessageReference {

  private final MessageBundleReference messageBundleReference_;
  private final long id_;
  private final String textBlockId_;
  private final String experimentCandidateName_;

  /**
   * References a message by its message source string.
   *
   * Use of this constructor is discouraged; use a {@link MessageBundleReference} instead to avoid
   * having multiple copies of message bundle source strings in the code base to maintain
   * consistently.
   */
  @Deprecated
  public MessageReference(String source, long id) {
    this(new MessageBundleReference(source), id);
  }

  public MessageReference(MessageBundleReference messageBundleReference, long id) {
    // An empty text block id and empty candidate name mark a reference that belongs to no
    // experiment.
    this(messageBundleReference, id, "", "");
  }

  public MessageReference(
      MessageBundleReference messageBundleReference, long id, String textBlockId,
      String experimentCandidateName) {
    this.messageBundleReference_ = messageBundleReference;
    this.id_ = id;
    this.textBlockId_ = textBlockId;
    experimentCandidateName_ = experimentCandidateName;
  }

  public long getId() {
    return id_;
  }

  public String getTextBlockId() {
    return textBlockId_;
  }

  /**
   * Returns the experiment candidate name this reference was created with (empty by default).
   */
  public String getExperimentCandidateName() {
    return experimentCandidateName_;
  }

  /**
   * Returns the {@link Message} belonging to this {@link MessageReference} in {@code locale}.
   */
  public Message getMessage(Locale locale) {
    // Throws MissingResourceException when the id is absent from both the locale's bundle and the
    // default-locale fallback.
    return messageBundleReference_.getMessageBundle(locale).getMessage(id_);
  }

  protected static String localizedStringOf(Locale loc, Object o) {
    // Localizable arguments are rendered in the target locale; any other object uses toString, so
    // a null argument throws.
    if (o instanceof Localizable)
      return ((Localizable)o).toString(loc);
    else
      return o.toString();
  }

  /**
   * Formats the placeholders with the specified inputs, but only if the result is
   * translated to {@code locale}.
   */
  protected Optional<String> toStringIfTranslated(Locale locale, String... args) {
    // The translation check looks only at the requested locale's map, so a default-locale fallback
    // counts as not translated.
    return isTranslated(locale)
        ? Optional.of(getMessage(locale).toString(args))
        : Optional.<String>absent();
  }

  /** Returns whether this {@link MessageReference} is translated in {@code locale}. */
  public boolean isTranslated(Locale locale) {
    return messageBundleReference_.getMessageBundle(locale).isTranslated(id_);
  }

  /** Returns the expected number of placeholders for this message. */
  public abstract int getPlaceholdersCount();

  /**
   * Returns the experiment candidates registered for this message's text block.
   */
  public ImmutableList<MessageReference> getExperimentCandidates() {
    return MessageTextBlockMappingManager.getExperimentCandidates(textBlockId_);
  }
}
