/*
 * Holds the switching-function settings of a DALI-2 gear: four threshold levels in percent and an
 * error hold-off time, each kept as a status numeric. doWrite sends them to the gear in two
 * transmit sequences and then runs the inherited write, while doRead runs the inherited read first
 * and then fetches all five values with one request. Both methods reach the bus through the parent
 * device's network, so this component must sit under a BEmalyticsDali2FluorescentLamp or a
 * subclass such as the switching function device. All commands here use device type 0x07, with set
 * opcodes 0xE1 to 0xE5 and query opcodes 0xF2 to 0xF6.
 */
package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2Util;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The Emalytics DALI-2 switching function configuration
 */
@NiagaraType
@NiagaraProperties(
{
  // The percent facets bound editing to 0 through 100; two thresholds default to null status and
  // two to ok, and each is passed unchanged to percentToDaliByte on write.
  @NiagaraProperty(
    name = "upSwitchOnThreshold",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.5, BStatus.ok)",
    facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }
  ),
  @NiagaraProperty(
    name = "upSwitchOffThreshold",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }
  ),
  @NiagaraProperty(
    name = "downSwitchOnThreshold",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }
  ),
  @NiagaraProperty(
    name = "downSwitchOffThreshold",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0, BStatus.ok)",
    facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100") }
  ),
  @NiagaraProperty(
    name = "errorHoldOffTime",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0, BStatus.ok)",
    facets = { @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"second\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "2540") }
  )
})
public class BEmalyticsDali2SwitchingFunctionConfig
  extends BEmalyticsDali2FluorescentLampConfig
{
////////////////////////////////////////////////////////////////
// Property "upSwitchOnThreshold"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code upSwitchOnThreshold} property.
   * @see #getUpSwitchOnThreshold
   * @see #setUpSwitchOnThreshold
   */
  public static final Property upSwitchOnThreshold = newProperty(0, new BStatusNumeric(0.5, BStatus.ok), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")),BFacets.make("min", 0)),BFacets.make("max", 100)));
  
  /**
   * Get the {@code upSwitchOnThreshold} property.
   * @see #upSwitchOnThreshold
   */
  public BStatusNumeric getUpSwitchOnThreshold() { return (BStatusNumeric)get(upSwitchOnThreshold); }
  
  /**
   * Set the {@code upSwitchOnThreshold} property.
   * @see #upSwitchOnThreshold
   */
  public void setUpSwitchOnThreshold(BStatusNumeric v) { set(upSwitchOnThreshold, v, null); }

////////////////////////////////////////////////////////////////
// Property "upSwitchOffThreshold"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code upSwitchOffThreshold} property.
   * @see #getUpSwitchOffThreshold
   * @see #setUpSwitchOffThreshold
   */
  public static final Property upSwitchOffThreshold = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")),BFacets.make("min", 0)),BFacets.make("max", 100)));

  /**
   * Get the {@code upSwitchOffThreshold} property.
   * @see #upSwitchOffThreshold
   */
  public BStatusNumeric getUpSwitchOffThreshold() { return (BStatusNumeric)get(upSwitchOffThreshold); }

  /**
   * Set the {@code upSwitchOffThreshold} property.
   * @see #upSwitchOffThreshold
   */
  public void setUpSwitchOffThreshold(BStatusNumeric v) { set(upSwitchOffThreshold, v, null); }

////////////////////////////////////////////////////////////////
// Property "downSwitchOnThreshold"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code downSwitchOnThreshold} property.
   * @see #getDownSwitchOnThreshold
   * @see #setDownSwitchOnThreshold
   */
  public static final Property downSwitchOnThreshold = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")),BFacets.make("min", 0)),BFacets.make("max", 100)));

  /**
   * Get the {@code downSwitchOnThreshold} property.
   * @see #downSwitchOnThreshold
   */
  public BStatusNumeric getDownSwitchOnThreshold() { return (BStatusNumeric)get(downSwitchOnThreshold); }

  /**
   * Set the {@code downSwitchOnThreshold} property.
   * @see #downSwitchOnThreshold
   */
  public void setDownSwitchOnThreshold(BStatusNumeric v) { set(downSwitchOnThreshold, v, null); }

////////////////////////////////////////////////////////////////
// Property "downSwitchOffThreshold"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code downSwitchOffThreshold} property.
   * @see #getDownSwitchOffThreshold
   * @see #setDownSwitchOffThreshold
   */
  public static final Property downSwitchOffThreshold = newProperty(0, new BStatusNumeric(0.0, BStatus.ok), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")),BFacets.make("min", 0)),BFacets.make("max", 100)));

  /**
   * Get the {@code downSwitchOffThreshold} property.
   * @see #downSwitchOffThreshold
   */
  public BStatusNumeric getDownSwitchOffThreshold() { return (BStatusNumeric)get(downSwitchOffThreshold); }

  /**
   * Set the {@code downSwitchOffThreshold} property.
   * @see #downSwitchOffThreshold
   */
  public void setDownSwitchOffThreshold(BStatusNumeric v) { set(downSwitchOffThreshold, v, null); }

////////////////////////////////////////////////////////////////
// Property "errorHoldOffTime"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code errorHoldOffTime} property.
   * @see #getErrorHoldOffTime
   * @see #setErrorHoldOffTime
   */
  public static final Property errorHoldOffTime = newProperty(0, new BStatusNumeric(0.0, BStatus.ok), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("second")),BFacets.make("min", 0)),BFacets.make("max", 2540)));

  /**
   * Get the {@code errorHoldOffTime} property.
   * @see #errorHoldOffTime
   */
  public BStatusNumeric getErrorHoldOffTime() { return (BStatusNumeric)get(errorHoldOffTime); }

  /**
   * Set the {@code errorHoldOffTime} property.
   * @see #errorHoldOffTime
   */
  public void setErrorHoldOffTime(BStatusNumeric v) { set(errorHoldOffTime, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2SwitchingFunctionConfig.class);


////////////////////////////////////////////////////////////////
// Class Body
////////////////////////////////////////////////////////////////

  @Override
  public void doWrite()
  {
    // The cast and the network lookup sit outside the try, so a parent of another type throws here
    // and nothing is sent.
    BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp) getParent();
    BEmalyticsDali2Network network = device.getEmalyticsDali2Network();

    try
    {
      // Writes use getAddressByte, while doRead uses getUnicastAddressByte and skips the bus on
      // -1.
      int addressByte = device.getAddressByte();

      // The first sequence sets the up-on, up-off and down-on thresholds with opcodes 0xE1, 0xE2
      // and 0xE3, each carrying the byte that percentToDaliByte makes from the property.
      network.sendTxSequence(new EmalyticsDali2TxSequence16()
        .addSpecificCommand(addressByte, 0x07, 0xE1, EmalyticsDali2Util.percentToDaliByte(getUpSwitchOnThreshold()), true)
        .addSpecificCommand(addressByte, 0x07, 0xE2, EmalyticsDali2Util.percentToDaliByte(getUpSwitchOffThreshold()), true)
        .addSpecificCommand(addressByte, 0x07, 0xE3, EmalyticsDali2Util.percentToDaliByte(getDownSwitchOnThreshold()), true)
      );

      // The second sequence sets down-off (0xE4) and the hold-off time (0xE5); a null-status time
      // sends 0xFF, otherwise the seconds are cast to int and then integer-divided by 10, so 125.7
      // s becomes 125 and then 12, and the 2540 s maximum becomes 254.
      network.sendTxSequence(new EmalyticsDali2TxSequence16()
        .addSpecificCommand(addressByte, 0x07, 0xE4, EmalyticsDali2Util.percentToDaliByte(getDownSwitchOffThreshold()), true)
        .addSpecificCommand(addressByte, 0x07, 0xE5, getErrorHoldOffTime().getStatus().isNull() ? 0xFF : (int) getErrorHoldOffTime().getValue() / 10, true)
      );
    }
    catch (Exception e)
    {
      // A failure in the first send skips the second one; in every case the exception is only
      // printed and the inherited write below still runs.
      e.printStackTrace();
    }

    // Runs after the switching writes, whether or not they succeeded.
    super.doWrite();
  }

  @Override
  public void doRead()
  {
    // Inherited values are refreshed first, before the switching-function queries go out.
    super.doRead();

    BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp) getParent();
    BEmalyticsDali2Network network = device.getEmalyticsDali2Network();

    try
    {
      // A result of -1 means the device has no single address to answer from, so no query is sent
      // and every property keeps its current value.
      int addressByte = device.getUnicastAddressByte();

      if (addressByte != -1)
      {
        // Five queries go in one request; the code reads the reply to the k-th query, counting
        // from zero, at answer index 2k+1, so 0xF2 is at 1 and 0xF6 is at 9.
        EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
          .addSpecificCommand(addressByte, 0x07, 0xF2, false)
          .addSpecificCommand(addressByte, 0x07, 0xF3, false)
          .addSpecificCommand(addressByte, 0x07, 0xF4, false)
          .addSpecificCommand(addressByte, 0x07, 0xF5, false)
          .addSpecificCommand(addressByte, 0x07, 0xF6, false)
        );

        // -1 marks a missing answer; the property is left as it was rather than cleared.
        if(rx.getAnswer(1) != -1)
        {
          setUpSwitchOnThreshold(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(1)));
        }

        // Index 3 holds the reply to 0xF3, the up-switch-off threshold.
        if(rx.getAnswer(3) != -1)
        {
          setUpSwitchOffThreshold(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(3)));
        }

        // Index 5 holds the reply to 0xF4, the down-switch-on threshold.
        if(rx.getAnswer(5) != -1)
        {
          setDownSwitchOnThreshold(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(5)));
        }

        // Index 7 holds the reply to 0xF5, the down-switch-off threshold.
        if(rx.getAnswer(7) != -1)
        {
          setDownSwitchOffThreshold(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(7)));
        }

        // Index 9 holds the reply to 0xF6, the error hold-off time.
        if(rx.getAnswer(9) != -1)
        {
          // Reverses the write encoding: 0xFF gives 0.0 with null status and any other byte is
          // multiplied by 10, so writing 125 s sends 12 and reads back as 120 s.
          setErrorHoldOffTime(rx.getAnswer(9) == 0xFF ?
            new BStatusNumeric(0.0, BStatus.nullStatus):
            new BStatusNumeric(rx.getAnswer(9) * 10)
          );
        }
      }
    }
    catch (Exception e)
    {
      // The exception is only printed, so doRead returns normally; any property set before the
      // failure keeps its new value.
      e.printStackTrace();
    }
  }
}
