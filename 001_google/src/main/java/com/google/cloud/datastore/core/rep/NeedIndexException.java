package com.google.cloud.datastore.core.rep;

import com.google.auto.value.AutoOneOf;
import com.google.common.collect.ImmutableList;

/** A query needs indexes that do not exist or do not serve yet. */
public class NeedIndexException extends Exception {

  /** An index a query needs: one that does not exist, or one that exists but does not serve. */
  @AutoOneOf(MissingIndex.Reason.class)
  public abstract static class MissingIndex {
    /** Why the index is missing, and which kind of index it is. */
    public enum Reason {
      NON_EXISTENT_COMPOSITE,
      NON_EXISTENT_SFI,
      NON_SERVING_COMPOSITE,
      NON_SERVING_SFI;

      /** Whether the index does not exist, as opposed to not serving. */
      public boolean nonExistent() {
        return this == NON_EXISTENT_COMPOSITE || this == NON_EXISTENT_SFI;
      }
    }

    public abstract Reason reason();

    public abstract IndexDef nonExistentComposite();

    public abstract SingleFieldIndex.Def nonExistentSfi();

    public abstract CompositeIndex nonServingComposite();

    public abstract SingleFieldIndex nonServingSfi();
  }

  private final ImmutableList<MissingIndex> missingIndexes;

  public NeedIndexException(String message, ImmutableList<MissingIndex> missingIndexes) {
    super(message);
    this.missingIndexes = missingIndexes;
  }

  public ImmutableList<MissingIndex> missingIndexes() {
    return missingIndexes;
  }
}
