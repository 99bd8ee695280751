/*
 * Turns message-catalog entries into rules-compiler Issue protos: makeError and makeWarning render
 * the message text, then hand it to make, which sets the position, severity and description.
 */
package com.google.firebase.rules.lang.common;

import com.google.firebase.rules.runtime.v1.Identifier;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.v1.SourcePosition;
import com.google.i18n.MessageReference;

import java.util.Locale;

/** Makes compilation {@link Issue}s from catalog messages. */
public final class CompilationIssueUtils {
  private CompilationIssueUtils() {}

  public static Issue makeError(
      SourcePosition at, MessageReference message, String... args) {
    // The message is always rendered in English, whatever the caller's locale; args fill its
    // placeholders in order.
    return make(at, Issue.Severity.ERROR, message.getMessage(Locale.ENGLISH).toString(args));
  }

  public static Issue makeWarning(
      Identifier at, MessageReference message, String... args) {
    // Warnings are placed at the identifier's own source position.
    return make(
        at.getSourcePosition(),
        Issue.Severity.WARNING,
        message.getMessage(Locale.ENGLISH).toString(args));
  }

  public static Issue make(SourcePosition at, Issue.Severity severity, String description) {
    return Issue.newBuilder()
        .setSourcePosition(at)
        .setSeverity(severity)
        .setDescription(description)
        .build();
  }
}
