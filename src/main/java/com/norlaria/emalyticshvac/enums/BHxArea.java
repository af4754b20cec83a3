/*
 * Defines a fixed Niagara enum of eight areas, from none and comfortZone to combinations such as
 * coolAndHumidify and heatAndHumidify, with none as the default. Each constant is a singleton
 * whose int code is its 0-based position in the @Range list, and the make methods return these
 * shared instances by code or tag.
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
      @Range("comfortZone"),
      @Range("coolAndHumidify"),
      @Range("cool"),
      @Range("dryAndHeat"),
      @Range("heat"),
      @Range("heatAndHumidify"),
      @Range("humidify")
    }
  ,
  defaultValue = "none"
)
public final class BHxArea
  extends BFrozenEnum
{

  // Looks the code up in the range shared by all constants; make(4) returns dryAndHeat.
  public static BHxArea make(int ordinal)
  {
    return (BHxArea)none.getRange().get(ordinal, false);
  }

  // make("comfortZone") returns comfortZone, since tags are the @Range names.
  public static BHxArea make(String tag)
  {
    return (BHxArea)none.getRange().get(tag);
  }

  // Private, so the eight constants below are the only instances.
  private BHxArea(int ordinal)
  {
    super(ordinal);
  }

  public Type getType() { return TYPE; }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Enum Ranges
////////////////////////////////////////////////////////////////

  public static final int NONE          = 0;
  // Codes are list positions, not grouped by heating or cooling: cool is 3 while coolAndHumidify
  // is 2, so test against the constants rather than numeric order.
  public static final int COMFORT_ZONE  = 1;
  public static final int COOL_AND_HUMIDIFY = 2;
  public static final int COOL          = 3;
  public static final int DRY_AND_HEAT  = 4;
  public static final int HEAT          = 5;
  public static final int HEAT_AND_HUMIDIFY = 6;
  public static final int HUMIDIFY      = 7;

////////////////////////////////////////////////////////////////
// Enum Definitions
////////////////////////////////////////////////////////////////

  public static final BHxArea none = new BHxArea(NONE);
  public static final BHxArea comfortZone = new BHxArea(COMFORT_ZONE);
  public static final BHxArea coolAndHumidify = new BHxArea(COOL_AND_HUMIDIFY);
  public static final BHxArea cool = new BHxArea(COOL);
  public static final BHxArea dryAndHeat = new BHxArea(DRY_AND_HEAT);
  public static final BHxArea heat = new BHxArea(HEAT);
  public static final BHxArea heatAndHumidify = new BHxArea(HEAT_AND_HUMIDIFY);
  public static final BHxArea humidify = new BHxArea(HUMIDIFY);

  // Code 0, matching defaultValue "none".
  public static final BHxArea DEFAULT = none;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** @exclude */
  public static final Type TYPE = Sys.loadType(BHxArea.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
