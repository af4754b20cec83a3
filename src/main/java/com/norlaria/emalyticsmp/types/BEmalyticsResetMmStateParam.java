/*
 * Defines a fixed Niagara enumeration of the parameters a reset command accepts: one value per
 * mechanical failure code, plus resetAll as the default. Each failure code uses its own single bit
 * of a byte, from 0x01 up to 0x80, and resetAll is 0xFF. There is no safeMake, so callers pass
 * ordinals straight to make.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsResetMmStateParam specifies all possible mechanical failure codes for the reset command
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range(value = "resetAll", ordinal = 0xFF),
                @Range(value = "excessiveUtilisation", ordinal = 0x01),
                @Range(value = "controlRangeIncreased", ordinal = 0x02),
                @Range(value = "overload", ordinal = 0x04),
                @Range(value = "supercapMalfunction", ordinal = 0x08),
                @Range(value = "securityMalfunction", ordinal = 0x10),
                @Range(value = "damperTestError", ordinal = 0x20),
                @Range(value = "ductTempTooHigh", ordinal = 0x40),
                @Range(value = "smokeDetectorAlarmNC", ordinal = 0x80)
        },
        defaultValue = "resetAll"
)
public final class BEmalyticsResetMmStateParam extends BFrozenEnum {
/*+ ------------------------------------------------------------ BEGIN NAIVE AUTO GENERATED CODE -------------------------------------------------------- */

    public static final int RESET_ALL = 0xFF;
    // The eight codes are distinct single bits, so ORing all of them,
    // 0x01|0x02|0x04|0x08|0x10|0x20|0x40|0x80, gives 0xFF, the RESET_ALL value. A combined mask
    // such as 0x03 is not a listed ordinal, so one value of this type cannot carry two codes.
    public static final int EXCESSIVE_UTILISATION = 0x01;
    public static final int CONTROL_RANGE_INCREASED = 0x02;
    public static final int OVERLOAD = 0x04;
    public static final int SUPERCAP_MALFUNCTION = 0x08;
    public static final int SECURITY_MALFUNCTION = 0x10;
    public static final int DAMPER_TEST_ERROR = 0x20;
    public static final int DUCT_TEMP_TOO_HIGH = 0x40;
    public static final int SMOKE_DETECTOR_ALARM_NC = 0x80;
    // The constructor is private and the class final, so these nine members are the only instances
    // this code can create.
    public static final BEmalyticsResetMmStateParam resetAll = new BEmalyticsResetMmStateParam(RESET_ALL);
    public static final BEmalyticsResetMmStateParam excessiveUtilisation = new BEmalyticsResetMmStateParam(EXCESSIVE_UTILISATION);
    public static final BEmalyticsResetMmStateParam controlRangeIncreased = new BEmalyticsResetMmStateParam(CONTROL_RANGE_INCREASED);
    public static final BEmalyticsResetMmStateParam overload = new BEmalyticsResetMmStateParam(OVERLOAD);
    public static final BEmalyticsResetMmStateParam supercapMalfunction = new BEmalyticsResetMmStateParam(SUPERCAP_MALFUNCTION);
    public static final BEmalyticsResetMmStateParam securityMalfunction = new BEmalyticsResetMmStateParam(SECURITY_MALFUNCTION);
    public static final BEmalyticsResetMmStateParam damperTestError = new BEmalyticsResetMmStateParam(DAMPER_TEST_ERROR);
    public static final BEmalyticsResetMmStateParam ductTempTooHigh = new BEmalyticsResetMmStateParam(DUCT_TEMP_TOO_HIGH);
    public static final BEmalyticsResetMmStateParam smokeDetectorAlarmNC = new BEmalyticsResetMmStateParam(SMOKE_DETECTOR_ALARM_NC);

    public static BEmalyticsResetMmStateParam make(int ordinal) {
        // Lookup is by exact ordinal, so the ordinal must be one of the nine listed values. The
        // member resetAll is used only to reach the shared range.
        return (BEmalyticsResetMmStateParam) resetAll.getRange().get(ordinal, false);
    }

    public static BEmalyticsResetMmStateParam make(String tag) {
        // The tag must match a range name exactly, such as "overload" or "resetAll". The
        // upper-case constant names are not tags.
        return (BEmalyticsResetMmStateParam)resetAll.getRange().get(tag);
    }

/*+ ------------------------------------------------------------ END NAIVE AUTO GENERATED CODE -------------------------------------------------------- */

    /**
     * If an BFrozenEnum subclass has constructor
     * parameters, then you will likely want to use
     * a safeMake() method instead of the constructor.
     *
     */
    private BEmalyticsResetMmStateParam(int ordinal) {
        super(ordinal);
    }


/*+ ------------------------------------------------------------ BEGIN AUTO GENERATED CODE -------------------------------------------------------- */


  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE;
  // DEFAULT is declared after resetAll so the static initialiser reads an already built member.
  // Moved above the members, it would be null.
  public static final BEmalyticsResetMmStateParam DEFAULT = resetAll;

  static
  {
    // Sys.loadType supplies the framework Type that getType reports for every instance of this
    // enum.
    TYPE = Sys.loadType(BEmalyticsResetMmStateParam.class);
  }

/*+ ------------------------------------------------------------ END AUTO GENERATED CODE -------------------------------------------------------- */

}
