/*
 * Turns room sensor readings into supply and return fan outputs, as both percentages and volumes,
 * for a ventilation unit. Property changes enter through changed(), which either forwards them to
 * the temperature, humidity, quality and pressure configuration objects or runs the activation,
 * presence and feedback logic. manageActivation derives the shared isActive and isAlarm flags and
 * the ventilationStatus bits, tells each configuration object to start or stop, and then calls
 * setVolume to combine the loop outputs. Three Clock tickets drive timed behaviour: boost
 * duration, presence off-delay and the feedback mismatch delay. Each ticket ends in the matching
 * do...TimerEnd action.
 */
package com.norlaria.emalyticsRoom.ventilation;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.common.Observer;
import com.norlaria.common.Resources;
import com.norlaria.emalyticsRoom.enums.BHeatingMode;
import com.norlaria.emalyticsRoom.enums.BHumidityMode;
import com.norlaria.emalyticsRoom.enums.BVentilationStatus;

import javax.baja.control.BStringPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.Action;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The annotation block lists the same slots, defaults, flags and facets as the hand-written
 * Property and Action fields below. When a slot is added or changed, both places must be edited so
 * they stay in step.
 */
@NiagaraType
@NiagaraProperties({
        // Overrides the inherited out slot of the string point. Its status is copied onto all four
        // output slots by setPointsStatus and setVolume.
        @NiagaraProperty(name = "out", type = "BStatusString", defaultValue = "new BStatusString()", flags = 7, override = true),

        @NiagaraProperty(name = "outSupplyPercent", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0)", flags = 11, facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")),
        @NiagaraProperty(name = "outReturnPercent", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0)", flags = 11, facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")),
        @NiagaraProperty(name = "outSupplyVolume", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0)", flags = 3, facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"cubic meters per second\")")),
        @NiagaraProperty(name = "outReturnVolume", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0)", flags = 3, facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"cubic meters per second\")")),
        @NiagaraProperty(name = "ventilationStatus", type = "BVentilationStatus", defaultValue = "BVentilationStatus.DEFAULT", flags = 11),
        @NiagaraProperty(name = "enable", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(true)", flags = 8),

        @NiagaraProperty(name = "alarmOk", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
        @NiagaraProperty(name = "windowOpen", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
        @NiagaraProperty(name = "presence", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),

        @NiagaraProperty(name = "temperature", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"celsius\")")),
        @NiagaraProperty(name = "humidity", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent relative humidity\")")),
        @NiagaraProperty(name = "quality", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)"),
        @NiagaraProperty(name = "pressure", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"pascal\")")),
        @NiagaraProperty(name = "externalValue", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")),

        @NiagaraProperty(name = "feedbackSupplyVolume", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", flags = 8, facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"cubic meters per second\")")),
        @NiagaraProperty(name = "feedbackReturnVolume", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", flags = 8, facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"cubic meters per second\")")),

        @NiagaraProperty(name = "heatingMode", type = "BHeatingMode", defaultValue = "BHeatingMode.heat"),
        @NiagaraProperty(name = "humidityMode", type = "BHumidityMode", defaultValue = "BHumidityMode.humidify"),
        @NiagaraProperty(name = "enablePresenceMode", type = "boolean", defaultValue = "false"),
        @NiagaraProperty(name = "enableBoost", type = "boolean", defaultValue = "false"),

        @NiagaraProperty(name = "generalConfig", type = "BGeneralVentilationConfiguration", defaultValue = "new BGeneralVentilationConfiguration()"),
        @NiagaraProperty(name = "temperatureConfig", type = "BTemperatureConfiguration", defaultValue = "new BTemperatureConfiguration()"),
        @NiagaraProperty(name = "humidityConfig", type = "BHumidityConfiguration", defaultValue = "new BHumidityConfiguration()"),
        @NiagaraProperty(name = "qualityConfig", type = "BQualityConfiguration", defaultValue = "new BQualityConfiguration()"),
        @NiagaraProperty(name = "pressureConfig", type = "BPressureConfiguration", defaultValue = "new BPressureConfiguration()")
})
// Actions
@NiagaraActions({
        // reset is the only action meant for users. The three timer-end actions are the targets of
        // the Clock tickets scheduled in startBoost, managePresenceActivation and checkFeedback.
        @NiagaraAction(name = "reset"),

        /* Internal Actions */
        @NiagaraAction(name = "boostTimerEnd", flags = 4),
        @NiagaraAction(name = "presenceTimerEnd", flags = 4),
        @NiagaraAction(name = "feedbackTimerEnd", flags = 4)
        /* ------------ */
})

