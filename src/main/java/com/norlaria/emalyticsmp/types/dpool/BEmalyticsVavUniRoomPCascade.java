package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum supports room pressure cascades for the VAV Uni
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range(ordinal = 0, value = "disabledVUniRPCascade"),
        @Range(ordinal = 1, value = "enabledVUniRPCascade"),
        @Range(ordinal = 2, value = "enabledFastVUniRPCascade")
    }, 
    defaultValue = "disabledVUniRPCascade"
)
public final class BEmalyticsVavUniRoomPCascade extends BFrozenEnum
{
  // Constants for the range of possible states
  public static final int DISABLED_VUNI_RPCASCADE = 0;
  // Ordinals run from 0 to 2, and 0 means the cascade is disabled. Each constant must match the
  // ordinal of its tag in the range above.
  public static final int ENABLED_VUNI_RPCASCADE = 1;    
  public static final int ENABLED_FAST_VUNI_RPCASCADE = 2;
  
  // Enumerations for the VAV UNI Room Pressure Cascade
  public static final BEmalyticsVavUniRoomPCascade disabledVUniRPCascade = new BEmalyticsVavUniRoomPCascade(DISABLED_VUNI_RPCASCADE);
  public static final BEmalyticsVavUniRoomPCascade  enabledVUniRPCascade = new BEmalyticsVavUniRoomPCascade(ENABLED_VUNI_RPCASCADE);
  public static final BEmalyticsVavUniRoomPCascade  enabledFastVUniRPCascade = new BEmalyticsVavUniRoomPCascade(ENABLED_FAST_VUNI_RPCASCADE);

  // Accepts 0 to 2. For example, make(2) returns enabledFastVUniRPCascade.
  public static BEmalyticsVavUniRoomPCascade make(int ordinal) {
    return (BEmalyticsVavUniRoomPCascade)disabledVUniRPCascade.getRange().get(ordinal, false);
  }

  // The tag must match a @Range value exactly, for example "enabledVUniRPCascade".
  public static BEmalyticsVavUniRoomPCascade make(String tag) {
    return (BEmalyticsVavUniRoomPCascade)disabledVUniRPCascade.getRange().get(tag);
  }

  private BEmalyticsVavUniRoomPCascade(int ordinal) {
    super(ordinal);
  }

  // Kept below the instances so that it is never null. It matches defaultValue.
  public static final BEmalyticsVavUniRoomPCascade DEFAULT = disabledVUniRPCascade;

  @Override
  public Type getType()  { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsVavUniRoomPCascade.class);
}
