/*
 * Defines a frozen Niagara enum of four home button operating modes, with ordinals 0 to 3 and one
 * shared instance per mode, defaulting to off.
 */
package com.norlaria.emalyticsroomswitch.user;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Operating mode of a home button: "off", "direct", "toggle" or "status".
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("off"),
    @Range("direct"),
    @Range("toggle"),
    @Range("status")
  },
  defaultValue = "off"
)
public final class BHomeButtonOpMode extends BFrozenEnum
{
  // Ordinals follow the order of the ranges in the annotation and must stay in step with it.
  public static final int OFF = 0;
  public static final int DIRECT = 1;
  public static final int TOGGLE = 2;
  public static final int STATUS = 3;

  public static final BHomeButtonOpMode off = new BHomeButtonOpMode(OFF);
  public static final BHomeButtonOpMode direct = new BHomeButtonOpMode(DIRECT);
  public static final BHomeButtonOpMode toggle = new BHomeButtonOpMode(TOGGLE);
  public static final BHomeButtonOpMode status = new BHomeButtonOpMode(STATUS);

  // Looks up the instance for an ordinal through the range of off, so make(2) returns toggle.
  public static BHomeButtonOpMode make(int ordinal) { return (BHomeButtonOpMode)off.getRange().get(ordinal, false); }
  // Looks up by the lowercase tag in the same range, so make("status") returns status.
  public static BHomeButtonOpMode make(String tag) { return (BHomeButtonOpMode)off.getRange().get(tag); }

  // Private, so the four constants above stay the only instances.
  private BHomeButtonOpMode(int ordinal) { super(ordinal); }

  public static final BHomeButtonOpMode DEFAULT = off;

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHomeButtonOpMode.class);
}
