package com.norlaria.emalyticsroomswitch.comm;

import com.norlaria.emalyticsroomswitch.message.uibp.UIBPMessageFactory;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.datatypes.BUdpCommConfig;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Provides the IP address and port config for the UIBP UDP socket.
 */
@NiagaraType
@NiagaraProperty(
        name = "address",
        type = "BIpAddress",
        defaultValue = "new BIpAddress(\"0.0.0.0\", UIBP_UDP_PORT)",
        flags = 5,
        override = true
)
public class BEmalyticsRoomSwitchUIBPCommConfig
    extends BUdpCommConfig
{
    //region Fields
    public static final int UIBP_UDP_PORT = 34984;

    /**
     * The batch sync job also uses this value as its polling interval while it waits for device
     * jobs to finish.
     */
    public static final int DEFAULT_TIMEOUT_MS   = 125;

    /**
     * Slot for the {@code address} property.
     */
    public static final Property address = newProperty(5, new BIpAddress("0.0.0.0", UIBP_UDP_PORT), null);
    //endregion Fields

    //region Type
    /**
     * @return  the Type object representing this instance.
     */
    @Override
    public Type getType() { return TYPE; }
    
    /**
     * The Type object representing this instance.
     */
    public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchUIBPCommConfig.class);
    
    //endregion Type

    @Override
    protected IMessageFactory makeMessageFactory()
    {
        // UIBP frames are built and checked by UIBPMessageFactory.
        return new UIBPMessageFactory();
    }

    @Override
    public String getResourcePrefix()
    {
        // The prefix is the name of the module that defines this type.
        return getType().getModule().getModuleName();
    }

    @Override
    public int getMaxOutstandingTransactions()
    {
        // Only one UIBP transaction may be outstanding at a time.
        return 1;
    }
}
