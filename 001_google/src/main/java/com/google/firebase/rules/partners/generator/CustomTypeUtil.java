/*
 * Validates, during annotation processing, the signatures of methods on partner-service types and
 * maps their Java return types onto rule expression kinds. A return type is first matched against
 * ListenableFuture<?> and then against a bare wildcard. The match walks the expected mirror
 * alongside the found one and yields either the future's type argument or the type itself. That
 * type is then classified by a chain of assignability checks. Other helpers check for a single
 * no-argument path method, a no-argument listener provider and a trailing SourcePosition
 * parameter, and every problem is reported as an ERROR through the environment's Messager.
 */
package com.google.firebase.rules.partners.generator;

import static javax.tools.Diagnostic.Kind.ERROR;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.lang.type.ExpectedExpressionKind;
import com.google.firebase.rules.runtime.common.EvaluationListener;
import com.google.firebase.rules.runtime.v1.ConstraintValue;
import com.google.firebase.rules.runtime.v1.ExpressionListValue;
import com.google.firebase.rules.runtime.v1.ExpressionMapValue;
import com.google.firebase.rules.runtime.v1.ExpressionPathValue;
import com.google.firebase.rules.runtime.v1.ExpressionSetValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import com.google.firebase.rules.v1.SourcePosition;
import com.google.protobuf.ByteString;
import com.google.protobuf.Duration;
import com.google.protobuf.NullValue;
import com.google.protobuf.Timestamp;
import com.google.type.LatLng;

import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.type.WildcardType;
import javax.lang.model.util.SimpleTypeVisitor7;

/** Utility class to manipulate types. */
class CustomTypeUtil {

  /**
   * Name of the member that elementHasPathMethod looks for among all members of a type, inherited
   * ones included.
   */
  private static final String PATH_METHOD = "path";

  /**
   * Kept for its type utilities, element utilities and Messager, which every check here goes
   * through.
   */
  final ProcessingEnvironment env;
  /**
   * ListenableFuture<?>, built once so that each FUTURE_WILDCARD lookup reuses the same mirror.
   */
  private final DeclaredType futureType;
  /**
   * Unbounded wildcard with no extends or super bound; as an expected type it matches any found
   * type whole.
   */
  private final WildcardType wildcardType;

  /**
   * How a return type wraps its value: inside a ListenableFuture, or directly as the type itself.
   */
  public enum NestingTypes {
    FUTURE_WILDCARD,
    WILDCARD
  }

  CustomTypeUtil(ProcessingEnvironment env) {
    // Build the wildcard type and the ListenableFuture<?> type.
    wildcardType = env.getTypeUtils().getWildcardType(null, null);
    futureType =
        env.getTypeUtils()
            .getDeclaredType(
                env.getElementUtils().getTypeElement(ListenableFuture.class.getName()),
                wildcardType);

    this.env = env;
  }

  // Using a given type for a given annotation and method name, returns the applicable nesting type.
  NestingTypes getNestingType(TypeMirror found, String methodName, String annotationName) {
    // FUTURE_WILDCARD is tried first, so ListenableFuture<Boolean> is read as a future of Boolean.
    // A non-declared type such as boolean fails that walk without a message and then matches
    // WILDCARD, which captures any found type whole.
    if (isAssignable(found, NestingTypes.FUTURE_WILDCARD, methodName, annotationName)) {
      return NestingTypes.FUTURE_WILDCARD;
    }

    if (isAssignable(found, NestingTypes.WILDCARD, methodName, annotationName)) {
      return NestingTypes.WILDCARD;
    }

    env.getMessager()
        .printMessage(
            ERROR,
            getMessage(
                methodName, annotationName, "No suitable type found for " + String.valueOf(found)));
    return null;
  }

  /**
   * Maps the enum to the matching mirror cached in the constructor.
   */
  private TypeMirror getTypeForDirective(NestingTypes type) {
    switch (type) {
      case FUTURE_WILDCARD:
        return futureType;
      case WILDCARD:
        return wildcardType;
    }

    throw new RuntimeException("unreachable"); // should never be reached.
  }

