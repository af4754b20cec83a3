/*
 * Represents a ventilation status as a Niagara bit string whose flags are single power-of-two
 * masks held in one int. The flag values themselves serve as ordinals, so set, getBit and
 * getInstance combine or test masks directly rather than bit indices. Values built through make
 * are interned, and equality and hashing compare only the bits. Tag and display lookups go to a
 * Support table filled in the static block, while toString, encode and decodeFromString turn the
 * bits into text or bytes and back.
 */
package com.norlaria.emalyticsRoom.enums;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBitString;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BVentilationStatus
        extends BBitString {

    /**
     * Each constant is a mask with exactly one bit set; for example WINDOW is 16, which is 1 << 4.
     * These masks double as the ordinals registered with support.
     */
    public static final int DISABLED = 1;           //bit 0
    public static final int AUTO = 2;               //bit 1
    public static final int MANUAL = 4;             //bit 2
    public static final int ALARM = 8;              //bit 3
    public static final int WINDOW = 16;            //bit 4
    public static final int PRESENCE = 32;          //bit 5
    public static final int QUALITY_CONTROL = 64;    //bit 6
    public static final int TEMPERATURE_CONTROL = 128;   //bit 7
    public static final int HUMIDITY_CONTROL = 256;  //bit 8
    public static final int PRESSURE_CONTROL = 512;  //bit 9
    public static final int BOOST = 1024;           //bit 10
    public static final int EXTERNAL_CONTROL = 2048; //bit 11
    public static final int FEEDBACK_ERROR = 4096;   //bit 12
    
    public int getBits() {
        return this.bits;
    }

    /**
     * Returns a new interned value and leaves this one unchanged, with the sign bit masked off the
     * argument. Starting from AUTO (2), set(WINDOW, true) gives 18, and then set(AUTO, false)
     * gives 16. Passing a combined mask sets or clears every bit in it at once.
     */
    public BVentilationStatus set(int ordinal, boolean newState) {
        int newBits = this.getBits();
        
        if (newState) {
            newBits |= (0x7fffffff & ordinal);
        } else {
            newBits &= ~(0x7fffffff & ordinal);
        }
        return make(newBits);
    }

    public static BVentilationStatus make() {
        return DEFAULT;
    }
    /**
     * Factory method.
     */
    public static BVentilationStatus make(int bits) {
        BVentilationStatus bs;
        bs = new BVentilationStatus(0x7fffffff & bits);
        return (BVentilationStatus)bs.intern();
    }

    private BVentilationStatus() {
        bits = 0;
    }

    private BVentilationStatus(int bits) {
        this.bits = bits;
    }

    /**
     * True when any bit of the given mask is set, so a mask of 6 matches a value holding either
     * AUTO or MANUAL.
     */
    public boolean getBit(int ordinal) {
        return (bits & ordinal) != 0;
    }

    /**
     * Maps the tag through support to its mask, then tests that mask.
     */
    public boolean getBit(String tag) {
        return getBit(tagToOrdinal(tag));
    }

    public int[] getOrdinals() {
        return support.getOrdinals();
    }

    public boolean isOrdinal(int ordinal) {
        return support.isOrdinal(ordinal);
    }

    public String getTag(int ordinal) {
        return support.getTag(ordinal);
    }

    public String getDisplayTag(int ordinal, Context cx) {
        return support.getDisplayTag(ordinal, cx);
    }

    /**
     * Get the instance.
     */
    public BBitString getInstance(int[] ordinals) {
        // ORs the masks together, so {AUTO, BOOST} gives 2 | 1024 = 1026 and an empty array gives
        // 0.
        int mask = 0;
        for (int i = 0; i < ordinals.length; i++) {
            mask |= (0x7fffffff & ordinals[i]);
        }
        return make(mask);
    }

    public boolean isTag(String tag) {
        return support.isTag(tag);
    }

    /**
     * Convert a tag to its ordinal.
     */
    public int tagToOrdinal(String tag) {
        return support.tagToOrdinal(tag);
    }

    public boolean isEmpty() {
        return bits == 0;
    }

    public String getEmptyTag() {
        return "none";
    }


    /**
     * Equality and hash use only bits, so any two instances with the same flags are
     * interchangeable.
     */
    @Override
    public int hashCode() {
        return bits;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BVentilationStatus) {
            return ((BVentilationStatus)obj).bits == bits;
        } else {
            return false;
        }
    }
 
    public void encode(DataOutput out)
            throws IOException {
        out.writeInt(bits);
    }

    /**
     * Reads the raw int that encode wrote and interns it directly, applying no mask.
     */
    public BObject decode(DataInput in)
            throws IOException {
        return new BVentilationStatus(in.readInt()).intern();
    }

    /**
     * Writes hex text with no prefix, so AUTO | WINDOW (18) encodes as "12".
     */
    public String encodeToString() {
        return Integer.toHexString(bits);
    }

    /**
     * Parses the hex form back through make. Any parse failure, including null or non-hex text,
     * becomes an IOException that names the input.
     */
    public BObject decodeFromString(String s)
            throws IOException {
        try {
            return make(Integer.parseInt(s, 16));
        } catch (Exception e) {
            throw new IOException("Invalid bits: " + s);
        }
    }

    /**
     * Exposes the flags as an integer data value with the sign bit cleared.
     */
    public BIDataValue toDataValue() {
        return BInteger.make(bits & 0x7fffffff);
    }

    public String toString(Context cx) {
        // An empty set prints as "{ }". Otherwise each set flag, in the order support returns its
        // ordinals, adds the text getSubstring takes from its display tag.
        if (bits == 0) {
            return "{ }";
        }
        StringBuilder s = new StringBuilder();
        s.append('{');
        int[] ordinals = support.getOrdinals();
        for (int i : ordinals) {
            if (getBit(i)) {
                // A length above 1 means something already follows the opening brace, so a
                // separator goes first.
                if (s.length() > 1) {
                    s.append(", ");
                }
                s.append(getSubstring(support.getDisplayTag(i, cx)));
            }
        }
        s.append('}');
        return s.toString();

    }

    /**
     * Single-flag constant instances built directly with the private constructor.
     */
    public static final BVentilationStatus disabled = new BVentilationStatus(DISABLED);
    public static final BVentilationStatus auto = new BVentilationStatus(AUTO);
    public static final BVentilationStatus manual = new BVentilationStatus(MANUAL);
    public static final BVentilationStatus alarm = new BVentilationStatus(ALARM);
    public static final BVentilationStatus window = new BVentilationStatus(WINDOW);
    public static final BVentilationStatus qualityControl = new BVentilationStatus(QUALITY_CONTROL);
    public static final BVentilationStatus temperatureControl = new BVentilationStatus(TEMPERATURE_CONTROL);
    public static final BVentilationStatus humidityControl = new BVentilationStatus(HUMIDITY_CONTROL);
    public static final BVentilationStatus pressureControl = new BVentilationStatus(PRESSURE_CONTROL);
    public static final BVentilationStatus boost = new BVentilationStatus(BOOST);
    public static final BVentilationStatus externalControl = new BVentilationStatus(EXTERNAL_CONTROL);
    public static final BVentilationStatus feedbackError = new BVentilationStatus(FEEDBACK_ERROR);

    /**
     * DEFAULT has no bits set; make() returns it and support is built around it.
     */
    public static final BVentilationStatus DEFAULT = new BVentilationStatus();
    private static final Support support;
    
    /**
     * Returns the part after the dot of a two-part name, otherwise an empty string.
     */
    private String getSubstring(String name) {
        // split takes a regular expression, so the dot is escaped. "a.b" yields "b", while a name
        // with no dot or with two or more dots yields an empty string.
        String[] parts = name.split("\\.");
        if (parts.length == 2) {
            return parts[1];
        }
        else {
            return "";
        }
    }
    
    
    static {
        // support is constructed with DEFAULT, so this block relies on DEFAULT and the static
        // instances above already existing. Each add pairs a mask with its tag.
        support = new Support(DEFAULT);
        support.add(DISABLED, "Disabled");
        support.add(AUTO, "Auto");
        support.add(MANUAL, "Manual");
        support.add(ALARM, "Alarm");
        support.add(WINDOW, "Window");
        support.add(PRESENCE, "Presence");
        support.add(QUALITY_CONTROL, "Quality Ctrl");
        support.add(TEMPERATURE_CONTROL, "Temp Ctrl");
        support.add(HUMIDITY_CONTROL, "Humidity Ctrl");
        support.add(PRESSURE_CONTROL, "Pressure Ctrl");
        support.add(BOOST, "Boost");
        support.add(EXTERNAL_CONTROL, "External Ctrl");
        support.add(FEEDBACK_ERROR, "Feedback Error");
    }
    /**
     * The flag mask, set only in the constructors and never changed afterwards, which is what lets
     * instances be interned and shared.
     */
    private final int bits;
    public Type getType() {
        return TYPE;
    }
    /**
     * Loaded last, after the static block has filled support.
     */
    public static final Type TYPE = Sys.loadType(BVentilationStatus.class);
}
