/*
 * Frozen Niagara enum of four energy modes, comfort, precomfort, economy and protection, numbered
 * 0 to 3 in @Range order, with comfort as default. Each mode is a static singleton built by the
 * private constructor. The make methods resolve an ordinal or tag to its declared instance through
 * the enum range reached via comfort, and TYPE registers the class with Sys.
 */
package com.norlaria.emalyticsRoom.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the energy modes.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("comfort"),
                @Range("precomfort"),
                @Range("economy"),
                @Range("protection")
        },
        defaultValue = "comfort"
)
public final class BEnergyMode extends BFrozenEnum {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  // range
  public static final int COMFORT = 0;
  public static final int PRECOMFORT = 1;
  public static final int ECONOMY = 2;
  // PROTECTION is ordinal 3 of this enum and has no link to BBlindStatus.PROTECTION, which is the
  // bit value 8 (1 << 3) in a bit string.
  public static final int PROTECTION = 3;
  public static final BEnergyMode comfort = new BEnergyMode(COMFORT);
  public static final BEnergyMode precomfort = new BEnergyMode(PRECOMFORT);
  public static final BEnergyMode economy = new BEnergyMode(ECONOMY);
  public static final BEnergyMode protection = new BEnergyMode(PROTECTION);

  // Ordinal lookup, e.g. make(2) returns economy.
  public static BEnergyMode make(int ordinal)
  { return (BEnergyMode)comfort.getRange().get(ordinal, false); }

  // Tag lookup by @Range name, e.g. make("precomfort") returns precomfort.
  public static BEnergyMode make(String tag)
  { return (BEnergyMode)comfort.getRange().get(tag); }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  private BEnergyMode(int ordinal)
  {
    super(ordinal);
  }


////////////////////////////////////////////////////////////////
// Define
////////////////////////////////////////////////////////////////

  public static final BEnergyMode DEFAULT = comfort;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnergyMode.class);

//@formatter:on
/* ------------ END AUTO GENERATED CODE ------------ */
}
