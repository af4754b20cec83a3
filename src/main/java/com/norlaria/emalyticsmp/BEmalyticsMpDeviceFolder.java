/*
 * Serves as a device folder on the MP network that holds devices and nested folders, and acts as a
 * discovery host. Each discovery request (preferences, discovered objects, job submission) is
 * handed straight to the enclosing network, so discovery works the same from any folder depth.
 */
package com.norlaria.emalyticsmp;

import com.tridium.ndriver.BNDeviceFolder;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Device folder supporting discovery of child devices.
 */
@NiagaraType
public class BEmalyticsMpDeviceFolder
    extends BNDeviceFolder
    implements BINDiscoveryHost {

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEmalyticsMpDeviceFolder.class);

  //endregion Type

  public final BEmalyticsMpNetwork getEmalyticsMpNetwork() { return (BEmalyticsMpNetwork)getNetwork(); }

  @Override
  public boolean isParentLegal(BComponent parent) {
    // Folders may sit only directly under the MP network or inside another such folder, so any
    // chain of nested folders ends at the network.
    return (parent instanceof BEmalyticsMpNetwork) || (parent instanceof BEmalyticsMpDeviceFolder);
  }

  @Override
  public BNDiscoveryPreferences getDiscoveryPreferences() {
    // Uses the network's preferences rather than keeping its own per folder.
    return getEmalyticsMpNetwork().getDiscoveryPreferences();
  }

  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception {
    return getEmalyticsMpNetwork().getDiscoveryObjects(prefs);
  }

  @Override
  public BOrd submitDiscoveryJob(BNDiscoveryPreferences preferences) {
    // Returns the ord of the job the network submits; the folder starts no job itself.
    return getEmalyticsMpNetwork().submitDiscoveryJob(preferences);
  }

}
