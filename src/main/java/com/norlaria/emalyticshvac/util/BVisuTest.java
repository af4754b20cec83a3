package com.norlaria.emalyticshvac.util;

import com.norlaria.common.BNumericWritable;
import com.norlaria.common.Rounder;
import com.norlaria.emalyticshvac.enums.BDeviceStatus;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Numeric writable that publishes a text summary of device status and feedback on statusChanged
 * whenever one of its properties changes.
 */
@NiagaraType
@NiagaraProperties({
       @NiagaraProperty(
                name = "deviceStatus"
                , type = "BDeviceStatus"
                , defaultValue = "BDeviceStatus.DEFAULT"
                , flags = Flags.READONLY | Flags.OPERATOR
        )
        ,@NiagaraProperty(
                name = "deviceStatusIn"
                , type = "BDeviceStatus"
                , defaultValue = "BDeviceStatus.DEFAULT"
                , flags = Flags.OPERATOR
        )
        ,@NiagaraProperty(
                name = "statusInt"
                , type = "int"
                , defaultValue= "1"
                , flags = Flags.OPERATOR
        )
        ,@NiagaraProperty(
                name = "feedback"
                , type = "BStatusNumeric"
                , defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)"
                , facets = @Facet(
                        name="BFacets.makeNumeric(BUnit.getUnit(\"percent\")"
                ,value ="1, 0.0, 100.0)"
        )
        ),
    @NiagaraProperty(
            name = "statusFlags"
            , type = "BStatus"
            , defaultValue = "BStatus.DEFAULT"

    )
})
@NiagaraTopic(
        name = "statusChanged"
)
public class BVisuTest extends BNumericWritable {
    //region Property "deviceStatus"

    /**
     * Slot for the {@code deviceStatus} property.
     * @see #getDeviceStatus
     * @see #setDeviceStatus
     */
    public static final Property deviceStatus = newProperty(Flags.READONLY | Flags.OPERATOR, BDeviceStatus.DEFAULT, null);

    /**
     * Get the {@code deviceStatus} property.
     * @see #deviceStatus
     */
    public BDeviceStatus getDeviceStatus() { return (BDeviceStatus)get(deviceStatus); }

    /**
     * Set the {@code deviceStatus} property.
     * @see #deviceStatus
     */
    public void setDeviceStatus(BDeviceStatus v) { set(deviceStatus, v, null); }

    //endregion Property "deviceStatus"

    //region Property "deviceStatusIn"

    /**
     * Slot for the {@code deviceStatusIn} property.
     * @see #getDeviceStatusIn
     * @see #setDeviceStatusIn
     */
    public static final Property deviceStatusIn = newProperty(Flags.OPERATOR, BDeviceStatus.DEFAULT, null);

    /**
     * Get the {@code deviceStatusIn} property.
     * @see #deviceStatusIn
     */
    public BDeviceStatus getDeviceStatusIn() { return (BDeviceStatus)get(deviceStatusIn); }

    /**
     * Set the {@code deviceStatusIn} property.
     * @see #deviceStatusIn
     */
    public void setDeviceStatusIn(BDeviceStatus v) { set(deviceStatusIn, v, null); }

    //endregion Property "deviceStatusIn"

    //region Property "statusInt"

    /**
     * Slot for the {@code statusInt} property.
     * @see #getStatusInt
     * @see #setStatusInt
     */
    public static final Property statusInt = newProperty(Flags.OPERATOR, 1, null);

    /**
     * Get the {@code statusInt} property.
     * @see #statusInt
     */
    public int getStatusInt() { return getInt(statusInt); }

    /**
     * Set the {@code statusInt} property.
     * @see #statusInt
     */
    public void setStatusInt(int v) { setInt(statusInt, v, null); }

    //endregion Property "statusInt"

    //region Property "feedback"

