/*
 * Frozen Niagara enum with two heating modes, heat (ordinal 0, the default) and cool (ordinal 1).
 * Both modes are static singletons from the private constructor. The make methods turn an ordinal
 * or tag into one of them through the enum range reached via heat, and TYPE registers the class
 * with Sys.
 */
package com.norlaria.emalyticsRoom.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the heating modes.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("heat"),
                @Range("cool")
        },
        defaultValue = "heat"
)
public final class BHeatingMode extends BFrozenEnum {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  // range
  public static final int HEAT = 0;
  public static final int COOL = 1;
  public static final BHeatingMode heat = new BHeatingMode(HEAT);
  public static final BHeatingMode cool = new BHeatingMode(COOL);

  // Ordinal lookup, e.g. make(1) returns cool.
  public static BHeatingMode make(int ordinal)
  { return (BHeatingMode)heat.getRange().get(ordinal, false); }

  // Tag lookup by @Range name, e.g. make("heat") returns heat.
  public static BHeatingMode make(String tag)
  { return (BHeatingMode)heat.getRange().get(tag); }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  private BHeatingMode(int ordinal)
  {
    super(ordinal);
  }


////////////////////////////////////////////////////////////////
// Define
////////////////////////////////////////////////////////////////

  public static final BHeatingMode DEFAULT = heat;

  // Reports the TYPE loaded for this class just below.
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHeatingMode.class);

//@formatter:on
/* ------------ END AUTO GENERATED CODE ------------ */
}
