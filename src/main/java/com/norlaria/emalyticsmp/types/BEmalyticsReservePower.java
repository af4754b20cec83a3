/*
 * Defines a fixed Niagara enumeration of reserve power states. Ordinals 0 to 4 hold the graded
 * states, and 65535 holds an unknown state that is also the default. Callers turn a raw ordinal or
 * a tag into one of the six shared instances through make. They can use safeMake instead when the
 * ordinal may lie outside the range and unknownResPwr is the wanted fallback.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsReservePower specifies the status of the reserve power
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range(value = "unknownResPwr", ordinal = 65535),
                @Range(value = "invalidResPwr", ordinal = 0),
                @Range(value = "reserveResPwr", ordinal = 1),
                @Range(value = "lowResPwr", ordinal = 2),
                @Range(value = "highResPwr", ordinal = 3),
                @Range(value = "topResPwr", ordinal = 4)
        },
        defaultValue = "unknownResPwr"
)
public final class BEmalyticsReservePower extends BFrozenEnum {
/*+ ------------------------------------------------------------ BEGIN NAIVE AUTO GENERATED CODE -------------------------------------------------------- */

    public static final int UNKNOWN_RES_PWR = 65535;
    // Ordinals 0 to 4 are contiguous, while UNKNOWN_RES_PWR at 65535 is far outside that run, so
    // code that compares ordinals numerically must treat the unknown state on its own.
    public static final int INVALID_RES_PWR = 0;
    public static final int RESERVE_RES_PWR = 1;
    public static final int LOW_RES_PWR = 2;
    public static final int HIGH_RES_PWR = 3;
    public static final int TOP_RES_PWR = 4;
    // The constructor is private and the class final, so these six members are the only instances
    // this code can create.
    public static final BEmalyticsReservePower unknownResPwr = new BEmalyticsReservePower(UNKNOWN_RES_PWR);
    public static final BEmalyticsReservePower invalidResPwr = new BEmalyticsReservePower(INVALID_RES_PWR);
    public static final BEmalyticsReservePower reserveResPwr = new BEmalyticsReservePower(RESERVE_RES_PWR);
    public static final BEmalyticsReservePower lowResPwr = new BEmalyticsReservePower(LOW_RES_PWR);
    public static final BEmalyticsReservePower highResPwr = new BEmalyticsReservePower(HIGH_RES_PWR);
    public static final BEmalyticsReservePower topResPwr = new BEmalyticsReservePower(TOP_RES_PWR);

    public static BEmalyticsReservePower make(int ordinal) {
        // The lookup goes through the enum range, reached via unknownResPwr only as a handle.
        // safeMake below relies on this call raising InvalidEnumException for an ordinal that is
        // not listed.
        return (BEmalyticsReservePower) unknownResPwr.getRange().get(ordinal, false);
    }

    public static BEmalyticsReservePower make(String tag) {
        return (BEmalyticsReservePower)unknownResPwr.getRange().get(tag);
    }

/*+ ------------------------------------------------------------ END NAIVE AUTO GENERATED CODE -------------------------------------------------------- */

    /**
     * If an BFrozenEnum subclass has constructor
     * parameters, then you will likely want to use
     * a safeMake() method instead of the constructor.
     *
     */
    private BEmalyticsReservePower(int ordinal) {
        super(ordinal);
    }


/*+ ------------------------------------------------------------ BEGIN AUTO GENERATED CODE -------------------------------------------------------- */


  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE;
    // DEFAULT must stay declared after unknownResPwr, because static fields initialise in textual
    // order and a reference placed above the member would read null.
    public static final BEmalyticsReservePower DEFAULT = unknownResPwr;

    static {
        TYPE = Sys.loadType(BEmalyticsReservePower.class);
    }

/*+ ------------------------------------------------------------ END AUTO GENERATED CODE -------------------------------------------------------- */

    public static BEmalyticsReservePower safeMake(int ordinal) {
        try {
            return make(ordinal);
        } catch (InvalidEnumException ignored) {
            // Any ordinal not in the range, for example 5 or -1, lands here and becomes
            // unknownResPwr, so the exception does not reach the caller.
            return unknownResPwr;
        }
    }
}
