/*
 * Frozen Niagara enum with three fixed dimming curves, linear, log and points, numbered 0 to 2 in
 * the order of the @Range list, with linear as default. Each curve is a static singleton built by
 * the private constructor. The make methods map an ordinal or tag back to its declared instance
 * through the enum range reached via linear, and TYPE registers the class with Sys.
 */
package com.norlaria.emalyticsRoom.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the dimming curves.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("linear"),
                @Range("log"),
                @Range("points")
        },
        defaultValue = "linear"
)
public final class BDimCurve extends BFrozenEnum {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  // range
  public static final int LINEAR = 0;
  public static final int LOG = 1;
  public static final int POINTS = 2;
  public static final BDimCurve linear = new BDimCurve(LINEAR);
  public static final BDimCurve log = new BDimCurve(LOG);
  public static final BDimCurve points = new BDimCurve(POINTS);

  // Looks up by ordinal, e.g. make(2) returns points.
  public static BDimCurve make(int ordinal)
  { return (BDimCurve)linear.getRange().get(ordinal, false); }

  // Looks up by the tag as written in @Range, e.g. make("log") returns log.
  public static BDimCurve make(String tag)
  { return (BDimCurve)linear.getRange().get(tag); }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  private BDimCurve(int ordinal)
  {
    super(ordinal);
  }


////////////////////////////////////////////////////////////////
// Define
////////////////////////////////////////////////////////////////

  public static final BDimCurve DEFAULT = linear;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDimCurve.class);

//@formatter:on
/* ------------ END AUTO GENERATED CODE ------------ */
}
