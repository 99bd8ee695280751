/*
 * Turns a multi-file rules source into one checked ruleset and a sorted list of issues. compile
 * first refuses extra files unless the options allow them. It then hands each file to
 * RulesetAstBuilder, which reports syntax and build issues into one shared list and returns that
 * file's functions and service rules, which are appended in file order. The merged ruleset is
 * fingerprinted, and only when no error has been recorded are the scope tree built and the
 * semantic validators run, with their issues appended and counted in the metrics. Finally all
 * issues are sorted by file, line and column and wrapped in a CompileResult.
 */
package com.google.firebase.rules.lang;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.hash.Hashing;
import com.google.firebase.rules.lang.common.CompilationIssueUtils;
import com.google.firebase.rules.lang.common.FirebaseRulesLangOptions;
import com.google.firebase.rules.lang.common.FirebaseRulesLangOptions.TypeCheckAlgorithm;
import com.google.firebase.rules.lang.semantic.scope.Scope;
import com.google.firebase.rules.lang.semantic.scope.ScopeBuilder;
import com.google.firebase.rules.lang.semantic.scope.fields.PartnerServiceFieldTypes;
import com.google.firebase.rules.lang.semantic.scope.functions.PartnerServiceFunctionTypes;
import com.google.firebase.rules.lang.semantic.type.ExpressionResolverUtil;
import com.google.firebase.rules.lang.semantic.validators.ExpressionSize;
import com.google.firebase.rules.lang.semantic.validators.ExpressionTypes;
import com.google.firebase.rules.lang.semantic.validators.MatchPathWildcards;
import com.google.firebase.rules.lang.semantic.validators.PermissionMethods;
import com.google.firebase.rules.lang.semantic.validators.RecursiveFunctions;
import com.google.firebase.rules.lang.semantic.validators.SemanticValidator;
import com.google.firebase.rules.lang.semantic.validators.ShadowedFunction;
import com.google.firebase.rules.lang.semantic.validators.UndefinedNames;
import com.google.firebase.rules.metrics.CompilerMetrics;
import com.google.firebase.rules.metrics.CompilerMetricsImpl;
import com.google.firebase.rules.partners.services.Services;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.tree.TreeNode;
import com.google.firebase.rules.v1.File;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.v1.Source;
import com.google.firebase.rules.v1.SourcePosition;
import com.google.firebase.rules.validations.FirebaseRulesMessages;
import com.google.protobuf.ByteString;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * Compiles rules source into a checked {@link RulesetAst}: parses each file, joins their functions
 * and services, builds the scopes and runs the validators that the options select.
 */
public final class FirebaseRulesProtoCompiler {
  /**
   * Orders issues by file index, then line, then column; List.sort is stable, so issues at the
   * same position keep the order in which they were added.
   */
  private static final Comparator<Issue> SOURCE_ORDER =
      Comparator.<Issue>comparingInt(issue -> issue.getSourcePosition().getFileIndex())
          .thenComparingInt(issue -> issue.getSourcePosition().getLine())
          .thenComparingInt(issue -> issue.getSourcePosition().getColumn());

  /**
   * Turns language features on or off, picks the type-check algorithm and sets limits such as the
   * maximum expression size.
   */
  private final FirebaseRulesLangOptions options;
  /**
   * Supplies the partner-service function and field types used to build scopes, and the names the
   * shadowed-function check compares against.
   */
  private final Services services;
  private final CompilerMetrics metrics;

  private FirebaseRulesProtoCompiler(
      FirebaseRulesLangOptions options, Services services, CompilerMetrics metrics) {
    this.options = options;
    this.services = services;
    this.metrics = metrics;
  }

  /** A compiler that knows the services shipped with it and reports to the default metrics. */
  public static FirebaseRulesProtoCompiler createStandalone(FirebaseRulesLangOptions options) {
    return new FirebaseRulesProtoCompiler(
        options, Services.create(), CompilerMetricsImpl.getDefaultInstance());
  }

