package com.norlaria.emalyticscatanio.learn;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsCatanIoDeviceDiscoveryPreferences is responsible to
 * keep discoveryPreferences for discovering devices
 *
 */

@NiagaraType
@NiagaraProperties({
  // Addressing defaults to "no". doNotAskAgain overrides the inherited property and defaults to
  // false.
  @NiagaraProperty(
    name = "addressing",
    type = "BEmalyticsCatanIoDeviceDiscoveryAddressing",
    defaultValue = "BEmalyticsCatanIoDeviceDiscoveryAddressing.DEFAULT"
  ),
  @NiagaraProperty(
    name = "doNotAskAgain",
    type = "boolean",
    defaultValue = "false",
    override = true
  ),
})


public class BEmalyticsCatanIoDeviceDiscoveryPreferences
  extends BNDiscoveryPreferences
{

////////////////////////////////////////////////////////////////
// Property "addressing"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code addressing} property.
   * @see #getAddressing
   * @see #setAddressing
   */
  public static final Property addressing = newProperty(0, BEmalyticsCatanIoDeviceDiscoveryAddressing.DEFAULT, null);

  /**
   * Get the {@code addressing} property.
   * @see #addressing
   */
  public BEmalyticsCatanIoDeviceDiscoveryAddressing getAddressing() { return (BEmalyticsCatanIoDeviceDiscoveryAddressing)get(addressing); }

  /**
   * Set the {@code addressing} property.
   * @see #addressing
   */
  public void setAddressing(BEmalyticsCatanIoDeviceDiscoveryAddressing v) { set(addressing, v, null); }

////////////////////////////////////////////////////////////////
// Property "doNotAskAgain"
////////////////////////////////////////////////////////////////

  /**
   * Override of the inherited {@code doNotAskAgain} property,
   * defaulting to false.
   */
  public static final Property doNotAskAgain = newProperty(0, false, null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // The type is loaded from this class once, and getType returns it for every instance.
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoDeviceDiscoveryPreferences.class);

  // Tells the discovery framework which leaf type to create for each discovered device. It must
  // stay in step with BEmalyticsCatanIoDeviceDiscoveryLeaf.
  public Type getDiscoveryLeafType()
  {
    return BEmalyticsCatanIoDeviceDiscoveryLeaf.TYPE;
  }
}
