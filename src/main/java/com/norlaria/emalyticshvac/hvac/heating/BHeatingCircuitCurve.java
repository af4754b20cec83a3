/*
 * Supplies a weather-compensated flow temperature for a heating circuit as a power curve of the
 * setpoint and the outside temperature. The exponent and slope come from the curve and gradient
 * properties, and the result is clamped to the minimum and maximum output that the base class
 * provides.
 */
package com.norlaria.emalyticshvac.hvac.heating;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "curve",
    facets = {},
    type = "double",
    defaultValue = "1.33D"
  ),
  @NiagaraProperty(
    name = "gradient",
    facets = {},
    type = "double",
    defaultValue = "1.6D"
  )
})
public class BHeatingCircuitCurve
  extends BHeatingCicruitBase {

  public static final Property curve = newProperty(0, 1.33, null);

  public double getCurve() {
    return getDouble(curve);
  }

  public void setCurve(double v) {
    setDouble(curve, v, null);
  }

  public static final Property gradient = newProperty(0, 1.6, null);

  public double getGradient() {
    return getDouble(gradient);
  }

  public void setGradient(double v) {
    setDouble(gradient, v, null);
  }

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHeatingCircuitCurve.class);

  public BHeatingCircuitCurve() {
    super();
    // Output facets: degrees Celsius with one decimal.
    this.setFacets(BFacets.make(BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 1))));
  }

  // Example with the defaults n 1.33 and m 1.6, setpoint 20 and outside 0: div is 0.5, pow is
  // about 0.594, and tv is about 20 + 64 * 0.594 = 58.0. At -20 outside, div is 1 and tv is 84
  // before clamping.
  @Override
  public double calculateCurve(
                               final double outsideTemp,
                               final double setpoint) {
    double tv = 0.0;
    double ti = 0.0;
    double tau = 0.0;

    // heating curve: tv = ti + 40 * m * ((ti - tau) / (ti - tauMin)) ^ (1 / n)
    tau = outsideTemp;
    // Outside temperature at which the ratio reaches 1 and the full 40 * m lift applies.
    final double tauMin = -20.0;
    final double tvMin = this.getMinimumOutput();
    final double tvMax = this.getMaximumOutput();

    final double n = this.getCurve();
    final double m = this.getGradient();
    
    ti = setpoint;
    final double tmp=ti+40*m;
   final double div = (ti-tau)/(ti-tauMin);
   final double pow = Math.pow(div, 1.0 /n);
    tv = ti+(tmp-ti)*pow;
    // false only for NaN
    if (tv == tv) {
      if (tv < tvMin) {
        tv = tvMin;
      } else if (tv > tvMax) {
        tv = tvMax;
      }
    } else {
      tv = tvMin;
    }

    return tv;
  }
}
