/*
 * Device-level point extension for the CatanIo driver. It reports which device, point folder and
 * proxy extension types belong under it, and casts the generic network and device to the driver's
 * own classes. It hands point discovery to the device. When a control point with a CatanIo proxy
 * extension, or a CatanIo point folder, is removed, it notifies the device.
 */
package com.norlaria.emalyticscatanio.point;

import com.norlaria.emalyticscatanio.BEmalyticsCatanIoDevice;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoNetwork;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointDeviceExt;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsCatanIoPointDeviceExt
 */
@NiagaraType
@NiagaraProperty(
name="discoveryPreferences",
type="BEmalyticsCatanIoPointDiscoveryPreferences",
defaultValue="new BEmalyticsCatanIoPointDiscoveryPreferences()",
override=true
)

public class BEmalyticsCatanIoPointDeviceExt 
    extends BNPointDeviceExt
{
        /* Property "discoveryPreferences" */
        /**
         * Slot for the {@code discoveryPreferences} property.
         */
        public static final Property discoveryPreferences = newProperty(0, new BEmalyticsCatanIoPointDiscoveryPreferences(), null);


    /**
     * Return this object's Type.
     */
    @Override
    public Type getType() { return TYPE; }
    
    /**
     * The Type instance for BEmalyticsCatanIoPointDeviceExt.
     *
     * EMP(emalyticsCatanIo:EmalyticsCatanIoPointDeviceExt)
     */
    public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoPointDeviceExt.class);


    public final BEmalyticsCatanIoNetwork getEmalyticsCatanIoNetwork()
    { 
        // The cast throws ClassCastException if this extension sits under a network of another
        // type; the same holds for the device cast below.
        return (BEmalyticsCatanIoNetwork) getNetwork();
    }

    public final BEmalyticsCatanIoDevice getEmalyticsCatanIoDevice()
    {
        return (BEmalyticsCatanIoDevice) getDevice();
    }

    /**
     * These return the driver's own types in place of the generic ones inherited from
     * BNPointDeviceExt.
     */
    public Type getDeviceType()
    {
        return BEmalyticsCatanIoDevice.TYPE;
    }

    public Type getPointFolderType()
    {
        return BEmalyticsCatanIoPointFolder.TYPE;
    }

    @Override
    public Type getProxyExtType()
    {
        return BEmalyticsCatanIoProxyExt.TYPE;
    }

    /**
     * Used by the Discovery framework to discover local points.
     */
    public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception
    {
        // Any exception the device throws while discovering propagates to the caller.
        return getEmalyticsCatanIoDevice().getDiscoveryObjects(prefs);
    }

    /**
     * Called after a child slot is removed; value is the removed object, so the proxy extension is
     * read from the detached point.
     */
    public void removed(Property property, BValue value, Context context) {
        if((value instanceof BControlPoint))
        {
            BControlPoint point = (BControlPoint)value;
            // Points whose proxy extension is of another kind are ignored.
            if((point.getProxyExt() instanceof BEmalyticsCatanIoProxyExt))
            {
                getEmalyticsCatanIoDevice().onRemovePoint((BEmalyticsCatanIoProxyExt)point.getProxyExt());
            }
        }

        // A folder is never a control point, so at most one of the two notifications fires for a
        // given value.
        if((value instanceof BEmalyticsCatanIoPointFolder))
        {
            getEmalyticsCatanIoDevice().onRemovePointFolder((BEmalyticsCatanIoPointFolder)value);
        }
    }
}
