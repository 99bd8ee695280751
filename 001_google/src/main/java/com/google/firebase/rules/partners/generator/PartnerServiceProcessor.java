/*
 * Annotation processor that turns types marked @PartnerService, and their annotated members, into
 * generated Java converter sources and service descriptor resources. In each round, process
 * collects listener, field and function methods, attaches them to their enclosing @Permission
 * types as TemplateData, groups those by service name, and validates the grouping. Problems are
 * reported through the Messager rather than thrown. Each TemplateData is rendered at once through
 * the ContextConverter template into a new source file. The ServiceDescriptors built from the same
 * data accumulate in allDescriptors across rounds and are written out as resources only in the
 * final round.
 */
package com.google.firebase.rules.partners.generator;

import com.google.common.base.Pair;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Streams;
import com.google.escapevelocity.Template;
import com.google.escapevelocity.Template.ResourceOpener;
import com.google.firebase.rules.lang.type.ExpectedExpressionKind;
import com.google.firebase.rules.lang.type.FieldDescriptor;
import com.google.firebase.rules.lang.type.FunctionDescriptor;
import com.google.firebase.rules.lang.type.Method;
import com.google.firebase.rules.lang.type.PermissionDescriptor;
import com.google.firebase.rules.lang.type.ServiceDescriptor;
import com.google.firebase.rules.lang.type.ServiceDescriptorFileHelper;
import com.google.firebase.rules.partners.generator.CustomTypeUtil.NestingTypes;
import com.google.firebase.rules.partners.generator.TemplateData.FieldData;
import com.google.firebase.rules.partners.generator.TemplateData.FunctionData;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;
import javax.tools.Diagnostic;
import javax.tools.StandardLocation;

/** Performs the actual code generation. */
public final class PartnerServiceProcessor extends AbstractProcessor {

  /**
   * Collects descriptors from every round until the last one; because it is a set, a descriptor
   * equal to one already added is kept once.
   */
  private final Set<ServiceDescriptor> allDescriptors = new HashSet<>();
  /**
   * Parsed once when the processor is constructed; an unreadable template makes construction fail
   * with the RuntimeException from parseTemplateForResource.
   */
  private final Template converterTemplate =
      parseTemplateForResource("ContextConverter.java.vm");
  /**
   * Simple names, such as "Field" for the nested Field annotation, are used only to build error
   * messages.
   */
  private static final String LISTENER_ANNOTATION_NAME =
      PartnerService.Permission.Listener.class.getSimpleName();
  private static final String FIELD_ANNOTATION_NAME =
      PartnerService.Permission.Field.class.getSimpleName();
  private static final String FUNCTION_ANNOTATION_NAME =
      PartnerService.Permission.Function.class.getSimpleName();
  private static final String PERMISSION_ANNOTATION_NAME =
      PartnerService.Permission.class.getSimpleName();
  private static final String SERVICE_ANNOTATION_NAME =
      PartnerService.class.getSimpleName();

  /**
   * Both are assigned in init and used by the element-processing methods, so they are null until
   * the framework calls init.
   */
  private ProcessingEnvironment env;
  private CustomTypeUtil typeUtil;

  @Override
  public SourceVersion getSupportedSourceVersion() {
    // Claiming the latest version keeps javac from warning that the processor supports an older
    // source level than the code being compiled.
    return SourceVersion.latest();
  }

  @Override
  public Set<String> getSupportedAnnotationTypes() {
    // Canonical names the compiler matches against the annotations present in the sources.
    return ImmutableSet.of(
        PartnerService.class.getCanonicalName(),
        PartnerService.Permission.class.getCanonicalName(),
        PartnerService.Permission.Field.class.getCanonicalName(),
        PartnerService.Permission.Function.class.getCanonicalName());
  }

  @Override
  public synchronized void init(ProcessingEnvironment processingEnvironment) {
    env = processingEnvironment;
    // One CustomTypeUtil per processor, built from the same environment and shared by every
    // element-processing method.
    typeUtil = new CustomTypeUtil(processingEnvironment);
  }

