/*
 * Defines a fixed Niagara enumeration of four parameters for a special function, whose tags name
 * LED behaviours. Ordinals run from 0 to 3, and specFnLedWireOk is the default. Instances come
 * from make by ordinal or by tag. There is no safeMake, so nothing here maps an ordinal outside 0
 * to 3 to a fallback.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsSpecialFunctionParam specifies the values for feedback functions
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range(value = "specFnLedWireOk", ordinal = 0),
                @Range(value = "specFnLedBlinkMPAddr", ordinal = 1),
                @Range(value = "specFnLedAlwaysOn", ordinal = 2),
                @Range(value = "specFnLedAlwaysOff", ordinal = 3)
        },
        defaultValue = "specFnLedWireOk"
)
public final class BEmalyticsSpecialFunctionParam extends BFrozenEnum {
/*+ ------------------------------------------------------------ BEGIN NAIVE AUTO GENERATED CODE -------------------------------------------------------- */

    public static final int SPEC_FN_LED_WIRE_OK = 0;
    // Ordinals 0 to 3 are contiguous and follow declaration order, so ordinal 0 is both the first
    // member and the default.
    public static final int SPEC_FN_LED_BLINK_MPADDR = 1;
    public static final int SPEC_FN_LED_ALWAYS_ON = 2;
    public static final int SPEC_FN_LED_ALWAYS_OFF = 3;
    public static final BEmalyticsSpecialFunctionParam specFnLedWireOk = new BEmalyticsSpecialFunctionParam(SPEC_FN_LED_WIRE_OK);
    public static final BEmalyticsSpecialFunctionParam specFnLedBlinkMPAddr = new BEmalyticsSpecialFunctionParam(SPEC_FN_LED_BLINK_MPADDR);
    public static final BEmalyticsSpecialFunctionParam specFnLedAlwaysOn = new BEmalyticsSpecialFunctionParam(SPEC_FN_LED_ALWAYS_ON);
    public static final BEmalyticsSpecialFunctionParam specFnLedAlwaysOff = new BEmalyticsSpecialFunctionParam(SPEC_FN_LED_ALWAYS_OFF);

    public static BEmalyticsSpecialFunctionParam make(int ordinal) {
        // specFnLedWireOk is only a handle to the shared range, and the member returned is chosen
        // by the ordinal. For example, make(2) gives specFnLedAlwaysOn.
        return (BEmalyticsSpecialFunctionParam) specFnLedWireOk.getRange().get(ordinal, false);
    }

    public static BEmalyticsSpecialFunctionParam make(String tag) {
        // The tag must be a range name exactly as declared, such as "specFnLedBlinkMPAddr".
        return (BEmalyticsSpecialFunctionParam) specFnLedWireOk.getRange().get(tag);
    }

/*+ ------------------------------------------------------------ END NAIVE AUTO GENERATED CODE -------------------------------------------------------- */

    /**
     * If an BFrozenEnum subclass has constructor
     * parameters, then you will likely want to use
     * a safeMake() method instead of the constructor.
     *
     */
    private BEmalyticsSpecialFunctionParam(int ordinal) {
        super(ordinal);
    }


/*+ ------------------------------------------------------------ BEGIN AUTO GENERATED CODE -------------------------------------------------------- */


  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE;
  // DEFAULT is the ordinal 0 member. It must stay below the member declarations, since static
  // fields initialise in order and an earlier reference would read null.
  public static final BEmalyticsSpecialFunctionParam DEFAULT = specFnLedWireOk;

  static
  {
    // getType reports this loaded Type for every instance.
    TYPE = Sys.loadType(BEmalyticsSpecialFunctionParam.class);
  }

/*+ ------------------------------------------------------------ END AUTO GENERATED CODE -------------------------------------------------------- */

}
