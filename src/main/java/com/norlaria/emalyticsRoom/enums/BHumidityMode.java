/*
 * Frozen Niagara enum with two humidity modes, humidify (ordinal 0, the default) and dehumidify
 * (ordinal 1). The two modes are held as static instances. The make methods turn an ordinal or tag
 * into the declared instance through the enum range reached via humidify, and TYPE registers the
 * class with Sys.
 */
package com.norlaria.emalyticsRoom.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the humidity modes.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("humidify"),
                @Range("dehumidify")
        },
        defaultValue = "humidify"
)
public final class BHumidityMode extends BFrozenEnum {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  // range
  public static final int HUMIDIFY = 0;
  public static final int DEHUMIDIFY = 1;
  public static final BHumidityMode humidify = new BHumidityMode(HUMIDIFY);
  public static final BHumidityMode dehumidify = new BHumidityMode(DEHUMIDIFY);

  // Ordinal lookup, e.g. make(1) returns dehumidify.
  public static BHumidityMode make(int ordinal)
  { return (BHumidityMode)humidify.getRange().get(ordinal, false); }

  // Tag lookup by @Range name, e.g. make("humidify") returns humidify.
  public static BHumidityMode make(String tag)
  { return (BHumidityMode)humidify.getRange().get(tag); }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BHumidityMode(int ordinal)
  {
    super(ordinal);
  }


////////////////////////////////////////////////////////////////
// Define
////////////////////////////////////////////////////////////////

  public static final BHumidityMode DEFAULT = humidify;

  // Reports the TYPE loaded for this class just below.
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHumidityMode.class);

//@formatter:on
/* ------------ END AUTO GENERATED CODE ------------ */
}
