package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum supports selection of units C or F
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range(ordinal = 0, value = "celsiusUnitSel"),
        @Range(ordinal = 1, value = "fahrenheitUnitSel") 
        }, 
    defaultValue = "celsiusUnitSel"
)
public final class BEmalyticsUnitSelection extends BFrozenEnum
{
  // Constants for the range of possible states
  public static final int CELSIUS_UNIT_SEL = 0;
  // 0 selects Celsius and 1 selects Fahrenheit. These values must stay equal to the @Range
  // ordinals above.
  public static final int FAHRENHEIT_UNIT_SEL = 1;
  
  // Enumerations for unit switch    
  public static final BEmalyticsUnitSelection celsiusUnitSel = new BEmalyticsUnitSelection(CELSIUS_UNIT_SEL);
  public static final BEmalyticsUnitSelection fahrenheitUnitSel =  new BEmalyticsUnitSelection(FAHRENHEIT_UNIT_SEL);
  
  // Only 0 and 1 are listed ordinals for this enum.
  public static BEmalyticsUnitSelection make(int ordinal) {
    return (BEmalyticsUnitSelection)celsiusUnitSel.getRange().get(ordinal, false);
  }

  public static BEmalyticsUnitSelection make(String tag) {
    return (BEmalyticsUnitSelection)celsiusUnitSel.getRange().get(tag);
  }

  private BEmalyticsUnitSelection(int ordinal) {
    super(ordinal);
  }

  // Kept below the instances so that it is not read before they are assigned. It matches
  // defaultValue.
  public static final BEmalyticsUnitSelection DEFAULT = celsiusUnitSel;

  @Override
  public Type getType()  { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsUnitSelection.class);
}
