package com.norlaria.emalyticsroomswitch.user;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 Formats in to string to out accoring to format parameter, for example, "%1.1f" will make value with one decimal place, "%1.1f C" will add ' C' to the output string, "%.0f" will make value with no decimal places and so on.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "in",
                type = "BDouble",
                defaultValue = "BDouble.DEFAULT",
                flags = Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "format",
                type = "BString",
                defaultValue = "(BString) DEFAULT_FORMAT"
        ),
        @NiagaraProperty(
                name = "out",
                type = "BString",
                defaultValue = "BString.DEFAULT",
                flags = Flags.READONLY | Flags.SUMMARY
        )
})
public class BNumericStrFormat extends BComponent
{
    // This is also the annotation's default for format; "%1.1f" turns 21.46 into "21.5".
    static final BString DEFAULT_FORMAT = BString.make("%1.1f");

    //region Property "in"

    /**
     * Slot for the {@code in} property.
     * @see #getIn
     * @see #setIn
     */
    public static final Property in = newProperty(Flags.SUMMARY, BDouble.DEFAULT.getDouble(), null);

    /**
     * Get the {@code in} property.
     * @see #in
     */
    public double getIn() { return getDouble(in); }

    /**
     * Set the {@code in} property.
     * @see #in
     */
    public void setIn(double v) { setDouble(in, v, null); }

    //endregion

    //region Property "format"

    /**
     * Slot for the {@code format} property.
     * @see #getFormat
     * @see #setFormat
     */
    public static final Property format = newProperty(0, DEFAULT_FORMAT, null);

    /**
     * Get the {@code format} property.
     * @see #format
     */
    public String getFormat() { return getString(format); }

    /**
     * Set the {@code format} property.
     * @see #format
     */
    public void setFormat(String v) { setString(format, v, null); }

    //endregion

    //region Property "out"

    /**
     * Slot for the {@code out} property.
     * @see #getOut
     * @see #setOut
     */
    public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, BString.DEFAULT, null);

    /**
     * Get the {@code out} property.
     * @see #out
     */
    public String getOut() { return getString(out); }

    /**
     * Set the {@code out} property.
     * @see #out
     */
    public void setOut(String v) { setString(out, v, null); }

    //endregion

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BNumericStrFormat.class);

    //endregion

    @Override
    public void changed(Property property, Context context) {
        // Changes before start are ignored, and out is not recomputed on start, so it keeps its
        // stored text until in or format changes.
        if (!isRunning()) {
            return;
        }

        if (property == format || property == in) {
            // The value is passed as a double, so the format needs exactly one floating-point
            // conversion such as %f or %e. A %d or a second conversion throws, and out keeps its
            // last text. A format with no conversion ignores the value. The decimal separator
            // follows the default locale.
            setOut(String.format(getFormat(), getIn()));
        }
    }
}
