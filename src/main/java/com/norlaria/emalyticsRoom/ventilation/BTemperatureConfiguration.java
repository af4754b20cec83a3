package com.norlaria.emalyticsRoom.ventilation;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.common.Observer;
import com.norlaria.emalyticsRoom.enums.BHeatingMode;
import com.norlaria.emalyticsRoom.enums.BVentilationStatus;
import com.norlaria.emalyticshvac.hvac.controller.BLoopPoint;
import com.tridium.kitControl.enums.BLoopAction;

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

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "out", type = "double", defaultValue = "0", flags = 3, facets = {@Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")}),
  @NiagaraProperty(name = "enable", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name = "setpoint", type = "double", defaultValue = "22.4", facets = {@Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"celsius\")")}),
  @NiagaraProperty(name = "presenceOffSetpoint", type = "double", defaultValue = "16.0", facets = {@Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"celsius\")")}),
  @NiagaraProperty(name = "enableReduction", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "maxReductionValue", type = "double", defaultValue = "50", facets = {@Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")}),
  @NiagaraProperty(name = "reductionHysteresis", type = "double", defaultValue = "1", facets = {@Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"celsius\")")}),
  @NiagaraProperty(name = "loop", type = "BLoopPoint", defaultValue = "new BLoopPoint()")
})
/**
 * The temperature control of the ventilation.
 */
public class BTemperatureConfiguration extends BComponent implements Observer {

  // region Properties
  public static final Property out = newProperty(3, 0.0, BFacets.make("units", BUnit.getUnit("percent")));

  public double getOut() {
    return getDouble(out);
  }

  /**
   * This slot is used to show the internal output information.
   *
   * @param v value
   */
  public void setOut(double v) {
    setDouble(out, v, null);
  }

  public static final Property enable = newProperty(0, true, null);

  /**
   * This enable is used to disable a ventilation component.
   *
   * @return the enable
   */
  public boolean getEnable() {
    return getBoolean(enable);
  }

  public void setEnable(boolean v) {
    setBoolean(enable, v, null);
  }

  public static final Property setpoint = newProperty(0, 22.4, BFacets.make("units", BUnit.getUnit("celsius")));

  public double getSetpoint() {
    return getDouble(setpoint);
  }

  public void setSetpoint(double v) {
    setDouble(setpoint, v, null);
  }

  public static final Property presenceOffSetpoint = newProperty(0, 16.0, BFacets.make("units", BUnit.getUnit("celsius")));

  public double getPresenceOffSetpoint() {
    return getDouble(presenceOffSetpoint);
  }

  public void setPresenceOffSetpoint(double v) {
    setDouble(presenceOffSetpoint, v, null);
  }

  public static final Property enableReduction = newProperty(0, false, null);

  public boolean getEnableReduction() {
    return getBoolean(enableReduction);
  }

  public void setEnableReduction(boolean v) {
    setBoolean(enableReduction, v, null);
  }

  public static final Property maxReductionValue = newProperty(0, 50.0, BFacets.make("units", BUnit.getUnit("percent")));

  public double getMaxReductionValue() {
    return getDouble(maxReductionValue);
  }

  public void setMaxReductionValue(double v) {
    setDouble(maxReductionValue, v, null);
  }

  public static final Property reductionHysteresis = newProperty(0, 1.0, BFacets.make("units", BUnit.getUnit("celsius")));

  public double getReductionHysteresis() {
    return getDouble(reductionHysteresis);
  }

  public void setReductionHysteresis(double v) {
    setDouble(reductionHysteresis, v, null);
  }

  public static final Property loop = newProperty(0, new BLoopPoint(), null);

  public BLoopPoint getLoop() {
    return (BLoopPoint)get(loop);
  }

  public void setLoop(BLoopPoint v) {
    set(loop, v, null);
  }

  // endregion Properties

