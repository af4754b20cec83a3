/*
 * Defines a Niagara frozen enum of control signal types keyed by sparse 8-bit codes.
 * threePointControlSignal is 0x6a (106), openCloseControlSignal 0x9a (154),
 * srAmperageInputControlSignal 0xa6 (166), pwmControlSignal 0xa9 (169) and srSrsControlSignal 0xaa
 * (170), with unknownControlSignal at 0xff as the default. make looks a value up by ordinal or tag
 * in the shared range, and safeMake turns a failed ordinal lookup into unknownControlSignal. The
 * same numbers mean other things in BEmalyticsControlMode, where 0xaa is
 * volumetricFlowControlMode, so a code must go to the type it belongs to.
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
 * Emalytics CONTROL SIGNAL
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "unknownControlSignal", ordinal = 0xff),
    @Range(value = "srSrsControlSignal", ordinal = 0xaa),
    @Range(value = "pwmControlSignal", ordinal = 0xa9),
    @Range(value = "openCloseControlSignal", ordinal = 0x9a),
    @Range(value = "threePointControlSignal", ordinal = 0x6a),
    @Range(value = "srAmperageInputControlSignal", ordinal = 0xa6)
  },
  defaultValue = "unknownControlSignal"
)
public final class BEmalyticsControlSignal
  extends BFrozenEnum
{

////////////////////////////////////////////////////////////////
// Range
////////////////////////////////////////////////////////////////

  /**
   * Emalytics CONTROL SIGNAL unknown
   */
  public static final int UNKNOWN_CONTROL_SIGNAL = 0xff;

  /**
   * Emalytics SR/SRS
   */
  public static final int SR_SRS_CONTROL_SIGNAL = 0xaa;

  /**
   * Emalytics 0-10V/Pwm
   */
  public static final int PWM_CONTROL_SIGNAL = 0xa9;

  /**
   * Emalytics Open/Close, Fast Open/Fast Close
   */
  public static final int OPEN_CLOSE_CONTROL_SIGNAL = 0x9a;

  /**
   * Emalytics 3-Point
   */
  public static final int THREE_POINT_CONTROL_SIGNAL = 0x6a;

  /**
   * Emalytics SR 4-20mA
   */
  public static final int SR_AMPERAGE_INPUT_CONTROL_SIGNAL = 0xa6;


////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Emalytics CONTROL SIGNAL unknown
   */
  public static final BEmalyticsControlSignal unknownControlSignal = new BEmalyticsControlSignal(UNKNOWN_CONTROL_SIGNAL);

  /**
   * Emalytics SR/SRS
   */
  public static final BEmalyticsControlSignal srSrsControlSignal = new BEmalyticsControlSignal(SR_SRS_CONTROL_SIGNAL);

  /**
   * Emalytics 0-10V/Pwm
   */
  public static final BEmalyticsControlSignal pwmControlSignal = new BEmalyticsControlSignal(PWM_CONTROL_SIGNAL);

  /**
   * Emalytics Open/Close, Fast Open/Fast Close
   */
  public static final BEmalyticsControlSignal openCloseControlSignal = new BEmalyticsControlSignal(OPEN_CLOSE_CONTROL_SIGNAL);

  /**
   * Emalytics 3-Point
   */
  public static final BEmalyticsControlSignal threePointControlSignal = new BEmalyticsControlSignal(THREE_POINT_CONTROL_SIGNAL);

  /**
   * Emalytics SR 4-20mA
   */
  public static final BEmalyticsControlSignal srAmperageInputControlSignal = new BEmalyticsControlSignal(SR_AMPERAGE_INPUT_CONTROL_SIGNAL);


  /**
   * Factory method with ordinal.
   */
  public static BEmalyticsControlSignal make(int ordinal)
  {
    // The ordinal is the raw code, so make(0xa9) returns pwmControlSignal.
    return (BEmalyticsControlSignal)unknownControlSignal.getRange().get(ordinal, false);
  }
  
  // For codes that may be undeclared, such as 0x00, this returns unknownControlSignal in place of
  // the InvalidEnumException from make.
  public static BEmalyticsControlSignal safeMake(int ordinal)
  {
    try
    {
      return make(ordinal);
    }
    catch (InvalidEnumException anException)
    {
      // Same value as DEFAULT, so callers cannot tell an undeclared code from a real 0xff.
      return unknownControlSignal;
    }
  }

  /**
   * Factory method with string tag.
   */
  public static BEmalyticsControlSignal make(String tag)
  {
    // The tag is an @Range name such as "openCloseControlSignal".
    return (BEmalyticsControlSignal)unknownControlSignal.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BEmalyticsControlSignal(int ordinal)
  {
    // Private so the six static constants stay the only instances.
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final BEmalyticsControlSignal DEFAULT = unknownControlSignal;

  // Every instance reports the single TYPE loaded for this class.
  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsControlSignal.class);

}
