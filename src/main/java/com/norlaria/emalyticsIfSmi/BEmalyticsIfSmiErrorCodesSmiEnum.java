/*
 * Defines the error and status codes reported for a motor as a frozen Niagara enum with six tags.
 * Their ordinals are set explicitly rather than by position. Each int constant matches the ordinal
 * given in its @Range, and make resolves an ordinal or a tag to the shared singleton.
 */
package com.norlaria.emalyticsIfSmi;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The range has no ordinal 0 and a gap between 5 and 239, so only the six listed ordinals have a
 * constant.
 */
@NiagaraType
@NiagaraEnum(
  range =
  {
    @Range(value = "SmiChecksumError", ordinal = 1),
    @Range(value = "SmiFormatError", ordinal = 2),
    @Range(value = "SmiEchoError", ordinal = 3),
    @Range(value = "SmiDataOverflow", ordinal = 4),
    @Range(value = "SmiTimeout", ordinal = 5),
    @Range(value = "SmiMessageSendSuccess", ordinal = 239)
  },
  defaultValue = "SmiMessageSendSuccess"
)

/**
 * Error codes from the emalyticsIfSmi motor
 */
public final class BEmalyticsIfSmiErrorCodesSmiEnum extends BFrozenEnum
{
  // Ordinals 1 to 5 hold the SMI errors in a different order than BEmalyticsIfSmiErrorCodesEnum;
  // for example SmiFormatError is 2 here but 7 there.
  public static final int SMI_CHECKSUM_ERROR = 1;
  public static final int SMI_FORMAT_ERROR = 2;
  public static final int SMI_ECHO_ERROR = 3;
  public static final int SMI_DATA_OVERFLOW = 4;
  public static final int SMI_TIMEOUT = 5;
  public static final int SMI_MESSAGE_SEND_SUCCESS = 239;

  public static final BEmalyticsIfSmiErrorCodesSmiEnum SmiChecksumError = new BEmalyticsIfSmiErrorCodesSmiEnum(SMI_CHECKSUM_ERROR);
  public static final BEmalyticsIfSmiErrorCodesSmiEnum SmiFormatError = new BEmalyticsIfSmiErrorCodesSmiEnum(SMI_FORMAT_ERROR);
  public static final BEmalyticsIfSmiErrorCodesSmiEnum SmiEchoError = new BEmalyticsIfSmiErrorCodesSmiEnum(SMI_ECHO_ERROR);
  public static final BEmalyticsIfSmiErrorCodesSmiEnum SmiDataOverflow = new BEmalyticsIfSmiErrorCodesSmiEnum(SMI_DATA_OVERFLOW);
  public static final BEmalyticsIfSmiErrorCodesSmiEnum SmiTimeout = new BEmalyticsIfSmiErrorCodesSmiEnum(SMI_TIMEOUT);
  public static final BEmalyticsIfSmiErrorCodesSmiEnum SmiMessageSendSuccess = new BEmalyticsIfSmiErrorCodesSmiEnum(SMI_MESSAGE_SEND_SUCCESS);

  // Resolves through SmiChecksumError's range, which every constant of this type shares.
  public static BEmalyticsIfSmiErrorCodesSmiEnum make(int ordinal)
  {
    return (BEmalyticsIfSmiErrorCodesSmiEnum)SmiChecksumError.getRange().get(ordinal, false);
  }

  public static BEmalyticsIfSmiErrorCodesSmiEnum make(String tag)
  {
    return (BEmalyticsIfSmiErrorCodesSmiEnum)SmiChecksumError.getRange().get(tag);
  }

  private BEmalyticsIfSmiErrorCodesSmiEnum(int ordinal)
  {
    super(ordinal);
  }

  	// The default is SmiMessageSendSuccess at ordinal 239 rather than the lowest ordinal, matching
  	// the annotation's defaultValue.
  	public static final BEmalyticsIfSmiErrorCodesSmiEnum DEFAULT = SmiMessageSendSuccess;
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiErrorCodesSmiEnum.class);
}
