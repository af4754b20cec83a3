package com.norlaria.emalyticshvac.alarm;

import com.norlaria.common.Resources;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Sits between an alarm source and a route: alarms come in through the routeAlarm action and go
 * out through the alarm topic.
 */
@NiagaraType
@NiagaraProperties({
    // Unlike BAlarmClass, enable defaults to false here, and true means blocking.
    @NiagaraProperty(
        name = "enable",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean(false)",
        flags = Flags.SUMMARY
    ),
    @NiagaraProperty(
            name = "filter",
            type = "String",
            defaultValue = "",
            flags = Flags.SUMMARY
        )
})
@NiagaraAction(
  name = "routeAlarm",
  parameterType = "BAlarmRecord",
  defaultValue = "new BAlarmRecord()",
  flags = Flags.SUMMARY
)


/**
 * The AlarmInhibitor can be placed between an AlarmSource object and an alarm
 * route (i.e. an alarm class). This gives the user the possibility to filter
 * certain alarms dynamically.
 */
@NiagaraTopic(
    name = "alarm",
    eventType = "BAlarmRecord",
    flags = Flags.SUMMARY
)
public class BAlarmInhibit extends BComponent
{
//region Property "enable"

    /**
     * Slot for the {@code enable} property.
     * @see #getEnable
     * @see #setEnable
     */
    public static final Property enable = newProperty(Flags.SUMMARY, new BStatusBoolean(false),null);

    /**
     * Get the {@code enable} property.
     * @see #enable
     */
    public BStatusBoolean getEnable() { return (BStatusBoolean)get(enable); }

    /**
     * Set the {@code enable} property.
     * @see #enable
     */
    public void setEnable(BStatusBoolean v) { set(enable, v, null); }

//endregion Property "enable"

//region Property "filter"

    /**
     * Slot for the {@code filter} property.
     * @see #getFilter
     * @see #setFilter
     */
    public static final Property filter = newProperty(Flags.SUMMARY, "",null);

    /**
     * Get the {@code filter} property.
     * @see #filter
     */
    public String getFilter() { return getString(filter); }

    /**
     * Set the {@code filter} property.
     * @see #filter
     */
    public void setFilter(String v) { setString(filter, v, null); }

//endregion Property "filter"

//region Action "routeAlarm"

    /**
     * Slot for the {@code routeAlarm} action.
     * @see #routeAlarm(BAlarmRecord parameter)
     */
    public static final Action routeAlarm = newAction(Flags.SUMMARY, new BAlarmRecord(),null);

    /**
     * Invoke the {@code routeAlarm} action.
     * @see #routeAlarm
     */
    public void routeAlarm(BAlarmRecord parameter) { invoke(routeAlarm, parameter, null); }

//endregion Action "routeAlarm"

//region Topic "alarm"

    /**
     * Slot for the {@code alarm} topic.
     * @see #fireAlarm(BAlarmRecord event)
     */
    public static final Topic alarm = newTopic(Flags.SUMMARY, null);

    /**
     * Fire an event for the {@code alarm} topic.
     * @see #alarm
     */
    public void fireAlarm(BAlarmRecord event) { fire(alarm, event, null); }

//endregion Topic "alarm"

//region Type

    /**
     * Returns the type {@link Type} instance of this component.
     * @return {@link Type}
     */
    @Override
    public Type getType() { return TYPE; }

    /**
     * The {@link Type} instance of this component.
     */
    public static final Type TYPE = Sys.loadType(BAlarmInhibit.class);

//endregion Type

    private static final BIcon icon = Resources.PXC_LOGO_ICON;
    
    @Override
    public BIcon getIcon()
    {
        return icon;
    }
    
    
    // Runs once per routeAlarm invocation; nothing is queued or stored, so an alarm blocked here
    // is not delivered later.
    @SuppressWarnings("unused")
    public void doRouteAlarm(BAlarmRecord record)
    {
        // An enable whose status is not valid counts as not enabled, so alarms still pass;
        // BAlarmClass treats an invalid enable the opposite way.
        BStatusBoolean enable = getEnable();

        // Don't route any alarms while the inhibit is enabled
        if(enable.getStatus().isValid() && getEnable().getValue())
        {
            return;
        }
        // Matching alarms are held back and the rest are fired unchanged; with the default empty
        // filter every alarm is fired.
        if(AlarmDataFilter.filterMatches(record.getAlarmData(), getFilter()) == false)
        {
            // Alarm data does not match filter, fire event on alarm record
            fireAlarm(record);
        }
    }

}
