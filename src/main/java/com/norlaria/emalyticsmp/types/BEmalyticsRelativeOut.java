/*
 * Defines a two-value frozen Niagara enum, with relative_ext_actual at 0 as the default and
 * relative_ext_feedback at 1, offering lookup by tag or ordinal only.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <p>The enumeration BEmalyticsRelativeOut.
 */
@NiagaraType
@NiagaraEnum(
  defaultValue = "relative_ext_actual",
  range = {
    @Range("relative_ext_actual"),
    @Range("relative_ext_feedback")
  }
)
public final class BEmalyticsRelativeOut
  extends BFrozenEnum
{

  private BEmalyticsRelativeOut(int ordinal) { super(ordinal); }

  // Lookups go through the range shared by both constants, so make(1) returns the
  // relative_ext_feedback singleton.
  public static BEmalyticsRelativeOut make(String tag) { return (BEmalyticsRelativeOut)relative_ext_actual.getRange().get(tag); }
  public static BEmalyticsRelativeOut make(int ordinal) { return (BEmalyticsRelativeOut)relative_ext_actual.getRange().get(ordinal, false); }

  public Type getType() { return TYPE; }

  public static final BEmalyticsRelativeOut relative_ext_actual = new BEmalyticsRelativeOut(0);
  public static final BEmalyticsRelativeOut relative_ext_feedback = new BEmalyticsRelativeOut(1);
  // Int mirrors of the two ordinals; each must match its instance above.
  public static final int RELATIVE_EXT_ACTUAL = 0;
  public static final int RELATIVE_EXT_FEEDBACK = 1;

  public static final BEmalyticsRelativeOut DEFAULT = relative_ext_actual;
  public static final Type TYPE = Sys.loadType(BEmalyticsRelativeOut.class);
}