  // Using the previously-acquired nesting type, returns the expression kind of the nested type.
  ExpectedExpressionKind getNestedType(
      TypeMirror found,
      NestingTypes nestingType,
      String methodName,
      String annotationName) {
    // Example: found ListenableFuture<String> with FUTURE_WILDCARD captures String, which
    // kindFromMirror classifies as STRING. With WILDCARD the found type itself is classified.
    TypeMirror expectedMirror = getTypeForDirective(nestingType);
    Optional<TypeMirror> output =
        captureWildcard(found, expectedMirror, methodName, annotationName);
    if (!output.isPresent()) {
      env.getMessager()
          .printMessage(
              ERROR,
              getMessage(
                  methodName,
                  annotationName,
                  "Type "
                      + String.valueOf(found)
                      + " cannot be converted into "
                      + String.valueOf(expectedMirror)));
    }

    return kindFromMirror(output.get(), methodName, annotationName);
  }

  /**
   * Accepts a path method whose return type is assignable to either ExpressionPathValue or String.
   * Both mirrors are looked up on each call.
   */
  boolean elementHasPathMethod(TypeElement typeElement) {
    TypeMirror expressionPathType =
        env.getElementUtils().getTypeElement(ExpressionPathValue.class.getName()).asType();
    TypeMirror stringType =
        env.getElementUtils().getTypeElement(String.class.getName()).asType();

    return elementHasMethod(typeElement, PATH_METHOD, ImmutableSet.of(expressionPathType,
        stringType));
  }

  /**
   * Reports at most one error per call. The argument check comes first, so a method with
   * parameters is never checked for its return type.
   */
  void checkListenerMethodFormat(ExecutableElement functionElement, String annotationName) {
    TypeMirror listenerType =
        env.getElementUtils().getTypeElement(EvaluationListener.class.getName()).asType();

    if (!functionElement.getParameters().isEmpty()) {
      env.getMessager()
          .printMessage(
              ERROR,
              getMessage(
                  functionElement.getSimpleName().toString(),
                  annotationName,
                  "It must have no input arguments."));
    } else if (!isAssignable(functionElement.getReturnType(), listenerType)) {
      env.getMessager()
          .printMessage(
              ERROR,
              getMessage(
                  functionElement.getSimpleName().toString(),
                  annotationName,
                  "It must have a return type of " + String.valueOf(listenerType)));
    }
  }

  /**
   * Returns true only when exactly one member has this name, and it is a method with no parameters
   * whose return type is assignable to one of the supported types. When no member has the name it
   * returns false without printing anything.
   */
  boolean elementHasMethod(TypeElement typeElement, String methodName,
                           ImmutableSet<TypeMirror> supportedReturnTypes) {
    // getAllMembers includes inherited members, so a matching method declared on a supertype also
    // counts here.
    ImmutableList<Element> childElements =
        getAllMembers(typeElement).stream()
            .filter(element -> element.getSimpleName().contentEquals(methodName))
            .collect(ImmutableList.toImmutableList());

    // Any overloads, or a field and a method sharing the name, give more than one match and are
    // rejected before their kinds are looked at.
    if (childElements.size() > 1) {
      env.getMessager()
          .printMessage(
              ERROR,
              "Unsupported signature for method named "
                  + methodName
                  + ": Only one method with this name allowed.");
      return false;
    }

    if (childElements.stream().anyMatch(element -> !element.getKind().equals(ElementKind.METHOD))) {
      env.getMessager()
          .printMessage(
              ERROR,
              "Unsupported type for element named "
                  + methodName
                  + ": Element must be a method.");
      return false;
    }

    // A candidate fails if none of the supported types accepts its return type, or if it takes any
    // parameter. The message lists the types joined with " or ".
    if (childElements.stream()
        .map(element -> (ExecutableElement) element)
        .anyMatch(
            element ->
                supportedReturnTypes.stream().noneMatch(
                    returnType -> isAssignable(element.getReturnType(), returnType))
                    || !element.getParameters().isEmpty())) {
      env.getMessager()
          .printMessage(
              ERROR,
              "Unsupported signature for method named "
                  + methodName
                  + ": Must have no arguments and a return type of "
                  + supportedReturnTypes.stream()
                  .map(TypeMirror::toString)
                  .collect(Collectors.joining(" or "))
                  + ".");
      return false;
    }

    return !childElements.isEmpty();
  }

