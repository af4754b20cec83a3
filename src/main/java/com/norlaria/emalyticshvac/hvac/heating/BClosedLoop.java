/*
 * Computes a 0 to 100 percent output from a setpoint, capped by a frost-protection limit
 * interpolated from outside air and return temperatures. On each execution it also derives a
 * boolean pump request and a set of device status bits from that output. A differential pressure
 * fault is latched by changed() and cleared only through the reset action, which then re-executes
 * the point. onExecute checks the enable input, the latched fault and null inputs before
 * computing, and the lock only decides whether the computed value is used.
 */
package com.norlaria.emalyticshvac.hvac.heating;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BDeviceStatus;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "pumpRequest",
    facets = {
      @Facet(name="BFacets.TRUE_TEXT", value="\"On\""),
      @Facet(name="BFacets.FALSE_TEXT", value="\"Off\"")
    },
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 267
  ),
  @NiagaraProperty(
    name = "deviceStatus",
    flags = 257,
    facets = {},
    type = "BDeviceStatus",
    defaultValue = "BDeviceStatus.DEFAULT"
  ),
  @NiagaraProperty(
    name = "frostProtectionResult",
    flags = 257,
    facets = {
      @Facet(name="BFacets.UNITS", value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.PRECISION", value="1")
    },
    type = "double",
    defaultValue = "-1"
  ),
  @NiagaraProperty(
    name = "enable",
    facets = {},
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(true)"
  ),
  @NiagaraProperty(
    name = "unlock",
    facets = {},
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(true)"
  ),
  @NiagaraProperty(
    name = "setpoint",
    flags = 8,
    facets = {
      @Facet(name="BFacets.UNITS", value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.PRECISION", value="1")
    },
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
    name = "outsideAirTemp",
    flags = 8,
    facets = {
      @Facet(name="BFacets.UNITS", value="BUnit.getUnit(\"celsius\")"),
      @Facet(name="BFacets.PRECISION", value="1")
    },
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
    name = "returnTemp",
    flags = 8,
    facets = {
      @Facet(name="BFacets.UNITS", value="BUnit.getUnit(\"celsius\")"),
      @Facet(name="BFacets.PRECISION", value="1")
    },
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
    name = "differentialPressureOk",
    facets = {},
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
    name = "onThreshold",
    facets = {
      @Facet(name="BFacets.MIN", value="0"),
      @Facet(name="BFacets.MAX", value="100"),
      @Facet(name="BFacets.UNITS", value="BUnit.getUnit(\"percent\")"),
      @Facet(name="BFacets.PRECISION", value="1")
    },
    type = "double",
    defaultValue = "3"
  ),
  @NiagaraProperty(
    name = "minReturnTempFrost",
    facets = {
      @Facet(name="BFacets.UNITS", value="BUnit.getUnit(\"celsius\")"),
      @Facet(name="BFacets.PRECISION", value="1")
    },
    type = "double",
    defaultValue = "10"
  ),
  @NiagaraProperty(
    name = "maxReturnTempFrost",
    facets = {
      @Facet(name="BFacets.UNITS", value="BUnit.getUnit(\"celsius\")"),
      @Facet(name="BFacets.PRECISION", value="1")
    },
    type = "double",
    defaultValue = "15"
  ),
  @NiagaraProperty(
    name = "frostRange",
    facets = {
      @Facet(name="BFacets.UNITS", value="BUnit.getUnit(\"kelvin\")"),
      @Facet(name="BFacets.PRECISION", value="1")
    },
    type = "double",
    defaultValue = "10"
  )
})
@NiagaraAction(
  name = "reset",
  flags = 256
)
public class BClosedLoop
  extends BNumericPoint {

  // Status is copied from the output each cycle, and the value is true when that status is valid
  // and the result reaches onThreshold.
  public static final Property pumpRequest = newProperty(267, new BStatusBoolean(false),
    BFacets.make(BFacets.make("trueText", "On"), BFacets.make("falseText", "Off")));

  public BStatusBoolean getPumpRequest() {
    return (BStatusBoolean)get(pumpRequest);
  }

  public void setPumpRequest(BStatusBoolean v) {
    set(pumpRequest, v, null);
  }

  public static final Property deviceStatus = newProperty(257, BDeviceStatus.DEFAULT, null);

  public BDeviceStatus getDeviceStatus() {
    return (BDeviceStatus)get(deviceStatus);
  }

  public void setDeviceStatus(BDeviceStatus v) {
    set(deviceStatus, v, null);
  }

  // Last frost limit in percent, or -1 when no calculation ran because the point was disabled, had
  // a pressure fault or had a null input.
  public static final Property frostProtectionResult = newProperty(257, -1,
    BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("precision", 1)));

  public double getFrostProtectionResult() {
    return getDouble(frostProtectionResult);
  }

  public void setFrostProtectionResult(double v) {
    setDouble(frostProtectionResult, v, null);
  }

  public static final Property enable = newProperty(0, new BStatusBoolean(true), null);

  public BStatusBoolean getEnable() {
    return (BStatusBoolean)get(enable);
  }

  public void setEnable(BStatusBoolean v) {
    set(enable, v, null);
  }

  public static final Property unlock = newProperty(0, new BStatusBoolean(true), null);

  public BStatusBoolean getUnlock() {
    return (BStatusBoolean)get(unlock);
  }

  public void setUnlock(BStatusBoolean v) {
    set(unlock, v, null);
  }

  public static final Property setpoint = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus),
    BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("precision", 1)));

  public BStatusNumeric getSetpoint() {
    return (BStatusNumeric)get(setpoint);
  }

  public void setSetpoint(BStatusNumeric v) {
    set(setpoint, v, null);
  }

  public static final Property outsideAirTemp = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus),
    BFacets.make(BFacets.make("units", BUnit.getUnit("celsius")), BFacets.make("precision", 1)));

  public BStatusNumeric getOutsideAirTemp() {
    return (BStatusNumeric)get(outsideAirTemp);
  }

  public void setOutsideAirTemp(BStatusNumeric v) {
    set(outsideAirTemp, v, null);
  }

  public static final Property returnTemp = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus),
    BFacets.make(BFacets.make("units", BUnit.getUnit("celsius")), BFacets.make("precision", 1)));

  public BStatusNumeric getReturnTemp() {
    return (BStatusNumeric)get(returnTemp);
  }

  public void setReturnTemp(BStatusNumeric v) {
    set(returnTemp, v, null);
  }

  public static final Property differentialPressureOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  public BStatusBoolean getDifferentialPressureOk() {
    return (BStatusBoolean)get(differentialPressureOk);
  }

  public void setDifferentialPressureOk(BStatusBoolean v) {
    set(differentialPressureOk, v, null);
  }

  // Setpoints below this value are treated as 0, and the pump request needs the result to reach
  // it; the default is 3 percent.
  public static final Property onThreshold = newProperty(0, 3,
    BFacets.make(BFacets.make(BFacets.make(BFacets.make("min", 0), BFacets.make("max", 100)),
      BFacets.make("units", BUnit.getUnit("percent"))), BFacets.make("precision", 1)));

  public double getOnThreshold() {
    return getDouble(onThreshold);
  }

  public void setOnThreshold(double v) {
    setDouble(onThreshold, v, null);
  }

  // Return-temperature frost points for outside air at -10 °C and +10 °C respectively, with linear
  // interpolation between them.
  public static final Property minReturnTempFrost = newProperty(0, 10,
    BFacets.make(BFacets.make("units", BUnit.getUnit("celsius")), BFacets.make("precision", 1)));

  public double getMinReturnTempFrost() {
    return getDouble(minReturnTempFrost);
  }

  public void setMinReturnTempFrost(double v) {
    setDouble(minReturnTempFrost, v, null);
  }

  public static final Property maxReturnTempFrost = newProperty(0, 15,
    BFacets.make(BFacets.make("units", BUnit.getUnit("celsius")), BFacets.make("precision", 1)));

  public double getMaxReturnTempFrost() {
    return getDouble(maxReturnTempFrost);
  }

  public void setMaxReturnTempFrost(double v) {
    setDouble(maxReturnTempFrost, v, null);
  }

  // Width in kelvin of the return-temperature band, centred on the interpolated point, over which
  // the frost limit ramps from 0 to 100 percent.
  public static final Property frostRange = newProperty(0, 10,
    BFacets.make(BFacets.make("units", BUnit.getUnit("kelvin")), BFacets.make("precision", 1)));

  public double getFrostRange() {
    return getDouble(frostRange);
  }

  public void setFrostRange(double v) {
    setDouble(frostRange, v, null);
  }

  public static final Action reset = newAction(256, null);

  public void reset() {
    invoke(reset, null, null);
  }

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BClosedLoop.class);

  public BClosedLoop() {
    super();
    // Output facets: percent with one decimal and a 0 to 100 range.
    this.setFacets(BFacets.make(BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0, 100))));
  }

  // Only differentialPressureOk is handled. A non-null false latches the pressure error, and a
  // later true does not clear it.
  @Override
  public void changed(final Property property, final Context context) {
    if (!this.isRunning()) {
      return;
    }
    if (
      property == BClosedLoop.differentialPressureOk
        && !this.getDifferentialPressureOk().getStatus().isNull()
        && !this.getDifferentialPressureOk().getValue()
      ) {
      this.differencialPressureError = true;
    }
  }

  @Override
