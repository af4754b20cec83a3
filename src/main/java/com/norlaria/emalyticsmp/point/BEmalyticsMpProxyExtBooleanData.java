/*
 * Exposes one device data item, selected by a numeric id, as a boolean point by testing and
 * changing mask bits in its raw integer value. doRead sends MP_Get_Data through readValue, stores
 * the decoded reply in the read-only raw property and reports true only when every mask bit is
 * set. doWrite starts from raw, either as cached by the last read or freshly read when
 * readUponWrite is on. It then sets or clears the mask bits and sends the whole value back with
 * MP_Set_Data. An id of zero or less disables both directions and marks the value stale without
 * contacting the device.
 */
package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.EmalyticsConvUtils;
import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;

import java.io.IOException;
import java.util.Locale;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * MP_Set_Data/MP_Get_Data
 */
@NiagaraType
@NiagaraProperties({
        // Only raw is read-only; it is written by doRead and by doWrite's optional pre-read, never
        // with the masked value that doWrite sends.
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
        ),
        @NiagaraProperty(
                name = "mask",
                type = "BString",
                defaultValue = "BString.DEFAULT"
        ),
        @NiagaraProperty(
                name = "raw",
                type = "BLong",
                defaultValue = "BLong.DEFAULT",
                flags = Flags.READONLY
        ),
        @NiagaraProperty(
                name = "readUponWrite",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"

        )
})
public class BEmalyticsMpProxyExtBooleanData extends BEmalyticsMpProxyExt {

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

    /*-
     BString mask -- [[BString]]

     Data mask
     */

    public String getMask() {
        return getString(mask);
    }

    public void setMask(String v) {
        setString(mask, v, null);
    }

    /**
     * Slot for the {@code mask} property.
     * <p>
     * Data mask
     *
     * @see #getMask
     * @see #setMask
     */
    public static final Property mask = newProperty(0, BString.DEFAULT, null);

    /*-
     BLong raw -- [[BLong]]

     Raw value
     */

    public long getRaw() {
        return getLong(raw);
    }

    public void setRaw(long v) {
        setLong(raw, v, null);
    }

    /**
     * Slot for the {@code raw} property.
     * <p>
     * Raw value
     *
     * @see #getRaw
     * @see #setRaw
     */
    public static final Property raw = newProperty(Flags.READONLY, BLong.DEFAULT.getLong(), null);

    /*-
     BBoolean readUponWrite -- [[BBoolean]]

     Perform a value read before a write
     */

    public boolean getReadUponWrite() {
        return getBoolean(readUponWrite);
    }

    public void setReadUponWrite(boolean v) {
        setBoolean(readUponWrite, v, null);
    }

    /**
     * Slot for the {@code readUponWrite} property.
     * <p>
     * Perform a value read before a write
     *
     * @see #getReadUponWrite
     * @see #setReadUponWrite
     */
    public static final Property readUponWrite = newProperty(0, BBoolean.FALSE.getBoolean(), null);

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExtBooleanData.class);


    /**
     * Return readWrite if parent point is writable
     */
    @Override
    public BReadWriteMode getMode() {
        // The mode follows the parent point, so a non-writable point makes this extension
        // read-only even though doWrite is implemented.
        return getParentPoint().isWritablePoint() ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
    }


    @Override
    public void changed(Property property, Context context) {
        // Only the addressing and mask properties trigger readReset; raw and readUponWrite are
        // left out, so the setRaw calls inside doRead and doWrite do not trigger it.
        if (property == mask || property == id || property == size) {
            readReset();
        }
    }

    /**
     * Do the write
     */
    @Override
    public void doWrite(BStatusValue v) throws Exception {
        final int idKey = getId();
        // Zero and negative ids count as unconfigured: the write value goes stale, no request is
        // sent and writeOk is not called.
        if (idKey <= 0) {
            getWriteValue().setStatus(BStatus.stale);
            return;
        }
        // Refreshing raw first takes the bits outside the mask from the device's current value;
        // without it they come from the last read, which is out of date if the device changed
        // since.
        if (getReadUponWrite()) {
            setRaw(readValue(idKey));
        }
        // The mask text is upper-cased with a fixed English locale before conversion, so the
        // result does not depend on the station's default locale.
        long maskVal = EmalyticsConvUtils.getMaskValue(getMask().toUpperCase(Locale.ENGLISH));
        long val = getRaw();
        // The boolean to apply comes from getWriteValue(), while writeOk is later given the v
        // argument.
        boolean setBits = ((BStatusBoolean) getWriteValue()).getBoolean();
        // Example: raw 0x05 with mask value 0x02 becomes 0x07 when true; with mask 0x04 and false
        // it becomes 0x05 & ~0x04 = 0x01.
        if (setBits) {
            val = val | maskVal;
        } else {
            val = val & (~maskVal);
        }
        EmalyticsMpRequest request = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Set_Data);
        // The id goes out as two bytes, high byte first: id 300 gives 300 >>> 8 = 1 and 300 & 0xFF
        // = 44.
        request.addParam((idKey >>> 8) & 0xFF).addParam(idKey & 0xFF);
        // The value is encoded into getSize() bytes by fillBytes; size plays no part when reading,
        // where the width comes from the reply.
        EmalyticsConvUtils.fillBytes(request, getSize(), (int) val);
        getEmalyticsMpNetwork().request(request);
        // The computed value is not stored in raw, so a later write without readUponWrite starts
        // again from the last read value, not from this one.
        writeOk(v);
    }

    /**
     * Read the point value.
     */
    @Override
    public void doRead() throws Exception {
        final int idKey = getId();
        // As in doWrite, an id of zero or less only marks the read value stale and sends nothing.
        if (idKey <= 0) {
            getReadValue().setStatus(BStatus.stale);
            return;
        }
        long maskVal = EmalyticsConvUtils.getMaskValue(getMask().toUpperCase(Locale.ENGLISH));
        long val = readValue(idKey);
        setRaw(val);
        // True only when all mask bits are set: mask 0x06 with raw 0x07 gives 0x06 == 0x06, true;
        // raw 0x05 gives 0x04, false. A mask value of zero makes every raw value read as true.
        readOk(new BStatusBoolean((val & maskVal) == maskVal, BStatus.ok));
    }

    // Sends MP_Get_Data with the id split into high and low bytes and rebuilds a number from
    // however many data bytes the reply carries, from 1 to 4.
    protected long readValue(int id) throws Exception {
        EmalyticsMpRequest request = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Get_Data);
        int p1 = (id >>> 8) & 0xFF;
        int p2 = id & 0xFF;
        request.addParam(p1).addParam(p2);
        EmalyticsMpMessage res = getEmalyticsMpNetwork().request(request);
        // Shorter replies fill the leading makeInt arguments with zeros, so the reply bytes always
        // occupy the trailing argument positions.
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
                // A reply with no parameters or more than four throws, and the exception
                // propagates out of doRead or doWrite.
                throw new IOException("not supported");
        }
    }
}
