package com.norlaria.emalyticscatanio.point;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFloat;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        // These are two points, (x1, y1) and (x2, y2), each coordinate NaN until set. Any
        // arithmetic with a NaN coordinate yields NaN, so an unset point carries NaN into a result
        // instead of a number.
        @NiagaraProperty(name = "x1", type = "BFloat", defaultValue = "BFloat.make(NaN)"),
        @NiagaraProperty(name = "y1", type = "BFloat", defaultValue = "BFloat.make(NaN)"),
        @NiagaraProperty(name = "x2", type = "BFloat", defaultValue = "BFloat.make(NaN)"),
        @NiagaraProperty(name = "y2", type = "BFloat", defaultValue = "BFloat.make(NaN)")
})
public class BEmalyticsCatanIoCorrectionLine extends BComponent {
    //region Properties

    /**
     * Slot for the {@code x1} property.
     * @see #getX1
     * @see #setX1
     */
    public static final Property x1 = newProperty(0, BFloat.make(Float.NaN).getFloat(), null);

    /**
     * Get the {@code x1} property.
     * @see #x1
     */
    public float getX1() {
        return getFloat(x1);
    }

    /**
     * Set the {@code x1} property.
     * @see #x1
     */
    public void setX1(float v) {
        // Setters pass a null context, and all four slots are created with no flags.
        setFloat(x1, v, null);
    }

    /**
     * Slot for the {@code y1} property.
     * @see #getY1
     * @see #setY1
     */
    public static final Property y1 = newProperty(0, BFloat.make(Float.NaN).getFloat(), null);

    /** Get the {@code y1} property. @see #y1 */
    public float getY1() {
        return getFloat(y1);
    }

    /**
     * Set the {@code y1} property.
     * @see #y1
     */
    public void setY1(float v) {
        setFloat(y1, v, null);
    }

    /**
     * Slot for the {@code x2} property.
     * @see #getX2
     * @see #setX2
     */
    public static final Property x2 = newProperty(0, BFloat.make(Float.NaN).getFloat(), null);

    /** Get the {@code x2} property. @see #x2 */
    public float getX2() {
        return getFloat(x2);
    }

    /**
     * Set the {@code x2} property.
     * @see #x2
     */
    public void setX2(float v) {
        setFloat(x2, v, null);
    }

    /**
     * Slot for the {@code y2} property.
     * @see #getY2
     * @see #setY2
     */
    public static final Property y2 = newProperty(0, BFloat.make(Float.NaN).getFloat(), null);

    /** Get the {@code y2} property. @see #y2 */
    public float getY2() {
        return getFloat(y2);
    }

    /**
     * Set the {@code y2} property.
     * @see #y2
     */
    public void setY2(float v) {
        setFloat(y2, v, null);
    }

    //endregion Properties

    //region Type

    @Override
    public Type getType() {
        return TYPE;
    }

    // getType returns this handle, so it must be loaded from this exact class.
    public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoCorrectionLine.class);
    //endregion Type

    //region Fields

    @Override
    public boolean isParentLegal(BComponent parent) {
        // This follows the same parent rule as the analog levels: only Ai or Ao proxy extensions,
        // and never a null parent.
        return (parent instanceof BEmalyticsCatanIoProxyExtAi) || (parent instanceof BEmalyticsCatanIoProxyExtAo);
    }

    //endregion Fields
}
