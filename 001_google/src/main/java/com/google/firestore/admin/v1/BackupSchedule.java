package com.google.firestore.admin.v1;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Duration;
import com.google.protobuf.DurationOrBuilder;
import com.google.protobuf.DynamicMutableMessage;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MutableMessage;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.Timestamp;
import com.google.protobuf.TimestampOrBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 *
 *
 * <pre>
 * A backup schedule for a Cloud Firestore Database.
 * </pre>
 *
 * Protobuf type {@code google.firestore.admin.v1.BackupSchedule}
 */
public final class BackupSchedule extends GeneratedMessage implements BackupScheduleOrBuilder {
  private static final long serialVersionUID = 0L;

  // Use BackupSchedule.newBuilder() to construct.
  private BackupSchedule(GeneratedMessage.Builder<?> builder) {
    super(builder);
  }

  private BackupSchedule() {
    name_ = "";
    description_ = "";
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(GeneratedMessage.UnusedPrivateParameter unused) {
    return new BackupSchedule();
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return unknownFields;
  }

  private BackupSchedule(
      CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tag 10 is field 1 with wire type 2 (length-delimited), since a tag is (field << 3) |
          // wire type: (1 << 3) | 2 = 10. A repeated name on the wire simply overwrites the
          // earlier one, so the last value wins.
          case 10:
            {
              String s = input.readStringRequireUtf8();

              name_ = s;
              break;
            }
          // Tag 18 is (2 << 3) | 2, the length-delimited description field. readStringRequireUtf8
          // rejects bytes that are not valid UTF-8 instead of storing them.
          case 18:
            {
              String s = input.readStringRequireUtf8();

              description_ = s;
              break;
            }
          // Tag 26 is (3 << 3) | 2. If create_time appears more than once, the later copy is
          // merged into the earlier one rather than replacing it, which matches protobuf merge
          // rules for singular message fields.
          case 26:
            {
              // subBuilder stays null on the first occurrence, so a single create_time is stored
              // as parsed with no extra copy.
              Timestamp.Builder subBuilder = null;
              if (createTime_ != null) {
                subBuilder = createTime_.toBuilder();
              }
              createTime_ = input.readMessage(Timestamp.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(createTime_);
                createTime_ = subBuilder.buildPartial();
              }

              break;
            }
          // Tag 50 is (6 << 3) | 2, backup_retention. Fields 4 and 5 have no case here, so they
          // fall through to default and are kept as unknown fields.
          case 50:
            {
              Duration.Builder subBuilder = null;
              if (backupRetention_ != null) {
                subBuilder = backupRetention_.toBuilder();
              }
              backupRetention_ = input.readMessage(Duration.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(backupRetention_);
                backupRetention_ = subBuilder.buildPartial();
              }

              break;
            }
          // Tag 58 is (7 << 3) | 2, daily_schedule. Only an earlier daily value is merged into; if
          // frequency_ held a weekly or monthly value, it is discarded, because the oneof keeps
          // just the last member seen.
          case 58:
            {
              DailySchedule.Builder subBuilder = null;
              if (frequencyCase_ == 7) {
                subBuilder = ((DailySchedule) frequency_).toBuilder();
              }
              frequency_ = input.readMessage(DailySchedule.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((DailySchedule) frequency_);
                frequency_ = subBuilder.buildPartial();
              }
              // frequencyCase_ must be set after frequency_ is replaced, so the case number always
              // names the type currently stored in frequency_.
              frequencyCase_ = 7;
              break;
            }
          // Tag 66 is (8 << 3) | 2, weekly_schedule. It follows the same last-member-wins oneof
          // rule as daily_schedule.
          case 66:
            {
              WeeklySchedule.Builder subBuilder = null;
              if (frequencyCase_ == 8) {
                subBuilder = ((WeeklySchedule) frequency_).toBuilder();
              }
              frequency_ = input.readMessage(WeeklySchedule.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((WeeklySchedule) frequency_);
                frequency_ = subBuilder.buildPartial();
              }
              frequencyCase_ = 8;
              break;
            }
          // Tag 74 is (9 << 3) | 2, monthly_schedule. It follows the same oneof rule as the two
          // cases above.
          case 74:
            {
              MonthlySchedule.Builder subBuilder = null;
              if (frequencyCase_ == 9) {
                subBuilder = ((MonthlySchedule) frequency_).toBuilder();
              }
              frequency_ = input.readMessage(MonthlySchedule.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((MonthlySchedule) frequency_);
                frequency_ = subBuilder.buildPartial();
              }
              frequencyCase_ = 9;
              break;
            }
          // Any other tag is kept in unknownFields so it survives a re-serialize.
          // parseUnknownField returns false on an end-group tag, which also ends this message.
          default:
            {
              if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // A plain IOException from the stream is wrapped so that callers of the parser only ever see
      // InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      // This runs on both success and failure, so an unfinished message handed out through the
      // exception still has a consistent, immutable unknown-field set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return BackupScheduleProto.internal_static_google_firestore_admin_v1_BackupSchedule_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return BackupScheduleProto
        .internal_static_google_firestore_admin_v1_BackupSchedule_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            BackupSchedule.class, Builder.class);
  }

  /**
   * This holds the oneof discriminator: 0 means not set, and 7, 8 or 9 are the field numbers of
   * the active member. frequency_ is only meaningful for that member's type and is cast on that
   * assumption everywhere.
   */
  private int frequencyCase_ = 0;
  private Object frequency_;

  public enum FrequencyCase
      implements
          Internal.EnumLite,
          AbstractMessageLite.InternalOneOfEnum {
    DAILY_SCHEDULE(7),
    WEEKLY_SCHEDULE(8),
    MONTHLY_SCHEDULE(9),
    FREQUENCY_NOT_SET(0);
    private final int value;
    private FrequencyCase(int value) {
      this.value = value;
    }

    /**
     * Returns null for any number that is not a known case. The class itself only ever stores 0,
     * 7, 8 or 9 in frequencyCase_.
     */
    public static FrequencyCase forNumber(int value) {
      switch (value) {
        case 7:
          return DAILY_SCHEDULE;
        case 8:
          return WEEKLY_SCHEDULE;
        case 9:
          return MONTHLY_SCHEDULE;
        case 0:
          return FREQUENCY_NOT_SET;
        default:
          return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  public FrequencyCase
  getFrequencyCase() {
    return FrequencyCase.forNumber(
        frequencyCase_);
  }

  public static final int NAME_FIELD_NUMBER = 1;
  /**
   * This holds either a String or a UTF-8 ByteString. The getters convert between the two forms
   * lazily and cache the result back into the field; volatile makes that cached swap visible
   * across threads.
   */
  private volatile Object name_;
  /**
   * <code>string name = 1;</code>
   *
   * @return The name.
   */
  @Override
  public String getName() {
    // After a decode, the String form is cached, so later calls skip the UTF-8 conversion. Bytes
    // read by the parser were already checked as valid UTF-8.
    Object ref = name_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      name_ = s;
      return s;
    }
  }
  /**
   * <code>string name = 1;</code>
   *
   * @return The bytes for name.
   */
  @Override
  public ByteString getNameBytes() {
    // The encoded bytes are cached, so writeTo and getSerializedSize, which both call this, encode
    // the string only once.
    Object ref = name_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8((String) ref);
      name_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int DESCRIPTION_FIELD_NUMBER = 2;
  private volatile Object description_;
  /**
   *
   *
   * <pre>
   * Free text description.
   * </pre>
   *
   * <code>string description = 2;</code>
   *
   * @return The description.
   */
  @Override
  public String getDescription() {
    Object ref = description_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      description_ = s;
      return s;
    }
  }
  /**
   *
   *
   * <pre>
   * Free text description.
   * </pre>
   *
   * <code>string description = 2;</code>
   *
   * @return The bytes for description.
   */
  @Override
  public ByteString getDescriptionBytes() {
    Object ref = description_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8((String) ref);
      description_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int CREATE_TIME_FIELD_NUMBER = 3;
  private Timestamp createTime_;
  /**
   *
   *
   * <pre>
   * The timestamp at which this backup schedule was created.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp create_time = 3;</code>
   *
   * @return Whether the createTime field is set.
   */
  @Override
  public boolean hasCreateTime() {
    return createTime_ != null;
  }
  /**
   *
   *
   * <pre>
   * The timestamp at which this backup schedule was created.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp create_time = 3;</code>
   *
   * @return The createTime.
   */
  @Override
  public Timestamp getCreateTime() {
    // An unset create_time reads as the default Timestamp, never null. Use hasCreateTime to tell
    // unset apart from an explicit zero value.
    return createTime_ == null ? Timestamp.getDefaultInstance() : createTime_;
  }
  /**
   *
   *
   * <pre>
   * The timestamp at which this backup schedule was created.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp create_time = 3;</code>
   */
  @Override
  public TimestampOrBuilder getCreateTimeOrBuilder() {
    return getCreateTime();
  }

  public static final int BACKUP_RETENTION_FIELD_NUMBER = 6;
  private Duration backupRetention_;
  /**
   *
   *
   * <pre>
   * At what relative time in the future, compared to its creation time,
   * the backup should be deleted.
   * </pre>
   *
   * <code>.google.protobuf.Duration backup_retention = 6;</code>
   *
   * @return Whether the backupRetention field is set.
   */
  @Override
  public boolean hasBackupRetention() {
    return backupRetention_ != null;
  }
  /**
   *
   *
   * <pre>
   * At what relative time in the future, compared to its creation time,
   * the backup should be deleted.
   * </pre>
   *
   * <code>.google.protobuf.Duration backup_retention = 6;</code>
   *
   * @return The backupRetention.
   */
  @Override
  public Duration getBackupRetention() {
    // An unset backup_retention reads as the default Duration; hasBackupRetention separates
    // "absent" from a zero-length duration.
    return backupRetention_ == null ? Duration.getDefaultInstance() : backupRetention_;
  }
  /**
   *
   *
   * <pre>
   * At what relative time in the future, compared to its creation time,
   * the backup should be deleted.
   * </pre>
   *
   * <code>.google.protobuf.Duration backup_retention = 6;</code>
   */
  @Override
  public DurationOrBuilder getBackupRetentionOrBuilder() {
    return getBackupRetention();
  }

  public static final int DAILY_SCHEDULE_FIELD_NUMBER = 7;
  /**
   *
   *
   * <pre>
   * For a schedule that runs daily at a specified time.
   * </pre>
   *
   * <code>.google.firestore.admin.v1.DailySchedule daily_schedule = 7;</code>
   *
   * @return Whether the dailySchedule field is set.
   */
  @Override
  public boolean hasDailySchedule() {
    return frequencyCase_ == 7;
  }
  /**
   *
   *
   * <pre>
   * For a schedule that runs daily at a specified time.
   * </pre>
   *
   * <code>.google.firestore.admin.v1.DailySchedule daily_schedule = 7;</code>
   *
   * @return The dailySchedule.
   */
  @Override
  public DailySchedule getDailySchedule() {
    // Asking for a oneof member that is not active returns its default instance, not null and not
    // the active member.
    if (frequencyCase_ == 7) {
      return (DailySchedule) frequency_;
    }
    return DailySchedule.getDefaultInstance();
  }
  /**
   *
   *
   * <pre>
   * For a schedule that runs daily at a specified time.
   * </pre>
   *
   * <code>.google.firestore.admin.v1.DailySchedule daily_schedule = 7;</code>
   */
  @Override
  public DailyScheduleOrBuilder getDailyScheduleOrBuilder() {
    if (frequencyCase_ == 7) {
      return (DailySchedule) frequency_;
    }
    return DailySchedule.getDefaultInstance();
  }

  public static final int WEEKLY_SCHEDULE_FIELD_NUMBER = 8;
  /**
   *
   *
   * <pre>
   * For a schedule that runs weekly on a specific day and time.
   * </pre>
   *
   * <code>.google.firestore.admin.v1.WeeklySchedule weekly_schedule = 8;</code>
   *
   * @return Whether the weeklySchedule field is set.
   */
  @Override
  public boolean hasWeeklySchedule() {
    return frequencyCase_ == 8;
  }
  /**
   *
   *
   * <pre>
   * For a schedule that runs weekly on a specific day and time.
   * </pre>
   *
   * <code>.google.firestore.admin.v1.WeeklySchedule weekly_schedule = 8;</code>
   *
   * @return The weeklySchedule.
   */
  @Override
  public WeeklySchedule getWeeklySchedule() {
    if (frequencyCase_ == 8) {
      return (WeeklySchedule) frequency_;
    }
    return WeeklySchedule.getDefaultInstance();
  }
  /**
   *
   *
   * <pre>
   * For a schedule that runs weekly on a specific day and time.
   * </pre>
   *
   * <code>.google.firestore.admin.v1.WeeklySchedule weekly_schedule = 8;</code>
   */
  @Override
  public WeeklyScheduleOrBuilder getWeeklyScheduleOrBuilder() {
    if (frequencyCase_ == 8) {
      return (WeeklySchedule) frequency_;
    }
    return WeeklySchedule.getDefaultInstance();
  }

  public static final int MONTHLY_SCHEDULE_FIELD_NUMBER = 9;
  /**
   *
   *
   * <pre>
   * For a schedule that runs monthly on a specific day and time.
   * </pre>
   *
   * <code>.google.firestore.admin.v1.MonthlySchedule monthly_schedule = 9;</code>
   *
   * @return Whether the monthlySchedule field is set.
   */
  @Override
  public boolean hasMonthlySchedule() {
    return frequencyCase_ == 9;
  }
  /**
   *
   *
   * <pre>
   * For a schedule that runs monthly on a specific day and time.
   * </pre>
   *
   * <code>.google.firestore.admin.v1.MonthlySchedule monthly_schedule = 9;</code>
   *
   * @return The monthlySchedule.
   */
  @Override
  public MonthlySchedule getMonthlySchedule() {
    if (frequencyCase_ == 9) {
      return (MonthlySchedule) frequency_;
    }
    return MonthlySchedule.getDefaultInstance();
  }
  /**
   *
   *
   * <pre>
   * For a schedule that runs monthly on a specific day and time.
   * </pre>
   *
   * <code>.google.firestore.admin.v1.MonthlySchedule monthly_schedule = 9;</code>
   */
  @Override
  public MonthlyScheduleOrBuilder getMonthlyScheduleOrBuilder() {
    if (frequencyCase_ == 9) {
      return (MonthlySchedule) frequency_;
    }
    return MonthlySchedule.getDefaultInstance();
  }

  /**
   * The value is -1 while not yet computed, 1 when the message is initialized, and 0 when it is
   * not. This message has no required fields, so it always ends up 1.
   */
  private byte memoizedIsInitialized = -1;

  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Proto3 scalar rule: an empty string is not written at all, so an empty name and an unset
    // name serialize the same way.
    if (!getNameBytes().isEmpty()) {
      GeneratedMessage.writeString(output, 1, name_);
    }
    if (!getDescriptionBytes().isEmpty()) {
      GeneratedMessage.writeString(output, 2, description_);
    }
    // Message fields are written whenever they are present, even if they hold default values, so
    // presence survives a round trip.
    if (createTime_ != null) {
      output.writeMessage(3, getCreateTime());
    }
    if (backupRetention_ != null) {
      output.writeMessage(6, getBackupRetention());
    }
    // At most one of these three branches can match, because frequencyCase_ holds a single value.
    if (frequencyCase_ == 7) {
      output.writeMessage(7, (DailySchedule) frequency_);
    }
    if (frequencyCase_ == 8) {
      output.writeMessage(8, (WeeklySchedule) frequency_);
    }
    if (frequencyCase_ == 9) {
      output.writeMessage(9, (MonthlySchedule) frequency_);
    }
    // Unknown fields are written last, after the known ones, in ascending field-number order.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed. The cached size is only correct because this message is immutable
    // after it is built.
    int size = memoizedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (!getNameBytes().isEmpty()) {
      size += GeneratedMessage.computeStringSize(1, name_);
    }
    if (!getDescriptionBytes().isEmpty()) {
      size += GeneratedMessage.computeStringSize(2, description_);
    }
    if (createTime_ != null) {
      size += CodedOutputStream.computeMessageSize(3, getCreateTime());
    }
    if (backupRetention_ != null) {
      size += CodedOutputStream.computeMessageSize(6, getBackupRetention());
    }
    if (frequencyCase_ == 7) {
      size += CodedOutputStream.computeMessageSize(7, (DailySchedule) frequency_);
    }
    if (frequencyCase_ == 8) {
      size += CodedOutputStream.computeMessageSize(8, (WeeklySchedule) frequency_);
    }
    if (frequencyCase_ == 9) {
      size += CodedOutputStream.computeMessageSize(9, (MonthlySchedule) frequency_);
    }
    // This must include exactly what writeTo emits, field for field, or length-prefixed embedding
    // of this message would be corrupted.
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof BackupSchedule)) {
      // For non-BackupSchedule arguments, super.equals handles the comparison, including a null
      // argument, which is why the parameter is marked as accepting null.
      return super.equals(obj);
    }
    BackupSchedule other = (BackupSchedule) obj;

    if (!getName().equals(other.getName())) {
      return false;
    }
    if (!getDescription().equals(other.getDescription())) {
      return false;
    }
    // Presence is compared first, so an unset create_time is not equal to one explicitly set to
    // the default Timestamp.
    if (hasCreateTime() != other.hasCreateTime()) {
      return false;
    }
    if (hasCreateTime()) {
      if (!getCreateTime().equals(other.getCreateTime())) {
        return false;
      }
    }
    if (hasBackupRetention() != other.hasBackupRetention()) {
      return false;
    }
    if (hasBackupRetention()) {
      if (!getBackupRetention().equals(other.getBackupRetention())) {
        return false;
      }
    }
    // Different oneof cases are never equal, even when both members hold default contents.
    if (!getFrequencyCase().equals(other.getFrequencyCase())) {
      return false;
    }
    // Case 0 has no branch, because two unset oneofs carry nothing more to compare.
    switch (frequencyCase_) {
      case 7:
        if (!getDailySchedule().equals(other.getDailySchedule())) {
          return false;
        }
        break;
      case 8:
        if (!getWeeklySchedule().equals(other.getWeeklySchedule())) {
          return false;
        }
        break;
      case 9:
        if (!getMonthlySchedule().equals(other.getMonthlySchedule())) {
          return false;
        }
        break;
    }
    if (!unknownFields.equals(other.unknownFields)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // 0 doubles as "not yet computed", so a message whose hash happens to be 0 gets recomputed on
    // each call. The result is still correct.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Mixing in the descriptor keeps messages of other types with the same field values from
    // hashing alike. Each present field adds its number, then its value, so the same value in a
    // different field hashes differently.
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + NAME_FIELD_NUMBER;
    hash = (53 * hash) + getName().hashCode();
    hash = (37 * hash) + DESCRIPTION_FIELD_NUMBER;
    hash = (53 * hash) + getDescription().hashCode();
    // Only present message fields take part, which keeps the hash consistent with equals and its
    // presence checks.
    if (hasCreateTime()) {
      hash = (37 * hash) + CREATE_TIME_FIELD_NUMBER;
      hash = (53 * hash) + getCreateTime().hashCode();
    }
    if (hasBackupRetention()) {
      hash = (37 * hash) + BACKUP_RETENTION_FIELD_NUMBER;
      hash = (53 * hash) + getBackupRetention().hashCode();
    }
    switch (frequencyCase_) {
      case 7:
        hash = (37 * hash) + DAILY_SCHEDULE_FIELD_NUMBER;
        hash = (53 * hash) + getDailySchedule().hashCode();
        break;
      case 8:
        hash = (37 * hash) + WEEKLY_SCHEDULE_FIELD_NUMBER;
        hash = (53 * hash) + getWeeklySchedule().hashCode();
        break;
      case 9:
        hash = (37 * hash) + MONTHLY_SCHEDULE_FIELD_NUMBER;
        hash = (53 * hash) + getMonthlySchedule().hashCode();
        break;
    }
    // Unknown fields take part too, since equals compares them.
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  protected MutableMessage internalMutableDefault() {
    return MutableDefaultLoader.get();
  }

  /**
   * This holder class defers the lookup until the first call to get(). A failure is stored and
   * rethrown on every call, instead of failing class initialization.
   */
  private static final class MutableDefaultLoader {
    private static final Object defaultOrRuntimeException;
    static {
      Object local;
      try {
        local =
            DynamicMutableMessage.internalMutableDefault(
                "com.google.firestore.admin.v1.proto1api.BackupSchedule");
      } catch (RuntimeException e) {
        local = e;
      }
      defaultOrRuntimeException = local;
    }
    public static MutableMessage get() {
      if (defaultOrRuntimeException instanceof RuntimeException) {
        throw (RuntimeException)defaultOrRuntimeException;
      } else {
        return (MutableMessage)defaultOrRuntimeException;
      }
    }
  }

  public static BackupSchedule parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static BackupSchedule parseFrom(
      ByteBuffer data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static BackupSchedule parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static BackupSchedule parseFrom(
      ByteString data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static BackupSchedule parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static BackupSchedule parseFrom(
      byte[] data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static BackupSchedule parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessage.parseWithIOException(PARSER, input);
  }

  public static BackupSchedule parseFrom(
      InputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static BackupSchedule parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
  }

  public static BackupSchedule parseDelimitedFrom(
      InputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }

  public static BackupSchedule parseFrom(CodedInputStream input)
      throws IOException {
    return GeneratedMessage.parseWithIOException(PARSER, input);
  }

  public static BackupSchedule parseFrom(
      CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() {
    return newBuilder();
  }

  public static Builder newBuilder() {
    // The default instance is special-cased in toBuilder, so this returns a fresh, empty builder
    // without merging anything.
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static Builder newBuilder(BackupSchedule prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  @Override
  public Builder toBuilder() {
    // Merging from the default instance would be a no-op, so that step is skipped.
    return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   *
   *
   * <pre>
   * A backup schedule for a Cloud Firestore Database.
   * </pre>
   *
   * Protobuf type {@code google.firestore.admin.v1.BackupSchedule}
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder>
      implements BackupScheduleOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return BackupScheduleProto
          .internal_static_google_firestore_admin_v1_BackupSchedule_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return BackupScheduleProto
          .internal_static_google_firestore_admin_v1_BackupSchedule_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              BackupSchedule.class,
              Builder.class);
    }

    // Construct using com.google.firestore.admin.v1.BackupSchedule.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }

    /**
     * The branch is empty, so nested field builders are only ever created on demand by the
     * get...FieldBuilder methods.
     */
    private void maybeForceBuilderInitialization() {
      if (BackupSchedule.alwaysUseFieldBuilders) {}
    }

    @Override
    public Builder clear() {
      super.clear();
      name_ = "";
      description_ = "";
      // Both branches drop the stored value; the else branch also discards the nested builder, so
      // the next access starts fresh from the default.
      if (createTimeBuilder_ == null) {
        createTime_ = null;
      } else {
        createTime_ = null;
        createTimeBuilder_ = null;
      }
      if (backupRetentionBuilder_ == null) {
        backupRetention_ = null;
      } else {
        backupRetention_ = null;
        backupRetentionBuilder_ = null;
      }
      // This clears whichever oneof member was active. The per-member builders are left in place,
      // and the getters ignore them unless frequencyCase_ matches.
      frequencyCase_ = 0;
      frequency_ = null;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return BackupScheduleProto
          .internal_static_google_firestore_admin_v1_BackupSchedule_descriptor;
    }

    @Override
    public BackupSchedule getDefaultInstanceForType() {
      return BackupSchedule.getDefaultInstance();
    }

    @Override
    public BackupSchedule build() {
      // build() only differs from buildPartial() by the isInitialized check. That check always
      // passes here, so build() never throws for this type.
      BackupSchedule result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public BackupSchedule buildPartial() {
      // Strings are shared by reference, so a ByteString cached by the builder is carried into the
      // message unchanged.
      BackupSchedule result = new BackupSchedule(this);
      result.name_ = name_;
      result.description_ = description_;
      // When a nested builder exists, it holds the live value, and createTime_ is null. The
      // builder must be the one that gets built.
      if (createTimeBuilder_ == null) {
        result.createTime_ = createTime_;
      } else {
        result.createTime_ = createTimeBuilder_.build();
      }
      if (backupRetentionBuilder_ == null) {
        result.backupRetention_ = backupRetention_;
      } else {
        result.backupRetention_ = backupRetentionBuilder_.build();
      }
      // Only the active member's builder is built. A stale builder for an inactive member is
      // ignored, so it cannot leak into the result.
      if (frequencyCase_ == 7) {
        if (dailyScheduleBuilder_ == null) {
          result.frequency_ = frequency_;
        } else {
          result.frequency_ = dailyScheduleBuilder_.build();
        }
      }
      if (frequencyCase_ == 8) {
        if (weeklyScheduleBuilder_ == null) {
          result.frequency_ = frequency_;
        } else {
          result.frequency_ = weeklyScheduleBuilder_.build();
        }
      }
      if (frequencyCase_ == 9) {
        if (monthlyScheduleBuilder_ == null) {
          result.frequency_ = frequency_;
        } else {
          result.frequency_ = monthlyScheduleBuilder_.build();
        }
      }
      // The case is copied after frequency_ so the two stay in step on the result.
      result.frequencyCase_ = frequencyCase_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof BackupSchedule) {
        return mergeFrom((BackupSchedule) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(BackupSchedule other) {
      // The default instance is compared by identity as a shortcut. An empty message that is not
      // the default instance still runs every check below and changes nothing.
      if (other == BackupSchedule.getDefaultInstance()) {
        return this;
      }
      // Proto3 merge: an empty string in other does not overwrite this builder's value. A name
      // therefore cannot be cleared through merge, only through clearName.
      if (!other.getName().isEmpty()) {
        name_ = other.name_;
        onChanged();
      }
      if (!other.getDescription().isEmpty()) {
        description_ = other.description_;
        onChanged();
      }
      if (other.hasCreateTime()) {
        mergeCreateTime(other.getCreateTime());
      }
      if (other.hasBackupRetention()) {
        mergeBackupRetention(other.getBackupRetention());
      }
      // If other's oneof is set, its member either merges into the same member here or replaces a
      // different one. If other's oneof is unset, this builder's oneof is kept.
      switch (other.getFrequencyCase()) {
        case DAILY_SCHEDULE:
          {
            mergeDailySchedule(other.getDailySchedule());
            break;
          }
        case WEEKLY_SCHEDULE:
          {
            mergeWeeklySchedule(other.getWeeklySchedule());
            break;
          }
        case MONTHLY_SCHEDULE:
          {
            mergeMonthlySchedule(other.getMonthlySchedule());
            break;
          }
        case FREQUENCY_NOT_SET:
          {
            break;
          }
      }
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // Whatever was parsed before a failure is still merged into this builder, in the finally
      // block, before the exception reaches the caller.
      BackupSchedule parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (BackupSchedule) e.getUnfinishedMessage();
        // The IOException is unwrapped, so callers of this mergeFrom see the stream's original
        // error rather than the protobuf wrapper.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    private int frequencyCase_ = 0;
    private Object frequency_;

    public FrequencyCase
        getFrequencyCase() {
      return FrequencyCase.forNumber(
          frequencyCase_);
    }

    /**
     * This clears the oneof whatever member is active. A nested builder for that member is not
     * reset; it stays unused until its case is selected again.
     */
    public Builder clearFrequency() {
      frequencyCase_ = 0;
      frequency_ = null;
      onChanged();
      return this;
    }

    private Object name_ = "";
    /**
     * <code>string name = 1;</code>
     *
     * @return The name.
     */
    public String getName() {
      Object ref = name_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        name_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string name = 1;</code>
     *
     * @return The bytes for name.
     */
    public ByteString getNameBytes() {
      Object ref = name_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8((String) ref);
        name_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string name = 1;</code>
     *
     * @param value The name to set.
     * @return This builder for chaining.
     */
    public Builder setName(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      name_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string name = 1;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearName() {
      // This resets to the default instance's value, the empty string.
      name_ = getDefaultInstance().getName();
      onChanged();
      return this;
    }
    /**
     * <code>string name = 1;</code>
     *
     * @param value The bytes for name to set.
     * @return This builder for chaining.
     */
    public Builder setNameBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // The bytes are checked now, so invalid UTF-8 fails here instead of later when the message
      // is read or sent.
      checkByteStringIsUtf8(value);

      name_ = value;
      onChanged();
      return this;
    }

    private Object description_ = "";
    /**
     *
     *
     * <pre>
     * Free text description.
     * </pre>
     *
     * <code>string description = 2;</code>
     *
     * @return The description.
     */
    public String getDescription() {
      Object ref = description_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        description_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     *
     *
     * <pre>
     * Free text description.
     * </pre>
     *
     * <code>string description = 2;</code>
     *
     * @return The bytes for description.
     */
    public ByteString getDescriptionBytes() {
      Object ref = description_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8((String) ref);
        description_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     *
     *
     * <pre>
     * Free text description.
     * </pre>
     *
     * <code>string description = 2;</code>
     *
     * @param value The description to set.
     * @return This builder for chaining.
     */
    public Builder setDescription(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      description_ = value;
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * Free text description.
     * </pre>
     *
     * <code>string description = 2;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearDescription() {
      description_ = getDefaultInstance().getDescription();
      onChanged();
      return this;
    }
    /**
     *
     *
     * <pre>
     * Free text description.
     * </pre>
     *
     * <code>string description = 2;</code>
     *
     * @param value The bytes for description to set.
     * @return This builder for chaining.
     */
    public Builder setDescriptionBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);

      description_ = value;
      onChanged();
      return this;
    }

    private Timestamp createTime_;
    private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder>
        createTimeBuilder_;
    /**
     *
     *
     * <pre>
     * The timestamp at which this backup schedule was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 3;</code>
     *
     * @return Whether the createTime field is set.
     */
    public boolean hasCreateTime() {
      // Once a nested builder exists, createTime_ is null and the builder holds the value.
      // Presence must therefore check both fields.
      return createTimeBuilder_ != null || createTime_ != null;
    }
    /**
     *
     *
     * <pre>
     * The timestamp at which this backup schedule was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 3;</code>
     *
     * @return The createTime.
     */
    public Timestamp getCreateTime() {
      if (createTimeBuilder_ == null) {
        return createTime_ == null ? Timestamp.getDefaultInstance() : createTime_;
      } else {
        return createTimeBuilder_.getMessage();
      }
    }
    /**
     *
     *
     * <pre>
     * The timestamp at which this backup schedule was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 3;</code>
     */
    public Builder setCreateTime(Timestamp value) {
      // The null check only happens in the no-builder path. With a nested builder, null handling
      // is up to SingleFieldBuilder.
      if (createTimeBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        createTime_ = value;
        onChanged();
      } else {
        createTimeBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     *
     *
     * <pre>
     * The timestamp at which this backup schedule was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 3;</code>
     */
    public Builder setCreateTime(Timestamp.Builder builderForValue) {
      if (createTimeBuilder_ == null) {
        // The passed builder is built now. Later changes to it do not reach this field.
        createTime_ = builderForValue.build();
        onChanged();
      } else {
        createTimeBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     *
     *
     * <pre>
     * The timestamp at which this backup schedule was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 3;</code>
     */
    public Builder mergeCreateTime(Timestamp value) {
      if (createTimeBuilder_ == null) {
        // When a value already exists, the argument is merged into a copy field by field.
        // buildPartial is used because a merge result need not be complete.
        if (createTime_ != null) {
          createTime_ =
              Timestamp.newBuilder(createTime_)
                  .mergeFrom(value)
                  .buildPartial();
        } else {
          createTime_ = value;
        }
        onChanged();
      } else {
        createTimeBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     *
     *
     * <pre>
     * The timestamp at which this backup schedule was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 3;</code>
     */
    public Builder clearCreateTime() {
      // With a nested builder present, the builder is dropped instead of being cleared. A
      // Timestamp.Builder obtained earlier then stops affecting this message.
      if (createTimeBuilder_ == null) {
        createTime_ = null;
        onChanged();
      } else {
        createTime_ = null;
        createTimeBuilder_ = null;
      }

      return this;
    }
    /**
     *
     *
     * <pre>
     * The timestamp at which this backup schedule was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 3;</code>
     */
    public Timestamp.Builder getCreateTimeBuilder() {
      // This marks the message as changed up front, because the caller may edit the returned
      // builder directly.
      onChanged();
      return getCreateTimeFieldBuilder().getBuilder();
    }
    /**
     *
     *
     * <pre>
     * The timestamp at which this backup schedule was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 3;</code>
     */
    public TimestampOrBuilder getCreateTimeOrBuilder() {
      if (createTimeBuilder_ != null) {
        return createTimeBuilder_.getMessageOrBuilder();
      } else {
        return createTime_ == null ? Timestamp.getDefaultInstance() : createTime_;
      }
    }
    /**
     *
     *
     * <pre>
     * The timestamp at which this backup schedule was created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp create_time = 3;</code>
     */
    private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder>
        getCreateTimeFieldBuilder() {
      // The current value, or the default, seeds the nested builder. createTime_ is then nulled so
      // the builder stays the only holder of the value.
      if (createTimeBuilder_ == null) {
        createTimeBuilder_ =
            new SingleFieldBuilder<
                Timestamp, Timestamp.Builder, TimestampOrBuilder>(
                getCreateTime(), getParentForChildren(), isClean());
        createTime_ = null;
      }
      return createTimeBuilder_;
    }

    private Duration backupRetention_;
    private SingleFieldBuilder<Duration, Duration.Builder, DurationOrBuilder>
        backupRetentionBuilder_;
    /**
     *
     *
     * <pre>
     * At what relative time in the future, compared to its creation time,
     * the backup should be deleted.
     * </pre>
     *
     * <code>.google.protobuf.Duration backup_retention = 6;</code>
     *
     * @return Whether the backupRetention field is set.
     */
    public boolean hasBackupRetention() {
      // Presence follows the same two-field rule as create_time.
      return backupRetentionBuilder_ != null || backupRetention_ != null;
    }
    /**
     *
     *
     * <pre>
     * At what relative time in the future, compared to its creation time,
     * the backup should be deleted.
     * </pre>
     *
     * <code>.google.protobuf.Duration backup_retention = 6;</code>
     *
     * @return The backupRetention.
     */
    public Duration getBackupRetention() {
      if (backupRetentionBuilder_ == null) {
        return backupRetention_ == null ? Duration.getDefaultInstance() : backupRetention_;
      } else {
        return backupRetentionBuilder_.getMessage();
      }
    }
    /**
     *
     *
     * <pre>
     * At what relative time in the future, compared to its creation time,
     * the backup should be deleted.
     * </pre>
     *
     * <code>.google.protobuf.Duration backup_retention = 6;</code>
     */
    public Builder setBackupRetention(Duration value) {
      if (backupRetentionBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        backupRetention_ = value;
        onChanged();
      } else {
        backupRetentionBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     *
     *
     * <pre>
     * At what relative time in the future, compared to its creation time,
     * the backup should be deleted.
     * </pre>
     *
     * <code>.google.protobuf.Duration backup_retention = 6;</code>
     */
    public Builder setBackupRetention(Duration.Builder builderForValue) {
      if (backupRetentionBuilder_ == null) {
        backupRetention_ = builderForValue.build();
        onChanged();
      } else {
        backupRetentionBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     *
     *
     * <pre>
     * At what relative time in the future, compared to its creation time,
     * the backup should be deleted.
     * </pre>
     *
     * <code>.google.protobuf.Duration backup_retention = 6;</code>
     */
    public Builder mergeBackupRetention(Duration value) {
      // Merge follows the same rules as create_time: the argument is merged into an existing
      // value, or stored as the value if none exists.
      if (backupRetentionBuilder_ == null) {
        if (backupRetention_ != null) {
          backupRetention_ =
              Duration.newBuilder(backupRetention_)
                  .mergeFrom(value)
                  .buildPartial();
        } else {
          backupRetention_ = value;
        }
        onChanged();
      } else {
        backupRetentionBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     *
     *
     * <pre>
     * At what relative time in the future, compared to its creation time,
     * the backup should be deleted.
     * </pre>
     *
     * <code>.google.protobuf.Duration backup_retention = 6;</code>
     */
    public Builder clearBackupRetention() {
      // As with create_time, this drops the nested builder, detaching any Duration.Builder already
      // handed out.
      if (backupRetentionBuilder_ == null) {
        backupRetention_ = null;
        onChanged();
      } else {
        backupRetention_ = null;
        backupRetentionBuilder_ = null;
      }

      return this;
    }
    /**
     *
     *
     * <pre>
     * At what relative time in the future, compared to its creation time,
     * the backup should be deleted.
     * </pre>
     *
     * <code>.google.protobuf.Duration backup_retention = 6;</code>
     */
    public Duration.Builder getBackupRetentionBuilder() {
      onChanged();
      return getBackupRetentionFieldBuilder().getBuilder();
    }
    /**
     *
     *
     * <pre>
     * At what relative time in the future, compared to its creation time,
     * the backup should be deleted.
     * </pre>
     *
     * <code>.google.protobuf.Duration backup_retention = 6;</code>
     */
    public DurationOrBuilder getBackupRetentionOrBuilder() {
      if (backupRetentionBuilder_ != null) {
        return backupRetentionBuilder_.getMessageOrBuilder();
      } else {
        return backupRetention_ == null ? Duration.getDefaultInstance() : backupRetention_;
      }
    }
    /**
     *
     *
     * <pre>
     * At what relative time in the future, compared to its creation time,
     * the backup should be deleted.
     * </pre>
     *
     * <code>.google.protobuf.Duration backup_retention = 6;</code>
     */
    private SingleFieldBuilder<Duration, Duration.Builder, DurationOrBuilder>
        getBackupRetentionFieldBuilder() {
      // This hands ownership of the value to the new builder, leaving backupRetention_ null from
      // then on.
      if (backupRetentionBuilder_ == null) {
        backupRetentionBuilder_ =
            new SingleFieldBuilder<Duration, Duration.Builder, DurationOrBuilder>(
                getBackupRetention(), getParentForChildren(), isClean());
        backupRetention_ = null;
      }
      return backupRetentionBuilder_;
    }

    private SingleFieldBuilder<DailySchedule, DailySchedule.Builder, DailyScheduleOrBuilder>
        dailyScheduleBuilder_;
    /**
     *
     *
     * <pre>
     * For a schedule that runs daily at a specified time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.DailySchedule daily_schedule = 7;</code>
     *
     * @return Whether the dailySchedule field is set.
     */
    @Override
    public boolean hasDailySchedule() {
      return frequencyCase_ == 7;
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs daily at a specified time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.DailySchedule daily_schedule = 7;</code>
     *
     * @return The dailySchedule.
     */
    @Override
    public DailySchedule getDailySchedule() {
      // Even when a daily builder exists, it is only read while case 7 is active. Otherwise the
      // default is returned.
      if (dailyScheduleBuilder_ == null) {
        if (frequencyCase_ == 7) {
          return (DailySchedule) frequency_;
        }
        return DailySchedule.getDefaultInstance();
      } else {
        if (frequencyCase_ == 7) {
          return dailyScheduleBuilder_.getMessage();
        }
        return DailySchedule.getDefaultInstance();
      }
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs daily at a specified time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.DailySchedule daily_schedule = 7;</code>
     */
    public Builder setDailySchedule(DailySchedule value) {
      if (dailyScheduleBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        frequency_ = value;
        onChanged();
      } else {
        dailyScheduleBuilder_.setMessage(value);
      }
      // Setting daily always switches the oneof to 7, discarding any weekly or monthly value held
      // in frequency_.
      frequencyCase_ = 7;
      return this;
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs daily at a specified time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.DailySchedule daily_schedule = 7;</code>
     */
    public Builder setDailySchedule(DailySchedule.Builder builderForValue) {
      if (dailyScheduleBuilder_ == null) {
        frequency_ = builderForValue.build();
        onChanged();
      } else {
        dailyScheduleBuilder_.setMessage(builderForValue.build());
      }
      frequencyCase_ = 7;
      return this;
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs daily at a specified time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.DailySchedule daily_schedule = 7;</code>
     */
    public Builder mergeDailySchedule(DailySchedule value) {
      if (dailyScheduleBuilder_ == null) {
        // If the stored value is the shared default instance, it is replaced instead of merged.
        // This avoids copying an empty message just to merge into it.
        if (frequencyCase_ == 7
            && frequency_ != DailySchedule.getDefaultInstance()) {
          frequency_ =
              DailySchedule.newBuilder(
                      (DailySchedule) frequency_)
                  .mergeFrom(value)
                  .buildPartial();
        } else {
          frequency_ = value;
        }
        onChanged();
      } else {
        // With a builder present but another member active, the builder's old content is stale, so
        // the value is set rather than merged into it.
        if (frequencyCase_ == 7) {
          dailyScheduleBuilder_.mergeFrom(value);
        } else {
          dailyScheduleBuilder_.setMessage(value);
        }
      }
      frequencyCase_ = 7;
      return this;
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs daily at a specified time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.DailySchedule daily_schedule = 7;</code>
     */
    public Builder clearDailySchedule() {
      // This clears only when daily is the active member. Calling it while weekly or monthly is
      // active leaves the oneof untouched.
      if (dailyScheduleBuilder_ == null) {
        if (frequencyCase_ == 7) {
          frequencyCase_ = 0;
          frequency_ = null;
          onChanged();
        }
      } else {
        if (frequencyCase_ == 7) {
          frequencyCase_ = 0;
          frequency_ = null;
        }
        // The nested builder is always cleared, so an outstanding DailySchedule.Builder is emptied
        // too.
        dailyScheduleBuilder_.clear();
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs daily at a specified time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.DailySchedule daily_schedule = 7;</code>
     */
    public DailySchedule.Builder getDailyScheduleBuilder() {
      // Asking for the builder selects daily as the active member, even if nothing is written
      // through it.
      return getDailyScheduleFieldBuilder().getBuilder();
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs daily at a specified time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.DailySchedule daily_schedule = 7;</code>
     */
    @Override
    public DailyScheduleOrBuilder getDailyScheduleOrBuilder() {
      if ((frequencyCase_ == 7) && (dailyScheduleBuilder_ != null)) {
        return dailyScheduleBuilder_.getMessageOrBuilder();
      } else {
        if (frequencyCase_ == 7) {
          return (DailySchedule) frequency_;
        }
        return DailySchedule.getDefaultInstance();
      }
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs daily at a specified time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.DailySchedule daily_schedule = 7;</code>
     */
    private SingleFieldBuilder<DailySchedule, DailySchedule.Builder, DailyScheduleOrBuilder>
        getDailyScheduleFieldBuilder() {
      if (dailyScheduleBuilder_ == null) {
        // When daily is not already active, the builder starts from the default instead of casting
        // another member's value.
        if (!(frequencyCase_ == 7)) {
          frequency_ = DailySchedule.getDefaultInstance();
        }
        dailyScheduleBuilder_ =
            new SingleFieldBuilder<
                DailySchedule, DailySchedule.Builder, DailyScheduleOrBuilder>(
                (DailySchedule) frequency_,
                getParentForChildren(),
                isClean());
        // The builder now owns the value, and frequency_ stays null while daily is active with a
        // builder.
        frequency_ = null;
      }
      frequencyCase_ = 7;
      onChanged();
      return dailyScheduleBuilder_;
    }

    private SingleFieldBuilder<WeeklySchedule, WeeklySchedule.Builder, WeeklyScheduleOrBuilder>
        weeklyScheduleBuilder_;
    /**
     *
     *
     * <pre>
     * For a schedule that runs weekly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.WeeklySchedule weekly_schedule = 8;</code>
     *
     * @return Whether the weeklySchedule field is set.
     */
    @Override
    public boolean hasWeeklySchedule() {
      return frequencyCase_ == 8;
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs weekly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.WeeklySchedule weekly_schedule = 8;</code>
     *
     * @return The weeklySchedule.
     */
    @Override
    public WeeklySchedule getWeeklySchedule() {
      // Weekly reads follow the same rules as daily: a builder is only consulted while case 8 is
      // active.
      if (weeklyScheduleBuilder_ == null) {
        if (frequencyCase_ == 8) {
          return (WeeklySchedule) frequency_;
        }
        return WeeklySchedule.getDefaultInstance();
      } else {
        if (frequencyCase_ == 8) {
          return weeklyScheduleBuilder_.getMessage();
        }
        return WeeklySchedule.getDefaultInstance();
      }
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs weekly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.WeeklySchedule weekly_schedule = 8;</code>
     */
    public Builder setWeeklySchedule(WeeklySchedule value) {
      if (weeklyScheduleBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        frequency_ = value;
        onChanged();
      } else {
        weeklyScheduleBuilder_.setMessage(value);
      }
      // This switches the oneof to 8, dropping any other member.
      frequencyCase_ = 8;
      return this;
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs weekly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.WeeklySchedule weekly_schedule = 8;</code>
     */
    public Builder setWeeklySchedule(WeeklySchedule.Builder builderForValue) {
      if (weeklyScheduleBuilder_ == null) {
        frequency_ = builderForValue.build();
        onChanged();
      } else {
        weeklyScheduleBuilder_.setMessage(builderForValue.build());
      }
      frequencyCase_ = 8;
      return this;
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs weekly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.WeeklySchedule weekly_schedule = 8;</code>
     */
    public Builder mergeWeeklySchedule(WeeklySchedule value) {
      if (weeklyScheduleBuilder_ == null) {
        // The default instance is replaced rather than merged into, as with daily.
        if (frequencyCase_ == 8
            && frequency_ != WeeklySchedule.getDefaultInstance()) {
          frequency_ =
              WeeklySchedule.newBuilder(
                      (WeeklySchedule) frequency_)
                  .mergeFrom(value)
                  .buildPartial();
        } else {
          frequency_ = value;
        }
        onChanged();
      } else {
        if (frequencyCase_ == 8) {
          weeklyScheduleBuilder_.mergeFrom(value);
        } else {
          weeklyScheduleBuilder_.setMessage(value);
        }
      }
      frequencyCase_ = 8;
      return this;
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs weekly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.WeeklySchedule weekly_schedule = 8;</code>
     */
    public Builder clearWeeklySchedule() {
      // This clears only when weekly is active; the nested builder is always cleared.
      if (weeklyScheduleBuilder_ == null) {
        if (frequencyCase_ == 8) {
          frequencyCase_ = 0;
          frequency_ = null;
          onChanged();
        }
      } else {
        if (frequencyCase_ == 8) {
          frequencyCase_ = 0;
          frequency_ = null;
        }
        weeklyScheduleBuilder_.clear();
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs weekly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.WeeklySchedule weekly_schedule = 8;</code>
     */
    public WeeklySchedule.Builder getWeeklyScheduleBuilder() {
      // Calling this makes weekly the active member.
      return getWeeklyScheduleFieldBuilder().getBuilder();
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs weekly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.WeeklySchedule weekly_schedule = 8;</code>
     */
    @Override
    public WeeklyScheduleOrBuilder getWeeklyScheduleOrBuilder() {
      if ((frequencyCase_ == 8) && (weeklyScheduleBuilder_ != null)) {
        return weeklyScheduleBuilder_.getMessageOrBuilder();
      } else {
        if (frequencyCase_ == 8) {
          return (WeeklySchedule) frequency_;
        }
        return WeeklySchedule.getDefaultInstance();
      }
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs weekly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.WeeklySchedule weekly_schedule = 8;</code>
     */
    private SingleFieldBuilder<WeeklySchedule, WeeklySchedule.Builder, WeeklyScheduleOrBuilder>
        getWeeklyScheduleFieldBuilder() {
      if (weeklyScheduleBuilder_ == null) {
        // The builder is seeded from the default when weekly was not active.
        if (!(frequencyCase_ == 8)) {
          frequency_ = WeeklySchedule.getDefaultInstance();
        }
        weeklyScheduleBuilder_ =
            new SingleFieldBuilder<
                WeeklySchedule, WeeklySchedule.Builder, WeeklyScheduleOrBuilder>(
                (WeeklySchedule) frequency_,
                getParentForChildren(),
                isClean());
        frequency_ = null;
      }
      frequencyCase_ = 8;
      onChanged();
      return weeklyScheduleBuilder_;
    }

    private SingleFieldBuilder<MonthlySchedule, MonthlySchedule.Builder, MonthlyScheduleOrBuilder>
        monthlyScheduleBuilder_;
    /**
     *
     *
     * <pre>
     * For a schedule that runs monthly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.MonthlySchedule monthly_schedule = 9;</code>
     *
     * @return Whether the monthlySchedule field is set.
     */
    @Override
    public boolean hasMonthlySchedule() {
      return frequencyCase_ == 9;
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs monthly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.MonthlySchedule monthly_schedule = 9;</code>
     *
     * @return The monthlySchedule.
     */
    @Override
    public MonthlySchedule getMonthlySchedule() {
      // Monthly reads follow the same rules, keyed on case 9.
      if (monthlyScheduleBuilder_ == null) {
        if (frequencyCase_ == 9) {
          return (MonthlySchedule) frequency_;
        }
        return MonthlySchedule.getDefaultInstance();
      } else {
        if (frequencyCase_ == 9) {
          return monthlyScheduleBuilder_.getMessage();
        }
        return MonthlySchedule.getDefaultInstance();
      }
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs monthly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.MonthlySchedule monthly_schedule = 9;</code>
     */
    public Builder setMonthlySchedule(MonthlySchedule value) {
      if (monthlyScheduleBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        frequency_ = value;
        onChanged();
      } else {
        monthlyScheduleBuilder_.setMessage(value);
      }
      // This switches the oneof to 9, dropping any other member.
      frequencyCase_ = 9;
      return this;
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs monthly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.MonthlySchedule monthly_schedule = 9;</code>
     */
    public Builder setMonthlySchedule(MonthlySchedule.Builder builderForValue) {
      if (monthlyScheduleBuilder_ == null) {
        frequency_ = builderForValue.build();
        onChanged();
      } else {
        monthlyScheduleBuilder_.setMessage(builderForValue.build());
      }
      frequencyCase_ = 9;
      return this;
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs monthly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.MonthlySchedule monthly_schedule = 9;</code>
     */
    public Builder mergeMonthlySchedule(MonthlySchedule value) {
      if (monthlyScheduleBuilder_ == null) {
        // The default instance is replaced rather than merged into.
        if (frequencyCase_ == 9
            && frequency_ != MonthlySchedule.getDefaultInstance()) {
          frequency_ =
              MonthlySchedule.newBuilder(
                      (MonthlySchedule) frequency_)
                  .mergeFrom(value)
                  .buildPartial();
        } else {
          frequency_ = value;
        }
        onChanged();
      } else {
        if (frequencyCase_ == 9) {
          monthlyScheduleBuilder_.mergeFrom(value);
        } else {
          monthlyScheduleBuilder_.setMessage(value);
        }
      }
      frequencyCase_ = 9;
      return this;
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs monthly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.MonthlySchedule monthly_schedule = 9;</code>
     */
    public Builder clearMonthlySchedule() {
      // This clears only when monthly is active; the nested builder is always cleared.
      if (monthlyScheduleBuilder_ == null) {
        if (frequencyCase_ == 9) {
          frequencyCase_ = 0;
          frequency_ = null;
          onChanged();
        }
      } else {
        if (frequencyCase_ == 9) {
          frequencyCase_ = 0;
          frequency_ = null;
        }
        monthlyScheduleBuilder_.clear();
      }
      return this;
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs monthly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.MonthlySchedule monthly_schedule = 9;</code>
     */
    public MonthlySchedule.Builder getMonthlyScheduleBuilder() {
      // Calling this makes monthly the active member.
      return getMonthlyScheduleFieldBuilder().getBuilder();
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs monthly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.MonthlySchedule monthly_schedule = 9;</code>
     */
    @Override
    public MonthlyScheduleOrBuilder getMonthlyScheduleOrBuilder() {
      if ((frequencyCase_ == 9) && (monthlyScheduleBuilder_ != null)) {
        return monthlyScheduleBuilder_.getMessageOrBuilder();
      } else {
        if (frequencyCase_ == 9) {
          return (MonthlySchedule) frequency_;
        }
        return MonthlySchedule.getDefaultInstance();
      }
    }
    /**
     *
     *
     * <pre>
     * For a schedule that runs monthly on a specific day and time.
     * </pre>
     *
     * <code>.google.firestore.admin.v1.MonthlySchedule monthly_schedule = 9;</code>
     */
    private SingleFieldBuilder<MonthlySchedule, MonthlySchedule.Builder, MonthlyScheduleOrBuilder>
        getMonthlyScheduleFieldBuilder() {
      if (monthlyScheduleBuilder_ == null) {
        // The builder is seeded from the default when monthly was not active.
        if (!(frequencyCase_ == 9)) {
          frequency_ = MonthlySchedule.getDefaultInstance();
        }
        monthlyScheduleBuilder_ =
            new SingleFieldBuilder<
                MonthlySchedule, MonthlySchedule.Builder, MonthlyScheduleOrBuilder>(
                (MonthlySchedule) frequency_,
                getParentForChildren(),
                isClean());
        frequency_ = null;
      }
      frequencyCase_ = 9;
      onChanged();
      return monthlyScheduleBuilder_;
    }

    @Override
    public final Builder setUnknownFields(final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

  }

  private static final BackupSchedule DEFAULT_INSTANCE;

  static {
    // The default instance has empty strings, no message fields and the oneof unset. Several
    // methods compare against it by identity, so it must stay a single shared object.
    DEFAULT_INSTANCE = new BackupSchedule();
  }

  public static BackupSchedule getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<BackupSchedule> PARSER =
      new AbstractParser<BackupSchedule>() {
        @Override
        public BackupSchedule parsePartialFrom(
            CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          // Each parse builds a new message through the streaming constructor. Missing fields keep
          // the values the no-argument constructor gives them.
          return new BackupSchedule(input, extensionRegistry);
        }
      };

  public static Parser<BackupSchedule> parser() {
    return PARSER;
  }

  @Override
  public Parser<BackupSchedule> getParserForType() {
    return PARSER;
  }

  @Override
  public BackupSchedule getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }
}
