/*
 * Defines a fixed enum of signal source choices for an analog-to-digital conversion input. Its
 * ordinals are not contiguous and are also the numbers valueOf returns. valueOf gives back that
 * number for each selectable source and refuses the not-selected entry.
 */
package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "notSelected", ordinal = BEmalyticsADConvertYChoice.NOT_SELECTED),
    @Range(value = "avg4mV", ordinal = BEmalyticsADConvertYChoice.AVG_4M_V),
    @Range(value = "ohm850to1600", ordinal = BEmalyticsADConvertYChoice.OHM_850TO_1600),
    @Range(value = "ohm200to50000", ordinal = BEmalyticsADConvertYChoice.OHM_200TO_50000)
  },
  defaultValue = "notSelected"
)
public final class BEmalyticsADConvertYChoice
  extends BFrozenEnum {

  // The selectable ordinals are 4, 16 and 17, with -1 for not-selected. Each selectable ordinal
  // equals the number valueOf returns for it.
  public static final int NOT_SELECTED = -1,
    AVG_4M_V = 4,
    OHM_850TO_1600 = 16,
    OHM_200TO_50000 = 17;

  public static final BEmalyticsADConvertYChoice notSelected = new BEmalyticsADConvertYChoice(NOT_SELECTED);
  public static final BEmalyticsADConvertYChoice avg4mV = new BEmalyticsADConvertYChoice(AVG_4M_V);
  public static final BEmalyticsADConvertYChoice ohm850to1600 = new BEmalyticsADConvertYChoice(OHM_850TO_1600);
  public static final BEmalyticsADConvertYChoice ohm200to50000 = new BEmalyticsADConvertYChoice(OHM_200TO_50000);

  /**
   * Factory method with ordinal.
   */
  public static BEmalyticsADConvertYChoice make(int ordinal) {
    // Looks up by ordinal in the shared range, so only -1, 4, 16 and 17 name entries of this enum.
    return (BEmalyticsADConvertYChoice) notSelected.getRange().get(ordinal, false);
  }

  /**
   * Factory method with tag.
   */
  public static BEmalyticsADConvertYChoice make(String tag) {
    return (BEmalyticsADConvertYChoice) notSelected.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BEmalyticsADConvertYChoice(int ordinal) {
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BEmalyticsADConvertYChoice DEFAULT = notSelected;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEmalyticsADConvertYChoice.class);

  // Returns the number for a selected source, for example 16 for ohm850to1600. notSelected, or any
  // ordinal outside the three cases, throws IllegalStateException. A null argument fails with a
  // NullPointerException at getOrdinal.
  public static int valueOf(BEmalyticsADConvertYChoice choice) {
    switch (choice.getOrdinal()) {
      case AVG_4M_V:
        return 4;
      case OHM_850TO_1600:
        return 16;
      case OHM_200TO_50000:
        return 17;
      case NOT_SELECTED:
      default:
        throw new IllegalStateException("not supported AD convert signal source");
    }
  }

}
