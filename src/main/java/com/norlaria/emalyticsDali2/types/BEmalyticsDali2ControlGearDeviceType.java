/*
 * Defines a frozen Niagara enum of nine control gear device types, from fluorescent lamp through
 * LED module and switching function to colour control. Ordinals 0 to 8 follow the annotation's tag
 * order and match the numbered list in the class comment. Each ordinal has both an int constant
 * and a singleton built from it. The make methods turn a stored ordinal or tag back into a
 * singleton, and fluorescentLamp is the default.
 */
package com.norlaria.emalyticsDali2.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum includes all valid control gear device types
 * 
 * 0  Fluorescent lamp
 * 1  Emergency lighting
 * 2  Discharge lamp(HID)
 * 3  Low voltage halogen lamp
 * 4  Incandescent lamp dimmer
 * 5  DC voltage controller
 * 6  Módulos LED
 * 7  Switching function
 * 8  Colour control
 */

@NiagaraType 
@NiagaraEnum(
  range = {
    @Range("fluorescentLamp"),
    @Range("emergencyLighting"),
    @Range("dischargeLamp"),
    @Range("lowVoltageHalogenLamp"),
    @Range("incandescentLamp"),
    @Range("dcVoltage"),
    @Range("ledModule"),
    @Range("switchingFunction"),
    @Range("colourControl")
  },
  defaultValue = "fluorescentLamp"
)
public final class BEmalyticsDali2ControlGearDeviceType
    extends BFrozenEnum
{
  // Ordinals are positions in the @Range list: fluorescentLamp is tag 0 and colourControl is tag
  // 8, nine values in all.
  public static final int FLUORESCENT_LAMP              = 0;
  public static final int EMERGENCY_LIGHTING            = 1;
  public static final int DISCHARGE_LAMP                = 2;
  public static final int LOW_VOLTAGE_HALOGEN_LAMP      = 3;
  public static final int INCANDESCENT_LAMP             = 4;
  public static final int DC_VOLTAGE                    = 5;
  public static final int LED_MODULE                    = 6;
  public static final int SWITCHING_FUNCTION            = 7;
  public static final int COLOUR_CONTROL                = 8;

  // Each instance takes the ordinal of its constant, so ledModule.getOrdinal() is 6 and equals
  // LED_MODULE.
  public static final BEmalyticsDali2ControlGearDeviceType fluorescentLamp       = new BEmalyticsDali2ControlGearDeviceType(FLUORESCENT_LAMP);
  public static final BEmalyticsDali2ControlGearDeviceType emergencyLighting     = new BEmalyticsDali2ControlGearDeviceType(EMERGENCY_LIGHTING);
  public static final BEmalyticsDali2ControlGearDeviceType dischargeLamp         = new BEmalyticsDali2ControlGearDeviceType(DISCHARGE_LAMP);
  public static final BEmalyticsDali2ControlGearDeviceType lowVoltageHalogenLamp = new BEmalyticsDali2ControlGearDeviceType(LOW_VOLTAGE_HALOGEN_LAMP);
  public static final BEmalyticsDali2ControlGearDeviceType incandescentLamp      = new BEmalyticsDali2ControlGearDeviceType(INCANDESCENT_LAMP);
  public static final BEmalyticsDali2ControlGearDeviceType dcVoltage             = new BEmalyticsDali2ControlGearDeviceType(DC_VOLTAGE);
  public static final BEmalyticsDali2ControlGearDeviceType ledModule             = new BEmalyticsDali2ControlGearDeviceType(LED_MODULE);
  public static final BEmalyticsDali2ControlGearDeviceType switchingFunction     = new BEmalyticsDali2ControlGearDeviceType(SWITCHING_FUNCTION);
  public static final BEmalyticsDali2ControlGearDeviceType colourControl         = new BEmalyticsDali2ControlGearDeviceType(COLOUR_CONTROL);

  // Looks the ordinal up through fluorescentLamp's range, so make(7) gives switchingFunction.
  public static BEmalyticsDali2ControlGearDeviceType make(int ordinal)
  {
    return (BEmalyticsDali2ControlGearDeviceType)fluorescentLamp.getRange().get(ordinal, false);
  }

  // make("dcVoltage") gives the instance with ordinal 5. The string must match a range tag such as
  // dischargeLamp, not the longer wording in the class comment.
  public static BEmalyticsDali2ControlGearDeviceType make(String tag)
  {
    return (BEmalyticsDali2ControlGearDeviceType)fluorescentLamp.getRange().get(tag);
  }

  // Private, so the nine static instances are the only values of this type.
  private BEmalyticsDali2ControlGearDeviceType(int ordinal)
  {
    super(ordinal);
  }

  // Same tag as the annotation's defaultValue, ordinal 0.
  public static final BEmalyticsDali2ControlGearDeviceType DEFAULT = fluorescentLamp;

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2ControlGearDeviceType.class);
}
