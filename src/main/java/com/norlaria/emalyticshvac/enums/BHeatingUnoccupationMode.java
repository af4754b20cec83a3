/*
 * Defines a frozen two-value Niagara enum with tags permanentOn and onDemand, defaulting to
 * permanentOn; the two constants are its only instances, and the make methods resolve an ordinal
 * or a tag to one of them through the shared range.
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
  { @Range("permanentOn"), 
    @Range("onDemand")
  },
  defaultValue = "permanentOn")

public final class BHeatingUnoccupationMode extends BFrozenEnum {
  // PERMANENT_ON is 0 and ON_DEMAND is 1, matching the order of the annotation's tags.
  public static final int PERMANENT_ON = 0;
  public static final int ON_DEMAND = 1;

  public static final BHeatingUnoccupationMode permanentOn = new BHeatingUnoccupationMode(PERMANENT_ON);
  public static final BHeatingUnoccupationMode onDemand = new BHeatingUnoccupationMode(ON_DEMAND);
  
  // Reads the range through permanentOn; make(1) returns onDemand.
  public static BHeatingUnoccupationMode make(int ordinal)
  {
    return (BHeatingUnoccupationMode)permanentOn.getRange().get(ordinal, false);
  }

  // Takes the camel-case tag, such as "onDemand", not the constant's upper-case name.
  public static BHeatingUnoccupationMode make(String tag)
  {
    return (BHeatingUnoccupationMode)permanentOn.getRange().get(tag);
  }
  
  private BHeatingUnoccupationMode(int ordinal) { super(ordinal); }
    
//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////  

  public Type getType() { return TYPE; }
    
//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////
  
  public static final BHeatingUnoccupationMode DEFAULT = permanentOn;
  
  public static final Type TYPE = Sys.loadType(BHeatingUnoccupationMode.class);
}
