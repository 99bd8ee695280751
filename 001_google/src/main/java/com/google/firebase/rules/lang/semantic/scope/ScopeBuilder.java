/*
 * Walks a ruleset AST top-down and builds the matching tree of Scope nodes, giving each block the
 * function and field resolvers that expressions in it may use. Field resolvers come from the
 * partner service tables and, for match blocks, from path captures layered on as the walk
 * descends. Function resolvers join the global functions, the service's providers and a chain of
 * user-function suppliers, innermost block first. User functions are resolved lazily, because
 * their bodies need the very resolver that contains them; the three injected tables are the only
 * state kept between calls.
 */
package com.google.firebase.rules.lang.semantic.scope;

import static com.google.common.collect.ImmutableSet.toImmutableSet;

import com.google.async.function.ImmutableSupplier;
import com.google.async.function.ImmutableSuppliers;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.rules.lang.semantic.scope.fields.CompositeFieldResolver;
import com.google.firebase.rules.lang.semantic.scope.fields.PartnerServiceFieldTypes;
import com.google.firebase.rules.lang.semantic.scope.functions.CompositeFunctionResolver;
import com.google.firebase.rules.lang.semantic.scope.functions.FunctionDescriptorProvider;
import com.google.firebase.rules.lang.semantic.scope.functions.GlobalFunctionTypes;
import com.google.firebase.rules.lang.semantic.scope.functions.PartnerServiceFunctionTypes;
import com.google.firebase.rules.lang.semantic.scope.functions.UserDefinedFunctionTypes;
import com.google.firebase.rules.lang.semantic.type.ExpressionResolverUtil;
import com.google.firebase.rules.lang.semantic.type.FunctionResolver;
import com.google.firebase.rules.lang.type.ExpectedExpressionKind;
import com.google.firebase.rules.lang.type.FieldDescriptor;
import com.google.firebase.rules.runtime.v1.Function;
import com.google.firebase.rules.runtime.v1.MatchRule;
import com.google.firebase.rules.runtime.v1.Path;
import com.google.firebase.rules.runtime.v1.Permission;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.runtime.v1.ServiceRule;
import com.google.firebase.rules.tree.TreeNode;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

/**
 * Builds the {@link Scope} tree of a ruleset. Functions at the ruleset level see the fields and
 * functions of every service of the ruleset; within a service, a scope sees the service's fields
 * and functions (at an allow statement, those of its methods), the captures of the enclosing
 * match paths and the user functions of the enclosing blocks.
 */
@AutoValue
public abstract class ScopeBuilder {
  /**
   * Per-service function tables, also asked for functions specific to one allow statement.
   */
  protected abstract PartnerServiceFunctionTypes partnerServiceFunctionProvider();

  protected abstract PartnerServiceFieldTypes partnerServiceFieldTypes();

  /**
   * Handed to every user-function table when it resolves function bodies.
   */
  protected abstract ExpressionResolverUtil.ExpressionResolverModifier expressionResolverModifier();

  public static ScopeBuilder create(
      PartnerServiceFunctionTypes partnerServiceFunctionProvider,
      PartnerServiceFieldTypes partnerServiceFieldTypes,
      ExpressionResolverUtil.ExpressionResolverModifier expressionResolverModifier) {
    return new AutoValue_ScopeBuilder(
        partnerServiceFunctionProvider, partnerServiceFieldTypes, expressionResolverModifier);
  }

  public TreeNode<Scope> build(RulesetAst ruleset) {
    RulesetAst.Version version = ruleset.getVersion();
    // Service names in declaration order, used to gather every service's types for the ruleset
    // level.
    ImmutableList<String> services =
        ruleset.getServiceRulesList().stream()
            .map(service -> service.getServiceName().getName())
            .collect(ImmutableList.toImmutableList());
    // Ruleset-level fields are the union of all services' fields, since the top-level user
    // functions are handed down into every service.
    CompositeFieldResolver fields =
        CompositeFieldResolver.create(
            services.stream()
                .flatMap(service -> partnerServiceFieldTypes().forService(service).stream())
                .collect(toImmutableSet()));
    ImmutableSet<FunctionDescriptorProvider> providers =
        providers(services.stream().map(partnerServiceFunctionProvider()::forService));
    // Top-level functions start a fresh chain, with no outer blocks behind them.
    ImmutableList<ImmutableSupplier<FunctionResolver>> shadowed =
        shadow(ruleset.getFunctionsList(), ImmutableList.of(), providers, fields, version);
    CompositeFunctionResolver functions =
        CompositeFunctionResolver.create(providers, ImmutableSet.of(), shadowed);
    // Children are added in order: the top-level function scopes first, then one subtree per
    // service.
    TreeNode<Scope> root = TreeNode.root(Scope.ruleset(ruleset, functions, fields));
    addFunctions(root, ruleset.getFunctionsList(), functions, fields, version);
    for (ServiceRule service : ruleset.getServiceRulesList()) {
      // Each service gets the top-level chain as its outer functions, but not the ruleset-wide
      // fields.
      addService(root, service, shadowed, version);
    }
    return root;
  }

  private void addService(
      TreeNode<Scope> parent,
      ServiceRule service,
      ImmutableList<ImmutableSupplier<FunctionResolver>> outer,
      RulesetAst.Version version) {
    String name = service.getServiceName().getName();
    // Within a service, fields and providers are only this service's own, plus the global
    // functions.
    CompositeFieldResolver fields =
        CompositeFieldResolver.create(partnerServiceFieldTypes().forService(name));
    ImmutableSet<FunctionDescriptorProvider> providers =
        providers(Stream.of(partnerServiceFunctionProvider().forService(name)));
    ImmutableList<ImmutableSupplier<FunctionResolver>> shadowed =
        shadow(service.getFunctionsList(), outer, providers, fields, version);
    CompositeFunctionResolver functions =
        CompositeFunctionResolver.create(providers, ImmutableSet.of(), shadowed);
    TreeNode<Scope> node = parent.addChild(Scope.service(service, functions, version, fields));
    addFunctions(node, service.getFunctionsList(), functions, fields, version);
    for (MatchRule match : service.getMatchRulesList()) {
      // Matches inherit this service's chain and fields; the service name travels down for
      // per-permission lookups.
      addMatch(node, match, name, shadowed, fields, version);
    }
  }

