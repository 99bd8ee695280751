package com.google.firebase.rules.runtime.impl;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;
import static com.google.common.collect.ImmutableList.copyOf;

import com.google.common.base.Pair;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.rules.runtime.common.ExecutionContext;
import com.google.firebase.rules.runtime.common.ParentPointer;
import com.google.firebase.rules.runtime.utils.ExpressionValueUtils;
import com.google.firebase.rules.runtime.utils.ListView;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.ExpressionPathSegmentValue;
import com.google.firebase.rules.runtime.v1.ExpressionPathValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.runtime.v1.Literal;
import com.google.firebase.rules.runtime.v1.MatchRule;
import com.google.firebase.rules.runtime.v1.Path;
import com.google.firebase.rules.runtime.v1.RulesetAst;

import java.util.List;
import java.util.function.Consumer;

/**
 * Static class for matching path expressions to ruleset match statements.
 */
public class PathMatcher {

  private PathMatcher() {
  }

  /**
   * Finds a list of instantiated match statements given a list of match blocks and a path.
   *
   * <p>
   * <ul>
   * <li>All variables up until the final path segment get evaluated as literals.
   * <li>Variables and wildcards in the final path segment are instantiated as variables.
   *
   *
   * TODO: Note, in this and other functions we're dealing with two paths, one is the path of segments that can
   * TODO: take an arbitrary number of parts, and one is a rule with a fixed number of parts. Need to update
   * TODO: the terminology to distinguish them.
   *
   * @param path The path being tested against.
   * @param matchRules All match {@link MatchRule} objects in the current context.
   * @param sourceActivation The parent node.
   * @return A list of child nodes, one for each matching rule.
   */
  public static <T extends ParentPointer<ExecutionContext>> List<T> matchRules(ExpressionPathValue path,
      List<MatchRule> matchRules, T sourceActivation, RulesetAst.Version rulesVersion) {
    // An UNRECOGNIZED version cannot be mapped to matching rules, so it is rejected before any
    // recursion starts.
    checkArgument(rulesVersion != RulesetAst.Version.UNRECOGNIZED, "unknown rules version");
    ImmutableList.Builder<T> collector = ImmutableList.builder();
    ListView<ExpressionPathSegmentValue> paths = ListView.of(path.getSegmentsList());
    // The top-level call starts with no glob matched; only matchAfterGlob passes true.
    matchRules(paths, matchRules, sourceActivation, collector::add, rulesVersion, false);
    return collector.build();
  }

  private static <T extends ParentPointer<ExecutionContext>> void matchRules(
      ListView<ExpressionPathSegmentValue> path, List<MatchRule> matchRules,
      T sourceActivation, Consumer<T> result, RulesetAst.Version rulesVersion, boolean globAlreadyMatched) {
    for (MatchRule matchRule : matchRules) {
      matchRules(path, sourceActivation, result, matchRule, rulesVersion, globAlreadyMatched);
    }
  }