  /**
   * At a high level, for each partner service definition (indicated by @PartnerService annotation):
   *
   * <p>1. Generate context-specific per-permission ContextConverter java files.
   *
   * <p>2. Generate the rule files describing the service.
   */
  @Override
  public synchronized boolean process(Set<? extends TypeElement> set, RoundEnvironment roundEnvironment) {
    // Validation inside only reports errors, so converters and descriptors below are still
    // produced from whatever this round collected.
    ImmutableMap<String, ImmutableSet<TemplateData>> permissionsByService = processRoundElements(roundEnvironment);

    // Each permission of each service gets its own converter source, written in the round where
    // the permission was found.
    for (Map.Entry<String, ImmutableSet<TemplateData>> entry : permissionsByService.entrySet()){
      for(TemplateData templateData :  entry.getValue()){
        writeToConverterTemplate(templateData, entry.getKey());
      }
    }

    // Each service found in this round becomes one ServiceDescriptor, added to the descriptors
    // kept from earlier rounds.
    allDescriptors.addAll(
      permissionsByService.entrySet().stream()
          .map(PartnerServiceProcessor::buildServiceDescriptor)
          .collect(ImmutableSet.toImmutableSet()));

    // only write out the service files once processing is over
    if (roundEnvironment.processingOver()){
      // Writes a fixed snapshot that holds the descriptors gathered over all rounds.
      writeServices(ImmutableSet.copyOf(allDescriptors));
    }
    // returning false leaves the annotations unclaimed for other processors
    return false;
  }

  /**
   * Keeps only the permission descriptors of each TemplateData and drops the template-only parts
   * such as names and field or function data.
   */
  private static ServiceDescriptor buildServiceDescriptor(
      Map.Entry<String, ImmutableSet<TemplateData>> entry) {
    return ServiceDescriptor.builder()
        .service(entry.getKey())
        .permissions(
            entry.getValue().stream()
                .map(TemplateData::permissionDescriptor)
                .collect(ImmutableSet.toImmutableSet()))
        .build();
  }

  /**
   * The listener, field and function maps must be built first, because the permission step looks
   * members up in them. The containment and uniqueness checks run last because they compare those
   * maps with the grouped result.
   */
  private ImmutableMap<String, ImmutableSet<TemplateData>>
      processRoundElements(RoundEnvironment roundEnvironment) {

    // get listeners, fields, functions
    ImmutableMap<Element, String>
        listenerElements = processListenerElements(roundEnvironment);
    ImmutableMap<Element, Pair<FieldDescriptor, FieldData>>
        fieldElements = processFieldElements(roundEnvironment);
    ImmutableMap<Element, Pair<FunctionDescriptor, FunctionData>>
        functionElements = processFunctionElements(roundEnvironment);

    // match them up with permissions
    ImmutableMap<Element, TemplateData> permissionElements = processPermissionElements(
        roundEnvironment, listenerElements, fieldElements, functionElements);

    // verify that all listeners, fields, and functions are inside a permission.
    checkElementsInPermission(
        listenerElements.keySet(), permissionElements.keySet(), LISTENER_ANNOTATION_NAME);
    checkElementsInPermission(
        fieldElements.keySet(), permissionElements.keySet(), FIELD_ANNOTATION_NAME);
    checkElementsInPermission(
        functionElements.keySet(), permissionElements.keySet(), FUNCTION_ANNOTATION_NAME);

    // group them together
    ImmutableMap<String, ImmutableSet<TemplateData>> permissionsByService =
        processServiceElements(roundEnvironment, permissionElements);

    // checks that all permissions in a service are unique
    checkPermissionsUnique(permissionsByService);
    // checks that all permissions have a service
    checkPermissionsInService(permissionElements, permissionsByService);

    return permissionsByService;
  }

  private ImmutableMap<Element, String> processListenerElements(
      RoundEnvironment roundEnvironment) {
    return roundEnvironment
        .getElementsAnnotatedWith(PartnerService.Permission.Listener.class)
        .stream()
        .collect(
            ImmutableMap.toImmutableMap(
                Function.identity(),
                element -> {
                  ExecutableElement functionElement = (ExecutableElement) element;
                  typeUtil.checkListenerMethodFormat(
                      functionElement, LISTENER_ANNOTATION_NAME);
                  return functionElement.getSimpleName().toString();
                }));
  }

