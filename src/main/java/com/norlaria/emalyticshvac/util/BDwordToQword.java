/*
 * Joins two numeric inputs into one 64-bit integer, with inLow as the low 32 bits and inHigh as
 * the high 32 bits, and writes it as a double into the output that onExecute receives. A null
 * status on either input gives a null, NaN output. Otherwise the two statuses are merged and
 * passed through propagate, and a value is computed only when both inputs are valid.
 */
package com.norlaria.emalyticshvac.util;

import com.norlaria.common.Resources;
import com.tridium.kitControl.math.BMath;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "inLow",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
    name = "inHigh",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)"
  )
})
public class BDwordToQword
  extends BMath
{
  //region Property "inLow"
  
  /**
   * Slot for the {@code inLow} property.
   * @see com.norlaria.emalyticshvac.util.BDwordToQword#getInLow
   * @see com.norlaria.emalyticshvac.util.BDwordToQword#setInLow
   */
  public static final Property inLow = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code inLow} property.
   */
  public BStatusNumeric getInLow() { return (BStatusNumeric)get(inLow); }
  
  /**
   * Set the {@code inLow} property.
   */
  public void setInLow(BStatusNumeric v) { set(inLow, v, null); }
  
  //endregion Property "inLow"
  
  //region Property "inHigh"
  
  /**
   * Slot for the {@code inHigh} property.
   * @see com.norlaria.emalyticshvac.util.BDwordToQword#getInHigh
   * @see com.norlaria.emalyticshvac.util.BDwordToQword#setInHigh
   */
  public static final Property inHigh = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code inHigh} property.
   */
  public BStatusNumeric getInHigh() { return (BStatusNumeric)get(inHigh); }
  
  /**
   * Set the {@code inHigh} property.
   */
  public void setInHigh(BStatusNumeric v) { set(inHigh, v, null); }
  
  //endregion Property "inHigh"
  
  //region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDwordToQword.class);
  
  //endregion Type

  public BIcon getIcon()
  {
    return Resources.PXC_LOGO_ICON;
  }

  @Override
  public void onExecute(BStatusValue output, Context cx)
  {
    BStatusNumeric low =  getInLow();
    BStatusNumeric high =  getInHigh();
    BStatus lowStatus = low.getStatus();
    BStatus highStatus = high.getStatus();
    BStatusNumeric out = (BStatusNumeric) output;
    if (lowStatus.isNull() || highStatus.isNull())
    {
      // Either null input makes the whole result null, whatever the other input holds.
      out.setStatus(BStatus.nullStatus);
      out.setValue(Double.NaN);
    }
    else
    {
      // ORing the status bits carries a flag such as fault or stale from either input onto the
      // output.
      out.setStatus(propagate(BStatus.make(lowStatus.getBits() | highStatus.getBits())));
      if (lowStatus.isValid() && highStatus.isValid())
      {
        out.setValue(calculate(low.getValue(), high.getValue()));
      }
      else
      {
        // The merged status is kept here, but the value is NaN because at least one input is not
        // valid.
        out.setValue(Double.NaN);
      }
    }
  }

  private double calculate(double low, double high)
  {
    // A fractional high part is cut toward zero before shifting, so 2.9 counts as 2.
    long result = (long)high;
    result = result << 32;
    // The sum is done in double arithmetic and then cut back to long, so any fraction in low is
    // dropped. For example, high 1 and low 5 give 4294967296 + 5 = 4294967301.
    result = (long)(result + low);
    return (double)result;
  }
}
