package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum supports command flags for the VAV Uni
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range(ordinal = 0, value = "noneVUniCmd"),
        @Range(ordinal = 1, value = "adaptionVUniCmd"),
        @Range(ordinal = 2, value = "testVUniCmd"),
        @Range(ordinal = 3, value = "syncVUniCmd")
    }, 
    defaultValue = "noneVUniCmd"
)
public final class BEmalyticsVavUniCmd extends BFrozenEnum
{
  // Constants for the range of possible states
  public static final int NONE_VUNI_CMD = 0;
  // Ordinals run from 0 to 3, and 0 means no command. Each constant must match the ordinal of its
  // tag in the range above.
  public static final int ADAPTION_VUNI_CMD = 1;
  public static final int TEST_VUNI_CMD = 2;
  public static final int SYNC_VUNI_CMD = 3;
  
  // Enumerations for the VAV UNI Command 
  public static final BEmalyticsVavUniCmd noneVUniCmd = new BEmalyticsVavUniCmd(NONE_VUNI_CMD);
  public static final BEmalyticsVavUniCmd adaptionVUniCmd = new BEmalyticsVavUniCmd(ADAPTION_VUNI_CMD);
  public static final BEmalyticsVavUniCmd testVUniCmd = new BEmalyticsVavUniCmd(TEST_VUNI_CMD);
  public static final BEmalyticsVavUniCmd syncVUniCmd = new BEmalyticsVavUniCmd(SYNC_VUNI_CMD);   

  // Accepts 0 to 3. For example, make(3) returns syncVUniCmd.
  public static BEmalyticsVavUniCmd make(int ordinal) {
    return (BEmalyticsVavUniCmd)noneVUniCmd.getRange().get(ordinal, false);
  }

  // The tag must match a @Range value exactly, for example "testVUniCmd".
  public static BEmalyticsVavUniCmd make(String tag) {
    return (BEmalyticsVavUniCmd)noneVUniCmd.getRange().get(tag);
  }

  private BEmalyticsVavUniCmd(int ordinal) {
    super(ordinal);
  }

  // Kept below the instances so that it is never null. It matches defaultValue.
  public static final BEmalyticsVavUniCmd DEFAULT = noneVUniCmd;

  @Override
  public Type getType()  { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsVavUniCmd.class);
}