public class BVentilationCtrl extends BStringPoint implements Observer {

    //region Properties
    /*- ------------------- Properties ------------------- -*/
    public static final Property out = newProperty(7, new BStatusString(), null);

    public BStatusNumeric getOutSupplyPercent() {

        return (BStatusNumeric) get(outSupplyPercent);
    }

    public void setOutSupplyPercent(BStatusNumeric v) {

        set(outSupplyPercent, v, null);
    }

    // Written only by setVolume: 0 while inactive, otherwise the combined loop result clamped to
    // the configured limits.
    public static final Property outSupplyPercent = newProperty(11,
            new BStatusNumeric(0.0), BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));

    public BStatusNumeric getOutReturnPercent() {

        return (BStatusNumeric) get(outReturnPercent);
    }

    public void setOutReturnPercent(BStatusNumeric v) {

        set(outReturnPercent, v, null);
    }

    // Follows the pressure loop output when the pressure configuration is valid; otherwise it
    // mirrors the supply percentage.
    public static final Property outReturnPercent = newProperty(11,
            new BStatusNumeric(0.0), BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));

    public BStatusNumeric getOutSupplyVolume() {

        return (BStatusNumeric) get(outSupplyVolume);
    }

    public void setOutSupplyVolume(BStatusNumeric v) {

        set(outSupplyVolume, v, null);
    }

    // Derived from the supply percentage through the general configuration's getSupplyVolume.
    // checkFeedback reruns whenever this slot changes.
    public static final Property outSupplyVolume = newProperty(3,
            new BStatusNumeric(0.0), BFacets.make(BFacets.UNITS, BUnit.getUnit("cubic meters per second")));

    public BStatusNumeric getOutReturnVolume() {

        return (BStatusNumeric) get(outReturnVolume);
    }

    public void setOutReturnVolume(BStatusNumeric v) {

        set(outReturnVolume, v, null);
    }

    public static final Property outReturnVolume = newProperty(3,
            new BStatusNumeric(0.0), BFacets.make(BFacets.UNITS, BUnit.getUnit("cubic meters per second")));

    public BVentilationStatus getVentilationStatus() {

        return (BVentilationStatus) get(ventilationStatus);
    }

    public void setVentilationStatus(BVentilationStatus v) {

        set(ventilationStatus, v, null);
    }

    // A bit set (ALARM, WINDOW, DISABLED, PRESENCE, BOOST, EXTERNAL_CONTROL, FEEDBACK_ERROR).
    // Every update reads the current value, calls set for one bit and stores the result back
    // through setVentilationStatus.
    public static final Property ventilationStatus = newProperty(11,
            BVentilationStatus.DEFAULT, null);

    public BStatusBoolean getEnable() {

        return (BStatusBoolean) get(enable);
    }

    public void setEnable(BStatusBoolean v) {

        set(enable, v, null);
    }

    // Counts as on only when its status is valid and its value is true. An enable with invalid
    // status therefore deactivates the control and suppresses the feedback check.
    public static final Property enable = newProperty(8,
            new BStatusBoolean(true), null);

    public BStatusBoolean getAlarmOk() {

        return (BStatusBoolean) get(alarmOk);
    }

    public void setAlarmOk(BStatusBoolean v) {

        set(alarmOk, v, null);
    }

    // Starts with null status. The alarm latch tests the status with isValidAndFalse before it
    // looks at the value.
    public static final Property alarmOk = newProperty(0,
            new BStatusBoolean(false, BStatus.nullStatus), null);

    public BStatusBoolean getWindowOpen() {

        return (BStatusBoolean) get(windowOpen);
    }

    public void setWindowOpen(BStatusBoolean v) {

        set(windowOpen, v, null);
    }

    // Only a valid true window input blocks activation and sets the WINDOW bit.
    public static final Property windowOpen = newProperty(0,
            new BStatusBoolean(false, BStatus.nullStatus), null);

    public BStatusBoolean getPresence() {

        return (BStatusBoolean) get(presence);
    }

    public void setPresence(BStatusBoolean v) {

        set(presence, v, null);
    }

    // isPresence reads this value without checking its status, while usePresence requires a valid
    // status before presence mode applies.
    public static final Property presence = newProperty(0,
            new BStatusBoolean(false, BStatus.nullStatus), null);

    public BStatusNumeric getTemperature() {

        return (BStatusNumeric) get(temperature);
    }

    public void setTemperature(BStatusNumeric v) {

        set(temperature, v, null);
    }

    // Changes go to both the temperature and the humidity configuration, unlike the other sensor
    // inputs, which each reach a single configuration.
    public static final Property temperature = newProperty(0,
            new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.UNITS, BUnit.getUnit("celsius")));

    public BStatusNumeric getHumidity() {

        return (BStatusNumeric) get(humidity);
    }

    public void setHumidity(BStatusNumeric v) {

        set(humidity, v, null);
    }

    public static final Property humidity = newProperty(0,
            new BStatusNumeric(0.0, BStatus.nullStatus),
            BFacets.make(BFacets.UNITS, BUnit.getUnit("percent relative humidity")));

    public BStatusNumeric getQuality() {

        return (BStatusNumeric) get(quality);
    }

    public void setQuality(BStatusNumeric v) {

        set(quality, v, null);
    }

    // Declared without facets; getSlotFacets substitutes the quality configuration's facets at
    // runtime.
    public static final Property quality = newProperty(0,
            new BStatusNumeric(0.0, BStatus.nullStatus), null);

    public BStatusNumeric getPressure() {

        return (BStatusNumeric) get(pressure);
    }

    public void setPressure(BStatusNumeric v) {

        set(pressure, v, null);
    }

    public static final Property pressure = newProperty(0,
            new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.UNITS, BUnit.getUnit("pascal")));

    public BStatusNumeric getExternalValue() {

        return (BStatusNumeric) get(externalValue);
    }

    public void setExternalValue(BStatusNumeric v) {

        set(externalValue, v, null);
    }

    // When valid, setVolume uses it as a floor for the combined output, and manageActivation
    // raises the EXTERNAL_CONTROL bit while active.
    public static final Property externalValue = newProperty(0,
            new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));

    public BStatusNumeric getFeedbackSupplyVolume() {

        return (BStatusNumeric) get(feedbackSupplyVolume);
    }

    public void setFeedbackSupplyVolume(BStatusNumeric v) {

        set(feedbackSupplyVolume, v, null);
    }

    // Compared with outSupplyVolume in isFeedbackError, and only while its status is valid.
    public static final Property feedbackSupplyVolume = newProperty(8,
            new BStatusNumeric(0.0, BStatus.nullStatus),
            BFacets.make(BFacets.UNITS, BUnit.getUnit("cubic meters per second")));

    public BStatusNumeric getFeedbackReturnVolume() {

        return (BStatusNumeric) get(feedbackReturnVolume);
    }

    public void setFeedbackReturnVolume(BStatusNumeric v) {

        set(feedbackReturnVolume, v, null);
    }

    public static final Property feedbackReturnVolume = newProperty(8,
            new BStatusNumeric(0.0, BStatus.nullStatus),
            BFacets.make(BFacets.UNITS, BUnit.getUnit("cubic meters per second")));

    public BHeatingMode getHeatingMode() {

        return (BHeatingMode) get(heatingMode);
    }

    public void setHeatingMode(BHeatingMode v) {

        set(heatingMode, v, null);
    }

    // Changes go only to the temperature configuration.
    public static final Property heatingMode = newProperty(0,
            BHeatingMode.heat, null);

    public BHumidityMode getHumidityMode() {

        return (BHumidityMode) get(humidityMode);
    }

    public void setHumidityMode(BHumidityMode v) {

        set(humidityMode, v, null);
    }

    public static final Property humidityMode = newProperty(0,
            BHumidityMode.humidify, null);

    public boolean getEnablePresenceMode() {

        return getBoolean(enablePresenceMode);
    }

    public void setEnablePresenceMode(boolean v) {

        setBoolean(enablePresenceMode, v, null);
    }

    // Together with a valid presence status, this decides whether the presence off-delay and the
    // off-setpoint in getTemperatureSetpoint apply.
    public static final Property enablePresenceMode = newProperty(0,
            false, null);

    public boolean getEnableBoost() {

        return getBoolean(enableBoost);
    }

    public void setEnableBoost(boolean v) {

        setBoolean(enableBoost, v, null);
    }

    // startBoost only reads this flag. Boost starts when the control goes from inactive to active,
    // not when the flag itself changes.
    public static final Property enableBoost = newProperty(0,
            false, null);

    public BGeneralVentilationConfiguration getGeneralConfig() {

        return (BGeneralVentilationConfiguration) get(generalConfig);
    }

    public void setGeneralConfig(BGeneralVentilationConfiguration v) {

        set(generalConfig, v, null);
    }

    // Supplies the output limits, the boost time and minimum, the presence off-delay, the feedback
    // settings and the percent-to-volume conversions used throughout.
    public static final Property generalConfig = newProperty(0, new BGeneralVentilationConfiguration(),
            null);

    public BTemperatureConfiguration getTemperatureConfig() {

        return (BTemperatureConfiguration) get(temperatureConfig);
    }

    public void setTemperatureConfig(BTemperatureConfiguration v) {

        set(temperatureConfig, v, null);
    }

    public static final Property temperatureConfig = newProperty(0, new BTemperatureConfiguration(),
            null);

    public BHumidityConfiguration getHumidityConfig() {

        return (BHumidityConfiguration) get(humidityConfig);
    }

    public void setHumidityConfig(BHumidityConfiguration v) {

        set(humidityConfig, v, null);
    }

    public static final Property humidityConfig = newProperty(0, new BHumidityConfiguration(),
            null);

    public BQualityConfiguration getQualityConfig() {

        return (BQualityConfiguration) get(qualityConfig);
    }

    public void setQualityConfig(BQualityConfiguration v) {

        set(qualityConfig, v, null);
    }

    public static final Property qualityConfig = newProperty(0, new BQualityConfiguration(),
            null);

    public BPressureConfiguration getPressureConfig() {

        return (BPressureConfiguration) get(pressureConfig);
    }

    public void setPressureConfig(BPressureConfiguration v) {

        set(pressureConfig, v, null);
    }

    public static final Property pressureConfig = newProperty(0, new BPressureConfiguration(),
            null);
    /*+ ------------- END Properties -------------- -*/
    //endregion Properties

    //region Actions
    /*- ---------------------- Actions ---------------------- -*/
    public void reset() {

        // Calls made through invoke are dispatched by the framework to doReset.
        invoke(reset, null, null);
    }

    public static final Action reset = newAction(0, null);

    /* special actions */
    public void boostTimerEnd() {

        // Normally fired by boostTicket when the configured boost time has passed.
        invoke(boostTimerEnd, null, null);
    }

    public static final Action boostTimerEnd = newAction(4, null);

    public void presenceTimerEnd() {

        // Fired by presenceTicket once the presence off-delay has run out.
        invoke(presenceTimerEnd, null, null);
    }

    public static final Action presenceTimerEnd = newAction(4, null);

    public void feedbackTimerEnd() {

        // Fired by feedbackTicket after a feedback mismatch has lasted the configured feedback
        // time.
        invoke(feedbackTimerEnd, null, null);
    }

    public static final Action feedbackTimerEnd = newAction(4, null);
    /*+ ------------ END Actions -------------- -*/
    //endregion Actions

    //region Type
    @Override
    public Type getType() {

        return TYPE;
    }

    // Each of the loop execute times and Clock schedules in this class uses milliseconds or
    // BRelTime.
    public static final Type TYPE = Sys.loadType(BVentilationCtrl.class);
    // endregion

    /**
     * Execution interval of the control loops in milliseconds.
     */
    private final long EXECUTE_TIME = 5000L;

    // Created in started and cleared in stopped; stopped therefore relies on started having run
    // first.
    private ComponentSubscriber subscriber;
    //timer
    Clock.Ticket boostTicket;
    // Non-null while the presence off-delay is pending. isPresence treats that pending delay as
    // presence, so ventilation keeps its presence behaviour until the delay ends.
    Clock.Ticket presenceTicket;
    // Non-null while a feedback mismatch is being timed. checkFeedback does not reschedule it
    // while it is pending.
    Clock.Ticket feedbackTicket;
    //Flags
    public boolean isActive;
    // Latched alarm: manageActivation sets it when alarmOk is validly false, and only doReset
    // clears it.
    private boolean isAlarm;

    // Sets each of the four control loops to run every 5000 ms.
    public BVentilationCtrl() {

        // The four calls change the configuration children's default loop settings as soon as the
        // component is constructed.
        getHumidityConfig().getLoop().setExecuteTime(BRelTime.make(EXECUTE_TIME));
        getTemperatureConfig().getLoop().setExecuteTime(BRelTime.make(EXECUTE_TIME));
        getQualityConfig().getLoop().setExecuteTime(BRelTime.make(EXECUTE_TIME));
        getPressureConfig().getLoop().setExecuteTime(BRelTime.make(EXECUTE_TIME));
    }

    // doReset runs after super.started so that isRunning is true. It clears a stale alarm latch,
    // computes the first activation state and outputs, and starts the feedback check.
    @Override
    public void started() throws Exception {

        super.started();

        subscriber = new ComponentSubscriber();
        subscriber.add(this);

        doReset();
    }

    @Override
    public void stopped() throws Exception {

        // The subscriber must be released before the reference is nulled; otherwise the removeAll
        // call would have no target.
        subscriber.removeAll();
        subscriber = null;

        // Cancels any presence off-delay, which also reruns manageActivation once more. The boost
        // and feedback tickets are then cancelled so none fires on a stopped component.
        doPresenceTimerEnd();
        stopBoostTicket();
        stopFeedbackTimer();
    }


    @Override
    public void changed(Property property, Context context) {

        // Changes that arrive while the component is not running, such as those made while loading
        // or after stopping, are ignored.
        if (!isRunning()) {
            return;
        }

        // The three inputs that can block operation all lead to a full activation pass.
        if ((property == alarmOk) || (property == enable) || (property == windowOpen)) {
            manageActivation();
        } else if (property == temperature) {
            // The humidity configuration also receives temperature changes.
            sendProperty2TempHum(property);
        } else if (property == heatingMode) {
            getTemperatureConfig().changed(property, null);
        } else if (property == quality) {
            getQualityConfig().changed(property, null);
        } else if ((property == humidity) || (property == humidityMode)) {
            getHumidityConfig().changed(property, null);
        } else if (property == pressure) {
            getPressureConfig().changed(property, null);
        } else if ((property == enablePresenceMode) || (property == presence)) {
            managePresenceActivation();
        } else if (property.getName().equals("minimumOutput") || property.getName().equals("maximumOutput")) {
            getTemperatureConfig().changed(property, null);
            getHumidityConfig().changed(property, null);
            getQualityConfig().changed(property, null);
            setVolume();
        } else if (property == externalValue) {
            // The validity of the external value feeds the EXTERNAL_CONTROL bit, which only
            // manageActivation updates.
            manageActivation();
        } else if (property == out) {

            // A new status on out is pushed onto the four output slots.
            setPointsStatus();
        }

        // This check is separate from the else-if chain, so an enable change runs both
        // manageActivation and checkFeedback. A new output or feedback volume restarts or cancels
        // the mismatch timer.
        if ((property == enable) || (property == outSupplyVolume) || (property == outReturnVolume)
                || (property == feedbackSupplyVolume) || (property == feedbackReturnVolume)) {
            checkFeedback();
        }
    }

    public BIcon getIcon() {

        return Resources.PXC_LOGO_ICON;
    }


    // Observer callback; events delivered through the subscriber cause no action here.
    @Override
    public void update(BComponentEvent event) {

    }

    // The quality input borrows its facets from the quality configuration, so its displayed units
    // follow that configuration rather than a fixed unit.
    @Override
    public BFacets getSlotFacets(Slot slot) {

        if (quality.equals(slot)) {
            return getQualityConfig().getFacets();
        }
        return super.getSlotFacets(slot);
    }

    /**
     * Method to send the changed property to the temperature and humidity objects.
     */
    private void sendProperty2TempHum(Property property) {

        getTemperatureConfig().changed(property, null);
        getHumidityConfig().changed(property, null);
    }

    /**
     * Starting the boost mode of the ventilation control.
     */
    private void startBoost() {

        // Boost needs enableBoost, a valid true enable, no boost already running and a positive
        // boost time. If any condition fails, nothing changes.
        BGeneralVentilationConfiguration gConfig = getGeneralConfig();

        if (getEnableBoost() && isValidAndTrue(getEnable()))
            if (boostTicket == null) {
                if (getGeneralConfig().getBoostTime().getMillis() > 0) {
                    boostTicket = Clock.schedule(this, gConfig.getBoostTime(), boostTimerEnd, null);

                    // The boost value is the larger of the normal and boost minimums, capped by
                    // the maximum output. For example, min 20, boost min 80 and max 70 give
                    // max(20, 80) = 80, then min(80, 70) = 70.
                    double min = gConfig.getMinimumOutput();
                    double boostMin = gConfig.getBoostMinimumOutput();
                    double boostValue = Math.max(min, boostMin);
                    boostValue = Math.min(boostValue, gConfig.getMaximumOutput());

                    // Only the humidity, temperature and quality loops are boosted; the pressure
                    // loop is left unchanged.
                    getHumidityConfig().startBoost(boostValue);
                    getTemperatureConfig().startBoost(boostValue);
                    getQualityConfig().startBoost(boostValue);

                    setVentilationStatus(getVentilationStatus().set(BVentilationStatus.BOOST, true));
                }
            }
    }

    /**
     * Method to manage the output of the ventilation control if the presence mode is enable.
     */
    private void managePresenceActivation() {

        // Presence handling applies only when presence mode is enabled, the presence input has a
        // valid status and the off-delay is positive. Otherwise any pending delay is ended at once
        // and activation is recomputed.
        BGeneralVentilationConfiguration gConfig = getGeneralConfig();

        if (usePresence() && gConfig.getPresenceOffDelay().getMillis() > 0) {
            // Presence returning cancels a pending off-delay. doPresenceTimerEnd also runs
            // manageActivation, so in this branch activation is computed twice.
            if (getPresence().getValue()) {
                doPresenceTimerEnd();
            } else {
                // A previous delay is cancelled first so that each loss of presence starts a fresh
                // full delay.
                if (presenceTicket != null) {
                    presenceTicket.cancel();
                }

                // The off-delay starts only when the PRESENCE bit, set by the last
                // manageActivation, shows presence was active. No delay runs if presence was never
                // seen.
                if (getVentilationStatus().getBit(BVentilationStatus.PRESENCE)) {
                    presenceTicket = Clock.schedule(this, gConfig.getPresenceOffDelay(), presenceTimerEnd, null);
                }
            }
        } else {
            doPresenceTimerEnd();
        }

        // Runs last so that the PRESENCE bit reflects the ticket state just set up above.
        manageActivation();
    }

    // Returns false for an invalid status whatever the value. An invalid input is therefore
    // neither true here nor false in isValidAndFalse.
    private boolean isValidAndTrue(BStatusBoolean input) {

        return input.getStatus().isValid() && input.getValue();
    }

    private boolean isValidAndFalse(BStatusBoolean input) {

        return input.getStatus().isValid() && !input.getValue();
    }

    /**
     * Method to manage operation.
     */
    private void manageActivation() {

        boolean isEnabled = isValidAndTrue(getEnable());
        boolean isWindowOpen = isValidAndTrue(getWindowOpen());
        boolean isPresenceMode = getEnablePresenceMode();
        // Includes a pending off-delay, so the PRESENCE bit stays set during the delay.
        boolean isPresence = isPresence();
        boolean isExternValueValid = getExternalValue().getStatus().isValid();

        // The alarm latches only once the station has started. Before that, a false alarmOk makes
        // the method return early, leaving the status bits, isActive and the outputs untouched.
        if (isValidAndFalse(getAlarmOk())) {
            if (!Sys.isStationStarted())
                return;

            isAlarm = true;
        }

        // Uses the latched flag, so the ALARM bit stays set after alarmOk recovers until doReset
        // runs.
        setVentilationStatus(getVentilationStatus().set(BVentilationStatus.ALARM, isAlarm));
        setVentilationStatus(getVentilationStatus().set(BVentilationStatus.WINDOW, isWindowOpen));
        setVentilationStatus(getVentilationStatus().set(BVentilationStatus.DISABLED, !isEnabled));
        setVentilationStatus(
                getVentilationStatus().set(BVentilationStatus.PRESENCE, isPresence && isPresenceMode));

        boolean activate = true;

        // Presence does not block activation; it affects only the PRESENCE bit and the setpoint
        // choice.
        if ((!isEnabled) || isAlarm || isWindowOpen) {
            activate = false;
        }

        // Boost starts only on the inactive-to-active edge. On the opposite edge doBoostTimerEnd
        // cancels any running boost.
        if (activate && !isActive) {
            startBoost();
            isActive = true;
        } else if (isActive && !activate) {
            isActive = false;
            doBoostTimerEnd();
        }

        // Set only while active and the external value is valid, so it drops as soon as the
        // control deactivates.
        setVentilationStatus(getVentilationStatus().set(BVentilationStatus.EXTERNAL_CONTROL,
                (isActive && isExternValueValid)));

        // The configuration objects receive the new state before setVolume reads their outputs.
        sendStartStop();
        setVolume();
    }

    /**
     * Method to send the enable to all connected objects.
     */
    private void sendStartStop() {

        getTemperatureConfig().startStop();
        getHumidityConfig().startStop();
        getQualityConfig().startStop();
        getPressureConfig().startStop();
    }

    /**
     * Calculates the supply and return outputs from the outputs of the control loops,
     * the external value and the configured output limits.
     */
    public void setVolume() {

        // Each output written below carries the status of out.
        BStatus status = getOut().getStatus();

        // While inactive, all four outputs are zero regardless of the loops, the external value or
        // the minimum output.
        if (!isActive) {
            setOutReturnPercent(new BStatusNumeric(0.0, status));
            setOutSupplyPercent(new BStatusNumeric(0.0, status));

            setOutSupplyVolume(new BStatusNumeric(0.0, status));
            setOutReturnVolume(new BStatusNumeric(0.0, status));

            return;
        }

        double result = 0.0;

        boolean isTempValid = getTemperatureConfig().isValid();
        boolean isHumValid = getHumidityConfig().isValid();
        boolean isExternValueValid = getExternalValue().getStatus().isValid();

        double temp = getTemperatureConfig().getOut();
        double hum = getHumidityConfig().getOut();
        double quality = getQualityConfig().getOut();

        // The first valid loop is used alone. When both are valid, or both invalid, non-negative
        // outputs take the larger one, and a negative output is added instead. For example, temp
        // 30 and hum 50 give 50, while temp -20 and hum 40 give 20.
        if (!isTempValid && isHumValid) {
            result = hum;
        } else if (!isHumValid && isTempValid) {
            result = temp;
        } else if (Math.min(temp, hum) >= 0) {
            result = Math.max(temp, hum);
        } else if (Math.min(temp, hum) < 0) {
            result = temp + hum;
        }

        // The external value acts as a floor: with a result of 35 and an external value of 60, the
        // result becomes 60.
        if (isExternValueValid)
            result = Math.max(result, getExternalValue().getValue());

        // A valid quality loop also acts only as a floor and never lowers the result.
        if (getQualityConfig().isValid())
            result = Math.max(quality, result);

        // The configured limits are first forced into 0 to 100: a minimum of -5 becomes 0 and a
        // maximum of 120 becomes 100.
        double min = Math.max(0, getGeneralConfig().getMinimumOutput());
        double max = Math.min(100, getGeneralConfig().getMaximumOutput());

        // The maximum is applied last, so it wins when the limits cross: min 60 and max 40 give
        // 40.
        result = Math.max(result, min);
        result = Math.min(result, max);

        setOutSupplyPercent(new BStatusNumeric(result, status));
        setOutSupplyVolume(new BStatusNumeric(getGeneralConfig().getSupplyVolume(result), status));

        // A valid pressure loop drives the return side on its own, without the output limits.
        // Otherwise return mirrors the clamped supply value.
        if (getPressureConfig().isValid()) {
            setOutReturnPercent(new BStatusNumeric(getPressureConfig().getOut(), status));
            setOutReturnVolume(
                    new BStatusNumeric(getGeneralConfig().getReturnVolume(getPressureConfig().getOut()), status));
        } else {
            setOutReturnPercent(new BStatusNumeric(result, status));
            setOutReturnVolume(new BStatusNumeric(getGeneralConfig().getReturnVolume(result), status));
        }
    }

    // Used both when the boost ticket fires and when the control deactivates. The boost ticket is
    // cleared so that isBoost turns false and a later activation can start a new boost.
    public void doBoostTimerEnd() {

        setVentilationStatus(getVentilationStatus().set(BVentilationStatus.BOOST, false));
        getHumidityConfig().stopBoost();
        getTemperatureConfig().stopBoost();
        getQualityConfig().stopBoost();
        stopBoostTicket();
        setVolume();
    }

    public void doReset() {

        // The alarm latch is cleared unless alarmOk is validly false; an alarmOk with invalid
        // status counts as cleared. While the alarm persists, reset leaves the latch and
        // activation unchanged.
        if (!isValidAndFalse(getAlarmOk())) {
            isAlarm = false;
            manageActivation();
        }

        // FEEDBACK_ERROR is otherwise only set at feedback timer end. Clearing it here and
        // rechecking restarts the timer if the mismatch continues.
        setVentilationStatus(getVentilationStatus().set(BVentilationStatus.FEEDBACK_ERROR, false));
        checkFeedback();
    }

    // Nulling the ticket after cancelling it keeps isBoost and the null checks in startBoost
    // correct.
    private void stopBoostTicket() {

        if (boostTicket != null) {
            boostTicket.cancel();
            boostTicket = null;
        }
    }

    // Called by the presence ticket, by presence returning, when presence mode no longer applies,
    // and on stop. Each of these paths recomputes activation with the delay removed.
    public void doPresenceTimerEnd() {

        if (presenceTicket != null) {
            presenceTicket.cancel();
            presenceTicket = null;
        }

        manageActivation();
    }

    // The humidity loop depends on the temperature setpoint, so its loop values are refreshed
    // whenever that setpoint changes.
    public void TemperatureSetpointChanged() {

        getHumidityConfig().setLoopValues();
    }

    /**
     * Getting the right Temperature Setpoint depending on presence on or off
     */
    public double getTemperatureSetpoint() {

        // The off-setpoint applies only when presence mode is in use and there is neither presence
        // nor a pending off-delay. In every other case the normal setpoint is returned.
        if (usePresence() && !isPresence()) {
            return getTemperatureConfig().getPresenceOffSetpoint();
        } else {
            return getTemperatureConfig().getSetpoint();
        }
    }

    public boolean isBoost() {

        // True from startBoost until doBoostTimerEnd or stop clears the ticket.
        return boostTicket != null;
    }

    public boolean isPresence() {

        // True while the input value is true, even with an invalid status, or while an off-delay
        // is pending.
        return getPresence().getValue() || (presenceTicket != null);
    }

    public boolean usePresence() {

        return getEnablePresenceMode() && getPresence().getStatus().isValid();
    }

    // Changes one ventilationStatus bit through the same read, set and store pattern used
    // internally.
    public void setStatusBit(int bit, boolean value) {

        setVentilationStatus(getVentilationStatus().set(bit, value));
    }

    /**
     * Checking if the feedback send from the actuator(s) are okay with the output values.
     */
    public void checkFeedback() {

        // The mismatch must persist for the feedback time before an error is recorded, and the
        // timer is not restarted while it is already pending. When the mismatch disappears, only
        // the pending timer is cancelled, so an already set FEEDBACK_ERROR bit stays until doReset
        // or a later timer end.
        BGeneralVentilationConfiguration gConfig = getGeneralConfig();

        if (isFeedbackError()) {
            if (feedbackTicket == null) {
                feedbackTicket = Clock.schedule(this, gConfig.getFeedbackTime(), feedbackTimerEnd, null);
            }
        } else {
            stopFeedbackTimer();
        }
    }

    private boolean isFeedbackError() {

        BGeneralVentilationConfiguration gConfig = getGeneralConfig();

        // No feedback error is reported while disabled, while the check is switched off, or when
        // the feedback time is zero or negative.
        if (!isValidAndTrue(getEnable())) {
            return false;
        }

        if (!gConfig.getEnableFeedbackCheck() || (gConfig.getFeedbackTime().getMillis() <= 0)) {
            return false;
        }

        double delta = gConfig.getFeedbackDelta();

        // Compares actual with commanded volume. With a delta of 0.05, an output of 1.00 and
        // feedback of 1.08, the difference of 0.08 exceeds the delta and counts as an error.
        // Feedback with invalid status is skipped.
        if ((getFeedbackSupplyVolume().getStatus().isValid())
                && (Math.abs(getFeedbackSupplyVolume().getValue() - getOutSupplyVolume().getValue()) > delta)) {
            return true;
        }

        if (getFeedbackReturnVolume().getStatus().isValid()
                && (Math.abs(getFeedbackReturnVolume().getValue() - getOutReturnVolume().getValue()) > delta)) {
            return true;
        }

        return false;
    }

    // Nulling the ticket lets the next mismatch in checkFeedback schedule a new timer.
    private void stopFeedbackTimer() {

        if (feedbackTicket != null) {
            feedbackTicket.cancel();
            feedbackTicket = null;
        }
    }

    // The error is evaluated again at timer end, so the bit is set only if the mismatch still
    // exists after the full delay.
    public void doFeedbackTimerEnd() {

        stopFeedbackTimer();
        setVentilationStatus(getVentilationStatus().set(BVentilationStatus.FEEDBACK_ERROR, isFeedbackError()));
    }

    // Updates the status of the existing output values rather than writing new values; setVolume
    // later replaces them with values carrying the status of out.
    private void setPointsStatus()
    {
        getOutReturnPercent().setStatus(getOut().getStatus());
        getOutSupplyPercent().setStatus(getOut().getStatus());
        getOutSupplyVolume().setStatus(getOut().getStatus());
        getOutReturnVolume().setStatus(getOut().getStatus());
    }
}
