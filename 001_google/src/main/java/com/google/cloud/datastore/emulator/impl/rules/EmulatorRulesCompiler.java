/*
 * Compiles a rules source into an EmulatorCompilationResult that holds either a working authorizer
 * or only the compiler's issues. makeAuthorizer gives each compile a new random UUID, which is
 * both the result's release id and the authorizer's. On a compile error the authorizer is null,
 * and getAuthorizer or checkCompilationSucceeded then throws a BAD_REQUEST DatastoreException.
 * CompilerException holds the issues and formats them into that exception's message.
 */
package com.google.cloud.datastore.emulator.impl.rules;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.auto.value.AutoValue;
import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.emulator.impl.util.EmulatorRequestsListener;
import com.google.cloud.datastore.emulator.impl.util.FirestoreEmulatorConverters;
import com.google.common.collect.ImmutableList;
import com.google.firebase.rules.lang.CompileResult;
import com.google.firebase.rules.lang.FirebaseRulesProtoCompiler;
import com.google.firebase.rules.lang.common.FirebaseRulesLangOptions;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.v1.Source;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Produces an {@link com.google.cloud.datastore.emulator.impl.rules.EmulatorRulesCompiler.EmulatorCompilationResult}
 * including a {@link com.google.cloud.datastore.emulator.impl.rules.EmulatorRulesAuthorizer}
 * for the provided {@link com.google.firebase.rules.v1.Source}.
 */
public class EmulatorRulesCompiler {

  /**
   * The private constructor allows only static use.
   */
  private EmulatorRulesCompiler() {
  }

  /**
   * Makes an {@link EmulatorCompilationResult} for the provided rules.
   *
   * <p>The rules are assigned a new random identifier, used as the release id.
   */
  public static EmulatorCompilationResult makeAuthorizer(
      Source rules,
      FirestoreEmulatorConverters converters,
      @Nullable EmulatorRequestsListener requestsListener) {
    // A new id on every call, so compiling the same source twice gives results that are not equal,
    // because equals compares releaseId.
    String releaseId = UUID.randomUUID().toString();
    // The compiler is set to accept the ternary operator.
    CompileResult compileResult =
        FirebaseRulesProtoCompiler.createStandalone(
                FirebaseRulesLangOptions.builder().allowTernaryOperator(true).build())
            .compile(rules);
    // Issues are kept in both branches, so a successful compile still reports whatever issues the
    // compiler returned.
    if (compileResult.hasCompilationError()) {
      return EmulatorCompilationResult.forError(releaseId, compileResult.getIssues(), rules);
    } else {
      return EmulatorCompilationResult.of(
          releaseId,
          new EmulatorRulesAuthorizer(
              releaseId, compileResult.getRulesetAst(), converters, rules, requestsListener),
          compileResult.getIssues(),
          rules);
    }
  }

  /**
   * Represents the information about a ruleset.
   */
  @AutoValue
  public abstract static class EmulatorCompilationResult {

    public abstract String releaseId();

    // null if there was a compilation error
    @Nullable
    abstract EmulatorRulesAuthorizer authorizer();

    /**
     * Information about issues encountered compiling the provided source.
     */
    public abstract ImmutableList<Issue> issues();

    /**
     * Information about the rules being authorized against.
     *
     * <p>This also provides source positions for the issues, above.
     */
    public abstract Source source();

    /**
     * Never returns null: when compilation failed it throws before reaching the return.
     */
    public final EmulatorRulesAuthorizer getAuthorizer()
        throws DatastoreException {
      checkCompilationSucceeded();
      return authorizer();
    }

    /**
     * Ensures that compilation succeeded, throwing a {@link DatastoreException} with the issue
     * details otherwise.
     */
    public final void checkCompilationSucceeded()
        throws DatastoreException {
      // A null authorizer marks a failed compile, since only forError stores null.
      if (authorizer() == null) {
        throw CompilerException.of(issues()).asDatastoreException();
      }
    }

    /**
     * Empty when compilation failed; otherwise it holds the ruleset taken from the authorizer.
     */
    public final Optional<RulesetAst> rulesetAst() {
      return Optional.ofNullable(authorizer()).map(EmulatorRulesAuthorizer::rulesetAst);
    }

    static EmulatorCompilationResult of(
        String releaseId,
        EmulatorRulesAuthorizer authorizer,
        List<Issue> issues,
        Source source) {
      // The issues are copied into an ImmutableList, which rejects null elements.
      return new AutoValue_EmulatorRulesCompiler_EmulatorCompilationResult(releaseId, authorizer,
          ImmutableList.copyOf(issues), source);
    }

    static EmulatorCompilationResult forError(String releaseId, List<Issue> issues, Source source) {
      return new AutoValue_EmulatorRulesCompiler_EmulatorCompilationResult(releaseId, null,
          ImmutableList.copyOf(issues), source);
    }
  }

  @AutoValue
  public abstract static class CompilerException extends IllegalArgumentException {

    public abstract ImmutableList<Issue> issues();

    public static CompilerException of(Iterable<Issue> issues) {
      return new AutoValue_EmulatorRulesCompiler_CompilerException(ImmutableList.copyOf(issues));
    }

    public DatastoreException asDatastoreException() {
      String message =
          issues().stream()
              .map(
                  err ->
                      String.format(
                          "L%d:%d %s",
                          err.getSourcePosition().getLine(),
                          err.getSourcePosition().getColumn(),
                          err.getDescription()))
              .collect(Collectors.joining("\n"));
      return new DatastoreException(
          "Error compiling rules:\n" + message, DatastoreV3Pb.Error.ErrorCode.BAD_REQUEST, this);
    }
  }
}
