/*
 * Records which numeric owners hold read or write locks on one resource, with no synchronization
 * of its own. empty() picks a rule set by resource type. An entity allows many readers or one
 * writer, and a sole reader may upgrade to writer. A kind allows any number of readers or any
 * number of writers, but not both at once, unless the one holder on the other side has the same
 * id. A try method that returns false records nothing, and remove expects the id to be a current
 * holder.
 */
package com.google.cloud.datastore.emulator.impl.transactions;

import com.google.common.base.Preconditions;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

@NotThreadSafe
interface LockOwnership {

  boolean tryAddReader(long id);

  boolean tryAddWriter(long id);

  void remove(long id);

  static LockOwnership empty(Resource.Type resourceType) {
    switch (resourceType) {
      case ENTITY:
        return new EntityLockOwnership();
      case KIND:
        return new KindLockOwnership();
      default:
        throw new AssertionError("unreachable");
    }
  }

  static final class EntityLockOwnership implements LockOwnership {

    Set<Long> readers = new HashSet<>();
    @Nullable Long writer = null;

    @Override
    public boolean tryAddReader(long readerId) {
      if (writer == null) {
        readers.add(readerId);
        return true;
      }
      // The writer may read its own entity, and the read is granted without entering the reader
      // set.
      return (writer.longValue() == readerId);
    }

    @Override
    public boolean tryAddWriter(long writerId) {
      if (writer != null) {
        return writer.longValue() == writerId;
      }
      if (readers.isEmpty()) {
        writer = writerId;
        return true;
      }
      // Upgrade: readers {7}, writer 7 → readers cleared, writer = 7. With readers {7, 8}, writer
      // 7 is refused.
      if (readers.size() == 1 && readers.contains(writerId)) {
        readers.clear();
        writer = writerId;
        return true;
      }
      return false;
    }

    @Override
    public void remove(long id) {
      if (writer != null) {
        Preconditions.checkState(writer.longValue() == id);
        writer = null;
      } else {
        // The checks throw IllegalStateException if the id is not the writer, or when there is no
        // writer, not a reader.
        Preconditions.checkState(readers.remove(id));
      }
    }
  }

  static final class KindLockOwnership implements LockOwnership {

    Set<Long> readers = new HashSet<>();
    Set<Long> writers = new HashSet<>();

    @Override
    public boolean tryAddReader(long readerId) {
      if (writers.isEmpty()) {
        readers.add(readerId);
        return true;
      }
      // With writers {4}, reader 4 is added alongside its own writer entry, while reader 5 is
      // refused.
      if (writers.size() == 1 && writers.contains(readerId)) {
        readers.add(readerId);
        return true;
      }
      return false;
    }

    @Override
    public boolean tryAddWriter(long writerId) {
      if (readers.isEmpty()) {
        writers.add(writerId);
        return true;
      }
      // Mirrors the reader rule: readers {4} lets writer 4 in, but not writer 5.
      if (readers.size() == 1 && readers.contains(writerId)) {
        writers.add(writerId);
        return true;
      }
      return false;
    }

    @Override
    public void remove(long id) {
      // The id must be present in each set that is not empty, and it is removed from both when it
      // holds both roles.
      if (!writers.isEmpty()) {
        Preconditions.checkState(writers.remove(id));
      }
      if (!readers.isEmpty()) {
        Preconditions.checkState(readers.remove(id));
      }
    }
  }
}
