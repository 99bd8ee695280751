/*
 * Carries the issues of a failed rules compilation as an exception whose equality, hash and text
 * depend only on that list, not on message, cause or stack trace.
 */
package com.google.cloud.datastore.emulator.impl.rules;

import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.v1.Issue;

/** Immutable exception value holding the issues of a failed compilation. */
final class AutoValue_EmulatorRulesCompiler_CompilerException
    extends EmulatorRulesCompiler.CompilerException {

  private final ImmutableList<Issue> issues;

  AutoValue_EmulatorRulesCompiler_CompilerException(ImmutableList<Issue> issues) {
    // A null list is rejected at construction, so issues() never returns null.
    if (issues == null) {
      throw new NullPointerException("Null issues");
    }
    this.issues = issues;
  }

  @Override
  public ImmutableList<Issue> issues() {
    return issues;
  }

  @Override
  public String toString() {
    return "CompilerException{"
        + "issues=" + issues
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares with any CompilerException through its issues() accessor, so another implementation
    // with equal issues is equal too.
    if (o instanceof EmulatorRulesCompiler.CompilerException) {
      EmulatorRulesCompiler.CompilerException that = (EmulatorRulesCompiler.CompilerException) o;
      return this.issues.equals(that.issues());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= issues.hashCode();
    return h$;
  }

}
