/*
 * Defines a fixed Niagara enum of four sensor actions (none, turnOn, turnOff and turnOnOff) whose
 * ordinals 0 to 3 match the int constants. Callers get instances from the static fields or from
 * the make lookups against the range all instances share, and none is the default.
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
                @Range("none"),
                @Range("turnOn"),
                @Range("turnOff"),
                @Range("turnOnOff")
        },
        defaultValue = "none"
)
public final class BSensorAction
        extends BFrozenEnum {
    // These ordinals follow the order of the ranges in the annotation above, so the two must
    // change together.
    public static final int NONE = 0;
    public static final int TURN_ON = 1;
    public static final int TURN_OFF = 2;
    public static final int TURN_ON_OFF = 3;
    private BSensorAction(int ordinal) { super(ordinal); }
    public static final BSensorAction none = new BSensorAction(NONE);
    public static final BSensorAction turnOn = new BSensorAction(TURN_ON);
    public static final BSensorAction turnOff = new BSensorAction(TURN_OFF);
    public static final BSensorAction turnOnOff = new BSensorAction(TURN_ON_OFF);
    // Looks up the instance by ordinal in the range every instance shares, reached here through
    // none; for example make(2) yields turnOff.
    public static BSensorAction make(int ordinal) {
        return (BSensorAction)none.getRange().get(ordinal, false);
    }
    // Looks up by tag name, so make("turnOnOff") yields the instance with ordinal 3.
    public static BSensorAction make(String tag) {
        return (BSensorAction)none.getRange().get(tag);
    }
    public static final BSensorAction DEFAULT = none;
    /* <editor-fold defaultstate="collapsed" desc="fold me"> */
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSensorAction.class);
    /* </editor-fold> */
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
}
