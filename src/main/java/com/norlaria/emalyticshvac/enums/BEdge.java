/*
 * Defines a frozen two-value Niagara enum with tags rising (ordinal 0) and falling (ordinal 1),
 * defaulting to rising; the two constants are its only instances, and the make methods map an
 * ordinal or a tag onto them.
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
  { @Range("rising"), 
    @Range("falling") 
  },
  defaultValue = "rising")

public final class BEdge extends BFrozenEnum {
  public static final int RISING = 0;
  public static final int FALLING = 1;

  public static final BEdge rising = new BEdge(RISING);
  public static final BEdge falling = new BEdge(FALLING);
  
  // Reads the shared range through the rising constant; make(1) returns falling.
  public static BEdge make(int ordinal)
  {
    return (BEdge)rising.getRange().get(ordinal, false);
  }

  // A tag such as "falling" resolves to the matching constant.
  public static BEdge make(String tag)
  {
    return (BEdge)rising.getRange().get(tag);
  }

  private BEdge(int ordinal) { super(ordinal); }
  
//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////  

  public Type getType() { return TYPE; }
    
//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////
  
  public static final BEdge DEFAULT = rising;
  
  public static final Type TYPE = Sys.loadType(BEdge.class);
}
