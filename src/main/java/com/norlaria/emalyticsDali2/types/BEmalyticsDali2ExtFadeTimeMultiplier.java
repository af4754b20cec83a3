/*
 * Defines a fixed Niagara enumeration of five extended fade time multiplier choices, noFade
 * through min_1, with ordinals 0 to 4. Each choice is a singleton built from its int constant, and
 * the make methods resolve an ordinal or a tag through the enum range built from the annotation.
 */
package com.norlaria.emalyticsDali2.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * DALI extended fade time multiplier
 */
@NiagaraType

@NiagaraEnum(
    range = {
        @Range("noFade"),
        @Range("msec_100"),
        @Range("sec_1"),
        @Range("sec_10"),
        @Range("min_1"),
    },
    defaultValue = "noFade"
)
public final class BEmalyticsDali2ExtFadeTimeMultiplier
    extends BFrozenEnum
{
  // These values must match the position of each tag in the annotation; noFade is both ordinal 0
  // and the declared default.
  public static final int NO_FADE = 0;
  public static final int MSEC_100 = 1;
  public static final int SEC_1 = 2;
  public static final int SEC_10 = 3;
  public static final int MIN_1 = 4;
  public static final BEmalyticsDali2ExtFadeTimeMultiplier noFade = new BEmalyticsDali2ExtFadeTimeMultiplier(NO_FADE);
  public static final BEmalyticsDali2ExtFadeTimeMultiplier msec_100 = new BEmalyticsDali2ExtFadeTimeMultiplier(MSEC_100);
  public static final BEmalyticsDali2ExtFadeTimeMultiplier sec_1 = new BEmalyticsDali2ExtFadeTimeMultiplier(SEC_1);
  public static final BEmalyticsDali2ExtFadeTimeMultiplier sec_10 = new BEmalyticsDali2ExtFadeTimeMultiplier(SEC_10);
  public static final BEmalyticsDali2ExtFadeTimeMultiplier min_1 = new BEmalyticsDali2ExtFadeTimeMultiplier(MIN_1);

  // Resolves through noFade's range, so make(2) gives sec_1.
  public static BEmalyticsDali2ExtFadeTimeMultiplier make(int ordinal)
  {
    return (BEmalyticsDali2ExtFadeTimeMultiplier)noFade.getRange().get(ordinal, false);
  }
  public static BEmalyticsDali2ExtFadeTimeMultiplier make(String tag)
  {
    return (BEmalyticsDali2ExtFadeTimeMultiplier)noFade.getRange().get(tag);
  }

  // Private, so the listed constants remain the only instances of this final class.
  private BEmalyticsDali2ExtFadeTimeMultiplier(int ordinal)
  {
    super(ordinal);
  }

  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2ExtFadeTimeMultiplier.class);

  public static final BEmalyticsDali2ExtFadeTimeMultiplier DEFAULT = noFade;
}
