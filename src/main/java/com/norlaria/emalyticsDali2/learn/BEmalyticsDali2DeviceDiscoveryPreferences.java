package com.norlaria.emalyticsDali2.learn;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Emalytics device discovery preference item.<br>
 * Device discovery preferences are properties that apply to the discovery of devices on a specific network type.
 * The property 'address' has a value type defined by 'BEmalyticsDali2DeviceDiscoveryAddressing'. The 'devices' property
 * has a type defined by 'BEmalyticsDali2DeviceDiscoveryDevices'. Discovered devices have the type given by the
 * getDiscoveryLeafType() method.
 */
@NiagaraType
@NiagaraProperties({ @NiagaraProperty(
    name = "address",
    type = "BEmalyticsDali2DeviceDiscoveryAddressing",
    defaultValue = "BEmalyticsDali2DeviceDiscoveryAddressing.DEFAULT"), @NiagaraProperty(
    name = "devices",
    type = "BEmalyticsDali2DeviceDiscoveryDevices",
    defaultValue = "BEmalyticsDali2DeviceDiscoveryDevices.DEFAULT"), 
  @NiagaraProperty(name = "discoverDeviceInformation", 
      type = "boolean", defaultValue = "true", 
      flags = 4), 
  @NiagaraProperty(
      name = "doNotAskAgain", 
      type = "boolean",
      defaultValue = "false",
      override=true)
})
public class BEmalyticsDali2DeviceDiscoveryPreferences extends BNDiscoveryPreferences
{
    /**
     * {@link BEmalyticsDali2DeviceDiscoveryAddressing}<br>
     * Value Property.
     */
    public static final Property address = newProperty(0, BEmalyticsDali2DeviceDiscoveryAddressing.DEFAULT, null);
    
    /**
     * Get {@link BEmalyticsDali2DeviceDiscoveryAddressing}
     * 
     * @return Addressing
     */
    public BEmalyticsDali2DeviceDiscoveryAddressing getAddress()
    {
        // The address property is created with a BEmalyticsDali2DeviceDiscoveryAddressing default.
        // The cast holds only while every value stored under address is of that type.
        return (BEmalyticsDali2DeviceDiscoveryAddressing)get(address);
    }
    
    /**
     * Set {@link BEmalyticsDali2DeviceDiscoveryAddressing}
     * 
     * @param newValue New Preferences
     */
    public void setAddress(final BEmalyticsDali2DeviceDiscoveryAddressing newValue)
    {
        set(address, newValue, null);
    }
    
    /**
     * {@link BEmalyticsDali2DeviceDiscoveryDevices}<br>
     * Value Property.
     */
    public static final Property devices = newProperty(0, BEmalyticsDali2DeviceDiscoveryDevices.DEFAULT, null);
    
    /**
     * Get {@link BEmalyticsDali2DeviceDiscoveryDevices}
     * 
     * @return Devices
     */
    public BEmalyticsDali2DeviceDiscoveryDevices getDevices()
    {
        // The devices property is created with a BEmalyticsDali2DeviceDiscoveryDevices default.
        // The cast holds only while every value stored under devices is of that type.
        return (BEmalyticsDali2DeviceDiscoveryDevices)get(devices);
    }
    
    /**
     * Set {@link BEmalyticsDali2DeviceDiscoveryDevices}
     * 
     * @param newValue New Preferences
     */
    public void setDevices(final BEmalyticsDali2DeviceDiscoveryDevices newValue)
    {
        set(devices, newValue, null);
    }
    
    /**
     * True if we should discover device information
     */
    public static final Property discoverDeviceInformation = newProperty(4, true, null);
    
    /** Get the value of the discoverDeviceInformation property. */
    public boolean getDiscoverDeviceInformation() { return getBoolean(discoverDeviceInformation); }
    
    /** Set the value of the discoverDeviceInformation property. */
    public void setDiscoverDeviceInformation(boolean t) { setBoolean(discoverDeviceInformation, t, null); }
    

    /**
     * Don't ask again for discovery preferences
     */
    public static final Property doNotAskAgain = newProperty(0, false, null);

    
    // Must return this class's own TYPE. Otherwise the Niagara type system treats instances as the
    // plain BNDiscoveryPreferences base, without the properties declared here.
    public Type getType() { return TYPE; }
    /**
     * Defines the BType for this object.
     */
    public static final Type TYPE = Sys.loadType(BEmalyticsDali2DeviceDiscoveryPreferences.class);
    
    
    /**
     * Returns the discovered device leaf type for this plugin.
     */
    @Override
    public Type getDiscoveryLeafType()
    {
        // Every discovered device is created as a BEmalyticsDali2DeviceDiscoveryLeaf, so changing
        // this changes the type of every discovery result.
        return BEmalyticsDali2DeviceDiscoveryLeaf.TYPE;
    }
}
