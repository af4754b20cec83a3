/*
 * Defines a Niagara frozen enum of sixteen built-in module kinds, with ordinals 0 to 15 in
 * declaration order and unknownModule as the default. Each constant is a single shared instance
 * built once by the private constructor, so callers get values through the static fields, the two
 * make factories or valueOf, never by construction. The make factories look values up by enum
 * ordinal or tag in the range shared by all constants. valueOf instead translates a 4-bit nibble
 * that uses a different numbering, so mixing the two numberings yields the wrong module.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Emalytics built-in Module
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "unknownModule"),
    @Range(value = "noModule"),
    @Range(value = "sr95Module"),
    @Range(value = "phaseCutModule"),
    @Range(value = "yModule"),
    @Range(value = "tempMeasureModule"),
    @Range(value = "lonModule"),
    @Range(value = "mA4to20Module"),
    @Range(value = "bae2Module"),
    @Range(value = "lenModule"),
    @Range(value = "hartmannModule"),
    @Range(value = "ohm135Module"),
    @Range(value = "canModule"),
    @Range(value = "ePivModule"),
    @Range(value = "spareModule"),
    @Range(value = "thirdPartyModule"),
  },
  defaultValue = "unknownModule"
)
public final class BEmalyticsBuiltInModule
  extends BFrozenEnum
{

////////////////////////////////////////////////////////////////
// Range
////////////////////////////////////////////////////////////////

  /**
   * Emalytics unknownModule
   */
  public static final int UNKNOWN_MODULE = 0;

  /**
   * Emalytics noModule
   */
  public static final int NO_MODULE = 1;

  /**
   * Emalytics SR_95Module
   */
  public static final int SR_95MODULE = 2;

  /**
   * Emalytics phaseCutModule
   */
  public static final int PHASE_CUT_MODULE = 3;

  /**
   * Emalytics yModule
   */
  public static final int Y_MODULE = 4;

  /**
   * Emalytics tempMeasureModule
   */
  public static final int TEMP_MEASURE_MODULE = 5;

  /**
   * Emalytics lonModule
   */
  public static final int LON_MODULE = 6;

  /**
   * Emalytics mA4to20Module
   */
  public static final int M_A4TO_20MODULE = 7;

  /**
   * Emalytics bae2Module
   */
  public static final int BAE_2MODULE = 8;

  /**
   * Emalytics lenModule
   */
  public static final int LEN_MODULE = 9;

  /**
   * Emalytics hartmannModule
   */
  public static final int HARTMANN_MODULE = 10;

  /**
   * Emalytics ohm135Module
   */
  public static final int OHM_135MODULE = 11;

  /**
   * Emalytics canModule
   */
  public static final int CAN_MODULE = 12;

  /**
   * Emalytics ePivModule
   */
  public static final int E_PIV_MODULE = 13;

  /**
   * Emalytics spareModule
   */
  public static final int SPARE_MODULE = 14;

  /**
   * Emalytics thirdPartyModule
   */
  public static final int THIRD_PARTY_MODULE = 15;


