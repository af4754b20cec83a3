/*
 * Describes one discovered instance of a control device and turns it into a Niagara control point.
 * The discovery process fills the read-only name, point type, instance number and resolution. The
 * point type's ordinal then decides two things: which point classes getValidDatabaseTypes offers,
 * and which instance proxy extension and facets updateTarget gives the created point. The instance
 * number and resolution are copied into that new extension, so both must be set before
 * updateTarget runs. isExisting lets the discovery view recognise points already bound to the same
 * instance number.
 */
package com.norlaria.emalyticsDali2.point;

import com.norlaria.emalyticsDali2.types.BEmalyticsDali2ControlDevicePointType;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2OccupancyEnum;
import com.tridium.ndriver.discover.BNPointDiscoveryLeaf;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Discovery leaf whose four properties carry the manager edit-readonly facet, so the manager shows
 * what was found rather than accepting edits.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "discoveryName",
  type = "String",
  defaultValue = "",
  facets = {
    @Facet(
      name = "SfUtil.KEY_MGR",
      value = "SfUtil.MGR_EDIT_READONLY"
    )
  }
),
@NiagaraProperty(
  name = "pointType",
  type = "BEmalyticsDali2ControlDevicePointType",
  defaultValue = "BEmalyticsDali2ControlDevicePointType.DEFAULT",
  facets = {
    @Facet(
      name = "SfUtil.KEY_MGR",
      value = "SfUtil.MGR_EDIT_READONLY"
    )
  }
),
@NiagaraProperty(
  name = "instanceNumber",
  type = "int",
  defaultValue = "-1",
  facets = {
    @Facet(
      name = "SfUtil.KEY_MGR",
      value = "SfUtil.MGR_EDIT_READONLY"
    )
  }
),
@NiagaraProperty(
  name = "resolution",
  type = "int",
  defaultValue = "8",
  facets = {
    @Facet(
      name = "SfUtil.KEY_MGR",
      value = "SfUtil.MGR_EDIT_READONLY"
    )
  }
)
})

