/*
 * Represents one DALI device under the driver's network, with a points extension, an address type,
 * a numeric address and a bus-unit-info child. It ties itself to the driver's network type so the
 * framework places it correctly, and gives a typed accessor to that network. Discovery at device
 * level always throws, and a ping reports success without contacting the bus.
 */
package com.norlaria.emalyticsDali2;

import com.norlaria.emalyticsDali2.point.BEmalyticsDali2PointDeviceExt;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2AddressType;
import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
		// The address defaults to -1 until it is set; `addressType` and `busUnitInfo` are declared
		// with flags 1, while `points` and `address` are not.
		@NiagaraProperty(
	name = "points",
	type = "BEmalyticsDali2PointDeviceExt",
	defaultValue = "new BEmalyticsDali2PointDeviceExt()"
	),
		@NiagaraProperty(
	name = "addressType",
	type = "BEmalyticsDali2AddressType",
	defaultValue = "BEmalyticsDali2AddressType.DEFAULT",
	flags = 1,
	facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
	),
		@NiagaraProperty(
	name = "address",
	type = "int",
	defaultValue = "-1",
	facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
	),
		@NiagaraProperty(
	name = "busUnitInfo",
	type = "BEmalyticsDali2BusUnitInfo",
	defaultValue = "new BEmalyticsDali2BusUnitInfo()",
	flags = 1,
	facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_READONLY")
	)
})
public class BEmalyticsDali2Device
    extends BNDevice
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    /* ---- Property "status" ---- */
    public static final Property status = newProperty(75, BStatus.ok, SfUtil.incl("ed.ro"));

    /* ---- Property "points" ---- */
    public static final Property points = newProperty(0, new BEmalyticsDali2PointDeviceExt(), null);
    public BEmalyticsDali2PointDeviceExt getPoints() { return (BEmalyticsDali2PointDeviceExt)get(points); }
    public void setPoints(BEmalyticsDali2PointDeviceExt v) { set(points, v, null); }
	
	/* ---- Property "addressType" ---- */
	public static final Property addressType = newProperty(1, BEmalyticsDali2AddressType.DEFAULT, BFacets.make("Mgr", "ed"));
	public BEmalyticsDali2AddressType getAddressType() { return (BEmalyticsDali2AddressType)get(addressType); }
	public void setAddressType(BEmalyticsDali2AddressType v) { set(addressType, v, null); }

	/* ---- Property "address" ---- */
	public static final Property address = newProperty(0, -1, BFacets.make("Mgr", "ed"));
	public int getAddress() { return getInt(address); }
	public void setAddress(int v) { setInt(address, v, null); }

	/* ---- Property "busUnitInfo" ---- */
	public static final Property busUnitInfo = newProperty(1, new BEmalyticsDali2BusUnitInfo(), BFacets.make("Mgr", "ed.ro"));
	// This is the child that `BEmalyticsDali2BusUnitInfo.doRead` fills through its parent device.
	public BEmalyticsDali2BusUnitInfo getBusUnitInfo() { return (BEmalyticsDali2BusUnitInfo)get(busUnitInfo); }
	public void setBusUnitInfo(BEmalyticsDali2BusUnitInfo v) { set(busUnitInfo, v, null); }

	 /* ---- Type definition ---- */
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsDali2Device.class);
    /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/
	 
	// override for NDevice's abstract method
	@Override public Type getNetworkType() { return BEmalyticsDali2Network.TYPE; }
	
	// This casts the generic network, so it assumes the device sits under a
	// `BEmalyticsDali2Network`, which `getNetworkType` declares.
	public final BEmalyticsDali2Network getEmalyticsDali2Network()    { return (BEmalyticsDali2Network)getNetwork(); }
	
	@Override
    public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs)
        throws Exception
    {
        // Every call fails, so any discovery started on a single device ends in this exception.
        throw new Exception("discovery is not implemented");
    }

    public void doPing()
    {
        // The device is marked as pinged successfully without any bus traffic, so its status never
        // reflects actual reachability.
        pingOk();
    }

}
