/*
 * Defines a frozen Niagara enum for the dimming curve: logarithmic at ordinal 0 and linear at
 * ordinal 1, matching the binary codes in the note above the annotation. Int constants and two
 * singleton instances share these ordinals. The make methods map an ordinal or tag back to a
 * singleton, and logarithmic is the default.
 */
package com.norlaria.emalyticsDali2.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType 
/*
 0b0000	Logarithmic
 0b0001	Linear
*/
@NiagaraEnum(
  range = {
    @Range("logarithmic"),
    @Range("linear")
  },
  defaultValue = "logarithmic"
)
public final class BEmalyticsDali2DimmingCurve
    extends BFrozenEnum
{
  public static final int LOGARITHMIC = 0;
  public static final int LINEAR      = 1;

  public static final BEmalyticsDali2DimmingCurve logarithmic = new BEmalyticsDali2DimmingCurve(LOGARITHMIC);
  public static final BEmalyticsDali2DimmingCurve linear      = new BEmalyticsDali2DimmingCurve(LINEAR);

  // Resolves through logarithmic's range, so make(1) gives linear.
  public static BEmalyticsDali2DimmingCurve make(int ordinal)
  {
    return (BEmalyticsDali2DimmingCurve)logarithmic.getRange().get(ordinal, false);
  }

  // make("logarithmic") returns the default instance, ordinal 0.
  public static BEmalyticsDali2DimmingCurve make(String tag)
  {
    return (BEmalyticsDali2DimmingCurve)logarithmic.getRange().get(tag);
  }

  private BEmalyticsDali2DimmingCurve(int ordinal)
  {
    super(ordinal);
  }

  public static final BEmalyticsDali2DimmingCurve DEFAULT = logarithmic;

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2DimmingCurve.class);
}
