/*
 * Shared lookups for CSV jobs, walking the direct child components of a control point. One lookup
 * collects the alarm source extensions by the class of their offnormal algorithm. The other
 * returns a history extension. Neither lookup searches below the point's direct children, and both
 * return empty results (an empty map, or null) for a point with no such children.
 */
package com.norlaria.emalyticsscaioutils.discovery;

import java.util.HashMap;
import java.util.Map;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BFloatingLimitAlgorithm;
import javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm;
import javax.baja.alarm.ext.offnormal.BStatusAlgorithm;
import javax.baja.control.BControlPoint;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base of the CSV export and import jobs: finds the history and alarm extensions of a point.
 */
@NiagaraType
public abstract class BCsvJob extends BSimpleJob {
  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BCsvJob.class);

  /**
   * The point's alarm extensions keyed by the kind of their offnormal algorithm:
   * "OutOfRangeAlarmExt", "StatusAlarmExt", "BooleanChangeOfStateAlarmExt" or "FloatLimitAlarmExt".
   * Extensions with another algorithm are left out; of two with the same kind the later child is kept.
   */
  protected Map<String, BAlarmSourceExt> getBAlarmSourceExt(BControlPoint point) {
    Map<String, BAlarmSourceExt> result = new HashMap<>();
    // Only direct children are scanned, so extensions nested deeper are not found.
    for (BComponent component : point.getChildComponents()) {
      if (component instanceof BAlarmSourceExt) {
        // An extension whose algorithm is null, or of any other class, matches none of the
        // branches and is left out of the map.
        BOffnormalAlgorithm offnormalAlgorithm = ((BAlarmSourceExt) component).getOffnormalAlgorithm();
        // The tests run in this order and the first matching class decides the key, so an
        // algorithm that is an instance of several of these classes gets only the first key.
        if (offnormalAlgorithm instanceof BOutOfRangeAlgorithm) {
          result.put("OutOfRangeAlarmExt", (BAlarmSourceExt) component);
        } else if (offnormalAlgorithm instanceof BStatusAlgorithm) {
          result.put("StatusAlarmExt", (BAlarmSourceExt) component);
        } else if (offnormalAlgorithm instanceof BBooleanChangeOfStateAlgorithm) {
          result.put("BooleanChangeOfStateAlarmExt", (BAlarmSourceExt) component);
        } else if (offnormalAlgorithm instanceof BFloatingLimitAlgorithm) {
          result.put("FloatLimitAlarmExt", (BAlarmSourceExt) component);
        }
      }
    }
    return result;
  }

  /**
   * The point's first history extension, or null when it has none.
   */
  protected BHistoryExt getBHistoryExt(BControlPoint point) {
    // Children are visited in their own order, so with several history extensions the later ones
    // are never returned.
    for (BComponent component : point.getChildComponents()) {
      if (component instanceof BHistoryExt) {
        return (BHistoryExt) component;
      }
    }
    return null;
  }
}