  private void addMatch(
      TreeNode<Scope> parent,
      MatchRule match,
      String service,
      ImmutableList<ImmutableSupplier<FunctionResolver>> outer,
      CompositeFieldResolver outerFields,
      RulesetAst.Version version) {
    // Layers this path's captures over the enclosing fields, which already hold the outer
    // captures: a /users/{uid} match nested in a /db/{db} match sees both db and uid.
    CompositeFieldResolver fields = outerFields.withShadowing(captures(match.getPath()));
    // Same providers as the service; recomputed for every match.
    ImmutableSet<FunctionDescriptorProvider> providers =
        providers(Stream.of(partnerServiceFunctionProvider().forService(service)));
    ImmutableList<ImmutableSupplier<FunctionResolver>> shadowed =
        shadow(match.getFunctionsList(), outer, providers, fields, version);
    CompositeFunctionResolver functions =
        CompositeFunctionResolver.create(providers, ImmutableSet.of(), shadowed);
    TreeNode<Scope> node =
        parent.addChild(Scope.match(match, functions, service, version, fields));
    addFunctions(node, match.getFunctionsList(), functions, fields, version);
    // Nested matches come after this match's function scopes and before its permissions among the
    // node's children.
    for (MatchRule child : match.getMatchRulesList()) {
      addMatch(node, child, service, shadowed, fields, version);
    }
    for (Permission permission : match.getPermissionsList()) {
      // A permission adds no user functions: it reuses this match's chain, whose bodies are
      // resolved at match level, and layers the service's per-permission functions and fields on
      // top.
      node.addChild(
          Scope.permission(
              permission,
              CompositeFunctionResolver.create(
                  providers(
                      Stream.of(
                          partnerServiceFunctionProvider().atPermission(service, permission))),
                  ImmutableSet.of(),
                  shadowed),
              service,
              version,
              fields.withGlobals(partnerServiceFieldTypes().atPermission(service, permission))));
    }
  }

  private static void addFunctions(
      TreeNode<Scope> parent,
      List<Function> functions,
      FunctionResolver scopeFunctions,
      CompositeFieldResolver fields,
      RulesetAst.Version version) {
    for (Function function : functions) {
      // Every function in a block shares that block's resolvers, so functions there can call each
      // other regardless of their order.
      parent.addChild(Scope.function(function, scopeFunctions, version, fields));
    }
  }

  /**
   * The user functions of the enclosing blocks with those of this block in front. Their bodies are
   * resolved with this block's functions, which include them, so they are built on first use.
   */
  private ImmutableList<ImmutableSupplier<FunctionResolver>> shadow(
      List<Function> functions,
      ImmutableList<ImmutableSupplier<FunctionResolver>> outer,
      ImmutableSet<FunctionDescriptorProvider> providers,
      CompositeFieldResolver fields,
      RulesetAst.Version version) {
    // A block without functions adds no link and no resolver, so its scopes use the outer chain as
    // it is.
    if (functions.isEmpty()) {
      return outer;
    }
    // Filled only after the list is built, since the resolver it holds must contain the supplier
    // that reads it.
    AtomicReference<FunctionResolver> scope = new AtomicReference<>();
    ImmutableList<ImmutableSupplier<FunctionResolver>> shadowed =
        ImmutableList.<ImmutableSupplier<FunctionResolver>>builder()
            .add(
                ImmutableSuppliers.memoize(
                    () ->
                        UserDefinedFunctionTypes.create(
                            ImmutableList.copyOf(functions),
                            scope.get(),
                            fields,
                            expressionResolverModifier(),
                            version)))
            .addAll(outer)
            .build();
    // This composite is what user-function bodies are resolved against; callers build their own
    // composite from the same parts for the scope node.
    scope.set(CompositeFunctionResolver.create(providers, ImmutableSet.of(), shadowed));
    return shadowed;
  }

  /** The language's own functions with the given service functions. */
  private static ImmutableSet<FunctionDescriptorProvider> providers(
      Stream<FunctionDescriptorProvider> services) {
    // Global functions come first; the set drops a provider given twice.
    return Stream.concat(
            Stream.of(GlobalFunctionTypes.GLOBAL_FUNCTIONS), services)
        .collect(toImmutableSet());
  }

  /** A {x} capture holds a string, a {x=**} capture a path. */
  private static ImmutableSet<FieldDescriptor> captures(Path path) {
    ImmutableSet.Builder<FieldDescriptor> captures = ImmutableSet.builder();
    // Literal segments add nothing; for /users/{uid}/files/{rest=**} the result is uid as STRING
    // and rest as PATH_TEMPLATE.
    for (Path.PathSegment segment : path.getSegmentsList()) {
      if (segment.hasCapture() || segment.hasGlobCapture()) {
        captures.add(
            FieldDescriptor.builder()
                .name(
                    segment.hasCapture()
                        ? segment.getCapture().getName()
                        : segment.getGlobCapture().getName())
                .type(
                    segment.hasCapture()
                        ? ExpectedExpressionKind.STRING
                        : ExpectedExpressionKind.PATH_TEMPLATE)
                .build());
      }
    }
    return captures.build();
  }
}
