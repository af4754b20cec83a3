/*
 * Defines a fixed Niagara enum for the temperature operation mode: heat, cool or heatCool, at
 * ordinals 0 to 2. Instances are resolved from the shared range through make, and the default is
 * heatCool, the last ordinal rather than the first.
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
                @Range("heat"),
                @Range("cool"),
                @Range("heatCool"),
        },
        defaultValue = "heatCool"
)
public final class BTemperatureOperationMode
        extends BFrozenEnum {
    // Ordinals follow the annotation order of the ranges.
    public static final int HEAT = 0;
    public static final int COOL = 1;
    public static final int HEAT_COOL = 2;
    private BTemperatureOperationMode(int ordinal) { super(ordinal); }
    public static final BTemperatureOperationMode heat = new BTemperatureOperationMode(HEAT);
    public static final BTemperatureOperationMode cool = new BTemperatureOperationMode(COOL);
    public static final BTemperatureOperationMode heatCool = new BTemperatureOperationMode(HEAT_COOL);
    // Resolves through the range shared by all instances, reached via heat; make(2) returns
    // heatCool.
    public static BTemperatureOperationMode make(int ordinal) {
        return (BTemperatureOperationMode)heat.getRange().get(ordinal, false);
    }
    public static BTemperatureOperationMode make(String tag) {
        return (BTemperatureOperationMode)heat.getRange().get(tag);
    }
    // DEFAULT matches the defaultValue in the annotation, which is ordinal 2, not ordinal 0.
    public static final BTemperatureOperationMode DEFAULT = heatCool;
    /* <editor-fold defaultstate="collapsed" desc="fold me"> */
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTemperatureOperationMode.class);
    /* </editor-fold> */
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
}
