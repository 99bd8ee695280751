/*
 * Runs javac on a generated partner service interface and then loads and drives what the
 * annotation processor produced. compile writes shop/Shop.java into the temporary directory, with
 * one CREATE permission interface built from the given members, and returns whether compilation
 * succeeded; its messages collect in diagnostics. The first test checks the generated service
 * textproto, implements the permission interface with a dynamic proxy, and passes it to the
 * generated converter to get a RuleContext. The second test expects compilation to fail with a
 * message about field arguments.
 */
package com.google.firebase.rules.partners.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.util.concurrent.Futures;
import com.google.firebase.rules.runtime.evaluators.AuthRuleEvaluator.RuleContext;
import com.google.firebase.rules.runtime.v1.ExecutionRequest;
import com.google.firebase.rules.runtime.v1.ExpressionPathValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PartnerServiceProcessorTest {
  @TempDir Path dir;
  /**
   * Holds the compiler messages for the assertions. JUnit makes a new test instance for each test
   * method by default, so each test sees only its own compile.
   */
  private final DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();

  /** Compiles a service with one CREATE permission of the given members, processor included. */
  private boolean compile(String... members) throws Exception {
    Path source = Files.createDirectories(dir.resolve("shop")).resolve("Shop.java");
    Files.writeString(
        source,
        "package shop;\n"
            + "import com.google.common.util.concurrent.ListenableFuture;\n"
            + "import com.google.firebase.rules.lang.type.Method.StandardMethods;\n"
            + "import com.google.firebase.rules.partners.generator.PartnerService;\n"
            + "import com.google.firebase.rules.partners.generator.PartnerService.Permission;\n"
            + "import com.google.firebase.rules.runtime.v1.ExpressionPathValue;\n"
            + "@PartnerService(service = \"shop\")\n"
            + "public interface Shop {\n"
            + "  @Permission(method = StandardMethods.CREATE)\n"
            + "  interface Order {\n"
            + "    ExpressionPathValue path();\n"
            + String.join("\n", members)
            + "\n  }\n"
            + "}\n");
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    // No -processor: javac finds the processor by its registration on the class path.
    return javac
        .getTask(
            null,
            null,
            diagnostics,
            List.of("-d", dir.toString(), "-cp", System.getProperty("java.class.path")),
            null,
            javac.getStandardFileManager(null, null, null).getJavaFileObjects(source))
        .call();
  }

  @Test
  void generatedConverterAnswersFieldAndFunction() throws Exception {
    // Passing the diagnostics as the message shows the compiler errors when the generated code
    // does not compile.
    assertTrue(
        compile(
            "@Permission.Field String customer();",
            "@Permission.Function ListenableFuture<String> label(String item, long count);"),
        diagnostics.getDiagnostics().toString());
    // The long count parameter of label must be described as INT in the textproto written under
    // the services package.
    assertTrue(
        Files.readString(dir.resolve("com/google/firebase/rules/partners/services/shop.textproto"))
            .contains("argument_types: \"INT\""));

    // Reads the freshly compiled classes from the temporary directory and delegates to the test's
    // loader for runtime types, so the converter's RuleContext is the same class the test casts
    // to.
    ClassLoader loader =
        new URLClassLoader(new URL[] {dir.toUri().toURL()}, getClass().getClassLoader());
    Class<?> order = loader.loadClass("shop.Shop$Order");
    // The proxy stands in for a request. path returns an empty path value and customer returns
    // ann. Any other method, here label, returns a completed future of its second argument, then "
    // x ", then its first argument.
    Object context =
        Proxy.newProxyInstance(
            loader,
            new Class<?>[] {order},
            (proxy, method, args) ->
                switch (method.getName()) {
                  case "path" -> ExpressionPathValue.getDefaultInstance();
                  case "customer" -> "ann";
                  default -> Futures.immediateFuture(args[1] + " x " + args[0]);
                });
    Class<?> converter = loader.loadClass("shop.OrderConverter");
    // convert is static, so invoke takes null as its receiver.
    RuleContext rules = (RuleContext) converter.getMethod("convert", order).invoke(null, context);
    assertEquals("shop", rules.service());
    // The CREATE method named in the annotation is reported as the lower-case name create.
    assertEquals("create", rules.method());
    assertEquals("ann", rules.variables().get("customer").get().get().getStringValue());
    // Arguments go in parameter order, so label receives item pen and count 2, and the proxy
    // answers 2 x pen.
    ExecutionRequest request =
        ExecutionRequest.newBuilder()
            .addArguments(ExpressionValue.newBuilder().setStringValue("pen"))
            .addArguments(ExpressionValue.newBuilder().setIntValue(2))
            .build();
    assertEquals(
        "2 x pen",
        rules.functions().get("label").execute(request).get().getValue().getStringValue());
  }

  @Test
  void fieldWithArgumentsIsRefused() throws Exception {
    // A Field member must take no arguments, so the processor refuses customer(int id) and compile
    // returns false.
    assertFalse(compile("@Permission.Field String customer(int id);"));
    assertTrue(diagnostics.getDiagnostics().toString().contains("must have no input arguments"));
  }
}
