package com.norlaria.emalyticsRoom.ventilation;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.common.Observer;
import com.norlaria.emalyticsRoom.common.Rounder;
import com.norlaria.emalyticsRoom.enums.BHumidityMode;
import com.norlaria.emalyticsRoom.enums.BVentilationStatus;
import com.norlaria.emalyticshvac.hvac.AirCondition;
import com.norlaria.emalyticshvac.hvac.controller.BLoopPoint;
import com.tridium.kitControl.enums.BLoopAction;

import java.util.Objects;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;

/**
 * Humidity loop for the ventilation controller. Relative humidity is converted to absolute
 * humidity for both the room value and the setpoint, and those drive the BLoopPoint. The loop
 * output is copied into out, with its sign flipped while humidity reduction is active.
 */
@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(name = "out", type = "double", defaultValue = "0", flags = 3,
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")),
                @NiagaraProperty(name = "info", type = "String", defaultValue = "", flags = 3,
                        facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "65")),
                @NiagaraProperty(name = "enable", type = "boolean", defaultValue = "true"),
                @NiagaraProperty(name = "setpoint", type = "double", defaultValue = "50",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent relative humidity\")")),
                @NiagaraProperty(name = "presenceOffSetpoint", type = "double", defaultValue = "40",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent relative humidity\")")),
                @NiagaraProperty(name = "enableReduction", type = "boolean", defaultValue = "false"),
                @NiagaraProperty(name = "maxReductionValue", type = "double", defaultValue = "50",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")),
                @NiagaraProperty(name = "reductionHysteresis", type = "double", defaultValue = "0.2",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"grams of water per kilogram dry air\")")),
                @NiagaraProperty(name = "loop", type = "BLoopPoint", defaultValue = "new BLoopPoint()"),
        }
)
public class BHumidityConfiguration
        extends BComponent
        implements Observer {

    /*
    ----------------------------------------
    -      Properties with Accessors       -
    ----------------------------------------
    */

    /**
     * Slot for the {@code out} property.
     * Controller output (percent)
     *
     * @see #getOut
     * @see #setOut
     */
    public static final Property out = newProperty(3, 0d, BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));

    /**
     * Get the {@code out} property.
     * Controller output (percent)
     *
     * @see #out
     */
    public double getOut() {
        return getDouble(out);
    }

    /**
     * Set the {@code out} property.
     * Controller output (percent)
     *
     * @see #out
     */
    public void setOut(double v) {
        setDouble(out, v, null);
    }


    /**
     * Slot for the {@code info} property.
     *
     * @see #getInfo
     * @see #setInfo
     */
    public static final Property info = newProperty(3, "", BFacets.make(BFacets.FIELD_WIDTH, 65));

    /**
     * Get the {@code info} property.
     *
     * @see #info
     */
    public String getInfo() {
        return getString(info);
    }

    /**
     * Set the {@code info} property.
     *
     * @see #info
     */
    public void setInfo(String v) {
        setString(info, v, null);
    }


    /**
     * Slot for the {@code enable} property.
     * Enable humidity control
     *
     * @see #getEnable
     * @see #setEnable
     */
    public static final Property enable = newProperty(0, true, null);

    /**
     * Get the {@code enable} property.
     * Enable humidity control
     *
     * @see #enable
     */
    public boolean getEnable() {
        return getBoolean(enable);
    }

    /**
     * Set the {@code enable} property.
     * Enable humidity control
     *
     * @see #enable
     */
    public void setEnable(boolean v) {
        setBoolean(enable, v, null);
    }


    /**
     * Slot for the {@code setpoint} property.
     * Relative humidity setpoint for control.
     *
     * @see #getSetpoint
     * @see #setSetpoint
     */
    public static final Property setpoint = newProperty(0, 50d, BFacets.make(BFacets.UNITS, BUnit.getUnit("percent relative humidity")));

    /**
     * Get the {@code setpoint} property.
     * Relative humidity setpoint for control.
     *
     * @see #setpoint
     */
    public double getSetpoint() {
        return getDouble(setpoint);
    }

    /**
     * Set the {@code setpoint} property.
     * Relative humidity setpoint for control.
     *
     * @see #setpoint
     */
    public void setSetpoint(double v) {
        setDouble(setpoint, v, null);
    }


    /**
     * Slot for the {@code presenceOffSetpoint} property.
     * Relative humidity setpoint when user is absent.
     *
     * @see #getPresenceOffSetpoint
     * @see #setPresenceOffSetpoint
     */
    public static final Property presenceOffSetpoint = newProperty(0, 40d, BFacets.make(BFacets.UNITS, BUnit.getUnit("percent relative humidity")));

    /**
     * Get the {@code presenceOffSetpoint} property.
     * Relative humidity setpoint when user is absent.
     *
     * @see #presenceOffSetpoint
     */
    public double getPresenceOffSetpoint() {
        return getDouble(presenceOffSetpoint);
    }

    /**
     * Set the {@code presenceOffSetpoint} property.
     * Relative humidity setpoint when user is absent.
     *
     * @see #presenceOffSetpoint
     */
    public void setPresenceOffSetpoint(double v) {
        setDouble(presenceOffSetpoint, v, null);
    }


    /**
     * Slot for the {@code enableReduction} property.
     * Enable possibility for humidity reduction.
     *
     * @see #getEnableReduction
     * @see #setEnableReduction
     */
    public static final Property enableReduction = newProperty(0, false, null);

    /**
     * Get the {@code enableReduction} property.
     * Enable possibility for humidity reduction.
     *
     * @see #enableReduction
     */
    public boolean getEnableReduction() {
        return getBoolean(enableReduction);
    }

    /**
     * Set the {@code enableReduction} property.
     * Enable possibility for humidity reduction.
     *
     * @see #enableReduction
     */
    public void setEnableReduction(boolean v) {
        setBoolean(enableReduction, v, null);
    }


    /**
     * Slot for the {@code maxReductionValue} property.
     * Max manipulated variable for humidity reduction.
     *
     * @see #getMaxReductionValue
     * @see #setMaxReductionValue
     */
    public static final Property maxReductionValue = newProperty(0, 50d, BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));

    /**
     * Get the {@code maxReductionValue} property.
     * Max manipulated variable for humidity reduction.
     *
     * @see #maxReductionValue
     */
    public double getMaxReductionValue() {
        return getDouble(maxReductionValue);
    }

    /**
     * Set the {@code maxReductionValue} property.
     * Max manipulated variable for humidity reduction.
     *
     * @see #maxReductionValue
     */
    public void setMaxReductionValue(double v) {
        setDouble(maxReductionValue, v, null);
    }


    /**
     * Slot for the {@code reductionHysteresis} property.
     * Hysteresis for the reduction humidity limit
     *
     * @see #getReductionHysteresis
     * @see #setReductionHysteresis
     */
    public static final Property reductionHysteresis = newProperty(0, 0.2, BFacets.make(BFacets.UNITS, BUnit.getUnit("grams of water per kilogram dry air")));

    /**
     * Get the {@code reductionHysteresis} property.
     * Hysteresis for the reduction humidity limit
     *
     * @see #reductionHysteresis
     */
    public double getReductionHysteresis() {
        return getDouble(reductionHysteresis);
    }

    /**
     * Set the {@code reductionHysteresis} property.
     * Hysteresis for the reduction humidity limit
     *
     * @see #reductionHysteresis
     */
    public void setReductionHysteresis(double v) {
        setDouble(reductionHysteresis, v, null);
    }


    /**
     * Slot for the {@code loop} property.
     * This is a general controller class for most loop related components.
     *
     * @see #getLoop
     * @see #setLoop
     */
    public static final Property loop = newProperty(0, new BLoopPoint(), null);

    /**
     * Get the {@code loop} property.
     * This is a general controller class for most loop related components.
     *
     * @see #loop
     */
    public BLoopPoint getLoop() {
        return (BLoopPoint) get(loop);
    }

    /**
     * Set the {@code loop} property.
     * This is a general controller class for most loop related components.
     *
     * @see #loop
     */
    public void setLoop(BLoopPoint v) {
        set(loop, v, null);
    }


    //region Type
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHumidityConfiguration.class);
    //endregion

    private final ComponentSubscriber subscriber = new ComponentSubscriber();
    // Assigned in started(). startStop() does nothing while this is still null.
    private BVentilationCtrl ventilationControl;
    private boolean isActive = false;
    // +1 in normal control and -1 in reduction mode. out is the loop output times this value, so
    // during reduction out is zero or negative.
    private double multiplier = 1;
    // Last computed absolute humidities, rounded to 2 decimals. When a sensor is invalid they keep
    // their previous values instead of being cleared.
    double absHumRoom = 0;
    double absHumSp = 0;


    //region Started and Stopped
    @Override
    public void started() throws Exception {
        // The subscription makes update() fire when the loop's out slot changes. Without it, out
        // would only refresh when setLoopValues runs.
        subscriber.add(this);
        subscriber.subscribe(getLoop());

        // Must be assigned before setLoopValues and startStop, because both dereference it.
        ventilationControl = (BVentilationCtrl) this.getParent().getParentComponent();
        // Computed here without a status check. setLoopSpAndCv later recomputes it only while
        // humidity is valid.
        absHumRoom = AirCondition.getAbsoluteHumidity(ventilationControl.getTemperature().getValue(), ventilationControl.getHumidity().getValue());
        absHumRoom = Rounder.round(absHumRoom, 2);

        setLoopValues();
        startStop();
    }
    //endregion

    //region Changed
    @Override
    public void changed(Property property, Context context) {
        // The names humidity, temperature, humidityMode, maximumOutput and minimumOutput are not
        // slots of this class. Those changes arrive here by name from other components.
        if (!isRunning()) return;

        BGeneralVentilationConfiguration gConfig = ventilationControl.getGeneralConfig();

        /*
        Update loop values
        new humidity or temperature value,
        new humidity setpoint,
        reduction parameters
         */
        if (property.getName().equals("humidity") || property.getName().equals("temperature")) {
            // activate or deactivate control depending on sensor quality
            this.startStop();
            this.setLoopValues();
        } else if (property == setpoint || property == presenceOffSetpoint || Objects.equals(property.getName(), "humidityMode")) {
            this.setLoopValues();
        } else if (property == enable) {
            this.startStop();
            this.setLoopValues();
        } else if (property.getName().equals("maximumOutput")) {
            // The general maximum applies only in normal mode. During reduction the loop maximum
            // is maxReductionValue and must not be overwritten.
            if (multiplier > 0)
                getLoop().setMaximumOutput(gConfig.getMaximumOutput());
        } else if (property.getName().equals("minimumOutput")) {
            // During boost, the loop minimum holds the value given to startBoost. Writing the
            // general minimum now would end the boost early. stopBoost restores the general
            // minimum.
            if (!ventilationControl.isBoost()) //to ensure boost
                getLoop().setMinimumOutput(gConfig.getMinimumOutput());
        } else if (property == maxReductionValue) {
            // Applies only while reduction is active. In normal mode the change takes effect at
            // the next switch into reduction.
            if (multiplier < 0)
                getLoop().setMaximumOutput(getMaxReductionValue());
        } else if (property == enableReduction || property == reductionHysteresis) {
            this.setLoopValues();
        }
    }
    //endregion

    public void update(BComponentEvent bComponentEvent) {
        String slotName = bComponentEvent.getSlotName();
        BComponent component = bComponentEvent.getSourceComponent();

        // Only changes to the loop's out slot are handled. All other events from the subscription
        // are ignored.
        if ((component instanceof BLoopPoint && "out".equals(slotName))) {
            setOutValue();
        }
    }

    // Control is active only when the controller is active, this component is enabled, and both
    // the humidity and temperature readings are valid.
    public void startStop() {
        if (ventilationControl == null) return;

        final boolean sensorValid = ventilationControl.getHumidity().getStatus().isValid() && ventilationControl.getTemperature().getStatus().isValid();

        isActive = ventilationControl.isActive && getEnable() && sensorValid;

        setLoopValues();
        // The loop is enabled or disabled only after setLoopValues has given it a fresh setpoint
        // and controlled variable.
        getLoop().getLoopEnable().setValue(isActive);
        ventilationControl.setVolume();
        ventilationControl.setStatusBit(BVentilationStatus.HUMIDITY_CONTROL, isActive);
    }

    // Reduction switches on hysteresis. In humidify mode with setpoint 8.0 and hysteresis 0.2, a
    // room value of 8.2 starts reduction and 8.0 ends it. Between those values the previous mode
    // is kept. Dehumidify mode mirrors this: reduction starts at 7.8 and ends at 8.0.
    public void setLoopValues() {
        setLoopSpAndCv();
        getLoop().setControlledVariable(new BStatusNumeric(absHumRoom));
        getLoop().setSetpoint(new BStatusNumeric(absHumSp));

        double h = getReductionHysteresis();
        if (ventilationControl.getHumidityMode() == BHumidityMode.humidify) {
            if (getEnableReduction()) {
                if (absHumRoom >= absHumSp + h) {
                    multiplier = -1;
                    getLoop().setLoopAction(BLoopAction.direct);
                } else if (absHumRoom <= absHumSp) {
                    multiplier = 1;
                    getLoop().setLoopAction(BLoopAction.reverse);
                }
            } else {
                multiplier = 1;
                getLoop().setLoopAction(BLoopAction.reverse);
            }
        } else {
            if (getEnableReduction()) {
                if (absHumRoom <= absHumSp - h) {
                    multiplier = -1;
                    getLoop().setLoopAction(BLoopAction.reverse);
                } else if (absHumRoom >= absHumSp) {
                    multiplier = 1;
                    getLoop().setLoopAction(BLoopAction.direct);
                }
            } else {
                multiplier = 1;
                getLoop().setLoopAction(BLoopAction.direct);
            }
        }

        // The output ceiling is chosen after the mode is decided, so it always matches the current
        // multiplier.
        if (multiplier > 0) getLoop().setMaximumOutput(ventilationControl.getGeneralConfig().getMaximumOutput());
        else getLoop().setMaximumOutput(getMaxReductionValue());

        // This runs last so the new multiplier and isActive are applied to out.
        setOutValue();
    }

    private void setOutValue() {
        // When inactive, out is forced to 0 whatever the loop reports. Otherwise a loop output of
        // 30 becomes -30 during reduction.
        double result = !isActive ? 0 : getLoop().getOut().getValue() * multiplier;

        // Exact comparison means setVolume is called only when out actually changes.
        if (getOut() != result) {
            setOut(result);
            ventilationControl.setVolume();
        }
    }

    // Uses presenceOffSetpoint when presence is in use and nobody is present. The info text
    // records the setpoint and room values, or which sensor is invalid.
    public void setLoopSpAndCv() {
        final double setpoint;
        if (ventilationControl.usePresence() && !ventilationControl.isPresence()) {
            setpoint = this.getPresenceOffSetpoint();
        } else {
            setpoint = this.getSetpoint();
        }

        final StringBuilder strBuilder = new StringBuilder();
        final String absHumUnit = UnitDatabase.getUnit("grams per cubic meter").toString(null);

        // Setpoint Humidity
        if (!ventilationControl.getTemperature().getStatus().isValid()) {
            strBuilder.append("Temperature is invalid.");
        } else {
            // The setpoint's absolute humidity uses the temperature setpoint, not the measured
            // temperature. Both sides of the loop are therefore expressed at their own
            // temperatures.
            absHumSp = AirCondition.getAbsoluteHumidity(ventilationControl.getTemperatureSetpoint(), setpoint);
            absHumSp = Rounder.round(absHumSp, 2);
            strBuilder.append("SP_H: ").append(Rounder.round(absHumSp, 2)).append(absHumUnit);
            strBuilder.append("\t|\tSP_T: ").append(ventilationControl.getTemperatureSetpoint()).append("°C");
        }

        // Current Humidity
        if (!ventilationControl.getHumidity().getStatus().isValid()) {
            strBuilder.append("\t|\tHumidity is invalid");
        } else {
            absHumRoom = AirCondition.getAbsoluteHumidity(ventilationControl.getTemperature().getValue(), ventilationControl.getHumidity().getValue());
            absHumRoom = Rounder.round(absHumRoom, 2);
            strBuilder.append("\t|\tCur_H: ").append(Rounder.round(absHumRoom, 2)).append(absHumUnit);
        }

        setInfo(strBuilder.toString());
    }

    // The boost value is written to the loop unchecked, and it stays in force until stopBoost
    // runs.
    public void startBoost(double val) {
        getLoop().setMinimumOutput(val);
    }

    public void stopBoost() {
        getLoop().setMinimumOutput(ventilationControl.getGeneralConfig().getMinimumOutput());
    }

    // isActive already includes getEnable(), so this equals isActive.
    public boolean isValid() {
        return getEnable() && isActive;
    }

}
