/*
 * Controls a plate heat exchanger output (0 to 100) built on BContinuousDevice, and drives the
 * supply air damper with the complement of that output. Each onExecute pass picks one mode in
 * priority order: the inherited common outputs, a latched differential pressure error, lock, frost
 * protection, then normal parent control. In frost protection the output follows an embedded loop
 * point fed with the exhaust air temperature. started() syncs the loop inputs and subscribes to
 * the loop point so that each change of its out slot re-executes the device. The differential
 * pressure error stays latched between passes until doReset recomputes it.
 */
package com.norlaria.emalyticshvac.hvac;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.common.Observer;
import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BOperationStatus;
import com.norlaria.emalyticshvac.hvac.controller.BLoopPoint;
import com.tridium.kitControl.enums.BLoopAction;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Plate heat exchanger
 * device that recovers heat from exhaust air. When the exhaust air temperature falls below the minimum, a loop point
 * takes over the output to protect the exchanger against frost.
 */
@NiagaraType
@NiagaraProperties({
        // These annotation entries describe the same slots that are declared by hand below, with
        // the same defaults and facets.
        @NiagaraProperty(
                name = "differentialPressureOk",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
        ),
        @NiagaraProperty(
                name = "damperSupplyAir",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(100.0D, BStatus.ok)",
                facets = {
                        @Facet(
                                name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")",
                                value = "1, 0.0, 100.0)"
                        )
                },
                flags = 9
        ),
        @NiagaraProperty(
                name = "exhaustAirTemp",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)",
                facets = {
                        @Facet(
                                name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")",
                                value = "1)"
                        )
                }
        ),
        @NiagaraProperty(
                name = "minExhaustAirTemp",
                type = "double",
                defaultValue = "6",
                facets = {
                        @Facet(
                                name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")",
                                value = "1)"
                        )
                }
        ),
        @NiagaraProperty(
                name = "hysteresis",
                type = "double",
                defaultValue = "2",
                facets = {
                        @Facet(
                                name = "BFacets.makeNumeric(BUnit.getUnit(\"kelvin\")",
                                value = "1)"
                        )
                }
        ),
        @NiagaraProperty(
                name = "loopPoint",
                type = "BLoopPoint",
                defaultValue = "new BLoopPoint()"
        )

})
public class BPlateHeatExchanger extends BContinuousDevice implements Observer
{
    // +----------------------------------------------------------------------------
    // Property "differentialPressureOk"
    // +----------------------------------------------------------------------------

    /**
     * Slot for the 'differentialPressureOk' property.
     */
    @SuppressWarnings("unchecked")
    public static final Property differentialPressureOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

    // A null status means no reading and never raises the error. Only a false value with a
    // non-null status latches differentialPressureError, in checkErrorInputs and in doReset.
    public BStatusBoolean getDifferentialPressureOk() { return (BStatusBoolean)get(differentialPressureOk); }

    public void setDifferentialPressureOk(BStatusBoolean v) { set(differentialPressureOk, v, null); }

    // Written at the end of every onExecute pass as 100 minus the output, or 100 when the output
    // status is null.
    public static final Property damperSupplyAir = newProperty(
            9,
            new BStatusNumeric(100.0, BStatus.ok),
            BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"),1, 0.0, 100.0))
    );

    public BStatusNumeric getDamperSupplyAir() { return (BStatusNumeric)get(damperSupplyAir); }

    public void setDamperSupplyAir(BStatusNumeric v) { set(damperSupplyAir, v, null); }

    // Compared against the frost setpoint in onExecute, and copied into the loop point's
    // controlled variable at start and on every change.
    public static final Property exhaustAirTemp = newProperty(
            0,
            new BStatusNumeric(0.0, BStatus.nullStatus),
            BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"),1))
    );

    public BStatusNumeric getExhaustAirTemp() { return (BStatusNumeric)get(exhaustAirTemp); }

    public void setExhaustAirTemp(BStatusNumeric v) { set(exhaustAirTemp, v, null); }

