/*
 * Binds the point side of the REST client driver to its own types. It tells the ndriver framework
 * which device, point-folder and proxy-extension types belong to this device's points, and it
 * swaps in driver-specific discovery preferences. The typed getters cast the generic network and
 * device lookups, so they throw ClassCastException when the extension sits under another network
 * or device type. Point discovery returns an empty array, so discovery offers nothing to add.
 */
package com.norlaRia.emalyticsRestClient.point;

import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientDevice;
import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientNetwork;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointDeviceExt;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
        name = "discoveryPreferences",
        type = "BEmalyticsRestClientPointDiscoveryPreferences",
        defaultValue = "new BEmalyticsRestClientPointDiscoveryPreferences()",
        override = true
)
public class BEmalyticsRestClientPointDeviceExt extends BNPointDeviceExt
{
    /**
     * Casts the inherited lookup; a null network passes through as null.
     */
    public final BEmalyticsRestClientNetwork getEmalyticsRestClientNetwork() { return (BEmalyticsRestClientNetwork) getNetwork(); }

    public final BEmalyticsRestClientDevice getEmalyticsRestClientDevice() { return (BEmalyticsRestClientDevice) getDevice(); }

    @Override
    public Type getDeviceType()
    {
        return BEmalyticsRestClientDevice.TYPE;
    }

    @Override
    public Type getPointFolderType()
    {
        return BEmalyticsRestClientPointFolder.TYPE;
    }

    @Override
    public Type getProxyExtType()
    {
        // Matches the proxy extension that the discovery leaf installs in updateTarget.
        return BEmalyticsRestClientProxyExt.TYPE;
    }

    @Override
    public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences pref) throws Exception
    {
        // Point discovery yields no objects
        return new BINDiscoveryObject[]{};
    }

    // discoveryPreferences
    public static final Property discoveryPreferences = newProperty(0, new BEmalyticsRestClientPointDiscoveryPreferences(), null);

    // Type
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsRestClientPointDeviceExt.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
