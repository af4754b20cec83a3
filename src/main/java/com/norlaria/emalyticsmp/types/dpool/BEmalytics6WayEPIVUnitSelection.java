/*
 * Defines seven unit-selection values numbered 0 to 6, each with an int ordinal constant and a
 * singleton instance. make converts a raw ordinal or a tag into one of those singletons.
 * m3s6WEPIVUnitSel, ordinal 0, is the default in both the annotation and DEFAULT.
 */
package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Every entry names its ordinal explicitly, in order from 0 to 6; the int constants below must
 * carry the same numbers, since make resolves ordinals through this range.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range(value="m3s6WEPIVUnitSel", ordinal=0),
                @Range(value="m3h6WEPIVUnitSel", ordinal=1),
                @Range(value="ls6WEPIVUnitSel", ordinal=2),
                @Range(value="lMin6WEPIVUnitSel", ordinal=3),
                @Range(value="lh6WEPIVUnitSel", ordinal=4),
                @Range(value="gpm6WEPIVUnitSel", ordinal=5),
                @Range(value="cfm6WEPIVUnitSel", ordinal=6)
                          },
        defaultValue = "m3s6WEPIVUnitSel"
)

/**
 * <p>
 * 6 Way EPIV Unit Selection
 * </p>
 * 
 */
public final class BEmalytics6WayEPIVUnitSelection extends BFrozenEnum {

    // The ordinal constants pair one-to-one with the instances below and with the range entries
    // above, in the same order.
    public static final int M_3S_6WEPIVUNIT_SEL = 0;

    public static final int M_3H_6WEPIVUNIT_SEL = 1;

    public static final int LS_6WEPIVUNIT_SEL = 2;

    public static final int L_MIN_6WEPIVUNIT_SEL = 3;

    public static final int LH_6WEPIVUNIT_SEL = 4;

    public static final int GPM_6WEPIVUNIT_SEL = 5;

    // Highest ordinal in the range; ordinals above 6 or below 0 name no value.
    public static final int CFM_6WEPIVUNIT_SEL = 6;

    /**
     * m^3/s
     */
    public static final BEmalytics6WayEPIVUnitSelection m3s6WEPIVUnitSel = new BEmalytics6WayEPIVUnitSelection(M_3S_6WEPIVUNIT_SEL);

    public static final BEmalytics6WayEPIVUnitSelection m3h6WEPIVUnitSel = new BEmalytics6WayEPIVUnitSelection(M_3H_6WEPIVUNIT_SEL);

    public static final BEmalytics6WayEPIVUnitSelection ls6WEPIVUnitSel = new BEmalytics6WayEPIVUnitSelection(LS_6WEPIVUNIT_SEL);

    public static final BEmalytics6WayEPIVUnitSelection lMin6WEPIVUnitSel = new BEmalytics6WayEPIVUnitSelection(L_MIN_6WEPIVUNIT_SEL);

    public static final BEmalytics6WayEPIVUnitSelection lh6WEPIVUnitSel = new BEmalytics6WayEPIVUnitSelection(LH_6WEPIVUNIT_SEL);

    public static final BEmalytics6WayEPIVUnitSelection gpm6WEPIVUnitSel = new BEmalytics6WayEPIVUnitSelection(GPM_6WEPIVUNIT_SEL);

    public static final BEmalytics6WayEPIVUnitSelection cfm6WEPIVUnitSel = new BEmalytics6WayEPIVUnitSelection(CFM_6WEPIVUNIT_SEL);

    /**
     * Get the param for the specified ordinal.
     * 
     * @return param
     */
    public static BEmalytics6WayEPIVUnitSelection make(int ordinal) {
        // Uses m3s6WEPIVUnitSel only to reach the range all instances share; make(5) returns
        // gpm6WEPIVUnitSel.
        return (BEmalytics6WayEPIVUnitSelection) m3s6WEPIVUnitSel.getRange().get(ordinal, false);
    }

    /**
     * Get the param for the specified tag.
     * 
     * @return param
     */
    public static BEmalytics6WayEPIVUnitSelection make(String tag) {
        // Tags are the value names from the annotation, such as cfm6WEPIVUnitSel for ordinal 6.
        return (BEmalytics6WayEPIVUnitSelection) m3s6WEPIVUnitSel.getRange().get(tag);
    }

    private BEmalytics6WayEPIVUnitSelection(int ordinal) {
        super(ordinal);
    }

    public static final BEmalytics6WayEPIVUnitSelection DEFAULT = m3s6WEPIVUnitSel;

    /**
     * Get the type for this class.
     */
    public Type getType() {
        return TYPE;
    }

    // Declared after the instances, so it is set once they exist; getType returns it for every
    // value.
    public static final Type TYPE = Sys.loadType(BEmalytics6WayEPIVUnitSelection.class);
}
