/*
 * Holds an index definition as an immutable value: query semantics, an optional kind, an ancestor
 * setting and an ordered list of property definitions. Every value except kind is rejected when
 * null, both in the constructor and in the Builder's setters. Equality, hashing and toString cover
 * all four values, and equals accepts any IndexDef through its accessors. The Builder has no copy
 * constructor here, so instances are built fresh, and build() checks the three required values
 * before creating AutoValue_IndexDef.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

abstract class $AutoValue_IndexDef extends IndexDef {

  private final Query.Semantics semantics;

  /**
   * May be null. equals and hashCode treat null as a value of its own, and toString prints it as
   * "kind=null".
   */
  private final String kind;

  private final IndexDef.IndexAncestor indexAncestor;

  /**
   * The order of the property definitions is part of the value, because list equality and the list
   * hash both depend on it.
   */
  private final ImmutableList<IndexDef.PropertyDef> propertyDefs;

  /**
   * Null checks run in parameter order, so a null semantics is reported even when indexAncestor
   * and propertyDefs are also null.
   */
  $AutoValue_IndexDef(
      Query.Semantics semantics,
      @Nullable String kind,
      IndexDef.IndexAncestor indexAncestor,
      ImmutableList<IndexDef.PropertyDef> propertyDefs) {
    if (semantics == null) {
      throw new NullPointerException("Null semantics");
    }
    this.semantics = semantics;
    this.kind = kind;
    if (indexAncestor == null) {
      throw new NullPointerException("Null indexAncestor");
    }
    this.indexAncestor = indexAncestor;
    if (propertyDefs == null) {
      throw new NullPointerException("Null propertyDefs");
    }
    this.propertyDefs = propertyDefs;
  }

  @Override
  public Query.Semantics semantics() {
    return semantics;
  }

  @Override
  @Nullable
  public String kind() {
    return kind;
  }

  @Override
  public IndexDef.IndexAncestor indexAncestor() {
    return indexAncestor;
  }

  @Override
  public ImmutableList<IndexDef.PropertyDef> propertyDefs() {
    return propertyDefs;
  }

  @Override
  public String toString() {
    return "IndexDef{"
        + "semantics=" + semantics + ", "
        + "kind=" + kind + ", "
        + "indexAncestor=" + indexAncestor + ", "
        + "propertyDefs=" + propertyDefs
        + "}";
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // kind is compared null-safely; the other three values are required to be non-null and are
    // compared directly.
    if (o instanceof IndexDef) {
      IndexDef that = (IndexDef) o;
      return this.semantics.equals(that.semantics())
          && (this.kind == null ? that.kind() == null : this.kind.equals(that.kind()))
          && this.indexAncestor.equals(that.indexAncestor())
          && this.propertyDefs.equals(that.propertyDefs());
    }
    return false;
  }

  /**
   * Each value is mixed in, in field order, by multiplying by 1000003 and then XOR-ing its hash; a
   * null kind contributes 0.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= semantics.hashCode();
    h$ *= 1000003;
    h$ ^= (kind == null) ? 0 : kind.hashCode();
    h$ *= 1000003;
    h$ ^= indexAncestor.hashCode();
    h$ *= 1000003;
    h$ ^= propertyDefs.hashCode();
    return h$;
  }

  /**
   * Setters return this so calls can be chained. Only kind may be left unset or set to null.
   */
  static class Builder extends IndexDef.Builder {
    private Query.Semantics semantics;
    private String kind;
    private IndexDef.IndexAncestor indexAncestor;
    private ImmutableList<IndexDef.PropertyDef> propertyDefs;
    Builder() {
    }
    @Override
    public IndexDef.Builder semantics(Query.Semantics semantics) {
      if (semantics == null) {
        throw new NullPointerException("Null semantics");
      }
      this.semantics = semantics;
      return this;
    }
    /**
     * Accepts null, which makes it possible to clear a kind that was set earlier on the same
     * Builder.
     */
    @Override
    public IndexDef.Builder kind(@Nullable String kind) {
      this.kind = kind;
      return this;
    }
    @Override
    public IndexDef.Builder indexAncestor(IndexDef.IndexAncestor indexAncestor) {
      if (indexAncestor == null) {
        throw new NullPointerException("Null indexAncestor");
      }
      this.indexAncestor = indexAncestor;
      return this;
    }
    @Override
    public IndexDef.Builder propertyDefs(ImmutableList<IndexDef.PropertyDef> propertyDefs) {
      if (propertyDefs == null) {
        throw new NullPointerException("Null propertyDefs");
      }
      this.propertyDefs = propertyDefs;
      return this;
    }
    /**
     * Collects every missing required name before throwing. A Builder with only kind set fails
     * with "Missing required properties: semantics indexAncestor propertyDefs".
     */
    @Override
    public IndexDef build() {
      if (this.semantics == null
          || this.indexAncestor == null
          || this.propertyDefs == null) {
        StringBuilder missing = new StringBuilder();
        if (this.semantics == null) {
          missing.append(" semantics");
        }
        if (this.indexAncestor == null) {
          missing.append(" indexAncestor");
        }
        if (this.propertyDefs == null) {
          missing.append(" propertyDefs");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_IndexDef(
          this.semantics,
          this.kind,
          this.indexAncestor,
          this.propertyDefs);
    }
  }

}
