package com.norlaria.emalyticsn2x;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTypeFormat enumerates the supported formats for writing type names.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("moduleType"),
    @Range("fqn"),
  },
  defaultValue = "moduleType"
)
public final class BTypeFormat extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Enum Ranges

  public static final int MODULE_TYPE = 0;
  // These ordinals identify the stored choice. Reordering or inserting values changes what
  // existing ordinals mean.
  public static final int FQN         = 1;

  public static final BTypeFormat moduleType = new BTypeFormat(MODULE_TYPE);
  public static final BTypeFormat fqn        = new BTypeFormat(FQN);

  // Both factories go through the range shared by all values. Tags are exactly "moduleType" and
  // "fqn".
  public static BTypeFormat make(int ordinal) { return (BTypeFormat)moduleType.getRange().get(ordinal, false); }

  // Passed to IStationAccess.collectNodes to choose how type names are written.
  public static BTypeFormat make(String tag)  { return (BTypeFormat)moduleType.getRange().get(tag); }

  private BTypeFormat(int ordinal) { super(ordinal); }

  //endregion Enum Ranges

  //region Tags

  public static final BTypeFormat DEFAULT = moduleType;

  //endregion Tags

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeFormat.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  //endregion Type
}
