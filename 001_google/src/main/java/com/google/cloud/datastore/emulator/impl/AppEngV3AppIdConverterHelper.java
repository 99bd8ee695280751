package com.google.cloud.datastore.emulator.impl;

import com.google.cloud.datastore.core.names.ProjectIdAppIdResolver;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.storage.onestore.v3.OnestoreEntity;

import java.util.function.UnaryOperator;

/**
 * Maps the apps that App Engine v3 keys and entities name, between the app ids of the v3 API and
 * the project ids of the datastore. Each method returns a copy with the keys mapped: an entity's
 * own, those of its key values and those within its entity values.
 */
final class AppEngV3AppIdConverterHelper {

  private AppEngV3AppIdConverterHelper() {}

  static OnestoreEntity.Reference toAppId(
      OnestoreEntity.Reference key, ProjectIdAppIdResolver resolver) {
    return withApp(key, resolver::toAppId);
  }

  static OnestoreEntity.EntityProto toAppId(
      OnestoreEntity.EntityProto entity, ProjectIdAppIdResolver resolver) {
    return withApps(entity, resolver::toAppId);
  }

  static OnestoreEntity.Reference toProjectId(
      OnestoreEntity.Reference key, ProjectIdAppIdResolver resolver) {
    return withApp(key, resolver::toProjectId);
  }

  static OnestoreEntity.EntityProto toProjectId(
      OnestoreEntity.EntityProto entity, ProjectIdAppIdResolver resolver) {
    return withApps(entity, resolver::toProjectId);
  }

  static OnestoreEntity.Property toProjectId(
      OnestoreEntity.Property property, ProjectIdAppIdResolver resolver) {
    OnestoreEntity.Property copy = new OnestoreEntity.Property().mergeFrom(property);
    mapApps(copy, resolver::toProjectId);
    return copy;
  }

  private static OnestoreEntity.Reference withApp(
      OnestoreEntity.Reference key, UnaryOperator<String> mapping) {
    return new OnestoreEntity.Reference().mergeFrom(key).setApp(mapping.apply(key.getApp()));
  }

  private static OnestoreEntity.EntityProto withApps(
      OnestoreEntity.EntityProto entity, UnaryOperator<String> mapping) {
    OnestoreEntity.EntityProto copy = new OnestoreEntity.EntityProto().mergeFrom(entity);
    if (copy.hasKey()) {
      copy.getKey().setApp(mapping.apply(copy.getKey().getApp()));
    }
    copy.propertys().forEach(property -> mapApps(property, mapping));
    copy.rawPropertys().forEach(property -> mapApps(property, mapping));
    return copy;
  }

  /** Maps the key value of the property, or the keys within its entity value, in place. */
  private static void mapApps(OnestoreEntity.Property property, UnaryOperator<String> mapping) {
    if (!property.hasValue()) {
      return;
    }
    OnestoreEntity.PropertyValue value = property.getValue();
    if (value.hasReferenceValue()) {
      value.getReferenceValue().setApp(mapping.apply(value.getReferenceValue().getApp()));
    } else if (value.hasStringValue()
        && property.getMeaningEnum() == OnestoreEntity.Property.Meaning.ENTITY_PROTO) {
      try {
        OnestoreEntity.EntityProto entity =
            OnestoreEntity.EntityProto.parser().parsePartialFrom(value.getStringValueAsBytes());
        value.setStringValueAsBytes(withApps(entity, mapping).toByteArray());
      } catch (InvalidProtocolBufferException e) {
        // Bytes that are no entity name no app.
      }
    }
  }
}
