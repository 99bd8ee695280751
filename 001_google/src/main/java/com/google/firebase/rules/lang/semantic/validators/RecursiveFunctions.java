/*
 * Builds one directed call graph for the whole ruleset, with function identifiers as vertices. A
 * FunctionVisitor, handed that shared graph, is run for every function declared at each scope
 * node. JGraphT's CycleDetector then finds the vertices that lie on cycles, and each is reported
 * at its identifier's position. The graph is complete before cycles are sought, because addCalls
 * covers the entire tree first.
 */
package com.google.firebase.rules.lang.semantic.validators;

import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.common.CompilationIssueUtils;
import com.google.firebase.rules.lang.semantic.scope.Scope;
import com.google.firebase.rules.lang.semantic.validators.util.FunctionVisitor;
import com.google.firebase.rules.lang.semantic.validators.util.ValidatorUtil;
import com.google.firebase.rules.runtime.v1.Function;
import com.google.firebase.rules.runtime.v1.Identifier;
import com.google.firebase.rules.tree.TreeNode;
import com.google.firebase.rules.v1.Issue;
import com.google.firebase.rules.validations.FirebaseRulesMessages;

import org.jgrapht.DirectedGraph;
import org.jgrapht.alg.CycleDetector;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

/** Reports user functions that call themselves, directly or through other functions. */
public class RecursiveFunctions implements SemanticValidator<TreeNode<Scope>> {
  @Override
  public ImmutableSet<Issue> check(TreeNode<Scope> root) {
    DirectedGraph<Identifier, DefaultEdge> calls = new DefaultDirectedGraph<>(DefaultEdge.class);
    addCalls(root, calls);
    ImmutableSet.Builder<Issue> issues = ImmutableSet.builder();
    // Every vertex on any cycle is returned, not just one per cycle. If f calls g and g calls f,
    // both f and g are reported.
    for (Identifier function : new CycleDetector<>(calls).findCycles()) {
      issues.add(
          CompilationIssueUtils.makeError(
              function.getSourcePosition(),
              FirebaseRulesMessages.RECURSIVE_FUNCTION,
              function.getName()));
    }
    return issues.build();
  }

  private static void addCalls(TreeNode<Scope> node, DirectedGraph<Identifier, DefaultEdge> calls) {
    for (Function function : ValidatorUtil.functionChildren(node)) {
      new FunctionVisitor(function, node, calls, true).visit();
    }
    // Recurses into every child, so functions declared at any depth reach the graph.
    node.getChildren().forEach(child -> addCalls(child, calls));
  }
}
