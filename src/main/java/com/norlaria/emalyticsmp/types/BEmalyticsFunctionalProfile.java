/*
 * Defines the frozen Niagara enum of device functional profiles, with ordinals 0 to 6 and unknown
 * as the default. It adds two capability checks: whether a profile supports the test-run function,
 * and whether it accepts a given reset parameter. Each profile is a single static instance, so the
 * checks compare by identity with ==. The @Range order, the constructor ordinal and the int
 * constant of each profile must stay aligned.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * functional profiles
 */
@NiagaraType
@NiagaraEnum(
  defaultValue = "unknown",
  range = {
    @Range("unknown"),
    @Range("mpDamperValveActuator"),
    @Range("mplDamperValveActuator"),
    @Range("fireSmokeDamperActuator"),
    @Range("vavControllerEPIV2Way"),
    @Range("dataPoolDevices"),
    @Range("thirdParty")
  }
)
public final class BEmalyticsFunctionalProfile
  extends BFrozenEnum
{

  private BEmalyticsFunctionalProfile(int ordinal) { super(ordinal); }

  // Looks the tag up in the enum range that every constant shares, so make("thirdParty") returns
  // the same instance as thirdParty.
  public static BEmalyticsFunctionalProfile make(String tag) { return (BEmalyticsFunctionalProfile)unknown.getRange().get(tag); }
  public static BEmalyticsFunctionalProfile make(int ordinal) { return (BEmalyticsFunctionalProfile)unknown.getRange().get(ordinal, false); }

  public Type getType() { return TYPE; }

  public static final BEmalyticsFunctionalProfile unknown = new BEmalyticsFunctionalProfile(0);
  public static final BEmalyticsFunctionalProfile mpDamperValveActuator = new BEmalyticsFunctionalProfile(1);
  public static final BEmalyticsFunctionalProfile mplDamperValveActuator = new BEmalyticsFunctionalProfile(2);
  public static final BEmalyticsFunctionalProfile fireSmokeDamperActuator = new BEmalyticsFunctionalProfile(3);
  public static final BEmalyticsFunctionalProfile vavControllerEPIV2Way = new BEmalyticsFunctionalProfile(4);
  public static final BEmalyticsFunctionalProfile dataPoolDevices = new BEmalyticsFunctionalProfile(5);
  public static final BEmalyticsFunctionalProfile thirdParty = new BEmalyticsFunctionalProfile(6);

  // Int mirrors of the ordinals above, for switch statements on getOrdinal(); each must equal its
  // instance's constructor argument.
  public static final int UNKNOWN = 0;
  public static final int MP_DAMPER_VALVE_ACTUATOR = 1;
  public static final int MPL_DAMPER_VALVE_ACTUATOR = 2;
  public static final int FIRE_SMOKE_DAMPER_ACTUATOR = 3;
  public static final int VAV_CONTROLLER_EPIV2WAY = 4;
  public static final int DATA_POOL_DEVICES = 5;
  public static final int THIRD_PARTY = 6;

  public static final BEmalyticsFunctionalProfile DEFAULT = unknown;
  public static final Type TYPE = Sys.loadType(BEmalyticsFunctionalProfile.class);

  // True for exactly three profiles: fire/smoke damper actuator, data pool devices and third
  // party.
  public boolean supportsTestRunFn() { return (this == fireSmokeDamperActuator) || (this == thirdParty) || (this == dataPoolDevices); }

  // The fire/smoke profile accepts every reset parameter. Every other profile accepts all but the
  // four excluded below. A null parameter passes, since it differs from each of the four.
  public boolean supportsResetMmStateParam(BEmalyticsResetMmStateParam resetParam) {
    if (this == fireSmokeDamperActuator) return true;
    return (resetParam != BEmalyticsResetMmStateParam.securityMalfunction) &&
      (resetParam != BEmalyticsResetMmStateParam.damperTestError) &&
      (resetParam != BEmalyticsResetMmStateParam.ductTempTooHigh) &&
      (resetParam != BEmalyticsResetMmStateParam.smokeDetectorAlarmNC);
  }
}
