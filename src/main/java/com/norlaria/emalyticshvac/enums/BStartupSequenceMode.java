/*
 * Defines a five-value Niagara enum for the stages of a startup sequence: waiting, startValue,
 * rising, falling and done, with waiting as the default. Each constant is a singleton coded by its
 * @Range position, 0 to 4, and the make methods return these shared instances by code or tag.
 */
package com.norlaria.emalyticshvac.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range =
    {
      @Range("waiting"),
      @Range("startValue"),
      @Range("rising"),
      @Range("falling"),
      @Range("done")
    }
  ,
  defaultValue = "waiting"
)
public final class BStartupSequenceMode
  extends BFrozenEnum
{

  // Range reached via waiting, shared by all five; make(4) returns done.
  public static BStartupSequenceMode make(int ordinal)
  {
    return (BStartupSequenceMode)waiting.getRange().get(ordinal, false);
  }

  // Tags are the @Range names, so make("rising") returns rising.
  public static BStartupSequenceMode make(String tag)
  {
    return (BStartupSequenceMode)waiting.getRange().get(tag);
  }

  // Private, leaving the five constants below as the only instances.
  private BStartupSequenceMode(int ordinal)
  {
    super(ordinal);
  }

  public Type getType() { return TYPE; }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Enum Ranges
////////////////////////////////////////////////////////////////

  public static final int WAITING    = 0;
  // Codes follow declaration order 0 to 4; anything comparing stages numerically depends on that
  // order staying put.
  public static final int START_VALUE = 1;
  public static final int RISING     = 2;
  public static final int FALLING    = 3;
  public static final int DONE       = 4;

////////////////////////////////////////////////////////////////
// Enum Definitions
////////////////////////////////////////////////////////////////

  public static final BStartupSequenceMode waiting = new BStartupSequenceMode(WAITING);
  public static final BStartupSequenceMode startValue = new BStartupSequenceMode(START_VALUE);
  public static final BStartupSequenceMode rising = new BStartupSequenceMode(RISING);
  public static final BStartupSequenceMode falling = new BStartupSequenceMode(FALLING);
  public static final BStartupSequenceMode done = new BStartupSequenceMode(DONE);

  // Code 0, matching defaultValue "waiting".
  public static final BStartupSequenceMode DEFAULT = waiting;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** @exclude */
  public static final Type TYPE = Sys.loadType(BStartupSequenceMode.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
