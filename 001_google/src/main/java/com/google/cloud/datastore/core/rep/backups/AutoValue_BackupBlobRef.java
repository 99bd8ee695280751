/*
 * An immutable value pairing a BackupRef with a blob key string. The nested Builder rejects null
 * in both setters and requires both parts before build. Equality and hashing use both parts.
 */
package com.google.cloud.datastore.core.rep.backups;

import org.jspecify.nullness.Nullable;

final class AutoValue_BackupBlobRef extends BackupBlobRef {

  private final BackupRef ref;
  private final String blobKey;

  private AutoValue_BackupBlobRef(
      BackupRef ref,
      String blobKey) {
    this.ref = ref;
    this.blobKey = blobKey;
  }

  @Override
  public BackupRef ref() {
    return ref;
  }

  @Override
  public String blobKey() {
    return blobKey;
  }

  @Override
  public String toString() {
    return "BackupBlobRef{"
        + "ref=" + ref + ", "
        + "blobKey=" + blobKey
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Any BackupBlobRef can match, and only when both the backup ref and the blob key are equal.
    if (o instanceof BackupBlobRef) {
      BackupBlobRef that = (BackupBlobRef) o;
      return this.ref.equals(that.ref())
          && this.blobKey.equals(that.blobKey());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With r as ref's hash and k as blobKey's hash, the result is ((1 * 1000003) ^ r) * 1000003 ^
    // k in wrapping int arithmetic.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= ref.hashCode();
    h$ *= 1000003;
    h$ ^= blobKey.hashCode();
    return h$;
  }

  static final class Builder extends BackupBlobRef.Builder {
    private BackupRef ref;
    private String blobKey;
    Builder() {
    }
    @Override
    public BackupBlobRef.Builder ref(BackupRef ref) {
      if (ref == null) {
        throw new NullPointerException("Null ref");
      }
      this.ref = ref;
      return this;
    }
    @Override
    public BackupBlobRef.Builder blobKey(String blobKey) {
      if (blobKey == null) {
        throw new NullPointerException("Null blobKey");
      }
      this.blobKey = blobKey;
      return this;
    }
    @Override
    public BackupBlobRef build() {
      // Both parts are checked before failing, so one message lists all that are missing, for
      // example "Missing required properties: ref blobKey".
      if (this.ref == null
          || this.blobKey == null) {
        StringBuilder missing = new StringBuilder();
        if (this.ref == null) {
          missing.append(" ref");
        }
        if (this.blobKey == null) {
          missing.append(" blobKey");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BackupBlobRef(
          this.ref,
          this.blobKey);
    }
  }

}