  /**
   * Tries one rule against the path, binding captured variables; on success it emits a child
   * activation when the path is used up and then recurses into the nested rules with whatever path
   * remains.
   */
  private static <T extends ParentPointer<ExecutionContext>> void matchRules(
      ListView<ExpressionPathSegmentValue> path, T sourceActivation,
      Consumer<T> result, MatchRule matchRule, RulesetAst.Version rulesVersion, boolean globAlreadyMatched) {
    Path rulesPath = matchRule.getPath();

    int remainingRulePathSize = rulesPath.getSegmentsCount();
    int remainingResourcePathSize = path.size();

    // short circuit if there are not enough paths to match
    if (canShortCircuitMatching(remainingResourcePathSize, remainingRulePathSize, rulesVersion)) {
      return;
    }

    // TODO:
    //    The literal parts of the match path are necessary to execute in order if a match statement would generate
    //    errors throughout the course of doing name eval.
    ImmutableMap.Builder<String, ExpressionValue> variables = ImmutableMap.builder();

    List<Path.PathSegment> rulesMatchParts = rulesPath.getSegmentsList();
    for (int i = 0; i < rulesMatchParts.size(); i++) {
      Path.PathSegment rulesMatchPart = rulesMatchParts.get(i);
      switch (rulesMatchPart.getKindCase()) {
        case GLOB_CAPTURE:
          switch (rulesVersion) {
            case VERSION_1:
            case VERSION_UNSPECIFIED:
              // Glob parts consume the remaining path segments; at least one segment is required.
              String variableName = rulesMatchPart.getGlobCapture().getName();
              if (path.isEmpty()) {
                return;
              }
              // In versions 1 and unspecified a glob is allowed only as the final rule segment.
              checkArgument(i == rulesMatchParts.size() - 1);

              // Match everything
              Pair<ListView<ExpressionPathSegmentValue>, ListView<ExpressionPathSegmentValue>> removedPathValuePartition = path.splitAt(
                  x -> x.getKindCase() != ExpressionPathSegmentValue.KindCase.SIMPLE);
              // Did we match everything?
              if (removedPathValuePartition.first.size() == path.size()) {
                ExpressionValue expressionValue = ExpressionValueUtils
                                                      .createValue(ExpressionPathValue.newBuilder().addAllSegments(path).build());
                variables.put(variableName, expressionValue);
              }
              // The first non-simple segment is dropped along with the simple prefix, and any
              // segments after it stay for the nested rules.
              path = removedPathValuePartition.second.isEmpty() ? ListView.empty() : removedPathValuePartition.second.tail();
              break;
            case VERSION_2:
              checkState(!globAlreadyMatched, "Nested glob rules are not allowed");
              // From the glob onward, the rest of this rule is handed to matchAfterGlob, which
              // tries every capture length; the variables bound so far are frozen and passed
              // along.
              matchAfterGlob(path, copyOf(rulesMatchParts.subList(i, rulesMatchParts.size())), variables.build(),
                  sourceActivation, result, matchRule);
              return;
            case UNRECOGNIZED:
              throw new AssertionError("unreachable");
          }
          break;
        case CAPTURE:
          // A capture part consumes a single path segment.
          String variableName = rulesMatchPart.getCapture().getName();
          if (path.isEmpty()) {
            return;
          }
          ExpressionPathSegmentValue head = path.head();
          path = path.tail();
          switch (head.getKindCase()) {
            case SIMPLE:
              variables.put(variableName, ExpressionValueUtils
                                              .createValue(head.getSimple()));
              break;
            case CAPTURE:
              break; //wildcards do not need remapping
            // A concrete rule capture cannot stand for a glob segment in the path, so the rule
            // does not match.
            case GLOB_CAPTURE:
              return;
            default:
              throw new IllegalArgumentException("Unsupported path kind: " + head.getKindCase());
          }
          break;
        case EXPRESSION:
          // Literal path parts must be string literals.
          String matchPart = literalSegmentValue(rulesMatchPart);
          if (path.isEmpty()) {
            return; //terminate early if the path has been fully consumed but match stmt has more parts
          }
          head = path.head();
          path = path.tail();
          if (head.getKindCase() == ExpressionPathSegmentValue.KindCase.SIMPLE) {
            if (matchPart.equals(head.getSimple())) {
              break;
            }
          }
          // terminate early. Match stmt does not match the given statement
          return;
        default:
          throw new IllegalArgumentException("Invalid type for path part " + rulesMatchPart);
      }
    }

    ExecutionContext context = ExecutionContext.builder()
        .scopeAstElement(matchRule)
        .localVariables(variables.build())
        .build();
    T child = (T) sourceActivation.makeChild(context);
    // A child is emitted only when the whole path is used up. Under a glob it stops there, so one
    // glob rule gives no further nested matches for that capture length.
    if (path.isEmpty()) {
      result.accept(child);
      if (globAlreadyMatched) {
        return;
      }
    }

    // continue matching the nested rules against the remaining path
    matchRules(path, matchRule.getMatchRulesList(), child, result, rulesVersion, globAlreadyMatched);

  }

