/*
 * Defines a frozen Niagara enum of eight LED states: off and seven colours, with ordinals 0 to 7
 * and off as the default. It converts both ways between these states and the payload's Led EColor.
 * The generated make methods find an instance by ordinal or tag through the range shared by all
 * instances. The two valueOf overloads pair constants of the same name.
 */
package com.norlaria.emalyticsroomswitch.misc;

import com.norlaria.emalyticsroomswitch.message.ump.payload.Led.EColor;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
    range = {
        @Range("off"),
        @Range("red"),
        @Range("green"),
        @Range("yellow"),
        @Range("blue"),
        @Range("magenta"),
        @Range("cyan"),
        @Range("white")
    },
    defaultValue = "off"
)
public final class BEmalyticsRoomSwitchLedStates
  extends BFrozenEnum
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final int OFF = 0;
  public static final int RED = 1;
  public static final int GREEN = 2;
  public static final int YELLOW = 3;
  public static final int BLUE = 4;
  public static final int MAGENTA = 5;
  public static final int CYAN = 6;
  public static final int WHITE = 7;
  public static final BEmalyticsRoomSwitchLedStates off = new BEmalyticsRoomSwitchLedStates(OFF);  
  public static final BEmalyticsRoomSwitchLedStates red = new BEmalyticsRoomSwitchLedStates(RED);  
  public static final BEmalyticsRoomSwitchLedStates green = new BEmalyticsRoomSwitchLedStates(GREEN);  
  public static final BEmalyticsRoomSwitchLedStates yellow = new BEmalyticsRoomSwitchLedStates(YELLOW);  
  public static final BEmalyticsRoomSwitchLedStates blue = new BEmalyticsRoomSwitchLedStates(BLUE);  
  public static final BEmalyticsRoomSwitchLedStates magenta = new BEmalyticsRoomSwitchLedStates(MAGENTA);  
  public static final BEmalyticsRoomSwitchLedStates cyan = new BEmalyticsRoomSwitchLedStates(CYAN);  
  public static final BEmalyticsRoomSwitchLedStates white = new BEmalyticsRoomSwitchLedStates(WHITE);  
  
  // The range is the same for every instance of this enum, so off serves only as a handle to reach
  // it; the result is cast back to this type.
  public static BEmalyticsRoomSwitchLedStates make(int ordinal)
  {
    return (BEmalyticsRoomSwitchLedStates)off.getRange().get(ordinal, false);
  }
  
  public static BEmalyticsRoomSwitchLedStates make(String tag)
  {
    // Looks up by tag name, such as "cyan", through the same shared range as the ordinal overload.
    return (BEmalyticsRoomSwitchLedStates)off.getRange().get(tag);
  }
  
  private BEmalyticsRoomSwitchLedStates(int ordinal)
  {
    super(ordinal);
  }
  
  // Aliases off, matching the annotation's defaultValue; valueOf(EColor) falls back to it for any
  // colour it has no case for.
  public static final BEmalyticsRoomSwitchLedStates DEFAULT = off;    
   
  public Type getType() { return TYPE; }
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /**
   * Translate Led colors to switch states
   */
  public static BEmalyticsRoomSwitchLedStates valueOf(EColor color) {
    // Each EColor constant maps to the state with the same name. A null color throws
    // NullPointerException, as any switch on a null enum does.
    switch(color) {
      case OFF:      return off;
      case RED:      return red;
      case GREEN:    return green;
      case YELLOW:   return yellow;
      case BLUE:     return blue;
      case MAGENTA:  return magenta;
      case CYAN:     return cyan;
      case WHITE:    return white;
      // Any EColor constant not listed above comes out as off rather than failing.
      default:       return DEFAULT;
    }
  }
  
  public static EColor valueOf(BEmalyticsRoomSwitchLedStates v) {
    // Switches on the ordinal rather than the instance, so the int constants above can serve as
    // case labels. OFF has no case of its own: ordinal 0, and any ordinal not listed, reach the
    // default and return EColor.OFF. A null v throws NullPointerException.
    switch(v.getOrdinal()) {
      case RED:      return EColor.RED;
      case GREEN:    return EColor.GREEN;
      case YELLOW:   return EColor.YELLOW;
      case BLUE:     return EColor.BLUE;
      case MAGENTA:  return EColor.MAGENTA;
      case CYAN:     return EColor.CYAN;
      case WHITE:    return EColor.WHITE;
      default:       return EColor.OFF;
    }
  }
   
  
//////////////////////////////////////////////////////////////////////////////////////
//  Type
//////////////////////////////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchLedStates.class);

}
