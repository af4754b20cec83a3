package com.norlaria.emalyticsroomswitch.comm;

import com.norlaria.emalyticsroomswitch.message.ump.UMPMessageFactory;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.datatypes.BUdpCommConfig;

import java.nio.charset.Charset;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Provides the IP address and port config for the UMP UDP socket.
 */
@NiagaraType
@NiagaraProperty(
        name = "address",
        type = "BIpAddress",
        defaultValue = "new BIpAddress(\"0.0.0.0\", UMP_UDP_PORT)",
        flags = 5,
        override = true
)
public class BEmalyticsRoomSwitchUMPCommConfig
     extends BUdpCommConfig
  implements ITextEncodingProvider
{
    //region Fields
    public static final int UMP_UDP_PORT = 34988;

    /**
     * Slot for the {@code address} property.
     */
    public static final Property address = newProperty(5, new BIpAddress("0.0.0.0", UMP_UDP_PORT), null);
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
    public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchUMPCommConfig.class);
    
    //endregion Type

    @Override
    protected IMessageFactory makeMessageFactory()
    {
        // Passes itself so the factory can read the text charset through ITextEncodingProvider.
        return new UMPMessageFactory(this);
    }

    @Override
    public String getResourcePrefix()
    {
        return getType().getModule().getModuleName();
    }

    @Override
    public int getMaxOutstandingTransactions()
    {
        // Up to six UMP transactions may be outstanding at once, unlike the single one allowed for
        // UIBP.
        return 6;
    }
    /**
     * Null until setCharset is called, so getCharset returns null before configuration.
     */
    private Charset textCharset;

    public void setCharset(Charset charset)
    {
        // Null is rejected, so once a charset has been set it never goes back to null.
        if (charset == null)
            throw new IllegalStateException("invalid charset value");
        this.textCharset = charset;
    }

    @Override
    public Charset getCharset()
    {
        return textCharset;
    }
}
