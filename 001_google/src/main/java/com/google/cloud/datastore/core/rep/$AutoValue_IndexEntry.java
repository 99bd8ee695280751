/*
 * Holds one index entry as an immutable value: a serving index, an optional ancestor value, the
 * ordered list of index values and the entity reference, all fixed at construction. The
 * constructor rejects null for every field except the ancestor value. Because of that, the
 * accessors, equals, hashCode and toString use the other three fields directly, and only the
 * ancestor needs a null-safe branch.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

abstract class $AutoValue_IndexEntry extends IndexEntry {

  private final ServingIndex index;

  private final IndexValue ancestorValue;

  private final ImmutableList<IndexValue> values;

  private final EntityRef entityRef;

  $AutoValue_IndexEntry(
      ServingIndex index,
      @Nullable IndexValue ancestorValue,
      ImmutableList<IndexValue> values,
      EntityRef entityRef) {
    // The null checks run in parameter order, so when several arguments are null the exception
    // names the first of index, values and entityRef. ancestorValue is stored as given.
    if (index == null) {
      throw new NullPointerException("Null index");
    }
    this.index = index;
    this.ancestorValue = ancestorValue;
    if (values == null) {
      throw new NullPointerException("Null values");
    }
    this.values = values;
    if (entityRef == null) {
      throw new NullPointerException("Null entityRef");
    }
    this.entityRef = entityRef;
  }

  @Override
  public ServingIndex index() {
    return index;
  }

  @Override
  public @Nullable IndexValue ancestorValue() {
    return ancestorValue;
  }

  @Override
  public ImmutableList<IndexValue> values() {
    return values;
  }

  @Override
  public EntityRef entityRef() {
    return entityRef;
  }

  @Override
  public String toString() {
    String indexString = String.valueOf(index);
    String ancestorValueString = String.valueOf(ancestorValue);
    String valuesString = String.valueOf(values);
    String entityRefString = String.valueOf(entityRef);
    // 55 is the length of the fixed text appended below: "IndexEntry{" (11), the labels index=,
    // ancestorValue=, values= and entityRef= (37), three ", " separators (6) and "}" (1). A null
    // ancestorValue prints as "null" and adds 4.
    int capacity =
        55
            + String.valueOf(indexString).length()
            + String.valueOf(ancestorValueString).length()
            + String.valueOf(valuesString).length()
            + String.valueOf(entityRefString).length();
    StringBuilder result = new StringBuilder(capacity);
    result.append("IndexEntry{");
    result.append("index=");
    result.append(indexString);
    result.append(", ");
    result.append("ancestorValue=");
    result.append(ancestorValueString);
    result.append(", ");
    result.append("values=");
    result.append(valuesString);
    result.append(", ");
    result.append("entityRef=");
    result.append(entityRefString);
    result.append("}");
    return result.toString();
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any IndexEntry is compared through its accessors, not just this class, so two entries with
    // equal index, ancestor value, values list and entity reference are equal. A null ancestor
    // equals only another null ancestor.
    if (o instanceof IndexEntry) {
      IndexEntry that = (IndexEntry) o;
      return this.index.equals(that.index())
          && (this.ancestorValue == null
              ? that.ancestorValue() == null
              : this.ancestorValue.equals(that.ancestorValue()))
          && this.values.equals(that.values())
          && this.entityRef.equals(that.entityRef());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and XOR-ing in its hash, so field order
    // matters. A null ancestorValue contributes 0, which keeps the result consistent with equals.
    int h = 1;
    h *= 1000003;
    h ^= index.hashCode();
    h *= 1000003;
    h ^= (ancestorValue == null) ? 0 : ancestorValue.hashCode();
    h *= 1000003;
    h ^= values.hashCode();
    h *= 1000003;
    h ^= entityRef.hashCode();
    return h;
  }

}
