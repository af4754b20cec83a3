/*
 * Defines a fixed Niagara enumeration of reversing switch directions: R, L, and an unknown state
 * that is the default. No @Range gives an explicit ordinal, so ordinals follow declaration order,
 * 0, 1 and 2, and the int constants below repeat that order.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsReversingSwitchDirection specifies the direction of the reversing switch
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("reversingSwitchDirectionR"),
                @Range("reversingSwitchDirectionL"),
                @Range("reversingSwitchDirectionUnknown")
        },
        defaultValue = "reversingSwitchDirectionUnknown"
)
public final class BEmalyticsReversingSwitchDirection
        extends BFrozenEnum
{
/*+ ------------------------------------------------------------ BEGIN NAIVE AUTO GENERATED CODE -------------------------------------------------------- */
  public static final int REVERSING_SWITCH_DIRECTION_R = 0;
  // Because ordinals come from position in the @Range list, reordering that list would change
  // which ordinal each tag receives. These constants and any stored ordinals would then no longer
  // match.
  public static final int REVERSING_SWITCH_DIRECTION_L = 1;
  public static final int REVERSING_SWITCH_DIRECTION_UNKNOWN = 2;
  public static final BEmalyticsReversingSwitchDirection reversingSwitchDirectionR = new BEmalyticsReversingSwitchDirection(REVERSING_SWITCH_DIRECTION_R);
  public static final BEmalyticsReversingSwitchDirection reversingSwitchDirectionL = new BEmalyticsReversingSwitchDirection(REVERSING_SWITCH_DIRECTION_L);
  public static final BEmalyticsReversingSwitchDirection reversingSwitchDirectionUnknown = new BEmalyticsReversingSwitchDirection(REVERSING_SWITCH_DIRECTION_UNKNOWN);
  
  /** Factory method with ordinal. */
  public static BEmalyticsReversingSwitchDirection make(int ordinal)
  {
    // reversingSwitchDirectionR only serves to reach the range, and the result depends on the
    // ordinal alone. For example, make(2) yields reversingSwitchDirectionUnknown.
    return (BEmalyticsReversingSwitchDirection)reversingSwitchDirectionR.getRange().get(ordinal, false);
  }
  /** Factory method with tag. */
  public static BEmalyticsReversingSwitchDirection make(String tag)
  {
    return (BEmalyticsReversingSwitchDirection)reversingSwitchDirectionR.getRange().get(tag);
  }
/*+ ------------------------------------------------------------ END NAIVE AUTO GENERATED CODE -------------------------------------------------------- */

  private BEmalyticsReversingSwitchDirection(int ordinal)
  {
    super(ordinal);
  }
/*+ ------------------------------------------------------------ BEGIN AUTO GENERATED CODE -------------------------------------------------------- */

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE;
  // DEFAULT is the unknown member at ordinal 2, not the ordinal 0 member used as the lookup
  // handle. It is declared after the members so it does not read null during static
  // initialisation.
  public static final BEmalyticsReversingSwitchDirection DEFAULT = reversingSwitchDirectionUnknown;
  static
  {
    // getType reports this loaded Type for every instance.
    TYPE = Sys.loadType(BEmalyticsReversingSwitchDirection.class);
  }
/*+ ------------------------------------------------------------ END AUTO GENERATED CODE -------------------------------------------------------- */

}
