/*
 * Exposes a bit mask within a block of device memory, located by a 16-bit address, as a boolean
 * point. doRead peeks length bytes at the address through readValue, keeps the decoded number in
 * the read-only raw property and reports true only when all mask bits are set. doWrite takes raw,
 * refreshed first when readUponWrite is on, then sets or clears the mask bits and pokes length
 * bytes back to the same address. No address value disables the point, so address 0 is read and
 * written like any other.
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
 * MP_Peek/MP_Poke
 */

@NiagaraType
@NiagaraProperties({
        // Facets limit address to 0..0xffff, which fits the two bytes it is split into on the
        // wire; length is sent with every peek and sizes every poke.
        @NiagaraProperty(
                name = "address",
                flags = Flags.SUMMARY,
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                facets = {@Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "0xffff")}
        ),
        @NiagaraProperty(
                name = "length",
                type = "BInteger",
                defaultValue = "BInteger.make(1)",
                facets = @Facet(value = "BFacets.makeInt(BUnit.getUnit(\"byte\"), 1, 7, 10)")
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
public class BEmalyticsMpProxyExtBooleanPPData extends BEmalyticsMpProxyExt {

    /*-
     BInteger address -- [[BInteger]]
         summary
         min {0}
         max {0xffff}
     */

    public int getAddress() {
        return getInt(address);
    }

    public void setAddress(int v) {
        setInt(address, v, null);
    }

    /**
     * Slot for the {@code address} property.
     * @see #getAddress
     * @see #setAddress
     */
    public static final Property address = newProperty(Flags.SUMMARY, BInteger.make(0).getInt(),
            BFacets.make(BFacets.make(BFacets.MIN, 0), BFacets.make(BFacets.MAX, 0xffff)));

    /*-
     BInteger length -- [[BInteger]]

     Size of the data in bytes

     facets:
       BFacets.makeInt(BUnit.getUnit("byte"), 1, 7, 10)
     */

    public int getLength() {
        return getInt(length);
    }

    public void setLength(int v) {
        setInt(length, v, null);
    }

    /**
     * Slot for the {@code length} property.
     * <p>
     * Size of the data in bytes
     * facets:
     * <pre> BFacets.makeInt(BUnit.getUnit("byte"), 1, 7, 10)</pre>
     *
     * @see #getLength
     * @see #setLength
     */
    public static final Property length = newProperty(0, BInteger.make(1).getInt(),
            BFacets.makeInt(BUnit.getUnit("byte"), 1, 7, 10));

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

    public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExtBooleanPPData.class);


    /**
     * Return readWrite if parent point is writable
     */
    @Override
    public BReadWriteMode getMode() {
        // A non-writable parent point makes this extension read-only.
        return getParentPoint().isWritablePoint() ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
    }


    @Override
    public void changed(Property property, Context context) {
        // Changes to address, length or mask reset the read state; raw and readUponWrite changes
        // do not, so doRead's own setRaw does not trigger a reset.
        if (property == mask || property == address || property == length) {
            readReset();
        }
    }

    /**
     * Do the write
     */
    @Override
    public void doWrite(BStatusValue v) throws Exception {
        // Without readUponWrite the unmasked bits come from raw as last peeked, so a device value
        // that changed since then is overwritten with the older bits.
        if (getReadUponWrite()) {
            setRaw(readValue(getAddress()));
        }
        // Mask text is upper-cased in a fixed locale so conversion does not vary with the
        // station's default locale.
        long maskVal = EmalyticsConvUtils.getMaskValue(getMask().toUpperCase(Locale.ENGLISH));
        long val = getRaw();
        // The boolean comes from getWriteValue(), not from the v argument that writeOk receives.
        boolean setBits = ((BStatusBoolean) getWriteValue()).getBoolean();
        // Example: raw 0x0F with mask value 0x30 becomes 0x3F when true; with mask 0x03 and false
        // it becomes 0x0F & ~0x03 = 0x0C.
        if (setBits) {
            val = val | maskVal;
        } else {
            val = val & (~maskVal);
        }
        EmalyticsMpRequest request = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Poke);
        int addr = getAddress();
        // Address 0x1234 goes out as 0x12 then 0x34, the same byte order readValue uses for peeks.
        request.addParam((addr >>> 8) & 0xFF).addParam(addr & 0xFF);
        // After the two address bytes the poke carries getLength() data bytes, filled from the
        // masked value.
        EmalyticsConvUtils.fillBytes(request, getLength(), (int) val);
        getEmalyticsMpNetwork().request(request);
        // raw is not updated with the poked value, so the next write without readUponWrite again
        // starts from the last peek.
        writeOk(v);
    }

    /**
     * Read the point value.
     */
    @Override
    public void doRead() throws Exception {
        // Reading always sends a peek; unlike the id-based extensions there is no value that marks
        // the point stale instead.
        long maskVal = EmalyticsConvUtils.getMaskValue(getMask().toUpperCase(Locale.ENGLISH));
        long val = readValue(getAddress());
        setRaw(val);
        // True only when every mask bit is set in the peeked value: mask 0x81 with value 0x83
        // gives 0x81, true; with 0x03 gives 0x01, false.
        readOk(new BStatusBoolean((val & maskVal) == maskVal, BStatus.ok));
    }

    //MP_Peek
    protected long readValue(int id) throws Exception {
        // Builds an MP_Peek of address high byte, address low byte and byte count, then rebuilds
        // the reply bytes into a long.
        EmalyticsMpRequest request = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Peek);
        // The peek asks for getLength() bytes, but decoding follows the reply's own parameter
        // count, so any reply of 1 to 7 bytes is decoded even if it differs from the requested
        // length.
        request.addParam((id >>> 8) & 0xFF).addParam(id & 0xFF).addParam(getLength());
        EmalyticsMpMessage res = getEmalyticsMpNetwork().request(request);
        // makeLong takes eight arguments; zeros pad the leading ones so the reply bytes always
        // fill the trailing positions, for example a three-byte reply lands in the last three.
        switch (res.paramsCount()) {
            case 1: {
                return res.getParam(1);
            }
            case 2: {
                return EmalyticsConvUtils.makeLong(0, 0, 0, 0, 0, 0, res.getParam(1), res.getParam(2));
            }
            case 3: {
                return EmalyticsConvUtils.makeLong(0, 0, 0, 0, 0, res.getParam(1), res.getParam(2), res.getParam(3));
            }
            case 4: {
                return EmalyticsConvUtils.makeLong(0, 0, 0, 0, res.getParam(1), res.getParam(2), res.getParam(3), res.getParam(4));
            }
            case 5: {
                return EmalyticsConvUtils.makeLong(0, 0, 0, res.getParam(1), res.getParam(2), res.getParam(3), res.getParam(4), res.getParam(5));
            }
            case 6: {
                return EmalyticsConvUtils.makeLong(0, 0, res.getParam(1), res.getParam(2), res.getParam(3), res.getParam(4), res.getParam(5), res.getParam(6));
            }
            case 7: {
                return EmalyticsConvUtils.makeLong(0, res.getParam(1), res.getParam(2), res.getParam(3), res.getParam(4), res.getParam(5), res.getParam(6), res.getParam(7));
            }
            default:
                // An empty reply or one with more than seven bytes throws, leaving doRead or
                // doWrite without a result.
                throw new IOException("not supported");
        }
    }
}