    /**
     * Slot for the {@code feedback} property.
     * @see #getFeedback
     * @see #setFeedback
     */
    public static final Property feedback = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0d, 100d)));

    /**
     * Get the {@code feedback} property.
     * @see #feedback
     */
    public BStatusNumeric getFeedback() { return (BStatusNumeric)get(feedback); }

    /**
     * Set the {@code feedback} property.
     * @see #feedback
     */
    public void setFeedback(BStatusNumeric v) { set(feedback, v, null); }

    //endregion Property "feedback"

    //region Property "statusFlags"

    /**
     * Slot for the {@code statusFlags} property.
     * @see #getStatusFlags
     * @see #setStatusFlags
     */
    public static final Property statusFlags = newProperty(0, BStatus.DEFAULT, null);

    /**
     * Get the {@code statusFlags} property.
     * @see #statusFlags
     */
    public BStatus getStatusFlags() { return (BStatus)get(statusFlags); }

    /**
     * Set the {@code statusFlags} property.
     * @see #statusFlags
     */
    public void setStatusFlags(BStatus v) { set(statusFlags, v, null); }

    //endregion Property "statusFlags"

    //region Topic "statusChanged"

    /**
     * Slot for the {@code statusChanged} topic.
     * @see #fireStatusChanged
     */
    public static final Topic statusChanged = newTopic(0, null);

    /**
     * Fire an event for the {@code statusChanged} topic.
     * @see #statusChanged
     */
    public void fireStatusChanged(BValue event) { fire(statusChanged, event, null); }

    //endregion Topic "statusChanged"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BVisuTest.class);

    //endregion Type

    //region fields and methods

        public BVisuTest() {
            super();
        // Percent facets with precision 1 and a range of 0 to 100; getInfoString reads "precision"
        // from these facets.
        setFacets(BFacets.make(BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0d, 100d))));
            fireStatusChanged(BString.make(getInfoString()));
    }

    @Override
    public void changed(Property property, Context context) {
        if (!isRunning())
            return;

        // Setting statusInt writes deviceStatusIn, which in turn copies into deviceStatus. Each of
        // these writes passes through changed again, so one statusInt edit can fire statusChanged
        // up to three times.
        if(property == deviceStatusIn)
            setDeviceStatus(getDeviceStatusIn());
        else if(property == statusInt)
            setDeviceStatusIn(BDeviceStatus.make(getStatusInt()));

        // Fires for every property change, including properties that do not appear in the info
        // string.
        fireStatusChanged(BString.make(getInfoString()));
    }

    @Override
    public BIcon getIcon() {
        return com.norlaria.common.Resources.PXC_LOGO_ICON;
    }

    @Override
    public void onExecute(BStatusValue o, Context cx) {
        super.onExecute(o, cx);
        // The output status is taken from statusFlags and replaces the status set by the
        // superclass.
        o.setStatus(getStatusFlags().getStatus());
    }
    //endregion fields and methods

    // "<device status bits in hex>;<rounded feedback>;<feedback status bits>" or "<hex>;null"
    private String getInfoString() {
        String separator = ";";
        StringBuilder sb = new StringBuilder();
        BFacets facets = getFacets();

        // The precision facet is read as a whole number, for example 1 from the percent facets.
        int precision = Integer.parseInt(facets.get("precision").toString());
        // Device status bits are written in hex; for example, bits 18 give "12".
        sb
                .append(Integer.toHexString(getDeviceStatus().getBits()))
                .append(separator);

        // A null feedback ends the string as "<hex>;null" with no status part.
        if(!getFeedback().getStatus().isNull())
        {
            double value = Rounder.round(getFeedback().getValue(), precision);
            // Written in double form, for example "45.0", after rounding to the facet precision.
            sb.append(value);
            sb.append(separator);
            // Feedback status bits are decimal, unlike the hex device bits. For example, device
            // bits 18, feedback 45.0 and status bits 0 give "12;45.0;0".
            sb.append(getFeedback().getStatus().getBits());
        }
        else
            sb.append("null");

        return sb.toString();
    }
}
