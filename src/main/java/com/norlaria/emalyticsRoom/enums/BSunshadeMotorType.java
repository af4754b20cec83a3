/*
 * Defines a fixed Niagara enum naming how a sunshade motor is driven: timeBased, smi or knx, with
 * ordinals 0 to 2 and timeBased as the default. Instances come from the static fields or from
 * make, which resolves through the range shared by all instances.
 */
package com.norlaria.emalyticsRoom.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range = {
                @Range("timeBased"),
                @Range("smi"),
                @Range("knx")
        },
        defaultValue = "timeBased"
)
public final class BSunshadeMotorType
        extends BFrozenEnum {
    // Each ordinal matches the position of its range in the annotation, so reordering either one
    // means changing both.
    public static final int TIME_BASED = 0;
    public static final int SMI = 1;
    public static final int KNX = 2;
    private BSunshadeMotorType(int ordinal) { super(ordinal); }
    public static final BSunshadeMotorType timeBased = new BSunshadeMotorType(TIME_BASED);
    public static final BSunshadeMotorType smi = new BSunshadeMotorType(SMI);
    public static final BSunshadeMotorType knx = new BSunshadeMotorType(KNX);
    // make(1) returns smi; the range is reached through timeBased, but any instance exposes the
    // same range.
    public static BSunshadeMotorType make(int ordinal) {
        return (BSunshadeMotorType)timeBased.getRange().get(ordinal, false);
    }
    // Resolves a tag such as "knx" to the matching instance.
    public static BSunshadeMotorType make(String tag) {
        return (BSunshadeMotorType)timeBased.getRange().get(tag);
    }
    public static final BSunshadeMotorType DEFAULT = timeBased;
    /* <editor-fold defaultstate="collapsed" desc="fold me"> */
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSunshadeMotorType.class);
    /* </editor-fold> */
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/}
