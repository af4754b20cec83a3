/*
 * Defines the frozen Niagara enum of switch positions, with ordinals 0 to 3 and unknownSwitchPos
 * as the default; it holds no logic beyond lookup by tag or ordinal.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * switch positions
 */
@NiagaraType
@NiagaraEnum(
  defaultValue = "unknownSwitchPos",
  range = {
    @Range("unknownSwitchPos"),
    @Range("travellingSwitchPos"),
    @Range("closedSwitchPos"),
    @Range("openSwitchPos")
  }
)
public final class BEmalyticsGetSwitch
  extends BFrozenEnum
{
  private BEmalyticsGetSwitch(int ordinal) { super(ordinal); }

  // Both factories resolve through the range of unknownSwitchPos, which every constant shares, so
  // they return the singleton instances below; for example, make(2) yields closedSwitchPos.
  public static BEmalyticsGetSwitch make(String tag) { return (BEmalyticsGetSwitch)unknownSwitchPos.getRange().get(tag); }
  public static BEmalyticsGetSwitch make(int ordinal) { return (BEmalyticsGetSwitch)unknownSwitchPos.getRange().get(ordinal, false); }

  public Type getType() { return TYPE; }

  public static final BEmalyticsGetSwitch unknownSwitchPos = new BEmalyticsGetSwitch(0);
  public static final BEmalyticsGetSwitch travellingSwitchPos = new BEmalyticsGetSwitch(1);
  public static final BEmalyticsGetSwitch closedSwitchPos = new BEmalyticsGetSwitch(2);
  public static final BEmalyticsGetSwitch openSwitchPos = new BEmalyticsGetSwitch(3);
  // Int mirrors of the ordinals for switch statements; each must match the instance constructed
  // above.
  public static final int UNKNOWN_SWITCH_POS = 0;
  public static final int TRAVELLING_SWITCH_POS = 1;
  public static final int CLOSED_SWITCH_POS = 2;
  public static final int OPEN_SWITCH_POS = 3;


  public static final BEmalyticsGetSwitch DEFAULT = unknownSwitchPos;
  public static final Type TYPE = Sys.loadType(BEmalyticsGetSwitch.class);
}
