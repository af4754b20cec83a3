package com.norlaria.emalyticsDali2;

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
 * Folder for devices that hands all discovery to the owning network.
 */
@NiagaraType
public class BEmalyticsDali2DeviceFolder
	extends BNDeviceFolder
	implements BINDiscoveryHost
{

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

      /* ---- Type definition ---- */
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsDali2DeviceFolder.class);
    /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/
	

    public final BEmalyticsDali2Network getEmalyticsDali2Network()    { return (BEmalyticsDali2Network)getNetwork(); }
	
	@Override
    public boolean isParentLegal(BComponent parent)
    {
		// Folders may nest, but only under the network or another folder of this type.
		return (parent instanceof BEmalyticsDali2Network) 
			|| (parent instanceof BEmalyticsDali2DeviceFolder);
    }
	
    /** 
     * Return the prefs to be used by discovery.
     *
     * @return the discovery preferences
     */
	public BNDiscoveryPreferences getDiscoveryPreferences() 
	{
		// Every folder level uses the network's single set of discovery preferences, objects and
		// job.
		return getEmalyticsDali2Network().getDiscoveryPreferences();
	}
	
	/**
	 * Returns the list of subordinate objects to discovered.
	 */
	public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences ln)
        throws Exception
    {
        return getEmalyticsDali2Network().getDiscoveryObjects(ln);
    }
	
	/**
     * Implementation of BINDiscoveryHost interface.
     */
    public BOrd submitDiscoveryJob(BNDiscoveryPreferences ln)
    {
      return getEmalyticsDali2Network().submitDiscoveryJob(ln);
    }

}
