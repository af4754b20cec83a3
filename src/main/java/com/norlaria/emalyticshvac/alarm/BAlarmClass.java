package com.norlaria.emalyticshvac.alarm;

import com.norlaria.common.Resources;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Adds an enable switch and a filter; alarms matching the filter are dropped instead of routed.
 */
@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(
        name = "enable",
        type = "BStatusBoolean",
        defaultValue = "new BStatusBoolean(true)",
        flags = Flags.SUMMARY
    ),
    @NiagaraProperty(
            name = "filter",
            type = "String",
            defaultValue = "",
            flags = Flags.SUMMARY
        )
})
/**
 * Extended alarm class to support filtering and disable of alarm routing.
 */
public class BAlarmClass extends javax.baja.alarm.BAlarmClass
{
//region Property "enable"

    /**
     * Slot for the {@code enable} property.
     * @see #getEnable
     * @see #setEnable
     */
    public static final Property enable = newProperty(Flags.SUMMARY, new BStatusBoolean(true),null);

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
    public static final Type TYPE = Sys.loadType(BAlarmClass.class);

//endregion Type


    private static final BIcon icon = Resources.PXC_LOGO_ICON;

    @Override
    @SuppressWarnings("unused")
    public void doRouteAlarm(BAlarmRecord alarm)
    {
        // Enable defaults to true; an enable whose status is not valid blocks routing just as
        // false does, so alarms are dropped.
        BStatusBoolean enable = getEnable();

        // Only route alarms if enabled
        if(!enable.getStatus().isValid() || !enable.getValue())
        {
            return;
        }

        // Route alarms not matching the filter criteria. This allows users to disable
        // the alarm-logging for specific alarm-sources (e.g. a simple text alarm to
        // indicate slave reconnections) while keeping alarm routing for all other alarms
        BFacets alarmData = alarm.getAlarmData();
        // With the default empty filter nothing matches, so every alarm is routed. A matching
        // alarm is dropped here and not passed on; e.g. filter "sourceName=.*Reconnect.*" drops
        // alarms whose sourceName contains Reconnect.
        if(!AlarmDataFilter.filterMatches(alarmData, getFilter()))
        {
            super.doRouteAlarm(alarm);
        }
    }


    @Override
    public BIcon getIcon()
    {
        return icon;
    }
}
