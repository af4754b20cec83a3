/*
 * Defines a frozen five-value Niagara enum of heating modes (normal, economy, protection, standby
 * and off) with normal as the default; the public constants are its only instances, and make maps
 * an ordinal or a tag back to one of them.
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
  { @Range("normal"), 
    @Range("economy"),
    @Range("protection"),
    @Range("standby"),
    @Range("off")
  },
  defaultValue = "normal")

public final class BHeatingMode extends BFrozenEnum {
  // Ordinals follow the annotation's tag order from 0 to 4, so STANDBY is 3, the fourth tag.
  public static final int NORMAL = 0;
  public static final int ECONOMY = 1;
  public static final int PROTECTION = 2;
  public static final int STANDBY = 3;
  public static final int OFF = 4;

  public static final BHeatingMode normal = new BHeatingMode(NORMAL);
  public static final BHeatingMode economy = new BHeatingMode(ECONOMY);
  public static final BHeatingMode protection = new BHeatingMode(PROTECTION);
  public static final BHeatingMode standby = new BHeatingMode(STANDBY);
  public static final BHeatingMode off = new BHeatingMode(OFF);

  // Uses the normal constant to reach the range every instance shares; make(4) returns off.
  public static BHeatingMode make(int ordinal)
  {
    return (BHeatingMode)normal.getRange().get(ordinal, false);
  }

  // Resolves a tag string such as "economy" through the same range.
  public static BHeatingMode make(String tag)
  {
    return (BHeatingMode)normal.getRange().get(tag);
  }
  
  private BHeatingMode(int ordinal) { super(ordinal); }
    
//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////  

  public Type getType() { return TYPE; }
  
//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////
  
  public static final BHeatingMode DEFAULT = normal;
  
  public static final Type TYPE = Sys.loadType(BHeatingMode.class);
}
