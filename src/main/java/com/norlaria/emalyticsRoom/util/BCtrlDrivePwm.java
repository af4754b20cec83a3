/*
 * Turns a percentage setpoint into a slow on/off pulse train on a boolean output, one pulse per
 * configurable cycle time. Writes to the setpoint or the cycle time pass through changed(), which
 * either forces the output fully off or fully on, or splits the cycle into an on time and an off
 * time. doTimerFinished() toggles the output and schedules its own next run through the hidden
 * timerFinished action, so the pulse train keeps going without any further input. The fields
 * tNext, tHigh, tLow and delayTimer hold the cycle state that changed() and doTimerFinished()
 * share.
 */
package com.norlaria.emalyticsRoom.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties(
        {
                // ioActuator is the output toggled by doTimerFinished, vSta reports the duty
                // actually applied, vSet is the requested duty in percent, and parCalCycle is the
                // period one on phase plus one off phase must fill; vSet starts with null status,
                // so the output stays off until a value is written.
                @NiagaraProperty(
                        name = "ioActuator",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        facets = {
                                @Facet(
                                        name = "BFacets.TRUE_TEXT",
                                        value = "\"On\""
                                ),
                                @Facet(
                                        name = "BFacets.FALSE_TEXT",
                                        value = "\"Off\""
                                )
                        },
                        flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY
                ),
                @NiagaraProperty(
                        name = "vSta",
                        type = "BStatusNumeric",
                        defaultValue = "new BStatusNumeric(0.0)",
                        facets =
                        @Facet(
                                name = "BFacets.UNITS",
                                value = "BUnit.getUnit(\"percent\")"
                        ),
                        flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY
                ),
                @NiagaraProperty(
                        name = "vSet",
                        type = "BStatusNumeric",
                        defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
                        facets =
                        @Facet(
                                name = "BFacets.UNITS",
                                value = "BUnit.getUnit(\"percent\")"
                        ),
                        flags = Flags.TRANSIENT | Flags.SUMMARY
                ),
                @NiagaraProperty(
                        name = "parCalCycle",
                        type = "BRelTime",
                        defaultValue = "BRelTime.makeSeconds(60)"
                )
        }
)
@NiagaraAction(
        name = "timerFinished",
        flags = Flags.HIDDEN
)
public class BCtrlDrivePwm extends BComponent {

    ////////////////////////////////////////////////////////////////
// Property "ioActuator"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code ioActuator} property.
     *
     * @see BCtrlDrivePwm#getIoActuator
     * @see BCtrlDrivePwm#setIoActuator
     */
    public static final Property ioActuator = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusBoolean(false),
            BFacets.make(BFacets.make(BFacets.TRUE_TEXT, "On"),
                    BFacets.make(BFacets.FALSE_TEXT, "Off")));

    /**
     * Get the {@code ioActuator} property.
     *
     * @see BCtrlDrivePwm#ioActuator
     */
    public BStatusBoolean getIoActuator() {
        return (BStatusBoolean) get(ioActuator);
    }

    /**
     * Set the {@code ioActuator} property.
     *
     * @see BCtrlDrivePwm#ioActuator
     */
    public void setIoActuator(BStatusBoolean v) {
        set(ioActuator, v, null);
    }

////////////////////////////////////////////////////////////////
// Property "vSta"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code vSta} property.
     *
     * @see BCtrlDrivePwm#getVSta
     * @see BCtrlDrivePwm#setVSta
     */
    public static final Property vSta = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusNumeric(0.0),
            BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));

    /**
     * Get the {@code vSta} property.
     *
     * @see BCtrlDrivePwm#vSta
     */
    public BStatusNumeric getVSta() {
        return (BStatusNumeric) get(vSta);
    }

    /**
     * Set the {@code vSta} property.
     *
     * @see BCtrlDrivePwm#vSta
     */
    public void setVSta(BStatusNumeric v) {
        set(vSta, v, null);
    }

////////////////////////////////////////////////////////////////
// Property "vSet"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code vSet} property.
     *
     * @see BCtrlDrivePwm#getVSet
     * @see BCtrlDrivePwm#setVSet
     */
    public static final Property vSet = newProperty(Flags.TRANSIENT | Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus),
            BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));

    /**
     * Get the {@code vSet} property.
     *
     * @see BCtrlDrivePwm#vSet
     */
    public BStatusNumeric getVSet() {
        return (BStatusNumeric) get(vSet);
    }

    /**
     * Set the {@code vSet} property.
     *
     * @see BCtrlDrivePwm#vSet
     */
    public void setVSet(BStatusNumeric v) {
        set(vSet, v, null);
    }

////////////////////////////////////////////////////////////////
// Property "parCalCycle"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code parCalCycle} property.
     *
     * @see BCtrlDrivePwm#getParCalCycle
     * @see BCtrlDrivePwm#setParCalCycle
     */
    public static final Property parCalCycle = newProperty(0, BRelTime.makeSeconds(60), null);

    /**
     * Get the {@code parCalCycle} property.
     *
     * @see BCtrlDrivePwm#parCalCycle
     */
    public BRelTime getParCalCycle() {
        return (BRelTime) get(parCalCycle);
    }

    /**
     * Set the {@code parCalCycle} property.
     *
     * @see BCtrlDrivePwm#parCalCycle
     */
    public void setParCalCycle(BRelTime v) {
        set(parCalCycle, v, null);
    }

