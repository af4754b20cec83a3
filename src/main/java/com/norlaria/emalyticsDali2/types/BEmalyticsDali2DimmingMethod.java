/*
 * Defines a frozen Niagara enum for four dimming methods: automatic leading and trailing edge,
 * leading edge only, trailing edge only and full sine wave. Ordinals 0 to 3 follow the
 * annotation's tag order and equal the binary codes listed above it. Each ordinal has an int
 * constant and a singleton instance. The make methods convert an ordinal or tag back into an
 * instance, and leadingAndTrailing is the default.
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
 0b0000	Leading edge and trailing edge (automatic)
 0b0001	Leading edge
 0b0010	Trailing edge
 0b0011	Sine wave (full wave)
*/
@NiagaraEnum(
  range = {
    @Range("leadingAndTrailing"),
    @Range("leadingOnly"),
    @Range("trailingOnly"),
    @Range("sineWave")
  },
  defaultValue = "leadingAndTrailing"
)
public final class BEmalyticsDali2DimmingMethod
    extends BFrozenEnum
{
  // Each value equals its binary code in the note, so TRAILING_ONLY 2 is 0b0010 and SINE_WAVE 3 is
  // 0b0011.
  public static final int LEADING_AND_TRAILING = 0;
  public static final int LEADING_ONLY  = 1;
  public static final int TRAILING_ONLY = 2;
  public static final int SINE_WAVE     = 3;

  public static final BEmalyticsDali2DimmingMethod leadingAndTrailing = new BEmalyticsDali2DimmingMethod(LEADING_AND_TRAILING);
  public static final BEmalyticsDali2DimmingMethod leadingOnly  = new BEmalyticsDali2DimmingMethod(LEADING_ONLY);
  public static final BEmalyticsDali2DimmingMethod trailingOnly = new BEmalyticsDali2DimmingMethod(TRAILING_ONLY);
  public static final BEmalyticsDali2DimmingMethod sineWave     = new BEmalyticsDali2DimmingMethod(SINE_WAVE);

  // Looks the ordinal up through the range of leadingAndTrailing, so make(1) gives leadingOnly.
  public static BEmalyticsDali2DimmingMethod make(int ordinal)
  {
    return (BEmalyticsDali2DimmingMethod)leadingAndTrailing.getRange().get(ordinal, false);
  }

  // Looks the tag up in the same range, so make("sineWave") returns the instance with ordinal 3.
  public static BEmalyticsDali2DimmingMethod make(String tag)
  {
    return (BEmalyticsDali2DimmingMethod)leadingAndTrailing.getRange().get(tag);
  }

  private BEmalyticsDali2DimmingMethod(int ordinal)
  {
    super(ordinal);
  }

  // Same tag as the annotation's defaultValue, ordinal 0.
  public static final BEmalyticsDali2DimmingMethod DEFAULT = leadingAndTrailing;

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2DimmingMethod.class);
}
