/*
 * Extends kitControl's loop point with three hooks. deadBand shrinks the control error before the
 * base loop uses it, startOutput supplies the optional start value, and onExecute rounds whatever
 * output the base loop produced. The five properties only feed these hooks and are read on every
 * call, so a change takes effect on the next call.
 */
package com.norlaria.emalyticshvac.hvac.controller;

import com.norlaria.common.Resources;
import com.norlaria.common.Rounder;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * PID loop point of the HVAC blocks: kitControl's loop point with a dead band around the setpoint, a start
 * value that the output takes when the loop is enabled (useStartValue) and a rounded output.
 */
@NiagaraType
@NiagaraProperty(name = "deadBand", type = "double", defaultValue = "0.0")
@NiagaraProperty(name = "startValue", type = "double", defaultValue = "0.0")
@NiagaraProperty(name = "useStartValue", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "roundOutput", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "roundPrecision", type = "int", defaultValue = "1")
public class BLoopPoint extends com.tridium.kitControl.BLoopPoint
{
  public static final Property deadBand = newProperty(0, 0.0, null);
  public double getDeadBand() { return getDouble(deadBand); }
  public void setDeadBand(double v) { setDouble(deadBand, v, null); }

  public static final Property startValue = newProperty(0, 0.0, null);
  public double getStartValue() { return getDouble(startValue); }
  public void setStartValue(double v) { setDouble(startValue, v, null); }

  public static final Property useStartValue = newProperty(0, false, null);
  public boolean getUseStartValue() { return getBoolean(useStartValue); }
  public void setUseStartValue(boolean v) { setBoolean(useStartValue, v, null); }

  public static final Property roundOutput = newProperty(0, true, null);
  public boolean getRoundOutput() { return getBoolean(roundOutput); }
  public void setRoundOutput(boolean v) { setBoolean(roundOutput, v, null); }

  /**
   * The min and max facets describe a range of 0 to 5 for the precision handed to Rounder.round.
   */
  public static final Property roundPrecision = newProperty(0, 1, BFacets.make(BFacets.make("min", 0), BFacets.make("max", 5)));
  public int getRoundPrecision() { return getInt(roundPrecision); }
  public void setRoundPrecision(int v) { setInt(roundPrecision, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLoopPoint.class);

  @Override
  public void onExecute(BStatusValue out, Context cx)
  {
    // Rounding runs only after the base loop has written its result into out, and it changes only
    // the value, not the status.
    super.onExecute(out, cx);
    if (getRoundOutput())
      ((BStatusNumeric)out).setValue(Rounder.round(((BStatusNumeric)out).getValue(), getRoundPrecision()));
  }

  @Override
  protected double deadBand(double error)
  {
    double band = getDeadBand();
    // Takes the band off the error's magnitude and zeroes anything inside it, so the result stays
    // continuous at the edges. With band 0.5, an error of 1.2 becomes 0.7, -1.2 becomes -0.7 and
    // 0.3 becomes 0; a band of 0 passes the error through unchanged.
    return error > band ? error - band : error < -band ? error + band : 0;
  }

  @Override
  protected double startOutput() { return getUseStartValue() ? getStartValue() : Double.NaN; }

  @Override
  public BIcon getIcon() { return Resources.PXC_LOGO_ICON; }
}
