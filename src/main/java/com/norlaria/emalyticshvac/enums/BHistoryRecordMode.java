/*
 * Defines a fixed Niagara enum of four history recording modes. Each public constant is a
 * singleton built from an int code equal to its position in the @Range list, and both make methods
 * resolve values through the range that all constants share, so callers always receive these same
 * instances.
 */
package com.norlaria.emalyticshvac.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range =
    {
      @Range("cov"),
      @Range("interval"),
      @Range("covAndInterval"),
      @Range("trigger")
    }
  ,
  defaultValue = "covAndInterval"
)
public final class BHistoryRecordMode
  extends BFrozenEnum
{

  // Resolves a code through the range reached via cov, which any constant would give equally;
  // make(2) yields covAndInterval.
  public static BHistoryRecordMode make(int ordinal)
  {
    return (BHistoryRecordMode)cov.getRange().get(ordinal, false);
  }

  // Tags are the @Range names, so make("trigger") yields trigger.
  public static BHistoryRecordMode make(String tag)
  {
    return (BHistoryRecordMode)cov.getRange().get(tag);
  }

  // Private, leaving the four static constants as the only instances.
  private BHistoryRecordMode(int ordinal)
  {
    super(ordinal);
  }

  public Type getType() { return TYPE; }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Enum Ranges
////////////////////////////////////////////////////////////////

  public static final int COV      = 0;
  public static final int INTERVAL = 1;
  public static final int COV_AND_INTERVAL = 2;
  public static final int TRIGGER  = 3;

////////////////////////////////////////////////////////////////
// Enum Definitions
////////////////////////////////////////////////////////////////

  public static final BHistoryRecordMode cov      = new BHistoryRecordMode(COV);
  public static final BHistoryRecordMode interval = new BHistoryRecordMode(INTERVAL);
  public static final BHistoryRecordMode covAndInterval = new BHistoryRecordMode(COV_AND_INTERVAL);
  public static final BHistoryRecordMode trigger  = new BHistoryRecordMode(TRIGGER);

  // Mirrors the annotation's defaultValue, code 2; keep the two in step if either changes.
  public static final BHistoryRecordMode DEFAULT = covAndInterval;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** @exclude */
  public static final Type TYPE = Sys.loadType(BHistoryRecordMode.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
