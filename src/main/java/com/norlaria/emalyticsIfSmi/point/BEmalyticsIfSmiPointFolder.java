/*
 * A point folder for SMI group devices that also acts as a discovery host. It forwards preference
 * lookup, discovery and job submission to the owning device's point extension, so a folder and its
 * extension share one preferences object and one fixed point list.
 */
package com.norlaria.emalyticsIfSmi.point;

import com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiGroup;
import com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiNetwork;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointFolder;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;

@NiagaraType

    public class BEmalyticsIfSmiPointFolder extends BNPointFolder implements BINDiscoveryHost
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/



@Override
public javax.baja.sys.Type getType() { return TYPE; }
public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BEmalyticsIfSmiPointFolder.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

// helper methods to avoid many casts
public final BEmalyticsIfSmiNetwork getSMINetwork() { return (BEmalyticsIfSmiNetwork) getNetwork(); }

/**
 * Unchecked cast; it throws ClassCastException under any other device type.
 */
public final BEmalyticsIfSmiGroup getSMIDevice() { return (BEmalyticsIfSmiGroup) getDevice(); }

@Override
public boolean isParentLegal(BComponent parent) {
    // Folders may only sit directly under the SMI point extension or inside another such folder.
    return (parent instanceof BEmalyticsIfSmiPointDeviceExt) || (parent instanceof BEmalyticsIfSmiPointFolder);
}


@Override
public BNDiscoveryPreferences getDiscoveryPreferences() {
    // Returns the extension's own preferences object, so changes made from a folder are seen by
    // the extension.
    return getSMIDevice().getPoints().getDiscoveryPreferences();
}

// discovery is delegated to the device's point extension
@Override
public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception {
    return getSMIDevice().getPoints().getDiscoveryObjects(prefs);
}

@Override 

public BOrd submitDiscoveryJob(BNDiscoveryPreferences pref)

{

    // The device is cast directly here instead of through getSMIDevice, with the same effect.
    return ((BEmalyticsIfSmiGroup)getDevice()).getPoints().doSubmitDiscoveryJob(pref);
}
}
