package com.norlaria.emalyticscatanio.learn;

import com.norlaria.emalyticscatanio.BEmalyticsCatanIoDali4Doi8;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoDevice;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoDoi8Uoi8Ui8;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoDor6Ui8;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoLocalDevice;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsCatanIoDeviceDiscoveryLeaf collects all the data which BEmalyticsCatanIoDevice has.
 *
 */

@NiagaraType
@NiagaraProperties({
  // A Mgr facet of "" shows the property as a manager column. SfUtil.MGR_UNSEEN keeps it available
  // but not shown by default. knxSerialNumber and cfgResp have no Mgr facet, and cfgResp alone
  // carries flags 5.
  @NiagaraProperty(
    name = "discoveryName",
    type = "String",
    defaultValue = "",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "\"\"")
    }
  ),
  @NiagaraProperty(
    name = "modelName",
    type = "String",
    defaultValue = "",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "\"\"")
    }
  ),
  @NiagaraProperty(
    name = "modelNumber",
    type = "String",
    defaultValue = "",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
    }
  ),
  @NiagaraProperty(
    name = "modelRevision",
    type = "String",
    defaultValue = "",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
    }
  ),
  @NiagaraProperty(
    name = "hardwareRevision",
    type = "String",
    defaultValue = "",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
    }
  ),
  @NiagaraProperty(
    name = "address",
    type = "int",
    defaultValue = "0",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "\"\"")
    }
  ),
  @NiagaraProperty(
    name = "devName",
    type = "String",
    defaultValue = "",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "\"\"")
    }
  ),
  @NiagaraProperty(
    name = "serialNumber",
    type = "String",
    defaultValue = "",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "\"\"")
    }
  ),
  @NiagaraProperty(
    name = "macId",
    type = "String",
    defaultValue = "",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
    }
  ),
  @NiagaraProperty(
    name = "gTin",
    type = "String",
    defaultValue = "",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
    }
  ),
  @NiagaraProperty(
    name = "knxSerialNumber",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "status",
    type = "String",
    defaultValue = "",
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "\"\"")
    }
  ),
  @NiagaraProperty(
    name = "cfgResp",
    type = "BBlob",
    defaultValue = "BBlob.DEFAULT",
    flags = 5
  ),
})

