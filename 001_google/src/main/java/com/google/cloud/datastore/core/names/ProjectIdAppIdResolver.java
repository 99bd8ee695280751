package com.google.cloud.datastore.core.names;

/** Translates between the project ids of the APIs and the app ids of the datastore. */
public interface ProjectIdAppIdResolver {

  String toAppId(String projectId);

  String toProjectId(String appId);
}
