/*
 * Adds a dimming curve setting to the fluorescent-lamp configuration for device type 4 gear.
 * Writing sends the selected curve first and then runs the parent's write. Reading runs the
 * parent's read first, then queries the curve and stores it only when the gear answers.
 */
package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2DimmingCurve;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
  name = "dimmingCurve",
  type = "BEmalyticsDali2DimmingCurve",
  defaultValue = "BEmalyticsDali2DimmingCurve.DEFAULT"
)
public class BEmalyticsDali2IncandescentLampConfig extends BEmalyticsDali2FluorescentLampConfig
{
  public BEmalyticsDali2DimmingCurve getDimmingCurve() { return (BEmalyticsDali2DimmingCurve)get(dimmingCurve); }
  public void setDimmingCurve(BEmalyticsDali2DimmingCurve v) { set(dimmingCurve, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2IncandescentLampConfig.class);

////////////////////////////////////////////////////////////////
//Logic
////////////////////////////////////////////////////////////////

  public void doWrite()
  {
      // The cast and network lookup sit outside the try block, so a parent of another type throws
      // out of the write before anything is sent.
      BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp)getParent();
      BEmalyticsDali2Network        cxn    = device.getEmalyticsDali2Network();

      try
      {
        // The curve's ordinal is sent as the command's data value and read back through
        // BEmalyticsDali2DimmingCurve.make, so ordinals and the gear's codes must match in both
        // directions. Because getAddressByte is used, the write goes out even without a unicast
        // address.
        cxn.sendTxSequence(new EmalyticsDali2TxSequence16()
          .addSpecificCommand(device.getAddressByte(), 4, SEL_DIM_CURVE, getDimmingCurve().getOrdinal(), true));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // Runs even when the curve command failed, because that exception is caught above.
      super.doWrite();
  }

  public void doRead()
  {
    super.doRead();
    
    BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp)getParent();
    BEmalyticsDali2Network        cxn    = device.getEmalyticsDali2Network();

    try
    {
      int addressByte = device.getUnicastAddressByte();
      
      if (addressByte != -1)
      {
        // Single-reply request: only the curve byte comes back, not the full answer list.
        int resp = cxn.sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 4, 0xEE, false)); // QUERY_SELECTED_DIMMING_CURVE
    
        if (resp != -1)
        {
          // Reached only on a reply; -1 keeps the current curve.
          setDimmingCurve(BEmalyticsDali2DimmingCurve.make(resp));
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

////////////////////////////////////////////////////////////////
//Properties
////////////////////////////////////////////////////////////////

  public static final Property dimmingCurve = newProperty(0, BEmalyticsDali2DimmingCurve.DEFAULT, null);
  
  /**
   * Command code doWrite uses to select the curve; the query in doRead uses its own inline code.
   */
  private static final int SEL_DIM_CURVE = 0xE1;
}
