/*
 * Handles the IN2 input variant. A poll delegates to the device's readIN2, and a pushed message
 * reports the bit of the selected input as a boolean. Unlike the base class, index is editable and
 * summary-visible here with a 1–2 range, and changing it marks the point dirty for the next poll.
 * Every write is refused.
 */
package com.norlaria.emalyticsroomswitch.point.ext;

import com.norlaria.emalyticsroomswitch.message.ump.IMessage;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CIN2;
import com.norlaria.emalyticsroomswitch.message.ump.payload.ISensorMessage;
import com.norlaria.emalyticsroomswitch.point.BPointVariants;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsRoomSwitchProxyExtIn2 is a read-only proxy extension for the IN2 input;
 * the {@code index} property selects the input (1 or 2).
 * see #BEmalyticsRoomSwitchProxyExt
 */
@NiagaraType
@NiagaraProperty(
        name = "index",
        type = "BInteger",
        defaultValue = "BInteger.make(0)",
        facets = {
                @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
                @Facet(name = "BFacets.MIN", value = "1"),
                @Facet(name = "BFacets.MAX", value = "2")
        },
        flags = Flags.SUMMARY,
        override = true
)
public final class BEmalyticsRoomSwitchProxyExtIn2
        extends BEmalyticsRoomSwitchProxyExt {

//region Property "index"

    /**
     * Slot for the {@code index} property.
     */
    //@see #getIndex
    //@see #setIndex

    public static final Property index = newProperty(Flags.SUMMARY, BInteger.make(0).getInt(),
            BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"),
                    BFacets.make(BFacets.MIN, 1)), BFacets.make(BFacets.MAX, 2)));


    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchProxyExtIn2.class);

    //endregion


    public BEmalyticsRoomSwitchProxyExtIn2()
    {
        super();
        // Set in the constructor so that started already sees the in2 variant when it decides the
        // initial isDirty value.
        setVariant(BPointVariants.in2);
    }

    @Override
    protected void doRead() throws Exception {
        // Delegates entirely to the device; no value is passed to readOk from here.
        getBEmalyticsRoomSwitchDevice().readIN2();
    }

    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);
        if (property == index) {
            // Marks dirty even when not running, so the first poll after start reads the newly
            // selected input.
            isDirty.set(true);
        }
    }

    @Override
    protected void handleUnsolicited(IMessage payload) {
        // Assumes every pushed message is an IN2 sensor message; any other type throws
        // ClassCastException, which onUnsolicited reports through readFail.
        ISensorMessage sm = (ISensorMessage)payload;
        // Only inputs 1 and 2 exist; an index outside that range (such as the default 0) reports
        // nothing.
        if (getIndex() < 1 || getIndex() > 2) {
            return;
        }
        // With index 2 this reports isSet(2). An invalid message gives fault status instead of the
        // readReset the base class uses.
        readOk(new BStatusBoolean(((I2CIN2)sm).isSet(getIndex()), sm.isValid()? BStatus.ok : BStatus.fault));
    }

    @Override
    protected boolean isWriteValid(BStatusValue out)
    {
        // Always false, so write stops before sending and returns false without calling writeFail.
        return false;
    }
}