public BIcon getIcon() {
    return Resources.PXC_LOGO_ICON;
  }

  // Latched pressure fault: set by changed() and cleared only by doReset. onExecute checks it
  // before the null-input test, so it wins over a fault status.
  private boolean differencialPressureError = false;

  // Clears the latched pressure fault only when the input is now null or true, so a still-false
  // input keeps it set. doExecute then requests a fresh execution so the output reflects the reset
  // at once.
  public void doReset() {
    if (
      this.getDifferentialPressureOk().getStatus().isNull()
        || this.getDifferentialPressureOk().getValue()
      ) {
      this.differencialPressureError = false;
    }
    this.doExecute();
  }

  // Branches in order: disabled, pressure fault, any null input, then the frost calculation. Each
  // earlier branch leaves result at -1 and frostProtect at 100, so with a non-negative onThreshold
  // the pump request is false and the frost bit is clear.
  @Override
  public void onExecute(
                        final BStatusValue statusValue,
                        final Context cx) {
    final BStatusNumeric out = (BStatusNumeric)statusValue;
    final boolean isEnabled = 
      !this.getEnable().getStatus().isNull()
        && this.getEnable().getValue();
    final boolean isUnlocked = 
            !this.getUnlock().getStatus().isNull()
            && this.getUnlock().getValue();
    // -1 marks no calculated result and 100 marks no frost limit; both keep these values unless
    // the last branch runs.
    double result = -1.0;
    double frostProtect = 100.0;

    double setpoint = this.getSetpoint().getValue();
    
    // check enabled or differential pressure error
    if (!isEnabled) {
      out.setValue(0);
      // Disabled zeroes the output and marks its status disabled, which also makes the copied
      // pump-request status invalid below.
      out.setStatusDisabled(true);
      this.getPumpRequest().setValue(false);
      this.setFrostProtectionResult(-1.0);
    } else if (this.differencialPressureError) {
      // A latched pressure fault zeroes the output but leaves its status unchanged.
      out.setValue(0);
      this.setFrostProtectionResult(-1.0);
    }
    // check nulls
    else if (
      this.getSetpoint().getStatus().isNull()
        || this.getOutsideAirTemp().getStatus().isNull()
        || this.getReturnTemp().getStatus().isNull()
      ) {
      // Any null input gives 0 with fault status, so the pump request becomes invalid and false.
      out.setValue(0);
      out.setStatusFault(true);
      this.setFrostProtectionResult(-1.0);
    } else {
      // The output takes the setpoint's status, so a setpoint whose status is not valid also makes
      // the pump request false.
      out.setStatus(this.getSetpoint().getStatus());
      // get properties
      final double outsideTemp = this.getOutsideAirTemp().getValue();
      final double retTemp = this.getReturnTemp().getValue();
      // Half the frost range, e.g. 5 K with the default 10, sets the band on each side of the
      // interpolated return temperature.
      final double halfRange = 0.5 * this.getFrostRange();

      // limit setpoint to "onThreshold"
      if (setpoint < this.getOnThreshold()) {
        // Example: with onThreshold 3, a setpoint of 2 becomes 0 while 3 stays 3.
        setpoint = 0.0;
      }
      // calculate frost protection
      final double min = this.getMinReturnTempFrost();
      final double max = this.getMaxReturnTempFrost();
      // Return-temperature point from outside air: with defaults 10 and 15, -10 °C or colder gives
      // 10, +10 °C or warmer gives 15, and 0 °C gives 12.5.
      final double val1 = scale(outsideTemp, -10, min, 10, max);

      // Frost limit is 0 percent at or below val1 - halfRange and 100 at or above val1 +
      // halfRange. For example, val1 12.5 and halfRange 5 give 0 at a 7.5 °C return, 50 at 12.5 °C
      // and 100 at 17.5 °C.
      frostProtect = scale(retTemp, val1 - halfRange, 0, val1 + halfRange, 100);
      this.setFrostProtectionResult(frostProtect);
      
      // frost protection overrides the lock
      boolean isFrostProtect = frostProtect < 100.0;
      // When unlocked, or locked with a frost limit below 100, the output is the lower of the
      // frost limit and the setpoint, e.g. limit 50 and setpoint 80 give 50. Locked with no frost
      // limit gives 0.
      if (isUnlocked|| isFrostProtect) {
	result = Math.min(frostProtect, setpoint);
      }else if(!isUnlocked){
    	  result = 0;
      }

      // set output
      out.setValue(result);
    }
    // derive pump request from output
    this.getPumpRequest().setStatus(out.getStatus());
    // Example: a valid status and result 2 with threshold 3 give false, while result 3 gives true.
    this.getPumpRequest().setValue(
                  this.getPumpRequest().getStatus().isValid()
                  && result >= this.getOnThreshold());
    // device status bits
    this.setDeviceStatus(this.getDeviceStatus().set(BDeviceStatus.FROST_PROTECTION, frostProtect < 100.0));
    // Flags are rewritten every cycle from this run's state, so each clears as soon as its
    // condition is gone, apart from the pressure flag, which follows the latch.
    this.setDeviceStatus(this.getDeviceStatus().set(BDeviceStatus.DISABLED, !isEnabled ));
    this.setDeviceStatus(this.getDeviceStatus().set(BDeviceStatus.LOCKED, !isUnlocked ));
    this.setDeviceStatus(this.getDeviceStatus().set(BDeviceStatus.DIFFERENTIAL_PRESSURE, this.differencialPressureError ));
    // NORMAL is set when the combined flag value, read after the updates above, is at most 1.
    this.setDeviceStatus(this.getDeviceStatus().set(BDeviceStatus.NORMAL, this.getDeviceStatus().getBits()<=1));
  }

  // Clamped linear map of inVal from the range x1 to x2 onto y1 to y2: below x1 gives y1 and above
  // x2 gives y2, and the interpolation needs x1 less than x2. Example: scale(0, -10, 10, 10, 15) =
  // 10 + 10 * 0.25 = 12.5.
  private double scale(
                       final double inVal,
                       final double x1,
                       final double y1,
                       final double x2,
                       final double y2) {
    if (inVal < x1) {
      return y1;
    }
    if (inVal > x2) {
      return y2;
    }
    return y1 + ((inVal - x1) * ((y2 - y1) / (x2 - x1)));
  }
}
