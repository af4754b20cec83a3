package com.norlaRia.emalyticsWebSocketClient;

import com.tridium.ndriver.BNDeviceFolder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Class BEmalyticsWebSocketClientDeviceFolder is the BNDeviceFolder used to create subfolders within the network
 */
@NiagaraType

public class BEmalyticsWebSocketClientDeviceFolder
        extends BNDeviceFolder
{
    @Override
    public Type getType() { return TYPE;}

    public static final Type TYPE = Sys.loadType(BEmalyticsWebSocketClientDeviceFolder.class);

    /**
     * isParentLegal admits only this network or another such folder as parent, so the network
     * above a folder is expected to be this type for the cast.
     */
    public final BEmalyticsWebSocketClientNetwork getEmalyticsWebSocketClientNetwork() { return (BEmalyticsWebSocketClientNetwork) getNetwork(); }

    /**
     * A folder may be placed in the network or in another device folder
     * to give the network a hierarchical structure.
     */
    @Override
    public boolean isParentLegal(BComponent parent) { return parent instanceof BEmalyticsWebSocketClientNetwork || parent instanceof BEmalyticsWebSocketClientDeviceFolder; }
}
