package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class implements a LV "Halogen" lamp.
 *
 */
@NiagaraType
@NiagaraProperties({
    // Info and config replace the inherited slots with the halogen variants. Both read this lamp
    // through getParent, cast to BEmalyticsDali2FluorescentLamp, which this class extends.
    @NiagaraProperty(name = "info", type = "BEmalyticsDali2LowVoltageHalogenLampInfo", defaultValue = "new BEmalyticsDali2LowVoltageHalogenLampInfo()", override = true),
    @NiagaraProperty(name = "config", type = "BEmalyticsDali2LowVoltageHalogenLampConfig", defaultValue = "new BEmalyticsDali2LowVoltageHalogenLampConfig()", override = true),
    @NiagaraProperty(name = "shortCircuit", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
    @NiagaraProperty(name = "openCircuit", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
    @NiagaraProperty(name = "loadIncrease", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
    @NiagaraProperty(name = "loadDecrease", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
    @NiagaraProperty(name = "currentProtectorActive", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
    @NiagaraProperty(name = "thermalShutDown", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
    @NiagaraProperty(name = "thermalOverloadWithLightLevelReduction", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
    @NiagaraProperty(name = "referenceMeasurementFailed", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
})
@NiagaraAction(name = "sendReferenceSystemPower")
public class BEmalyticsDali2LowVoltageHalogenLamp
    extends BEmalyticsDali2FluorescentLamp
{
  // @formatter:off
  // ========================================================================
  // Properties
  // ========================================================================

  //region Property "info"
  /**
   * Slot for the {@code info} property.
   * @see #getInfo
   * @see #setInfo
   */
  public static final Property info = newProperty(0, new BEmalyticsDali2LowVoltageHalogenLampInfo(), null);
  //endregion Property "info"

  //region Property "config"
  /**
   * Slot for the {@code config} property.
   * @see #getConfig
   * @see #setConfig
   */
  public static final Property config = newProperty(0, new BEmalyticsDali2LowVoltageHalogenLampConfig(), null);
  //endregion Property "config"

  //region Property "shortCircuit"
  /**
   * Slot for the {@code shortCircuit} property.
   * @see #getShortCircuit
   * @see #setShortCircuit
   */
  public static final Property shortCircuit = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code shortCircuit} property.
   * @see #shortCircuit
   */
  public boolean getShortCircuit() { return getBoolean(shortCircuit); }
  
  /**
   * Set the {@code shortCircuit} property.
   * @see #shortCircuit
   */
  public void setShortCircuit(boolean v) { setBoolean(shortCircuit, v, null); }
  
  //endregion Property "shortCircuit"
  
  //region Property "openCircuit"
  /**
   * Slot for the {@code openCircuit} property.
   * @see #getOpenCircuit
   * @see #setOpenCircuit
   */
  public static final Property openCircuit = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code openCircuit} property.
   * @see #openCircuit
   */
  public boolean getOpenCircuit() { return getBoolean(openCircuit); }
  
  /**
   * Set the {@code openCircuit} property.
   * @see #openCircuit
   */
  public void setOpenCircuit(boolean v) { setBoolean(openCircuit, v, null); }
  
  //endregion Property "openCircuit"
  
  //region Property "loadIncrease"
  /**
   * Slot for the {@code loadIncrease} property.
   * @see #getLoadIncrease
   * @see #setLoadIncrease
   */
  public static final Property loadIncrease = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code loadIncrease} property.
   * @see #loadIncrease
   */
  public boolean getLoadIncrease() { return getBoolean(loadIncrease); }
  
  /**
   * Set the {@code loadIncrease} property.
   * @see #loadIncrease
   */
  public void setLoadIncrease(boolean v) { setBoolean(loadIncrease, v, null); }
  
  //endregion Property "loadIncrease"
  
  //region Property "loadDecrease"
  /**
   * Slot for the {@code loadDecrease} property.
   * @see #getLoadDecrease
   * @see #setLoadDecrease
   */
  public static final Property loadDecrease = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code loadDecrease} property.
   * @see #loadDecrease
   */
  public boolean getLoadDecrease() { return getBoolean(loadDecrease); }
  
  /**
   * Set the {@code loadDecrease} property.
   * @see #loadDecrease
   */
  public void setLoadDecrease(boolean v) { setBoolean(loadDecrease, v, null); }
  
  //endregion Property "loadDecrease"
  
  //region Property "currentProtectorActive"
  /**
   * Slot for the {@code currentProtectorActive} property.
   * @see #getCurrentProtectorActive
   * @see #setCurrentProtectorActive
   */
  public static final Property currentProtectorActive = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code currentProtectorActive} property.
   * @see #currentProtectorActive
   */
  public boolean getCurrentProtectorActive() { return getBoolean(currentProtectorActive); }
  
  /**
   * Set the {@code currentProtectorActive} property.
   * @see #currentProtectorActive
   */
  public void setCurrentProtectorActive(boolean v) { setBoolean(currentProtectorActive, v, null); }
  
  //endregion Property "currentProtectorActive"
  
  //region Property "thermalShutDown"
  /**
   * Slot for the {@code thermalShutDown} property.
   * @see #getThermalShutDown
   * @see #setThermalShutDown
   */
  public static final Property thermalShutDown = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code thermalShutDown} property.
   * @see #thermalShutDown
   */
  public boolean getThermalShutDown() { return getBoolean(thermalShutDown); }
  
  /**
   * Set the {@code thermalShutDown} property.
   * @see #thermalShutDown
   */
  public void setThermalShutDown(boolean v) { setBoolean(thermalShutDown, v, null); }
  
  //endregion Property "thermalShutDown"
  
  //region Property "thermalOverloadWithLightLevelReduction"
  /**
   * Slot for the {@code thermalOverloadWithLightLevelReduction} property.
   * @see #getThermalOverloadWithLightLevelReduction
   * @see #setThermalOverloadWithLightLevelReduction
   */
  public static final Property thermalOverloadWithLightLevelReduction = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code thermalOverloadWithLightLevelReduction} property.
   * @see #thermalOverloadWithLightLevelReduction
   */
  public boolean getThermalOverloadWithLightLevelReduction() { return getBoolean(thermalOverloadWithLightLevelReduction); }
  
  /**
   * Set the {@code thermalOverloadWithLightLevelReduction} property.
   * @see #thermalOverloadWithLightLevelReduction
   */
  public void setThermalOverloadWithLightLevelReduction(boolean v) { setBoolean(thermalOverloadWithLightLevelReduction, v, null); }
  
  //endregion Property "thermalOverloadWithLightLevelReduction"
  
  //region Property "referenceMeasurementFailed"
  /**
   * Slot for the {@code referenceMeasurementFailed} property.
   * @see #getReferenceMeasurementFailed
   * @see #setReferenceMeasurementFailed
   */
  public static final Property referenceMeasurementFailed = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code referenceMeasurementFailed} property.
   * @see #referenceMeasurementFailed
   */
  public boolean getReferenceMeasurementFailed() { return getBoolean(referenceMeasurementFailed); }
  
  /**
   * Set the {@code referenceMeasurementFailed} property.
   * @see #referenceMeasurementFailed
   */
  public void setReferenceMeasurementFailed(boolean v) { setBoolean(referenceMeasurementFailed, v, null); }
  
  //endregion Property "referenceMeasurementFailed"
  
  // ========================================================================
  // Actions
  // ========================================================================

  //region Action "sendReferenceSystemPower"
  /**
   * @see #sendReferenceSystemPower()
   */
  public static final Action sendReferenceSystemPower = newAction(0, null);
  
  /**
   * Invoke the {@code sendReferenceSystemPower} action.
   * @see #sendReferenceSystemPower
   */
  public void sendReferenceSystemPower() { invoke(sendReferenceSystemPower, null, null); }
  //endregion Action "sendReferenceSystemPower"

  // @formatter:on

  // ------------------------------------------------------------------------
  // SECTION 1: BObject Overrides
  // ------------------------------------------------------------------------

  @Override
  public Type getType()
  {
    return TYPE;
  }
  
  // Resolved once at class load. getType returns it so the framework sees this subclass with its
  // extra slots and its action.
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2LowVoltageHalogenLamp.class);

  // ------------------------------------------------------------------------
  // SECTION 2: BEmalyticsDali2Device Overrides
  // ------------------------------------------------------------------------
  @Override
  public int getDeviceType()
  {
    // This is the same device type 3 passed to addSpecificCommand by every halogen command and
    // query in these classes. The value here and those commands must stay in step.
    return 3;
  }

  // ------------------------------------------------------------------------
  // SECTION 4: Action Methods
  // ------------------------------------------------------------------------

  public void doSendReferenceSystemPower()
  {
      // Sends command 0xE0 once, and no answer is read. Unlike the queries, it uses getAddressByte
      // and makes no -1 check. Failures are only printed, so the caller of the action is not told
      // when the command did not go out.
      try
      {
          getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().
          addSpecificCommand(getAddressByte(), 3, 0xE0, true));
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
  }

  // ------------------------------------------------------------------------
  // SECTION 5: Query Methods
  // ------------------------------------------------------------------------
        
  @Override
  public void doPing()
  {
      // The inherited ping runs first and outside the try, so its work is done even when the
      // failure status query below fails.
      super.doPing();
      
      // The query is inside the try, so a failing network call is printed instead of aborting the
      // ping after the inherited part has run.
      try
      {
          // Get the address byte of the device.
          int addressByte = getUnicastAddressByte();
          // An address of -1 skips the query and leaves all eight failure flags as they were.
          if (addressByte != -1)
          {
              // Send a query for the failure status of the device and set the corresponding properties.
              int failureStatus = getEmalyticsDali2Network().sendTxSequenceRequest(new EmalyticsDali2TxSequence16().
                  addSpecificCommand(addressByte, 3, 0xF1, false));
              
              // -1 means no answer, and the flags then keep their last values instead of being
              // cleared. Each of the eight bits maps to one flag, from value 1 (short circuit) to
              // 128 (reference measurement failed). Example: 5 (4 + 1) sets shortCircuit and
              // loadDecrease and clears the other six.
              if (failureStatus != -1)
              {
                  // A bitfield is returned.
                  setShortCircuit((failureStatus & 1) == 1);
                  // Every flag is rewritten on each answered ping, so a condition whose bit
                  // returns to 0 is cleared by the next ping.
                  setOpenCircuit((failureStatus & 2) == 2);
                  // Here 4 is load decrease and 8 is load increase, which differs from the order
                  // in which the properties are declared.
                  setLoadDecrease((failureStatus & 4) == 4);
                  setLoadIncrease((failureStatus & 8) == 8);
                  setCurrentProtectorActive((failureStatus & 16) == 16);
                  setThermalShutDown((failureStatus & 32) == 32);
                  setThermalOverloadWithLightLevelReduction((failureStatus & 64) == 64);
                  setReferenceMeasurementFailed((failureStatus & 128) == 128);
              }
          }
      }
      catch (Exception e)
      {
          // Errors are only printed. Flags set before an exception keep their new values, and to
          // the caller the ping still completes normally.
          e.printStackTrace();
      }  
  }
}
