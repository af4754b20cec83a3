/*
 * Basic authentication extension that holds a username and a password. The password is held as a
 * BPassword rather than a plain string. Enabling, parent checks and the parent refresh on start,
 * stop and enabled changes all come from the base auth class; no behaviour of its own is added
 * here.
 */
package com.norlaRia.emalyticsRestClient.auth;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "username",
                type = "BString",
                defaultValue = "BString.DEFAULT"
        ),
        @NiagaraProperty(
                name = "password",
                type = "BPassword",
                defaultValue = "BPassword.DEFAULT"
        )
})
public class BEmalyticsRestClientBasicAuth
        extends BEmalyticsRestClientAuth {

    //region Properties

    public static final Property username = newProperty(0, BString.DEFAULT, null);

    public String getUsername() {
        return getString(username);
    }

    public void setUsername(String v) {
        setString(username, v, null);
    }


    public static final Property password = newProperty(0, BPassword.DEFAULT, null);

    // Returns the BPassword wrapper; getting the plain text is left to the caller.
    public BPassword getPassword() {
        return (BPassword) get(password);
    }

    public void setPassword(BPassword v) {
        set(password, v, null);
    }

    //endregion Properties

    //region Type

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsRestClientBasicAuth.class);

    //endregion Type
}
