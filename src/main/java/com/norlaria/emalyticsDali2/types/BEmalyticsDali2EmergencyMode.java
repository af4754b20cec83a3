/*
 * Defines a frozen Niagara enum of seven emergency modes, from rest and standby through emergency
 * operation and extended emergency to function test, duration test and exceptional. Ordinals 0 to
 * 6 follow the annotation's tag order and match the three-bit codes in the note above it. Each
 * ordinal has an int constant and a singleton instance. The make methods turn an ordinal or tag
 * back into an instance. The default is emergencyStandby at ordinal 1 rather than rest at ordinal
 * 0.
 */
package com.norlaria.emalyticsDali2.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType 
/*
 0b000	Rest
 0b001	Emergency standby
 0b010	Emergency operation
 0b011	Extended emergency after mains power return
 0b100	Function test in execution
 0b101	Duration test in execution
 0b110	Exceptional
*/
@NiagaraEnum(
  range = {
    @Range("rest"),
    @Range("emergencyStandby"),
    @Range("emergencyOperation"),
    @Range("extendedEmergencyAfterMainsPowerReturn"),
    @Range("functionTestInProgress"),
    @Range("durationTestInProgress"),
    @Range("exceptional")
  },
  defaultValue = "emergencyStandby"
)
public final class BEmalyticsDali2EmergencyMode
    extends BFrozenEnum
{
  // Values equal the three-bit codes in the note, so FUNCTION_TEST_IN_PROGRESS 4 is 0b100 and
  // EXCEPTIONAL 6 is 0b110. No value here uses code 0b111.
  public static final int REST                          = 0;
  public static final int EMERGENCY_STANDBY               = 1;
  public static final int EMERGENCY_OPERATION             = 2;
  public static final int EXTENDED_EMERGENCY_AFTER_MAINS_POWER_RETURN = 3;
  public static final int FUNCTION_TEST_IN_PROGRESS         = 4;
  public static final int DURATION_TEST_IN_PROGRESS         = 5;
  public static final int EXCEPTIONAL                     = 6;

  public static final BEmalyticsDali2EmergencyMode rest                          = new BEmalyticsDali2EmergencyMode(REST);
  public static final BEmalyticsDali2EmergencyMode emergencyStandby               = new BEmalyticsDali2EmergencyMode(EMERGENCY_STANDBY);
  public static final BEmalyticsDali2EmergencyMode emergencyOperation             = new BEmalyticsDali2EmergencyMode(EMERGENCY_OPERATION);
  public static final BEmalyticsDali2EmergencyMode extendedEmergencyAfterMainsPowerReturn = new BEmalyticsDali2EmergencyMode(EXTENDED_EMERGENCY_AFTER_MAINS_POWER_RETURN);
  public static final BEmalyticsDali2EmergencyMode functionTestInProgress           = new BEmalyticsDali2EmergencyMode(FUNCTION_TEST_IN_PROGRESS);
  public static final BEmalyticsDali2EmergencyMode durationTestInProgress           = new BEmalyticsDali2EmergencyMode(DURATION_TEST_IN_PROGRESS);
  public static final BEmalyticsDali2EmergencyMode exceptional                     = new BEmalyticsDali2EmergencyMode(EXCEPTIONAL);

  // Looks up through rest's range although DEFAULT is a different instance, since every instance
  // reaches the same range. For example, make(5) gives durationTestInProgress.
  public static BEmalyticsDali2EmergencyMode make(int ordinal)
  {
    return (BEmalyticsDali2EmergencyMode)rest.getRange().get(ordinal, false);
  }

  // make("extendedEmergencyAfterMainsPowerReturn") returns the instance with ordinal 3.
  public static BEmalyticsDali2EmergencyMode make(String tag)
  {
    return (BEmalyticsDali2EmergencyMode)rest.getRange().get(tag);
  }

  private BEmalyticsDali2EmergencyMode(int ordinal)
  {
    super(ordinal);
  }

  // Same tag as the annotation's defaultValue, so both default to standby at ordinal 1.
  public static final BEmalyticsDali2EmergencyMode DEFAULT = emergencyStandby;

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2EmergencyMode.class);
}