////////////////////////////////////////////////////////////////
// Action "timerFinished"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code timerFinished} action.
     *
     * @see BCtrlDrivePwm#timerFinished()
     */
    public static final Action timerFinished = newAction(Flags.HIDDEN, null);

    /**
     * Invoke the {@code timerFinished} action.
     *
     * @see BCtrlDrivePwm#timerFinished
     */
    public void timerFinished() {
        // Going through the action slot makes the call run as the timerFinished action, the same
        // slot the delay timer fires, rather than calling doTimerFinished directly.
        invoke(timerFinished, null, null);
    }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BCtrlDrivePwm.class);

////////////////////////////////////////////////////////////////
// fields
////////////////////////////////////////////////////////////////

    private static final Logger LOG = Logger.getLogger(BCtrlDrivePwm.class.getName());

    // Length in milliseconds of the phase now running; zero means no cycle is running, which
    // changed() uses to decide whether to start one.
    private long tNext = 0;
    // On and off durations in milliseconds, always summing to the cycle time when vSet is below
    // 100; recomputed on each vSet or parCalCycle change and read only at the next toggle.
    private long tHigh = 0;
    private long tLow = 0;

    // Ticket of the single pending timerFinished call, or null when none is pending.
    private Clock.Ticket delayTimer;

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

    /**
     * Sets the outputs.
     */
    @Override
    public void changed(Property property, Context context) {
        if (!isRunning()) {
            return;
        }

        // Checked before the property test, so any change while the setpoint is null or at most
        // zero, including a change of cycle time, forces the output off and ends the cycle.
        if ((getVSet().getStatus().isNull()) || (getVSet().getValue() <= 0.0)) {
            getIoActuator().setValue(false);
            getVSta().setValue(0.0);
            tNext = 0;
            stopDelayTimer();
            return;
        }

        if (property == vSet) {
            // At 100 percent or more there is no off phase, so the output is held on and the cycle
            // is stopped instead of pulsing.
            if (getVSet().getValue() >= 100.0) {
                getIoActuator().setValue(true);
                getVSta().setValue(100.0);
                tNext = 0;
                stopDelayTimer();
                return;
            }
            // Example: cycle 60 s and vSet 25 give tHigh = 60000 * 25 / 100 = 15000 ms and tLow =
            // 45000 ms.
            getVSta().setValue(getVSet().getValue());
            tHigh = (long) (getParCalCycle().getMillis() * getVSet().getValue() / 100.0);
            tLow = getParCalCycle().getMillis() - tHigh;
            // A cycle already running keeps its pending toggle, and the new durations take effect
            // from that toggle on; only an idle component starts a new cycle here.
            if (tNext == 0) {
                doTimerFinished();
            }
        }
        if (property == parCalCycle) {
            // Reschedules the pending toggle with the current phase length counted again from now,
            // so the phase in progress is restarted rather than shortened.
            if (tNext != 0) {
                startDelayTimer();
            }
            tHigh = (long) (getParCalCycle().getMillis() * getVSet().getValue() / 100.0);
            tLow = getParCalCycle().getMillis() - tHigh;
            // The vSet check keeps a full-on output, which has tNext at zero, from being turned
            // back into a pulse train by a cycle time change.
            if (tNext == 0 && getVSet().getValue() < 100.0) {
                doTimerFinished();
            }
        }
    }

    /**
     * Returns the icon.
     */
    @Override
    public BIcon getIcon() {
        return Resources.PXC_LOGO_ICON;
    }

////////////////////////////////////////////////////////////////
// Action
////////////////////////////////////////////////////////////////

    /**
     * Action method: timerFinished
     */
    public void doTimerFinished() {
        // ioAct is the value before the toggle. Switching on waits tHigh before the next toggle,
        // and switching off waits tLow.
        // If the phase being switched into has zero length, the output keeps its value and the
        // other phase runs again.
        boolean ioAct = getIoActuator().getValue();
        tNext = (ioAct ? tLow : tHigh);
        // Example: cycle 60 s and vSet 0.001 give tHigh = (long) 0.6 = 0 and tLow = 60000; with
        // the output off, tNext first becomes 0, ioAct is flipped to true, tNext becomes 60000,
        // and the output is written false again, staying off for another cycle.
        if (tNext == 0) {
            ioAct = !ioAct;
            tNext = (ioAct ? tLow : tHigh);
        }
        getIoActuator().setValue(!ioAct);
        startDelayTimer();
    }

    /**
     * At stop stops the timer.
     */
    @Override
    public void stopped() throws Exception {
        // Cancelling the ticket keeps a pending timerFinished from toggling the output after the
        // component has stopped.
        super.stopped();
        stopDelayTimer();
    }

    /**
     * Stops the delay timer.
     */
    private void stopDelayTimer() {
        if (LOG.isLoggable(Level.FINER)) {
            LOG.finer("entered stopDelayTimer");
        }
        // Clearing the field lets startDelayTimer and repeated stops run without cancelling a
        // ticket twice.
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    /**
     * Starts the delay timer.
     */
    private void startDelayTimer() {
        if (LOG.isLoggable(Level.FINER)) {
            LOG.finer("entered startDelayTimer");
        }
        // Cancelling first keeps at most one toggle pending, even when the cycle time changes
        // while a phase is running.
        stopDelayTimer();
        // When both phases are zero, as with a cycle time of zero, nothing is scheduled and the
        // output stays at its last value.
        if (tNext > 0) {
            // Clock.schedule fires once, so doTimerFinished must reschedule after each toggle to
            // keep the cycle running.
            delayTimer = Clock.schedule(this, BRelTime.make(tNext), timerFinished, null);
        }
    }
}
