/*
 * Builds, in create, a tree of resolvers that mirrors the expression tree, each node kept in its
 * parent's map under the child expression. types and size then answer bottom-up over that tree.
 * types stops at the first failing child and otherwise goes by the expression's case. size adds up
 * the child sizes and, for a call, asks the function resolver for the call's own depth. Each types
 * result passes through the modifier.
 */
package com.google.firebase.rules.lang.semantic.type;

import static com.google.common.collect.ImmutableList.toImmutableList;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.firebase.rules.lang.common.CallExpressionUtils;
import com.google.firebase.rules.lang.type.ExpectedExpressionKind;
import com.google.firebase.rules.runtime.v1.Binding;
import com.google.firebase.rules.runtime.v1.CallExpression;
import com.google.firebase.rules.runtime.v1.Expression;
import com.google.firebase.rules.runtime.v1.ExpressionValue.KindCase;
import com.google.firebase.rules.runtime.v1.Path;
import com.google.firebase.rules.runtime.v1.RulesetAst;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Resolves one expression from the resolvers of its children, built with it. The kinds of a call
 * come from the scope's {@link FunctionResolver}, those of a variable from the let bindings and
 * parameters (any kind) or from the scope's {@link FieldResolver}.
 */
@AutoValue
abstract class ExpressionResolverImpl implements ExpressionResolver {
  private static final ImmutableSet<KindCase> ANY = ExpectedExpressionKind.ANY.assignableKinds();

  /** Kinds whose values have members, as {@code request.auth}. */
  private static final ImmutableSet<KindCase> WITH_MEMBERS =
      ImmutableSet.of(KindCase.MAP_VALUE, KindCase.PATH_VALUE);

  protected abstract RulesetAst.Version version();

  protected abstract FunctionResolver definedFunctions();

  protected abstract FieldResolver definedFields();

  protected abstract ImmutableSet<String> definedVariables();

  /**
   * The resolver of each direct child and, for a binding, of each binding's body and of the final
   * body.
   */
  protected abstract ImmutableMap<Expression, ExpressionResolver> childResolvers();

  protected abstract ExpressionResolverUtil.ExpressionResolverModifier expressionResolverModifier();

  protected abstract Expression expression();

  static ExpressionResolverImpl create(
      RulesetAst.Version version,
      FunctionResolver functions,
      FieldResolver fields,
      ImmutableSet<String> variables,
      ExpressionResolverUtil.ExpressionResolverModifier modifier,
      Expression expression) {
    ImmutableMap.Builder<Expression, ExpressionResolver> children = ImmutableMap.builder();
    // Children other than bindings all see this node's variables; only the bindings below widen
    // the scope.
    ImmutableSet<String> scope = variables;
    for (Expression child : children(expression)) {
      children.put(child, create(version, functions, fields, scope, modifier, child));
    }
    if (expression.hasBinding()) {
      // Each binding sees the ones before it; the body sees them all.
      for (Binding binding : expression.getBinding().getBindingsList()) {
        children.put(
            binding.getBody(),
            create(version, functions, fields, scope, modifier, binding.getBody()));
        // The name is added after its own body is built, so a binding never sees itself: for
        // bindings a then b, a's body sees neither name, b's body sees a and the final body sees
        // both.
        scope = ImmutableSet.<String>builder().addAll(scope).add(binding.getId().getName()).build();
      }
      Expression body = expression.getBinding().getBody();
      children.put(body, create(version, functions, fields, scope, modifier, body));
    }
    // buildKeepingLast keeps one resolver when two children are equal expressions, where a plain
    // build would throw on the repeated key.
    return new AutoValue_ExpressionResolverImpl(
        version, functions, fields, variables, children.buildKeepingLast(), modifier, expression);
  }

  /** The direct subexpressions, in source order. */
  private static ImmutableList<Expression> children(Expression expression) {
    List<Expression> children = new ArrayList<>();
    // Binding nodes fall into the default case because create adds their bodies itself; literals
    // and other leaves have no children.
    switch (expression.getExpressionCase()) {
      case CALL:
        if (expression.getCall().hasOperand()) {
          children.add(expression.getCall().getOperand());
        }
        children.addAll(expression.getCall().getArgumentsList());
        break;
      case MEMBER:
        if (expression.getMember().hasOperand()) {
          children.add(expression.getMember().getOperand());
        }
        break;
      case LIST:
        children.addAll(expression.getList().getExpressionsList());
        break;
      case MAP:
        children.addAll(expression.getMap().getKeysList());
        children.addAll(expression.getMap().getValuesList());
        break;
      case PATH:
        // Only segments that hold an expression become children; the other segments have nothing
        // to resolve.
        for (Path.PathSegment segment : expression.getPath().getSegmentsList()) {
          if (segment.hasExpression()) {
            children.add(segment.getExpression());
          }
        }
        break;
      default:
        break;
    }
    return ImmutableList.copyOf(children);
  }

  @Memoized
  @Override
  public ExpressionResolverTypesResult types() {
    // Memoized, so each node's kinds are worked out once, and the modifier sees the outcome of
    // every node, errors included.
    return expressionResolverModifier().modify(resolveTypes());
  }

