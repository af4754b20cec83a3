/*
 * Defines six override values numbered 0 to 5, from none6WEPIVOverride through
 * seq2VMax6WEPIVOverride, each with an int ordinal constant and a matching singleton instance.
 * Callers turn a raw ordinal or a tag into one of these singletons with make. none6WEPIVOverride
 * serves as both the annotation default and DEFAULT.
 */
package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The ordinals are given explicitly and are contiguous from 0, so a new entry needs an unused
 * ordinal plus a constant and an instance that repeat it.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range(value="none6WEPIVOverride", ordinal=0),
                @Range(value="seq1Open6WEPIVOverride", ordinal=1),
                @Range(value="seq2Open6WEPIVOverride", ordinal=2),
                @Range(value="close6WEPIVOverride", ordinal=3),
                @Range(value="seq1VMax6WEPIVOverride", ordinal=4),
                @Range(value="seq2VMax6WEPIVOverride", ordinal=5)
                          },
        defaultValue = "none6WEPIVOverride"
)

/**
 * <p>
 * 6 Way EPIV Override
 * </p>
 * 
 */
public final class BEmalytics6WayEPIVOverride extends BFrozenEnum {

    /**
     * No override
     */
    public static final int NONE_6WEPIVOVERRIDE = 0;

    /**
     * Sequence 1 Open
     */
    public static final int SEQ_1OPEN_6WEPIVOVERRIDE = 1;

    /**
     * Sequence 2 Open
     */
    public static final int SEQ_2OPEN_6WEPIVOVERRIDE = 2;

    /**
     * Close
     */
    public static final int CLOSE_6WEPIVOVERRIDE = 3;

    // Ordinal of seq1VMax6WEPIVOverride; must stay 4 to match its range entry.
    public static final int SEQ_1VMAX_6WEPIVOVERRIDE = 4;

    // Ordinal of seq2VMax6WEPIVOverride; must stay 5 to match its range entry.
    public static final int SEQ_2VMAX_6WEPIVOVERRIDE = 5;

    /**
     * No override
     */
    public static final BEmalytics6WayEPIVOverride none6WEPIVOverride = new BEmalytics6WayEPIVOverride(NONE_6WEPIVOVERRIDE);

    /**
     * Sequence 1 Open
     */
    public static final BEmalytics6WayEPIVOverride seq1Open6WEPIVOverride = new BEmalytics6WayEPIVOverride(SEQ_1OPEN_6WEPIVOVERRIDE);

    /**
     * Sequence 2 Open
     */
    public static final BEmalytics6WayEPIVOverride seq2Open6WEPIVOverride = new BEmalytics6WayEPIVOverride(SEQ_2OPEN_6WEPIVOVERRIDE);

    /**
     * Close
     */
    public static final BEmalytics6WayEPIVOverride close6WEPIVOverride = new BEmalytics6WayEPIVOverride(CLOSE_6WEPIVOVERRIDE);

    public static final BEmalytics6WayEPIVOverride seq1VMax6WEPIVOverride = new BEmalytics6WayEPIVOverride(SEQ_1VMAX_6WEPIVOVERRIDE);

    public static final BEmalytics6WayEPIVOverride seq2VMax6WEPIVOverride = new BEmalytics6WayEPIVOverride(SEQ_2VMAX_6WEPIVOVERRIDE);

    /**
     * Get the param for the specified ordinal.
     * 
     * @return param
     */
    public static BEmalytics6WayEPIVOverride make(int ordinal) {
        // Looks the ordinal up in the range shared by all instances; only 0 to 5 name a value, so
        // make(3) returns close6WEPIVOverride while make(6) has no entry to return.
        return (BEmalytics6WayEPIVOverride) none6WEPIVOverride.getRange().get(ordinal, false);
    }

    /**
     * Get the param for the specified tag.
     * 
     * @return param
     */
    public static BEmalytics6WayEPIVOverride make(String tag) {
        // The tag is one of the annotation's value names, for example seq1Open6WEPIVOverride for
        // ordinal 1.
        return (BEmalytics6WayEPIVOverride) none6WEPIVOverride.getRange().get(tag);
    }

    private BEmalytics6WayEPIVOverride(int ordinal) {
        super(ordinal);
    }

    public static final BEmalytics6WayEPIVOverride DEFAULT = none6WEPIVOverride;

    /**
     * Get the type for this class.
     */
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalytics6WayEPIVOverride.class);
}
