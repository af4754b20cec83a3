/*
 * Defines a fixed Niagara enum for the temperature operation status: neutral, heat or cool, at
 * ordinals 0 to 2, with neutral as the default. Here heat and cool have ordinals 1 and 2, whereas
 * in BTemperatureOperationMode heat is 0 and cool is 1, so ordinals cannot be passed between the
 * two enums.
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
                @Range("neutral"),
                @Range("heat"),
                @Range("cool"),
                
        },
        defaultValue = "neutral"
)
public final class BTemperatureOperationStatus
        extends BFrozenEnum 
        {
    // Ordinals follow the annotation order of the ranges, which puts neutral at 0.
    public static final int NEUTRAL = 0;
    public static final int HEAT = 1;
    public static final int COOL = 2;
   
    private BTemperatureOperationStatus(int ordinal) { super(ordinal); }
    public static final BTemperatureOperationStatus neutral = new BTemperatureOperationStatus(NEUTRAL);
    public static final BTemperatureOperationStatus heat = new BTemperatureOperationStatus(HEAT);
    public static final BTemperatureOperationStatus cool = new BTemperatureOperationStatus(COOL);
    // make(1) returns heat; the lookup goes through the range shared by all instances.
    public static BTemperatureOperationStatus make(int ordinal) {
        return (BTemperatureOperationStatus)neutral.getRange().get(ordinal, false);
    }
    // make("cool") returns the instance with ordinal 2.
    public static BTemperatureOperationStatus make(String tag) {
        return (BTemperatureOperationStatus)neutral.getRange().get(tag);
    }
    
    public static final BTemperatureOperationStatus DEFAULT = neutral;
    /* <editor-fold defaultstate="collapsed" desc="fold me"> */
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTemperatureOperationStatus.class);
    /* </editor-fold> */
    /*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

}
