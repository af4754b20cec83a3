/*
 * Device folder for the room-switch network that groups devices and forwards discovery calls to
 * the network that owns it. It may sit directly under the network or inside another such folder,
 * and it hides one inherited manager view from its agent list.
 */
package com.norlaria.emalyticsroomswitch;

import com.tridium.ndriver.BNDeviceFolder;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsRoomSwitchDeviceFolder is used to hold groups of devices.
 */
@NiagaraType
public class BEmalyticsRoomSwitchDeviceFolder
        extends BNDeviceFolder
        implements BINDiscoveryHost
{
    //region Type
    /**
     * @return  the Type object representing this instance.
     */
    @Override
    public Type getType() { return TYPE; }
    
    /**
     * The Type object representing this instance.
     */
    public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchDeviceFolder.class);
    
    //endregion Type

    public final BEmalyticsRoomSwitchNetwork getEmalyticsRoomSwitchNetwork()
    {
        // Casts whatever getNetwork() returns; every discovery method below relies on this being
        // the room-switch network.
        return (BEmalyticsRoomSwitchNetwork) getNetwork();
    }
    
    @Override
    public boolean isParentLegal(BComponent parent)
    {
        // Folders may nest, so another folder is a legal parent as well as the network itself.
        return (parent instanceof BEmalyticsRoomSwitchNetwork)
        || (parent instanceof BEmalyticsRoomSwitchDeviceFolder);
    }

    public final AgentList getAgents(Context context)
    {
        AgentList al = super.getAgents(context);
        // Drops the inherited agent with this id, so that manager view is not offered on the
        // folder.
        al.remove( "ndriver:NDeviceManager" );
        return al;
    }

    @Override
    public BOrd submitDiscoveryJob( BNDiscoveryPreferences prefs )
    {
        return getEmalyticsRoomSwitchNetwork().submitDiscoveryJob(prefs);
    }

    @Override
    public BNDiscoveryPreferences getDiscoveryPreferences()
    {
        // Rethrows the network's IllegalStateException with a message telling the user where the
        // folder must be placed.
        try
        { return getEmalyticsRoomSwitchNetwork().getDiscoveryPreferences(); }
        catch (IllegalStateException ise)
        { throw new IllegalStateException("Device folder must be placed under Network");}
    }

    @Override
    public BINDiscoveryObject[] getDiscoveryObjects( BNDiscoveryPreferences prefs )
    {
        // Uses the network's stored discovery preferences rather than the passed prefs for the
        // lookup.
        return getEmalyticsRoomSwitchNetwork().getDiscoveryObjects( getEmalyticsRoomSwitchNetwork().getDiscoveryPreferences() );
    }
}
