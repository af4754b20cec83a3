/*
 * Frozen Niagara enum choosing which kinds of DALI units discovery covers: control gear, control
 * devices or both. Three fixed instances are created once. Both make methods map an ordinal or a
 * tag back to one of them through the enum range reached from controlGear. DEFAULT matches the
 * annotation's defaultValue.
 */
package com.norlaria.emalyticsDali2.learn;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Defines which kinds of DALI devices are discovered: control gear, control devices
 * or both.
 *
 */
@NiagaraType
@NiagaraEnum(range =
  { 
    @Range("controlGear"),
    @Range("controlDevices"),
    @Range("controlGearAndControlDevices")
  }, 
    defaultValue = "controlGearAndControlDevices")
public final class BEmalyticsDali2DeviceDiscoveryDevices extends BFrozenEnum
{

  // These ordinals follow the order of the @Range entries; CONTROL_GEAR_AND_CONTROL_DEVICES is 2,
  // the last entry.
  public static final int CONTROL_GEAR                      = 0;
  public static final int CONTROL_DEVICES                   = 1;
  public static final int CONTROL_GEAR_AND_CONTROL_DEVICES  = 2;
  
  public static final BEmalyticsDali2DeviceDiscoveryDevices controlGear                  = new BEmalyticsDali2DeviceDiscoveryDevices(CONTROL_GEAR);
  public static final BEmalyticsDali2DeviceDiscoveryDevices controlDevices               = new BEmalyticsDali2DeviceDiscoveryDevices(CONTROL_DEVICES);
  public static final BEmalyticsDali2DeviceDiscoveryDevices controlGearAndControlDevices = new BEmalyticsDali2DeviceDiscoveryDevices(CONTROL_GEAR_AND_CONTROL_DEVICES);

  public static BEmalyticsDali2DeviceDiscoveryDevices make(int ordinal)
  {
    // make(2) returns controlGearAndControlDevices; controlGear is only a handle to the type's
    // shared range.
    return (BEmalyticsDali2DeviceDiscoveryDevices)controlGear.getRange().get(ordinal, false);
  }

  public static BEmalyticsDali2DeviceDiscoveryDevices make(String tag)
  {
    // Resolves by tag, so make("controlDevices") returns the controlDevices instance.
    return (BEmalyticsDali2DeviceDiscoveryDevices)controlGear.getRange().get(tag);
  }

  // Private, so only the three constants above ever exist.
  private BEmalyticsDali2DeviceDiscoveryDevices(int ordinal)
  {
    super(ordinal);
  }
  
  public Type getType() { return TYPE; }
  // Declared after controlGearAndControlDevices so it picks up the initialized instance rather
  // than null.
  public static final BEmalyticsDali2DeviceDiscoveryDevices DEFAULT = controlGearAndControlDevices;
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2DeviceDiscoveryDevices.class);
}
