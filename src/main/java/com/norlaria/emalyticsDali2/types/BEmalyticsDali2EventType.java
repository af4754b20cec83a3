/*
 * Defines a fixed Niagara enumeration of six event kinds, from powerGone to shortAddressChanged,
 * each a shared singleton keyed by an ordinal. The int constants give each tag's ordinal and the
 * static instances are built from them. The two make methods look an instance up, by ordinal or by
 * tag, through the range that the framework builds from the annotation.
 */
package com.norlaria.emalyticsDali2.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * These are the different types of Events.
 */
@NiagaraType

@NiagaraEnum(
    range = {
        @Range("powerGone"),
        @Range("powerFail"),
        @Range("powerGood"),
        @Range("frameError"),
        @Range("unsupportedFrameLen"),
        @Range("shortAddressChanged"),
    },
    defaultValue = "powerGone"
)
public final class BEmalyticsDali2EventType
    extends BFrozenEnum
{
  // Ordinals follow the order of the tags in the annotation, so inserting or reordering a tag
  // means renumbering these constants and the instances below.
  public static final int POWER_GONE = 0;
  public static final int POWER_FAIL = 1;
  public static final int POWER_GOOD = 2;
  public static final int FRAME_ERROR = 3;
  public static final int UNSUPPORTED_FRAME_LEN = 4;
  public static final int SHORT_ADDRESS_CHANGED = 5;
  public static final BEmalyticsDali2EventType powerGone = new BEmalyticsDali2EventType(POWER_GONE);
  public static final BEmalyticsDali2EventType powerFail = new BEmalyticsDali2EventType(POWER_FAIL);
  public static final BEmalyticsDali2EventType powerGood = new BEmalyticsDali2EventType(POWER_GOOD);
  public static final BEmalyticsDali2EventType frameError = new BEmalyticsDali2EventType(FRAME_ERROR);
  public static final BEmalyticsDali2EventType unsupportedFrameLen = new BEmalyticsDali2EventType(UNSUPPORTED_FRAME_LEN);
  public static final BEmalyticsDali2EventType shortAddressChanged = new BEmalyticsDali2EventType(SHORT_ADDRESS_CHANGED);

  // Looks up by ordinal through the range of one instance, here powerGone; make(5) returns
  // shortAddressChanged.
  public static BEmalyticsDali2EventType make(int ordinal)
  {
    return (BEmalyticsDali2EventType)powerGone.getRange().get(ordinal, false);
  }
  // Same lookup by tag name, so make("frameError") returns the instance with ordinal 3.
  public static BEmalyticsDali2EventType make(String tag)
  {
    return (BEmalyticsDali2EventType)powerGone.getRange().get(tag);
  }

  private BEmalyticsDali2EventType(int ordinal)
  {
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2EventType.class);

  public static final BEmalyticsDali2EventType DEFAULT = powerGone;

}