    // Frost threshold: frost protection starts when the exhaust air drops below this value. The
    // loop setpoint is this value plus the hysteresis, 8 °C with the defaults.
    public static final Property minExhaustAirTemp = newProperty(
            0,
            6,
            BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"),1))
    );

    public double getMinExhaustAirTemp() { return getDouble(minExhaustAirTemp); }

    public void setMinExhaustAirTemp(double v) { setDouble(minExhaustAirTemp, v, null); }

    // Widens the threshold while frost protection is active. With the defaults the device enters
    // below 6 °C and leaves only at 8 °C or above.
    public static final Property hysteresis = newProperty(
            0,
            2,
            BFacets.make(BFacets.makeNumeric(BUnit.getUnit("kelvin"),1))
    );

    public double getHysteresis() { return getDouble(hysteresis); }

    public void setHysteresis(double v) { setDouble(hysteresis, v, null); }

    /**
     * Slot for the 'loopPoint' property.
     * @see #getLoopPoint
     * @see #setLoopPoint
     */
    @SuppressWarnings("unchecked")
    public static final Property loopPoint = newProperty(0, new BLoopPoint(), null);

    /** Get the 'loopPoint' property. */
    public BLoopPoint getLoopPoint() { return (BLoopPoint)get(loopPoint); }

    /** Set the 'loopPoint' property. */
    public void setLoopPoint(BLoopPoint v) { set(loopPoint, v, null); }

