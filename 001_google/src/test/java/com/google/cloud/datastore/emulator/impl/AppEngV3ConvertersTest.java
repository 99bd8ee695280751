/*
 * Checks the App Engine v3 converters. Turning a put request into the internal representation
 * rewrites app ids such as "s~p" into project ids such as "p". This happens both on the entity key
 * and inside reference-valued properties, and the caller's entity is left as it was. The reverse
 * converter then turns the project-id key back into a key equal to the original.
 */
package com.google.cloud.datastore.emulator.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.apphosting.datastore.DatastoreV3Pb;
import com.google.apphosting.datastore.shared.Config;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3EntityToRepConverter;
import com.google.cloud.datastore.core.appengv3.converter.AppEngV3ResourceRefToRepConverter;
import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.cloud.datastore.core.names.ProjectIds;
import com.google.cloud.datastore.core.rep.converter.UserIdObfuscator;
import com.google.storage.onestore.v3.OnestoreEntity;
import org.junit.jupiter.api.Test;

class AppEngV3ConvertersTest {

  /**
   * Both directions go through ProjectIds with "s" as the prefix. The round trip checked below
   * therefore maps project "p" to app "s~p" and back.
   */
  private static final ProjectIdAppIdResolver RESOLVER =
      new ProjectIdAppIdResolver() {
        @Override
        public String toAppId(String projectId) {
          return ProjectIds.projectIdToApp("s", projectId);
        }

        @Override
        public String toProjectId(String appId) {
          return ProjectIds.appToProjectId(appId);
        }
      };

  @Test
  void appIdsOfKeysAndKeyValuesMapToProjectIdsAndBack() throws Exception {
    Config.DatastoreConfig config = Config.DatastoreConfig.getDefaultInstance();
    // One reference converter is shared by the top-level converter and the entity converter, so
    // keys and reference values inside properties are converted the same way.
    AppEngV3ResourceRefToRepConverter refs = new AppEngV3ResourceRefToRepConverter(config);
    AppEngV3ToRepConverter toRep =
        new AppEngV3ToRepConverter(
            config,
            RESOLVER,
            refs,
            new AppEngV3EntityToRepConverter(config, UserIdObfuscator.IDENTITY, refs));
    // The key lives in app "s~p" with one path element of kind "K" and id 1, so the converted key
    // is expected to carry "p".
    OnestoreEntity.Reference key = new OnestoreEntity.Reference().setApp("s~p");
    key.getPath().addElement().setType("K").setId(1);
    OnestoreEntity.EntityProto entity = new OnestoreEntity.EntityProto().setKey(key);
    // The property named "k" points into app "s~q", a different project from the key's. Seeing "q"
    // afterwards shows each reference is rewritten from its own app, not copied from the key.
    entity
        .addProperty()
        .setNameAsBytes(new byte[] {'k'})
        .getValue()
        .setReferenceValue(new OnestoreEntity.PropertyValue.ReferenceValue().setApp("s~q"));

    OnestoreEntity.EntityProto converted =
        toRep.toPutRequest(new DatastoreV3Pb.PutRequest().addEntity(entity)).entitys().get(0);

    assertEquals("p", converted.getKey().getApp());
    assertEquals("q", converted.propertys().get(0).getValue().getReferenceValue().getApp());
    // The source entity still holds "s~p", so conversion built a new entity instead of changing
    // the one it was given.
    assertEquals("s~p", entity.getKey().getApp());
    // Converting the response key back must restore "s~p" and keep the "K"/1 path element, making
    // it equal to the original key.
    assertEquals(
        key,
        new AppEngV3FromRepConverter(RESOLVER)
            .toPutResponse(new DatastoreV3Pb.PutResponse().addKey(converted.getKey()))
            .keys()
            .get(0));
  }
}
