/*
 * Walks the whole scope tree recursively. At each permission scope it looks up every method name
 * of the allow statement among the standard methods, adding an error at each name that is not
 * found. Each call builds its own set from its node's issues plus its children's, so the whole
 * tree's issues gather at the root.
 */
package com.google.firebase.rules.lang.semantic.validators;

import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.common.CompilationIssueUtils;
import com.google.firebase.rules.lang.semantic.scope.Scope;
import com.google.firebase.rules.lang.type.Method;
import com.google.firebase.rules.runtime.v1.Identifier;
import com.google.firebase.rules.tree.TreeNode;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.validations.FirebaseRulesMessages;

/** Reports allow statements for methods other than the standard ones (read, get, list, ...). */
public class PermissionMethods implements SemanticValidator<TreeNode<Scope>> {
  @Override
  public ImmutableSet<Issue> check(TreeNode<Scope> node) {
    ImmutableSet.Builder<Issue> issues = ImmutableSet.builder();
    if (node.getValue().level() == Scope.Level.PERMISSION_SCOPE) {
      for (Identifier id : node.getValue().permissionScope().permission().getIdsList()) {
        // Each id is checked on its own, so an allow listing two unknown names yields two issues.
        if (!Method.StandardMethods.fromName(id.getName()).isPresent()) {
          issues.add(
              CompilationIssueUtils.makeError(
                  id.getSourcePosition(), FirebaseRulesMessages.UNKNOWN_METHOD, id.getName()));
        }
      }
    }
    // Children are visited at every level, permission scopes included.
    node.getChildren().forEach(child -> issues.addAll(check(child)));
    return issues.build();
  }
}
