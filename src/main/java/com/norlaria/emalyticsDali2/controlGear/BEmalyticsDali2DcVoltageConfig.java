/*
 * Holds four settings for a device-type-5 gear and moves them to and from the device. doWrite
 * packs all four into one transmit sequence and sends it before the inherited write. doRead runs
 * the inherited read first, then asks for a status byte, a level and a curve in one request and
 * copies back each value that was answered. The parent must be a BEmalyticsDali2FluorescentLamp,
 * and every command uses BEmalyticsDali2DcVoltage.DEVICE_TYPE.
 */
package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2Util;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2DimmingCurve;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Each boolean here selects between two commands on write and is decoded from one bit on read, so
 * the write and read mappings must change together.
 */
@NiagaraType
@NiagaraProperties(
{ 
	// outputRange is shown as "1 - 10 V" when true and "0 - 10 V" when false. doWrite sends 0xE0
	// for true and 0xE1 for false, and doRead takes it from bit 0 of the status answer.
	@NiagaraProperty(
			name = "outputRange",
			type = "boolean",
			defaultValue = "false",
			facets = {@Facet(name = "BFacets.TRUE_TEXT", value = "\"1 - 10 V\""), @Facet(name = "BFacets.FALSE_TEXT", value = "\"0 - 10 V\"")}
			)
,	@NiagaraProperty(
			name = "physicalMinimum",
			type = "BStatusNumeric",
			defaultValue = "new BStatusNumeric(0.5)",
			facets = {@Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100")}
			)
,	@NiagaraProperty(
			name = "internalPullUpEnabled",
			type = "boolean",
			defaultValue = "false"
			)
,	@NiagaraProperty(
			name = "dimmingCurve",
			type = "BEmalyticsDali2DimmingCurve",
			defaultValue = "BEmalyticsDali2DimmingCurve.DEFAULT"
			)
})
public class BEmalyticsDali2DcVoltageConfig extends BEmalyticsDali2FluorescentLampConfig {
	/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

	////////////////////////////////////////////////////////////////
	// Property "outputRange"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code outputRange} property.
	 * @see #getOutputRange
	 * @see #setOutputRange
	 */
	public static final Property outputRange = newProperty(0, false, BFacets.make(BFacets.make("trueText", "1 - 10 V"), BFacets.make("falseText", "0 - 10 V")));
	
	/**
	 * Get the {@code outputRange} property.
	 * @see #outputRange
	 */
	public boolean getOutputRange() { return getBoolean(outputRange); }
	
	/**
	 * Set the {@code outputRange} property.
	 * @see #outputRange
	 */
	public void setOutputRange(boolean v) { setBoolean(outputRange, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "physicalMinimum"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code physicalMinimum} property.
	 * @see #getPhysicalMinimum
	 * @see #setPhysicalMinimum
	 */
	public static final Property physicalMinimum = newProperty(0, new BStatusNumeric(0.5), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min",0)), BFacets.make("max",100)));
	
	/**
	 * Get the {@code physicalMinimum} property.
	 * @see #physicalMinimum
	 */
	public BStatusNumeric getPhysicalMinimum() { return (BStatusNumeric)get(physicalMinimum); }
	
	/**
	 * Set the {@code physicalMinimum} property.
	 * @see #physicalMinimum
	 */
	public void setPhysicalMinimum(BStatusNumeric v) { set(physicalMinimum, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "internalPullUpEnabled"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code internalPullUpEnabled} property.
	 * @see #getInternalPullUpEnabled
	 * @see #setInternalPullUpEnabled
	 */
	public static final Property internalPullUpEnabled = newProperty(0, false, null);
	
	/**
	 * Get the {@code internalPullUpEnabled} property.
	 * @see #internalPullUpEnabled
	 */
	public boolean getInternalPullUpEnabled() { return getBoolean(internalPullUpEnabled); }
	
	/**
	 * Set the {@code internalPullUpEnabled} property.
	 * @see #internalPullUpEnabled
	 */
	public void setInternalPullUpEnabled(boolean v) { setBoolean(internalPullUpEnabled, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "dimmingCurve"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code dimmingCurve} property.
	 * @see #getDimmingCurve
	 * @see #setDimmingCurve
	 */
	public static final Property dimmingCurve = newProperty(0, BEmalyticsDali2DimmingCurve.DEFAULT, null);
	
	/**
	 * Get the {@code dimmingCurve} property.
	 * @see #dimmingCurve
	 */
	public BEmalyticsDali2DimmingCurve getDimmingCurve() { return (BEmalyticsDali2DimmingCurve)get(dimmingCurve); }
	
	/**
	 * Set the {@code dimmingCurve} property.
	 * @see #dimmingCurve
	 */
	public void setDimmingCurve(BEmalyticsDali2DimmingCurve v) { set(dimmingCurve, v, null); }
	
	public Type getType() { return TYPE; }
	
	public static final Type TYPE = Sys.loadType(BEmalyticsDali2DcVoltageConfig.class);
	
	/*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/

	//----------------------------------------------------------------------------
	
  @Override
  public void doWrite() {
    // The cast sits outside the try, so a parent of any other type throws to the caller before
    // anything is sent.
    BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp)getParent();
    BEmalyticsDali2Network network = device.getEmalyticsDali2Network();    
    try {
      // Writes go to getAddressByte, while doRead uses getUnicastAddressByte, because only a read
      // needs a single answering device.
      int addressByte = device.getAddressByte();
      EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
      
      // True sends 0xE0 and false sends 0xE1, each with no data byte.
      if (getOutputRange()) {
        tx.addSpecificCommand(addressByte, BEmalyticsDali2DcVoltage.DEVICE_TYPE, 0xE0, true);
      } else {
        tx.addSpecificCommand(addressByte, BEmalyticsDali2DcVoltage.DEVICE_TYPE, 0xE1, true);        
      }
      // 0xE4 carries the minimum as one data byte converted by percentToDaliByte, so the percent
      // scale is whatever that helper defines.
      tx.addSpecificCommand(addressByte,BEmalyticsDali2DcVoltage.DEVICE_TYPE, 0xE4, EmalyticsDali2Util.percentToDaliByte(getPhysicalMinimum()), true);
      // Enabled sends 0xE2 and disabled sends 0xE3, matching bit 1 of the status byte read back in
      // doRead.
      if (getInternalPullUpEnabled()) {
        tx.addSpecificCommand(addressByte,BEmalyticsDali2DcVoltage.DEVICE_TYPE, 0xE2, true);
      } else {
        tx.addSpecificCommand(addressByte,BEmalyticsDali2DcVoltage.DEVICE_TYPE, 0xE3, true);        
      }
      // The curve is sent as its enum ordinal, and doRead rebuilds it with make on the answered
      // byte. The enum's ordinals must therefore equal the device's values.
      tx.addSpecificCommand(addressByte,BEmalyticsDali2DcVoltage.DEVICE_TYPE, 0xE5, getDimmingCurve().getOrdinal(), true);        
      
      // All four settings leave in one send, so an exception while building or sending drops the
      // whole group.
      network.sendTxSequence(tx);
    } catch (Exception e) {
      // Because the exception is swallowed, super.doWrite below still runs after a failed send.
      e.printStackTrace();
    }     
    super.doWrite();
  }

	//----------------------------------------------------------------------------

  @Override
  public void doRead() {
    // The inherited read runs first, so the device-specific values below are applied after the
    // base settings.
    super.doRead();
    BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp)getParent();
    BEmalyticsDali2Network network = device.getEmalyticsDali2Network();
    try {
      int addressByte = device.getUnicastAddressByte();
      // -1 skips the request and leaves all four properties unchanged.
      if (addressByte != -1) {
        // One request carries three queries: 0xF2, the standard command 154, and 0xEE. Each answer
        // is then read by its index in the full response.
        EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(
            new EmalyticsDali2TxSequence16()
                .addSpecificCommand(addressByte,BEmalyticsDali2DcVoltage.DEVICE_TYPE, 0xF2, false)
                .addCommand(addressByte, 154, false)
                .addSpecificCommand(addressByte,BEmalyticsDali2DcVoltage.DEVICE_TYPE, 0xEE, false)
                );
        // Each answer index is checked for -1 separately, so a missing answer leaves only its own
        // properties unchanged.
        if (rx.getAnswer(1) != -1) {
          // Bit 0 gives outputRange and bit 1 gives the pull-up. For example, 0x03 sets both to
          // true and 0x02 gives range false with pull-up true.
          setOutputRange( (rx.getAnswer(1) & 0x01) == 0x01 );
          setInternalPullUpEnabled( (rx.getAnswer(1) & 0x02) == 0x02 );                     
        }
        if (rx.getAnswer(2) != -1) {
          // daliByteToPercent mirrors percentToDaliByte in doWrite, turning the answered level
          // back into a percent BStatusNumeric.
          setPhysicalMinimum(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(2)));          
        }
        if (rx.getAnswer(4) != -1) {
          // make turns the answered byte back into the curve enum, the inverse of the getOrdinal
          // call in doWrite.
          setDimmingCurve(BEmalyticsDali2DimmingCurve.make(rx.getAnswer(4)));          
        }                  
      }
    } catch (Exception e) {
      // An exception partway through can leave only the earlier properties updated.
      e.printStackTrace();
    }         
  }
  
  

}
