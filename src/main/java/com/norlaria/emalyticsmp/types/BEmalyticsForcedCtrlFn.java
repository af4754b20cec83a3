package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Emalytics Forced Control Function
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "none", ordinal = 0x00),
    @Range(value = "open", ordinal = 0x01),
    @Range(value = "close", ordinal = 0x02),
    @Range(value = "maxVMax", ordinal = 0x03),
    @Range(value = "minVMin", ordinal = 0x04),
    @Range(value = "midVMid", ordinal = 0x05),
    @Range(value = "stopPerm", ordinal = 0x06),
    @Range(value = "adaptedControlRangeOrVNom", ordinal = 0x07),
    @Range(value = "fastClose", ordinal = 0x08),
    @Range(value = "fastOpen", ordinal = 0x09),
    @Range(value = "stop10s", ordinal = 0x0a)
  },
  defaultValue = "none"
)
public final class BEmalyticsForcedCtrlFn
  extends BFrozenEnum
{

////////////////////////////////////////////////////////////////
// Range
////////////////////////////////////////////////////////////////

  /**
   * Emalytics None
   */
  public static final int NONE = 0x00;

  /**
   * Emalytics Open
   */
  public static final int OPEN = 0x01;

  /**
   * Emalytics Close
   */
  public static final int CLOSE = 0x02;

  /**
   * Emalytics Max &#8226; VMax
   */
  public static final int MAX_VMAX = 0x03;

  /**
   * Emalytics Min &#8226; VMin
   */
  public static final int MIN_VMIN = 0x04;

  /**
   * Emalytics Mid &#8226; VMid
   */
  public static final int MID_VMID = 0x05;

  /**
   * Emalytics Stop for Permanent Running Time
   */
  public static final int STOP_PERM = 0x06;

  /**
   * Emalytics Adapted Control Range or VNom
   */
  public static final int ADAPTED_CONTROL_RANGE_OR_VNOM = 0x07;

  /**
   * Emalytics Fast Close
   */
  public static final int FAST_CLOSE = 0x08;

  /**
   * Emalytics Fast Open
   */
  public static final int FAST_OPEN = 0x09;

  /**
   * Emalytics Stop for 10 s
   */
  public static final int STOP_10S = 0x0a;


////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Emalytics None
   */
  public static final BEmalyticsForcedCtrlFn none = new BEmalyticsForcedCtrlFn(NONE);

  /**
   * Emalytics Open
   */
  public static final BEmalyticsForcedCtrlFn open = new BEmalyticsForcedCtrlFn(OPEN);

  /**
   * Emalytics Close
   */
  public static final BEmalyticsForcedCtrlFn close = new BEmalyticsForcedCtrlFn(CLOSE);

  /**
   * Emalytics Max &#8226; VMax
   */
  public static final BEmalyticsForcedCtrlFn maxVMax = new BEmalyticsForcedCtrlFn(MAX_VMAX);

  /**
   * Emalytics Min &#8226; VMin
   */
  public static final BEmalyticsForcedCtrlFn minVMin = new BEmalyticsForcedCtrlFn(MIN_VMIN);

  /**
   * Emalytics Mid &#8226; VMid
   */
  public static final BEmalyticsForcedCtrlFn midVMid = new BEmalyticsForcedCtrlFn(MID_VMID);

  /**
   * Emalytics Stop for Permanent Running Time
   */
  public static final BEmalyticsForcedCtrlFn stopPerm = new BEmalyticsForcedCtrlFn(STOP_PERM);

  /**
   * Emalytics Adapted Control Range or VNom
   */
  public static final BEmalyticsForcedCtrlFn adaptedControlRangeOrVNom = new BEmalyticsForcedCtrlFn(ADAPTED_CONTROL_RANGE_OR_VNOM);

  /**
   * Emalytics Fast Close
   */
  public static final BEmalyticsForcedCtrlFn fastClose = new BEmalyticsForcedCtrlFn(FAST_CLOSE);

  /**
   * Emalytics Fast Open
   */
  public static final BEmalyticsForcedCtrlFn fastOpen = new BEmalyticsForcedCtrlFn(FAST_OPEN);

  /**
   * Emalytics Stop for 10 s
   */
  public static final BEmalyticsForcedCtrlFn stop10s = new BEmalyticsForcedCtrlFn(STOP_10S);


  /**
   * Factory method with ordinal.
   */
  public static BEmalyticsForcedCtrlFn make(int ordinal)
  {
    // Codes 0x00 to 0x0a are contiguous and equal the ordinals. There is no unknown entry and no
    // safeMake, so a code above 0x0a or below zero has no fallback to none.
    return (BEmalyticsForcedCtrlFn)none.getRange().get(ordinal, false);
  }

  /**
   * Factory method with string tag.
   */
  public static BEmalyticsForcedCtrlFn make(String tag)
  {
    // The tag is the range name, e.g. "stop10s" or "adaptedControlRangeOrVNom". It is not the
    // display text in the constant comments.
    return (BEmalyticsForcedCtrlFn)none.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BEmalyticsForcedCtrlFn(int ordinal)
  {
    // The ordinal is the code itself. Zero is none, which is also DEFAULT, so an all-zero code
    // means no forced function.
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final BEmalyticsForcedCtrlFn DEFAULT = none;

  @Override
public Type getType() { return TYPE; }
  // Static fields initialize in textual order, so all eleven constants and DEFAULT exist before
  // the type is loaded.
  public static final Type TYPE = Sys.loadType(BEmalyticsForcedCtrlFn.class);

}