  private ImmutableMap<Element, Pair<FieldDescriptor, FieldData>> processFieldElements(
      RoundEnvironment roundEnvironment) {
    return roundEnvironment
        .getElementsAnnotatedWith(PartnerService.Permission.Field.class)
        .stream()
        .collect(
            ImmutableMap.toImmutableMap(
                Function.identity(),
                element -> {
                  ExecutableElement functionElement = (ExecutableElement) element;
                  // Only reports, so a method that has parameters still yields a field entry.
                  checkState(functionElement.getParameters().isEmpty(),
                      "Method named " + functionElement.getSimpleName()
                          + " annotated with @" + FIELD_ANNOTATION_NAME
                          + " does not have valid signature. It must have no input arguments.");
                  TypeMirror outputType = functionElement.getReturnType();

                  // The nesting type of the return type is computed first, because getNestedType
                  // needs it to derive the inner expression kind.
                  NestingTypes nestingType = typeUtil.getNestingType(outputType,
                      functionElement.getSimpleName().toString(), FIELD_ANNOTATION_NAME);

                  ExpectedExpressionKind nestedType = typeUtil.getNestedType(
                      outputType, nestingType,
                      functionElement.getSimpleName().toString(), FIELD_ANNOTATION_NAME);

                  return Pair.of(
                      FieldDescriptor.builder()
                          .name(functionElement.getSimpleName().toString())
                          .type(nestedType)
                          .build(),
                      FieldData.builder().typeTemplateDirective(nestingType).build());
                }));
  }

  /**
   * Builds function descriptors the same way as fields, but adds one argument kind per parameter,
   * each resolved with the WILDCARD nesting type.
   */
  private ImmutableMap<Element, Pair<FunctionDescriptor, FunctionData>>
      processFunctionElements(RoundEnvironment roundEnvironment) {
    return roundEnvironment
        .getElementsAnnotatedWith(PartnerService.Permission.Function.class)
        .stream()
        .collect(
            ImmutableMap.toImmutableMap(
                Function.identity(),
                element -> {
                  ExecutableElement functionElement = (ExecutableElement) element;

                  // Stored in FunctionData as well as used below, so the template can tell whether
                  // the method takes a source position parameter.
                  boolean hasSourcePositionParameter =
                      typeUtil.elementHasSourcePositionParameter(functionElement);

                  // if there is a source position parameter, skip it and only parse the rest.
                  int argumentCount = functionElement.getParameters().size();

                  // When the flag is set, limit keeps only the first n-1 parameters, so the last
                  // one is left out. For example, with parameters (a, b, pos) and the flag set,
                  // the kinds come from a and b only.
                  ImmutableList<ExpectedExpressionKind> arguments =
                      functionElement
                          .getParameters()
                          .stream()
                          .limit(hasSourcePositionParameter ? argumentCount - 1 : argumentCount)
                          .map(parameter ->
                              typeUtil.getNestedType(parameter.asType(), NestingTypes.WILDCARD,
                                  functionElement.getSimpleName().toString(),
                                  FUNCTION_ANNOTATION_NAME))
                          .collect(ImmutableList.toImmutableList());

                  TypeMirror outputType = functionElement.getReturnType();

                  // Passes the function annotation name, so nesting-type errors for functions are
                  // reported as @Function. The call on the next statement uses the same name.
                  NestingTypes nestingType = typeUtil.getNestingType(outputType,
                      functionElement.getSimpleName().toString(), FUNCTION_ANNOTATION_NAME);

                  ExpectedExpressionKind nestedType = typeUtil.getNestedType(
                      outputType, nestingType,
                      functionElement.getSimpleName().toString(), FUNCTION_ANNOTATION_NAME);

                  return Pair.of(
                      FunctionDescriptor.builder()
                          .name(functionElement.getSimpleName().toString())
                          .arguments(ImmutableList.copyOf(arguments))
                          .output(nestedType)
                          .build(),
                      FunctionData.builder()
                          .hasSourcePositionArgument(hasSourcePositionParameter)
                          .outputTemplateDirective(nestingType)
                          .build());
                }));
  }

