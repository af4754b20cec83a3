package com.norlaRia.emalyticsWebSocketClient.auth;

import com.neovisionaries.ws.client.WebSocket;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsWebSocketClientBasicAuth extends BEmalyticsWebSocketClientAuth
 *
 */

@NiagaraType(
)

@NiagaraProperties
({
        // Credentials default to an empty username and the default password, so nothing useful is
        // sent until both are configured.
        @NiagaraProperty(
                name = "username",
                type = "String",
                defaultValue = ""
                //DOC: username to login to the server
        ),

        @NiagaraProperty(
                name = "password",
                type = "BPassword",
                defaultValue = "BPassword.DEFAULT"
                //DOC: password from the server
        )
})
public class BEmalyticsWebSocketClientBasicAuth extends BEmalyticsWebSocketClientAuth
{

    //region Property "username"

    /**
     * Slot for the {@code username} property.
     * username to login to the server
     * @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientBasicAuth#getUsername
     * @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientBasicAuth#setUsername
     */
    public static final Property username = newProperty(0, "",null);

    /**  
     * Get the {@code username} property.
     * username to login to the server
     * @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientBasicAuth#username
     */
    public String getUsername() { return getString(username); }

    /**  
     * Set the {@code username} property.
     * username to login to the server
     * @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientBasicAuth#username
     */
    public void setUsername(String v) { setString(username,v,null); }

    //endregion Property "username"

    //region Property "password"

    /**
     * Slot for the {@code password} property.
     * password from the server
     * @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientBasicAuth#getPassword
     * @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientBasicAuth#setPassword
     */
    public static final Property password = newProperty(0, BPassword.DEFAULT,null);

    /**  
     * Get the {@code password} property.
     * password from the server
     * @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientBasicAuth#password
     */
    public BPassword getPassword() { return (BPassword)get(password); }

    /**  
     * Set the {@code password} property.
     * password from the server
     * @see com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientBasicAuth#password
     */
    public void setPassword(BPassword v) { set(password,v,null); }

    //endregion Property "password"

    //region Type
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsWebSocketClientBasicAuth.class);
    
    //endregion Type

    @Override
    public WebSocket addAuthentication(WebSocket socket) {
        // Basic auth is carried as user info on the socket, not as a header built here. The
        // clear-text password is read inside doPrivileged, so the read runs with this module's
        // permissions rather than the caller's. The same socket instance is returned for chaining.
        return socket.setUserInfo(this.getUsername(),
                AccessController.doPrivileged((PrivilegedAction<String>)this.getPassword()::getValue));
    }
}