  /**
   * The returned ruleset is the merged AST even when errors were found; CompileResult only refuses
   * to hand it out in that case.
   */
  public CompileResult compile(Source source) {
    List<Issue> issues = new ArrayList<>();
    // With a second file present and multi-file rulesets off, one error is placed at file index 1,
    // nothing is parsed and the result holds an empty default ruleset.
    if (source.getFilesCount() > 1 && !options.allowMultiFileRulesets()) {
      issues.add(
          CompilationIssueUtils.makeError(
              SourcePosition.newBuilder()
                  .setFileName(source.getFiles(1).getName())
                  .setFileIndex(1)
                  .build(),
              FirebaseRulesMessages.MULTIPLE_FILES_NOT_ALLOWED));
      return new CompileResult(ImmutableList.copyOf(issues), RulesetAst.getDefaultInstance());
    }
    RulesetAst.Builder ruleset = RulesetAst.newBuilder();
    for (int i = 0; i < source.getFilesCount(); i++) {
      File file = source.getFiles(i);
      // Metadata holds the file's name and the SHA-256 of its UTF-8 content; it is added before
      // parsing, so it is kept even for a file that fails to parse.
      ruleset.addFileMetadata(
          File.newBuilder()
              .setName(file.getName())
              .setFingerprint(sha256(file.getContent().getBytes(StandardCharsets.UTF_8))));
      // Issues go straight into the shared list; an empty result means this file had a syntax
      // error, and none of its parts are merged.
      Optional<RulesetAst> part = RulesetAstBuilder.build(file, i, options, issues::add);
      if (part.isPresent()) {
        // Functions and service rules are appended file by file. The first file sets the version,
        // and a later file replaces it only when its enum value is larger: files at VERSION_2 then
        // VERSION_1 leave VERSION_2.
        ruleset
            .addAllFunctions(part.get().getFunctionsList())
            .addAllServiceRules(part.get().getServiceRulesList())
            .setVersion(
                i == 0 || part.get().getVersionValue() > ruleset.getVersionValue()
                    ? part.get().getVersion()
                    : ruleset.getVersion());
      }
    }
    // The hash is taken over the serialized ruleset before the fingerprint field is set, so it
    // covers file metadata, functions, rules and version.
    ruleset.setFingerprint(sha256(ruleset.build().toByteArray()));
    // Any error, syntactic or from building, skips semantic validation; warnings alone do not.
    if (issues.stream().noneMatch(issue -> issue.getSeverity() == Issue.Severity.ERROR)) {
      issues.addAll(validate(ruleset.build()));
    }
    // Sorting here mixes syntax, build and validator issues into one source order.
    issues.sort(SOURCE_ORDER);
    return new CompileResult(ImmutableList.copyOf(issues), ruleset.build());
  }

  /** Runs the validators over the scopes of the ruleset and records what each found. */
  private ImmutableList<Issue> validate(RulesetAst ruleset) {
    // The same modifier is passed to the scope builder and to the size and type validators, so all
    // of them resolve expressions the same way.
    ExpressionResolverUtil.ExpressionResolverModifier modifier =
        ExpressionResolverUtil.modifierFor(options.typeCheck());
    TreeNode<Scope> scopes =
        ScopeBuilder.create(
                PartnerServiceFunctionTypes.create(services),
                PartnerServiceFieldTypes.create(services),
                modifier)
            .build(ruleset);
    // These four validators always run; the rest depend on the type-check algorithm and the
    // shadowed-function option.
    ImmutableList.Builder<SemanticValidator<TreeNode<Scope>>> validators = ImmutableList.builder();
    validators.add(
        new PermissionMethods(),
        new MatchPathWildcards(),
        new RecursiveFunctions(),
        new ExpressionSize(modifier, options.maximumExpressionSize(), metrics));
    // UndefinedNames runs for every algorithm except NONE.
    if (options.typeCheck() != TypeCheckAlgorithm.NONE) {
      validators.add(new UndefinedNames());
    }
    // ExpressionTypes runs only for BASIC or ADVANCED, and its flag tells it whether the algorithm
    // is ADVANCED.
    if (options.typeCheck() == TypeCheckAlgorithm.BASIC
        || options.typeCheck() == TypeCheckAlgorithm.ADVANCED) {
      validators.add(
          new ExpressionTypes(modifier, options.typeCheck() == TypeCheckAlgorithm.ADVANCED));
    }
    if (options.shadowedFunctionWarnings()) {
      validators.add(new ShadowedFunction(services));
    }
    ImmutableList.Builder<Issue> issues = ImmutableList.builder();
    int count = 0;
    // Validators run in list order over the same scope tree. A per-validator metric, keyed by
    // class simple name, is recorded only when it found something, while the total below counts
    // every issue.
    for (SemanticValidator<TreeNode<Scope>> validator : validators.build()) {
      ImmutableSet<Issue> found = validator.check(scopes);
      if (!found.isEmpty()) {
        metrics.recordSemanticIssuesType(validator.getClass().getSimpleName(), found.size());
      }
      count += found.size();
      issues.addAll(found);
    }
    // The total is recorded even when it is zero.
    metrics.recordSemanticIssuesCount(count);
    return issues.build();
  }

  /**
   * Returns the 32-byte SHA-256 digest as a ByteString.
   */
  private static ByteString sha256(byte[] bytes) {
    return ByteString.copyFrom(Hashing.sha256().hashBytes(bytes).asBytes());
  }
}