public class BEmalyticsDali2ControlDevicePointDiscoveryLeaf
  extends BNPointDiscoveryLeaf
{
  /*+ 
  <niagara:NiagaraProperty
    name="discoveryName"
    type="String"
    default=""
    facets="SfUtil.KEY_MGR=SfUtil.MGR_EDIT_READONLY"
  />
  -*/
  public static final Property discoveryName = newProperty(0, "", BFacets.make("Mgr", "ed.ro"));
  public String getDiscoveryName() { return getString(discoveryName); }
  public void setDiscoveryName(String v) { setString(discoveryName, v, null); }
  
  /*+ 
  <niagara:NiagaraProperty
    name="pointType"
    type='BEmalyticsDali2ControlDevicePointType'
    default="BEmalyticsDali2ControlDevicePointType.DEFAULT" 
    facets='SfUtil.KEY_MGR=SfUtil.MGR_EDIT_READONLY'
  />
   -*/
  public static final Property pointType = newProperty(0, BEmalyticsDali2ControlDevicePointType.DEFAULT, BFacets.make("Mgr", "ed.ro"));
  public BEmalyticsDali2ControlDevicePointType getPointType() { return (BEmalyticsDali2ControlDevicePointType) get(pointType); }
  public void setPointType(BEmalyticsDali2ControlDevicePointType v) { set(pointType, v, null); }

  /*+ 
  <niagara:NiagaraProperty
    name="instanceNumber"
    type='int'
    default="-1" 
    facets='SfUtil.KEY_MGR=SfUtil.MGR_EDIT_READONLY'
  />
   -*/
  public static final Property instanceNumber = newProperty(0, -1, BFacets.make("Mgr", "ed.ro"));
  public int getInstanceNumber() { return getInt(instanceNumber); }
  public void setInstanceNumber(int v) { setInt(instanceNumber, v, null); }

  /*+ 
  <niagara:NiagaraProperty
    name="resolution"
    type='int'
    default="8"
    facets='SfUtil.KEY_MGR=SfUtil.MGR_EDIT_READONLY'
  />
   -*/
  public static final Property resolution = newProperty(0, 8, BFacets.make("Mgr", "ed.ro"));
  public int getResolution() { return getInt(resolution); }
  public void setResolution(int v) { setInt(resolution, v, null); }
  
 //region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2ControlDevicePointDiscoveryLeaf.class);
  
//endregion Type


  /////////////////////////////////////////////////////////////////
// Constructors    
  /////////////////////////////////////////////////////////////////

  public BEmalyticsDali2ControlDevicePointDiscoveryLeaf() {
    
  }
  
  // Sets the three values known at discovery; resolution keeps its default of 8 unless it is set
  // separately.
  public BEmalyticsDali2ControlDevicePointDiscoveryLeaf(
      String discoveryName, BEmalyticsDali2ControlDevicePointType pointType, int instanceNumber) {
    setDiscoveryName(discoveryName);
    setPointType(pointType);
    setInstanceNumber(instanceNumber);
  }


  //
  //  Overrides    
  
  @Override
  public TypeInfo[] getValidDatabaseTypes()
  {
    // Collects the offered point types; trim returns them as an array sized to what was added.
    Array<TypeInfo> types = new Array<TypeInfo>(TypeInfo.class);
    
    // Ordinals 1, 3 and 4 each allow a single point class; any other ordinal, including 2 used for
    // absolute input devices in updateTarget, offers both numeric and boolean points.
    switch(getPointType().getOrdinal()) {
    case 1: // push button
      types.add(BBooleanPoint.TYPE.getTypeInfo());
      break;
    case 3: // occupancy sensor
      types.add(BEnumPoint.TYPE.getTypeInfo());
      break;
    case 4: // light sensor
      types.add(BNumericPoint.TYPE.getTypeInfo());
      break;
    default:
      types.add(BNumericPoint.TYPE.getTypeInfo());
      types.add(BBooleanPoint.TYPE.getTypeInfo());
    }
    
    return types.trim();
  }

  @Override
  public void updateTarget(BComponent target)
  {
    // The cast assumes the target is one of the control point types offered above; any other
    // component throws ClassCastException.
    BControlPoint cp = (BControlPoint) target;

    // Each branch builds a fresh proxy extension of the class matching the point type, copies this
    // leaf's instance number and resolution into it and replaces the point's existing extension;
    // only the facets differ between branches.
    switch(getPointType().getOrdinal()) {
    case 3: // occupancy sensor
    {
      BEmalyticsDali2ControlDeviceInstanceProxyExt proxyExt = new BEmalyticsDali2OccupancySensorProxyExt();
      proxyExt.setInstanceNumber(getInstanceNumber());
      proxyExt.setResolution(getResolution());
      cp.setProxyExt(proxyExt);
      // Occupancy points take their enum range from the occupancy enum, so the states written by
      // the sensor extension display by name.
      cp.setFacets(BEmalyticsDali2OccupancyEnum.DEFAULT.getEnumFacets());
      break;
    }
    case 4: // light sensor
    {
      BEmalyticsDali2ControlDeviceInstanceProxyExt proxyExt = new BEmalyticsDali2LightSensorProxyExt();
      proxyExt.setInstanceNumber(getInstanceNumber());
      proxyExt.setResolution(getResolution());
      cp.setProxyExt(proxyExt);
      // Numeric percent facets with two decimal places.
      cp.setFacets(BFacets.makeNumeric(BUnit.getUnit("percent"),2));
      break;
    }
    case 2: // absolute input device
    {
      BEmalyticsDali2ControlDeviceInstanceProxyExt proxyExt = new BEmalyticsDali2AbsoluteInputDeviceProxyExt();
      proxyExt.setInstanceNumber(getInstanceNumber());
      proxyExt.setResolution(getResolution());
      cp.setProxyExt(proxyExt);
      cp.setFacets(BFacets.makeNumeric(BUnit.getUnit("percent"),2));
      break;
    }
    // Push button points keep whatever facets they already have.
    case 1: // push button
    {
      BEmalyticsDali2ControlDeviceInstanceProxyExt proxyExt = new BEmalyticsDali2PushButtonProxyExt();
      proxyExt.setInstanceNumber(getInstanceNumber());
      proxyExt.setResolution(getResolution());
      cp.setProxyExt(proxyExt);
      break;
    }
    default:
    {
      BEmalyticsDali2ControlDeviceInstanceProxyExt proxyExt = new BEmalyticsDali2ControlDeviceInstanceProxyExt();
      proxyExt.setInstanceNumber(getInstanceNumber());
      proxyExt.setResolution(getResolution());
      cp.setProxyExt(proxyExt);
      // The default case may target either a numeric or a boolean point, so percent facets are
      // applied only when the point is numeric; a boolean point keeps its facets.
      if (cp.getType().is(BNumericPoint.TYPE)) {
        cp.setFacets(BFacets.makeNumeric(BUnit.getUnit("percent"),2));
      }
    }
    }
  }
  
  @Override
  public boolean isExisting(BComponent target)
  {
    // Anything that is not a control point carrying a control-device instance extension counts as
    // not yet existing.
    if (!(target instanceof BControlPoint)) return false;
    
    BControlPoint cp = (BControlPoint) target;
    if (!(cp.getProxyExt() instanceof BEmalyticsDali2ControlDeviceInstanceProxyExt)) return false;
    BEmalyticsDali2ControlDeviceInstanceProxyExt proxyExt = (BEmalyticsDali2ControlDeviceInstanceProxyExt) cp.getProxyExt();
    
    // Matching compares only the instance number; nothing else on the extension is checked.
    return (proxyExt.getInstanceNumber() == this.getInstanceNumber());
  }

}