  /**
   * Captures 0..maxCaptureSize leading segments as the glob, then matches the rest of the rule
   * segment by segment. For a path of 4 segments and 1 rule segment after the glob, captures of 0
   * to 3 are tried. Any capture that consumes the whole path ends the search.
   */
  private static <T extends ParentPointer<ExecutionContext>> void matchAfterGlob(
      ListView<ExpressionPathSegmentValue> path, ImmutableList<Path.PathSegment> rulesMatchParts, ImmutableMap<String, ExpressionValue> boundVariables,
      T sourceActivation, Consumer<T> result, MatchRule matchRuleWithGlob) {

    // Try every possible glob capture length, starting with an empty capture
    checkArgument(!rulesMatchParts.isEmpty() && rulesMatchParts.get(0).hasGlobCapture());
    String globName = rulesMatchParts.get(0).getGlobCapture().getName();

    rulesMatchParts = rulesMatchParts.subList(1, rulesMatchParts.size());
    // Negative when the rule outlasts the path, so the loop does not run and nothing matches.
    int maxCaptureSize = path.size() - rulesMatchParts.size();
    for (int globSegmentsCaptured = 0; globSegmentsCaptured <= maxCaptureSize; globSegmentsCaptured++) {

      ListView<ExpressionPathSegmentValue> globCapture = path.take(globSegmentsCaptured);

      ImmutableMap.Builder<String, ExpressionValue> localVariables = ImmutableMap.builder();
      localVariables.putAll(boundVariables);
      localVariables.put(globName, makeV2PathExpression(globCapture));

      ListView<ExpressionPathSegmentValue> suffix = path.drop(globSegmentsCaptured);
      // The builder passed in receives this capture's bindings even if matching fails partway;
      // only a successful match uses it.
      if (matchRuleSegments(suffix, rulesMatchParts, localVariables)) {

        ExecutionContext context = ExecutionContext.builder()
            .scopeAstElement(matchRuleWithGlob)
            .localVariables(localVariables.build())
            .build();
        T child = (T) sourceActivation.makeChild(context);
        if (suffix.size() == rulesMatchParts.size()) {
          result.accept(child);
          return;
        }

        // Glob segments can only be matched in version 2 rules, so override the
        // version to ensure errors about handling glob are not thrown.
        matchRules(suffix, matchRuleWithGlob.getMatchRulesList(), child, result,
            RulesetAst.Version.VERSION_2, true);
      }
    }
  }

  /**
   * Needs at least as many path segments as rule segments; the callers guarantee this through
   * maxCaptureSize. Extra path segments are left for nested rules.
   */
  private static boolean matchRuleSegments(ListView<ExpressionPathSegmentValue> rsPathElements,
      ImmutableList<Path.PathSegment> rulesPathElements, ImmutableMap.Builder<String, ExpressionValue> localVariables) {
    for (int i = 0; i < rulesPathElements.size(); i++) {
      Path.PathSegment rulesSegment = rulesPathElements.get(i);
      ExpressionPathSegmentValue rsSegment = rsPathElements.get(i);
      switch (rulesSegment.getKindCase()) {
        case CAPTURE:
          String captureName = rulesSegment.getCapture().getName();
          switch (rsSegment.getKindCase()) {
            case GLOB_CAPTURE:
              return false;
            case CAPTURE:
              break;
            case SIMPLE:
              localVariables.put(captureName,
                  ExpressionValueUtils.createValue(rsSegment.getSimple()));
              break;
            default:
              throw new IllegalArgumentException("Unsupported path kind: " + rsSegment.getKindCase());
          }
          break;
        case EXPRESSION:
          String matchPart = literalSegmentValue(rulesSegment);
          if (rsSegment.getKindCase() == ExpressionPathSegmentValue.KindCase.SIMPLE) {
            if (matchPart.equals(rsSegment.getSimple())) {
              break;
            }
          }
          return false;
        default:
          throw new IllegalArgumentException("Invalid type for path part " + rulesSegment);
      }
    }
    return true;
  }

  private static ExpressionValue makeV2PathExpression(Iterable<ExpressionPathSegmentValue> globPathSegments) {
    return ExpressionValueUtils
               .createValue(
                   ExpressionPathValue.newBuilder()
                       .addAllSegments(globPathSegments)
                       .build());
  }

  private static boolean canShortCircuitMatching(
      int remainingResourcePathSize, int remainingRulePathSize, RulesetAst.Version version) {
    switch (version) {
      case VERSION_UNSPECIFIED:
      case VERSION_1:
        return remainingRulePathSize > remainingResourcePathSize;
      case VERSION_2:
        // In version2, rules may specify a single glob segment that can match an arbitrary
        // number of resource segments, including none. So the only time we can be certain we
        // don't have a match is if rulePathSize is greater than resourcePathSize + 1 (to allow
        // the glob to capture zero segments).
        return remainingRulePathSize - 1 > remainingResourcePathSize;
      default:
        throw new IllegalArgumentException("Unknown rules version");
    }

  }

  /**
   * Rule literal segments must be string literals; any other expression is rejected instead of
   * being evaluated.
   */
  private static String literalSegmentValue(Path.PathSegment matchPart) {
    checkArgument(matchPart.hasExpression());
    Expression matchPartValue = matchPart.getExpression();
    checkArgument(matchPartValue.getExpressionCase() == Expression.ExpressionCase.LITERAL &&
        matchPartValue.getLiteral().getKindCase() == Literal.KindCase.STRING_VALUE,
        "Invalid type for path segment: %s", matchPart);
    return matchPartValue.getLiteral().getStringValue();
  }
}
