package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Ordinals run from 0 to 2 without gaps and must equal the int constants below. The trailing comma
 * after the last range is allowed in a Java annotation array.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range(value="sequence16WEPIVActiveSeq", ordinal=0),
                @Range(value="sequence26WEPIVActiveSeq", ordinal=1),
                @Range(value="deadBand6WEPIVActiveSeq", ordinal=2),
                          },
        defaultValue = "sequence16WEPIVActiveSeq"
)

/**
 * <p>
 * 6 Way EPIV Active Sequence
 * </p>
 * 
 */
public final class BEmalytics6WayEPIVActiveSeq extends BFrozenEnum {

    /**
     * Sequence 1 active
     */
    public static final int SEQUENCE_16WEPIVACTIVE_SEQ = 0;

    /**
     * Sequence 2 active
     */
    public static final int SEQUENCE_26WEPIVACTIVE_SEQ = 1;

    /**
     * Dead Band Active Sequence
     */
    public static final int DEAD_BAND_6WEPIVACTIVE_SEQ = 2;

    /**
     * Sequence 1 active
     */
    public static final BEmalytics6WayEPIVActiveSeq sequence16WEPIVActiveSeq = new BEmalytics6WayEPIVActiveSeq(SEQUENCE_16WEPIVACTIVE_SEQ);

    /**
     * Sequence 2 active
     */
    public static final BEmalytics6WayEPIVActiveSeq sequence26WEPIVActiveSeq = new BEmalytics6WayEPIVActiveSeq(SEQUENCE_26WEPIVACTIVE_SEQ);

    /**
     * Dead Band Active Sequence
     */
    public static final BEmalytics6WayEPIVActiveSeq deadBand6WEPIVActiveSeq = new BEmalytics6WayEPIVActiveSeq(DEAD_BAND_6WEPIVACTIVE_SEQ);

    /**
     * Get the param for the specified ordinal.
     * 
     * @return param
     */
    public static BEmalytics6WayEPIVActiveSeq make(int ordinal) {
        // An ordinal outside 0 to 2 has no member in this range.
        return (BEmalytics6WayEPIVActiveSeq) sequence16WEPIVActiveSeq.getRange().get(ordinal, false);
    }

    /**
     * Get the param for the specified tag.
     * 
     * @return param
     */
    public static BEmalytics6WayEPIVActiveSeq make(String tag) {
        return (BEmalytics6WayEPIVActiveSeq) sequence16WEPIVActiveSeq.getRange().get(tag);
    }

    private BEmalytics6WayEPIVActiveSeq(int ordinal) {
        super(ordinal);
    }

    // Matches the annotation's defaultValue. Sequence 1 is both the default and the instance used
    // for range lookup.
    public static final BEmalytics6WayEPIVActiveSeq DEFAULT = sequence16WEPIVActiveSeq;

    /**
     * Get the type for this class.
     */
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalytics6WayEPIVActiveSeq.class);
}
