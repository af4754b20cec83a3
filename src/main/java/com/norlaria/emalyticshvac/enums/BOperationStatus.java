/*
 * Defines a fixed Niagara enum of nineteen operation statuses: normal, plus manual, protection,
 * error, override, lock and inactive states, with normal as the default. Each constant is a
 * singleton whose int code is its position in the @Range list, 0 to 18, and both make methods
 * return these shared instances from the one range all constants share. Codes are positional, so
 * the @Range order, the int constants and the instances below must stay aligned; reordering or
 * inserting a tag renumbers every later status and changes what a code passed to make(int)
 * resolves to.
 */
package com.norlaria.emalyticshvac.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range =
    {
      @Range("normal"),
      @Range("manualExt"),
      @Range("serviceSwitch"),
      @Range("frostProtection"),
      @Range("motorProtection"),
      @Range("feedbackError"),
      @Range("differentialPressure"),
      @Range("chamberPressure"),
      @Range("disabled"),
      @Range("jammingProtection"),
      @Range("generalError"),
      @Range("calibration"),
      @Range("override"),
      @Range("emergencyOverride"),
      @Range("fcError"),
      @Range("locked"),
      @Range("fireProtection"),
      @Range("inactive"),
      @Range("activateOverride")
    }
  ,
  defaultValue = "normal"
)
public final class BOperationStatus
  extends BFrozenEnum
{

  // Resolves through the range reached via normal; make(14) returns fcError and make(18) returns
  // activateOverride.
  public static BOperationStatus make(int ordinal)
  {
    return (BOperationStatus)normal.getRange().get(ordinal, false);
  }

  // Tags are the @Range names in lower camel case, so make("fireProtection") returns
  // fireProtection.
  public static BOperationStatus make(String tag)
  {
    return (BOperationStatus)normal.getRange().get(tag);
  }

  // Private, leaving the nineteen constants below as the only instances.
  private BOperationStatus(int ordinal)
  {
    super(ordinal);
  }

  public Type getType() { return TYPE; }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Enum Ranges
////////////////////////////////////////////////////////////////

  public static final int NORMAL                = 0;
  // Every code from 0 to 18 is used once, so any code in that span maps to exactly one status.
  public static final int MANUAL_EXT            = 1;
  public static final int SERVICE_SWITCH        = 2;
  public static final int FROST_PROTECTION      = 3;
  public static final int MOTOR_PROTECTION      = 4;
  public static final int FEEDBACK_ERROR        = 5;
  public static final int DIFFERENTIAL_PRESSURE = 6;
  public static final int CHAMBER_PRESSURE      = 7;
  public static final int DISABLED              = 8;
  public static final int JAMMING_PROTECTION    = 9;
  // Error and override states are spread through the list rather than grouped (generalError 10,
  // fcError 14; override 12, emergencyOverride 13, activateOverride 18), so classify by constant,
  // not by numeric range.
  public static final int GENERAL_ERROR         = 10;
  public static final int CALIBRATION           = 11;
  public static final int OVERRIDE              = 12;
  public static final int EMERGENCY_OVERRIDE    = 13;
  public static final int FC_ERROR              = 14;
  public static final int LOCKED                = 15;
  public static final int FIRE_PROTECTION       = 16;
  public static final int INACTIVE              = 17;
  public static final int ACTIVATE_OVERRIDE     = 18;

////////////////////////////////////////////////////////////////
// Enum Definitions
////////////////////////////////////////////////////////////////

  public static final BOperationStatus normal = new BOperationStatus(NORMAL);
  public static final BOperationStatus manualExt = new BOperationStatus(MANUAL_EXT);
  public static final BOperationStatus serviceSwitch = new BOperationStatus(SERVICE_SWITCH);
  public static final BOperationStatus frostProtection = new BOperationStatus(FROST_PROTECTION);
  public static final BOperationStatus motorProtection = new BOperationStatus(MOTOR_PROTECTION);
  public static final BOperationStatus feedbackError = new BOperationStatus(FEEDBACK_ERROR);
  public static final BOperationStatus differentialPressure = new BOperationStatus(DIFFERENTIAL_PRESSURE);
  public static final BOperationStatus chamberPressure = new BOperationStatus(CHAMBER_PRESSURE);
  // disabled (8) and inactive (17) are separate codes; nothing here maps one onto the other.
  public static final BOperationStatus disabled = new BOperationStatus(DISABLED);
  public static final BOperationStatus jammingProtection = new BOperationStatus(JAMMING_PROTECTION);
  public static final BOperationStatus generalError = new BOperationStatus(GENERAL_ERROR);
  public static final BOperationStatus calibration = new BOperationStatus(CALIBRATION);
  public static final BOperationStatus override = new BOperationStatus(OVERRIDE);
  public static final BOperationStatus emergencyOverride = new BOperationStatus(EMERGENCY_OVERRIDE);
  public static final BOperationStatus fcError = new BOperationStatus(FC_ERROR);
  public static final BOperationStatus locked = new BOperationStatus(LOCKED);
  public static final BOperationStatus fireProtection = new BOperationStatus(FIRE_PROTECTION);
  public static final BOperationStatus inactive = new BOperationStatus(INACTIVE);
  // activateOverride is last at 18; a tag appended after it keeps all existing codes.
  public static final BOperationStatus activateOverride = new BOperationStatus(ACTIVATE_OVERRIDE);

  // Code 0, the annotation's defaultValue "normal".
  public static final BOperationStatus DEFAULT = normal;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** @exclude */
  public static final Type TYPE = Sys.loadType(BOperationStatus.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
