/*
 * Defines a fixed Niagara enumeration of fifteen DALI fade rate choices, ordered from
 * StepsPerSec_358 at ordinal 0 down to StepsPerSec_3 at ordinal 14. Each tag has an int ordinal
 * constant and a singleton built from it. The make methods turn an ordinal or a tag back into that
 * singleton through the range the framework builds from the annotation. Unlike the other enums
 * here, the default is not ordinal 0 but StepsPerSec_45.
 */
package com.norlaria.emalyticsDali2.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * DALI fade rate
 */
@NiagaraType

@NiagaraEnum(
    range = {
        @Range("StepsPerSec_358"),
        @Range("StepsPerSec_253"),
        @Range("StepsPerSec_179"),
        @Range("StepsPerSec_127"),
        @Range("StepsPerSec_89"),
        @Range("StepsPerSec_63"),
        @Range("StepsPerSec_45"),
        @Range("StepsPerSec_32"),
        @Range("StepsPerSec_22"),
        @Range("StepsPerSec_16"),
        @Range("StepsPerSec_11"),
        @Range("StepsPerSec_8"),
        @Range("StepsPerSec_6"),
        @Range("StepsPerSec_4"),
        @Range("StepsPerSec_3"),
    },
    defaultValue = "StepsPerSec_45"
)
public final class BEmalyticsDali2FadeRate
    extends BFrozenEnum
{
  // Ordinals run 0 to 14 in annotation order, so the tag in position n has ordinal n; keeping
  // these numbers and the annotation list in step is what lets make(int) and make(String) agree.
  public static final int STEPS_PER_SEC_358 = 0;
  public static final int STEPS_PER_SEC_253 = 1;
  public static final int STEPS_PER_SEC_179 = 2;
  public static final int STEPS_PER_SEC_127 = 3;
  public static final int STEPS_PER_SEC_89 = 4;
  public static final int STEPS_PER_SEC_63 = 5;
  public static final int STEPS_PER_SEC_45 = 6;
  public static final int STEPS_PER_SEC_32 = 7;
  public static final int STEPS_PER_SEC_22 = 8;
  public static final int STEPS_PER_SEC_16 = 9;
  public static final int STEPS_PER_SEC_11 = 10;
  public static final int STEPS_PER_SEC_8 = 11;
  public static final int STEPS_PER_SEC_6 = 12;
  public static final int STEPS_PER_SEC_4 = 13;
  public static final int STEPS_PER_SEC_3 = 14;
  // Each instance's ordinal is its constant above, so StepsPerSec_89 has ordinal 4.
  public static final BEmalyticsDali2FadeRate StepsPerSec_358 = new BEmalyticsDali2FadeRate(STEPS_PER_SEC_358);
  public static final BEmalyticsDali2FadeRate StepsPerSec_253 = new BEmalyticsDali2FadeRate(STEPS_PER_SEC_253);
  public static final BEmalyticsDali2FadeRate StepsPerSec_179 = new BEmalyticsDali2FadeRate(STEPS_PER_SEC_179);
  public static final BEmalyticsDali2FadeRate StepsPerSec_127 = new BEmalyticsDali2FadeRate(STEPS_PER_SEC_127);
  public static final BEmalyticsDali2FadeRate StepsPerSec_89 = new BEmalyticsDali2FadeRate(STEPS_PER_SEC_89);
  public static final BEmalyticsDali2FadeRate StepsPerSec_63 = new BEmalyticsDali2FadeRate(STEPS_PER_SEC_63);
  public static final BEmalyticsDali2FadeRate StepsPerSec_45 = new BEmalyticsDali2FadeRate(STEPS_PER_SEC_45);
  public static final BEmalyticsDali2FadeRate StepsPerSec_32 = new BEmalyticsDali2FadeRate(STEPS_PER_SEC_32);
  public static final BEmalyticsDali2FadeRate StepsPerSec_22 = new BEmalyticsDali2FadeRate(STEPS_PER_SEC_22);
  public static final BEmalyticsDali2FadeRate StepsPerSec_16 = new BEmalyticsDali2FadeRate(STEPS_PER_SEC_16);
  public static final BEmalyticsDali2FadeRate StepsPerSec_11 = new BEmalyticsDali2FadeRate(STEPS_PER_SEC_11);
  public static final BEmalyticsDali2FadeRate StepsPerSec_8 = new BEmalyticsDali2FadeRate(STEPS_PER_SEC_8);
  public static final BEmalyticsDali2FadeRate StepsPerSec_6 = new BEmalyticsDali2FadeRate(STEPS_PER_SEC_6);
  public static final BEmalyticsDali2FadeRate StepsPerSec_4 = new BEmalyticsDali2FadeRate(STEPS_PER_SEC_4);
  public static final BEmalyticsDali2FadeRate StepsPerSec_3 = new BEmalyticsDali2FadeRate(STEPS_PER_SEC_3);

  // Looks up through StepsPerSec_358's range; make(6) returns StepsPerSec_45, the same instance as
  // DEFAULT.
  public static BEmalyticsDali2FadeRate make(int ordinal)
  {
    return (BEmalyticsDali2FadeRate)StepsPerSec_358.getRange().get(ordinal, false);
  }
  // Tag lookup, so make("StepsPerSec_22") returns the instance with ordinal 8.
  public static BEmalyticsDali2FadeRate make(String tag)
  {
    return (BEmalyticsDali2FadeRate)StepsPerSec_358.getRange().get(tag);
  }

  // Private, so the fifteen constants are the only instances of this final class.
  private BEmalyticsDali2FadeRate(int ordinal)
  {
    super(ordinal);
  }

  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2FadeRate.class);

  // Matches the annotation's defaultValue of StepsPerSec_45, ordinal 6, rather than the first tag.
  public static final BEmalyticsDali2FadeRate DEFAULT = StepsPerSec_45;
}
