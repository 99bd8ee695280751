/*
 * Read access that ListenStreamManager relies on. snapshotLookup reads a set of entity refs under
 * a property mask as of an instant, and snapshotQuery runs a query as of an instant. Both take the
 * listening stream's request context and may throw DatastoreException, which the manager answers
 * by unregistering the target.
 */
package com.google.cloud.datastore.emulator.impl.watch;

import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.PropertyMask;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.cloud.datastore.emulator.impl.context.FirestoreEmulatorRequestContext;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.time.Instant;

public interface FirestoreSyncManager {
    ImmutableList<ReadResult> snapshotLookup(FirestoreEmulatorRequestContext requestContext, ImmutableSet<EntityRef> entityRefs, PropertyMask propertyMask, Instant readTime) throws DatastoreException;
    ImmutableList<ReadResult> snapshotQuery(FirestoreEmulatorRequestContext requestContext, Query query, Instant readTime) throws DatastoreException;
}
