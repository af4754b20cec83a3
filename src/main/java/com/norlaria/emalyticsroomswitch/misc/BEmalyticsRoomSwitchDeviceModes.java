/*
 * Niagara frozen enum with the modes unknown, bootloader and operational, plus a mapping from the
 * message-layer EDeviceMode onto them. The integer constants must equal the positions of the tags
 * in the annotation's range, since the instances and make rely on those ordinals.
 */
package com.norlaria.emalyticsroomswitch.misc;

import com.norlaria.emalyticsroomswitch.message.uibp.payload.EDeviceMode;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum (
  range = {
    @Range("unknown"),
    @Range("bootloader"),
    @Range("operational")
  },
  defaultValue = "unknown"
)

public final class BEmalyticsRoomSwitchDeviceModes
  extends BFrozenEnum
{

  // Ordinals 0, 1 and 2 follow the order of the range entries in the annotation.
  public static final int UNKNOWN = 0;
  public static final int BOOTLOADER = 1;
  public static final int OPERATIONAL = 2;

  public static final BEmalyticsRoomSwitchDeviceModes unknown = new BEmalyticsRoomSwitchDeviceModes(UNKNOWN);
  public static final BEmalyticsRoomSwitchDeviceModes bootloader = new BEmalyticsRoomSwitchDeviceModes(BOOTLOADER);
  public static final BEmalyticsRoomSwitchDeviceModes operational = new BEmalyticsRoomSwitchDeviceModes(OPERATIONAL);

  public static BEmalyticsRoomSwitchDeviceModes make(int ordinal)
  {
    // Looks the ordinal up in the enum range, so make(2) yields the shared operational constant.
    return (BEmalyticsRoomSwitchDeviceModes) unknown.getRange().get(ordinal, false);
  }


  public static BEmalyticsRoomSwitchDeviceModes make(String tag)
  {
    return (BEmalyticsRoomSwitchDeviceModes)unknown.getRange().get(tag);
  }


  private BEmalyticsRoomSwitchDeviceModes(int ordinal)
  {
    super(ordinal);
  }

  // Declared after unknown, so static initialization finds it already set.
  public static final BEmalyticsRoomSwitchDeviceModes DEFAULT = BEmalyticsRoomSwitchDeviceModes.unknown;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchDeviceModes.class);

  // Any mode other than BOOTLOADER or OPERATIONAL maps to unknown; a null mode throws
  // NullPointerException at the switch.
  public static BEmalyticsRoomSwitchDeviceModes valueOf(EDeviceMode mode)
  {
    switch (mode) {
      case BOOTLOADER:
        return bootloader;
      case OPERATIONAL:
        return operational;
      default:
        return DEFAULT;
    }
  }
}
