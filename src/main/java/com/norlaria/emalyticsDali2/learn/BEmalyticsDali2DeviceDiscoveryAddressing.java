/*
 * Frozen Niagara enum selecting how discovery assigns addresses: no, unaddressed or all. Three
 * fixed instances are built once through the private constructor. Both make methods resolve a
 * caller's ordinal or tag back to one of them through the enum range reached from the no instance.
 */
package com.norlaria.emalyticsDali2.learn;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Defines which DALI control gear get addressed during discovery: none, only the
 * unaddressed ones, or all of them.
 *
 */
@NiagaraType
@NiagaraEnum(range =
  { 
    @Range("no"),
    @Range("unaddressed"),
    @Range("all")
  }, 
    defaultValue = "no")
public final class BEmalyticsDali2DeviceDiscoveryAddressing extends BFrozenEnum
{

  // These ordinals follow the order of the @Range entries above, so reordering one side means
  // reordering the other.
  public static final int NO           = 0;
  public static final int UNADDRESSED  = 1;
  public static final int ALL          = 2;

  public static final BEmalyticsDali2DeviceDiscoveryAddressing no          = new BEmalyticsDali2DeviceDiscoveryAddressing(NO);
  public static final BEmalyticsDali2DeviceDiscoveryAddressing unaddressed = new BEmalyticsDali2DeviceDiscoveryAddressing(UNADDRESSED);
  public static final BEmalyticsDali2DeviceDiscoveryAddressing all         = new BEmalyticsDali2DeviceDiscoveryAddressing(ALL);

  public static BEmalyticsDali2DeviceDiscoveryAddressing make(int ordinal)
  {
    // make(1) returns unaddressed; no only serves as a handle to the range shared by the type.
    return (BEmalyticsDali2DeviceDiscoveryAddressing)no.getRange().get(ordinal, false);
  }

  public static BEmalyticsDali2DeviceDiscoveryAddressing make(String tag)
  {
    // Resolves by tag, so make("all") returns the all instance.
    return (BEmalyticsDali2DeviceDiscoveryAddressing)no.getRange().get(tag);
  }

  // Private, so the three constants stay the only instances.
  private BEmalyticsDali2DeviceDiscoveryAddressing(int ordinal)
  {
    super(ordinal);
  }
  
  public Type getType() { return TYPE; }
  // Declared after no, so it holds the initialized instance rather than null.
  public static final BEmalyticsDali2DeviceDiscoveryAddressing DEFAULT = no;
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2DeviceDiscoveryAddressing.class);
}
