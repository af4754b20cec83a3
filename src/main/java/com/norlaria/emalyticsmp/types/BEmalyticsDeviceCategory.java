package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Emalytics Device Category
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "unknownCat"),
    @Range(value = "universalIOCat"),
    @Range(value = "directCoupledOrSpringReturnOrAirCat"),
    @Range(value = "valveActuatorLinearCat"),
    @Range(value = "valveActuatorRotaryCat"),
    @Range(value = "windowVentilationSystemCat"),
    @Range(value = "fireSmokeDamperActuatorCat"),
    @Range(value = "sensorCat"),
    @Range(value = "vavActuatorCat"),
    @Range(value = "mplActuatorCat"),
    @Range(value = "spareCat"),
    @Range(value = "spareOrThirdPartyCat")
  },
  defaultValue = "unknownCat"
)
public final class BEmalyticsDeviceCategory
  extends BFrozenEnum
{

////////////////////////////////////////////////////////////////
// Range
////////////////////////////////////////////////////////////////

  /**
   * Emalytics Unknown Category
   */
  public static final int UNKNOWN_CAT = 0;

  /**
   * Emalytics Universal IO
   */
  public static final int UNIVERSAL_IOCAT = 1;

  /**
   * Emalytics Direct Coupled /Spring Return / AIR
   */
  public static final int DIRECT_COUPLED_OR_SPRING_RETURN_OR_AIR_CAT = 2;

  /**
   * Emalytics RC Valve Actuator
   */
  public static final int VALVE_ACTUATOR_LINEAR_CAT = 3;

  /**
   * Emalytics MPD SVN
   */
  public static final int VALVE_ACTUATOR_ROTARY_CAT = 4;

  /**
   * Emalytics Window Ventilation System
   */
  public static final int WINDOW_VENTILATION_SYSTEM_CAT = 5;

  /**
   * Emalytics Fire Smoke Damper Actuator
   */
  public static final int FIRE_SMOKE_DAMPER_ACTUATOR_CAT = 6;

  /**
   * Emalytics Sensor
   */
  public static final int SENSOR_CAT = 7;

  /**
   * Emalytics VAV Actuator
   */
  public static final int VAV_ACTUATOR_CAT = 8;

  /**
   * Emalytics MPL Actuator
   */
  public static final int MPL_ACTUATOR_CAT = 9;

  /**
   * Emalytics Spare Category
   */
  public static final int SPARE_CAT = 10;

  /**
   * Emalytics Spare or Third Party Category
   */
  public static final int SPARE_OR_THIRD_PARTY_CAT = 11;


////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Emalytics Unknown Category Unknown
   */
  public static final BEmalyticsDeviceCategory unknownCat = new BEmalyticsDeviceCategory(UNKNOWN_CAT);

  /**
   * Emalytics Universal IO Universal IO
   */
  public static final BEmalyticsDeviceCategory universalIOCat = new BEmalyticsDeviceCategory(UNIVERSAL_IOCAT);

  /**
   * Emalytics Direct Coupled /Spring Return / AIR Direct Coupled / Spring Return / AIR
   */
  public static final BEmalyticsDeviceCategory directCoupledOrSpringReturnOrAirCat = new BEmalyticsDeviceCategory(DIRECT_COUPLED_OR_SPRING_RETURN_OR_AIR_CAT);

  /**
   * Emalytics RC Valve Actuator Valve Actuator Linear . RC / RC_Q
   */
  public static final BEmalyticsDeviceCategory valveActuatorLinearCat = new BEmalyticsDeviceCategory(VALVE_ACTUATOR_LINEAR_CAT);

  /**
   * Emalytics MPD VSR Valve Actuator Rotary . MPD / VSR Quarter Turn
   */
  public static final BEmalyticsDeviceCategory valveActuatorRotaryCat = new BEmalyticsDeviceCategory(VALVE_ACTUATOR_ROTARY_CAT);

  /**
   * Emalytics Window Ventilation System Window Ventilation System
   */
  public static final BEmalyticsDeviceCategory windowVentilationSystemCat = new BEmalyticsDeviceCategory(WINDOW_VENTILATION_SYSTEM_CAT);

  /**
   * Emalytics Fire Smoke Damper Actuator Fire Smoke Damper Actuator AGM. AFA
   */
  public static final BEmalyticsDeviceCategory fireSmokeDamperActuatorCat = new BEmalyticsDeviceCategory(FIRE_SMOKE_DAMPER_ACTUATOR_CAT);

  /**
   * Emalytics Sensor Sensor Temp / Pressure
   */
  public static final BEmalyticsDeviceCategory sensorCat = new BEmalyticsDeviceCategory(SENSOR_CAT);

  /**
   * Emalytics VAV Actuator VAV Terminator
   */
  public static final BEmalyticsDeviceCategory vavActuatorCat = new BEmalyticsDeviceCategory(VAV_ACTUATOR_CAT);

  /**
   * Emalytics MPL Actuator MPL /
   */
  public static final BEmalyticsDeviceCategory mplActuatorCat = new BEmalyticsDeviceCategory(MPL_ACTUATOR_CAT);

  /**
   * Emalytics Spare Category Spare / Unknown
   */
  public static final BEmalyticsDeviceCategory spareCat = new BEmalyticsDeviceCategory(SPARE_CAT);

  /**
   * Emalytics Spare or Third Party Category Third Party
   */
  public static final BEmalyticsDeviceCategory spareOrThirdPartyCat = new BEmalyticsDeviceCategory(SPARE_OR_THIRD_PARTY_CAT);


  /**
   * Factory method with ordinal.
   */
  public static BEmalyticsDeviceCategory make(int ordinal)
  {
    // Takes the enum ordinal, 0 to 11, not the nibble. There is no safeMake here, so an invalid
    // ordinal is not mapped to unknownCat.
    return (BEmalyticsDeviceCategory)unknownCat.getRange().get(ordinal, false);
  }

  /**
   * Factory method with string tag.
   */
  public static BEmalyticsDeviceCategory make(String tag)
  {
    // The tag is the range name, e.g. "vavActuatorCat", not the display text in the constant
    // comments.
    return (BEmalyticsDeviceCategory)unknownCat.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BEmalyticsDeviceCategory(int ordinal)
  {
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final BEmalyticsDeviceCategory DEFAULT = unknownCat;

  @Override
public Type getType() { return TYPE; }
  // Static fields initialize in textual order, so the constants and DEFAULT exist before the type
  // is loaded.
  public static final Type TYPE = Sys.loadType(BEmalyticsDeviceCategory.class);


  // Maps a low nibble value to its device category; the nibble value is not the enum ordinal.
  public static BEmalyticsDeviceCategory valueOf(int loNibble) {
    // Nibbles 1 to 9 equal the enum ordinals; 0 and 10 to 15 do not. For example, nibble 15 gives
    // spareOrThirdPartyCat, ordinal 11.
    switch(loNibble) {
      // Nibble zero gives spareCat, not unknownCat, so a zero nibble is never reported as unknown.
      case 0: return spareCat;
      case 1: return universalIOCat;
      case 2: return directCoupledOrSpringReturnOrAirCat;
      case 3: return valveActuatorLinearCat;
      case 4: return valveActuatorRotaryCat;
      case 5: return windowVentilationSystemCat;
      case 6: return fireSmokeDamperActuatorCat;
      case 7: return sensorCat;
      case 8: return vavActuatorCat;
      case 9: return mplActuatorCat;
      // Nibbles 10 to 14 and zero all collapse to spareCat, so the nibble cannot be recovered from
      // the result.
      case 10: return spareCat;
      case 11: return spareCat;
      case 12: return spareCat;
      case 13: return spareCat;
      case 14: return spareCat;
      case 15: return spareOrThirdPartyCat;
      // Only values outside 0 to 15 get unknownCat, negatives included. The caller must shift and
      // mask the nibble first, or a whole byte lands here.
      default: return unknownCat;
    }
  }

}
