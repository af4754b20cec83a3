/*
 * Defines a Niagara frozen enum of control modes whose ordinals are sparse 16-bit codes rather
 * than a 0-based sequence. positionControlMode is 0x55 (85), pressureControlMode 0x96 (150),
 * speedControlMode 0xa9 (169), volumetricFlowControlMode 0xaa (170) and flowControlMode 0xab
 * (171), with unknownControlMode at 0xffff as the default. make converts an ordinal or a tag
 * through the shared range. safeMake wraps the ordinal lookup so that a code with no matching tag
 * becomes unknownControlMode instead of an exception.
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
 * Emalytics Control Mode
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "unknownControlMode", ordinal = 0xffff),
    @Range(value = "positionControlMode", ordinal = 0x0055),
    @Range(value = "speedControlMode", ordinal = 0x00a9),
    @Range(value = "flowControlMode", ordinal = 0x00ab),
    @Range(value = "pressureControlMode", ordinal = 0x0096),
    @Range(value = "volumetricFlowControlMode", ordinal = 0x00aa)
  },
  defaultValue = "unknownControlMode"
)
public final class BEmalyticsControlMode
  extends BFrozenEnum
{

////////////////////////////////////////////////////////////////
// Range
////////////////////////////////////////////////////////////////

  /**
   * Emalytics unknownControlMode unknown
   */
  public static final int UNKNOWN_CONTROL_MODE = 0xffff;

  /**
   * Emalytics positionControlMode Position
   */
  public static final int POSITION_CONTROL_MODE = 0x0055;

  /**
   * Emalytics speedControlMode Speed
   */
  public static final int SPEED_CONTROL_MODE = 0x00a9;

  /**
   * Emalytics flowControlMode Flow Mode
   */
  public static final int FLOW_CONTROL_MODE = 0x00ab;

  /**
   * Emalytics pressureControlMode Pressure Mode
   */
  public static final int PRESSURE_CONTROL_MODE = 0x0096;

  /**
   * Emalytics volumetricFlowControlMode Volumetric Flow
   */
  public static final int VOLUMETRIC_FLOW_CONTROL_MODE = 0x00aa;


////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Emalytics unknownControlMode unknown
   */
  public static final BEmalyticsControlMode unknownControlMode = new BEmalyticsControlMode(UNKNOWN_CONTROL_MODE);

  /**
   * Emalytics positionControlMode Position
   */
  public static final BEmalyticsControlMode positionControlMode = new BEmalyticsControlMode(POSITION_CONTROL_MODE);

  /**
   * Emalytics speedControlMode Speed
   */
  public static final BEmalyticsControlMode speedControlMode = new BEmalyticsControlMode(SPEED_CONTROL_MODE);

  /**
   * Emalytics flowControlMode Flow Mode
   */
  public static final BEmalyticsControlMode flowControlMode = new BEmalyticsControlMode(FLOW_CONTROL_MODE);

  /**
   * Emalytics pressureControlMode Pressure Mode
   */
  public static final BEmalyticsControlMode pressureControlMode = new BEmalyticsControlMode(PRESSURE_CONTROL_MODE);

  /**
   * Emalytics volumetricFlowControlMode Volumetric Flow
   */
  public static final BEmalyticsControlMode volumetricFlowControlMode = new BEmalyticsControlMode(VOLUMETRIC_FLOW_CONTROL_MODE);


  /**
   * Factory method with ordinal.
   */
  public static BEmalyticsControlMode make(int ordinal)
  {
    // A raw code such as 0xab returns flowControlMode. A code between the declared values, such as
    // 0x56, is not declared, and safeMake exists to handle that case.
    return (BEmalyticsControlMode)unknownControlMode.getRange().get(ordinal, false);
  }
  
  // Use this where the code comes from outside and may be undeclared. For 0 or 0x56 it returns
  // unknownControlMode rather than letting the InvalidEnumException from make escape.
  public static BEmalyticsControlMode safeMake(int ordinal)
  {
    try
    {
      return make(ordinal);
    }
    catch (InvalidEnumException anException)
    {
      // The fallback equals DEFAULT, so an undeclared code cannot be told apart from a real
      // 0xffff.
      return unknownControlMode;
    }
  }

  /**
   * Factory method with string tag.
   */
  public static BEmalyticsControlMode make(String tag)
  {
    // The tag is an @Range name such as "speedControlMode".
    return (BEmalyticsControlMode)unknownControlMode.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BEmalyticsControlMode(int ordinal)
  {
    // Private so the six static constants stay the only instances.
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final BEmalyticsControlMode DEFAULT = unknownControlMode;

  // Every instance reports the single TYPE loaded for this class.
  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsControlMode.class);

}
