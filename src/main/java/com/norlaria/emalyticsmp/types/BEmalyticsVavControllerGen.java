/*
 * Defines three controller-generation values with ordinals 0, 1 and 2, with lookups by ordinal or
 * tag; the default is newGen, not the ordinal-0 value.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Ranges without an explicit ordinal are numbered by position, so legacyGen, newGen and ePIVGen
 * take 0, 1 and 2, and the constants below must repeat those numbers; inserting an entry would
 * shift every later ordinal.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("legacyGen"),
                @Range("newGen"),
                @Range("ePIVGen")
        },
        defaultValue = "newGen"
)

/**
 * <p>
 * EmalyticsMp VAV controller generation
 * </p>
 * 
 */
public final class BEmalyticsVavControllerGen extends BFrozenEnum {

    public static final int LEGACY_GEN = 0;

    public static final int NEW_GEN = 1;

    public static final int E_PIVGEN = 2;

    public static final BEmalyticsVavControllerGen legacyGen = new BEmalyticsVavControllerGen(LEGACY_GEN);

    public static final BEmalyticsVavControllerGen newGen = new BEmalyticsVavControllerGen(NEW_GEN);

    public static final BEmalyticsVavControllerGen ePIVGen = new BEmalyticsVavControllerGen(E_PIVGEN);

    /**
     * Get the param for the specified ordinal.
     * 
     * @return param
     */
    public static BEmalyticsVavControllerGen make(int ordinal) {
        // Any instance can supply the shared range; using legacyGen here does not make it the
        // fallback.
        return (BEmalyticsVavControllerGen) legacyGen.getRange().get(ordinal, false);
    }

    /**
     * Get the param for the specified tag.
     * 
     * @return param
     */
    public static BEmalyticsVavControllerGen make(String tag) {
        return (BEmalyticsVavControllerGen) legacyGen.getRange().get(tag);
    }

    private BEmalyticsVavControllerGen(int ordinal) {
        super(ordinal);
    }

    // Matches the annotation's defaultValue, so both point at ordinal 1.
    public static final BEmalyticsVavControllerGen DEFAULT = newGen;

    /**
     * Get the type for this class.
     */
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsVavControllerGen.class);
}
