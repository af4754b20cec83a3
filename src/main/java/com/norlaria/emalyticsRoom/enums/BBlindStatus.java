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

/**
 * BBlindStatus maps values to an internal bit field.  The following
 * code snippet illustrates the main usage of this class.
 *
 * <code><pre>
 *  BBlindStatus status = BBlindStatus.make();
 *  status = status.set(BBlindStatus.DISABLED, true);
 *  status = status.set(BBlindStatus.AUTO, true);
 *  status = status.set(BBlindStatus.MANUAL, true);
 *  status = status.set(BBlindStatus.PROTECTION, true);
 *  status = status.set(BBlindStatus.MAINTENANCE, true);
 *  status = status.set(BBlindStatus.LOCK, true);
 *  out.print( "status = " + status );
 * </pre></code>
 */
@NiagaraType
public final class BBlindStatus extends BBitString {

    /**
     * Bit 0 = Disabled
     */
    public static final int DISABLED = 1 << 0;
    /**
     * Keeps the text after the dot only when the name splits into exactly two parts. Any other
     * name gives an empty string.
     */
    private String getSubstring(String name) {
        String[] splitted = name.split("\\.");
        if (splitted.length == 2) {
            return splitted[1];
        }
        return "";
    }

    /**
     * Bit 1 = Auto
     */
    public static final int AUTO = 1 << 1;

    /**
     * Bit 2 = Manual
     */
    public static final int MANUAL = 1 << 2;

    /**
     * Bit 3 = Protection
     */
    public static final int PROTECTION = 1 << 3;

    /**
     * Bit 4 = Maintenance
     */
    public static final int MAINTENANCE = 1 << 4;

    /**
     * Bit 5 = Lock
     */
    public static final int LOCK = 1 << 5;

    public int getBits() {
        return bits;
    }


    /**
     * Returns a new interned value and leaves this one unchanged. The ord argument is a bit mask,
     * not a bit index.
     */
    public BBlindStatus set(int ord, boolean on) {
        int bits = getBits();
        if (on) {
            // Masking keeps bit 31 clear, so the stored bits never go negative.
            bits |= (MAX_POSITIVE_BITS & ord);
        } else {
            // Clears only the bits in ord. For example, bits 0x23 with LOCK switched off gives
            // 0x03.
            bits &= ~(MAX_POSITIVE_BITS & ord);
        }
        return BBlindStatus.make(bits);
    }
/*+
 * make methods
 */

    public static BBlindStatus make() {
        // Shared instance with no bits set.
        return DEFAULT;
    }

    /**
     * Clears bit 31 and interns the result.
     */
    public static BBlindStatus make(int bits) {
        return (BBlindStatus)new BBlindStatus(MAX_POSITIVE_BITS & bits).intern();
    }

/*
 * Constructors
 */
    private BBlindStatus() {
        this.bits = 0;
    }

    private BBlindStatus(int in) {
        this.bits = in;
    }


    /**
     * True if any bit of the mask ord is set. A mask of 0 always gives false.
     */
    public boolean getBit(int ord) {
        return (this.bits & ord) != 0;
    }

    public boolean getBit(String tag) {
        return getBit(tagToOrdinal(tag));
    }

    public int[] getOrdinals() {
        return support.getOrdinals();
    }

    public boolean isOrdinal(int ord) {
        return support.isOrdinal(ord);
    }

    /**
     * Key method for getting the tag of the specified ordinal.
     */
    public String getTag(int ordinal) {
        return support.getTag(ordinal);
    }

    /**
     * Key method for getting a display tag for the
     * default facets of the slot defined by the
     * specified ordinal.
     */
    public String getDisplayTag(int ord, Context cx) {
        return support.getDisplayTag(ord, cx);
    }

    /**
     * Returns a bit string with the bits of all given ordinals set.
     */
    public BBitString getInstance(int[] ordinals) {
        // The byte accumulator keeps only the low eight bits of each ordinal. All six flags here
        // fit in bits 0 to 5.
        byte vals = 0;
        for (int i = 0; i < ordinals.length; i++) {
            vals |=  (byte) (MAX_POSITIVE_BITS & ordinals[i]);
        }
        return make(vals);
    }