  private ExpressionResolverTypesResult resolveTypes() {
    // A failing child's result is returned as it is, so the error names the subexpression where it
    // arose. Once past this loop every child has succeeded, which is what lets kindsOf call
    // success().
    for (ExpressionResolver child : childResolvers().values()) {
      if (child.types().resolutionStatus()
          != ExpressionResolverTypesResult.ResolutionStatus.SUCCESS) {
        return child.types();
      }
    }
    Expression expression = expression();
    switch (expression.getExpressionCase()) {
      case LITERAL:
        return success(literalKind(expression));
      case LIST:
        return success(ImmutableSet.of(KindCase.LIST_VALUE));
      case MAP:
        return success(ImmutableSet.of(KindCase.MAP_VALUE));
      case PATH:
        return success(ImmutableSet.of(KindCase.PATH_VALUE));
      case BINDING:
        return childResolvers().get(expression.getBinding().getBody()).types();
      case MEMBER:
        if (!expression.getMember().hasOperand()) {
          return success(variableKinds(expression.getMember().getId().getName()));
        }
        // For 1.foo the operand's kinds are INT_VALUE only, which shares nothing with
        // WITH_MEMBERS, so the error names .foo at this expression's position; a map or path
        // operand may give any kind.
        ImmutableSet<KindCase> operand = kindsOf(expression.getMember().getOperand());
        return Sets.intersection(operand, WITH_MEMBERS).isEmpty()
            ? ExpressionResolverTypesResult.typeCombinationError(
                ExpressionResolverTypesResult.TypeError.create(
                    "." + expression.getMember().getId().getName(),
                    expression.getSourcePosition()))
            : success(ANY);
      case CALL:
        return callTypes(expression);
      default:
        return success(ANY);
    }
  }

  private ExpressionResolverTypesResult callTypes(Expression expression) {
    CallExpression call = expression.getCall();
    String name = CallExpressionUtils.functionNameWithPackage(call);
    // Existence is checked together with the arity, so a call with a wrong number of arguments
    // also gives any kind here.
    if (!definedFunctions().exists(name, call.hasOperand(), call.getArgumentsCount())) {
      // Unknown functions and arities are reported by name checking.
      return success(ANY);
    }
    ExpressionResolverTypesResult result =
        definedFunctions()
            .types(
                name,
                call.hasOperand() ? Optional.of(kindsOf(call.getOperand())) : Optional.empty(),
                call.getArgumentsList().stream().map(this::kindsOf).collect(toImmutableList()));
    // A failed call is reported at the position of the function's name, whatever error the
    // resolver gave.
    return result.resolutionStatus() == ExpressionResolverTypesResult.ResolutionStatus.SUCCESS
        ? result
        : ExpressionResolverTypesResult.typeCombinationError(
            ExpressionResolverTypesResult.TypeError.create(
                name, call.getFunctionName().getSourcePosition()));
  }

  @Override
  public Optional<Long> size() {
    // Starts at zero; a single child of unknown size makes the sum empty, and it stays empty.
    Optional<Long> childSizes = Optional.of(0L);
    for (ExpressionResolver child : childResolvers().values()) {
      childSizes = childSizes.flatMap(sum -> child.size().map(size -> sum + size));
    }
    if (!expression().hasCall()) {
      // A leaf counts 1, and a list of two literals counts 1 + 1 + 1 = 3.
      return childSizes.map(sum -> sum + 1);
    }
    CallExpression call = expression().getCall();
    // The operand and argument sizes are taken apart from the child sum, because the function
    // resolver decides how they combine with the call.
    Optional<Long> operand =
        call.hasOperand() ? childResolvers().get(call.getOperand()).size() : Optional.of(0L);
    ImmutableList<Optional<Long>> arguments =
        call.getArgumentsList().stream()
            .map(argument -> childResolvers().get(argument).size())
            .collect(toImmutableList());
    // Any unknown size makes the call's size unknown before the function is asked.
    if (!operand.isPresent() || arguments.stream().anyMatch(size -> !size.isPresent())) {
      return Optional.empty();
    }
    // The call itself adds 1 to the depth the function reports: if definedFunctions is a
    // CompositeFunctionResolver that does not know the name, argument sizes 1 and 1 give 2 and the
    // call counts 3.
    return definedFunctions()
        .expressionDepth(
            CallExpressionUtils.functionNameWithPackage(call),
            call.hasOperand() ? operand : Optional.empty(),
            arguments.stream().map(Optional::get).collect(toImmutableList()))
        .map(depth -> depth + 1);
  }

  private ImmutableSet<KindCase> kindsOf(Expression child) {
    // Called only after resolveTypes has seen every child succeed, so success() holds a value.
    return childResolvers().get(child).types().success();
  }

  private ImmutableSet<KindCase> variableKinds(String name) {
    // A let or parameter name wins over a field of the same name and may hold any kind; a name
    // that is neither a variable nor a field also gives any kind.
    if (definedVariables().contains(name)) {
      return ANY;
    }
    return definedFields().resolve(name).map(field -> field.type().assignableKinds()).orElse(ANY);
  }

  private static ImmutableSet<KindCase> literalKind(Expression expression) {
    // Integer literals map to INT_VALUE and floating-point ones to FLOAT_VALUE; any literal case
    // not listed may give any kind.
    switch (expression.getLiteral().getKindCase()) {
      case NULL_VALUE:
        return ImmutableSet.of(KindCase.NULL_VALUE);
      case LONG_VALUE:
        return ImmutableSet.of(KindCase.INT_VALUE);
      case DOUBLE_VALUE:
        return ImmutableSet.of(KindCase.FLOAT_VALUE);
      case STRING_VALUE:
        return ImmutableSet.of(KindCase.STRING_VALUE);
      case BYTES_VALUE:
        return ImmutableSet.of(KindCase.BYTES_VALUE);
      case BOOL_VALUE:
        return ImmutableSet.of(KindCase.BOOL_VALUE);
      case DURATION_VALUE:
        return ImmutableSet.of(KindCase.DURATION_VALUE);
      default:
        return ANY;
    }
  }

  private static ExpressionResolverTypesResult success(ImmutableSet<KindCase> kinds) {
    return ExpressionResolverTypesResult.success(kinds);
  }
}
