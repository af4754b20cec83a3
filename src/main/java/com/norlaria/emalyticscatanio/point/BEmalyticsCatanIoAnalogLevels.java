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
        // All four levels default to NaN. Any less-than or greater-than test against NaN is false,
        // so a level left at its default never compares as crossed.
        @NiagaraProperty(name = "capLow", type = "BFloat", defaultValue = "BFloat.make(NaN)"),
        @NiagaraProperty(name = "capHigh", type = "BFloat", defaultValue = "BFloat.make(NaN)"),
        @NiagaraProperty(name = "warnLow", type = "BFloat", defaultValue = "BFloat.make(NaN)"),
        @NiagaraProperty(name = "warnHigh", type = "BFloat", defaultValue = "BFloat.make(NaN)"),
})
public class BEmalyticsCatanIoAnalogLevels extends BComponent {
    //region Properties

    /**
     * Slot for the {@code capLow} property.
     * @see #getCapLow
     * @see #setCapLow
     */
    public static final Property capLow = newProperty(0, BFloat.make(Float.NaN).getFloat(), null);

    /**
     * Get the {@code capLow} property.
     * @see #capLow
     */
    public float getCapLow() {
        return getFloat(capLow);
    }

    /**
     * Set the {@code capLow} property.
     *
     * @see #capLow
     */
    public void setCapLow(float v) {
        // Each setter passes a null context, so the change reaches listeners of this component
        // with no context attached.
        setFloat(capLow, v, null);
    }

    /**
     * Slot for the {@code capHigh} property.
     * @see #getCapHigh
     * @see #setCapHigh
     */
    public static final Property capHigh = newProperty(0, BFloat.make(Float.NaN).getFloat(), null);

    /** Get the {@code capHigh} property. @see #capHigh */
    public float getCapHigh() {
        return getFloat(capHigh);
    }

    /**
     * Set the {@code capHigh} property.
     * @see #capHigh
     */
    public void setCapHigh(float v) {
        setFloat(capHigh, v, null);
    }

    /**
     * Slot for the {@code warnLow} property.
     * @see #getWarnLow
     * @see #setWarnLow
     */
    public static final Property warnLow = newProperty(0, BFloat.make(Float.NaN).getFloat(), null);

    /** Get the {@code warnLow} property. @see #warnLow */
    public float getWarnLow() {
        return getFloat(warnLow);
    }

    /**
     * Set the {@code warnLow} property.
     * @see #warnLow
     */
    public void setWarnLow(float v) {
        setFloat(warnLow, v, null);
    }

    /**
     * Slot for the {@code warnHigh} property.
     * @see #getWarnHigh
     * @see #setWarnHigh
     */
    public static final Property warnHigh = newProperty(0, BFloat.make(Float.NaN).getFloat(), null);

    /** Get the {@code warnHigh} property. @see #warnHigh */
    public float getWarnHigh() {
        return getFloat(warnHigh);
    }

    /**
     * Set the {@code warnHigh} property.
     * @see #warnHigh
     */
    public void setWarnHigh(float v) {
        setFloat(warnHigh, v, null);
    }
    //endregion Properties

    //region Type

    @Override
    public Type getType() {
        return TYPE;
    }

    // getType returns this handle, so it must be loaded from this exact class and no other.
    public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoAnalogLevels.class);
    //endregion Type

    //region Fields
    @Override
    public boolean isParentLegal(BComponent parent) {
        // Only Ai or Ao proxy extensions may hold these levels. instanceof is false for null, so a
        // null parent is rejected as well.
        return (parent instanceof BEmalyticsCatanIoProxyExtAi) || (parent instanceof BEmalyticsCatanIoProxyExtAo);
    }
}