  /**
   * Only the last parameter is checked, so the SourcePosition has to come after any other
   * arguments. A method with no parameters yields false.
   */
  boolean elementHasSourcePositionParameter(ExecutableElement functionElement) {
    TypeMirror sourcePositionType =
        env.getElementUtils().getTypeElement(SourcePosition.class.getName()).asType();
    if (functionElement.getParameters().isEmpty()) {
      return false;
    }

    return isAssignable(
        Iterables.getLast(functionElement.getParameters()).asType(), sourcePositionType);
  }

  /**
   * Copies the element utilities' view of all members, inherited ones included, into an immutable
   * list.
   */
  ImmutableList<Element> getAllMembers(TypeElement element) {
    return ImmutableList.copyOf(env.getElementUtils().getAllMembers(element));
  }

  /**
   * True when the expected nesting mirror can be walked over found and yields a captured type.
   */
  private boolean isAssignable(
      TypeMirror found,
      NestingTypes expected,
      String methodName,
      String annotationName) {
    return captureWildcard(found, getTypeForDirective(expected), methodName, annotationName)
        .isPresent();
  }

  private boolean isAssignable(TypeMirror found, TypeMirror expected) {
    return env.getTypeUtils().isAssignable(found, expected);
  }

  /**
   * Checks run in order and the first assignable target wins. For example, int widens to long and
   * so maps to INT, while float widens only to double and maps to FLOAT.
   */
  @Nullable
  private ExpectedExpressionKind kindFromMirror(TypeMirror found, String methodName,
          String annotationName) {
    // ExpressionValue is tested first, so any type assignable to it is classified as ANY before
    // the specific kinds below are tried.
    if (isAssignable(
        found,
        env.getElementUtils().getTypeElement(ExpressionValue.class.getName()).asType())) {
      return ExpectedExpressionKind.ANY;
    }

    if (isAssignable(
        found, env.getElementUtils().getTypeElement(NullValue.class.getName()).asType())) {
      return ExpectedExpressionKind.NULL;
    }

    if (isAssignable(found, env.getTypeUtils().getPrimitiveType(TypeKind.BOOLEAN))) {
      return ExpectedExpressionKind.BOOL;
    }

    if (isAssignable(found, env.getTypeUtils().getPrimitiveType(TypeKind.LONG))) {
      return ExpectedExpressionKind.INT;
    }

    if (isAssignable(found, env.getTypeUtils().getPrimitiveType(TypeKind.DOUBLE))) {
      return ExpectedExpressionKind.FLOAT;
    }

    if (isAssignable(
        found, env.getElementUtils().getTypeElement(String.class.getName()).asType())) {
      return ExpectedExpressionKind.STRING;
    }

    if (isAssignable(
        found, env.getElementUtils().getTypeElement(ByteString.class.getName()).asType())) {
      return ExpectedExpressionKind.BYTES;
    }

    if (isAssignable(
        found, env.getElementUtils().getTypeElement(Duration.class.getName()).asType())) {
      return ExpectedExpressionKind.DURATION;
    }

    if (isAssignable(
        found, env.getElementUtils().getTypeElement(Timestamp.class.getName()).asType())) {
      return ExpectedExpressionKind.TIMESTAMP;
    }

    if (isAssignable(
        found, env.getElementUtils().getTypeElement(LatLng.class.getName()).asType())) {
      return ExpectedExpressionKind.LATLNG;
    }

    if (isAssignable(
        found, env.getElementUtils().getTypeElement(ExpressionListValue.class.getName())
            .asType())) {
      return ExpectedExpressionKind.LIST;
    }

    if (isAssignable(
        found, env.getElementUtils().getTypeElement(ExpressionSetValue.class.getName()).asType())) {
      return ExpectedExpressionKind.SET;
    }

    if (isAssignable(
        found, env.getElementUtils().getTypeElement(ExpressionMapValue.class.getName()).asType())) {
      return ExpectedExpressionKind.MAP;
    }

    if (isAssignable(
        found, env.getElementUtils().getTypeElement(ExpressionPathValue.class.getName()).asType())) {
      return ExpectedExpressionKind.PATH_TEMPLATE;
    }

    if (isAssignable(
        found, env.getElementUtils().getTypeElement(ConstraintValue.class.getName()).asType())) {
      return ExpectedExpressionKind.CONSTRAINT;
    }

    // No target matched. The error is reported, but ANY is still returned so that processing can
    // continue.
    env.getMessager()
        .printMessage(
            ERROR,
            getMessage(
                methodName,
                annotationName,
                "Type "
                    + String.valueOf(found)
                    + " cannot be converted into firebase.rules.runtime.v1.ExpressionValue."));
    return ExpectedExpressionKind.ANY;
  }

