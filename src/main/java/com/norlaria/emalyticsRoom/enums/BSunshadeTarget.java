/*
 * Holds a sunshade target as a Niagara struct of two double properties, position and rotation,
 * both defaulting to 0.0. The generated property slots back the getters and setters, and make
 * builds a fresh struct and sets both values on it.
 */
package com.norlaria.emalyticsRoom.enums;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "position",
                type = "double",
                defaultValue = "0.0"
        ),
        @NiagaraProperty(
                name = "rotation",
                type = "double",
                defaultValue = "0.0"
        )
})
public final class BSunshadeTarget
        extends BStruct {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    // @formatter:off
    /*@ $sunshadeTarget(com.norlaria.emalyticsRoom.enums.BSunshadeTarget)(2:6) <editor-fold> @*/
    public static final Property position = newProperty(0, 0.0, null);
    // Reads the position slot; setPosition writes it with a null context, so no context reaches
    // listeners of the change.
    public double getPosition() { return getDouble(position); }
    public void setPosition(double v) { setDouble(position, v, null); }
    public static final Property rotation = newProperty(0, 0.0, null);
    public double getRotation() { return getDouble(rotation); }
    public void setRotation(double v) { setDouble(rotation, v, null); }
    // @formatter:on
    /* <editor-fold defaultstate="collapsed" desc="fold me"> */
    @Override
    public Type getType() { return TYPE; }
    // Registers the struct type with the Niagara type system; getType returns it for every
    // instance.
    public static final Type TYPE = Sys.loadType(BSunshadeTarget.class);
    /* </editor-fold> */
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/


    /**
     * Factory method.
     */
    public static BSunshadeTarget make(double position, double rotation) {
        // The new struct starts with both properties at 0.0 before they are overwritten; make(0.5,
        // 30.0) yields position 0.5 and rotation 30.0.
        BSunshadeTarget target = new BSunshadeTarget();
        // Rotation is set before position, but the setters touch separate slots, so the final
        // values do not depend on this order.
        target.setRotation(rotation);
        target.setPosition(position);
        
        return target;
    }
}
