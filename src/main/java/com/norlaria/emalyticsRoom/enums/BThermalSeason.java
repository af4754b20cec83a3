/*
 * Defines a two-value fixed Niagara enum for the thermal season: heat at ordinal 0 and cool at
 * ordinal 1, with heat as the default. Instances come from the static fields or from make through
 * the shared range.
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
                @Range("cool")
        },
        defaultValue = "heat"
)
public final class BThermalSeason
        extends BFrozenEnum {
    public static final int HEAT = 0;
    public static final int COOL = 1;
    private BThermalSeason(int ordinal) { super(ordinal); }
    public static final BThermalSeason heat = new BThermalSeason(HEAT);
    public static final BThermalSeason cool = new BThermalSeason(COOL);
    // make(1) returns cool, looked up through the range shared with heat.
    public static BThermalSeason make(int ordinal) {
        return (BThermalSeason)heat.getRange().get(ordinal, false);
    }
    // Tag lookup, so make("heat") returns ordinal 0.
    public static BThermalSeason make(String tag) {
        return (BThermalSeason)heat.getRange().get(tag);
    }
    public static final BThermalSeason DEFAULT = heat;
    /* <editor-fold defaultstate="collapsed" desc="fold me"> */
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BThermalSeason.class);
    /* </editor-fold> */
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/}
