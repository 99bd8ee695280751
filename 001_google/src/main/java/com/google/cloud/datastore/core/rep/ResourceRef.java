package com.google.cloud.datastore.core.rep;

/**
 * A reference to a resource: a database, a partition of one, an entity, or a resource of another
 * service. A {@link Value} of type {@code RESOURCE_REF} holds one.
 */
public interface ResourceRef {}
