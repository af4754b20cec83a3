/*
 * Frozen enumeration with two discovery addressing choices, no and all, where no is the default.
 * Each ordinal constant is paired by value with a singleton instance, and both make methods look a
 * value up through the range shared by those instances.
 */
package com.norlaria.emalyticscatanio.learn;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

///
/// Addressing mode used during device discovery.
///
@NiagaraType
@NiagaraEnum(
  range = { 
    @Range("no"),
    @Range("all")
  },
  defaultValue = "no"
)
public final class BEmalyticsCatanIoDeviceDiscoveryAddressing extends BFrozenEnum
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static BEmalyticsCatanIoDeviceDiscoveryAddressing make(int ordinal)
  {
    // make(0) returns no and make(1) returns all, the same instances as the static fields.
    return (BEmalyticsCatanIoDeviceDiscoveryAddressing)no.getRange().get(ordinal, false);
  }

  public static BEmalyticsCatanIoDeviceDiscoveryAddressing make(String tag)
  {
    // Looks a value up by its tag, so make("all") returns all.
    return (BEmalyticsCatanIoDeviceDiscoveryAddressing)no.getRange().get(tag);
  }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BEmalyticsCatanIoDeviceDiscoveryAddressing(int ordinal)
  {
    super(ordinal);
  }

  // These ordinals must match the order of the range declaration above: no is 0 and all is 1.
  public static final int NO = 0;
  public static final int ALL = 1;

  public static final BEmalyticsCatanIoDeviceDiscoveryAddressing no = new BEmalyticsCatanIoDeviceDiscoveryAddressing(NO);
  public static final BEmalyticsCatanIoDeviceDiscoveryAddressing all = new BEmalyticsCatanIoDeviceDiscoveryAddressing(ALL);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoDeviceDiscoveryAddressing.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    
  public static final BEmalyticsCatanIoDeviceDiscoveryAddressing DEFAULT = no;
}
