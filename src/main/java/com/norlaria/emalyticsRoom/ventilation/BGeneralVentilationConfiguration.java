package com.norlaria.emalyticsRoom.ventilation;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Settings shared by the ventilation controller. The component must sit two levels below a
 * BVentilationCtrl, because started() casts the parent's parent component to that type. Output
 * limits are in percent, and volume limits are in cubic meters per second.
 */
@NiagaraType
@NiagaraProperties(
        {
                // minSupplyVolume and maxSupplyVolume both default to 0, so getSupplyVolume
                // returns 0 for every requirement until maxSupplyVolume is set. The return
                // defaults of 0 and 100 make getReturnVolume return the requirement unchanged.
                @NiagaraProperty(name = "minimumOutput", type = "double", defaultValue = "0",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")),
                @NiagaraProperty(name = "maximumOutput", type = "double", defaultValue = "100",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")),
                @NiagaraProperty(name = "boostMinimumOutput", type = "double", defaultValue = "70.0",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")),
                @NiagaraProperty(name = "boostTime", type = "BRelTime", defaultValue = "BRelTime.makeMinutes(10)"),
                @NiagaraProperty(name = "presenceOffDelay", type = "BRelTime", defaultValue = "BRelTime.makeMinutes(5)"),
                @NiagaraProperty(name = "minSupplyVolume", type = "double", defaultValue = "0",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"cubic meters per second\")")),
                @NiagaraProperty(name = "maxSupplyVolume", type = "double", defaultValue = "0",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"cubic meters per second\")")),
                @NiagaraProperty(name = "minReturnVolume", type = "double", defaultValue = "0",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"cubic meters per second\")")),
                @NiagaraProperty(name = "maxReturnVolume", type = "double", defaultValue = "100",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"cubic meters per second\")")),
                @NiagaraProperty(name = "enableFeedbackCheck", type = "boolean", defaultValue = "true"),
                @NiagaraProperty(name = "feedbackDelta", type = "double", defaultValue = "5"),
                @NiagaraProperty(name = "feedbackTime", type = "BRelTime", defaultValue = "BRelTime.makeMinutes(5)"),
        }
)
public class BGeneralVentilationConfiguration extends BComponent {

    /*
     * ========================================
     * Properties with Accessors
     * ========================================
     */

