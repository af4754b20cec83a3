/*
 * Defines a fixed Niagara enumeration of eight DALI fast fade time choices: fastFadeDisabled at
 * ordinal 0, then ms_100 through ms_700 at ordinals 1 to 7, each named value 100 ms above the one
 * before. Singletons are built from the int constants, and make resolves an ordinal or a tag
 * through the range built from the annotation.
 */
package com.norlaria.emalyticsDali2.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * DALI fast fade time
 */
@NiagaraType

@NiagaraEnum(
    range = {
        @Range("fastFadeDisabled"),
        @Range("ms_100"),
        @Range("ms_200"),
        @Range("ms_300"),
        @Range("ms_400"),
        @Range("ms_500"),
        @Range("ms_600"),
        @Range("ms_700"),
    },
    defaultValue = "fastFadeDisabled"
)
public final class BEmalyticsDali2FastFadeTime
    extends BFrozenEnum
{
  // Ordinal 0 is the disabled setting and the default; for the rest, the ordinal times 100 matches
  // the millisecond figure in the tag, so MS_300 is 3.
  public static final int FAST_FADE_DISABLED = 0;
  public static final int MS_100 = 1;
  public static final int MS_200 = 2;
  public static final int MS_300 = 3;
  public static final int MS_400 = 4;
  public static final int MS_500 = 5;
  public static final int MS_600 = 6;
  public static final int MS_700 = 7;
  public static final BEmalyticsDali2FastFadeTime fastFadeDisabled = new BEmalyticsDali2FastFadeTime(FAST_FADE_DISABLED);
  public static final BEmalyticsDali2FastFadeTime ms_100 = new BEmalyticsDali2FastFadeTime(MS_100);
  public static final BEmalyticsDali2FastFadeTime ms_200 = new BEmalyticsDali2FastFadeTime(MS_200);
  public static final BEmalyticsDali2FastFadeTime ms_300 = new BEmalyticsDali2FastFadeTime(MS_300);
  public static final BEmalyticsDali2FastFadeTime ms_400 = new BEmalyticsDali2FastFadeTime(MS_400);
  public static final BEmalyticsDali2FastFadeTime ms_500 = new BEmalyticsDali2FastFadeTime(MS_500);
  public static final BEmalyticsDali2FastFadeTime ms_600 = new BEmalyticsDali2FastFadeTime(MS_600);
  public static final BEmalyticsDali2FastFadeTime ms_700 = new BEmalyticsDali2FastFadeTime(MS_700);

  // Resolves through fastFadeDisabled's range; make(7) gives ms_700.
  public static BEmalyticsDali2FastFadeTime make(int ordinal)
  {
    return (BEmalyticsDali2FastFadeTime)fastFadeDisabled.getRange().get(ordinal, false);
  }
  // Tag lookup, so make("ms_500") returns the instance with ordinal 5.
  public static BEmalyticsDali2FastFadeTime make(String tag)
  {
    return (BEmalyticsDali2FastFadeTime)fastFadeDisabled.getRange().get(tag);
  }

  // Private, so only the eight constants above exist.
  private BEmalyticsDali2FastFadeTime(int ordinal)
  {
    super(ordinal);
  }

  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2FastFadeTime.class);

  public static final BEmalyticsDali2FastFadeTime DEFAULT = fastFadeDisabled;
}
