/*
 * Round-trips messages from three generated schemas through toByteArray and parseFrom. They are
 * the rules runtime AST, the Datastore v1 entity, and a query resume token carrying a legacy index
 * cursor. Reading through the OrBuilder interfaces checks that parsed messages also expose their
 * nested fields through those views.
 */
package com.google.cloud.datastore.core.rep.proto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.datastore.v1.Entity;
import com.google.datastore.v1.EntityOrBuilder;
import com.google.datastore.v1.Key;
import com.google.datastore.v1.Value;
import com.google.firebase.rules.runtime.v1.Identifier;
import com.google.firebase.rules.runtime.v1.MatchRule;
import com.google.firebase.rules.runtime.v1.RulesetAst;
import com.google.firebase.rules.runtime.v1.RulesetAstOrBuilder;
import com.google.firebase.rules.runtime.v1.ServiceRule;
import com.google.firebase.rules.runtime.v1.ServiceRuleOrBuilder;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.IndexPostfix;
import com.google.storage.onestore.v3.proto2api.OnestoreEntity.PropertyValue;
import org.junit.jupiter.api.Test;

/** Messages of the schemas held by the checked-in descriptors survive the wire. */
class GeneratedSchemasTest {

  @Test
  void rulesetAstRoundTripsThroughItsCheckedInView() throws Exception {
    // One service rule with a name and a default-instance match rule; the empty match rule must
    // still come back as a repeated element.
    RulesetAst ast =
        RulesetAst.newBuilder()
            .setVersion(RulesetAst.Version.VERSION_2)
            .addServiceRules(
                ServiceRule.newBuilder()
                    .setServiceName(Identifier.newBuilder().setName("cloud.firestore"))
                    .addMatchRules(MatchRule.getDefaultInstance()))
            .build();
    RulesetAstOrBuilder parsed = RulesetAst.parseFrom(ast.toByteArray());
    ServiceRuleOrBuilder service = parsed.getServiceRulesOrBuilder(0);
    assertEquals("cloud.firestore", service.getServiceName().getName());
    assertEquals(ast, parsed);
  }

  @Test
  void datastoreEntityKeepsItsPropertiesMap() throws Exception {
    Entity entity =
        Entity.newBuilder()
            .setKey(Key.newBuilder().addPath(Key.PathElement.newBuilder().setKind("K").setId(7)))
            .putProperties("n", Value.newBuilder().setIntegerValue(3).build())
            .build();
    EntityOrBuilder parsed = Entity.parseFrom(entity.toByteArray());
    // Map fields come back as a map keyed by property name.
    assertEquals(3, parsed.getPropertiesMap().get("n").getIntegerValue());
    assertEquals(7, parsed.getKey().getPath(0).getId());
  }

  @Test
  void resumeTokenCarriesALegacyCursorOfTheEntitySchema() throws Exception {
    // Sets the token's oneof to the legacy cursor: an IndexPostfix with one index value and before
    // set to false.
    QueryResumeToken token =
        QueryResumeToken.newBuilder()
            .setDatastoreLegacyCursor(
                IndexPostfix.newBuilder()
                    .addIndexValue(
                        IndexPostfix.IndexValue.newBuilder()
                            .setPropertyName("a")
                            .setValue(PropertyValue.newBuilder().setInt64Value(5)))
                    .setBefore(false))
            .build();
    QueryResumeToken parsed = QueryResumeToken.parseFrom(token.toByteArray());
    // The oneof case read back names which version field was set.
    assertEquals(QueryResumeToken.VersionCase.DATASTORE_LEGACY_CURSOR, parsed.getVersionCase());
    assertEquals(token, parsed);
  }
}
