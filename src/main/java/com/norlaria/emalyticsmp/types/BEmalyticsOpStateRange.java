/*
 * Defines the frozen Niagara enum of control ranges, with ordinals 0 to 2 for unknown, nominal and
 * adapted and unknown as the default; it has no behaviour beyond lookup.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <p>The enumeration BEmalyticsOpStateRange.
 */
@NiagaraType
@NiagaraEnum(
  defaultValue = "unknown_ctrl_range",
  range = {
    @Range("unknown_ctrl_range"),
    @Range("nominal_ctrl_range"),
    @Range("adapted_ctrl_range")
  }
)
public final class BEmalyticsOpStateRange
  extends BFrozenEnum
{

  private BEmalyticsOpStateRange(int ordinal) { super(ordinal); }

  // Both factories look up in the range shared by every constant, so make("adapted_ctrl_range")
  // and make(2) return the same adapted_ctrl_range instance.
  public static BEmalyticsOpStateRange make(String tag) { return (BEmalyticsOpStateRange)unknown_ctrl_range.getRange().get(tag); }
  public static BEmalyticsOpStateRange make(int ordinal) { return (BEmalyticsOpStateRange)unknown_ctrl_range.getRange().get(ordinal, false); }

  public Type getType() { return TYPE; }

  public static final BEmalyticsOpStateRange unknown_ctrl_range = new BEmalyticsOpStateRange(0);
  public static final BEmalyticsOpStateRange nominal_ctrl_range = new BEmalyticsOpStateRange(1);
  public static final BEmalyticsOpStateRange adapted_ctrl_range = new BEmalyticsOpStateRange(2);
  // Int mirrors of the ordinals for switch statements; each must equal its instance's constructor
  // argument.
  public static final int UNKNOWN_CTRL_RANGE = 0;
  public static final int NOMINAL_CTRL_RANGE = 1;
  public static final int ADAPTED_CTRL_RANGE = 2;

  public static final BEmalyticsOpStateRange DEFAULT = unknown_ctrl_range;
  public static final Type TYPE = Sys.loadType(BEmalyticsOpStateRange.class);
}
