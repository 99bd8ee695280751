package com.google.firebase.rules.validations;

import com.google.i18n.MessageReference;

import java.util.Locale;

/** Turns a failed check into a {@link ValidationException} worded in the caller's locale. */
public class Validator {
  private final Locale locale;

  public Validator(Locale locale) {
    this.locale = locale;
  }

  /** The exception to throw, with the message filled in with {@code args}. */
  public ValidationException fail(MessageReference message, String... args) {
    return new ValidationException(message.getMessage(locale).toString(args));
  }

  /** As {@link #fail(MessageReference, String...)}, keeping the failure that caused it. */
  public ValidationException fail(Throwable cause, MessageReference message, String... args) {
    return new ValidationException(message.getMessage(locale).toString(args), cause);
  }
}