   @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPlateHeatExchanger.class);

    /**
     * default constructor.
     */
    public BPlateHeatExchanger() {
        // Hides the inherited slots this device does not use, then tunes the embedded loop point
        // used for frost protection.
        super();

        // hide functions of BContinuousDevice that are not relevant for the BPlateHeatExchanger
        setFlags(frostProtectionOk, getFlags(frostProtectionOk) | Flags.HIDDEN);
        setFlags(frostProtectionValue, getFlags(frostProtectionValue) | Flags.HIDDEN);
        setFlags(frequencyConverterOk, getFlags(frequencyConverterOk) | Flags.HIDDEN);
        setFlags(ackFcError, getFlags(ackFcError) | Flags.HIDDEN);
        setFlags(inActivate, getFlags(inActivate) | Flags.HIDDEN);
        setFlags(outActivate, getFlags(outActivate) | Flags.HIDDEN);
        setFlags(setActive, getFlags(setActive) | Flags.HIDDEN);
        setFlags(setInactive, getFlags(setInactive) | Flags.HIDDEN);

        setFlags(activateOverride, getFlags(activateOverride) | Flags.HIDDEN);
        setFlags(activateAuto, getFlags(activateAuto) | Flags.HIDDEN);
        setFlags(holdValueOnInactive, getFlags(holdValueOnInactive) | Flags.HIDDEN);
        setFlags(activateOverrideHandling, getFlags(activateOverrideHandling) | Flags.HIDDEN);
        setFlags(activateExpiration, getFlags(activateExpiration) | Flags.HIDDEN);
        setFlags(activateThreshold, getFlags(activateThreshold) | Flags.HIDDEN);
        setFlags(outActivate, getFlags(outActivate) | Flags.HIDDEN);
        setFlags(outActivateOverride, getFlags(outActivateOverride) | Flags.HIDDEN);
        setFlags(overrideExpiration, getFlags(overrideExpiration) | Flags.HIDDEN);
        // The loop runs with reverse action, P 2 and I 0.2, starting from 100. Because the output
        // is 100 minus the loop out, a start value of 100 corresponds to an output of 0 until the
        // normal branch updates it.
        getLoopPoint().setProportionalConstant(2);
        getLoopPoint().setIntegralConstant(0.2);
        getLoopPoint().setLoopAction(BLoopAction.reverse);
        getLoopPoint().setUseStartValue(true);
        getLoopPoint().setStartValue(100);
    }
    /**
     * global logging object
     */
    private final Logger log = Logger.getLogger(this.getClass().getSimpleName());

    /**
     * error flag
     */
    private boolean differentialPressureError;

    /**
     * Reset the differential pressure error state
     */
    @Override
    public void doReset()
    {
        // Recomputed from the current input rather than cleared outright. False with ok status
        // keeps the error; true or a null status clears it.
        differentialPressureError = !getDifferentialPressureOk().getStatus().isNull() && !getDifferentialPressureOk().getValue();
        super.doReset();
    }



    // The order of the branches sets their priority: inherited outputs, then differential
    // pressure, then lock, then frost protection, then normal. After the branches, every pass runs
    // the same post-processing, damper update and status-bit update.
    @Override
    public void onExecute(BStatusValue out, Context cx)
    {
        log.finest("entered onExecute()");

        // The out value must be a BStatusNumeric, or this cast throws.
        BStatusNumeric status = (BStatusNumeric)out;
        // Starts from the previous pass's FROST_PROTECTION bit, which is what lets the hysteresis
        // take effect below.
        boolean frostProtection = getDeviceStatus().getBit(BDeviceStatus.FROST_PROTECTION);

        // compute the common outputs and if value is set return
        boolean computedValue = super.computeOutputs(status, cx);

        // A null unlock status counts as locked.
        boolean unlocked = !getUnlock().getStatus().isNull() && getUnlock().getValue();
        boolean doLoop = false;

        // When computeOutputs has set the value, none of the branches run. frostProtection keeps
        // its previous bit and the loop is disabled after the branches.
        if (! computedValue) {
            if (differentialPressureError)
            {
                // Output 0 gives a damper value of 100 after post-processing.
                status.setValue(0);
                setOperationStatus(BOperationStatus.differentialPressure);
                log.fine("Differential pressure active");
            }
            else
            {
                // While locked, the output value is not written here; only the operation status
                // changes.
                if (! unlocked)
                {
                    setOperationStatus(BOperationStatus.locked);
                    log.fine("locked active");
                }
                else {
                    // check only frost protection
                    double hysteresis_ = getHysteresis();
                    // Example: with minimum 6 and hysteresis 2, an inactive device needs a
                    // temperature below 6 to enter frost protection, while an active one stays in
                    // it until the temperature reaches 8.
                    double setpoint = (frostProtection) ?  Double.valueOf(hysteresis_ + getMinExhaustAirTemp()) : Double.valueOf(getMinExhaustAirTemp());
                    // A null exhaust temperature never triggers frost protection and falls through
                    // to normal control.
                    if (!getExhaustAirTemp().getStatus().isNull() && getExhaustAirTemp().getValue() < setpoint) {
                        // frost protection: output is driven by the loop point
                        doLoop = true;
                        // Example: a loop out of 70 gives an output of 30, and later a damper
                        // value of 70.
                        status.setValue(100-getLoopPoint().getOut().getValue());
                        status.setStatus(BStatus.ok);
                        frostProtection = true;
                        setOperationStatus(BOperationStatus.frostProtection);
                    } else {
                        // call parent control logic
                        super.onExecute(status, cx);
                        // OVERRIDE comes from the device status that the parent logic has just
                        // updated.
                        if (getDeviceStatus().getBit(BDeviceStatus.OVERRIDE)) {
                            setOperationStatus(BOperationStatus.override);
                        } else {
                            setOperationStatus(BOperationStatus.normal);
                        }
                        log.fine("Normal active");

                        doLoop = false;
                        // Keeps the loop start value at the complement of the current input, so
                        // 100 minus the start value equals that input. For example, input 40 gives
                        // start value 60. The enable flag is pulsed and left false; it is written
                        // again after the branches.
                        getLoopPoint().setStartValue(100 - getCurrentInValue());
                        getLoopPoint().getLoopEnable().setValue(true);
                        getLoopPoint().getLoopEnable().setValue(false);
                        frostProtection = false;
                    }
                }
            }
        }
        // set loop point enable flag
        getLoopPoint().getLoopEnable().setValue(doLoop);
        // postprocessing step
        super.processActivate(status);
        // The damper is the complement of the post-processed output. For example, output 30 gives
        // a damper value of 70.
        double val = 100-status.getValue();
        if (status.getStatus().isNull()) {
            // A null output status defaults the damper to fully open (100).
            val = 100;//Default auf AUF
        }
        getDamperSupplyAir().setValue(val);

        // set status flag
        setDeviceStatus(getDeviceStatus().set(BDeviceStatus.LOCKED, !unlocked));
        // Stored so the next pass can choose the setpoint with hysteresis.
        setDeviceStatus(getDeviceStatus().set(BDeviceStatus.FROST_PROTECTION, frostProtection));
        setDeviceStatus(getDeviceStatus().set(BDeviceStatus.DIFFERENTIAL_PRESSURE, differentialPressureError));
        // NORMAL is set only in the normal mode. Override, lock, frost protection and differential
        // pressure all clear it.
        boolean ok = (getOperationStatus() == BOperationStatus.normal);
        setDeviceStatus(getDeviceStatus().set(BDeviceStatus.NORMAL, ok));

        if (log.isLoggable(Level.FINE)) {
            log.fine("opState: " + getDeviceStatus().toString(cx));
        }
    }

    // Ignores changes while the component is not running; started() performs the same sync. A
    // differentialPressureOk change can only latch the error; clearing it requires doReset.
    public void changed(Property p, Context context)
    {
        if (!isRunning()) { return; }
        super.changed(p, context);
        if(p.equals(differentialPressureOk)) {
            checkErrorInputs();
        }
        else if(p.equals(minExhaustAirTemp) || p.equals(hysteresis))
            getLoopPoint().getSetpoint().setValue(getMinExhaustAirTemp() + getHysteresis());
        else if(p.equals(exhaustAirTemp))
            getLoopPoint().getControlledVariable().copyFrom(getExhaustAirTemp());
    }
    /**
     * Start handling, initialize the loop point and subscribe to it in order to react on its output
     */
    public void started() throws Exception
    {
        super.started();

        // The loop regulates toward the upper hysteresis bound (minimum plus hysteresis), not
        // toward the entry threshold.
        getLoopPoint().getSetpoint().setValue(getMinExhaustAirTemp() + getHysteresis());
        getLoopPoint().getControlledVariable().copyFrom(getExhaustAirTemp());

        // Reuses an existing subscriber; stopped() nulls it, so a restart creates a fresh one.
        if (subscriber == null) {
            subscriber = new ComponentSubscriber();
        }
        // Subscribes to the loop point and registers this device as observer, so update() receives
        // the loop point's events.
        subscriber.subscribe(getLoopPoint());
        subscriber.add(this);

        // Latches the error right away if the input already reports false with a valid status at
        // start.
        checkErrorInputs();

    }
    // Exists only between started() and stopped(), and is null otherwise.
    private ComponentSubscriber subscriber;

    @Override
    public void stopped() throws Exception
    {
        super.stopped();
        // Detaches this observer before dropping every subscription, then releases the subscriber
        // for the next start.
        if (subscriber != null) {
            subscriber.remove(this);
            subscriber.unsubscribeAll();
            subscriber = null;
        }
    }

    // Only a change of the loop point's out slot matters; it re-runs execution so the
    // frost-protection output follows the loop as it moves.
    @Override
    public void update(BComponentEvent event)
    {
        String slotName = event.getSlotName();
        BComponent component = event.getSourceComponent();
        Property property = component.getProperty(slotName);

        if (component instanceof BLoopPoint && "out".equals(property.getName())) {
            doExecute();
        }
    }

    // Only ever sets the flag and never clears it, so the error stays latched until doReset.
    private void checkErrorInputs() {
        if (! getDifferentialPressureOk().getStatus().isNull() && !getDifferentialPressureOk().getValue()) {
            differentialPressureError = true;
        }
    }
}
