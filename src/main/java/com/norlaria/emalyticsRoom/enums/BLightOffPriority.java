/*
 * Frozen Niagara enum of two light off priorities, presence (ordinal 0, the default) and
 * centralOff (ordinal 1). Both are static singletons from the private constructor. The make
 * methods map an ordinal or tag to one of them through the enum range reached via presence, and
 * TYPE registers the class with Sys.
 */
package com.norlaria.emalyticsRoom.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the light off priorities.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("presence"),
                @Range("centralOff")
        },
        defaultValue = "presence"
)
public final class BLightOffPriority extends BFrozenEnum {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  // range
  public static final int PRESENCE = 0;
  public static final int CENTRAL_OFF = 1;
  public static final BLightOffPriority presence = new BLightOffPriority(PRESENCE);
  public static final BLightOffPriority centralOff = new BLightOffPriority(CENTRAL_OFF);

  // Ordinal lookup, e.g. make(1) returns centralOff.
  public static BLightOffPriority make(int ordinal)
  { return (BLightOffPriority)presence.getRange().get(ordinal, false); }

  // Tag lookup by @Range name, e.g. make("presence") returns presence.
  public static BLightOffPriority make(String tag)
  { return (BLightOffPriority)presence.getRange().get(tag); }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  private BLightOffPriority(int ordinal)
  {
    super(ordinal);
  }


////////////////////////////////////////////////////////////////
// Define
////////////////////////////////////////////////////////////////

  public static final BLightOffPriority DEFAULT = presence;

  // Reports the TYPE loaded for this class just below.
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLightOffPriority.class);

//@formatter:on
/* ------------ END AUTO GENERATED CODE ------------ */
}
