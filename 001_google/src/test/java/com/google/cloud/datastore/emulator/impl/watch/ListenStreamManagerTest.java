/*
 * Checks which listen targets a document change reaches. One stream registers a document target 1
 * on a/1/c/2 and a query target 2 for collection "c" at any depth under a/1. It also registers a
 * query target 3 for "c" directly under the root. Notifications are recorded by a proxy stream and
 * compared with the expected order, while the sync manager returns no data.
 */
package com.google.cloud.datastore.emulator.impl.watch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.PropertyMask;
import com.google.cloud.datastore.core.rep.Query;
import com.google.cloud.datastore.core.rep.ReadResult;
import com.google.cloud.datastore.emulator.impl.context.FirestoreEmulatorRequestContext;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.time.TimeSource;
import java.lang.reflect.Proxy;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ListenStreamManagerTest {

  private static final EntityRef ROOT =
      EntityRef.createEmpty(PartitionRef.create(DatabaseRef.createForProject("", "p", "")));

  /**
   * Arguments come in pairs of collection id and document name, each pair appended to ROOT; an odd
   * count would read past the array.
   */
  private static EntityRef ref(String... path) {
    EntityRef ref = ROOT;
    for (int i = 0; i < path.length; i += 2) {
      ref = ref.append(EntityRef.PathElement.createWithName(path[i], path[i + 1]));
    }
    return ref;
  }

  /**
   * Every lookup and query returns an empty list, so targets are re-run without any stored
   * documents.
   */
  private final FirestoreSyncManager sync =
      new FirestoreSyncManager() {
        @Override
        public ImmutableList<ReadResult> snapshotLookup(
            FirestoreEmulatorRequestContext context,
            ImmutableSet<EntityRef> refs,
            PropertyMask mask,
            Instant readTime) {
          return ImmutableList.of();
        }

        @Override
        public ImmutableList<ReadResult> snapshotQuery(
            FirestoreEmulatorRequestContext context, Query query, Instant readTime) {
          return ImmutableList.of();
        }
      };

  @Test
  void aWriteReachesTheTargetsOfItsDocumentAndOfItsCollectionGroup() throws Exception {
    List<String> calls = new ArrayList<>();
    @SuppressWarnings("unchecked")
    ListenStream<Object> stream =
        (ListenStream<Object>)
            Proxy.newProxyInstance(
                ListenStream.class.getClassLoader(),
                new Class<?>[] {ListenStream.class},
                (proxy, method, args) -> {
                  // Answers streamId with a fixed id and leaves context calls out of the log.
                  // Every other call is logged as its method name plus the first argument's text,
                  // and returns null.
                  if (method.getName().equals("streamId")) {
                    return StreamId.of(7);
                  }
                  if (!method.getName().equals("context")) {
                    calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                  }
                  return null;
                });
    ListenStreamManager<Object> manager = new ListenStreamManager<>(sync, TimeSource.system());
    EntityRef doc = ref("a", "1", "c", "2");
    // Adding targets logs nothing, so every logged call comes from the two notifyListeners calls.
    manager.addDocumentTargets(stream, TargetId.of(1), ImmutableSet.of(doc), Instant.now());
    manager.addQueryTargets(
        stream, TargetId.of(2), null, ref("a", "1"), CollectionSelector.of("c", true), Instant.now());
    manager.addQueryTargets(
        stream, TargetId.of(3), null, ROOT, CollectionSelector.of("c", false), Instant.now());

    // a/1/b/2/c/3 is reached only by target 2, whose "c" matches below a/1. The document is not
    // a/1/c/2, so target 1 is skipped. It is not directly under the root, so target 3 is skipped.
    // The map key decides this, since the result itself names the document.
    manager.notifyListeners(
        ImmutableMap.of(ref("a", "1", "b", "2", "c", "3"), ReadResult.createMissing(doc, 0, null)));
    // a/1/c/2 reaches target 1 with a single notify and target 2 with a reset, notify and current.
    // Target 3 again gets nothing, because the document sits below a/1 and not directly under the
    // root.
    manager.notifyListeners(ImmutableMap.of(doc, ReadResult.createMissing(doc, 0, null)));

    // TargetId's text as the proxy logs it.
    String target2 = "TargetId{id=2}";
    assertEquals(
        ImmutableList.of(
            "notifyReset " + target2, "notify " + target2, "notifyCurrent " + target2,
            "notifySynced",
            "notify TargetId{id=1}",
            "notifyReset " + target2, "notify " + target2, "notifyCurrent " + target2,
            "notifySynced"),
        calls);
  }
}