  private ImmutableMap<Element, TemplateData> processPermissionElements(
      RoundEnvironment roundEnvironment,
      ImmutableMap<Element, String> listenerElements,
      ImmutableMap<Element, Pair<FieldDescriptor, FieldData>> fieldElements,
      ImmutableMap<Element, Pair<FunctionDescriptor, FunctionData>> functionElements) {

    return roundEnvironment.getElementsAnnotatedWith(PartnerService.Permission.class).stream()
        .collect(
            ImmutableMap.toImmutableMap(
                Function.identity(),
                element -> {
                  // The cast relies on @Permission being placed on a type.
                  TypeElement typeElement = (TypeElement) element;

                  // Only reported; the TemplateData is still built when path() is absent.
                  checkState(typeUtil.elementHasPathMethod(typeElement),
                      "@" + PERMISSION_ANNOTATION_NAME
                          + " definition named " + typeElement.getSimpleName()
                          + " does not include required method \"path()\".");

                  // get the nested listener descriptors
                  ImmutableSet<String> childListenerDescriptors =
                      typeUtil.getAllMembers(typeElement)
                          .stream()
                          .filter(e -> listenerElements.containsKey(e))
                          .map(listenerElements::get)
                          .collect(ImmutableSet.toImmutableSet());

                  // get the nested field descriptors
                  ImmutableMap<FieldDescriptor, FieldData> childFieldDescriptors =
                      typeUtil.getAllMembers(typeElement)
                          .stream()
                          .filter(e -> fieldElements.containsKey(e))
                          .collect(ImmutableMap.toImmutableMap(
                              e -> fieldElements.get(e).first,
                              e -> fieldElements.get(e).second));

                  // get the nested function descriptors
                  ImmutableMap<FunctionDescriptor, FunctionData> childFunctionDescriptors =
                      typeUtil.getAllMembers(typeElement)
                          .stream()
                          .filter(e -> functionElements.containsKey(e))
                          .collect(
                              ImmutableMap.toImmutableMap(
                                  e -> functionElements.get(e).first,
                                  e -> functionElements.get(e).second));

                  // make sure it's not a synthetic method
                  Method.StandardMethods method =
                      typeElement.getAnnotation(PartnerService.Permission.class).method();
                  // This check also only reports, so a permission using READ or WRITE still
                  // reaches TemplateData.
                  checkState(
                      !method.equals(Method.StandardMethods.READ)
                          && !method.equals(Method.StandardMethods.WRITE),
                      "Element annotated with @" + PERMISSION_ANNOTATION_NAME
                          + " uses invalid synthetic method (READ, WRITE).");

                  // qualifiedContextName later names the generated converter, and packageName
                  // finds the package by walking outward from the type.
                  return TemplateData.builder()
                      .permissionDescriptor(
                          PermissionDescriptor.builder()
                              .permissionType(method)
                              .fields(childFieldDescriptors.keySet())
                              .functions(childFunctionDescriptors.keySet())
                              .build())
                      .fieldData(childFieldDescriptors)
                      .functionData(childFunctionDescriptors)
                      .qualifiedContextName(typeElement.getQualifiedName().toString())
                      .simpleContextName(typeElement.getSimpleName().toString())
                      .qualifiedContextPackage(packageName(element))
                      .listeners(childListenerDescriptors)
                      .build();
                }));
  }

  private ImmutableMap<String, ImmutableSet<TemplateData>> processServiceElements(
      RoundEnvironment roundEnvironment,
      ImmutableMap<Element, TemplateData> permissionElements) {

    return roundEnvironment.getElementsAnnotatedWith(PartnerService.class)
        .stream()
        .collect(
            ImmutableMap.toImmutableMap(
                element -> element.getAnnotation(PartnerService.class).service(),
                element -> {
                  // The cast relies on @PartnerService being placed on a type.
                  TypeElement typeElement = (TypeElement) element;

                  ImmutableSet<TemplateData> childAndSelfPermissionDescriptors =
                      Streams.concat(
                          typeUtil.getAllMembers(typeElement).stream(), Stream.of(element))
                          .filter(e -> permissionElements.containsKey(e))
                          .map(permissionElements::get)
                          .collect(ImmutableSet.toImmutableSet());

                  return childAndSelfPermissionDescriptors;
                }, (list1, list2) -> ImmutableSet.<TemplateData>builder().addAll(list1)
                    .addAll(list2).build()));

  }

  /**
   * Gathers the members of every permission type into one set and requires every annotated element
   * to be among them. Any number of stray elements of one annotation kind produce a single error.
   */
  private void checkElementsInPermission(
      ImmutableSet<Element> elements, ImmutableSet<Element> permissions, String annotationName) {
    checkState(
        permissions
            .stream()
            .flatMap(element -> typeUtil.getAllMembers((TypeElement) element).stream())
            .collect(ImmutableSet.toImmutableSet())
            .containsAll(elements),
        "Element annotated with @" + annotationName + " found outside of a directly enclosing @"
            + PERMISSION_ANNOTATION_NAME + " element.");
  }