  private static String getMessage(String methodName, String annotationName, String message) {
    return "Unsupported signature for method annotated with @"
        + annotationName
        + " named "
        + methodName
        + ". "
        + message;
  }

  /**
   * Walks the expected type alongside the found type and returns the part of the found type that
   * sits where the expected type has its wildcard.
   */
  private Optional<TypeMirror> captureWildcard(TypeMirror found, TypeMirror expected,
      String methodName, String annotationName) {
    // The visitor dispatches on the expected type and receives the matching part of found as its
    // argument. Declared types recurse into their type arguments, and a wildcard returns whatever
    // found holds at that position.
    return expected.accept(
        new SimpleTypeVisitor7<Optional<TypeMirror>, TypeMirror>() {
          @Override
          protected Optional<TypeMirror> defaultAction(TypeMirror e, TypeMirror typeMirror) {
            env.getMessager()
                .printMessage(
                    ERROR,
                    getMessage(
                        methodName,
                        annotationName,
                        "Expected type "
                            + String.valueOf(expected)
                            + " includes a sub-type that is not declared or a wildcard."));
            return Optional.empty();
          }

          @Override
          public Optional<TypeMirror> visitDeclared(DeclaredType t, TypeMirror input) {
            // A found type that is not declared, for example a primitive, falls through to an
            // empty result without any message.
            if (input.getKind().equals(TypeKind.DECLARED)) {
              DeclaredType declaredInput = (DeclaredType) input;
              // Raw types are compared and arity must agree. For ListenableFuture<Boolean> against
              // ListenableFuture<?>, both erase to ListenableFuture and each has one argument.
              if (isAssignable(env.getTypeUtils().erasure(declaredInput.asElement().asType()),
                      env.getTypeUtils().erasure(t.asElement().asType()))
                  && declaredInput.getTypeArguments().size() == t.getTypeArguments().size()) {
                // The result of the first type-argument pair is returned. A declared type with no
                // arguments skips the loop and yields empty.
                for (int i = 0; i < t.getTypeArguments().size(); i++) {
                  return visit(t.getTypeArguments().get(i), declaredInput.getTypeArguments().get(i));
                }
              }
            }

            return Optional.empty();
          }

          @Override
          public Optional<TypeMirror> visitWildcard(WildcardType t, TypeMirror input) {
            // The found part at the wildcard's position is captured as is, for example Boolean
            // from ListenableFuture<Boolean>.
            return Optional.of(input);
          }
        },
        found);
  }
}
