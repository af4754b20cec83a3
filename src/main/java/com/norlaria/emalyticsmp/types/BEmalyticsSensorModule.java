/*
 * Defines a fixed Niagara enumeration of sensor module kinds. Ordinals 0 to 6 hold the known
 * kinds, and 65535 holds an unknown kind that is the default. A raw ordinal becomes one of the
 * eight shared instances through make, or through safeMake, which maps any ordinal not listed to
 * unknownSensModule instead of failing. Tags map to instances through make(String).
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
 * BEmalyticsSensorModule enumerates the possible sensor types for the EMalytics module
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range(value = "unknownSensModule", ordinal = 65535),
                @Range(value = "noModuleSensModule", ordinal = 0),
                @Range(value = "yModuleSensModule", ordinal = 1),
                @Range(value = "sr95SensModule", ordinal = 2),
                @Range(value = "phaseCtrlSensModule", ordinal = 3),
                @Range(value = "twentyMASensModule", ordinal = 4),
                @Range(value = "hartmannSensModule", ordinal = 5),
                @Range(value = "actorSensModule", ordinal = 6)
        },
        defaultValue = "unknownSensModule"
)
public final class BEmalyticsSensorModule extends BFrozenEnum {
/*+ ------------------------------------------------------------ BEGIN NAIVE AUTO GENERATED CODE -------------------------------------------------------- */

  public static final int UNKNOWN_SENS_MODULE = 65535;
  // Ordinal 0 is the no-module member, a listed value in its own right and separate from the 65535
  // unknown member, so safeMake never turns a zero ordinal into unknownSensModule.
  public static final int NO_MODULE_SENS_MODULE = 0;
  public static final int Y_MODULE_SENS_MODULE = 1;
  public static final int SR_95SENS_MODULE = 2;
  public static final int PHASE_CTRL_SENS_MODULE = 3;
  public static final int TWENTY_MASENS_MODULE = 4;
  public static final int HARTMANN_SENS_MODULE = 5;
  public static final int ACTOR_SENS_MODULE = 6;
  // The constructor is private and the class final, so these eight members are the only instances
  // this code can create.
  public static final BEmalyticsSensorModule unknownSensModule = new BEmalyticsSensorModule(UNKNOWN_SENS_MODULE);
  public static final BEmalyticsSensorModule noModuleSensModule = new BEmalyticsSensorModule(NO_MODULE_SENS_MODULE);
  public static final BEmalyticsSensorModule yModuleSensModule = new BEmalyticsSensorModule(Y_MODULE_SENS_MODULE);
  public static final BEmalyticsSensorModule sr95SensModule = new BEmalyticsSensorModule(SR_95SENS_MODULE);
  public static final BEmalyticsSensorModule phaseCtrlSensModule = new BEmalyticsSensorModule(PHASE_CTRL_SENS_MODULE);
  public static final BEmalyticsSensorModule twentyMASensModule = new BEmalyticsSensorModule(TWENTY_MASENS_MODULE);
  public static final BEmalyticsSensorModule hartmannSensModule = new BEmalyticsSensorModule(HARTMANN_SENS_MODULE);
  public static final BEmalyticsSensorModule actorSensModule = new BEmalyticsSensorModule(ACTOR_SENS_MODULE);

  /** Factory method with ordinal. */
  public static BEmalyticsSensorModule make(int ordinal)
  {
    // Looks up the exact ordinal in the range reached through unknownSensModule. An ordinal that
    // is neither 0 to 6 nor 65535, such as 7, is reported by InvalidEnumException, which safeMake
    // catches.
    return (BEmalyticsSensorModule) unknownSensModule.getRange().get(ordinal, false);
  }

  /** Factory method with tag. */
  public static BEmalyticsSensorModule make(String tag)
  {
    return (BEmalyticsSensorModule) unknownSensModule.getRange().get(tag);
  }
/*+ ------------------------------------------------------------ END NAIVE AUTO GENERATED CODE -------------------------------------------------------- */

  /**
   * If an BFrozenEnum subclass has constructor
   * parameters, then you will likely want to use
   * a safeMake() method instead of the constructor.
   */
  private BEmalyticsSensorModule(int ordinal) {
    super(ordinal);
  }


/*+ ------------------------------------------------------------ BEGIN AUTO GENERATED CODE -------------------------------------------------------- */

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE;
  // DEFAULT follows the member declarations so the static initialiser assigns a built instance.
  // Placed above them, it would be null.
  public static final BEmalyticsSensorModule DEFAULT = unknownSensModule;

  static {
    TYPE = Sys.loadType(BEmalyticsSensorModule.class);
  }

/*+ ------------------------------------------------------------ END AUTO GENERATED CODE -------------------------------------------------------- */

  public static BEmalyticsSensorModule safeMake(int ordinal) {
    try {
      // For example, safeMake(3) returns phaseCtrlSensModule, while safeMake(7) reaches the catch
      // below.
      return make(ordinal);
    } catch (InvalidEnumException ignored) {
      // The exception is dropped, so the caller gets unknownSensModule with no sign of which
      // ordinal was rejected.
      return unknownSensModule;
    }
  }
}