  /**
   * Compares the count of distinct permission types with the set size. For example, permissions
   * with types A, B and A give 2 distinct against 3, and an error naming the service.
   */
  private void checkPermissionsUnique(
      ImmutableMap<String, ImmutableSet<TemplateData>> permissionsByService) {
    for (String service : permissionsByService.keySet()) {
      ImmutableSet<TemplateData> permissionDescriptors =
          permissionsByService.getOrDefault(service, ImmutableSet.of());
      boolean isUnique =
          permissionDescriptors.stream().map(
              templateData -> templateData.permissionDescriptor().permissionType()).distinct().count()
              == permissionDescriptors.size();
      checkState(
          isUnique,
          "@" + SERVICE_ANNOTATION_NAME
              + " '" + service + "' cannot have multiple permissions of the same type.");
    }
  }

  /**
   * A check by count only: for example, 3 permission types found but 2 permissions in all services
   * together means one has no service. A permission listed under two services adds to the sum
   * twice.
   */
  private void checkPermissionsInService(
      ImmutableMap<Element, TemplateData> permissionElements,
      ImmutableMap<String, ImmutableSet<TemplateData>> permissionsByService) {
    checkState(
        permissionElements.size()
            == permissionsByService.values().stream().mapToInt(permissions -> permissions.size())
                .sum(),
        "@" + PERMISSION_ANNOTATION_NAME + " annotation found without a matching service.");
  }

  /**
   * The name has no leading '/', so the resource is looked up in this class's package. The
   * IOException is wrapped so the method can be called from a field initializer.
   */
  private static Template parseTemplateForResource(String resourceName) {
    ResourceOpener resourceOpener =
        name ->
            new InputStreamReader(PartnerServiceProcessor.class.getResourceAsStream(name),
                StandardCharsets.UTF_8);
    try {
      return Template.parseFrom(resourceName, resourceOpener);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Writes the source named qualifiedContextName plus "Converter"; for example, com.a.ReadContext
   * becomes com.a.ReadContextConverter. The template receives the variables data, service and
   * utils. Try-with-resources closes the writer on failure too. Any IOException, including the
   * Filer's refusal to create the same file twice, is reported with the service and the permission
   * id.
   */
  private void writeToConverterTemplate(TemplateData templateData, String service) {
    try (Writer sourceWriter =
        env.getFiler()
            .createSourceFile(templateData.qualifiedContextName() + "Converter")
            .openWriter()) {
      sourceWriter
          .write(converterTemplate.evaluate(ImmutableMap.of("data", templateData,
                "service", service, "utils", new TemplateUtils())));
    } catch (IOException e) {
      env.getMessager().printMessage(Diagnostic.Kind.ERROR,
          "failed to process permission definition for service " + service
              + " and permission \"" + templateData.permissionDescriptor().permissionType().id()
              + "\"");
    }
  }

  /**
   * Creates one resource per service in the class output under the services package, named by
   * serviceFileName. A failure is reported and the loop moves on to the next service.
   */
  private void writeServices(ImmutableSet<ServiceDescriptor> services) {
    for (ServiceDescriptor service : services) {
      try {
        ServiceDescriptorFileHelper.writeDescriptor(
            env.getFiler()
                .createResource(
                    StandardLocation.CLASS_OUTPUT,
                    "com.google.firebase.rules.partners.services",
                    ServiceDescriptorFileHelper.serviceFileName(service.service())),
            service);
      } catch (IOException e) {
        env.getMessager().printMessage(Diagnostic.Kind.ERROR,
            "failed to write service to file. " + e.getMessage());
      }
    }
  }

  /**
   * Walks outward through enclosing elements until it reaches the package. For a nested class
   * Outer.Inner in package p, it returns "p".
   */
  public static String packageName(Element element) {
    Element temp = element;
    while (temp != null && temp.getKind() != ElementKind.PACKAGE) {
      temp = temp.getEnclosingElement();
    }
    return ((PackageElement) temp).getQualifiedName().toString();
  }

  /**
   * Prints an ERROR without throwing, so the caller keeps going. The compilation still fails at
   * the end, because an ERROR diagnostic was emitted.
   */
  private void checkState(boolean condition, String message) {
    if(!condition){
      env.getMessager().printMessage(Diagnostic.Kind.ERROR, message);
    }
  }
}
