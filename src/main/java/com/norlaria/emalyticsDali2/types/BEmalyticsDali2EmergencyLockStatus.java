/*
 * Defines a frozen Niagara enum for the emergency lock status: unlocked, emergency parameter
 * locked and infinity lock at ordinals 0 to 2. These ordinals equal the two-bit codes in the note
 * above the annotation. Each ordinal has an int constant and a singleton instance. The make
 * methods resolve an ordinal or tag to one of them, and unlocked is the default.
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
 0b00	Unlocked
 0b01	Emergency parameter locked
 0b10	Infinity lock
*/
@NiagaraEnum(
  range = {
    @Range("unlocked"),
    @Range("emergencyParameterLocked"),
    @Range("infinityLock")
  },
  defaultValue = "unlocked"
)
public final class BEmalyticsDali2EmergencyLockStatus
    extends BFrozenEnum
{
  public static final int UNLOCKED                 = 0;
  public static final int EMERGENCY_PARAMETER_LOCKED = 1;
  public static final int INFINITY_LOCK            = 2;

  public static final BEmalyticsDali2EmergencyLockStatus unlocked                = new BEmalyticsDali2EmergencyLockStatus(UNLOCKED);
  public static final BEmalyticsDali2EmergencyLockStatus emergencyParameterLocked  = new BEmalyticsDali2EmergencyLockStatus(EMERGENCY_PARAMETER_LOCKED);
  public static final BEmalyticsDali2EmergencyLockStatus infinityLock           = new BEmalyticsDali2EmergencyLockStatus(INFINITY_LOCK);

  // Resolves through unlocked's range, so make(2) gives infinityLock, code 0b10.
  public static BEmalyticsDali2EmergencyLockStatus make(int ordinal)
  {
    return (BEmalyticsDali2EmergencyLockStatus)unlocked.getRange().get(ordinal, false);
  }

  // Looks the tag up in the same range, so make("emergencyParameterLocked") returns the instance
  // with ordinal 1.
  public static BEmalyticsDali2EmergencyLockStatus make(String tag)
  {
    return (BEmalyticsDali2EmergencyLockStatus)unlocked.getRange().get(tag);
  }

  private BEmalyticsDali2EmergencyLockStatus(int ordinal)
  {
    super(ordinal);
  }

  // Same tag as the annotation's defaultValue, ordinal 0.
  public static final BEmalyticsDali2EmergencyLockStatus DEFAULT = unlocked;

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2EmergencyLockStatus.class);
}
