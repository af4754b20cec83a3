/*
 * Defines the gateway's error codes as a frozen Niagara enum. The @NiagaraEnum range lists
 * thirteen tags, the int constants give their ordinals, and one singleton instance is built per
 * ordinal. The two make factories turn an ordinal or a tag back into one of those singletons
 * through the range they all share.
 */
package com.norlaria.emalyticsIfSmi;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/**
 * Error codes from the emalyticsIfSmi
 */
@NiagaraEnum(
  range =
  {
    @Range("NoError"),
    @Range("Rs485FramingError"),
    @Range("Rs485Timeout"),
    @Range("Rs485DataOverflow"),
    @Range("Rs485CrcError"),
    @Range("Rs485CommandError"),
    @Range("Rs485Busy"),
    @Range("SmiFormatError"),
    @Range("SmiChecksumError"),
    @Range("SmiTimeout"),
    @Range("SmiDataOverflow"),
    @Range("SmiEchoError"),
    @Range("SmiQueueFull")
  },
  defaultValue = "NoError"
)
public final class BEmalyticsIfSmiErrorCodesEnum
  extends BFrozenEnum
{
  // RS-485 codes take ordinals 1 to 6 and SMI codes 7 to 12. These differ from the ordinals of the
  // same tags in BEmalyticsIfSmiErrorCodesSmiEnum; for example SmiChecksumError is 8 here but 1
  // there. Values carried between the two enums therefore have to go by tag, not by ordinal.
  public static final int NO_ERROR = 0;
  public static final int RS_485FRAMING_ERROR = 1;
  public static final int RS_485TIMEOUT = 2;
  public static final int RS_485DATA_OVERFLOW = 3;
  public static final int RS_485CRC_ERROR = 4;
  public static final int RS_485COMMAND_ERROR = 5;
  public static final int RS_485BUSY = 6;
  public static final int SMI_FORMAT_ERROR = 7;
  public static final int SMI_CHECKSUM_ERROR = 8;
  public static final int SMI_TIMEOUT = 9;
  public static final int SMI_DATA_OVERFLOW = 10;
  public static final int SMI_ECHO_ERROR = 11;
  public static final int SMI_QUEUE_FULL = 12;
  
  public static final BEmalyticsIfSmiErrorCodesEnum NoError = new BEmalyticsIfSmiErrorCodesEnum(NO_ERROR);
  public static final BEmalyticsIfSmiErrorCodesEnum Rs485FramingError = new BEmalyticsIfSmiErrorCodesEnum(RS_485FRAMING_ERROR);
  public static final BEmalyticsIfSmiErrorCodesEnum Rs485Timeout = new BEmalyticsIfSmiErrorCodesEnum(RS_485TIMEOUT);
  public static final BEmalyticsIfSmiErrorCodesEnum Rs485DataOverflow = new BEmalyticsIfSmiErrorCodesEnum(RS_485DATA_OVERFLOW);
  public static final BEmalyticsIfSmiErrorCodesEnum Rs485CrcError = new BEmalyticsIfSmiErrorCodesEnum(RS_485CRC_ERROR);
  public static final BEmalyticsIfSmiErrorCodesEnum Rs485CommandError = new BEmalyticsIfSmiErrorCodesEnum(RS_485COMMAND_ERROR);
  public static final BEmalyticsIfSmiErrorCodesEnum Rs485Busy = new BEmalyticsIfSmiErrorCodesEnum(RS_485BUSY);
  public static final BEmalyticsIfSmiErrorCodesEnum SmiFormatError = new BEmalyticsIfSmiErrorCodesEnum(SMI_FORMAT_ERROR);
  public static final BEmalyticsIfSmiErrorCodesEnum SmiChecksumError = new BEmalyticsIfSmiErrorCodesEnum(SMI_CHECKSUM_ERROR);
  public static final BEmalyticsIfSmiErrorCodesEnum SmiTimeout = new BEmalyticsIfSmiErrorCodesEnum(SMI_TIMEOUT);
  public static final BEmalyticsIfSmiErrorCodesEnum SmiDataOverflow = new BEmalyticsIfSmiErrorCodesEnum(SMI_DATA_OVERFLOW);
  public static final BEmalyticsIfSmiErrorCodesEnum SmiEchoError = new BEmalyticsIfSmiErrorCodesEnum(SMI_ECHO_ERROR);
  public static final BEmalyticsIfSmiErrorCodesEnum SmiQueueFull = new BEmalyticsIfSmiErrorCodesEnum(SMI_QUEUE_FULL);

  // Both factories reach the range through NoError, which works for any constant because they all
  // share one range. make(String) expects one of the exact tags listed in the annotation.
  public static BEmalyticsIfSmiErrorCodesEnum make(int ordinal) { return (BEmalyticsIfSmiErrorCodesEnum) NoError.getRange().get(ordinal, false); }
  public static BEmalyticsIfSmiErrorCodesEnum make(String tag) { return (BEmalyticsIfSmiErrorCodesEnum) NoError.getRange().get(tag); }

  // Private, so the thirteen constants above stay the only instances.
  private BEmalyticsIfSmiErrorCodesEnum(int ordinal) { super(ordinal); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiErrorCodesEnum.class);

  // Kept equal to the annotation's defaultValue, NoError at ordinal 0.
  public static final BEmalyticsIfSmiErrorCodesEnum DEFAULT = NoError;
}
