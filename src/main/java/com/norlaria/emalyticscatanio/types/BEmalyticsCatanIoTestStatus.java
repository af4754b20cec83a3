package com.norlaria.emalyticscatanio.types;

import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Enum indicating the test status.
 */
@NiagaraType
@NiagaraEnum(range = {
    @Range("open"),
    @Range("passed"),
    @Range("failed"),
    @Range("blocked"),
    @Range("skipped")
},
defaultValue = "open")
public final class BEmalyticsCatanIoTestStatus extends BFrozenEnum {
  //region Enum Ranges

  /**
   * The ordinal value for open is {@code 0}
   */
  public static final int OPEN = 0;

  /**
   * The ordinal value for passed is {@code 1}
   */
  public static final int PASSED = 1;

  /**
   * The ordinal value for failed is {@code 2}
   */
  public static final int FAILED = 2;

  /**
   * The ordinal value for blocked is {@code 3}
   */
  public static final int BLOCKED = 3;

  /**
   * The ordinal value for skipped is {@code 4}
   */
  public static final int SKIPPED = 4;

  //endregion Enum Ranges

  //region Enum Singletons

  /**
   * Static singleton representing the open range value.
   */
  public static final BEmalyticsCatanIoTestStatus open = new BEmalyticsCatanIoTestStatus(OPEN);

  /**
   * Static singleton representing the passed range value.
   */
  public static final BEmalyticsCatanIoTestStatus passed = new BEmalyticsCatanIoTestStatus(PASSED);

  /**
   * Static singleton representing the failed range value.
   */
  public static final BEmalyticsCatanIoTestStatus failed = new BEmalyticsCatanIoTestStatus(FAILED);

  /**
   * Static singleton representing the blocked range value.
   */
  public static final BEmalyticsCatanIoTestStatus blocked = new BEmalyticsCatanIoTestStatus(BLOCKED);

  /**
   * Static singleton representing the skipped range value.
   */
  public static final BEmalyticsCatanIoTestStatus skipped = new BEmalyticsCatanIoTestStatus(SKIPPED);

  //endregion Enum Singletons

  //region Factories

  /**
   * Factory method to get the enum singleton with the given ordinal value.
   * @throws InvalidEnumException if not found
   */
  public static BEmalyticsCatanIoTestStatus make(int ordinal)
  {
    return (BEmalyticsCatanIoTestStatus)open.getRange().get(ordinal, false);
  }

  /**
   * Factory method to get the enum singleton with the given string tag.
   * @throws InvalidEnumException if not found
   */
  public static BEmalyticsCatanIoTestStatus make(String tag)
  {
    return (BEmalyticsCatanIoTestStatus)open.getRange().get(tag);
  }

  private BEmalyticsCatanIoTestStatus(int ordinal)
  {
    super(ordinal);
  }

  //endregion Factories

  //region Object

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoTestStatus.class);

  //endregion Object

  //region Default

  /**
   * Default value for this enum type.
   */
  public static final BEmalyticsCatanIoTestStatus DEFAULT = open;

  //endregion Default

  /**
   * Returns a {@link BEmalyticsCatanIoTestStatus} based on the given proto status.
   *
   * @param currentEnum    The current test status.
   * @param testProtoEnum  The test status proto.
   * @return The {@link BEmalyticsCatanIoTestStatus} instance.
   */
  public static BEmalyticsCatanIoTestStatus fromProto(BEmalyticsCatanIoTestStatus currentEnum, EmalyticsCatanIoShared.TestStatus testProtoEnum)
  {
    // A null testProtoEnum makes this switch throw NullPointerException, so callers must always
    // pass a value.
    switch (testProtoEnum)
    {
      // TEST_DONT_CHANGE returns the status the caller already holds, so an incoming message can
      // leave the status untouched.
      case TEST_DONT_CHANGE:
        return currentEnum;

      case TEST_OPEN:
        return BEmalyticsCatanIoTestStatus.open;

      case TEST_PASSED:
        return BEmalyticsCatanIoTestStatus.passed;

      case TEST_FAILED:
        return BEmalyticsCatanIoTestStatus.failed;

      case TEST_BLOCKED:
        return BEmalyticsCatanIoTestStatus.blocked;

      case TEST_SKIPPED:
        return BEmalyticsCatanIoTestStatus.skipped;
    }

    // Any proto value not listed above also keeps the current status instead of failing.
    return currentEnum;
  }

  /**
   * Returns a test status proto based on the given test status.
   *
   * @param testEnum  the test status.
   * @return The {@link EmalyticsCatanIoShared.TestStatus} instance.
   */
  public static EmalyticsCatanIoShared.TestStatus toProto(BEmalyticsCatanIoTestStatus testEnum)
  {
    // A null testEnum throws NullPointerException here.
    switch (testEnum.getOrdinal())
    {
      // Each case is the inverse of one in fromProto, so toProto followed by fromProto returns the
      // original status.
      case OPEN:
        return EmalyticsCatanIoShared.TestStatus.TEST_OPEN;

      case PASSED:
        return EmalyticsCatanIoShared.TestStatus.TEST_PASSED;

      case FAILED:
        return EmalyticsCatanIoShared.TestStatus.TEST_FAILED;

      case BLOCKED:
        return EmalyticsCatanIoShared.TestStatus.TEST_BLOCKED;

      case SKIPPED:
        return EmalyticsCatanIoShared.TestStatus.TEST_SKIPPED;
    }

    // Ordinals 0 to 4 are all covered above, so this line is reached only if a range entry is
    // added without a matching case. The result then reads as "no change" when passed back through
    // fromProto.
    return EmalyticsCatanIoShared.TestStatus.TEST_DONT_CHANGE;
  }
}
