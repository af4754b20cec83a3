package com.norlaRia.emalyticsWebSocketClient.point;

import com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDevice;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointDeviceExt;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The points extension of a WebSocket client device: it holds the device's proxy points (and their
 * folders), each a WebSocket of its own.
 */
@NiagaraType
public class BEmalyticsWebSocketClientPointDeviceExt extends BNPointDeviceExt
{
    @Override
    public Type getDeviceType()
    {
        return BEmalyticsWebSocketClientDevice.TYPE;
    }

    @Override
    public Type getPointFolderType()
    {
        return BEmalyticsWebSocketClientPointFolder.TYPE;
    }

    @Override
    public Type getProxyExtType()
    {
        return BEmalyticsWebSocketClientProxyExt.TYPE;
    }

    @Override
    public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences pref) throws Exception
    {
        // The points are added by hand: a WebSocket server offers none to discover
        return new BINDiscoveryObject[]{};
    }

    // Type
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsWebSocketClientPointDeviceExt.class);
}
