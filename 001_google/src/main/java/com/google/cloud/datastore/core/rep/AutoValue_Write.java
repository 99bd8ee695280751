/*
 * Holds one immutable write request: an optional stream context, the list of mutations, their
 * original-mutation info, two boolean flags and an optional id-allocation policy. Instances come
 * from the nested Builder, whose build() checks that the four required properties were set before
 * calling the private constructor. toBuilder() goes the other way: it seeds a Builder from an
 * existing value so a caller can change a few properties and build a new one. equals and hashCode
 * cover all six properties, so two writes with the same contents act as the same map key or set
 * member.
 */
package com.google.cloud.datastore.core.rep;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

final class AutoValue_Write extends Write {

  /**
   * May be null; equals, hashCode and toString each handle the null case explicitly.
   */
  private final @Nullable WriteStreamContext writeStreamContext;

  private final ImmutableList<Mutation> mutations;

  private final ImmutableList<OriginalMutationInfo> originalMutationInfos;

  private final boolean isTrusted;

  private final boolean markChanges;

  private final @Nullable IdAllocationPolicy idPolicy;

  /**
   * Stores values without null checks; the nulls that must not reach here are rejected earlier, by
   * Builder.build() and by the originalMutationInfos setter.
   */
  private AutoValue_Write(
      @Nullable WriteStreamContext writeStreamContext,
      ImmutableList<Mutation> mutations,
      ImmutableList<OriginalMutationInfo> originalMutationInfos,
      boolean isTrusted,
      boolean markChanges,
      @Nullable IdAllocationPolicy idPolicy) {
    this.writeStreamContext = writeStreamContext;
    this.mutations = mutations;
    this.originalMutationInfos = originalMutationInfos;
    this.isTrusted = isTrusted;
    this.markChanges = markChanges;
    this.idPolicy = idPolicy;
  }

  @Override
  public @Nullable WriteStreamContext writeStreamContext() {
    return writeStreamContext;
  }

  @Override
  public ImmutableList<Mutation> mutations() {
    return mutations;
  }

  @Override
  public ImmutableList<OriginalMutationInfo> originalMutationInfos() {
    return originalMutationInfos;
  }

  @Override
  public boolean isTrusted() {
    return isTrusted;
  }

  @Override
  public boolean markChanges() {
    return markChanges;
  }

  @Override
  public @Nullable IdAllocationPolicy idPolicy() {
    return idPolicy;
  }

  @Override
  public String toString() {
    // Each object property is turned to text once, so the same text both sizes the buffer and is
    // appended.
    String writeStreamContextString = String.valueOf(writeStreamContext);
    String mutationsString = String.valueOf(mutations);
    String originalMutationInfosString = String.valueOf(originalMutationInfos);
    boolean isTrusted = this.isTrusted;
    boolean markChanges = this.markChanges;
    String idPolicyString = String.valueOf(idPolicy);
    // 109 is the 99 characters of fixed labels, separators and braces plus room for two booleans
    // printed as "false" (5 each). It is only a sizing hint; the StringBuilder grows if the
    // property texts run longer.
    int capacity =
        (109 + String.valueOf(writeStreamContextString).length())
            + String.valueOf(mutationsString).length()
            + String.valueOf(originalMutationInfosString).length()
            + String.valueOf(idPolicyString).length();
    return new StringBuilder(capacity)
        .append("Write{")
        .append("writeStreamContext=")
        .append(writeStreamContextString)
        .append(", ")
        .append("mutations=")
        .append(mutationsString)
        .append(", ")
        .append("originalMutationInfos=")
        .append(originalMutationInfosString)
        .append(", ")
        .append("isTrusted=")
        .append(isTrusted)
        .append(", ")
        .append("markChanges=")
        .append(markChanges)
        .append(", ")
        .append("idPolicy=")
        .append(idPolicyString)
        .append("}")
        .toString();
  }

