/*
 * Holds the outcome of one rules compilation: a release id, an authorizer, the compiler's issues
 * and the source that was compiled. The constructor rejects null for every field except the
 * authorizer, which is null when compilation failed. equals, hashCode and toString all cover the
 * same four fields in the same order.
 */
package com.google.cloud.datastore.emulator.impl.rules;

import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.v1.Source;

import javax.annotation.Nullable;

final class AutoValue_EmulatorRulesCompiler_EmulatorCompilationResult
    extends EmulatorRulesCompiler.EmulatorCompilationResult {

  private final String releaseId;

  private final EmulatorRulesAuthorizer authorizer;

  private final ImmutableList<Issue> issues;

  private final Source source;

  /**
   * Nulls are checked one field at a time in declaration order, so the first null argument decides
   * which message the NullPointerException carries.
   */
  AutoValue_EmulatorRulesCompiler_EmulatorCompilationResult(
      String releaseId,
      @Nullable EmulatorRulesAuthorizer authorizer,
      ImmutableList<Issue> issues,
      Source source) {
    if (releaseId == null) {
      throw new NullPointerException("Null releaseId");
    }
    this.releaseId = releaseId;
    this.authorizer = authorizer;
    if (issues == null) {
      throw new NullPointerException("Null issues");
    }
    this.issues = issues;
    if (source == null) {
      throw new NullPointerException("Null source");
    }
    this.source = source;
  }

  @Override
  public String releaseId() {
    return releaseId;
  }

  @Override
  @Nullable
  EmulatorRulesAuthorizer authorizer() {
    return authorizer;
  }

  @Override
  public ImmutableList<Issue> issues() {
    return issues;
  }

  @Override
  public Source source() {
    return source;
  }

  @Override
  public String toString() {
    return "EmulatorCompilationResult{"
        + "releaseId=" + releaseId + ", "
        + "authorizer=" + authorizer + ", "
        + "issues=" + issues + ", "
        + "source=" + source
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any EmulatorCompilationResult can match, not only this concrete class, because the other
    // side is read through its accessors; a null authorizer equals only another null authorizer.
    if (o instanceof EmulatorRulesCompiler.EmulatorCompilationResult) {
      EmulatorRulesCompiler.EmulatorCompilationResult that =
          (EmulatorRulesCompiler.EmulatorCompilationResult) o;
      return this.releaseId.equals(that.releaseId())
          && (this.authorizer == null ? that.authorizer() == null : this.authorizer.equals(that.authorizer()))
          && this.issues.equals(that.issues())
          && this.source.equals(that.source());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in turn multiplies and XORs in that field's hash, with a
    // null authorizer adding 0, so equal results always give equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= releaseId.hashCode();
    h$ *= 1000003;
    h$ ^= (authorizer == null) ? 0 : authorizer.hashCode();
    h$ *= 1000003;
    h$ ^= issues.hashCode();
    h$ *= 1000003;
    h$ ^= source.hashCode();
    return h$;
  }

}