  // region Type

  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTemperatureConfiguration.class);

  // endregion Type

  private final ComponentSubscriber subscriber = new ComponentSubscriber();
  /** The parent of this component. */
  private BVentilationCtrl ventilationControl;
  /**
   * isActive describes if the control logic is active. It combines the active state of ventilationControl, the
   * enable and the sensor status.
   */
  private boolean isActive = false;
  /** multiplier shows if the control logic has to be reverted. */
  private double multiplier = 1.0;

  @Override
  public void started() throws Exception {
    super.started();
    subscriber.add(this);
    subscriber.subscribe(getLoop());
    ventilationControl = (BVentilationCtrl)getParent().getParentComponent();
    // setLoopValues() dereferences ventilationControl, so it must run after the assignment above.
    // With isActive still false, out stays 0 until startStop() runs.
    setLoopValues();
    startStop();
  }

  /**
   * changed method that applies the changed values to the depending slots.
   */
  @Override
  public void changed(Property property, Context context) {
    // don't do anything if the component is not running
    if (!isRunning()) {
      return;
    }
    // The general maximum is applied only while not reducing (multiplier above 0).
    // maxReductionValue is applied only while reducing.
    BGeneralVentilationConfiguration gConfig = ventilationControl.getGeneralConfig();
    // update the controlled variable in case the temperature changed, also start/stop
    if ("temperature".equals(property.getName())) {
      // A temperature change can change the sensor status and the reduction state, so both the
      // active state and the loop values are refreshed.
      startStop();
      setLoopValues();
    } else if ("heatingMode".equals(property.getName())) {
      // update the loop parameters, if the heating mode has been changed.
      setLoopValues();
    } else if ((property == setpoint) || (property == presenceOffSetpoint)) {
      // update the setpoint if it changed
      setLoopValues();
      // The parent is told about the new setpoint after the loop has taken it over.
      ventilationControl.TemperatureSetpointChanged();
    } else if ((property == enableReduction) || (property == reductionHysteresis)) {
      // update loop action
      setLoopValues();
    } else if (property == enable) {
      // start or stop if the states of enable changed.
      startStop();
    } else if ((property.getName().equals("maximumOutput")) && (multiplier > 0)) {
      // update the maximum output
      getLoop().setMaximumOutput(gConfig.getMaximumOutput());
    } else if ((property == maxReductionValue) && (multiplier < 0)) {
      // update the maximum output while reducing
      getLoop().setMaximumOutput(getMaxReductionValue());
    } else if (property.getName().equals("minimumOutput")) {
      // update the minimum output if it changed and boost is not active
      if (!ventilationControl.isBoost())
        getLoop().setMinimumOutput(gConfig.getMinimumOutput());
    }
  }

  /**
   * Update waits for changes on out and sets it to the out property.
   */
  public void update(BComponentEvent event) {
    String slotName = event.getSlotName();
    BComponent component = event.getSourceComponent();
    if ((component instanceof BLoopPoint) && ("out".equals(slotName))) {
      setOutValue();
    }
  }

  /**
   * This starts or stops the control logic. It controls the activated state of the ventilation setpoint logic and calls
   * setLoopValues().
   */
  public void startStop() {
    if (ventilationControl == null)
      return;
    boolean sensorValid = ventilationControl.getTemperature().getStatus().isValid();
    // Active only while the parent is active, this control is enabled and the temperature sensor
    // status is valid.
    isActive = ventilationControl.isActive && getEnable() && sensorValid;
    // and set the loop values
    setLoopValues();
    getLoop().getLoopEnable().setValue(isActive);
    // Bit 128 marks this temperature control in the parent's status; the quality control uses 64.
    ventilationControl.setStatusBit(BVentilationStatus.TEMPERATURE_CONTROL, isActive);
  }

  /**
   * This is the main method to set the control parameters, mode (heating/cooling), setpoints, direction of action, etc.
   */
  private void setLoopValues() {
    // first the controlled variable
    getLoop().getControlledVariable().setValue(ventilationControl.getTemperature().getValue());
    // and second the setpoint
    // check if usePresence is true. If presence is true too then set normal setpoint
    // otherwise set reduced temperature
    if (ventilationControl.usePresence() && !ventilationControl.isPresence()) {
      // The presence off setpoint, by default 16.0, applies only when presence is used and nobody
      // is present. The hysteresis checks below use whichever setpoint was chosen here.
      getLoop().setSetpoint(new BStatusNumeric(getPresenceOffSetpoint()));
    } else {
      getLoop().setSetpoint(new BStatusNumeric(getSetpoint()));
    }

    // check also max reduction
    // enableReduction and reductionHysteresis
    double rt = getLoop().getControlledVariable().getValue();
    double h = getReductionHysteresis();
    double sp = getLoop().getSetpoint().getValue();

    // Every heating mode other than heat is handled as cooling.
    if (ventilationControl.getHeatingMode() == BHeatingMode.heat) {
      if (getEnableReduction()) {
        // Heating reduction uses a hysteresis band: with setpoint 22.4 and hysteresis 1, reduction
        // starts at 23.4 or above and ends at 22.4 or below. In between, the previous action and
        // multiplier stay.
        if (rt >= (sp + h)) {
          getLoop().setLoopAction(BLoopAction.direct);
          multiplier = -1.0;
        } else if (rt <= sp) {
          multiplier = 1.0;
          getLoop().setLoopAction(BLoopAction.reverse);
        }
      } else {
        // Without reduction, heating always uses reverse action and a positive multiplier,
        // whatever the temperature.
        multiplier = 1.0;
        getLoop().setLoopAction(BLoopAction.reverse);
      }
    } else {
      // cooling
      if (getEnableReduction()) {
        // Cooling mirrors this: with setpoint 22.4 and hysteresis 1, reduction starts at 21.4 or
        // below and ends at 22.4 or above.
        if (rt <= (sp - h)) {
          getLoop().setLoopAction(BLoopAction.reverse);
          multiplier = -1.0;
        } else if (rt >= sp) {
          multiplier = 1.0;
          getLoop().setLoopAction(BLoopAction.direct);
        }
      } else {
        // Without reduction, cooling always uses direct action and a positive multiplier.
        multiplier = 1.0;
        getLoop().setLoopAction(BLoopAction.direct);
      }
    }
    // While reducing, the loop output is capped at maxReductionValue, by default 50, instead of
    // the general maximum.
    if (multiplier > 0.0) {
      getLoop().setMaximumOutput(ventilationControl.getGeneralConfig().getMaximumOutput());
    } else {
      getLoop().setMaximumOutput(getMaxReductionValue());
    }
    // finally set the out value
    setOutValue();
  }

  /**
   * Only setting the minimum value for boost.
   *
   * @param val value for the minimum
   */
  public void startBoost(double val) {
    // Only the minimum changes. While boost is active, changed() does not overwrite it;
    // stopBoost() restores the general minimum.
    getLoop().setMinimumOutput(val);
  }

  /**
   * Only setting the minimum value back to normal.
   */
  public void stopBoost() {
    getLoop().setMinimumOutput(ventilationControl.getGeneralConfig().getMinimumOutput());
  }

  public boolean isValid() {
    return (getEnable() && isActive);
  }

  /**
   * This only sets the output value to the "out" property.
   */
  private void setOutValue() {
    double result;
    if (!isActive) {
      result = 0.0;
    } else {
      // While reducing, the multiplier makes out negative: a loop out of 30 gives -30.
      result = getLoop().getOut().getValue() * multiplier;
    }
    // Out is written and the volume recalculated only when the value really changes, including a
    // change of sign.
    if (getOut() != result) {
      setOut(result);
      ventilationControl.setVolume();
    }
  }
}
