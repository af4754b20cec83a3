/*
 * Defines a frozen Niagara enum of fourteen heating states, defaulting to none. The states run
 * from none through fault and the comfort, economy and protection levels with their off variants,
 * to summerOff, party and warmWater. The static constants are the only instances, and the make
 * methods turn an ordinal or a tag into one of them through the type's shared range.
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
  { @Range("none"), 
    @Range("off"),
    @Range("fault"),
    @Range("comfort"),
    @Range("precomfort"),
    @Range("economy"),
    @Range("economyOff"),
    @Range("protection"),
    @Range("protectionOff"),
    @Range("protectionRoom"),
    @Range("protectionRoomOff"),
    @Range("summerOff"),
    @Range("party"),
    @Range("warmWater")
  },
  defaultValue = "none")

public final class BHeatingStatus extends BFrozenEnum {
  // Ordinals run 0 to 13 in the annotation's tag order, and each off variant directly follows its
  // level: ECONOMY is 5 and ECONOMY_OFF 6, PROTECTION_ROOM is 9 and PROTECTION_ROOM_OFF 10.
  public static final int NONE = 0;
  public static final int OFF = 1;
  public static final int FAULT = 2;
  public static final int COMFORT = 3;
  public static final int PRECOMFORT = 4;
  public static final int ECONOMY = 5;
  public static final int ECONOMY_OFF = 6;
  public static final int PROTECTION = 7;
  public static final int PROTECTION_OFF = 8;
  public static final int PROTECTION_ROOM = 9;
  public static final int PROTECTION_ROOM_OFF = 10;
  public static final int SUMMER_OFF = 11;
  public static final int PARTY = 12;
  public static final int WARM_WATER = 13;

  // One instance per ordinal, constructed once when the class loads.
  public static final BHeatingStatus none = new BHeatingStatus(NONE);
  public static final BHeatingStatus off = new BHeatingStatus(OFF);
  public static final BHeatingStatus fault = new BHeatingStatus(FAULT);
  public static final BHeatingStatus comfort = new BHeatingStatus(COMFORT);
  public static final BHeatingStatus precomfort = new BHeatingStatus(PRECOMFORT);
  public static final BHeatingStatus economy = new BHeatingStatus(ECONOMY);
  public static final BHeatingStatus economyOff = new BHeatingStatus(ECONOMY_OFF);
  public static final BHeatingStatus protection = new BHeatingStatus(PROTECTION);
  public static final BHeatingStatus protectionOff = new BHeatingStatus(PROTECTION_OFF);
  public static final BHeatingStatus protectionRoom = new BHeatingStatus(PROTECTION_ROOM);
  public static final BHeatingStatus protectionRoomOff = new BHeatingStatus(PROTECTION_ROOM_OFF);
  public static final BHeatingStatus summerOff = new BHeatingStatus(SUMMER_OFF);
  public static final BHeatingStatus party = new BHeatingStatus(PARTY);
  public static final BHeatingStatus warmWater = new BHeatingStatus(WARM_WATER);
 
  // Goes through the none constant to reach the shared range; make(12) returns party.
  public static BHeatingStatus make(int ordinal)
  {
    return (BHeatingStatus)none.getRange().get(ordinal, false);
  }

  // Takes the camel-case tag as written in the annotation, so "protectionRoomOff" gives the
  // ordinal 10 constant.
  public static BHeatingStatus make(String tag)
  {
    return (BHeatingStatus)none.getRange().get(tag);
  }
  
  private BHeatingStatus(int ordinal) { super(ordinal); }
  
//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////  

  public Type getType() { return TYPE; }
  
//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////
  
  public static final BHeatingStatus DEFAULT = none;
  
  // The registered type that getType hands out for every instance.
  public static final Type TYPE = Sys.loadType(BHeatingStatus.class);
}
