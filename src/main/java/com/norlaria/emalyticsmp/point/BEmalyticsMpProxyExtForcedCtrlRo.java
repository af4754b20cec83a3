/*
 * Reports the device's forced-control state as a read-only boolean point, with the active
 * forced-control function kept in a read-only property beside it. doRead sends
 * MP_Get_Forced_Control only when pollingAllowed is on; the first reply byte becomes the function
 * and the second sets the boolean. With polling off the read returns at once, sending nothing and
 * reporting no value.
 */
package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.types.BEmalyticsForcedCtrlFn;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        // forcedControlFunction is read-only and is set only by doRead from the device reply;
        // pollingAllowed gates every read.
        @NiagaraProperty(
                name = "forcedControlFunction",
                type = "BEmalyticsForcedCtrlFn",
                defaultValue = "BEmalyticsForcedCtrlFn.DEFAULT",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "pollingAllowed",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.SUMMARY
        )
})
public class BEmalyticsMpProxyExtForcedCtrlRo extends BEmalyticsMpProxyExt {
    /*-
     BEmalyticsForcedCtrlFn forcedControlFunction -- [[BEmalyticsForcedCtrlFn]]
     */

    public BEmalyticsForcedCtrlFn getForcedControlFunction() {
        return (BEmalyticsForcedCtrlFn) get(forcedControlFunction);
    }

    public void setForcedControlFunction(BEmalyticsForcedCtrlFn v) {
        set(forcedControlFunction, v, null);
    }

    /**
     * Slot for the {@code forcedControlFunction} property.
     * @see #getForcedControlFunction
     * @see #setForcedControlFunction
     */
    public static final Property forcedControlFunction = newProperty(
            Flags.READONLY | Flags.SUMMARY,
            BEmalyticsForcedCtrlFn.DEFAULT,
            null);

    /*-
     BBoolean pollingAllowed -- [[BBoolean]]
         summary
     */

    public boolean getPollingAllowed() {
        return getBoolean(pollingAllowed);
    }

    public void setPollingAllowed(boolean v) {
        setBoolean(pollingAllowed, v, null);
    }

    /**
     * Slot for the {@code pollingAllowed} property.
     * @see #getPollingAllowed
     * @see #setPollingAllowed
     */
    public static final Property pollingAllowed = newProperty(Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExtForcedCtrlRo.class);

    @Override
    public BReadWriteMode getMode() {
        return BReadWriteMode.readonly;
    }

    @Override
    public void doRead() throws Exception {
        // With polling off neither readOk nor a status change is made, so the point keeps whatever
        // value and status it already had.
        if (!getPollingAllowed()) {
            return;
        }
        EmalyticsMpRequest request = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Get_Forced_Control);
        // The request carries no parameters; the reply must hold at least two, since both param 1
        // and param 2 are read.
        EmalyticsMpMessage res = getEmalyticsMpNetwork().request(request, 2);
        int zf = res.getParam(1);
        // The function property is updated before readOk, so it matches the boolean reported by
        // the same read.
        BEmalyticsForcedCtrlFn v = BEmalyticsForcedCtrlFn.make(zf);
        setForcedControlFunction(v);
        int zs = res.getParam(2);
        // Status byte 1 or 2 reads as true; any other value, such as 0 or 3, reads as false.
        readOk(new BStatusBoolean(zs == 1 || zs == 2, BStatus.ok));
    }
}
