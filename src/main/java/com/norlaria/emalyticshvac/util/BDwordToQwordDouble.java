package com.norlaria.emalyticshvac.util;

import com.norlaria.common.Resources;
import com.tridium.kitControl.math.BMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDouble;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "inLow",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
                flags = Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "inHigh",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
                flags = Flags.SUMMARY
        )
})
public class BDwordToQwordDouble extends BMath {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@formatter:off*/
/*@generated*/

////////////////////////////////////////////////////////////////
// BStatusNumeric inLow
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code inLow} property.
   * @see #getInLow
   * @see #setInLow
   */
  public static final Property inLow = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), null);

  /**
   * Get the {@code inLow} property.
   * @see #inLow
   */
  public BStatusNumeric getInLow() { return (BStatusNumeric)get(inLow); }

  /**
   * Set the {@code inLow} property.
   * @see #inLow
   */
  public void setInLow(BStatusNumeric v) { set(inLow, v, null); }

////////////////////////////////////////////////////////////////
// BStatusNumeric inHigh
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code inHigh} property.
   * @see #getInHigh
   * @see #setInHigh
   */
  public static final Property inHigh = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), null);

  /**
   * Get the {@code inHigh} property.
   * @see #inHigh
   */
  public BStatusNumeric getInHigh() { return (BStatusNumeric)get(inHigh); }

  /**
   * Set the {@code inHigh} property.
   * @see #inHigh
   */
  public void setInHigh(BStatusNumeric v) { set(inHigh, v, null); }

//region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Type for this object.
   */
  public static final Type TYPE = Sys.loadType(BDwordToQwordDouble.class);


  public BIcon getIcon() { return Resources.PXC_LOGO_ICON; }

public void onExecute(BStatusValue out, Context cx){
    // declare the input
    BStatusNumeric inA = getInLow();
    BStatusNumeric inB = getInHigh();

    BStatus inAStatus = inA.getStatus();
    BStatus inBStatus = inB.getStatus();

    BStatusNumeric outNumeric = (BStatusNumeric) out;

    if (inAStatus.isNull() || inBStatus.isNull()){
        outNumeric.setStatus(BStatus.nullStatus);
        outNumeric.setValue(Double.NaN);
    }
    else{

        // get the bit status from each input and OR them together
        outNumeric.setStatus(propagate(BStatus.make(inAStatus.getBits() | inBStatus.getBits())));
        if (inAStatus.isValid() && inBStatus.isValid()){
            // resolve the input values
            try {
                outNumeric.setValue(calculate(inA.getValue(), inB.getValue()));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        else{
            outNumeric.setValue(Double.NaN);
        }
    }
}

    private double calculate(double low, double high) throws IOException {
        PipedOutputStream pos = new PipedOutputStream();
        PipedInputStream pis = new PipedInputStream(pos);

        DataOutputStream out = new DataOutputStream(pos);
        DataInputStream in = new DataInputStream(pis);

        out.writeInt((int) (long) high);
        out.writeInt((int) (long) low);

        return in.readDouble();
    }

}
