/*
 * Serves the emulator's GetRuleCoverage call as HTML. Requests go through HttpHtmlAdapter to the
 * emulator stub, a returned RuleCoverageReport is printed as JSON into the rulecoverage.html
 * template, and a failure status is rendered into the error.html template. Both templates are read
 * from the classpath once, in create, and reused for every request.
 */
package com.google.cloud.datastore.emulator.firestore;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.html.HtmlEscapers;
import com.google.common.io.Resources;
import com.google.firestore.emulator.v1.FirestoreEmulatorGrpc;
import com.google.firestore.emulator.v1.FirestoreEmulatorProto;
import com.google.firestore.emulator.v1.RuleCoverageReport;
import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;

import io.gapi.emulators.grpc.JsonFormat;
import io.grpc.Status;
import io.grpc.StatusException;
import io.netty.channel.ChannelHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

@ChannelHandler.Sharable
public class FirestoreRuleCoverageHandler extends HttpHtmlAdapter<RuleCoverageReport> {

  private static final String RESOURCES_ROOT =
      "com/google/cloud/datastore/emulator/impl/rules/resources/";

  @VisibleForTesting
  static final Descriptors.ServiceDescriptor DESCRIPTOR =
      FirestoreEmulatorProto.getDescriptor()
          .findServiceByName("FirestoreEmulator");

  @VisibleForTesting
  static final Pattern SERVICE_IGNORE_PATTERN =
      Pattern.compile(".*FirestoreEmulator(?!\\.GetRuleCoverage).*$");

  private final RuleCoverageReportPage reportTemplate;
  private final ErrorPage errorTemplate;

  public FirestoreRuleCoverageHandler(
      RuleCoverageReportPage reportTemplate,
      ErrorPage errorPage,
      FirestoreEmulatorGrpc.FirestoreEmulatorStub firestoreEmulatorv1Stub) {
    this.reportTemplate = reportTemplate;
    this.errorTemplate = errorPage;

    // Registers the emulator service on this handler with the pattern above, so the matching
    // requests go to the stub passed in.
    addService(DESCRIPTOR, firestoreEmulatorv1Stub, SERVICE_IGNORE_PATTERN);
  }

  /**
   * A template missing from the classpath fails in Resources.getResource, and a read failure
   * surfaces as IOException.
   */
  public static FirestoreRuleCoverageHandler create(
      FirestoreEmulatorGrpc.FirestoreEmulatorStub firestoreEmulatorv1Stub)
      throws IOException {
    return new FirestoreRuleCoverageHandler(
        RuleCoverageReportPage.create(), ErrorPage.create(), firestoreEmulatorv1Stub);
  }

  @Override
  protected String generateHtml(RuleCoverageReport message) throws StatusException {
    try {
      return reportTemplate.build(message);
    } catch (InvalidProtocolBufferException e) {
      throw Status.INTERNAL.withCause(e).asException();
    }
  }

  @Override
  protected String formatError(Status status) {
    return errorTemplate.build(status);
  }

  private static String loadFile(String fileName) throws IOException {
    return Resources.toString(
        Resources.getResource(RESOURCES_ROOT + fileName), StandardCharsets.UTF_8);
  }

  static class RuleCoverageReportPage {
    /**
     * The printer escapes characters that HTML treats specially, since the JSON is pasted into an
     * HTML page.
     */
    private static final JsonFormat.Printer JSON_PRINTER = JsonFormat.printer().escapingHtml();

    private final String template;

    private RuleCoverageReportPage(String template) {
      this.template = template;
    }

    public static RuleCoverageReportPage create() throws IOException {
      return new RuleCoverageReportPage(loadFile("rulecoverage.html"));
    }

    public String build(RuleCoverageReport report) throws InvalidProtocolBufferException {
      String jsonData = JSON_PRINTER.print(report);
      // Every $JSON_DATA$ placeholder in the template is replaced by the printed report.
      return template.replace("$JSON_DATA$", jsonData);
    }
  }

  static class ErrorPage {
    private final String template;

    private ErrorPage(String template) {
      this.template = template;
    }

    public static ErrorPage create() throws IOException {
      return new ErrorPage(loadFile("error.html"));
    }

    public String build(Status status) {
      String errorCode = Integer.toString(toHttpCode(status.getCode()));
      String errorName = status.getCode().name();
      // A status without a description shows a fixed fallback text instead of null.
      String errorMessage =
          status.getDescription() != null ? status.getDescription() : "No description provided";
      // Only the message is escaped, because the code is digits and the name is an enum constant
      // name.
      return template
          .replace("$ERROR_CODE$", errorCode)
          .replace("$ERROR_NAME$", errorName)
          .replace("$ERROR_MESSAGE$", HtmlEscapers.htmlEscaper().escape(errorMessage));
    }
  }
}
