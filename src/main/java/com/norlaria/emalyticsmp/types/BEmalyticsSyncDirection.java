/*
 * Defines a fixed Niagara enumeration of sync directions (unknown, open and close), with unknown
 * as the default. Ordinals come from declaration order, so unknown is 0, open 1 and close 2. Here
 * the default is also the first member.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsSyncDirection specifies the sync direction
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("syncDirectionUnknown"),
                @Range("syncDirectionOpen"),
                @Range("syncDirectionClose")
        },
        defaultValue = "syncDirectionUnknown"
)
public final class BEmalyticsSyncDirection extends BFrozenEnum
{
/*+ ------------------------------------------------------------ BEGIN NAIVE AUTO GENERATED CODE -------------------------------------------------------- */
  public static final int SYNC_DIRECTION_UNKNOWN = 0;
  // Unlike the 65535 unknown members of sibling enums in this package, unknown takes ordinal 0
  // here, so a zero ordinal maps to syncDirectionUnknown.
  public static final int SYNC_DIRECTION_OPEN = 1;
  public static final int SYNC_DIRECTION_CLOSE = 2;

  public static final BEmalyticsSyncDirection syncDirectionUnknown = new BEmalyticsSyncDirection(SYNC_DIRECTION_UNKNOWN);
  public static final BEmalyticsSyncDirection syncDirectionOpen = new BEmalyticsSyncDirection(SYNC_DIRECTION_OPEN);
  public static final BEmalyticsSyncDirection syncDirectionClose = new BEmalyticsSyncDirection(SYNC_DIRECTION_CLOSE);

  /** Factory method with ordinal. */
  public static BEmalyticsSyncDirection make(int ordinal)
  {
    // syncDirectionUnknown only reaches the range. make(2), for example, returns
    // syncDirectionClose. No safeMake exists, so an unchecked ordinal gets no fallback here.
    return (BEmalyticsSyncDirection) syncDirectionUnknown.getRange().get(ordinal, false);
  }
  /** Factory method with tag. */
  public static BEmalyticsSyncDirection make(String tag)
  {
    return (BEmalyticsSyncDirection) syncDirectionUnknown.getRange().get(tag);
  }
/*+ ------------------------------------------------------------ END NAIVE AUTO GENERATED CODE -------------------------------------------------------- */

  private BEmalyticsSyncDirection(int ordinal)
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
  // DEFAULT is declared after the three members so it is assigned a built instance, since static
  // fields initialise in textual order.
  public static final BEmalyticsSyncDirection DEFAULT = syncDirectionUnknown;
  static
  {
    // Loads the framework Type that getType reports for each instance.
    TYPE = Sys.loadType(BEmalyticsSyncDirection.class);
  }
/*+ ------------------------------------------------------------ END AUTO GENERATED CODE -------------------------------------------------------- */

}
