package com.norlaria.emalyticshvac.hvac.controller;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BHvacMode;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds the building operation mode together with the outside and inside
 * temperature and humidity values.
 *
 */
@NiagaraType
@NiagaraProperties({
    // hvacMode is READONLY, so it cannot be edited in the property sheet. It starts at
    // BHvacMode.DEFAULT and changes only through setHvacMode. The component holds values only, and
    // nothing here derives the mode from the temperatures or humidities. The four measurements
    // start at 0.0 with null status, so an unlinked value can be told apart from a real 0.0
    // reading. Unlike the matching slots of BDehumidifier, they carry no unit facets.
    @NiagaraProperty(
        name         = "hvacMode",
        type         = "BHvacMode",
        defaultValue = "BHvacMode.DEFAULT",
        flags        = Flags.READONLY | Flags.SUMMARY
    ),
    @NiagaraProperty(
        name         = "outsideTemp",
        type         = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
        flags        = Flags.SUMMARY
    ),
    @NiagaraProperty(
        name         = "outsideRelHumidity",
        type         = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
        flags        = Flags.SUMMARY
    ),
    @NiagaraProperty(
        name         = "insideTemp",
        type         = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
        flags        = Flags.SUMMARY
    ),

    @NiagaraProperty(
        name         = "insideRelHumidity",
        type         = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
        flags        = Flags.SUMMARY
    ),


})

public class BHvacOperator extends BComponent
{
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "hvacMode"

  /**
   * Slot for the {@code hvacMode} property.
   * @see #getHvacMode
   * @see #setHvacMode
   */
  public static final Property hvacMode = newProperty(Flags.READONLY | Flags.SUMMARY, BHvacMode.DEFAULT, null);
  
  /**
   * Get the {@code hvacMode} property.
   * @see #hvacMode
   */
  public BHvacMode getHvacMode() { return (BHvacMode)get(hvacMode); }
  
  /**
   * Set the {@code hvacMode} property.
   * @see #hvacMode
   */
  public void setHvacMode(BHvacMode v) { set(hvacMode, v, null); }
  
  //endregion Property "hvacMode"

  //region Property "outsideTemp"

  /**
   * Slot for the {@code outsideTemp} property.
   * @see #getOutsideTemp
   * @see #setOutsideTemp
   */
  public static final Property outsideTemp = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code outsideTemp} property.
   * @see #outsideTemp
   */
  public BStatusNumeric getOutsideTemp() { return (BStatusNumeric)get(outsideTemp); }
  
  /**
   * Set the {@code outsideTemp} property.
   * @see #outsideTemp
   */
  public void setOutsideTemp(BStatusNumeric v) { set(outsideTemp, v, null); }
  
  //endregion Property "outsideTemp"

  //region Property "outsideRelHumidity"

  /**
   * Slot for the {@code outsideRelHumidity} property.
   * @see #getOutsideRelHumidity
   * @see #setOutsideRelHumidity
   */
  public static final Property outsideRelHumidity = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code outsideRelHumidity} property.
   * @see #outsideRelHumidity
   */
  public BStatusNumeric getOutsideRelHumidity() { return (BStatusNumeric)get(outsideRelHumidity); }
  
  /**
   * Set the {@code outsideRelHumidity} property.
   * @see #outsideRelHumidity
   */
  public void setOutsideRelHumidity(BStatusNumeric v) { set(outsideRelHumidity, v, null); }
  
  //endregion Property "outsideRelHumidity"

  //region Property "insideTemp"

  /**
   * Slot for the {@code insideTemp} property.
   * @see #getInsideTemp
   * @see #setInsideTemp
   */
  public static final Property insideTemp = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code insideTemp} property.
   * @see #insideTemp
   */
  public BStatusNumeric getInsideTemp() { return (BStatusNumeric)get(insideTemp); }
  
  /**
   * Set the {@code insideTemp} property.
   * @see #insideTemp
   */
  public void setInsideTemp(BStatusNumeric v) { set(insideTemp, v, null); }
  
  //endregion Property "insideTemp"

  //region Property "insideRelHumidity"

  /**
   * Slot for the {@code insideRelHumidity} property.
   * @see #getInsideRelHumidity
   * @see #setInsideRelHumidity
   */
  public static final Property insideRelHumidity = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code insideRelHumidity} property.
   * @see #insideRelHumidity
   */
  public BStatusNumeric getInsideRelHumidity() { return (BStatusNumeric)get(insideRelHumidity); }
  
  /**
   * Set the {@code insideRelHumidity} property.
   * @see #insideRelHumidity
   */
  public void setInsideRelHumidity(BStatusNumeric v) { set(insideRelHumidity, v, null); }
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
   
	@Override public Type getType() { return TYPE; }public static final Type TYPE = Sys.loadType(BHvacOperator.class);
	
	
	
	// This uses the same icon as the dehumidifier controller. Apart from getType, it is the only
	// behaviour this class overrides.
	@Override public BIcon getIcon() { return Resources.PXC_LOGO_ICON; }
}
