package com.norlaria.emalyticsroomswitch.jobs;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Preferences for the sync job
 *
 */
@NiagaraType
@NiagaraProperties({
  // Only synchronize is on by default, so a default job only commissions the device, and restarts
  // it if a restart is flagged.
  @NiagaraProperty(
    name = "uploadFirmware",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE"
  ),
  @NiagaraProperty(
    name = "configNetwork",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE"
  ),
  @NiagaraProperty(
    name = "synchronize",
    type = "BBoolean",
    defaultValue = "BBoolean.TRUE"
  )
})
public class BEmalyticsRoomSwitchSyncJobPreferences extends BStruct {

  /**
   * Slot for the {@code uploadFirmware} property.
   * @see #getUploadFirmware
   * @see #setUploadFirmware
   */
  public static final Property uploadFirmware = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  
  /**
   * Get the {@code uploadFirmware} property.
   * @see #uploadFirmware
   */
  public boolean getUploadFirmware() { return getBoolean(uploadFirmware); }
 
  /**
	* Set the {@code uploadFirmware} property.
	* @see #uploadFirmware
	*/
  public void setUploadFirmware(boolean v) { setBoolean(uploadFirmware, v, null); }

  
  
  
  /**
   * Slot for the {@code configNetwork} property.
   * @see #getConfigNetwork()
   * @see #setConfigNetwork(boolean)
   */
  public static final Property configNetwork = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code configNetwork} property.
   * @see #configNetwork
   */
  public boolean getConfigNetwork() { return getBoolean(configNetwork); }
 
  /**
	* Set the {@code configNetwork} property.
	* @see #configNetwork
	*/
  public void setConfigNetwork(boolean v) { setBoolean(configNetwork, v, null); }
  
  
  
  
  
  /**
   * Slot for the {@code synchronize} property.
   * @see #getSynchronize()
   * @see #setSynchronize(boolean)
   */
  public static final Property synchronize = newProperty(0, BBoolean.TRUE.getBoolean(), null);

  /**
   * Get the {@code synchronize} property.
   * @see #synchronize
   */
  public boolean getSynchronize() { return getBoolean(synchronize); }
 
  /**
	* Set the {@code synchronize} property.
	* @see #synchronize
	*/
  public void setSynchronize(boolean v) { setBoolean(synchronize, v, null); }
  
  
//////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchSyncJobPreferences.class);
}
