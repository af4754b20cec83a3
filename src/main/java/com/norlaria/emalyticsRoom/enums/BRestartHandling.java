/*
 * Frozen Niagara enum of the value applied after a restart: offValue, minValue, maxValue,
 * startValue or lastValue, numbered 0 to 4 in @Range order, with offValue as default. Each choice
 * is a static singleton built by the private constructor. The make methods resolve an ordinal or
 * tag through the enum range reached via offValue, and TYPE registers the class with Sys.
 */
package com.norlaria.emalyticsRoom.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the value used after a restart.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("offValue"),
                @Range("minValue"),
                @Range("maxValue"),
                @Range("startValue"),
                @Range("lastValue")
        },
        defaultValue = "offValue"
)
public final class BRestartHandling extends BFrozenEnum {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  // range
  public static final int OFF_VALUE = 0;
  public static final int MIN_VALUE = 1;
  public static final int MAX_VALUE = 2;
  // START_VALUE is 3 and LAST_VALUE is 4 here, while the same tags are ordinals 0 and 1 in
  // BDimOnValueSelect, so map between the two enums by tag, not by ordinal.
  public static final int START_VALUE = 3;
  public static final int LAST_VALUE = 4;
  public static final BRestartHandling offValue = new BRestartHandling(OFF_VALUE);
  public static final BRestartHandling minValue = new BRestartHandling(MIN_VALUE);
  public static final BRestartHandling maxValue = new BRestartHandling(MAX_VALUE);
  public static final BRestartHandling startValue = new BRestartHandling(START_VALUE);
  public static final BRestartHandling lastValue = new BRestartHandling(LAST_VALUE);

  // Ordinal lookup, e.g. make(2) returns maxValue.
  public static BRestartHandling make(int ordinal)
  { return (BRestartHandling)offValue.getRange().get(ordinal, false); }

  // Tag lookup by @Range name, e.g. make("lastValue") returns lastValue.
  public static BRestartHandling make(String tag)
  { return (BRestartHandling)offValue.getRange().get(tag); }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  private BRestartHandling(int ordinal)
  {
    super(ordinal);
  }


////////////////////////////////////////////////////////////////
// Define
////////////////////////////////////////////////////////////////

  public static final BRestartHandling DEFAULT = offValue;

  // Reports the TYPE loaded for this class just below.
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRestartHandling.class);

//@formatter:on
/* ------------ END AUTO GENERATED CODE ------------ */
}
