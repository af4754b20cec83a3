package com.norlaria.emalyticshvac.util;

import com.norlaria.emalyticshvac.enums.BDeviceStatus;

import javax.baja.control.BBooleanWritable;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Boolean writable that publishes a text summary of device status and feedback on statusChanged
 * whenever one of its properties changes.
 */
@NiagaraType
@NiagaraProperties({
       @NiagaraProperty(
                name = "deviceStatus"
                , type = "BDeviceStatus"
                , defaultValue = "BDeviceStatus.DEFAULT"
                , flags = Flags.READONLY
        )
        ,@NiagaraProperty(
                name = "deviceStatusIn"
                , type = "BDeviceStatus"
                , defaultValue = "BDeviceStatus.DEFAULT"
        )
        ,@NiagaraProperty(
                name = "statusInt"
                , type = "int"
                , defaultValue = "1"
                , flags = Flags.OPERATOR
        )
        ,@NiagaraProperty(
                name = "feedback"
                , type = "BStatusBoolean"
                , defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
        )

})
@NiagaraTopic(
        name = "statusChanged"
)
public class BVisuTestDiscrete extends BBooleanWritable {
    //region Property "deviceStatus"

    /**
     * Slot for the {@code deviceStatus} property.
     * @see #getDeviceStatus
     * @see #setDeviceStatus
     */
    public static final Property deviceStatus = newProperty(Flags.READONLY, BDeviceStatus.DEFAULT, null);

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
    public static final Property deviceStatusIn = newProperty(0, BDeviceStatus.DEFAULT, null);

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
    public static final Property feedback = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

    /**
     * Get the {@code feedback} property.
     * @see #feedback
     */
    public BStatusBoolean getFeedback() { return (BStatusBoolean)get(feedback); }

    /**
     * Set the {@code feedback} property.
     * @see #feedback
     */
    public void setFeedback(BStatusBoolean v) { set(feedback, v, null); }

    //endregion Property "feedback"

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
    public static final Type TYPE = Sys.loadType(BVisuTestDiscrete.class);

    //endregion Type

    //region fields and methods


    public BVisuTestDiscrete() {
        super();

        // Fired from the constructor, so it carries the default values.
        fireStatusChanged(BString.make(getInfoString()));

    }

    @Override
    public void changed(Property property, Context context) {
        if (!isRunning())
            return;

        // Setting statusInt writes deviceStatusIn, which in turn copies into deviceStatus. Each of
        // these writes passes through changed again, so one statusInt edit can fire statusChanged
        // up to three times.
        if(property.equals(deviceStatusIn)){
            setDeviceStatus(getDeviceStatusIn());
        }
        else if(property.equals(statusInt)){
            setDeviceStatusIn(BDeviceStatus.make(getStatusInt()));
        }

        // Fires for every property change, including properties that do not appear in the info
        // string.
        fireStatusChanged(BString.make(getInfoString()));
    }

    @Override
    public BIcon getIcon() {
        return com.norlaria.common.Resources.PXC_LOGO_ICON;
    }
//endregion fields and methods

    // "<device status bits in hex>;<feedback>;<feedback status bits>" or "<hex>;null"
    private String getInfoString() {
        String separator = ";";
        StringBuilder sb = new StringBuilder();
        // Device status bits are written in hex; for example, bits 31 give "1f".
        sb
                .append(Integer.toHexString(getDeviceStatus().getBits()))
                .append(separator);

        // A null feedback ends the string as "<hex>;null" with no status part.
        if(!getFeedback().getStatus().isNull())
        {
            // Written as "true" or "false". For example, device bits 31, feedback true and status
            // bits 0 give "1f;true;0".
            sb.append(getFeedback().getValue());
            sb.append(separator);
            // Feedback status bits are decimal, unlike the hex device bits.
            sb.append(getFeedback().getStatus().getBits());
        }
        else
            sb.append("null");

        return sb.toString();
    }
}
