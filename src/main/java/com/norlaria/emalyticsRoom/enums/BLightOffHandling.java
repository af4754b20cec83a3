/*
 * Frozen Niagara enum of three ways to handle a light being turned off: turnOff, turnMinVal and
 * turnMinValDelayOff, numbered 0 to 2 in @Range order, with turnOff as default. Each choice is a
 * static singleton built by the private constructor. The make methods resolve an ordinal or tag
 * through the enum range reached via turnOff, and TYPE registers the class with Sys.
 */
package com.norlaria.emalyticsRoom.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the ways a light is turned off.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("turnOff"),
                @Range("turnMinVal"),
                @Range("turnMinValDelayOff")
        },
        defaultValue = "turnOff"
)
public final class BLightOffHandling extends BFrozenEnum {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  // range
  public static final int TURN_OFF = 0;
  public static final int TURN_MIN_VAL = 1;
  public static final int TURN_MIN_VAL_DELAY_OFF = 2;
  public static final BLightOffHandling turnOff = new BLightOffHandling(TURN_OFF);
  public static final BLightOffHandling turnMinVal = new BLightOffHandling(TURN_MIN_VAL);
  public static final BLightOffHandling turnMinValDelayOff = new BLightOffHandling(TURN_MIN_VAL_DELAY_OFF);

  // Ordinal lookup, e.g. make(2) returns turnMinValDelayOff.
  public static BLightOffHandling make(int ordinal)
  { return (BLightOffHandling)turnOff.getRange().get(ordinal, false); }

  // Tag lookup by @Range name, e.g. make("turnMinVal") returns turnMinVal.
  public static BLightOffHandling make(String tag)
  { return (BLightOffHandling)turnOff.getRange().get(tag); }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  private BLightOffHandling(int ordinal)
  {
    super(ordinal);
  }


////////////////////////////////////////////////////////////////
// Define
////////////////////////////////////////////////////////////////

  public static final BLightOffHandling DEFAULT = turnOff;

  // Reports the TYPE loaded for this class just below.
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLightOffHandling.class);

//@formatter:on
/* ------------ END AUTO GENERATED CODE ------------ */
}
