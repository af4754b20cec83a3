/*
 * Lists the options that can be passed to the gateway as a frozen Niagara enum with four
 * explicitly numbered tags: 0, 1, 4 and 5. The int constants mirror those ordinals, and make
 * resolves an ordinal or a tag to the matching singleton.
 */
package com.norlaria.emalyticsIfSmi;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Options passed to the emalyticsIfSmi gateway
 */
@NiagaraType
@NiagaraEnum(
  range =
  {
    @Range(value = "Rs485ErrorFeedback", ordinal = 0),
    @Range(value = "CycleProtocol", ordinal = 1),
    @Range(value = "Rs485ErrorFeedbackStart", ordinal = 4),
    @Range(value = "CycleProtocolStart", ordinal = 5),
  },
  defaultValue = "Rs485ErrorFeedback"
)

public final class BEmalyticsIfSmiGwOptionsEnum extends BFrozenEnum
{
  public static final int RS_485ERROR_FEEDBACK = 0;
  public static final int CYCLE_PROTOCOL = 1;
  // Each Start option's ordinal is its base option's ordinal plus 4: Rs485ErrorFeedback 0 becomes
  // 4 and CycleProtocol 1 becomes 5. Ordinals 2 and 3 have no constant.
  public static final int RS_485ERROR_FEEDBACK_START = 4;
  public static final int CYCLE_PROTOCOL_START = 5;

  public static final BEmalyticsIfSmiGwOptionsEnum Rs485ErrorFeedback = new BEmalyticsIfSmiGwOptionsEnum(RS_485ERROR_FEEDBACK);
  public static final BEmalyticsIfSmiGwOptionsEnum CycleProtocol = new BEmalyticsIfSmiGwOptionsEnum(CYCLE_PROTOCOL);
  public static final BEmalyticsIfSmiGwOptionsEnum Rs485ErrorFeedbackStart = new BEmalyticsIfSmiGwOptionsEnum(RS_485ERROR_FEEDBACK_START);
  public static final BEmalyticsIfSmiGwOptionsEnum CycleProtocolStart = new BEmalyticsIfSmiGwOptionsEnum(CYCLE_PROTOCOL_START);

  // Looks up the range shared by all four constants through Rs485ErrorFeedback.
  public static BEmalyticsIfSmiGwOptionsEnum make(int ordinal)
  {
    return (BEmalyticsIfSmiGwOptionsEnum)Rs485ErrorFeedback.getRange().get(ordinal, false);
  }

  public static BEmalyticsIfSmiGwOptionsEnum make(String tag)
  {
    return (BEmalyticsIfSmiGwOptionsEnum)Rs485ErrorFeedback.getRange().get(tag);
  }

  private BEmalyticsIfSmiGwOptionsEnum(int ordinal) { super(ordinal); }

  // Equals the annotation's defaultValue, Rs485ErrorFeedback at ordinal 0.
  public static final BEmalyticsIfSmiGwOptionsEnum DEFAULT = Rs485ErrorFeedback;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiGwOptionsEnum.class);

}
