/*
 * Device extension that can only be placed under a BEmalyticsRestClientDevice and carries an
 * enabled flag. While running, changing enabled marks the parent device dirty. Starting with
 * enabled set asks the parent to refresh its authorization, and stopping always asks for that
 * refresh. Subclasses add the credential properties.
 */
package com.norlaRia.emalyticsRestClient.auth;

import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientDevice;

import javax.baja.driver.BDeviceExt;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsRestClientAuth
 * <p>
 * Base class for all EmalyticsRestClient Auth Classes.
 *
 */
@NiagaraType
@NiagaraProperty(
        name = "enabled",
        type = "BBoolean",
        defaultValue = "BBoolean.FALSE"
)
public class BEmalyticsRestClientAuth
        extends BDeviceExt {

    //region Properties

    public static final Property enabled = newProperty(0, BBoolean.FALSE.getBoolean(), null);

    public boolean getEnabled() {
        return getBoolean(enabled);
    }

    public void setEnabled(boolean v) {
        setBoolean(enabled, v, null);
    }


    //endregion Properties

    //region Type

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsRestClientAuth.class);

    //endregion Type

    //region Behaviour

    public boolean isParentLegal(BComponent parent) {
        // Only a BEmalyticsRestClientDevice parent is accepted, which is what keeps the parent
        // casts in changed, started and stopped valid.
        if (parent instanceof BEmalyticsRestClientDevice) {
            return true;
        }
        return false;
    }

    public void changed(Property property, Context context) {
        // Changes applied while the component is not running, such as during load, are ignored so
        // the parent is not touched before startup.
        if (!isRunning()) return;
        if (property == enabled) {
            ((BEmalyticsRestClientDevice) getParent()).setDirty();
        }
    }

    public void started() throws Exception {
        if (getEnabled()) {
            ((BEmalyticsRestClientDevice) getParent()).updateAuthorization();
        }
    }

    /**
     * Unlike started, this does not check enabled, so every stop triggers a parent refresh.
     */
    public void stopped() throws Exception {
        ((BEmalyticsRestClientDevice) getParent()).updateAuthorization();
    }

    //endregion Behaviour
}