  @Override
  public boolean equals(@org.jspecify.nullness.Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the other object's accessors rather than its fields, so any Write with
    // matching property values is equal, not only instances of this class. The nullable properties
    // match only when both are null or equals holds.
    if (o instanceof Write) {
      Write that = (Write) o;
      return ((this.writeStreamContext == null)
              ? (that.writeStreamContext() == null)
              : this.writeStreamContext.equals(that.writeStreamContext()))
          && this.mutations.equals(that.mutations())
          && this.originalMutationInfos.equals(that.originalMutationInfos())
          && this.isTrusted == that.isTrusted()
          && this.markChanges == that.markChanges()
          && ((this.idPolicy == null) ? (that.idPolicy() == null) : this.idPolicy.equals(that.idPolicy()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each property is mixed in by multiplying the running hash by 1000003 and then XORing the
    // property's hash. Booleans use 1231 for true and 1237 for false, as Boolean.hashCode does,
    // and null properties contribute 0. For example, after the first step h is 1 × 1000003 =
    // 1000003 before the context's hash is XORed in.
    int h = 1;
    h *= 1000003;
    h ^= (this.writeStreamContext == null) ? 0 : this.writeStreamContext.hashCode();
    h *= 1000003;
    h ^= this.mutations.hashCode();
    h *= 1000003;
    h ^= this.originalMutationInfos.hashCode();
    h *= 1000003;
    h ^= this.isTrusted ? 1231 : 1237;
    h *= 1000003;
    h ^= this.markChanges ? 1231 : 1237;
    h *= 1000003;
    h ^= (this.idPolicy == null) ? 0 : this.idPolicy.hashCode();
    return h;
  }

  @Override
  public Write.Builder toBuilder() {
    return new AutoValue_Write.Builder(this);
  }

  /**
   * Mutable builder whose required properties are boxed or reference types, so null means "not yet
   * set" and stays distinct from false.
   */
  static final class Builder extends Write.Builder {
    private @Nullable WriteStreamContext writeStreamContext;
    private ImmutableList<Mutation> mutations;
    private ImmutableList<OriginalMutationInfo> originalMutationInfos;
    private Boolean isTrusted;
    private Boolean markChanges;
    private @Nullable IdAllocationPolicy idPolicy;
    Builder() {
    }
    /**
     * Copies every property through the source's accessors, so a builder from toBuilder() already
     * passes build()'s checks.
     */
    private Builder(Write source) {
      this.writeStreamContext = source.writeStreamContext();
      this.mutations = source.mutations();
      this.originalMutationInfos = source.originalMutationInfos();
      this.isTrusted = source.isTrusted();
      this.markChanges = source.markChanges();
      this.idPolicy = source.idPolicy();
    }
    @Override
    public Write.Builder writeStreamContext(@Nullable WriteStreamContext writeStreamContext) {
      this.writeStreamContext = writeStreamContext;
      return this;
    }
    @Override
    public Write.Builder mutations(Iterable<Mutation> mutations) {
      // ImmutableList.copyOf takes a snapshot, so later changes to the caller's Iterable do not
      // reach the built write. It throws NullPointerException on a null iterable or a null
      // element.
      this.mutations = ImmutableList.copyOf(mutations);
      return this;
    }
    /**
     * Lets callers read back the mutations before building; it throws instead of returning null
     * when the setter has not been called yet.
     */
    @Override
    public ImmutableList<Mutation> mutations() {
      if (mutations == null) {
        throw new IllegalStateException("Property \"mutations\" has not been set");
      }
      return mutations;
    }
    @Override
    public Write.Builder originalMutationInfos(ImmutableList<OriginalMutationInfo> originalMutationInfos) {
      // Unlike mutations, this list is stored as given without copying, but null is rejected at
      // once rather than at build().
      if (originalMutationInfos == null) {
        throw new NullPointerException("Null originalMutationInfos");
      }
      this.originalMutationInfos = originalMutationInfos;
      return this;
    }
    @Override
    public Write.Builder isTrusted(boolean isTrusted) {
      this.isTrusted = isTrusted;
      return this;
    }
    @Override
    public Write.Builder markChanges(boolean markChanges) {
      this.markChanges = markChanges;
      return this;
    }
    @Override
    public Write.Builder idPolicy(@Nullable IdAllocationPolicy idPolicy) {
      this.idPolicy = idPolicy;
      return this;
    }
    @Override
    public Write build() {
      // Only the four non-nullable properties are checked; writeStreamContext and idPolicy may
      // stay null.
      if (this.mutations == null
          || this.originalMutationInfos == null
          || this.isTrusted == null
          || this.markChanges == null) {
        // Names are appended in declaration order, each with a leading space. With only isTrusted
        // and markChanges unset, the message is "Missing required properties: isTrusted
        // markChanges".
        StringBuilder missing = new StringBuilder();
        if (this.mutations == null) {
          missing.append(" mutations");
        }
        if (this.originalMutationInfos == null) {
          missing.append(" originalMutationInfos");
        }
        if (this.isTrusted == null) {
          missing.append(" isTrusted");
        }
        if (this.markChanges == null) {
          missing.append(" markChanges");
        }
        String missingString = String.valueOf(missing);
        // 28 is the length of the "Missing required properties:" prefix.
        int capacity = 28 + String.valueOf(missingString).length();
        throw new IllegalStateException(new StringBuilder(capacity).append("Missing required properties:").append(missingString).toString());
      }
      return new AutoValue_Write(
          this.writeStreamContext,
          this.mutations,
          this.originalMutationInfos,
          this.isTrusted,
          this.markChanges,
          this.idPolicy);
    }
  }

}
