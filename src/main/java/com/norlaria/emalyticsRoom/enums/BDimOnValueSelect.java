/*
 * Frozen Niagara enum choosing the value used when dimming is switched on: startValue (ordinal 0,
 * the default) or lastValue (ordinal 1). Both choices are static singletons from the private
 * constructor. The make methods resolve an ordinal or tag to one of them through the enum range
 * reached via startValue, and TYPE registers the class with Sys.
 */
package com.norlaria.emalyticsRoom.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum selecting the value used when dimming is switched on.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("startValue"),
                @Range("lastValue")
        },
        defaultValue = "startValue"
)
public final class BDimOnValueSelect extends BFrozenEnum {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  // range
  public static final int START_VALUE = 0;
  // These ordinals differ from BRestartHandling, where the same tags startValue and lastValue are
  // ordinals 3 and 4, so ordinals cannot be carried from one enum to the other.
  public static final int LAST_VALUE = 1;
  public static final BDimOnValueSelect startValue = new BDimOnValueSelect(START_VALUE);
  public static final BDimOnValueSelect lastValue = new BDimOnValueSelect(LAST_VALUE);

  // Ordinal lookup, e.g. make(1) returns lastValue.
  public static BDimOnValueSelect make(int ordinal)
  { return (BDimOnValueSelect)startValue.getRange().get(ordinal, false); }

  // Tag lookup by @Range name, e.g. make("startValue") returns startValue.
  public static BDimOnValueSelect make(String tag)
  { return (BDimOnValueSelect)startValue.getRange().get(tag); }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  private BDimOnValueSelect(int ordinal)
  {
    super(ordinal);
  }


////////////////////////////////////////////////////////////////
// Define
////////////////////////////////////////////////////////////////

  public static final BDimOnValueSelect DEFAULT = startValue;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDimOnValueSelect.class);

//@formatter:on
/* ------------ END AUTO GENERATED CODE ------------ */
}
