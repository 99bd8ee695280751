package com.google.firebase.rules.lang.semantic.validators.util;

import com.google.firebase.rules.lang.semantic.scope.Scope;
import com.google.firebase.rules.runtime.v1.CallExpression;
import com.google.firebase.rules.runtime.v1.Function;
import com.google.firebase.rules.runtime.v1.Identifier;
import com.google.firebase.rules.tree.TreeNode;
import com.google.firebase.rules.utils.AbstractAstVisitor;

import org.jgrapht.DirectedGraph;
import org.jgrapht.graph.DefaultEdge;

/**
 * FunctionVisitor traverses the expressions in user function definitions and builds a graph from
 * all the functions that can be called locally (i.e., inside their scopes).
 */
public class FunctionVisitor extends AbstractAstVisitor {

  private final Function caller;
  private TreeNode<Scope> node;

  /**
   * Shared with the caller and filled in place; vertices are Identifiers, so edges rely on
   * Identifier equality.
   */
  private DirectedGraph<Identifier, DefaultEdge> callGraph;
  private boolean searchParentForFunctions;

  public FunctionVisitor(
      Function caller,
      TreeNode<Scope> node,
      DirectedGraph<Identifier, DefaultEdge> callGraph,
      boolean searchParentForFunctions) {
    this.caller = caller;
    this.node = node;
    this.callGraph = callGraph;
    this.searchParentForFunctions = searchParentForFunctions;
  }

  public void visit() {
    // The caller is added even with no calls, so functions that call nothing still appear in the
    // graph.
    addVertex(caller.getId());
    visitExpression(caller.getBody());
  }

  @Override
  protected void visitCall(CallExpression callExpression) {
    String functionName = callExpression.getFunctionName().getName();

    // If a call expression does not have an operand, we know that it is a call to a local function.
    // We should add 'callee' to the graph of reachable functions.
    if (!callExpression.hasOperand()) {
      Function callee = findFunction(functionName);
      // Calls to names with no user definition in reach, such as builtins, add no edge.
      if (callee != null) {
        addVertex(callee.getId());
        callGraph.addEdge(caller.getId(), callee.getId());
      }
    }

    // Visits the call's children so nested calls in arguments are recorded too.
    super.visitCall(callExpression);
  }

  private Function findFunction(String functionName) {
    return findFunction(node, functionName);
  }

  private void addVertex(Identifier identifier) {
    if (!callGraph.vertexSet().contains(identifier)) {
      callGraph.addVertex(identifier);
    }
  }

  private Function findFunction(TreeNode<Scope> node, String functionName) {
    // The first function with a matching name wins; the parameter count is not compared.
    for (Function function : ValidatorUtil.functionChildren(node)) {
      if (function.getId().getName().equals(functionName)) {
        return function;
      }
    }

    // Without parent search only the caller's own scope is looked at.
    if (node.getParent() != null && searchParentForFunctions) {
      return findFunction(node.getParent(), functionName);
    } else {
      return null;
    }
  }
}