    /**
     * Slot for the {@code minimumOutput} property.
     * Get output volume flow by manual setpoint. - minimum output.
     *
     * @see #getMinimumOutput
     * @see #setMinimumOutput
     */
    public static final Property minimumOutput = newProperty(0, 0d, BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));

    /**
     * Get the {@code minimumOutput} property.
     * Get output volume flow by manual setpoint. - minimum output.
     *
     * @see #minimumOutput
     */
    public double getMinimumOutput() {
        return getDouble(minimumOutput);
    }

    /**
     * Set the {@code minimumOutput} property.
     * Get output volume flow by manual setpoint. - minimum output.
     *
     * @see #minimumOutput
     */
    public void setMinimumOutput(double v) {
        setDouble(minimumOutput, v, null);
    }


    /**
     * Slot for the {@code maximumOutput} property.
     * Get output volume flow by manual setpoint. - maximum output.
     *
     * @see #getMaximumOutput
     * @see #setMaximumOutput
     */
    public static final Property maximumOutput = newProperty(0, 100d, BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));

    /**
     * Get the {@code maximumOutput} property.
     * Get output volume flow by manual setpoint. - maximum output.
     *
     * @see #maximumOutput
     */
    public double getMaximumOutput() {
        return getDouble(maximumOutput);
    }

    /**
     * Set the {@code maximumOutput} property.
     * Get output volume flow by manual setpoint. - maximum output.
     *
     * @see #maximumOutput
     */
    public void setMaximumOutput(double v) {
        setDouble(maximumOutput, v, null);
    }


    /**
     * Slot for the {@code boostMinimumOutput} property.
     *
     * @see #getBoostMinimumOutput
     * @see #setBoostMinimumOutput
     */
    public static final Property boostMinimumOutput = newProperty(0, 70d, BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));

    /**
     * Get the {@code boostMinimumOutput} property.
     *
     * @see #boostMinimumOutput
     */
    public double getBoostMinimumOutput() {
        return getDouble(boostMinimumOutput);
    }

    /**
     * Set the {@code boostMinimumOutput} property.
     *
     * @see #boostMinimumOutput
     */
    public void setBoostMinimumOutput(double v) {
        setDouble(boostMinimumOutput, v, null);
    }


    /**
     * Slot for the {@code boostTime} property.
     *
     * @see #getBoostTime
     * @see #setBoostTime
     */
    public static final Property boostTime = newProperty(0, BRelTime.makeMinutes(10), null);

    /**
     * Get the {@code boostTime} property.
     *
     * @see #boostTime
     */
    public BRelTime getBoostTime() {
        return (BRelTime) get(boostTime);
    }

    /**
     * Set the {@code boostTime} property.
     * Duration of ventilation via boost mode.
     *
     * @see #boostTime
     */
    public void setBoostTime(BRelTime v) {
        set(boostTime, v, null);
    }


    /**
     * Slot for the {@code presenceOffDelay} property.
     *
     * @see #getPresenceOffDelay
     * @see #setPresenceOffDelay
     */
    public static final Property presenceOffDelay = newProperty(0, BRelTime.makeMinutes(5), null);

    /**
     * Get the {@code presenceOffDelay} property.
     *
     * @see #presenceOffDelay
     */
    public BRelTime getPresenceOffDelay() {
        return (BRelTime) get(presenceOffDelay);
    }

    /**
     * Set the {@code presenceOffDelay} property.
     * Delay on presence Off.
     *
     * @see #presenceOffDelay
     */
    public void setPresenceOffDelay(BRelTime v) {
        set(presenceOffDelay, v, null);
    }


    /**
     * Slot for the {@code minSupplyVolume} property.
     * Minimal volume flow for output and compensation calculating.
     *
     * @see #getMinSupplyVolume
     * @see #setMinSupplyVolume
     */
    public static final Property minSupplyVolume = newProperty(0, 0d, BFacets.make(BFacets.UNITS, BUnit.getUnit("cubic meters per second")));

    /**
     * Get the {@code minSupplyVolume} property.
     * Minimal volume flow for output and compensation calculating.
     *
     * @see #minSupplyVolume
     */
    public double getMinSupplyVolume() {
        return getDouble(minSupplyVolume);
    }

    /**
     * Set the {@code minSupplyVolume} property.
     * Minimal volume flow for output and compensation calculating.
     *
     * @see #minSupplyVolume
     */
    public void setMinSupplyVolume(double v) {
        setDouble(minSupplyVolume, v, null);
    }


    /**
     * Slot for the {@code maxSupplyVolume} property.
     * Maximum volume flow for output and compensation calculating.
     *
     * @see #getMaxSupplyVolume
     * @see #setMaxSupplyVolume
     */
    public static final Property maxSupplyVolume = newProperty(0, 0d, BFacets.make(BFacets.UNITS, BUnit.getUnit("cubic meters per second")));

    /**
     * Get the {@code maxSupplyVolume} property.
     * Maximum volume flow for output and compensation calculating.
     *
     * @see #maxSupplyVolume
     */
    public double getMaxSupplyVolume() {
        return getDouble(maxSupplyVolume);
    }

    /**
     * Set the {@code maxSupplyVolume} property.
     * Maximum volume flow for output and compensation calculating.
     *
     * @see #maxSupplyVolume
     */
    public void setMaxSupplyVolume(double v) {
        setDouble(maxSupplyVolume, v, null);
    }


    /**
     * Slot for the {@code minReturnVolume} property.
     * Minimal volume flow for output and compensation calculating.
     *
     * @see #getMinReturnVolume
     * @see #setMinReturnVolume
     */
    public static final Property minReturnVolume = newProperty(0, 0d, BFacets.make(BFacets.UNITS, BUnit.getUnit("cubic meters per second")));

    /**
     * Get the {@code minReturnVolume} property.
     * Minimal volume flow for output and compensation calculating.
     *
     * @see #minReturnVolume
     */
    public double getMinReturnVolume() {
        return getDouble(minReturnVolume);
    }

    /**
     * Set the {@code minReturnVolume} property.
     * Minimal volume flow for output and compensation calculating.
     *
     * @see #minReturnVolume
     */
    public void setMinReturnVolume(double v) {
        setDouble(minReturnVolume, v, null);
    }


    /**
     * Slot for the {@code maxReturnVolume} property.
     * Maximum volume flow for output and compensation calculating.
     *
     * @see #getMaxReturnVolume
     * @see #setMaxReturnVolume
     */
    public static final Property maxReturnVolume = newProperty(0, 100d, BFacets.make(BFacets.UNITS, BUnit.getUnit("cubic meters per second")));

    /**
     * Get the {@code maxReturnVolume} property.
     * Maximum volume flow for output and compensation calculating.
     *
     * @see #maxReturnVolume
     */
    public double getMaxReturnVolume() {
        return getDouble(maxReturnVolume);
    }

    /**
     * Set the {@code maxReturnVolume} property.
     * Maximum volume flow for output and compensation calculating.
     *
     * @see #maxReturnVolume
     */
    public void setMaxReturnVolume(double v) {
        setDouble(maxReturnVolume, v, null);
    }


    /**
     * Slot for the {@code enableFeedbackCheck} property.
     *
     * @see #getEnableFeedbackCheck
     * @see #setEnableFeedbackCheck
     */
    public static final Property enableFeedbackCheck = newProperty(0, true, null);

    /**
     * Get the {@code enableFeedbackCheck} property.
     *
     * @see #enableFeedbackCheck
     */
    public boolean getEnableFeedbackCheck() {
        return getBoolean(enableFeedbackCheck);
    }

    /**
     * Set the {@code enableFeedbackCheck} property.
     *
     * @see #enableFeedbackCheck
     */
    public void setEnableFeedbackCheck(boolean v) {
        setBoolean(enableFeedbackCheck, v, null);
    }


    /**
     * Slot for the {@code feedbackDelta} property.
     *
     * @see #getFeedbackDelta
     * @see #setFeedbackDelta
     */
    public static final Property feedbackDelta = newProperty(0, 5d, null);

    /**
     * Get the {@code feedbackDelta} property.
     *
     * @see #feedbackDelta
     */
    public double getFeedbackDelta() {
        return getDouble(feedbackDelta);
    }

    /**
     * Set the {@code feedbackDelta} property.
     *
     * @see #feedbackDelta
     */
    public void setFeedbackDelta(double v) {
        setDouble(feedbackDelta, v, null);
    }


    /**
     * Slot for the {@code feedbackTime} property.
     *
     * @see #getFeedbackTime
     * @see #setFeedbackTime
     */
    public static final Property feedbackTime = newProperty(0, BRelTime.makeMinutes(5), null);

    /**
     * Get the {@code feedbackTime} property.
     *
     * @see #feedbackTime
     */
    public BRelTime getFeedbackTime() {
        return (BRelTime) get(feedbackTime);
    }

    /**
     * Set the {@code feedbackTime} property.
     *
     * @see #feedbackTime
     */
    public void setFeedbackTime(BRelTime v) {
        set(feedbackTime, v, null);
    }

    //region Type
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BGeneralVentilationConfiguration.class);
    BVentilationCtrl ventilationControl;
    //endregion

    @Override
    public void started() throws Exception {
        super.started();
        // This throws ClassCastException if the grandparent is not a BVentilationCtrl. Until this
        // runs, ventilationControl is null, which is why changed() returns early while the
        // component is not running.
        ventilationControl = (BVentilationCtrl) getParent().getParentComponent();
    }

    // Each change is routed to the controller step that depends on it. boostMinimumOutput,
    // boostTime and presenceOffDelay trigger nothing here.
    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);

        //do nothing if not started
        if (!isRunning()) return;

        if (property == BGeneralVentilationConfiguration.minimumOutput || property == BGeneralVentilationConfiguration.maximumOutput) {
            // The controller receives this class's own Property object with a null context. A
            // receiver can only recognise it by name or by these constants, not by its own slots.
            ventilationControl.changed(property, null);
        } else if (property == BGeneralVentilationConfiguration.minReturnVolume || property == BGeneralVentilationConfiguration.minSupplyVolume
                || property == BGeneralVentilationConfiguration.maxReturnVolume || property == BGeneralVentilationConfiguration.maxSupplyVolume) {
            // Any of the four volume limits changes the linear mapping used by getSupplyVolume and
            // getReturnVolume, so the controller recomputes its volume.
            ventilationControl.setVolume();
        } else if (property == BGeneralVentilationConfiguration.feedbackDelta || property == BGeneralVentilationConfiguration.feedbackTime
                || property == BGeneralVentilationConfiguration.enableFeedbackCheck) {
            // The feedback check is re-evaluated at once, so a new delta, time or enable flag
            // takes effect without waiting for the next feedback value.
            ventilationControl.checkFeedback();
        }
    }

    // Maps a requirement in percent onto the supply volume range. With min 0.1, max 0.5 and
    // requirement 50, the result is 0.1 + 0.004 * 50 = 0.3. The result is not clamped, so a
    // requirement of 120 gives 0.58 and a negative requirement gives less than the minimum.
    public double getSupplyVolume(double requirement) {
        return gerade(getMinSupplyVolume(), getMaxSupplyVolume(), requirement);
    }

    // Same mapping for the return volume. With the defaults of 0 and 100, a requirement of 40
    // gives 40.
    public double getReturnVolume(double requirement) {
        return gerade(getMinReturnVolume(), getMaxReturnVolume(), requirement);
    }


    // Straight line through (0, y1) and (100, y2), evaluated at x. x is treated as a percentage,
    // and y1 and y2 are the values at 0 and 100 percent.
    private double gerade(double y1, double y2, double x) {
        double x1 = 0;
        double x2 = 100;

        // Because x1 is 0, the intercept term reduces to y1. Because x2 - x1 is the constant 100,
        // the division can never be by zero. Example: y1 = 20, y2 = 80, x = 25 gives 0.6 * 25 + 20
        // = 35.
        return ((y2 - y1) / (x2 - x1) * x + (y1 - ((y2 - y1) / (x2 - x1) * x1)));
    }
}
