/*
 * Defines a fixed Niagara enumeration of stroke directions (direct, inverted and unknown), with
 * unknown as the default. No @Range gives an explicit ordinal, so ordinals follow declaration
 * order, 0, 1 and 2, matching the int constants below.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsStrokeDirection specifies the direction of stroke
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("strokeDirectionDirect"),
                @Range("strokeDirectionInverted"),
                @Range("strokeDirectionUnknown")
        },
        defaultValue = "strokeDirectionUnknown"
)
public final class BEmalyticsStrokeDirection
        extends BFrozenEnum
{
/*+ ------------------------------------------------------------ BEGIN NAIVE AUTO GENERATED CODE -------------------------------------------------------- */
  public static final int STROKE_DIRECTION_DIRECT = 0;
  // Because ordinals come from position, reordering the @Range list would reassign them and leave
  // these constants and any stored ordinals pointing at different members.
  public static final int STROKE_DIRECTION_INVERTED = 1;
  public static final int STROKE_DIRECTION_UNKNOWN = 2;
  public static final BEmalyticsStrokeDirection strokeDirectionDirect = new BEmalyticsStrokeDirection(STROKE_DIRECTION_DIRECT);
  public static final BEmalyticsStrokeDirection strokeDirectionInverted = new BEmalyticsStrokeDirection(STROKE_DIRECTION_INVERTED);
  public static final BEmalyticsStrokeDirection strokeDirectionUnknown = new BEmalyticsStrokeDirection(STROKE_DIRECTION_UNKNOWN);
  
  /** Factory method with ordinal. */
  public static BEmalyticsStrokeDirection make(int ordinal)
  {
    // strokeDirectionDirect is only the handle to the range. make(1), for example, returns
    // strokeDirectionInverted.
    return (BEmalyticsStrokeDirection)strokeDirectionDirect.getRange().get(ordinal, false);
  }
  /** Factory method with tag. */
  public static BEmalyticsStrokeDirection make(String tag)
  {
    // The tag must be a range name such as "strokeDirectionUnknown".
    return (BEmalyticsStrokeDirection)strokeDirectionDirect.getRange().get(tag);
  }
/*+ ------------------------------------------------------------ END NAIVE AUTO GENERATED CODE -------------------------------------------------------- */

  private BEmalyticsStrokeDirection(int ordinal)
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
  // The default is ordinal 2, not the ordinal 0 member used as the lookup handle. It is declared
  // after the members so it is not null during static initialisation.
  public static final BEmalyticsStrokeDirection DEFAULT = strokeDirectionUnknown;
  static
  {
    // getType returns this Type for every instance.
    TYPE = Sys.loadType(BEmalyticsStrokeDirection.class);
  }
/*+ ------------------------------------------------------------ END AUTO GENERATED CODE -------------------------------------------------------- */

}
