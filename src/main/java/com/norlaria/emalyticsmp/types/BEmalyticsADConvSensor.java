/*
 * Defines a fixed enum of sensor choices for an analog-to-digital conversion input. It has one
 * not-selected entry at ordinal 0 and ten sensor kinds, each offered in a Celsius and a Fahrenheit
 * variant. Each entry is a single shared constant built from an int ordinal. Both factory methods
 * look values up in the enum range rather than creating instances, so entries can be compared by
 * identity. The tags listed in the annotation match the constant field names declared below.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "adc_conv_sensor_notSelected", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NOT_SELECTED),
    @Range(value = "adc_conv_sensor_pt100_celsius", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_PT_100_CELSIUS),
    @Range(value = "adc_conv_sensor_pt1000_celsius", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_PT_1000_CELSIUS),
    @Range(value = "adc_conv_sensor_ni1000_celsius", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NI_1000_CELSIUS),
    @Range(value = "adc_conv_sensor_ni1000_tk5000_celsius", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NI_1000_TK_5000_CELSIUS),
    @Range(value = "adc_conv_sensor_ntc10k2_celsius", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_10K_2_CELSIUS),
    @Range(value = "adc_conv_sensor_ntc10k3_celsius", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_10K_3_CELSIUS),
    @Range(value = "adc_conv_sensor_ntc5k_celsius", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_5K_CELSIUS),
    @Range(value = "adc_conv_sensor_ntc1_8k_celsius", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_1_8K_CELSIUS),
    @Range(value = "adc_conv_sensor_ntc20k_celsius", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_20K_CELSIUS),
    @Range(value = "adc_conv_sensor_ntc10k_carel_celsius", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_10K_CAREL_CELSIUS),
    @Range(value = "adc_conv_sensor_pt100_fahrenheit", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_PT_100_FAHRENHEIT),
    @Range(value = "adc_conv_sensor_pt1000_fahrenheit", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_PT_1000_FAHRENHEIT),
    @Range(value = "adc_conv_sensor_ni1000_fahrenheit", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NI_1000_FAHRENHEIT),
    @Range(value = "adc_conv_sensor_ni1000_tk5000_fahrenheit", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NI_1000_TK_5000_FAHRENHEIT),
    @Range(value = "adc_conv_sensor_ntc10k2_fahrenheit", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_10K_2_FAHRENHEIT),
    @Range(value = "adc_conv_sensor_ntc10k3_fahrenheit", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_10K_3_FAHRENHEIT),
    @Range(value = "adc_conv_sensor_ntc5k_fahrenheit", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_5K_FAHRENHEIT),
    @Range(value = "adc_conv_sensor_ntc1_8k_fahrenheit", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_1_8K_FAHRENHEIT),
    @Range(value = "adc_conv_sensor_ntc20k_fahrenheit", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_20K_FAHRENHEIT),
    @Range(value = "adc_conv_sensor_ntc10k_carel_fahrenheit", ordinal = BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_10K_CAREL_FAHRENHEIT)
  },
  defaultValue = "adc_conv_sensor_notSelected"
)
public final class BEmalyticsADConvSensor
  extends BFrozenEnum {

  // Ordinals run without gaps from 0 to 20. Entries 1 to 10 are the Celsius sensors, and 11 to 20
  // repeat the same sensors in the same order in Fahrenheit. A Fahrenheit ordinal is therefore its
  // Celsius ordinal plus 10: pt100 goes from 1 to 11 and ntc10k carel from 10 to 20. The
  // annotation refers to these constants, so a number changed here changes the ordinal in the enum
  // range as well.
  public static final int ADC_CONV_SENSOR_NOT_SELECTED = 0,
    ADC_CONV_SENSOR_PT_100_CELSIUS = 1,
    ADC_CONV_SENSOR_PT_1000_CELSIUS = 2,
    ADC_CONV_SENSOR_NI_1000_CELSIUS = 3,
    ADC_CONV_SENSOR_NI_1000_TK_5000_CELSIUS = 4,
    ADC_CONV_SENSOR_NTC_10K_2_CELSIUS = 5,
    ADC_CONV_SENSOR_NTC_10K_3_CELSIUS = 6,
    ADC_CONV_SENSOR_NTC_5K_CELSIUS = 7,
    ADC_CONV_SENSOR_NTC_1_8K_CELSIUS = 8,
    ADC_CONV_SENSOR_NTC_20K_CELSIUS = 9,
    ADC_CONV_SENSOR_NTC_10K_CAREL_CELSIUS = 10,
    ADC_CONV_SENSOR_PT_100_FAHRENHEIT = 11,
    ADC_CONV_SENSOR_PT_1000_FAHRENHEIT = 12,
    ADC_CONV_SENSOR_NI_1000_FAHRENHEIT = 13,
    ADC_CONV_SENSOR_NI_1000_TK_5000_FAHRENHEIT = 14,
    ADC_CONV_SENSOR_NTC_10K_2_FAHRENHEIT = 15,
    ADC_CONV_SENSOR_NTC_10K_3_FAHRENHEIT = 16,
    ADC_CONV_SENSOR_NTC_5K_FAHRENHEIT = 17,
    ADC_CONV_SENSOR_NTC_1_8K_FAHRENHEIT = 18,
    ADC_CONV_SENSOR_NTC_20K_FAHRENHEIT = 19,
    ADC_CONV_SENSOR_NTC_10K_CAREL_FAHRENHEIT = 20;

  // There is one instance per ordinal. This not-selected constant is also the handle through which
  // both factories reach the shared range, and DEFAULT points to it.
  public static final BEmalyticsADConvSensor adc_conv_sensor_notSelected = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NOT_SELECTED);
  public static final BEmalyticsADConvSensor adc_conv_sensor_pt100_celsius = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_PT_100_CELSIUS);
  public static final BEmalyticsADConvSensor adc_conv_sensor_pt1000_celsius = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_PT_1000_CELSIUS);
  public static final BEmalyticsADConvSensor adc_conv_sensor_ni1000_celsius = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NI_1000_CELSIUS);
  public static final BEmalyticsADConvSensor adc_conv_sensor_ni1000_tk5000_celsius = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NI_1000_TK_5000_CELSIUS);
  public static final BEmalyticsADConvSensor adc_conv_sensor_ntc10k2_celsius = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NTC_10K_2_CELSIUS);
  public static final BEmalyticsADConvSensor adc_conv_sensor_ntc10k3_celsius = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NTC_10K_3_CELSIUS);
  public static final BEmalyticsADConvSensor adc_conv_sensor_ntc5k_celsius = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NTC_5K_CELSIUS);
  public static final BEmalyticsADConvSensor adc_conv_sensor_ntc1_8k_celsius = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NTC_1_8K_CELSIUS);
  public static final BEmalyticsADConvSensor adc_conv_sensor_ntc20k_celsius = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NTC_20K_CELSIUS);
  public static final BEmalyticsADConvSensor adc_conv_sensor_ntc10k_carel_celsius = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NTC_10K_CAREL_CELSIUS);
  // The Fahrenheit constants start here and mirror the Celsius list above entry for entry.
  public static final BEmalyticsADConvSensor adc_conv_sensor_pt100_fahrenheit = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_PT_100_FAHRENHEIT);
  public static final BEmalyticsADConvSensor adc_conv_sensor_pt1000_fahrenheit = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_PT_1000_FAHRENHEIT);
  public static final BEmalyticsADConvSensor adc_conv_sensor_ni1000_fahrenheit = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NI_1000_FAHRENHEIT);
  public static final BEmalyticsADConvSensor adc_conv_sensor_ni1000_tk5000_fahrenheit = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NI_1000_TK_5000_FAHRENHEIT);
  public static final BEmalyticsADConvSensor adc_conv_sensor_ntc10k2_fahrenheit = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NTC_10K_2_FAHRENHEIT);
  public static final BEmalyticsADConvSensor adc_conv_sensor_ntc10k3_fahrenheit = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NTC_10K_3_FAHRENHEIT);
  public static final BEmalyticsADConvSensor adc_conv_sensor_ntc5k_fahrenheit = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NTC_5K_FAHRENHEIT);
  public static final BEmalyticsADConvSensor adc_conv_sensor_ntc1_8k_fahrenheit = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NTC_1_8K_FAHRENHEIT);
  public static final BEmalyticsADConvSensor adc_conv_sensor_ntc20k_fahrenheit = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NTC_20K_FAHRENHEIT);
  public static final BEmalyticsADConvSensor adc_conv_sensor_ntc10k_carel_fahrenheit = new BEmalyticsADConvSensor(ADC_CONV_SENSOR_NTC_10K_CAREL_FAHRENHEIT);

  /**
   * Factory method with ordinal.
   */
  public static BEmalyticsADConvSensor make(int ordinal) {
    // Resolves an int ordinal through the range that every instance shares, reached here via the
    // not-selected constant, and casts the result back to this type. For ordinal 3 this yields
    // adc_conv_sensor_ni1000_celsius, and for 13 its Fahrenheit counterpart.
    return (BEmalyticsADConvSensor) adc_conv_sensor_notSelected.getRange().get(ordinal, false);
  }

  /**
   * Factory method with tag.
   */
  public static BEmalyticsADConvSensor make(String tag) {
    // Looks up an entry by its tag, the same strings used in the annotation and as field names.
    // For example, make("adc_conv_sensor_ntc5k_fahrenheit") returns the constant with ordinal 17.
    return (BEmalyticsADConvSensor) adc_conv_sensor_notSelected.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BEmalyticsADConvSensor(int ordinal) {
    // Kept private so the 21 static constants are the only instances, which lets callers compare
    // entries with ==.
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BEmalyticsADConvSensor DEFAULT = adc_conv_sensor_notSelected;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() {
    // Returns the type registered for this class with the Niagara runtime.
    return TYPE;
  }

  // Loaded once when the class initializes, after the constants above have been created.
  public static final Type TYPE = Sys.loadType(BEmalyticsADConvSensor.class);
}
