/*
 * Lists the kinds of switching element of a DALI switch gear as a Niagara frozen enum of five
 * values, with unknown at ordinal 0 as the default. Values are reached through the static
 * instances or through the two make lookups into the type's shared range.
 */
package com.norlaria.emalyticsDali2.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Kind of switching element of a DALI switch gear.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("unknown"),
    @Range("electronicSwitch"),
    @Range("relayWithDefaultOpenContacts"),
    @Range("relayWithDefaultClosedContacts"),
    @Range("latchingType")
  },
  defaultValue = "unknown"
)
public final class BEmalyticsDali2SwitchGearType extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final int UNKNOWN = 0;
  // Ordinals run 0..4 in the same order as the @Range list, so ordinal 2 is
  // relayWithDefaultOpenContacts and the tag "latchingType" maps to 4.
  public static final int ELECTRONIC_SWITCH = 1;
  public static final int RELAY_WITH_DEFAULT_OPEN_CONTACTS = 2;
  public static final int RELAY_WITH_DEFAULT_CLOSED_CONTACTS = 3;
  public static final int LATCHING_TYPE = 4;

  public static final BEmalyticsDali2SwitchGearType unknown = new BEmalyticsDali2SwitchGearType(UNKNOWN);
  public static final BEmalyticsDali2SwitchGearType electronicSwitch = new BEmalyticsDali2SwitchGearType(ELECTRONIC_SWITCH);
  public static final BEmalyticsDali2SwitchGearType relayWithDefaultOpenContacts = new BEmalyticsDali2SwitchGearType(RELAY_WITH_DEFAULT_OPEN_CONTACTS);
  public static final BEmalyticsDali2SwitchGearType relayWithDefaultClosedContacts = new BEmalyticsDali2SwitchGearType(RELAY_WITH_DEFAULT_CLOSED_CONTACTS);
  public static final BEmalyticsDali2SwitchGearType latchingType = new BEmalyticsDali2SwitchGearType(LATCHING_TYPE);

  /**
   * Factory method with ordinal.
   */
  public static BEmalyticsDali2SwitchGearType make(int ordinal)
  {
    // Looks the ordinal up in the range reached through unknown; for example, make(3) returns
    // relayWithDefaultClosedContacts.
    return (BEmalyticsDali2SwitchGearType)unknown.getRange().get(ordinal, false);
  }

  /**
   * Factory method with tag.
   */
  public static BEmalyticsDali2SwitchGearType make(String tag)
  {
    return (BEmalyticsDali2SwitchGearType)unknown.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BEmalyticsDali2SwitchGearType(int ordinal)
  {
    super(ordinal);
  }

  // DEFAULT is an alias of unknown that matches the annotation's defaultValue. An unset value
  // therefore reads as unknown rather than as a particular kind of switch.
  public static final BEmalyticsDali2SwitchGearType DEFAULT = unknown;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2SwitchGearType.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
