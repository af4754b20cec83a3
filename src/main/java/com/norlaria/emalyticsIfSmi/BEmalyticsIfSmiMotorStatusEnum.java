package com.norlaria.emalyticsIfSmi;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsIfSmiMotorStatusEnum defines the various status values for the motors.
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("Null"),
    @Range("MotorErrorOccurred"),
    @Range("UpDownStop"),
    @Range("DownStop"),
    @Range("UpStop"),
    @Range("AllStop"),
    @Range("UpDown"),
    @Range("AllDown"),
    @Range("AllUp"),
    @Range("NotValid"),
    @Range("TiltNotSupportedByMotor"),
    @Range("InvalidSmiResponse")
  },
  defaultValue = "Null"
)
public final class BEmalyticsIfSmiMotorStatusEnum extends BFrozenEnum {
  /*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

  public static final int NULL = 0;

  public static final int MOTOR_ERROR_OCCURRED = 1;
  public static final int UP_DOWN_STOP = 2;
  public static final int DOWN_STOP = 3;
  public static final int UP_STOP = 4;
  public static final int ALL_STOP = 5;
  public static final int UP_DOWN = 6;
  public static final int ALL_DOWN = 7;
  public static final int ALL_UP = 8;
  public static final int NOT_VALID = 9;
  public static final int TILT_NOT_SUPPORTED_BY_MOTOR = 10;
  public static final int INVALID_SMI_RESPONSE = 11;

  public static final BEmalyticsIfSmiMotorStatusEnum Null = new BEmalyticsIfSmiMotorStatusEnum(NULL);

  public static final BEmalyticsIfSmiMotorStatusEnum MotorErrorOccurred = new BEmalyticsIfSmiMotorStatusEnum(MOTOR_ERROR_OCCURRED);
  public static final BEmalyticsIfSmiMotorStatusEnum UpDownStop = new BEmalyticsIfSmiMotorStatusEnum(UP_DOWN_STOP);
  public static final BEmalyticsIfSmiMotorStatusEnum DownStop = new BEmalyticsIfSmiMotorStatusEnum(DOWN_STOP);
  public static final BEmalyticsIfSmiMotorStatusEnum UpStop = new BEmalyticsIfSmiMotorStatusEnum(UP_STOP);
  public static final BEmalyticsIfSmiMotorStatusEnum AllStop = new BEmalyticsIfSmiMotorStatusEnum(ALL_STOP);
  public static final BEmalyticsIfSmiMotorStatusEnum UpDown = new BEmalyticsIfSmiMotorStatusEnum(UP_DOWN);
  public static final BEmalyticsIfSmiMotorStatusEnum AllDown = new BEmalyticsIfSmiMotorStatusEnum(ALL_DOWN);
  public static final BEmalyticsIfSmiMotorStatusEnum AllUp = new BEmalyticsIfSmiMotorStatusEnum(ALL_UP);
  public static final BEmalyticsIfSmiMotorStatusEnum NotValid = new BEmalyticsIfSmiMotorStatusEnum(NOT_VALID);
  public static final BEmalyticsIfSmiMotorStatusEnum TiltNotSupportedByMotor = new BEmalyticsIfSmiMotorStatusEnum(TILT_NOT_SUPPORTED_BY_MOTOR);
  public static final BEmalyticsIfSmiMotorStatusEnum InvalidSmiResponse = new BEmalyticsIfSmiMotorStatusEnum(INVALID_SMI_RESPONSE);

  // Returns the existing constant for an ordinal; 0 to 11 are the defined values.
  public static BEmalyticsIfSmiMotorStatusEnum make(int ordinal) {
    return (BEmalyticsIfSmiMotorStatusEnum)Null.getRange().get(ordinal, false);
  }

  public static BEmalyticsIfSmiMotorStatusEnum make(String tag) {
    return (BEmalyticsIfSmiMotorStatusEnum)Null.getRange().get(tag);
  }

  private BEmalyticsIfSmiMotorStatusEnum(int ordinal) {
    super(ordinal);
  }

  // Defaults to Null.
  public static final BEmalyticsIfSmiMotorStatusEnum DEFAULT = Null;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiMotorStatusEnum.class);
  /*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/

  /**
   * The function maps the motor status bits to a single enumeration value.
   *
   * @param status is the value formed by the motor status bits.
   * @return Returns one of the status enumeration values.
   */
  public static BEmalyticsIfSmiMotorStatusEnum motorStatusToEnum(int status) {
    // Values 240 to 255, where the upper four bits are all set, mark an invalid reply and take
    // priority over the lower bits. For example, 0xF8 yields InvalidSmiResponse, not UpDownStop.
    // The mask undoes the sign extension of a status passed in as a byte.
    if (((status & 0xFF) >> 4) == 15) {
      return make(INVALID_SMI_RESPONSE);
    }

    int value = status & 15; // keeps only the lower four status bits
    // Only lower values 8 to 15 map to a motor state, and 0 to 7 all give MotorErrorOccurred. For
    // example, 0x2C keeps 12 and gives UpDown.
    switch (value) {
      case 8:
        return make(UP_DOWN_STOP);
      case 9:
        return make(DOWN_STOP);
      case 10:
        return make(UP_STOP);
      case 11:
        return make(ALL_STOP);
      case 12:
        return make(UP_DOWN);
      case 13:
        return make(ALL_DOWN);
      case 14:
        return make(ALL_UP);
      case 15:
        return make(NOT_VALID);
      default:
        return make(MOTOR_ERROR_OCCURRED);
    }
  }

  /**
   * The function checks if the motor status describes a situation when
   * direct drive control is supported.
   * @param status to check for error code.
   * @return Returns true if direct control is supported.
   */
  public static boolean directRotationSupported(int status) {
    // Returns false only when the upper bits equal 1, which means status 16 to 31. Every other
    // value counts as supported, including invalid replies and negative input. For example, 0x1A
    // gives false and 0x2A gives true.
    return ((status >> 4) != 1);
  }
}
