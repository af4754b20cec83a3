/*
 * Defines a fixed Niagara enumeration of the three parameter values for a start adaption command,
 * with adapt_p_adaptation as the default. The ordinals are explicit byte values rather than a
 * count from 0, so they serve as given codes and not as positions. Only make is offered, by
 * ordinal or by tag.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsStartAdaptionParam specifies possible values for start adaption command.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range(value = "adapt_p_adaptation", ordinal = 0x55),
                @Range(value = "adapt_p_synchronization", ordinal = 0xAA),
                @Range(value = "adapt_p_testrun_not_mpl", ordinal = 0x61)
        },
        defaultValue = "adapt_p_adaptation"
)
public final class BEmalyticsStartAdaptionParam extends BFrozenEnum {
/*+ ------------------------------------------------------------ BEGIN NAIVE AUTO GENERATED CODE -------------------------------------------------------- */

    public static final int ADAPT_P_ADAPTATION = 0x55;
    // The ordinals are sparse and not in declaration order (0x55, 0xAA, then 0x61), so ordinal
    // comparison or arithmetic says nothing about how these members relate.
    public static final int ADAPT_P_SYNCHRONIZATION = 0xAA;
    public static final int ADAPT_P_TESTRUN_NOT_MPL = 0x61;
    public static final BEmalyticsStartAdaptionParam adapt_p_adaptation = new BEmalyticsStartAdaptionParam(ADAPT_P_ADAPTATION);
    public static final BEmalyticsStartAdaptionParam adapt_p_synchronization = new BEmalyticsStartAdaptionParam(ADAPT_P_SYNCHRONIZATION);
    public static final BEmalyticsStartAdaptionParam adapt_p_testrun_not_mpl = new BEmalyticsStartAdaptionParam(ADAPT_P_TESTRUN_NOT_MPL);

    public static BEmalyticsStartAdaptionParam make(int ordinal) {
        // Only the exact values 0x55, 0xAA and 0x61 are in the range. make(0), for example,
        // matches no member, and there is no safeMake fallback here.
        return (BEmalyticsStartAdaptionParam) adapt_p_adaptation.getRange().get(ordinal, false);
    }

    public static BEmalyticsStartAdaptionParam make(String tag) {
        // Tags are the underscore names as written, such as "adapt_p_synchronization".
        return (BEmalyticsStartAdaptionParam) adapt_p_adaptation.getRange().get(tag);
    }

/*+ ------------------------------------------------------------ END NAIVE AUTO GENERATED CODE -------------------------------------------------------- */

    /**
     * If an BFrozenEnum subclass has constructor
     * parameters, then you will likely want to use
     * a safeMake() method instead of the constructor.
     *
     */
    private BEmalyticsStartAdaptionParam(int ordinal) {
        super(ordinal);
    }


/*+ ------------------------------------------------------------ BEGIN AUTO GENERATED CODE -------------------------------------------------------- */


  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE;
  // DEFAULT is declared after the members so it holds a built instance rather than null during
  // static initialisation.
  public static final BEmalyticsStartAdaptionParam DEFAULT = adapt_p_adaptation;

  static
  {
    TYPE = Sys.loadType(BEmalyticsStartAdaptionParam.class);
  }

/*+ ------------------------------------------------------------ END AUTO GENERATED CODE -------------------------------------------------------- */

}
