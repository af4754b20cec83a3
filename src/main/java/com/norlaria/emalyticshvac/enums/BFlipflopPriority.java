/*
 * Defines a frozen two-value Niagara enum with tags set (ordinal 0) and reset (ordinal 1),
 * defaulting to set; the constants are its only instances, and the make methods resolve an ordinal
 * or a tag to them through the shared range.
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
  { @Range("set"), 
    @Range("reset") 
  },
  defaultValue = "set")
public final class BFlipflopPriority extends BFrozenEnum {
  public static final int SET = 0;
  public static final int RESET = 1;

  public static final BFlipflopPriority set = new BFlipflopPriority(SET);
  public static final BFlipflopPriority reset = new BFlipflopPriority(RESET);

  // Reads the range through the set constant, which both instances share; make(1) returns reset.
  public static BFlipflopPriority make(int ordinal)
  {
    return (BFlipflopPriority)set.getRange().get(ordinal, false);
  }

  public static BFlipflopPriority make(String tag)
  {
    return (BFlipflopPriority)set.getRange().get(tag);
  }
  
  private BFlipflopPriority(int ordinal) { super(ordinal); }
    
//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////  

  public Type getType() { return TYPE; }
    
//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////
  
  public static final BFlipflopPriority DEFAULT = set;
  
  // Registers the class with the Niagara type system; getType returns it for every instance.
  public static final Type TYPE = Sys.loadType(BFlipflopPriority.class);
}
