/*
 * Defines a frozen Niagara enum of five control device point kinds: a generic input value, then
 * push button, absolute input, occupancy sensor and light sensor input values. Int constants and
 * singleton instances share ordinals 0 to 4, which follow the tag order in the annotation. The
 * make methods convert a stored ordinal or tag back into a singleton. The generic
 * controlDeviceInputValue is the default.
 */
package com.norlaria.emalyticsDali2.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum includes the control device point types
 */

@NiagaraType 
@NiagaraEnum(
  range = {
    @Range("controlDeviceInputValue"),
    @Range("pushButtonInputValue"),
    @Range("absoluteInputDeviceInputValue"),
    @Range("occupancySensorInputValue"),
    @Range("lightSensorInputValue")
  },
  defaultValue = "controlDeviceInputValue"
)
public final class BEmalyticsDali2ControlDevicePointType
    extends BFrozenEnum
{
  // The generic input value sits at 0, ahead of the four specific input kinds at 1 to 4. Inserting
  // a tag in the range list shifts every later ordinal, so these numbers must move with it.
  public static final int CONTROL_DEVICE_INPUT_VALUE      = 0;
  public static final int PUSH_BUTTON_INPUT_VALUE         = 1;
  public static final int ABSOLUTE_INPUT_DEVICE_INPUT_VALUE = 2;
  public static final int OCCUPANCY_SENSOR_INPUT_VALUE    = 3;
  public static final int LIGHT_SENSOR_INPUT_VALUE        = 4;

  public static final BEmalyticsDali2ControlDevicePointType controlDeviceInputValue        = new BEmalyticsDali2ControlDevicePointType(CONTROL_DEVICE_INPUT_VALUE);
  public static final BEmalyticsDali2ControlDevicePointType pushButtonInputValue         = new BEmalyticsDali2ControlDevicePointType(PUSH_BUTTON_INPUT_VALUE);
  public static final BEmalyticsDali2ControlDevicePointType absoluteInputDeviceInputValue = new BEmalyticsDali2ControlDevicePointType(ABSOLUTE_INPUT_DEVICE_INPUT_VALUE);
  public static final BEmalyticsDali2ControlDevicePointType occupancySensorInputValue      = new BEmalyticsDali2ControlDevicePointType(OCCUPANCY_SENSOR_INPUT_VALUE);
  public static final BEmalyticsDali2ControlDevicePointType lightSensorInputValue          = new BEmalyticsDali2ControlDevicePointType(LIGHT_SENSOR_INPUT_VALUE);

  // Looks the ordinal up in the range shared by all five instances, so make(3) gives
  // occupancySensorInputValue.
  public static BEmalyticsDali2ControlDevicePointType make(int ordinal)
  {
    return (BEmalyticsDali2ControlDevicePointType)controlDeviceInputValue.getRange().get(ordinal, false);
  }

  // Looks the tag up in the same range, so make("lightSensorInputValue") gives the instance with
  // ordinal 4.
  public static BEmalyticsDali2ControlDevicePointType make(String tag)
  {
    return (BEmalyticsDali2ControlDevicePointType)controlDeviceInputValue.getRange().get(tag);
  }

  // Private, so only the five instances above exist.
  private BEmalyticsDali2ControlDevicePointType(int ordinal)
  {
    super(ordinal);
  }

  // Same tag as the annotation's defaultValue, ordinal 0.
  public static final BEmalyticsDali2ControlDevicePointType DEFAULT = controlDeviceInputValue;

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2ControlDevicePointType.class);
}
