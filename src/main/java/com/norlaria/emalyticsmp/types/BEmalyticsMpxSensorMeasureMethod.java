/*
 * Defines the frozen Niagara enum of MPX sensor measurement methods. It adds a lenient factory
 * that maps unrecognised ordinals to the unknown default, and a check for whether a method
 * actually measures. Ordinals are sparse: 0, 1, 2 and 4 for the real methods and 65535 for
 * unknown.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <p>The enumeration BEmalyticsMpxSensorMeasureMethod.
 */
@NiagaraType
@NiagaraEnum(
  defaultValue = "unknownSensorMeasureMethod",
  range = {
    @Range(ordinal= 65535, value = "unknownSensorMeasureMethod"),
    @Range(ordinal= 0, value = "inactiveSensorMeasureMethod"),
    @Range(ordinal= 1, value = "resistanceSensorMeasureMethod"),
    @Range(ordinal= 2, value = "voltageSensorMeasureMethod"),
    @Range(ordinal= 4, value = "switchSensorMeasureMethod")
  }
)
public final class BEmalyticsMpxSensorMeasureMethod
  extends BFrozenEnum
{
  private BEmalyticsMpxSensorMeasureMethod(int ordinal) { super(ordinal); }

  public static BEmalyticsMpxSensorMeasureMethod make(String tag) { return (BEmalyticsMpxSensorMeasureMethod)unknownSensorMeasureMethod.getRange().get(tag); }
  // Unlike safeMake below, this passes a failed lookup on to the caller as an exception.
  public static BEmalyticsMpxSensorMeasureMethod make(int ordinal) { return (BEmalyticsMpxSensorMeasureMethod)unknownSensorMeasureMethod.getRange().get(ordinal, false); }

  public Type getType() { return TYPE; }

  // 65535 places unknown well apart from the small method values 0 to 4.
  public static final BEmalyticsMpxSensorMeasureMethod unknownSensorMeasureMethod = new BEmalyticsMpxSensorMeasureMethod(65535);
  public static final BEmalyticsMpxSensorMeasureMethod inactiveSensorMeasureMethod = new BEmalyticsMpxSensorMeasureMethod(0);
  public static final BEmalyticsMpxSensorMeasureMethod resistanceSensorMeasureMethod = new BEmalyticsMpxSensorMeasureMethod(1);
  public static final BEmalyticsMpxSensorMeasureMethod voltageSensorMeasureMethod = new BEmalyticsMpxSensorMeasureMethod(2);
  public static final BEmalyticsMpxSensorMeasureMethod switchSensorMeasureMethod = new BEmalyticsMpxSensorMeasureMethod(4);

  public static final int UNKNOWN_SENSOR_MEASURE_METHOD = 65535;
  public static final int INACTIVE_SENSOR_MEASURE_METHOD = 0;
  public static final int RESISTANCE_SENSOR_MEASURE_METHOD = 1;
  public static final int VOLTAGE_SENSOR_MEASURE_METHOD = 2;
  public static final int SWITCH_SENSOR_MEASURE_METHOD = 4;

  public static final BEmalyticsMpxSensorMeasureMethod DEFAULT = unknownSensorMeasureMethod;
  public static final Type TYPE = Sys.loadType(BEmalyticsMpxSensorMeasureMethod.class);

  // Wraps make(int), which throws InvalidEnumException for an ordinal outside the range. So
  // safeMake(3) returns unknownSensorMeasureMethod instead of throwing, while safeMake(1) returns
  // resistanceSensorMeasureMethod.
  public static BEmalyticsMpxSensorMeasureMethod safeMake(int ordinal) {
    try
    {
        return make(ordinal);
    }
    catch (InvalidEnumException e)
    {
      return unknownSensorMeasureMethod;
    }
  }

  // True for resistance, voltage and switch; false for both the unknown and the inactive method,
  // compared by ordinal.
  public boolean isActive() {
    int ordinal = getOrdinal();
    return (ordinal != UNKNOWN_SENSOR_MEASURE_METHOD) && (ordinal != INACTIVE_SENSOR_MEASURE_METHOD);
  }
}
