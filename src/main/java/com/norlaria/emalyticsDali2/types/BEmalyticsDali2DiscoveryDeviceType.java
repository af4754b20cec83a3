/*
 * Defines a frozen Niagara enum that merges two lists into one set of fourteen values used in
 * discovery. The nine control gear device types sit at ordinals 0 to 8, followed by the five
 * address types at 9 to 13. Each ordinal has an int constant and a singleton instance in the same
 * order as the annotation's tags. The make methods map an ordinal or tag back to an instance. The
 * default is controlGear, the first address entry, not ordinal 0.
 */
package com.norlaria.emalyticsDali2.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum includes the control gear device types and address types used in discovery
 */

@NiagaraType 
@NiagaraEnum(
  range = {
    @Range("fluorescentLamp"),
    @Range("EmergencyLighting"),
    @Range("dischargeLamp"),
    @Range("lowVoltageHalogenLamp"),
    @Range("incandescentLamp"),
    @Range("dcVoltage"),
    @Range("ledModule"),
    @Range("switchingFunction"),
    @Range("colourControl"),
    @Range("controlGear"),
    @Range("controlGearGroup"),
    @Range("controlGearBroadcastUnaddressed"),
    @Range("controlGearBroadcast"),
    @Range("controlDevice")
  },
  defaultValue = "controlGear"
)
public final class BEmalyticsDali2DiscoveryDeviceType
    extends BFrozenEnum
{
  // The first nine ordinals carry the same numbers as the constants in the control gear device
  // type, so FLUORESCENT_LAMP is 0 and COLOUR_CONTROL is 8 in both.
  public static final int FLUORESCENT_LAMP                = 0;
  public static final int EMERGENCY_LIGHTING              = 1;
  public static final int DISCHARGE_LAMP                  = 2;
  public static final int LOW_VOLTAGE_HALOGEN_LAMP        = 3;
  public static final int INCANDESCENT_LAMP               = 4;
  public static final int DC_VOLTAGE                      = 5;
  public static final int LED_MODULE                      = 6;
  public static final int SWITCHING_FUNCTION              = 7;
  public static final int COLOUR_CONTROL                  = 8;
  // Address entries sit nine above the address type's ordinals: CONTROL_GEAR goes from 0 there to
  // 9 here, and CONTROL_DEVICE from 4 to 4 + 9 = 13. An ordinal cannot move between the two types
  // without that shift.
  public static final int CONTROL_GEAR                    = 9;
  public static final int CONTROL_GEAR_GROUP              = 10;
  public static final int CONTROL_GEAR_BROADCAST_UNADDRESSED = 11;
  public static final int CONTROL_GEAR_BROADCAST          = 12;
  public static final int CONTROL_DEVICE                  = 13;

  public static final BEmalyticsDali2DiscoveryDeviceType fluorescentLamp      = new BEmalyticsDali2DiscoveryDeviceType(FLUORESCENT_LAMP);
  
  // Field and tag both read EmergencyLighting with a capital E, unlike the matching tag in the
  // control gear device type, so a tag lookup here must use that spelling.
  public static final BEmalyticsDali2DiscoveryDeviceType EmergencyLighting = new BEmalyticsDali2DiscoveryDeviceType(EMERGENCY_LIGHTING);
  public static final BEmalyticsDali2DiscoveryDeviceType dischargeLamp   = new BEmalyticsDali2DiscoveryDeviceType(DISCHARGE_LAMP);
  public static final BEmalyticsDali2DiscoveryDeviceType lowVoltageHalogenLamp  = new BEmalyticsDali2DiscoveryDeviceType(LOW_VOLTAGE_HALOGEN_LAMP);
  public static final BEmalyticsDali2DiscoveryDeviceType incandescentLamp= new BEmalyticsDali2DiscoveryDeviceType(INCANDESCENT_LAMP);
  
  public static final BEmalyticsDali2DiscoveryDeviceType dcVoltage       = new BEmalyticsDali2DiscoveryDeviceType(DC_VOLTAGE);
  public static final BEmalyticsDali2DiscoveryDeviceType ledModule     = new BEmalyticsDali2DiscoveryDeviceType(LED_MODULE);
  public static final BEmalyticsDali2DiscoveryDeviceType switchingFunction  = new BEmalyticsDali2DiscoveryDeviceType(SWITCHING_FUNCTION);
  public static final BEmalyticsDali2DiscoveryDeviceType colourControl  = new BEmalyticsDali2DiscoveryDeviceType(COLOUR_CONTROL);

  public static final BEmalyticsDali2DiscoveryDeviceType controlGear           = new BEmalyticsDali2DiscoveryDeviceType(CONTROL_GEAR);
  public static final BEmalyticsDali2DiscoveryDeviceType controlGearGroup     = new BEmalyticsDali2DiscoveryDeviceType(CONTROL_GEAR_GROUP);
  public static final BEmalyticsDali2DiscoveryDeviceType controlGearBroadcastUnaddressed = new BEmalyticsDali2DiscoveryDeviceType(CONTROL_GEAR_BROADCAST_UNADDRESSED);
  public static final BEmalyticsDali2DiscoveryDeviceType controlGearBroadcast = new BEmalyticsDali2DiscoveryDeviceType(CONTROL_GEAR_BROADCAST);
  public static final BEmalyticsDali2DiscoveryDeviceType controlDevice           = new BEmalyticsDali2DiscoveryDeviceType(CONTROL_DEVICE);

  // Lookup goes through fluorescentLamp's range even though DEFAULT is controlGear, since every
  // instance reaches the same range. For example, make(11) gives controlGearBroadcastUnaddressed.
  public static BEmalyticsDali2DiscoveryDeviceType make(int ordinal)
  {
    return (BEmalyticsDali2DiscoveryDeviceType)fluorescentLamp.getRange().get(ordinal, false);
  }

  // make("controlGearGroup") returns the instance with ordinal 10.
  public static BEmalyticsDali2DiscoveryDeviceType make(String tag)
  {
    return (BEmalyticsDali2DiscoveryDeviceType)fluorescentLamp.getRange().get(tag);
  }

  private BEmalyticsDali2DiscoveryDeviceType(int ordinal)
  {
    super(ordinal);
  }

  // Same tag as the annotation's defaultValue, ordinal 9.
  public static final BEmalyticsDali2DiscoveryDeviceType DEFAULT = controlGear;

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2DiscoveryDeviceType.class);


}
