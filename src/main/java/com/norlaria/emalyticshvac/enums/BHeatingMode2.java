/*
 * Defines a frozen five-value Niagara enum of heating modes (comfort, precomfort, economy,
 * protection and off) with comfort as the default; the static constants are its only instances,
 * and the make methods resolve an ordinal or a tag to them.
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
  { @Range("comfort"), 
    @Range("precomfort"),
    @Range("economy"),
    @Range("protection"),
    @Range("off")
  },
  defaultValue = "comfort")

public final class BHeatingMode2 extends BFrozenEnum {
  // Ordinals run 0 to 4 in tag order. ECONOMY is 2 here but 1 in BHeatingMode, so an ordinal from
  // one type does not carry over to the other.
  public static final int COMFORT = 0;
  public static final int PRECOMFORT = 1;
  public static final int ECONOMY = 2;
  public static final int PROTECTION = 3;
  public static final int OFF = 4;

  public static final BHeatingMode2 comfort = new BHeatingMode2(COMFORT);
  public static final BHeatingMode2 precomfort = new BHeatingMode2(PRECOMFORT);
  public static final BHeatingMode2 economy = new BHeatingMode2(ECONOMY);
  public static final BHeatingMode2 protection = new BHeatingMode2(PROTECTION);
  public static final BHeatingMode2 off = new BHeatingMode2(OFF);

  // make(1) returns precomfort, looked up through the comfort constant's range.
  public static BHeatingMode2 make(int ordinal)
  {
    return (BHeatingMode2)comfort.getRange().get(ordinal, false);
  }

  // Resolves a tag such as "protection" through the same shared range.
  public static BHeatingMode2 make(String tag)
  {
    return (BHeatingMode2)comfort.getRange().get(tag);
  }
  
  private BHeatingMode2(int ordinal) { super(ordinal); }
    
//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////  

  public Type getType() { return TYPE; }
  
//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////
  
  public static final BHeatingMode2 DEFAULT = comfort;
  
  public static final Type TYPE = Sys.loadType(BHeatingMode2.class);
}
