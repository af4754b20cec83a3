/*
 * Defines the frozen Niagara enum of MP bus addresses, whose ordinals are sparse numeric address
 * values rather than a 0-based index. The default, none, sits at 255. The slots mp1 to mp16 and
 * the special addresses (pp, broadcast, onEvent, busMaster, tempTool, mpx) occupy scattered values
 * below it. Lookups must therefore go through the range, never through array-style indexing.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * MP bus addresses
 */
@NiagaraType
@NiagaraEnum(
  defaultValue = "none",
  range = {
    @Range(ordinal = 255, value = "none"),
    @Range(ordinal = 1, value = "pp"),
    @Range(ordinal = 0, value = "mp1"),
    @Range(ordinal = 4, value = "mp2"),
    @Range(ordinal = 8, value = "mp3"),
    @Range(ordinal = 12, value = "mp4"),
    @Range(ordinal = 128, value = "mp5"),
    @Range(ordinal = 132, value = "mp6"),
    @Range(ordinal = 136, value = "mp7"),
    @Range(ordinal = 140, value = "mp8"),
    @Range(ordinal = 3, value = "mp9"),
    @Range(ordinal = 7, value = "mp10"),
    @Range(ordinal = 11, value = "mp11"),
    @Range(ordinal = 15, value = "mp12"),
    @Range(ordinal = 131, value = "mp13"),
    @Range(ordinal = 135, value = "mp14"),
    @Range(ordinal = 139, value = "mp15"),
    @Range(ordinal = 143, value = "mp16"),
    @Range(ordinal = 9, value = "broadcast"),
    @Range(ordinal = 129, value = "onEvent"),
    @Range(ordinal = 133, value = "busMaster"),
    @Range(ordinal = 5, value = "tempTool"),
    @Range(ordinal = 137, value = "mpx")
  }
)
public final class BEmalyticsMpAddress
  extends BFrozenEnum
{
  private BEmalyticsMpAddress(int ordinal) { super(ordinal); }

  // Resolves a tag such as "mp2" through the range shared by every constant, returning the
  // singleton instance.
  public static BEmalyticsMpAddress make(String tag) { return (BEmalyticsMpAddress)none.getRange().get(tag); }
  // The argument is the raw address value, not the slot number. make(4) gives mp2 and make(0)
  // gives mp1, while a value absent from the range, such as 2, has no constant.
  public static BEmalyticsMpAddress make(int ordinal) { return (BEmalyticsMpAddress)none.getRange().get(ordinal, false); }

  public Type getType() { return TYPE; }

  // Ordinal 255 is the default and lies above every other address value here.
  public static final BEmalyticsMpAddress none = new BEmalyticsMpAddress(255);
  public static final BEmalyticsMpAddress pp = new BEmalyticsMpAddress(1);
  // The slot values follow a visible arithmetic. mp1 to mp4 are 0, 4, 8 and 12; mp5 to mp8 add 128
  // to those; mp9 to mp12 add 3 to the first group; mp13 to mp16 add 131.
  public static final BEmalyticsMpAddress mp1 = new BEmalyticsMpAddress(0);
  public static final BEmalyticsMpAddress mp2 = new BEmalyticsMpAddress(4);
  public static final BEmalyticsMpAddress mp3 = new BEmalyticsMpAddress(8);
  public static final BEmalyticsMpAddress mp4 = new BEmalyticsMpAddress(12);
  public static final BEmalyticsMpAddress mp5 = new BEmalyticsMpAddress(128);
  public static final BEmalyticsMpAddress mp6 = new BEmalyticsMpAddress(132);
  public static final BEmalyticsMpAddress mp7 = new BEmalyticsMpAddress(136);
  public static final BEmalyticsMpAddress mp8 = new BEmalyticsMpAddress(140);
  public static final BEmalyticsMpAddress mp9 = new BEmalyticsMpAddress(3);
  public static final BEmalyticsMpAddress mp10 = new BEmalyticsMpAddress(7);
  public static final BEmalyticsMpAddress mp11 = new BEmalyticsMpAddress(11);
  public static final BEmalyticsMpAddress mp12 = new BEmalyticsMpAddress(15);
  public static final BEmalyticsMpAddress mp13 = new BEmalyticsMpAddress(131);
  public static final BEmalyticsMpAddress mp14 = new BEmalyticsMpAddress(135);
  public static final BEmalyticsMpAddress mp15 = new BEmalyticsMpAddress(139);
  public static final BEmalyticsMpAddress mp16 = new BEmalyticsMpAddress(143);
  public static final BEmalyticsMpAddress broadcast = new BEmalyticsMpAddress(9);
  public static final BEmalyticsMpAddress onEvent = new BEmalyticsMpAddress(129);
  public static final BEmalyticsMpAddress busMaster = new BEmalyticsMpAddress(133);
  public static final BEmalyticsMpAddress tempTool = new BEmalyticsMpAddress(5);
  public static final BEmalyticsMpAddress mpx = new BEmalyticsMpAddress(137);



  // Int mirrors of the address values. Each value appears three times (in @Range, in the
  // constructor call and here), and all three must agree for switches on getOrdinal() to match.
  public static final int NONE = 255;
  public static final int PP = 1;
  public static final int MP_1 = 0;
  public static final int MP_2 = 4;
  public static final int MP_3 = 8;
  public static final int MP_4 = 12;
  public static final int MP_5 = 128;
  public static final int MP_6 = 132;
  public static final int MP_7 = 136;
  public static final int MP_8 = 140;
  public static final int MP_9 = 3;
  public static final int MP_10 = 7;
  public static final int MP_11 = 11;
  public static final int MP_12 = 15;
  public static final int MP_13 = 131;
  public static final int MP_14 = 135;
  public static final int MP_15 = 139;
  public static final int MP_16 = 143;
  public static final int BROADCAST = 9;
  public static final int ON_EVENT = 129;
  public static final int BUS_MASTER = 133;
  public static final int TEMP_TOOL = 5;
  public static final int MPX = 137;


  public static final BEmalyticsMpAddress DEFAULT = none;
  public static final Type TYPE = Sys.loadType(BEmalyticsMpAddress.class);
}
