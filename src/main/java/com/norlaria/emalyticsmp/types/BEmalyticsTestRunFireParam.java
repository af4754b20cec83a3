/*
 * Defines a fixed set of four named values and lets callers look them up by ordinal or by tag. The
 * ordinals are sparse (85, 97, 98, 170) rather than counting from zero. Lookups consult the
 * @NiagaraEnum range, so each int constant must equal its annotated ordinal, and each static
 * instance is built from that constant.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The ranges mix hex and decimal: 0x55, 0x61 and 0x62 are 85, 97 and 98, the values of the
 * constants below.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range(value="adaptation", ordinal=0x55),
                @Range(value="fireTestRun", ordinal=0x61),
                @Range(value="fireDamperTest", ordinal=0x62),
                @Range(value="synchronisation", ordinal = 170)
        },
        defaultValue = "adaptation"
)

/**
 * <p>
 * Test run fire param
 * </p>
 * 
 */
public final class BEmalyticsTestRunFireParam extends BFrozenEnum {

    public static final int ADAPTATION = 85;

    public static final int FIRE_TEST_RUN = 97;

    public static final int FIRE_DAMPER_TEST = 98;

    public static final int SYNCHRONISATION = 170;

    public static final BEmalyticsTestRunFireParam adaptation = new BEmalyticsTestRunFireParam(ADAPTATION);

    public static final BEmalyticsTestRunFireParam fireTestRun = new BEmalyticsTestRunFireParam(FIRE_TEST_RUN);

    public static final BEmalyticsTestRunFireParam fireDamperTest = new BEmalyticsTestRunFireParam(FIRE_DAMPER_TEST);

    public static final BEmalyticsTestRunFireParam synchronisation = new BEmalyticsTestRunFireParam(SYNCHRONISATION);

    /**
     * Get the param for the specified ordinal.
     * 
     * @return param
     */
    public static BEmalyticsTestRunFireParam make(int ordinal) {
        // Ordinals between the listed ones name no value here; make(0), for example, does not
        // yield adaptation, whose ordinal is 85.
        return (BEmalyticsTestRunFireParam) adaptation.getRange().get(ordinal, false);
    }

    /**
     * Get the param for the specified tag.
     * 
     * @return param
     */
    public static BEmalyticsTestRunFireParam make(String tag) {
        return (BEmalyticsTestRunFireParam) adaptation.getRange().get(tag);
    }

    private BEmalyticsTestRunFireParam(int ordinal) {
        super(ordinal);
    }

    public static final BEmalyticsTestRunFireParam DEFAULT = adaptation;

    /**
     * Get the type for this class.
     */
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsTestRunFireParam.class);
}
