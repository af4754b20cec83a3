/*
 * Defines a three-value Niagara enum naming a source: drivers, pointList or bacnetExportTable,
 * with drivers as the default. The constants are singletons coded 0 to 2 by their @Range position,
 * and the make methods return them by code or tag from the range all three share.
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
      @Range("drivers"),
      @Range("pointList"),
      @Range("bacnetExportTable")
    }
  ,
  defaultValue = "drivers"
)
public final class BRenameExportSource
  extends BFrozenEnum
{

  // Range reached via drivers; make(2) returns bacnetExportTable.
  public static BRenameExportSource make(int ordinal)
  {
    return (BRenameExportSource)drivers.getRange().get(ordinal, false);
  }

  // Tags are the @Range names, so make("pointList") returns pointList.
  public static BRenameExportSource make(String tag)
  {
    return (BRenameExportSource)drivers.getRange().get(tag);
  }

  // Private, so the three constants below are the only instances.
  private BRenameExportSource(int ordinal)
  {
    super(ordinal);
  }

  public Type getType() { return TYPE; }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Enum Ranges
////////////////////////////////////////////////////////////////

  public static final int DRIVERS = 0;
  public static final int POINT_LIST = 1;
  // Codes are positional: inserting a tag before bacnetExportTable would renumber it.
  public static final int BACNET_EXPORT_TABLE  = 2;

////////////////////////////////////////////////////////////////
// Enum Definitions
////////////////////////////////////////////////////////////////

  public static final BRenameExportSource drivers = new BRenameExportSource(DRIVERS);
  public static final BRenameExportSource pointList = new BRenameExportSource(POINT_LIST);
  public static final BRenameExportSource bacnetExportTable = new BRenameExportSource(BACNET_EXPORT_TABLE);

  // Code 0, matching defaultValue "drivers".
  public static final BRenameExportSource DEFAULT = drivers;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** @exclude */
  public static final Type TYPE = Sys.loadType(BRenameExportSource.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
