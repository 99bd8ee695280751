/*
 * Walks the scope tree depth-first from the root, carrying whether an enclosing match path already
 * had a recursive wildcard. At each match scope it scans the path's segments in order and reports
 * each glob capture in the wrong place for that scope's rules version. After the first glob
 * capture in a path, the flag is true for the later segments of that path and for all descendants.
 * All issues go into one shared builder.
 */
package com.google.firebase.rules.lang.semantic.validators;

import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.common.CompilationIssueUtils;
import com.google.firebase.rules.lang.semantic.scope.Scope;
import com.google.firebase.rules.runtime.v1.Identifier;
import com.google.firebase.rules.runtime.v1.MatchRule;
import com.google.firebase.rules.runtime.v1.Path;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.tree.TreeNode;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.validations.FirebaseRulesMessages;
import com.google.i18n.MessageReference;

/**
 * Reports recursive wildcards ({@code {x=**}}) where the rules version does not match them: in
 * version 1 only as the last segment of a path; in version 2 anywhere, but not under another one.
 */
public class MatchPathWildcards implements SemanticValidator<TreeNode<Scope>> {
  @Override
  public ImmutableSet<Issue> check(TreeNode<Scope> root) {
    ImmutableSet.Builder<Issue> issues = ImmutableSet.builder();
    // The root starts with no wildcard above it.
    check(root, false, issues);
    return issues.build();
  }

  private static void check(
      TreeNode<Scope> node, boolean underWildcard, ImmutableSet.Builder<Issue> issues) {
    // Other scope levels add nothing and pass the flag on unchanged to their children.
    if (node.getValue().level() == Scope.Level.MATCH_SCOPE) {
      Scope.MatchScope scope = node.getValue().matchScope();
      MatchRule match = scope.match();
      boolean version2 = scope.rulesVersion() == RulesetAst.Version.VERSION_2;
      for (int i = 0; i < match.getPath().getSegmentsCount(); i++) {
        Path.PathSegment segment = match.getPath().getSegments(i);
        if (!segment.hasGlobCapture()) {
          continue;
        }
        Identifier id = segment.getGlobCapture();
        // Version 1 checks position only. For a path of 3 segments, a capture at index 1 is below
        // 2 and gives GLOB_NOT_LAST, while one at index 2 passes. Nesting is not checked in this
        // version.
        if (!version2 && i < match.getPath().getSegmentsCount() - 1) {
          issues.add(error(id, FirebaseRulesMessages.GLOB_NOT_LAST));
        } else if (version2 && underWildcard) {
          issues.add(error(id, FirebaseRulesMessages.NESTED_GLOB));
        }
        // Only the local parameter changes, so the flag reaches later segments and this node's
        // children but not this node's siblings, which get the caller's value.
        underWildcard = true;
      }
    }
    for (TreeNode<Scope> child : node.getChildren()) {
      check(child, underWildcard, issues);
    }
  }

  private static Issue error(Identifier id, MessageReference message) {
    // The issue sits at the capture's identifier and carries its name as the message argument.
    return CompilationIssueUtils.makeError(id.getSourcePosition(), message, id.getName());
  }
}
