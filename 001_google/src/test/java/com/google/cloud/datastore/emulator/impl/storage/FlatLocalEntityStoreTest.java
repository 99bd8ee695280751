/*
 * Tests locking between read-write transactions on one document in FlatLocalEntityStore. The
 * transaction manager hands out transactions in order, and the earlier one counts as older. If an
 * older transaction has read the document, a younger one's commit waits until the older ends. If
 * both have read it, the older one's commit makes the younger one's commit fail with
 * TransactionExpiredException.
 */
package com.google.cloud.datastore.emulator.impl.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.core.rep.Entity;
import com.google.cloud.datastore.core.rep.EntityRef;
import com.google.cloud.datastore.core.rep.PartitionRef;
import com.google.cloud.datastore.core.rep.Value;
import com.google.cloud.datastore.emulator.impl.transactions.EmulatorTransactionManager;
import com.google.cloud.datastore.emulator.impl.transactions.EmulatorTransactionManager.EmulatorTransaction;
import com.google.cloud.datastore.emulator.impl.transactions.LockManager;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.time.TimeSource;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class FlatLocalEntityStoreTest {

  /**
   * Document "d" in collection "c" of project "p", the single document that every read and write
   * here touches.
   */
  private static final EntityRef DOC =
      EntityRef.create(
          PartitionRef.create(DatabaseRef.createForProject("", "p", "")),
          EntityRef.PathElement.createWithName("c", "d"));

  private final EmulatorTransactionManager transactions =
      new EmulatorTransactionManager(TimeSource.system(), Duration.ofMinutes(5));
  private final FlatLocalEntityStore store =
      new FlatLocalEntityStore(TimeSource.system(), Duration.ofMinutes(5));

  private static Entity doc(long x) {
    return Entity.create(DOC, ImmutableMap.of("x", Value.createLong(x)));
  }

  /**
   * The read goes through a view that try-with-resources closes. The get is the read that the lock
   * behaviour below depends on.
   */
  private void read(EmulatorTransaction txn) {
    try (LocalEntityStore.ReadView view = store.read(txn)) {
      view.get(ImmutableSet.of(DOC));
    }
  }

  private void write(EmulatorTransaction txn, long x) {
    // Commits one mutation that sets the document to {x: value}.
    store.commit(txn, ImmutableMap.of(DOC, LocalEntityStore.EntityMutation.of(doc(x))));
  }

  @Test
  void aCommitWaitsUntilAnOlderTransactionThatReadTheDocumentEnds() throws Exception {
    // Started first, so it is the older transaction, and its read comes before the younger one
    // exists.
    EmulatorTransaction older = transactions.nextReadWrite();
    read(older);
    // The younger commit runs on its own thread because it is expected to block the caller.
    Future<?> younger =
        Executors.newSingleThreadExecutor()
            .submit(
                () -> {
                  // try-with-resources closes the younger transaction once its write returns.
                  try (EmulatorTransaction txn = transactions.nextReadWrite()) {
                    write(txn, 2);
                  }
                });
    // The 300 ms pause gives the younger commit time to reach its wait. Had it not blocked, isDone
    // would already be true. The check depends on timing.
    Thread.sleep(300);
    assertFalse(younger.isDone());
    // The older transaction writes 1 and then closes, which is what releases the younger commit.
    write(older, 1);
    older.close();
    younger.get(10, TimeUnit.SECONDS);
    // The stored value is 2, so the younger write was applied after the older one, not lost.
    assertEquals(
        doc(2), store.snapshot(Instant.now()).get(ImmutableSet.of(DOC)).get(DOC).entity().get());
  }

  @Test
  void readersShareAndAnOlderCommitAbortsAYoungerReader() {
    // Both transactions read before either writes, so both hold the document as readers at the
    // same time.
    EmulatorTransaction older = transactions.nextReadWrite();
    EmulatorTransaction younger = transactions.nextReadWrite();
    read(older);
    read(younger);
    write(older, 1);
    // The younger reader's commit fails at once instead of waiting, because the older one has
    // already committed over what it read.
    assertThrows(LockManager.TransactionExpiredException.class, () -> write(younger, 2));
  }
}
