package com.norlaria.emalyticshvac.util;

import java.util.Timer;
import java.util.TimerTask;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Sets stationStarted and fires stationStartedTopic once a configurable delay has passed after the
 * station has started.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "stationStarted"
                , type = "boolean"
                , defaultValue = "false"
                , flags = Flags.READONLY | Flags.TRANSIENT)
        , @NiagaraProperty(
                name = "stationStartedDelay"
                , type = "BRelTime"
                , defaultValue = "BRelTime.makeMinutes(1)"
        )
})
@NiagaraTopic(
        name = "stationStartedTopic"
)
public class BStationEvents extends BComponent {

    //region Property "stationStarted"

    /**
     * Slot for the {@code stationStarted} property.
     * @see #getStationStarted
     * @see #setStationStarted
     */
    public static final Property stationStarted = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);

    /**
     * Get the {@code stationStarted} property.
     * @see #stationStarted
     */
    public boolean getStationStarted() { return getBoolean(stationStarted); }

    /**
     * Set the {@code stationStarted} property.
     * @see #stationStarted
     */
    public void setStationStarted(boolean v) { setBoolean(stationStarted, v, null); }

    //endregion Property "stationStarted"

    //region Property "stationStartedDelay"

    /**
     * Slot for the {@code stationStartedDelay} property.
     * @see #getStationStartedDelay
     * @see #setStationStartedDelay
     */
    public static final Property stationStartedDelay = newProperty(0, BRelTime.makeMinutes(1), null);

    /**
     * Get the {@code stationStartedDelay} property.
     * @see #stationStartedDelay
     */
    public BRelTime getStationStartedDelay() { return (BRelTime)get(stationStartedDelay); }

    /**
     * Set the {@code stationStartedDelay} property.
     * @see #stationStartedDelay
     */
    public void setStationStartedDelay(BRelTime v) { set(stationStartedDelay, v, null); }

    //endregion Property "stationStartedDelay"

    //region Topic "stationStartedTopic"

    /**
     * Slot for the {@code stationStartedTopic} topic.
     * @see #fireStationStartedTopic
     */
    public static final Topic stationStartedTopic = newTopic(0, null);

    /**
     * Fire an event for the {@code stationStartedTopic} topic.
     * @see #stationStartedTopic
     */
    public void fireStationStartedTopic(BValue event) { fire(stationStartedTopic, event, null); }

    //endregion Topic "stationStartedTopic"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BStationEvents.class);

    //endregion Type

    //region fields and overriden methods

    private Timer stationDelayTimer;

    @Override
    public void stopped() throws Exception {
        // Cancels a pending delay so the topic cannot fire after this component has stopped.
        stopStationStartedTimer();
    }

    @Override
    public void started() {
        // When the component starts in a station that is already running, the flag is set at once;
        // this path starts no delay and fires no topic.
        if (Sys.isStationStarted())
            setStationStarted(true);
    }

    @Override
    public void stationStarted() throws Exception {
        // The delay counts from the station-started callback, not from component start.
        startStationStartedTimer();
    }
    @Override
    public BIcon getIcon() { return com.norlaria.common.Resources.PXC_LOGO_ICON; }

    //endregion

    //region methods

    private void stopStationStartedTimer() {
        if (stationDelayTimer != null)
        {
            // cancel() also ends the Timer's background thread.
            stationDelayTimer.cancel();
            // Clearing the field makes a repeated stop a no-op.
            stationDelayTimer = null;
        }
    }

    // marks the station as started and fires the topic once the configured delay has passed
    private void startStationStartedTimer() {
        // Replaces any earlier timer so that two calls cannot leave two tasks, each firing the
        // topic.
        stopStationStartedTimer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not on the thread that called stationStarted().
                setStationStarted(true);
                fire(stationStartedTopic, null);
            }
        };

        // Timer.schedule throws IllegalArgumentException for a negative delay; a zero delay runs
        // the task as soon as possible.
        stationDelayTimer = new Timer();
        stationDelayTimer.schedule(task, getStationStartedDelay().getMillis());
    }

    //endregion
}
