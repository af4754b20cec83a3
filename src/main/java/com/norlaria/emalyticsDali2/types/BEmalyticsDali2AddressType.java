/*
 * Defines a frozen Niagara enum of five address types, from single control gear through group and
 * broadcast forms to control device. Each tag has an int constant and a singleton instance built
 * from the same ordinal. The two make methods turn a stored ordinal or tag back into one of those
 * singletons. DEFAULT and the annotation's defaultValue both pick controlGear.
 */
package com.norlaria.emalyticsDali2.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType 
/*
 Specifies common address types:
 - Control Gear
 - Control Gear Group Address
 - Control Gear Broadcast Unaddressed
 - Control Gear Broadcast, Control Device
*/
@NiagaraEnum(
  range = {
    @Range("controlGear"),
    @Range("controlGearGroup"),
    @Range("controlGearBroadcastUnaddressed"),
    @Range("controlGearBroadcast"),
    @Range("controlDevice")
  },
  defaultValue = "controlGear"
)
public final class BEmalyticsDali2AddressType
    extends BFrozenEnum
{
  // Ordinals follow the order of the @Range list, so each constant here must keep the position of
  // its tag there.
  public static final int CONTROL_GEAR                     = 0;
  public static final int CONTROL_GEAR_GROUP               = 1;
  public static final int CONTROL_GEAR_BROADCAST_UNADDRESSED = 2;
  public static final int CONTROL_GEAR_BROADCAST           = 3;
  public static final int CONTROL_DEVICE                   = 4;

  public static final BEmalyticsDali2AddressType controlGear                    = new BEmalyticsDali2AddressType(CONTROL_GEAR);
  public static final BEmalyticsDali2AddressType controlGearGroup              = new BEmalyticsDali2AddressType(CONTROL_GEAR_GROUP);
  public static final BEmalyticsDali2AddressType controlGearBroadcastUnaddressed = new BEmalyticsDali2AddressType(CONTROL_GEAR_BROADCAST_UNADDRESSED);
  public static final BEmalyticsDali2AddressType controlGearBroadcast          = new BEmalyticsDali2AddressType(CONTROL_GEAR_BROADCAST);
  public static final BEmalyticsDali2AddressType controlDevice                 = new BEmalyticsDali2AddressType(CONTROL_DEVICE);

  // Looks the ordinal up in the enum range reached through controlGear. Any instance of this type
  // yields the same range, so make(3) gives controlGearBroadcast.
  public static BEmalyticsDali2AddressType make(int ordinal)
  {
    return (BEmalyticsDali2AddressType)controlGear.getRange().get(ordinal, false);
  }

  // Looks the tag up in the same range, so make("controlDevice") returns the instance whose
  // ordinal is 4.
  public static BEmalyticsDali2AddressType make(String tag)
  {
    return (BEmalyticsDali2AddressType)controlGear.getRange().get(tag);
  }

  // The constructor is private and the class final, so the five static instances are the only
  // values of this type.
  private BEmalyticsDali2AddressType(int ordinal)
  {
    super(ordinal);
  }

  // Same tag as the annotation's defaultValue, ordinal 0.
  public static final BEmalyticsDali2AddressType DEFAULT = controlGear;

  @Override
  public Type getType()
  {
    return TYPE;
  }
  // Sys.loadType registers this class, and getType returns the result so the framework can
  // identify values of this enum.
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2AddressType.class);
}
