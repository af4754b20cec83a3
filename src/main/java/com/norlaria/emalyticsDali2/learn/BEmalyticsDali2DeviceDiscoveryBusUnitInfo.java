package com.norlaria.emalyticsDali2.learn;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The discovery bus unit information will be transfered into the member variables
 * of the corresponding device instance during add mode.
 *
 */
@NiagaraType
@NiagaraProperties(
{
  // These annotations are the source for the generated block below. Each property's flags and
  // "Mgr" facet must match its newProperty call: SfUtil.MGR_EDIT_READONLY appears as "ed.ro" and
  // SfUtil.MGR_UNSEEN as "un". So GTIN, hwVersion, idNumber and fwVersion show as read-only
  // columns in the manager, and the last six are hidden there. Every field is a String that
  // defaults to "". Until a setter runs, a field that was never read cannot be told apart from one
  // that was reported empty. Flags.READONLY only blocks editing through the property sheet. The
  // setters still write, and the discovery and add code relies on that to fill and copy these
  // values. The declaration order here sets the slot order of the struct. Adding, removing or
  // renaming a property means editing both this list and the generated region together.
  @NiagaraProperty(name = "GTIN", type = "String", defaultValue = "", flags = Flags.READONLY, facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_READONLY")),
  @NiagaraProperty(name = "hwVersion", type = "String", defaultValue = "", flags = Flags.READONLY, facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_READONLY")),
  @NiagaraProperty(name = "idNumber", type = "String", defaultValue = "", flags = Flags.READONLY, facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_READONLY")),
  @NiagaraProperty(name = "fwVersion", type = "String", defaultValue = "", flags = Flags.READONLY, facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_READONLY")),
  @NiagaraProperty(name = "version_101", type = "String", defaultValue = "", flags = Flags.READONLY, facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")),
  @NiagaraProperty(name = "version_102", type = "String", defaultValue = "", flags = Flags.READONLY, facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")),
  @NiagaraProperty(name = "version_103", type = "String", defaultValue = "", flags = Flags.READONLY, facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")),
  @NiagaraProperty(name = "controlDeviceUnits", type = "String", defaultValue = "", flags = Flags.READONLY, facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")),
  @NiagaraProperty(name = "controlGearUnits", type = "String", defaultValue = "", flags = Flags.READONLY, facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")),
  @NiagaraProperty(name = "unitIndex", type = "String", defaultValue = "", flags = Flags.READONLY, facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN"))
})
public class BEmalyticsDali2DeviceDiscoveryBusUnitInfo
  extends BStruct
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "GTIN"

  /**
   * Slot for the <i>GTIN</i> property.
   * Global Trade Item Number of the unit.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#getGTIN
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#setGTIN
   */
  public static final Property GTIN = newProperty(Flags.READONLY, "", BFacets.make("Mgr", "ed.ro"));
  
  /**
   * Get the <i>GTIN</i> property.
   * Global Trade Item Number of the unit.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#GTIN
   */
  public String getGTIN() { return getString(GTIN); }
  
  /**
   * Set the <i>GTIN</i> property.
   * Global Trade Item Number of the unit.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#GTIN
   */
  public void setGTIN(String v) { setString(GTIN, v, null); }

  //endregion Property "GTIN"

  //region Property "hwVersion"

  /**
   * Slot for the <i>hwVersion</i> property.
   * Version of hardware
   * Can be up to four places as it consist of MAJOR, MINOR, PATCH and one reserved byte.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#getHwVersion
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#setHwVersion
   */
  public static final Property hwVersion = newProperty(Flags.READONLY, "", BFacets.make("Mgr", "ed.ro"));
  
  /**
   * Get the <i>hwVersion</i> property.
   * Version of hardware
   * Can be up to four places as it consist of MAJOR, MINOR, PATCH and one reserved byte.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#hwVersion
   */
  public String getHwVersion() { return getString(hwVersion); }
  
  /**
   * Set the <i>hwVersion</i> property.
   * Version of hardware
   * Can be up to four places as it consist of MAJOR, MINOR, PATCH and one reserved byte.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#hwVersion
   */
  public void setHwVersion(String v) { setString(hwVersion, v, null); }

  //endregion Property "hwVersion"

  //region Property "idNumber"

  /**
   * Slot for the <i>idNumber</i> property.
   * id number of the unit.
   * Individual device identifier which is unique per given GTIN. The identifier is needed
   * in addition to GTIN in order to uniquely identify devices.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#getIdNumber
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#setIdNumber
   */
  public static final Property idNumber = newProperty(Flags.READONLY, "", BFacets.make("Mgr", "ed.ro"));
  
  /**
   * Get the <i>idNumber</i> property.
   * id number of the unit.
   * Individual device identifier which is unique per given GTIN. The identifier is needed
   * in addition to GTIN in order to uniquely identify devices.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#idNumber
   */
  public String getIdNumber() { return getString(idNumber); }
  
  /**
   * Set the <i>idNumber</i> property.
   * id number of the unit.
   * Individual device identifier which is unique per given GTIN. The identifier is needed
   * in addition to GTIN in order to uniquely identify devices.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#idNumber
   */
  public void setIdNumber(String v) { setString(idNumber, v, null); }

  //endregion Property "idNumber"

  //region Property "fwVersion"

  /**
   * Slot for the <i>fwVersion</i> property.
   * Version of firmware of device.
   * Can be up to four places as it consist of MAJOR, MINOR, PATCH and one reserved byte.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#getFwVersion
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#setFwVersion
   */
  public static final Property fwVersion = newProperty(Flags.READONLY, "", BFacets.make("Mgr", "ed.ro"));
  
  /**
   * Get the <i>fwVersion</i> property.
   * Version of firmware of device.
   * Can be up to four places as it consist of MAJOR, MINOR, PATCH and one reserved byte.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#fwVersion
   */
  public String getFwVersion() { return getString(fwVersion); }
  
  /**
   * Set the <i>fwVersion</i> property.
   * Version of firmware of device.
   * Can be up to four places as it consist of MAJOR, MINOR, PATCH and one reserved byte.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#fwVersion
   */
  public void setFwVersion(String v) { setString(fwVersion, v, null); }

  //endregion Property "fwVersion"

  //region Property "version_101"

  /**
   * Slot for the <i>version_101</i> property.
   * Current DALI2 response 0x65
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#getVersion_101
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#setVersion_101
   */
  public static final Property version_101 = newProperty(Flags.READONLY, "", BFacets.make("Mgr", "un"));
  
  /**
   * Get the <i>version_101</i> property.
   * Current DALI2 response 0x65
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#version_101
   */
  public String getVersion_101() { return getString(version_101); }
  
  /**
   * Set the <i>version_101</i> property.
   * Current DALI2 response 0x65
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#version_101
   */
  public void setVersion_101(String v) { setString(version_101, v, null); }

  //endregion Property "version_101"

  //region Property "version_102"

  /**
   * Slot for the <i>version_102</i> property.
   * Current DALI2 response 0x66
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#getVersion_102
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#setVersion_102
   */
  public static final Property version_102 = newProperty(Flags.READONLY, "", BFacets.make("Mgr", "un"));
  
  /**
   * Get the <i>version_102</i> property.
   * Current DALI2 response 0x66
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#version_102
   */
  public String getVersion_102() { return getString(version_102); }
  
  /**
   * Set the <i>version_102</i> property.
   * Current DALI2 response 0x66
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#version_102
   */
  public void setVersion_102(String v) { setString(version_102, v, null); }

  //endregion Property "version_102"

  //region Property "version_103"

  /**
   * Slot for the <i>version_103</i> property.
   * Current DALI2 response 0x67
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#getVersion_103
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#setVersion_103
   */
  public static final Property version_103 = newProperty(Flags.READONLY, "", BFacets.make("Mgr", "un"));
  
  /**
   * Get the <i>version_103</i> property.
   * Current DALI2 response 0x67
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#version_103
   */
  public String getVersion_103() { return getString(version_103); }
  
  /**
   * Set the <i>version_103</i> property.
   * Current DALI2 response 0x67
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#version_103
   */
  public void setVersion_103(String v) { setString(version_103, v, null); }

  //endregion Property "version_103"

  //region Property "controlDeviceUnits"

  /**
   * Slot for the <i>controlDeviceUnits</i> property.
   * Information about control units
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#getControlDeviceUnits
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#setControlDeviceUnits
   */
  public static final Property controlDeviceUnits = newProperty(Flags.READONLY, "", BFacets.make("Mgr", "un"));
  
  /**
   * Get the <i>controlDeviceUnits</i> property.
   * Information about control units
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#controlDeviceUnits
   */
  public String getControlDeviceUnits() { return getString(controlDeviceUnits); }
  
  /**
   * Set the <i>controlDeviceUnits</i> property.
   * Information about control units
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#controlDeviceUnits
   */
  public void setControlDeviceUnits(String v) { setString(controlDeviceUnits, v, null); }

  //endregion Property "controlDeviceUnits"

  //region Property "controlGearUnits"

  /**
   * Slot for the <i>controlGearUnits</i> property.
   * Information about control gear
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#getControlGearUnits
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#setControlGearUnits
   */
  public static final Property controlGearUnits = newProperty(Flags.READONLY, "",BFacets.make("Mgr", "un"));
  
  /**
   * Get the <i>controlGearUnits</i> property.
   * Information about control gear
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#controlGearUnits
   */
  public String getControlGearUnits() { return getString(controlGearUnits); }
  
  /**
   * Set the <i>controlGearUnits</i> property.
   * Information about control gear
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#controlGearUnits
   */
  public void setControlGearUnits(String v) { setString(controlGearUnits, v, null); }

  //endregion Property "controlGearUnits"
  
  //region Property "unitIndex"

  /**
   * Slot for the <i>unitIndex</i> property.
   * Information about the unit index
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#getUnitIndex
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#setUnitIndex
   */
  public static final Property unitIndex = newProperty(Flags.READONLY, "",BFacets.make("Mgr", "un"));
  
  /**
   * Get the <i>unitIndex</i> property.
   * Information about the unit index
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#unitIndex
   */
  public String getUnitIndex() { return getString(unitIndex); }
  
  /**
   * Set the <i>unitIndex</i> property.
   * Information about the unit index
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryBusUnitInfo#unitIndex
   */
  public void setUnitIndex(String v) { setString(unitIndex, v, null); }

  //endregion Property "unitIndex"
  
  //region Type

  @Override
  public Type getType() { return TYPE; }
  // getType must return this TYPE so the framework resolves the struct to this class. It is built
  // once, when the class is loaded.
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2DeviceDiscoveryBusUnitInfo.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  
}
