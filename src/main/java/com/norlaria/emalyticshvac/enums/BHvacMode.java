/*
 * Defines a fixed Niagara enum for the HVAC mode: none, cool, heat, humidify or dehumidify, with
 * none as the default. Constants are singletons whose int codes follow the @Range order from 0 to
 * 4, and the make methods return them by code or tag through their shared range.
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
      @Range("none"),
      @Range("cool"),
      @Range("heat"),
      @Range("humidify"),
      @Range("dehumidify")
    }
  ,
  defaultValue = "none"
)
public final class BHvacMode
  extends BFrozenEnum
{

  // Any constant reaches the same range; none is used here, so make(3) returns humidify.
  public static BHvacMode make(int ordinal)
  {
    return (BHvacMode)none.getRange().get(ordinal, false);
  }

  // Matches on the @Range tag, so make("heat") returns heat.
  public static BHvacMode make(String tag)
  {
    return (BHvacMode)none.getRange().get(tag);
  }

  // Private constructor limits instances to the five constants below.
  private BHvacMode(int ordinal)
  {
    super(ordinal);
  }

  public Type getType() { return TYPE; }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Enum Ranges
////////////////////////////////////////////////////////////////

  public static final int NONE        = 0;
  // Codes run 0 to 4 without gaps, matching the range order; inserting a tag shifts every later
  // code.
  public static final int COOL        = 1;
  public static final int HEAT        = 2;
  public static final int HUMIDIFY    = 3;
  public static final int DEHUMIDIFY  = 4;

////////////////////////////////////////////////////////////////
// Enum Definitions
////////////////////////////////////////////////////////////////

  public static final BHvacMode none = new BHvacMode(NONE);
  public static final BHvacMode cool = new BHvacMode(COOL);
  public static final BHvacMode heat = new BHvacMode(HEAT);
  public static final BHvacMode humidify = new BHvacMode(HUMIDIFY);
  public static final BHvacMode dehumidify = new BHvacMode(DEHUMIDIFY);

  // Code 0, mirroring defaultValue "none" in the annotation.
  public static final BHvacMode DEFAULT = none;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** @exclude */
  public static final Type TYPE = Sys.loadType(BHvacMode.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
