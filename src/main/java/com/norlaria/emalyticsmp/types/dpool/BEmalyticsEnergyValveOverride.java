package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum supports Override flags for the Energy Valve
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range(ordinal = 1, value = "noneOrAutoEVOverride"),
        @Range(ordinal = 2, value = "closeEVOverride"),
        @Range(ordinal = 3, value = "openEVOverride"),
        @Range(ordinal = 4, value = "vNomEVOverride"),
        @Range(ordinal = 5, value = "vMaxEVOverride"),
        @Range(ordinal = 6, value = "motStopEVOverride"),
        @Range(ordinal = 7, value = "pNomEVOverride"),
        @Range(ordinal = 8, value = "pMaxEVOverride")
    }, 
    defaultValue = "noneOrAutoEVOverride"
)
public final class BEmalyticsEnergyValveOverride extends BFrozenEnum
{
  // Constants for the range of possible states
  public static final int NONE_OR_AUTO_EVOVERRIDE = 1;
  // Ordinals here run from 1 to 8, and 0 is not a listed value. The other enums in this package
  // start at 0. Each constant must stay equal to the ordinal of its tag in the @NiagaraEnum range.
  public static final int CLOSE_EVOVERRIDE = 2;
  public static final int OPEN_EVOVERRIDE = 3;
  public static final int V_NOM_EVOVERRIDE = 4;  
  public static final int V_MAX_EVOVERRIDE = 5;
  public static final int MOT_STOP_EVOVERRIDE = 6;
  public static final int P_NOM_EVOVERRIDE = 7;
  public static final int P_MAX_EVOVERRIDE = 8;
  
  // Enumerations for the Energy Valve Override
  public static final BEmalyticsEnergyValveOverride noneOrAutoEVOverride = new BEmalyticsEnergyValveOverride(NONE_OR_AUTO_EVOVERRIDE);
  public static final BEmalyticsEnergyValveOverride closeEVOverride = new BEmalyticsEnergyValveOverride(CLOSE_EVOVERRIDE);
  public static final BEmalyticsEnergyValveOverride openEVOverride = new BEmalyticsEnergyValveOverride(OPEN_EVOVERRIDE);
  public static final BEmalyticsEnergyValveOverride vNomEVOverride = new BEmalyticsEnergyValveOverride(V_NOM_EVOVERRIDE);
  public static final BEmalyticsEnergyValveOverride vMaxEVOverride = new BEmalyticsEnergyValveOverride(V_MAX_EVOVERRIDE);
  public static final BEmalyticsEnergyValveOverride motStopEVOverride = new BEmalyticsEnergyValveOverride(MOT_STOP_EVOVERRIDE);
  public static final BEmalyticsEnergyValveOverride pNomEVOverride = new BEmalyticsEnergyValveOverride(P_NOM_EVOVERRIDE);
  public static final BEmalyticsEnergyValveOverride pMaxEVOverride = new BEmalyticsEnergyValveOverride(P_MAX_EVOVERRIDE);

  // Valid ordinals are 1 through 8. For example, make(NONE_OR_AUTO_EVOVERRIDE) looks up 1 and
  // returns noneOrAutoEVOverride, the same object as the constant.
  public static BEmalyticsEnergyValveOverride make(int ordinal) {
    return (BEmalyticsEnergyValveOverride)noneOrAutoEVOverride.getRange().get(ordinal, false);
  }

  // The tag must match a @Range value exactly, for example "motStopEVOverride".
  public static BEmalyticsEnergyValveOverride make(String tag) {
    return (BEmalyticsEnergyValveOverride)noneOrAutoEVOverride.getRange().get(tag);
  }

  // Private, so the eight constants above are the only instances this class creates.
  private BEmalyticsEnergyValveOverride(int ordinal) {
    super(ordinal);
  }

  // Must stay below the instances, since static fields initialise in order and an earlier DEFAULT
  // would be null. It matches the annotation's defaultValue.
  public static final BEmalyticsEnergyValveOverride DEFAULT = noneOrAutoEVOverride;

  @Override
  public Type getType()  { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsEnergyValveOverride.class);
}
