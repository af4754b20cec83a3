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
 * BLightStatus maps values to an internal bit field.  The following
 * code snippet illustrates the main usage of this class.
 *
 * <code><pre>
 *  BLightStatus status = BLightStatus.make();
 *  status = status.set(BLightStatus.DISABLED, true);
 *  status = status.set(BLightStatus.AUTO, true);
 *  status = status.set(BLightStatus.MANUAL, true);
 *  status = status.set(BLightStatus.ALARM, true);
 *  status = status.set(BLightStatus.PARTY, true);
 *  status = status.set(BLightStatus.BURN, true);
 *  status = status.set(BLightStatus.OPERATION_TIME, true);
 *  status = status.set(BLightStatus.CHANGE_OF_STATE, true);
 *  status = status.set(BLightStatus.STAIRWELL_LONG, true);
 *  out.print( "status = " + status );
 * </pre></code>
 */
@NiagaraType
public final class BLightStatus extends BBitString {

    /**
     * Bit 0 = Disabled
     */
    public static final int DISABLED = 1 << 0;

    /**
     * Bit 1 = Auto
     */
    public static final int AUTO = 1 << 1;

    /**
     * Bit 2 = Manual
     */
    public static final int MANUAL = 1 << 2;

    /**
     * Bit 3 = Alarm
     */
    public static final int ALARM = 1 << 3;

    /**
     * Bit 4 = Party
     */
    public static final int PARTY = 1 << 4;

    /**
     * Bit 5 = Burn
     */
    public static final int BURN = 1 << 5;

    /**
     * Bit 6 = Operation Time
     */
    public static final int OPERATION_TIME = 1 << 6;

    /**
     * Bit 7 = Change of State
     */
    public static final int CHANGE_OF_STATE = 1 << 7;

    /**
     * Bit 8 = Stairwell long
     */
    public static final int STAIRWELL_LONG = 1 << 8;

    public int getBits() {
        return bits;
    }


    /**
     * Returns a new interned value and leaves this one unchanged. The ord argument is a bit mask,
     * not a bit index.
     */
    public BLightStatus set(int ord, boolean on) {
        int bits = getBits();
        if (on) {
            // Masking keeps bit 31 clear, so the stored bits never go negative.
            bits |= (MAX_POSITIVE_BITS & ord);
        } else {
            // Clears only the bits in ord. For example, bits 0x103 with STAIRWELL_LONG switched
            // off gives 0x03.
            bits &= ~(MAX_POSITIVE_BITS & ord);
        }
        return BLightStatus.make(bits);
    }
/*+
 * make methods
 */

    public static BLightStatus make() {
        return DEFAULT;
    }

    /**
     * Clears bit 31 and interns the result.
     */
    public static BLightStatus make(int bits) {
        return (BLightStatus)new BLightStatus(MAX_POSITIVE_BITS & bits).intern();
    }

/*
 * Constructors
 */
    private BLightStatus() {
        this.bits = 0;
    }

    private BLightStatus(int in) {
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
        // Accumulates in an int, so STAIRWELL_LONG at bit 8 is kept. AUTO with STAIRWELL_LONG
        // gives 0x102.
        int vals = 0;
        for (int i = 0; i < ordinals.length; i++) {
            vals |=  MAX_POSITIVE_BITS & ordinals[i];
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
        if (other instanceof BLightStatus) {
            BLightStatus otherStatus = (BLightStatus) other;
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
        return new BLightStatus(in.readInt()).intern();
    }


    /*
     * Objects of type BBitString shall implement encodeToString
     */
    public String encodeToString() {
        // Lowercase hex without leading zeros, so AUTO with STAIRWELL_LONG (0x102) encodes as
        // "102".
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
            return BLightStatus.make(Integer.parseInt(s, 16));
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

    public static final BLightStatus disabled = new BLightStatus(DISABLED);
    public static final BLightStatus auto = new BLightStatus(AUTO);
    public static final BLightStatus alarm = new BLightStatus(ALARM);
    public static final BLightStatus party = new BLightStatus(PARTY);
    public static final BLightStatus burn = new BLightStatus(BURN);
    public static final BLightStatus operationTime = new BLightStatus(OPERATION_TIME);
    public static final BLightStatus changeOfState = new BLightStatus(CHANGE_OF_STATE);
    public static final BLightStatus manual = new BLightStatus(MANUAL);
    public static final BLightStatus stairwellLong = new BLightStatus(STAIRWELL_LONG);

    public static final BLightStatus DEFAULT = new BLightStatus(0);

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
        support.add(ALARM, "Alarm");
        support.add(PARTY, "Party");
        support.add(BURN, "Burn");
        support.add(CHANGE_OF_STATE, "Change Of State");
        support.add(OPERATION_TIME, "Operation Time");
        support.add(MANUAL, "Manual");
        support.add(STAIRWELL_LONG, "Stairwell Long");
        TYPE = Sys.loadType(BLightStatus.class);
    }

    private final int bits;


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

    public Type getType() {
        return TYPE;
    }

}
