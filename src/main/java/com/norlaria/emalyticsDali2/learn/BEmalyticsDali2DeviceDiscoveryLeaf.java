package com.norlaria.emalyticsDali2.learn;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Device;
import com.norlaria.emalyticsDali2.controlDevices.BEmalyticsDali2ControlDevice;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2ColourControl;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2ColourControlRgbwaf;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2ColourControlXy;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2DcVoltage;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2DischargeLamp;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2IncandescentLamp;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2LedModule;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2LowVoltageHalogenLamp;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2SwitchingFunction;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2AddressType;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2DiscoveryDeviceType;
import com.tridium.ndriver.discover.BINDiscoveryIcon;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The discovery leaf will create a DALI2 device instance during auto add.
 *
 */
@NiagaraType
@NiagaraProperties(
{
  // gearTypes is a bit mask: bit i set means discovery type ordinal i (0 to 8) is also supported.
  // address keeps -1 as its default. colourFeatures stays -1 until colour features are known, and
  // addTypeInfo treats -1 as "offer every colour control type".
  @NiagaraProperty(name = "discoveryName", type = "String", defaultValue = "", facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_READONLY")),
  @NiagaraProperty(name = "deviceType", type = "BEmalyticsDali2DiscoveryDeviceType", defaultValue = "BEmalyticsDali2DiscoveryDeviceType.DEFAULT", facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")),
  @NiagaraProperty(name = "gearTypes", type = "int", defaultValue = "0"),
  @NiagaraProperty(name = "address", type = "int", defaultValue = "-1", facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")),
  @NiagaraProperty(name = "busUnitInfo", type = "BEmalyticsDali2DeviceDiscoveryBusUnitInfo", defaultValue = "new BEmalyticsDali2DeviceDiscoveryBusUnitInfo()", facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_READONLY")),
  @NiagaraProperty(name = "multipleUsageOfShortAddress", type = "boolean", defaultValue = "false", flags = Flags.HIDDEN),
  @NiagaraProperty(name = "colourFeatures", type = "int", defaultValue = "-1", flags = Flags.HIDDEN)
})
public class BEmalyticsDali2DeviceDiscoveryLeaf
  extends BNDiscoveryLeaf
  implements BINDiscoveryIcon
{
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "discoveryName"

  /**
   * Slot for the <i>discoveryName</i> property.
   * Discovery name of the device.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#getDiscoveryName
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#setDiscoveryName
   */
  public static final Property discoveryName = newProperty(0, "", BFacets.make("Mgr", "ed.ro"));
  
  /**
   * Get the <i>discoveryName</i> property.
   * Discovery name of the device.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#discoveryName
   */
  public String getDiscoveryName() { return getString(discoveryName); }
  
  /**
   * Set the <i>discoveryName</i> property.
   * Discovery name of the device.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#discoveryName
   */
  public void setDiscoveryName(String v) { setString(discoveryName, v, null); }

  //endregion Property "discoveryName"

  //region Property "deviceType"

  /**
   * Slot for the <i>deviceType</i> property.
   * Device type which is required for auto add.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#getDeviceType
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#setDeviceType
   */
  public static final Property deviceType = newProperty(0, BEmalyticsDali2DiscoveryDeviceType.DEFAULT, BFacets.make("Mgr", "ed"));
  
  /**
   * Get the <i>deviceType</i> property.
   * Device type which is required for auto add.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#deviceType
   */
  public BEmalyticsDali2DiscoveryDeviceType getDeviceType() { return (BEmalyticsDali2DiscoveryDeviceType)get(deviceType); }
  
  /**
   * Set the <i>deviceType</i> property.
   * Device type which is required for auto add.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#deviceType
   */
  public void setDeviceType(BEmalyticsDali2DiscoveryDeviceType v) { set(deviceType, v, null); }

  //endregion Property "deviceType"

  //region Property "gearTypes"

  /**
   * Slot for the <i>gearTypes</i> property.
   * Supported type flags
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#getGearTypes
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#setGearTypes
   */
  public static final Property gearTypes = newProperty(0, 0, null);
  
  /**
   * Get the <i>gearTypes</i> property.
   * Supported type flags
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#gearTypes
   */
  public int getGearTypes() { return getInt(gearTypes); }
  
  /**
   * Set the <i>gearTypes</i> property.
   * Supported type flags
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#gearTypes
   */
  public void setGearTypes(int v) { setInt(gearTypes, v, null); }

  //endregion Property "gearTypes"

  //region Property "address"

  /**
   * Slot for the <i>address</i> property.
   * DALI-2 address
   * address == -1: broadcast for all units of gearTpe
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#getAddress
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#setAddress
   */
  public static final Property address = newProperty(0, -1, BFacets.make("Mgr", "ed"));
  
  /**
   * Get the <i>address</i> property.
   * DALI-2 address
   * address == -1: broadcast for all units of gearTpe
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#address
   */
  public int getAddress() { return getInt(address); }
  
  /**
   * Set the <i>address</i> property.
   * DALI-2 address
   * address == -1: broadcast for all units of gearTpe
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#address
   */
  public void setAddress(int v) { setInt(address, v, null); }

  //endregion Property "address"

  //region Property "busUnitInfo"

  /**
   * Slot for the <i>busUnitInfo</i> property.
   * Bus unit information
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#getBusUnitInfo
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#setBusUnitInfo
   */
  public static final Property busUnitInfo = newProperty(0, new BEmalyticsDali2DeviceDiscoveryBusUnitInfo(), BFacets.make("Mgr", "ed.ro"));
  
  /**
   * Get the <i>busUnitInfo</i> property.
   * Bus unit information
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#busUnitInfo
   */
  public BEmalyticsDali2DeviceDiscoveryBusUnitInfo getBusUnitInfo() { return (BEmalyticsDali2DeviceDiscoveryBusUnitInfo)get(busUnitInfo); }
  
  /**
   * Set the <i>busUnitInfo</i> property.
   * Bus unit information
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#busUnitInfo
   */
  public void setBusUnitInfo(BEmalyticsDali2DeviceDiscoveryBusUnitInfo v) { set(busUnitInfo, v, null); }

  //endregion Property "busUnitInfo"

  //region Property "multipleUsageOfShortAddress"

  /**
   * Slot for the <i>multipleUsageOfShortAddress</i> property.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#getMultipleUsageOfShortAddress
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#setMultipleUsageOfShortAddress
   */
  public static final Property multipleUsageOfShortAddress = newProperty(Flags.HIDDEN, false, null);
  
  /**
   * Get the <i>multipleUsageOfShortAddress</i> property.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#multipleUsageOfShortAddress
   */
  public boolean getMultipleUsageOfShortAddress() { return getBoolean(multipleUsageOfShortAddress); }
  
  /**
   * Set the <i>multipleUsageOfShortAddress</i> property.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#multipleUsageOfShortAddress
   */
  public void setMultipleUsageOfShortAddress(boolean v) { setBoolean(multipleUsageOfShortAddress, v, null); }

  //endregion Property "multipleUsageOfShortAddress"

  //region Property "colourFeatures"

  /**
   * Slot for the <i>colourFeatures</i> property.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#getColourFeatures
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#setColourFeatures
   */
  public static final Property colourFeatures = newProperty(Flags.HIDDEN, -1, null);
  
  /**
   * Get the <i>colourFeatures</i> property.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#colourFeatures
   */
  public int getColourFeatures() { return getInt(colourFeatures); }
  
  /**
   * Set the <i>colourFeatures</i> property.
   * @see com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf#colourFeatures
   */
  public void setColourFeatures(int v) { setInt(colourFeatures, v, null); }

  //endregion Property "colourFeatures"
  
  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2DeviceDiscoveryLeaf.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  private static final BIcon deviceOk  = BIcon.make("module://icons/x16/device.png");
  // This icon is shown when getMultipleUsageOfShortAddress() is true.
  private static final BIcon deviceNok = BIcon.make("module://icons/x16/issue.png");
  
  // Adds the Niagara types matching the given discovery device type ordinal.
  public void addTypeInfo(Set<TypeInfo> typeInfo, int typeOrdinal) 
  { 
    // Only ordinals 0 to 8 add anything. Any other ordinal leaves the set unchanged. Callers pass
    // a Set, so adding the same type twice has no effect.
    switch(typeOrdinal)
    {
      case 0 /* fluorescent lamp */           : typeInfo.add(BEmalyticsDali2FluorescentLamp.TYPE.getTypeInfo());                 break;
      case 1 /* emergency lighting */         : typeInfo.add(BEmalyticsDali2EmergencyLighting.TYPE.getTypeInfo());               break;
      case 2 /* discharge lamp */             : typeInfo.add(BEmalyticsDali2DischargeLamp.TYPE.getTypeInfo());                   break;
      case 3 /* low voltage halogen lamp */   : typeInfo.add(BEmalyticsDali2LowVoltageHalogenLamp.TYPE.getTypeInfo());           break;
      case 4 /* incandescent lamp */          : typeInfo.add(BEmalyticsDali2IncandescentLamp.TYPE.getTypeInfo());                break;
      case 5 /* DC voltage */                 : typeInfo.add(BEmalyticsDali2DcVoltage.TYPE.getTypeInfo());                       break;
      case 6 /* LED module */                 : typeInfo.add(BEmalyticsDali2LedModule.TYPE.getTypeInfo());                       break;                         
      case 7 /* switching function */         : typeInfo.add(BEmalyticsDali2SwitchingFunction.TYPE.getTypeInfo());               break;
      case 8 /* colour control */             :
      {
        // When colourFeatures is -1, no feature bits are known and all three colour control types
        // are offered. A known value with none of the tested bits set, such as 0, adds nothing for
        // ordinal 8.
        if (getColourFeatures() != -1)
        {
          // For example, colourFeatures 0x61 (binary 0110 0001) gives (0x61 >> 5) & 0x07 = 3. That
          // is non-zero, so RGBWAF is added. Bit 0 is set, so Xy is added. Bit 1 is clear, so
          // plain colour control is not.
          int typeRgbwaf = (getColourFeatures() >> 5) & 0x07; // Bit 5, 6 and 7
          if (typeRgbwaf > 0) // RGBWAF is supported?
          {
            typeInfo.add(BEmalyticsDali2ColourControlRgbwaf.TYPE.getTypeInfo());     
          }
          // Bit 0 selects the Xy type.
          if ((getColourFeatures() & 0x01) == 0x01)
          {
            typeInfo.add(BEmalyticsDali2ColourControlXy.TYPE.getTypeInfo());     
          }
          // Bit 1 selects the plain colour control type.
          if ((getColourFeatures() & 0x02) == 0x02)
          {
            typeInfo.add(BEmalyticsDali2ColourControl.TYPE.getTypeInfo());                    
          }
        }
        else
        {
          typeInfo.add(BEmalyticsDali2ColourControlRgbwaf.TYPE.getTypeInfo());
          typeInfo.add(BEmalyticsDali2ColourControlXy.TYPE.getTypeInfo());
          typeInfo.add(BEmalyticsDali2ColourControl.TYPE.getTypeInfo());                      
        }
        break;
      }       
    }
  }
  
  
  // Shows an issue icon if the short address is used by more than one device.
  @Override
  public BIcon getDiscoveryIcon() 
  {
    return getMultipleUsageOfShortAddress() ? deviceNok : deviceOk;
  }
  
  //This is used to limit the Niagara types that can be imported in an add action.
  @Override
  public TypeInfo[] getValidDatabaseTypes() 
  {
    // The ordinals here are those of BEmalyticsDali2DiscoveryDeviceType. Ordinals 0 to 8 are gear
    // types, and 13 is a control device.
    switch (getDeviceType().getOrdinal())
    {
      case 0 /* fluorescent lamp */           :
      case 1 /* emergency lighting */         :
      case 2 /* discharge lamp */             : 
      case 3 /* low voltage halogen lamp */   :
      case 4 /* incandescent lamp */          :                     
      case 5 /* DC voltage */                 : 
      case 6 /* LED module */                 :
      case 7 /* switching function */         :
      case 8 /* colour control */             :   
      {
        // LinkedHashSet keeps insertion order and drops duplicates. The leaf's own type therefore
        // comes first, and types added again later do not repeat.
        Set<TypeInfo> typeInfo = new LinkedHashSet<TypeInfo>();
        addTypeInfo(typeInfo, getDeviceType().getOrdinal());
        // Checks bits 0 to 8 of gearTypes. Every other supported gear type is added after the
        // leaf's own type. For example, deviceType 6 with gearTypes 0x140 (bits 6 and 8) gives
        // LedModule first, then the colour control types for ordinal 8, then the fluorescent lamp.
        for (int i = 0; i <= 8; i++) 
        {
          // The leaf's own ordinal is skipped because it was added first. For i up to 8, 1 << i is
          // positive, so "> 0" works as a bit test.
          if ((getGearTypes() & (1 << i)) > 0 && i != getDeviceType().getOrdinal()) 
          {addTypeInfo(typeInfo, i);}
        } 
        // The fluorescent lamp type is always offered, placed last, unless it was already added
        // earlier.
        addTypeInfo(typeInfo, 0);
        return typeInfo.toArray(new TypeInfo[0]);
      }          
      // A control device can be added only as BEmalyticsDali2ControlDevice.
      case 13 /* control device */            :
      {
        return new TypeInfo[] {
          BEmalyticsDali2ControlDevice.TYPE.getTypeInfo()
        };        
      }
      // Ordinals 9 to 12, including group and broadcast, also land here. They get every gear type,
      // but never the control device type.
      default:
      { //This is fallback if somehow, somewhere the device type would not be set. normally this case should not happen.
        return new TypeInfo[] {
          BEmalyticsDali2FluorescentLamp.TYPE.getTypeInfo(),
          BEmalyticsDali2EmergencyLighting.TYPE.getTypeInfo(),
          BEmalyticsDali2DischargeLamp.TYPE.getTypeInfo(),
          BEmalyticsDali2LowVoltageHalogenLamp.TYPE.getTypeInfo(),
          BEmalyticsDali2IncandescentLamp.TYPE.getTypeInfo(),
          BEmalyticsDali2DcVoltage.TYPE.getTypeInfo(),
          BEmalyticsDali2LedModule.TYPE.getTypeInfo(),
          BEmalyticsDali2SwitchingFunction.TYPE.getTypeInfo(),
          BEmalyticsDali2ColourControl.TYPE.getTypeInfo(),
          BEmalyticsDali2ColourControlXy.TYPE.getTypeInfo(),
          BEmalyticsDali2ColourControlRgbwaf.TYPE.getTypeInfo()          
        };        
      }
    }
  }
  
  //This transfers the values from the discovered device to the added device.
  public void updateTarget(BComponent target) 
  {
    // Targets that are not DALI-2 devices are left unchanged.
    if (target instanceof BEmalyticsDali2Device) 
    {
      BEmalyticsDali2Device dev = (BEmalyticsDali2Device)target;
      // The address type is derived from deviceType by getAddressType(). The address is copied
      // unchanged, including -1.
      dev.setAddressType(getAddressType());
      dev.setAddress(getAddress());        
      // The leaf's bus unit info is passed to the device's own bus unit info, not set as a new
      // struct.
      dev.getBusUnitInfo().update(getBusUnitInfo());
    }
  }  
  
  public BEmalyticsDali2AddressType getAddressType()
  {
    // Maps 13 to controlDevice, 10 to controlGearGroup and 12 to controlGearBroadcast. Every other
    // ordinal, including 0 to 9 and 11, maps to controlGear.
    switch (getDeviceType().getOrdinal())
    {
      case 13 /* control device */ :
      {
        return BEmalyticsDali2AddressType.controlDevice;
      } 
      case 10 /* control gear group */ :
      {
        return BEmalyticsDali2AddressType.controlGearGroup;
      }       
      case 12 /* control gear broadcast */ :
      {
        return BEmalyticsDali2AddressType.controlGearBroadcast;
      }
      default:
      {
        return BEmalyticsDali2AddressType.controlGear;
      } 
    }    
  }  

  // This implements the "SHOW NEW ONLY" functionality by suppressing the add button in case the device is already added.
  public boolean isExisting(BComponent target) 
  {
    // A device counts as existing only if both the address type and the address match. Two leaves
    // sharing one short address and type therefore both count as existing once one of them has
    // been added.
    return (target instanceof BEmalyticsDali2Device ) && 
      ((BEmalyticsDali2Device)target).getAddressType() == getAddressType() &&
      ((BEmalyticsDali2Device)target).getAddress() == getAddress();
  }  
}
