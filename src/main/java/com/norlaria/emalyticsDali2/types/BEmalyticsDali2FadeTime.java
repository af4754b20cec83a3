/*
 * Defines a fixed Niagara enumeration of sixteen DALI fade time choices with ordinals 0 to 15.
 * Ordinal 0 is the tag extendedFade, which is also the default, and ordinals 1 to 15 are named
 * durations running from ms_700 up to s_90. Each choice is a singleton built from its int
 * constant, and the make methods map an ordinal or a tag back to it through the range generated
 * from the annotation.
 */
package com.norlaria.emalyticsDali2.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * DALI fade time
 */
@NiagaraType

@NiagaraEnum(
    range = {
        @Range("extendedFade"),
        @Range("ms_700"),
        @Range("s_1"),
        @Range("s_1_4"),
        @Range("s_2"),
        @Range("s_3"),
        @Range("s_4"),
        @Range("s_6"),
        @Range("s_8"),
        @Range("s_11"),
        @Range("s_16"),
        @Range("s_23"),
        @Range("s_32"),
        @Range("s_45"),
        @Range("s_64"),
        @Range("s_90"),
    },
    defaultValue = "extendedFade"
)
public final class BEmalyticsDali2FadeTime
    extends BFrozenEnum
{
  // Each constant equals its tag's position in the annotation list; s_1_4 sits at 3 between s_1
  // and s_2, so renaming or reordering tags requires renumbering from that point on.
  public static final int EXTENDED_FADE = 0;
  // MS_700 here is ordinal 1, while the fast fade time enum has its own MS_700 at ordinal 7; the
  // two belong to separate types and are not interchangeable.
  public static final int MS_700 = 1;
  public static final int S_1 = 2;
  public static final int S_1_4 = 3;
  public static final int S_2 = 4;
  public static final int S_3 = 5;
  public static final int S_4 = 6;
  public static final int S_6 = 7;
  public static final int S_8 = 8;
  public static final int S_11 = 9;
  public static final int S_16 = 10;
  public static final int S_23 = 11;
  public static final int S_32 = 12;
  public static final int S_45 = 13;
  public static final int S_64 = 14;
  public static final int S_90 = 15;
  public static final BEmalyticsDali2FadeTime extendedFade = new BEmalyticsDali2FadeTime(EXTENDED_FADE);
  public static final BEmalyticsDali2FadeTime ms_700 = new BEmalyticsDali2FadeTime(MS_700);
  public static final BEmalyticsDali2FadeTime s_1 = new BEmalyticsDali2FadeTime(S_1);
  public static final BEmalyticsDali2FadeTime s_1_4 = new BEmalyticsDali2FadeTime(S_1_4);
  public static final BEmalyticsDali2FadeTime s_2 = new BEmalyticsDali2FadeTime(S_2);
  public static final BEmalyticsDali2FadeTime s_3 = new BEmalyticsDali2FadeTime(S_3);
  public static final BEmalyticsDali2FadeTime s_4 = new BEmalyticsDali2FadeTime(S_4);
  public static final BEmalyticsDali2FadeTime s_6 = new BEmalyticsDali2FadeTime(S_6);
  public static final BEmalyticsDali2FadeTime s_8 = new BEmalyticsDali2FadeTime(S_8);
  public static final BEmalyticsDali2FadeTime s_11 = new BEmalyticsDali2FadeTime(S_11);
  public static final BEmalyticsDali2FadeTime s_16 = new BEmalyticsDali2FadeTime(S_16);
  public static final BEmalyticsDali2FadeTime s_23 = new BEmalyticsDali2FadeTime(S_23);
  public static final BEmalyticsDali2FadeTime s_32 = new BEmalyticsDali2FadeTime(S_32);
  public static final BEmalyticsDali2FadeTime s_45 = new BEmalyticsDali2FadeTime(S_45);
  public static final BEmalyticsDali2FadeTime s_64 = new BEmalyticsDali2FadeTime(S_64);
  public static final BEmalyticsDali2FadeTime s_90 = new BEmalyticsDali2FadeTime(S_90);

  // Ordinal lookup through extendedFade's range; make(15) returns s_90 and make(0) returns the
  // default.
  public static BEmalyticsDali2FadeTime make(int ordinal)
  {
    return (BEmalyticsDali2FadeTime)extendedFade.getRange().get(ordinal, false);
  }
  // Tag lookup, so make("s_1_4") yields the instance with ordinal 3.
  public static BEmalyticsDali2FadeTime make(String tag)
  {
    return (BEmalyticsDali2FadeTime)extendedFade.getRange().get(tag);
  }

  // Private, limiting instances to the sixteen constants above.
  private BEmalyticsDali2FadeTime(int ordinal)
  {
    super(ordinal);
  }

  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2FadeTime.class);

  public static final BEmalyticsDali2FadeTime DEFAULT = extendedFade;
}