////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Emalytics unknownModule unknown
   */
  public static final BEmalyticsBuiltInModule unknownModule = new BEmalyticsBuiltInModule(UNKNOWN_MODULE);

  /**
   * Emalytics noModule no Module
   */
  public static final BEmalyticsBuiltInModule noModule = new BEmalyticsBuiltInModule(NO_MODULE);

  /**
   * Emalytics sr95Module SR95
   */
  public static final BEmalyticsBuiltInModule sr95Module = new BEmalyticsBuiltInModule(SR_95MODULE);

  /**
   * Emalytics phaseCutModule Phase Cut
   */
  public static final BEmalyticsBuiltInModule phaseCutModule = new BEmalyticsBuiltInModule(PHASE_CUT_MODULE);

  /**
   * Emalytics yModule Y
   */
  public static final BEmalyticsBuiltInModule yModule = new BEmalyticsBuiltInModule(Y_MODULE);

  /**
   * Emalytics tempMeasureModule Temp Measure
   */
  public static final BEmalyticsBuiltInModule tempMeasureModule = new BEmalyticsBuiltInModule(TEMP_MEASURE_MODULE);

  /**
   * Emalytics lonModule LON
   */
  public static final BEmalyticsBuiltInModule lonModule = new BEmalyticsBuiltInModule(LON_MODULE);

  /**
   * Emalytics mA4to20Module 4-20 mA
   */
  public static final BEmalyticsBuiltInModule mA4to20Module = new BEmalyticsBuiltInModule(M_A4TO_20MODULE);

  /**
   * Emalytics bae2Module BAE 2
   */
  public static final BEmalyticsBuiltInModule bae2Module = new BEmalyticsBuiltInModule(BAE_2MODULE);

  /**
   * Emalytics lenModule LEN
   */
  public static final BEmalyticsBuiltInModule lenModule = new BEmalyticsBuiltInModule(LEN_MODULE);

  /**
   * Emalytics hartmannModule Hartmann
   */
  public static final BEmalyticsBuiltInModule hartmannModule = new BEmalyticsBuiltInModule(HARTMANN_MODULE);

  /**
   * Emalytics ohm135Module 135 Ohm
   */
  public static final BEmalyticsBuiltInModule ohm135Module = new BEmalyticsBuiltInModule(OHM_135MODULE);

  /**
   * Emalytics canModule CAN
   */
  public static final BEmalyticsBuiltInModule canModule = new BEmalyticsBuiltInModule(CAN_MODULE);

  /**
   * Emalytics ePivModule 1_2 U
   */
  public static final BEmalyticsBuiltInModule ePivModule = new BEmalyticsBuiltInModule(E_PIV_MODULE);

  /**
   * Emalytics spareModule Spare
   */
  public static final BEmalyticsBuiltInModule spareModule = new BEmalyticsBuiltInModule(SPARE_MODULE);

  /**
   * Emalytics thirdPartyModule 3rdParty
   */
  public static final BEmalyticsBuiltInModule thirdPartyModule = new BEmalyticsBuiltInModule(THIRD_PARTY_MODULE);

  /**
   * Factory method with ordinal.
   */
  public static BEmalyticsBuiltInModule make(int ordinal)
  {
    // Looks the ordinal up in the range shared by every constant; unknownModule is only the handle
    // used to reach it. The argument is the enum ordinal, not a nibble: make(6) gives lonModule,
    // while valueOf(6) gives mA4to20Module.
    return (BEmalyticsBuiltInModule)unknownModule.getRange().get(ordinal, false);
  }

  /**
   * Factory method with string tag.
   */
  public static BEmalyticsBuiltInModule make(String tag)
  {
    // The tag must be one of the @Range names such as "yModule", not the display text in the
    // constant comments such as "Y".
    return (BEmalyticsBuiltInModule)unknownModule.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BEmalyticsBuiltInModule(int ordinal)
  {
    // Private so the sixteen static constants stay the only instances; each passes the ordinal
    // declared for it in the annotation.
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final BEmalyticsBuiltInModule DEFAULT = unknownModule;

  // Every instance reports the single TYPE registered for this class.
  @Override
public Type getType() { return TYPE; }
  // Loaded once when the class initializes and returned by getType for every constant.
  public static final Type TYPE = Sys.loadType(BEmalyticsBuiltInModule.class);

  // Maps a high nibble value to its built-in module; the nibble value is not the enum ordinal.
  public static BEmalyticsBuiltInModule valueOf(int hiNibble) {
    // Nibble n in 0..12 maps to the module with ordinal n + 1, so nibble 4 gives
    // tempMeasureModule, whose ordinal is 5. Inputs are expected in 0..15. A negative value, or a
    // full unshifted byte such as 0x63 (99), falls to the default branch and gives unknownModule.
    switch(hiNibble) {
      // Nibble 0 gives noModule rather than unknownModule, which only the default branch returns.
      case 0: return noModule;
      case 1: return sr95Module;
      case 2: return phaseCutModule;
      case 3: return yModule;
      case 4: return tempMeasureModule;
      case 5: return lonModule;
      case 6: return mA4to20Module;
      case 7: return bae2Module;
      case 8: return lenModule;
      case 9: return hartmannModule;
      case 10: return ohm135Module;
      case 11: return canModule;
      case 12: return ePivModule;
      // Nibbles 13 and 14 both give spareModule, so the nibble cannot be recovered from the
      // result.
      case 13: return spareModule;
      case 14: return spareModule;
      case 15: return thirdPartyModule;
      // Reached only for values outside 0..15, since each value in that span has its own case.
      default: return unknownModule;
    }
  }

}
