/*
 * Frozen enum of 14 input-type choices with ordinals 0 to 13, ordered as listed in the range
 * annotation. The default is voltage_0_10_V. The make methods return the shared instance for a
 * given ordinal or tag from the enum range.
 */
package com.norlaria.modbusBk;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = {
  @Range("voltage_0_10_V"),
  @Range("resistance_3_kOhm"),
  @Range("resistance_30_kOhm"),
  @Range("resistance_300_kOhm"),
  @Range("temperature_Ni1000"),
  @Range("temperature_Pt1000"),
  @Range("temperature_Pt100"),
  @Range("temperature_LgNi1000"),
  @Range("temperature_NTC_10_k"),
  @Range("temperature_Ni1000_Fahrenheit"),
  @Range("temperature_Pt1000_Fahrenheit"),
  @Range("temperature_Pt100_Fahrenheit"),
  @Range("temperature_LgNi1000_Fahrenheit"),
  @Range("temperature_NTC_10_k_Fahrenheit")},
  defaultValue = "voltage_0_10_V"
)
public final class BUiEnum extends BFrozenEnum
{
  //region Range Constants
  public static final int VOLTAGE_0_10_V = 0;
  // Ordinals follow the annotation order. The Fahrenheit variants at 9..13 follow the same sensor
  // order as the entries at 4..8, each offset by 5.
  public static final int RESISTANCE_3_K_OHM = 1;
  public static final int RESISTANCE_30_K_OHM = 2;
  public static final int RESISTANCE_300_K_OHM = 3;
  public static final int TEMPERATURE_NI_1000 = 4;
  public static final int TEMPERATURE_PT_1000 = 5;
  public static final int TEMPERATURE_PT_100 = 6;
  public static final int TEMPERATURE_LG_NI_1000 = 7;
  public static final int TEMPERATURE_NTC_10_K = 8;
  public static final int TEMPERATURE_NI_1000_FAHRENHEIT = 9;
  public static final int TEMPERATURE_PT_1000_FAHRENHEIT = 10;
  public static final int TEMPERATURE_PT_100_FAHRENHEIT = 11;
  public static final int TEMPERATURE_LG_NI_1000_FAHRENHEIT = 12;
  public static final int TEMPERATURE_NTC_10_K_FAHRENHEIT = 13;
  //endregion Range Constants

  //region Enum Range
  public static final BUiEnum voltage_0_10_V = new BUiEnum(VOLTAGE_0_10_V);
  // Each shared instance is built from its ordinal constant, so make returns these same objects
  // rather than new ones.
  public static final BUiEnum resistance_3_kOhm = new BUiEnum(RESISTANCE_3_K_OHM);
  public static final BUiEnum resistance_30_kOhm = new BUiEnum(RESISTANCE_30_K_OHM);
  public static final BUiEnum resistance_300_kOhm = new BUiEnum(RESISTANCE_300_K_OHM);
  public static final BUiEnum temperature_Ni1000 = new BUiEnum(TEMPERATURE_NI_1000);
  public static final BUiEnum temperature_Pt1000 = new BUiEnum(TEMPERATURE_PT_1000);
  public static final BUiEnum temperature_Pt100 = new BUiEnum(TEMPERATURE_PT_100);
  public static final BUiEnum temperature_LgNi1000 = new BUiEnum(TEMPERATURE_LG_NI_1000);
  public static final BUiEnum temperature_NTC_10_k = new BUiEnum(TEMPERATURE_NTC_10_K);
  public static final BUiEnum temperature_Ni1000_Fahrenheit = new BUiEnum(TEMPERATURE_NI_1000_FAHRENHEIT);
  public static final BUiEnum temperature_Pt1000_Fahrenheit = new BUiEnum(TEMPERATURE_PT_1000_FAHRENHEIT);
  public static final BUiEnum temperature_Pt100_Fahrenheit = new BUiEnum(TEMPERATURE_PT_100_FAHRENHEIT);
  public static final BUiEnum temperature_LgNi1000_Fahrenheit = new BUiEnum(TEMPERATURE_LG_NI_1000_FAHRENHEIT);
  public static final BUiEnum temperature_NTC_10_k_Fahrenheit = new BUiEnum(TEMPERATURE_NTC_10_K_FAHRENHEIT);
  // Looks up the instance by ordinal in the range of voltage_0_10_V, the range all 14 instances
  // share.
  public static  BUiEnum make(int ordinal) { return(BUiEnum) voltage_0_10_V.getRange().get(ordinal, false); }
  public static  BUiEnum make(String tag)  { return(BUiEnum) voltage_0_10_V.getRange().get(tag); }
  //endregion Enum Range

  private BUiEnum(int ordinal) { super(ordinal); }
  // The same object as voltage_0_10_V with ordinal 0, matching the annotation's defaultValue.
  public static final BUiEnum DEFAULT = voltage_0_10_V;

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUiEnum.class);

  //endregion Type

}
