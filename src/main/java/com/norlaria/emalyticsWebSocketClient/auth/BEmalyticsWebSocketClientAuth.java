package com.norlaRia.emalyticsWebSocketClient.auth;

import com.neovisionaries.ws.client.WebSocket;
import com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDevice;
import com.norlaRia.emalyticsWebSocketClient.point.BEmalyticsWebSocketClientProxyExt;

import javax.baja.driver.BDeviceExt;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base for the authentication schemes. It is disabled by default through the enabled property, and
 * subclasses supply the socket authentication.
 */
@NiagaraType(
)

@NiagaraProperty(
        name = "enabled",
        type = "boolean",
        defaultValue = "false"
)
public abstract class BEmalyticsWebSocketClientAuth extends BDeviceExt {
    //region Property "enabled"
    
        /**
         * Slot for the {@code enabled} property.
         * @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientAuth#getEnabled
         * @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientAuth#setEnabled
         */
        public static final Property enabled = newProperty(0, false,null);
    
        /**
         * Get the {@code enabled} property.
         * @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientAuth#enabled
         */
        public boolean getEnabled() { return getBoolean(enabled); }
        
        /**
         * Set the {@code enabled} property.
         * @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientAuth#enabled
         */
        public void setEnabled(boolean v) { setBoolean(enabled,v,null); }
    
    //endregion Property "enabled"

    //region Type
    
        @Override
        public Type getType() { return TYPE; }
        public static final Type TYPE = Sys.loadType(BEmalyticsWebSocketClientAuth.class);

    //endregion Type

    @Override
    public boolean isParentLegal(BComponent parent) {
        // An auth component may only be placed under a device or a proxy extension. The framework
        // rejects any other parent.
        return parent instanceof BEmalyticsWebSocketClientDevice ||
                parent instanceof BEmalyticsWebSocketClientProxyExt;
    }

    /**
     * Method for security implementations that require the information in the URL query, like for example a token
     *
     * @param server        URL to which the queries in this object are to be added.
     * @return Modified URL with added queries
     */
    public String addQueryParameters(String server) throws Exception{

        // The default scheme needs nothing in the URL, so the server string is returned unchanged.
        // Query-based schemes override this.
        return server;
    }

    /**
     * Method for security implementations that require the information in the HTTP header, like for example a token
     * The returned WebSocket is the same object as the input object and with updated information in the header.
     *
     * @param socket        WebSocket used for the communication
     * @return updated WebSocket with authentication information
     */
    public abstract WebSocket addAuthentication(WebSocket socket) throws Exception;
}
