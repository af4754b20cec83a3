/*
 * Maps a device data item, selected by a numeric id, to an enum point whose ordinal is the item's
 * integer value. doWrite sends the enum's ordinal with MP_Set_Data in size bytes. doRead fetches
 * the item with MP_Get_Data through readValue and turns the number into an enum through the
 * point's range facet. An id of zero or less marks the value stale in both directions without
 * contacting the device.
 */
package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.EmalyticsConvUtils;
import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;

import java.io.IOException;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * MP_Set_Data/MP_Get_Data
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "id",
                type = "BInteger",
                defaultValue = "BInteger.make(0)"
        ),
        @NiagaraProperty(
                name = "size",
                type = "BInteger",
                defaultValue = "BInteger.make(1)",
                facets = @Facet(value = "BFacets.makeInt(BUnit.getUnit(\"byte\"), 1, 4, 10)")
        )
})
public class BEmalyticsMpProxyExtEnumData extends BEmalyticsMpProxyExt {

    /*-
     BInteger id -- [[BInteger]]
     */

    public int getId() {
        return getInt(id);
    }

    public void setId(int v) {
        setInt(id, v, null);
    }

    /**
     * Slot for the {@code id} property.
     * @see #getId
     * @see #setId
     */
    public static final Property id = newProperty(0, BInteger.make(0).getInt(), null);

    /*-
     BInteger size -- [[BInteger]]

     Size of the data in bytes

     facets:
       BFacets.makeInt(BUnit.getUnit("byte"), 1, 4, 10)
     */

    public int getSize() {
        return getInt(size);
    }

    public void setSize(int v) {
        setInt(size, v, null);
    }

    /**
     * Slot for the {@code size} property.
     * <p>
     * Size of the data in bytes
     * facets:
     * <pre> BFacets.makeInt(BUnit.getUnit("byte"), 1, 4, 10)</pre>
     *
     * @see #getSize
     * @see #setSize
     */
    public static final Property size = newProperty(0, BInteger.make(1).getInt(),
            BFacets.makeInt(BUnit.getUnit("byte"), 1, 4, 10));

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExtEnumData.class);


    /**
     * Return readWrite if parent point is writable
     */
    @Override
    public BReadWriteMode getMode() {
        return getParentPoint().isWritablePoint() ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
    }


    @Override
    public void changed(Property property, Context context) {
        // Only id and size reset the read state; this extension has no mask.
        if (property == id || property == size) {
            readReset();
        }
    }

    /**
     * Do the write
     */
    @Override
    public void doWrite(BStatusValue v) throws Exception {
        final int idKey = getId();
        // An unconfigured id leaves the write value stale and skips both the request and writeOk.
        if (idKey <= 0) {
            getWriteValue().setStatus(BStatus.stale);
            return;
        }
        EmalyticsMpRequest request = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Set_Data);
        // Id 0x0102 is sent as 0x01 then 0x02, high byte first.
        request.addParam((idKey >>> 8) & 0xFF).addParam(idKey & 0xFF);
        // The ordinal comes from the v argument and is written as is, with no read-modify step: an
        // enum at ordinal 3 with size 2 hands 3 to fillBytes for two bytes.
        int val = ((BStatusEnum) v).getValue().getOrdinal();
        EmalyticsConvUtils.fillBytes(request, getSize(), val);
        getEmalyticsMpNetwork().request(request);
        writeOk(v);
    }

    /**
     * Read the point value.
     */
    @Override
    public void doRead() throws Exception {
        final int idKey = getId();
        if (idKey <= 0) {
            getReadValue().setStatus(BStatus.stale);
            return;
        }
        // The range facet is the only way the number becomes an enum, so a point without it fails
        // the read with IllegalStateException after the id check and before any request is sent.
        BEnumRange rangeFacet = (BEnumRange) getPointFacets().getFacet("range");
        if (rangeFacet == null) {
            throw new IllegalStateException("'range' facet is null");
        }
        int val = readValue(idKey);
        // The number is looked up in the range as an ordinal; what comes back for an ordinal the
        // range does not list is up to BEnumRange.
        readOk(new BStatusEnum(rangeFacet.get(val), BStatus.ok));
    }

    // Same MP_Get_Data exchange as the boolean data extension, returning an int built from 1 to 4
    // reply bytes with zeros padding the leading makeInt arguments.
    protected int readValue(int id) throws Exception {
        EmalyticsMpRequest request = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Get_Data);
        int p1 = (id >>> 8) & 0xFF;
        int p2 = id & 0xFF;
        request.addParam(p1).addParam(p2);
        EmalyticsMpMessage res = getEmalyticsMpNetwork().request(request);
        switch (res.paramsCount()) {
            case 1: {
                return res.getParam(1);
            }
            case 2: {
                return EmalyticsConvUtils.makeInt(0, 0, res.getParam(1), res.getParam(2));
            }
            case 3: {
                return EmalyticsConvUtils.makeInt(0, res.getParam(1), res.getParam(2), res.getParam(3));
            }
            case 4: {
                return EmalyticsConvUtils.makeInt(res.getParam(1), res.getParam(2), res.getParam(3), res.getParam(4));
            }
            default:
                // Replies with zero or more than four parameters throw, and the exception
                // propagates out of doRead.
                throw new IOException("not supported params count");
        }
    }
}