public class BEmalyticsCatanIoDeviceDiscoveryLeaf
  extends BNDiscoveryLeaf
{

  /**
   * Default Constructor
   */
  public BEmalyticsCatanIoDeviceDiscoveryLeaf()
  {
  }

////////////////////////////////////////////////////////////////
// Property "discoveryName"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code discoveryName} property.
   * @see #getDiscoveryName
   * @see #setDiscoveryName
   */
  public static final Property discoveryName = newProperty(0, "", BFacets.make("Mgr", ""));

  /**
   * Get the {@code discoveryName} property.
   * @see #discoveryName
   */
  public String getDiscoveryName() { return getString(discoveryName); }

  /**
   * Set the {@code discoveryName} property.
   * @see #discoveryName
   */
  public void setDiscoveryName(String v) { setString(discoveryName, v, null); }

////////////////////////////////////////////////////////////////
// Property "modelName"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code modelName} property.
   * @see #getModelName
   * @see #setModelName
   */
  public static final Property modelName = newProperty(0, "", BFacets.make("Mgr", ""));

  /**
   * Get the {@code modelName} property.
   * @see #modelName
   */
  public String getModelName() { return getString(modelName); }

  /**
   * Set the {@code modelName} property.
   * @see #modelName
   */
  public void setModelName(String v) { setString(modelName, v, null); }

////////////////////////////////////////////////////////////////
// Property "modelNumber"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code modelNumber} property.
   * @see #getModelNumber
   * @see #setModelNumber
   */
  public static final Property modelNumber = newProperty(0, "", BFacets.make("Mgr", "un"));

  /**
   * Get the {@code modelNumber} property.
   * @see #modelNumber
   */
  public String getModelNumber() { return getString(modelNumber); }

  /**
   * Set the {@code modelNumber} property.
   * @see #modelNumber
   */
  public void setModelNumber(String v) { setString(modelNumber, v, null); }

////////////////////////////////////////////////////////////////
// Property "modelRevision"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code modelRevision} property.
   * @see #getModelRevision
   * @see #setModelRevision
   */
  public static final Property modelRevision = newProperty(0, "", BFacets.make("Mgr", "un"));

  /**
   * Get the {@code modelRevision} property.
   * @see #modelRevision
   */
  public String getModelRevision() { return getString(modelRevision); }

  /**
   * Set the {@code modelRevision} property.
   * @see #modelRevision
   */
  public void setModelRevision(String v) { setString(modelRevision, v, null); }

////////////////////////////////////////////////////////////////
// Property "hardwareRevision"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code hardwareRevision} property.
   * @see #getHardwareRevision
   * @see #setHardwareRevision
   */
  public static final Property hardwareRevision = newProperty(0, "", BFacets.make("Mgr", "un"));

  /**
   * Get the {@code hardwareRevision} property.
   * @see #hardwareRevision
   */
  public String getHardwareRevision() { return getString(hardwareRevision); }

  /**
   * Set the {@code hardwareRevision} property.
   * @see #hardwareRevision
   */
  public void setHardwareRevision(String v) { setString(hardwareRevision, v, null); }

////////////////////////////////////////////////////////////////
// Property "address"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code address} property.
   * @see #getAddress
   * @see #setAddress
   */
  public static final Property address = newProperty(0, 0, BFacets.make("Mgr", ""));

  /**
   * Get the {@code address} property.
   * @see #address
   */
  public int getAddress() { return getInt(address); }

  /**
   * Set the {@code address} property.
   * @see #address
   */
  public void setAddress(int v) { setInt(address, v, null); }

////////////////////////////////////////////////////////////////
// Property "devName"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code devName} property.
   * @see #getDevName
   * @see #setDevName
   */
  public static final Property devName = newProperty(0, "", BFacets.make("Mgr", ""));

  /**
   * Get the {@code devName} property.
   * @see #devName
   */
  public String getDevName() { return getString(devName); }

  /**
   * Set the {@code devName} property.
   * @see #devName
   */
  public void setDevName(String v) { setString(devName, v, null); }

////////////////////////////////////////////////////////////////
// Property "serialNumber"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code serialNumber} property.
   * @see #getSerialNumber
   * @see #setSerialNumber
   */
  public static final Property serialNumber = newProperty(0, "", BFacets.make("Mgr", ""));

  /**
   * Get the {@code serialNumber} property.
   * @see #serialNumber
   */
  public String getSerialNumber() { return getString(serialNumber); }

  /**
   * Set the {@code serialNumber} property.
   * @see #serialNumber
   */
  public void setSerialNumber(String v) { setString(serialNumber, v, null); }

////////////////////////////////////////////////////////////////
// Property "macId"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code macId} property.
   * @see #getMacId
   * @see #setMacId
   */
  public static final Property macId = newProperty(0, "", BFacets.make("Mgr", "un"));

  /**
   * Get the {@code macId} property.
   * @see #macId
   */
  public String getMacId() { return getString(macId); }

  /**
   * Set the {@code macId} property.
   * @see #macId
   */
  public void setMacId(String v) { setString(macId, v, null); }

////////////////////////////////////////////////////////////////
// Property "gTin"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code gTin} property.
   * @see #getGTin
   * @see #setGTin
   */
  public static final Property gTin = newProperty(0, "", BFacets.make("Mgr", "un"));

  /**
   * Get the {@code gTin} property.
   * @see #gTin
   */
  public String getGTin() { return getString(gTin); }

  /**
   * Set the {@code gTin} property.
   * @see #gTin
   */
  public void setGTin(String v) { setString(gTin, v, null); }

////////////////////////////////////////////////////////////////
// Property "knxSerialNumber"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code knxSerialNumber} property.
   * @see #getKnxSerialNumber
   * @see #setKnxSerialNumber
   */
  public static final Property knxSerialNumber = newProperty(0, "", null);

  /**
   * Get the {@code knxSerialNumber} property.
   * @see #knxSerialNumber
   */
  public String getKnxSerialNumber() { return getString(knxSerialNumber); }

  /**
   * Set the {@code knxSerialNumber} property.
   * @see #knxSerialNumber
   */
  public void setKnxSerialNumber(String v) { setString(knxSerialNumber, v, null); }

////////////////////////////////////////////////////////////////
// Property "status"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(0, "", BFacets.make("Mgr", ""));

  /**
   * Get the {@code status} property.
   * @see #status
   */
  public String getStatus() { return getString(status); }

  /**
   * Set the {@code status} property.
   * @see #status
   */
  public void setStatus(String v) { setString(status, v, null); }

////////////////////////////////////////////////////////////////
// Property "cfgResp"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code cfgResp} property.
   * @see #getCfgResp
   * @see #setCfgResp
   */
  public static final Property cfgResp = newProperty(5, BBlob.DEFAULT, null);

  /**
   * Get the {@code cfgResp} property.
   * @see #cfgResp
   */
  public BBlob getCfgResp() { return (BBlob)get(cfgResp); }

  /**
   * Set the {@code cfgResp} property.
   * @see #cfgResp
   */
  public void setCfgResp(BBlob v) { set(cfgResp, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // The type is loaded from this class once, and getType returns it for every instance.
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoDeviceDiscoveryLeaf.class);

  /**
   * Return the valid database types which can be paired
   * with this leaf, chosen by its model name.  Unknown models
   * may be paired with any of the device types.
   */
  public TypeInfo[] getValidDatabaseTypes()
  {
    // Model names are matched exactly and case-sensitively. An empty or unrecognised name, for
    // example one with a different spelling, falls through to the last branch and allows all three
    // device types.
    if (getModelName().equals("Catan DOR6 UI8"))
    { return new TypeInfo[]{BEmalyticsCatanIoDor6Ui8.TYPE.getTypeInfo()}; }
    else if (getModelName().equals("Catan DOI8 UOI8 UI8"))
    { return new TypeInfo[]{BEmalyticsCatanIoDoi8Uoi8Ui8.TYPE.getTypeInfo()}; }
    else if (getModelName().equals("Catan DALI MM4 DOI8"))
    { return new TypeInfo[]{BEmalyticsCatanIoDali4Doi8.TYPE.getTypeInfo()}; }
    else
    { return new TypeInfo[]{BEmalyticsCatanIoDor6Ui8.TYPE.getTypeInfo(), BEmalyticsCatanIoDoi8Uoi8Ui8.TYPE.getTypeInfo(), BEmalyticsCatanIoDali4Doi8.TYPE.getTypeInfo()}; }

  }  /**
   * Return true if this discover leaf represents an existing device
   * with the same address.
   */
  public boolean isExisting(BComponent target)
  {
    // A device counts as existing by address alone; its model and serial number are not compared.
    // Targets of any other class never match.
    return target instanceof BEmalyticsCatanIoDevice && ((BEmalyticsCatanIoDevice)target).getAddress() == this.getAddress();
  }


  /**
   * Move configuration information from
   * this leaf to the destination component.
   */
  public void updateTarget(BComponent target)
  {
    try
    {
      // A target that is not a BEmalyticsCatanIoDevice is left unchanged.
      if ( target instanceof BEmalyticsCatanIoDevice )
      {
        BEmalyticsCatanIoDevice dev = (BEmalyticsCatanIoDevice)target;
        dev.setAddress(getAddress());
        dev.setModelName(getModelName());
        dev.setModelNumber(getModelNumber());
        dev.setModelRevision(getModelRevision());
        dev.setHardwareRevision(getHardwareRevision());
        dev.setSerialNumber(getSerialNumber());
        dev.setMacId(getMacId());
        dev.setGTin(getGTin());

        // Only the local device type stores a KNX serial number; other devices skip it.
        if(target instanceof BEmalyticsCatanIoLocalDevice)
          ((BEmalyticsCatanIoLocalDevice)target).setKnxSerialNumber(getKnxSerialNumber());

        // A target that already has a parent is in the station, so its configuration is written to
        // the device straight away. An unparented target is still being created, so the discovered
        // data is applied to it and the write is deferred.
        if( target.getParent() != null ){
          dev.writeConfig();
        }else{
          // An empty cfgResp means no configuration response was captured. The device then keeps
          // its own configuration properties.
          if( getCfgResp().length() > 0 ){
            dev.updateConfigProperties(getCfgResp().copyBytes());
          }
          // A name that is already set is kept. The discovered name only fills an empty one.
          if( dev.getDevName().isEmpty() ){
            dev.setDevName(getDiscoveryName());
          }
          // The configuration is written when the new device starts, instead of now while it has
          // no parent.
          dev.setWriteCfgOnStart(true);
        }
      }
    }
    catch(Exception e)
    {
      // A failure is only printed. Properties set before the failure stay set on the target.
      e.printStackTrace();
    }
  }
}
