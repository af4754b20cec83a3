package com.norlaria.emalyticsRoom.ventilation;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.common.Observer;
import com.norlaria.emalyticsRoom.enums.BVentilationStatus;
import com.norlaria.emalyticshvac.hvac.controller.BLoopPoint;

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
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "out", type = "double", defaultValue = "0", flags = 9, facets = {@Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")}),
  @NiagaraProperty(name = "enable", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name = "facets", type = "BFacets", defaultValue = "BFacets.make(BFacets.UNITS, BUnit.getUnit(\"parts per million\"))"),
  @NiagaraProperty(name = "setpoint", type = "double", defaultValue = "900"),
  @NiagaraProperty(name = "loop", type = "BLoopPoint", defaultValue = "new BLoopPoint()")
})
/**
 * The quality control of the ventilation.
 */
public class BQualityConfiguration extends BComponent implements Observer {

  // region Properties
  public static final Property out = newProperty(9, 0.0, BFacets.make("units", BUnit.getUnit("percent")));

  public double getOut() {
    return getDouble(out);
  }

  /**
   * The out property is only used for information purposes.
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

  public static final Property facets = newProperty(0, BFacets.make("units", BUnit.getUnit("parts per million")), null);

  public BFacets getFacets() {
    return (BFacets)get(facets);
  }

  public void setFacets(BFacets v) {
    set(facets, v, null);
  }

  public static final Property setpoint = newProperty(0, 900.0, null);

  public double getSetpoint() {
    return getDouble(setpoint);
  }

  public void setSetpoint(double v) {
    setDouble(setpoint, v, null);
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

  public static final Type TYPE = Sys.loadType(BQualityConfiguration.class);

  // endregion

  private final ComponentSubscriber subscriber = new ComponentSubscriber();
  /** The parent of this component. */
  private BVentilationCtrl ventilationControl;
  /**
   * isActive describes if the control logic is active. It combines the active state of ventilationControl, the
   * enable and the sensor status.
   */
  private boolean isActive = false;

  @Override
  public void started() throws Exception {
    super.started();
    // Registering as observer and subscribing to the loop lets update() see changes of the loop's
    // out slot.
    subscriber.add(this);
    subscriber.subscribe(getLoop());
    // The grandparent must be a BVentilationCtrl, or this cast throws and the component does not
    // start. It must be set before startStop(), which does nothing while it is null.
    ventilationControl = (BVentilationCtrl)getParent().getParentComponent();
    // The loop starts from the current quality value and setpoint; later changes are passed on in
    // changed().
    getLoop().setControlledVariable(new BStatusNumeric(ventilationControl.getQuality().getValue()));
    getLoop().setSetpoint(new BStatusNumeric(getSetpoint()));
    startStop();
  }

  /**
   * changed method that applies the changed values to the depending slots.
   */
  @Override
  public void changed(Property property, Context context) {
    // don't do anything if the component is not running
    if (!isRunning())
      return;
    BGeneralVentilationConfiguration gConfig = ventilationControl.getGeneralConfig();
    // update the controlled variable in case the quality changed, also start/stop
    if (property.getName().equals("quality")) {
      // A quality change can also change the sensor status, so the active state is recomputed as
      // well.
      startStop();
      getLoop().setControlledVariable(new BStatusNumeric(ventilationControl.getQuality().getValue()));
    } else if (property == setpoint) {
      // update the setpoint if it changed
      getLoop().setSetpoint(new BStatusNumeric(getSetpoint()));
    } else if (property == enable) {
      // start or stop if the states of enable changed.
      startStop();
    } else if (property.getName().equals("minimumOutput")) {
      // update the minimum output if it changed and boost is not active
      if (!ventilationControl.isBoost())
        getLoop().setMinimumOutput(gConfig.getMinimumOutput());
    } else if (property.getName().equals("maximumOutput")) {
      // update the maximum output
      getLoop().setMaximumOutput(gConfig.getMaximumOutput());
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
   * This starts or stops the control logic. It controls the activated state of the ventilation quality logic and
   * updates the out value.
   */
  public void startStop() {
    if (ventilationControl == null)
      return;
    boolean sensorValid = ventilationControl.getQuality().getStatus().isValid();
    // Active only while the parent is active, this control is enabled and the quality sensor
    // status is valid.
    isActive = ventilationControl.isActive && getEnable() && sensorValid;
    // and set the out value
    setOutValue();
    getLoop().getLoopEnable().setValue(isActive);
    // Bit 64 marks this quality control in the parent's status; the temperature control uses 128.
    ventilationControl.setStatusBit(BVentilationStatus.QUALITY_CONTROL, isActive);
  }

  @Override
  public BFacets getSlotFacets(Slot slot) {
    // The setpoint is shown with the configurable facets, by default parts per million.
    if (setpoint.equals(slot)) {
      return getFacets();
    }
    return super.getSlotFacets(slot);
  }

  public boolean isValid() {
    return ((getEnable()) && (isActive));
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

  /**
   * This only sets the output value to the "out" property.
   */
  private void setOutValue() {
    double result;
    if (!isActive) {
      result = 0.0;
    } else {
      result = getLoop().getOut().getValue();
    }
    // Out is written and the volume recalculated only when the value really changes.
    if (getOut() != result) {
      setOut(result);
      ventilationControl.setVolume();
    }
  }
}
