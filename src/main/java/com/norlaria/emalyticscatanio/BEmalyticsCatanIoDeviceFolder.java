/*
 * Device folder for this driver that can sit in the network or in another such folder, and that
 * hands all discovery requests (preferences, discovery objects and discovery jobs) on to the
 * enclosing network.
 */
package com.norlaria.emalyticscatanio;

import com.tridium.ndriver.BNDeviceFolder;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BEmalyticsCatanIoDeviceFolder
    extends BNDeviceFolder
    implements BINDiscoveryHost
{
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoDeviceFolder.class);

    public final BEmalyticsCatanIoNetwork getEmalyticsCatanIoNetwork()
    {
        // The cast holds because folders are only legal under the network or another folder.
        return (BEmalyticsCatanIoNetwork)getNetwork();
    }

    public boolean isParentLegal(BComponent parent)
    {
        // Allowing a folder parent lets folders nest to any depth under one network.
        return parent instanceof BEmalyticsCatanIoNetwork ||
               parent instanceof BEmalyticsCatanIoDeviceFolder;
    }

    public BNDiscoveryPreferences getDiscoveryPreferences() {
        return getEmalyticsCatanIoNetwork().getDiscoveryPreferences();
    }

    public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception {
        return getEmalyticsCatanIoNetwork().getDiscoveryObjects(prefs);
    }

    public BOrd submitDiscoveryJob(BNDiscoveryPreferences preferences) {
        return getEmalyticsCatanIoNetwork().submitDiscoveryJob(preferences);
    }
}
