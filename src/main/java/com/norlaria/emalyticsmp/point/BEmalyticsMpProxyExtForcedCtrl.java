/*
 * Write-only extension that sends a forced-control function to the device as a single
 * MP_Set_Forced_Control byte taken from an enum point's ordinal. For fire/smoke damper actuators
 * the ordinal is first checked against three permitted functions; other functional profiles send
 * any ordinal unchecked.
 */
package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.types.BEmalyticsForcedCtrlFn;
import com.norlaria.emalyticsmp.types.BEmalyticsFunctionalProfile;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Write-only
 */
@NiagaraType
@NiagaraProperty(
        name = "pollFrequency",
        type = "BPollFrequency",
        defaultValue = "BPollFrequency.slow",
        override = true,
        flags = 69
)
public class BEmalyticsMpProxyExtForcedCtrl extends BEmalyticsMpProxyExt {

    /**
     * Slot for the {@code pollFrequency} property.
     */
    public static final Property pollFrequency = newProperty(69, BPollFrequency.slow, null);

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExtForcedCtrl.class);

    @Override
    public BReadWriteMode getMode() {
        // Write-only regardless of whether the parent point is writable.
        return BReadWriteMode.writeonly;
    }

    @Override
    public void doWrite(BStatusValue v) throws Exception {
        BEmalyticsFunctionalProfile fnProfile = getEmalyticsMpDevice().getFunctionalProfile();
        int ordinal = ((BStatusEnum) v).getValue().getOrdinal();
        // Only the fire/smoke damper actuator profile restricts the functions; a disallowed
        // ordinal throws before the request is built, so nothing is sent and writeOk is not
        // reached.
        if (fnProfile == BEmalyticsFunctionalProfile.fireSmokeDamperActuator) {
            BEmalyticsForcedCtrlFn ctrlFn = BEmalyticsForcedCtrlFn.make(ordinal);
            if (!(ctrlFn == BEmalyticsForcedCtrlFn.fastClose ||
                    ctrlFn == BEmalyticsForcedCtrlFn.open ||
                    ctrlFn == BEmalyticsForcedCtrlFn.adaptedControlRangeOrVNom)) {
                throw new IllegalArgumentException("expected `fastClose`, `open` or `100% adapter or 100% Vnom`");
            }
        }
        EmalyticsMpRequest request = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Set_Forced_Control);
        // Only the low byte of the ordinal is sent: ordinal 258 would go out as 2.
        request.addParam(ordinal & 0xFF);
        getEmalyticsMpNetwork().request(request);
        writeOk(v);
    }
}
