package com.google.cloud.datastore.emulator.firestore;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.firebase.rules.v1.File;
import com.google.firebase.rules.v1.Source;
import com.google.firestore.emulator.v1.RuleCoverageReport;
import io.grpc.Status;
import org.junit.jupiter.api.Test;

class FirestoreRuleCoverageHandlerTest {

  @Test
  void pagesRenderFromTheTemplates() throws Exception {
    String page =
        FirestoreRuleCoverageHandler.RuleCoverageReportPage.create()
            .build(
                RuleCoverageReport.newBuilder()
                    .setRules(
                        Source.newBuilder().addFiles(File.newBuilder().setContent("</script>")))
                    .build());
    assertTrue(
        page.contains(
            "const report = {\n"
                + "  \"rules\": {\n"
                + "    \"files\": [{\n"
                + "      \"content\": \"\\u003c/script\\u003e\""),
        page);
    String error =
        FirestoreRuleCoverageHandler.ErrorPage.create()
            .build(Status.NOT_FOUND.withDescription("<none>"));
    assertTrue(error.contains("<h1>404 NOT_FOUND</h1>\n<p>&lt;none&gt;</p>"), error);
  }
}