    /**
     * Return true if tag is a valid identifier for one of the range
     * values of this enum.
     */
    public boolean isTag( String tag ) {
        return support.isTag(tag);
    }

    public int tagToOrdinal( String tag ) {
        return support.tagToOrdinal(tag);
    }


    public boolean isEmpty()
    {
        return bits == 0;
    }


    /**
     * Return tag text snippet used if the bit string is empty.  Always returns
     * "none".
     */
    public String getEmptyTag()
    {
        return "none";
    }


/*+
 * Overrides
 */

    /*
     * Objects of type BBitString shall be interned
     */
    @Override
    public int hashCode() {
        // Consistent with equals, which compares only the bit field.
        return this.bits;
    }

    /*
     * Objects of type BBitString shall be interned
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof BBlindStatus) {
            BBlindStatus otherStatus = (BBlindStatus) other;
            return otherStatus.bits == this.bits;
        } else {
            return false;
        }
    }

    @Override
    public void encode(DataOutput out)
            throws IOException
    {
        // Writes the raw bits as one four-byte int, the form that decode reads back.
        out.writeInt(this.bits);
    }


    @Override
    public BObject decode(DataInput in)
            throws IOException
    {
        return new BBlindStatus(in.readInt()).intern();
    }


    /*
     * Objects of type BBitString shall implement encodeToString
     */
    public String encodeToString() {
        // Lowercase hex without leading zeros, so AUTO with LOCK (0x22) encodes as "22".
        return Integer.toHexString(this.bits);
    }

    /*
     * Objects of type BBitString shall implement the
     * decodeFromString method
     */
    public BObject decodeFromString(String s) throws IOException {
        try {
            // Any parse failure, including an empty or null string, becomes an IOException that
            // carries the input.
            return BBlindStatus.make(Integer.parseInt(s, 16));
        } catch (Exception e) {
            throw new IOException("Invalid bits: " + s);
        }
    }


    public BIDataValue toDataValue() {
        return BInteger.make(this.bits & MAX_POSITIVE_BITS);
    }

    public String toString(Context cx) {
        // An empty set prints "{ }" without looking up any tag.
        if (this.bits == 0) {
            return "{ }";
        }

        StringBuilder sb = new StringBuilder();
        sb.append('{');
        for (int ord : support.getOrdinals()) {
            if (this.getBit(ord)) {
                // Puts a separator before each name after the first. The buffer holding more than
                // the opening brace marks that a name is already there.
                if (sb.length() > 1) sb.append(", ");
                sb.append(getSubstring(support.getDisplayTag(ord, cx)));
            }
        }
        sb.append('}');
        return sb.toString();
    }

/*
 * Static Fields
 */

    public static final BBlindStatus disabled = new BBlindStatus(DISABLED);
    public static final BBlindStatus auto = new BBlindStatus(AUTO);
    public static final BBlindStatus manual = new BBlindStatus(MANUAL);
    public static final BBlindStatus protection = new BBlindStatus(PROTECTION);
    public static final BBlindStatus maintenance = new BBlindStatus(MAINTENANCE);
    public static final BBlindStatus lock = new BBlindStatus(LOCK);

    public static final BBlindStatus DEFAULT = new BBlindStatus(0);

/*
 * Fields
 */
    // Bit with a zero at MSB (aka, non-negative)
    private final static int MAX_POSITIVE_BITS = 0x7fffffff;
    private static final Support support;
    public static final Type TYPE;
    static
    {
        // Static initializers run in source order, so DEFAULT is already built here. Moving this
        // block above DEFAULT would hand Support a null.
        support = new Support(DEFAULT);
        support.add(DISABLED, "Disabled");
        support.add(AUTO, "Auto");
        support.add(MANUAL, "Manual");
        support.add(PROTECTION, "Protection");
        support.add(MAINTENANCE, "Maintenance");
        support.add(LOCK, "Lock");
        TYPE = Sys.loadType(BBlindStatus.class);
    }
    private final int bits;

    public Type getType() {
        return TYPE;
    }

}
