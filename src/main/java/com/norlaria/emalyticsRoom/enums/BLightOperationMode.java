/*
 * Frozen Niagara enum of five light operation modes, latchingRelay, stairwell, dimmer,
 * constantLightCtrl and dayLightCtrl, numbered 0 to 4 in @Range order, with latchingRelay as
 * default. Each mode is a static singleton built by the private constructor. The make methods
 * resolve an ordinal or tag through the enum range reached via latchingRelay, isControlMode groups
 * the two control modes, and TYPE registers the class with Sys.
 */
package com.norlaria.emalyticsRoom.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the light operation modes.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("latchingRelay"),
                @Range("stairwell"),
                @Range("dimmer"),
                @Range("constantLightCtrl"),
                @Range("dayLightCtrl"),
        },
        defaultValue = "latchingRelay"
)
public final class BLightOperationMode extends BFrozenEnum {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  // range
  public static final int LATCHING_RELAY = 0;
  public static final int STAIRWELL = 1;
  public static final int DIMMER = 2;
  public static final int CONSTANT_LIGHT_CTRL = 3;
  public static final int DAY_LIGHT_CTRL = 4;

  public static final BLightOperationMode latchingRelay = new BLightOperationMode(LATCHING_RELAY);
  public static final BLightOperationMode stairwell = new BLightOperationMode(STAIRWELL);
  public static final BLightOperationMode dimmer = new BLightOperationMode(DIMMER);
  public static final BLightOperationMode constantLightCtrl = new BLightOperationMode(CONSTANT_LIGHT_CTRL);
  public static final BLightOperationMode dayLightCtrl = new BLightOperationMode(DAY_LIGHT_CTRL);

  // Ordinal lookup, e.g. make(3) returns constantLightCtrl.
  public static BLightOperationMode make(int ordinal)
  { return (BLightOperationMode)latchingRelay.getRange().get(ordinal, false); }

  // Tag lookup by @Range name, e.g. make("dimmer") returns dimmer.
  public static BLightOperationMode make(String tag)
  { return (BLightOperationMode)latchingRelay.getRange().get(tag); }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  private BLightOperationMode(int ordinal)
  {
    super(ordinal);
  }

  // True for constantLightCtrl and dayLightCtrl (ordinals 3 and 4) and false for latchingRelay,
  // stairwell and dimmer, e.g. make(4).isControlMode() is true.
  public boolean isControlMode()
  {
    // Compares by reference, so the result holds only for the declared singletons, such as those
    // returned by make.
    return this == BLightOperationMode.constantLightCtrl || this == BLightOperationMode.dayLightCtrl;
  }
////////////////////////////////////////////////////////////////
// Define
////////////////////////////////////////////////////////////////

  public static final BLightOperationMode DEFAULT = latchingRelay;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLightOperationMode.class);

//@formatter:on
/* ------------ END AUTO GENERATED CODE ------------ */
}
