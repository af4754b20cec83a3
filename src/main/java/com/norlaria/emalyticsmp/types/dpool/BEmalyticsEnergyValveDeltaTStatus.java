package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum supports the states of the Energy Valve Delta T Status
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range(ordinal = 0, value = "notSelectedDeltaTStat"), 
        @Range(ordinal = 1, value = "standbyDeltaTStat"),
        @Range(ordinal = 2, value = "activeDeltaTStat"),
        @Range(ordinal = 3, value = "scalingStandbyDeltaTStat"),
        @Range(ordinal = 4, value = "scalingActiveDeltaTStat")
    }, 
    defaultValue = "notSelectedDeltaTStat"
)
public final class BEmalyticsEnergyValveDeltaTStatus extends BFrozenEnum
{
  // Constants for the range of possible states
  public static final int NOT_SELECTED_DELTA_TSTAT = 0;
  // Each constant must equal the ordinal given to the same tag in the @NiagaraEnum range above.
  // Changing one without the other breaks the link between an int code and its tag.
  public static final int STANDBY_DELTA_TSTAT = 1;
  public static final int ACTIVE_DELTA_TSTAT = 2;  
  public static final int SCALING_STANDBY_DELTA_TSTAT = 3;
  public static final int SCALING_ACTIVE_DELTA_TSTAT = 4;
  
  // Enumerations for the Energy Valve Delta T Status
  public static final BEmalyticsEnergyValveDeltaTStatus notSelectedDeltaTStat = new BEmalyticsEnergyValveDeltaTStatus(NOT_SELECTED_DELTA_TSTAT);
  public static final BEmalyticsEnergyValveDeltaTStatus standbyDeltaTStat = new BEmalyticsEnergyValveDeltaTStatus(STANDBY_DELTA_TSTAT);
  public static final BEmalyticsEnergyValveDeltaTStatus activeDeltaTStat = new BEmalyticsEnergyValveDeltaTStatus(ACTIVE_DELTA_TSTAT);
  public static final BEmalyticsEnergyValveDeltaTStatus scalingStandbyDeltaTStat = new BEmalyticsEnergyValveDeltaTStatus(SCALING_STANDBY_DELTA_TSTAT);
  public static final BEmalyticsEnergyValveDeltaTStatus scalingActiveDeltaTStat = new BEmalyticsEnergyValveDeltaTStatus(SCALING_ACTIVE_DELTA_TSTAT);

  // Returns the shared instance for an ordinal from 0 to 4 through the frozen range, so callers
  // get the same object as the constants below.
  public static BEmalyticsEnergyValveDeltaTStatus make(int ordinal) {
    return (BEmalyticsEnergyValveDeltaTStatus)notSelectedDeltaTStat.getRange().get(ordinal, false);
  }

  // The tag must match a @Range value exactly, for example "activeDeltaTStat".
  public static BEmalyticsEnergyValveDeltaTStatus make(String tag) {
    return (BEmalyticsEnergyValveDeltaTStatus)notSelectedDeltaTStat.getRange().get(tag);
  }

  private BEmalyticsEnergyValveDeltaTStatus(int ordinal) {
    super(ordinal);
  }

  // Declared after the instances because static fields initialise in textual order. Placed above
  // them, it would hold null.
  public static final BEmalyticsEnergyValveDeltaTStatus DEFAULT = notSelectedDeltaTStat;

  @Override
  public Type getType()  { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsEnergyValveDeltaTStatus.class);
}
