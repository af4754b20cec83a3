/*
 * Gives the CSV export and import jobs two lookups over a point's direct children. One collects
 * alarm extensions keyed by the kind of offnormal algorithm they use; the other finds the history
 * extension. The class is abstract, so running a job is left to its subclasses.
 */
package com.norlaria.emalyticshvac.util.renaming;

import java.util.HashMap;
import java.util.Map;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BFloatingLimitAlgorithm;
import javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm;
import javax.baja.alarm.ext.offnormal.BStatusAlgorithm;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base of the CSV export and import jobs: finds the alarm and history extensions of a point.
 */
@NiagaraType
public abstract class BCsvJob extends BSimpleJob {

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvJob.class);

  /**
   * The alarm extensions of the point by the kind of their offnormal algorithm ("OutOfRangeAlarmExt",
   * "StatusAlarmExt", "BooleanChangeOfStateAlarmExt", "FloatLimitAlarmExt"); a later extension of the same
   * kind replaces an earlier one, other kinds are left out.
   */
  Map<String, BAlarmSourceExt> getBAlarmSourceExt(BComponent point) {
    Map<String, BAlarmSourceExt> result = new HashMap<>();
    // Only direct children are searched, so extensions nested deeper are not found.
    for (BComponent component : point.getChildComponents()) {
      // Type.is also matches subtypes of BAlarmSourceExt.
      if (component.getType().is(BAlarmSourceExt.TYPE)) {
        BOffnormalAlgorithm offnormalAlgorithm = ((BAlarmSourceExt) component).getOffnormalAlgorithm();
        // The checks run in this order, so an algorithm that is an instance of more than one of
        // these classes is filed under the first match. An extension whose algorithm matches none
        // of them is skipped.
        if (offnormalAlgorithm instanceof BOutOfRangeAlgorithm)
          result.put("OutOfRangeAlarmExt", (BAlarmSourceExt) component);
        else if (offnormalAlgorithm instanceof BStatusAlgorithm)
          result.put("StatusAlarmExt", (BAlarmSourceExt) component);
        else if (offnormalAlgorithm instanceof BBooleanChangeOfStateAlgorithm)
          result.put("BooleanChangeOfStateAlarmExt", (BAlarmSourceExt) component);
        else if (offnormalAlgorithm instanceof BFloatingLimitAlgorithm)
          result.put("FloatLimitAlarmExt", (BAlarmSourceExt) component);
      }
    }
    // A point without alarm extensions gives an empty map, never null.
    return result;
  }

  /** The first history extension among the point's children, or null. */
  BHistoryExt getBHistoryExt(BComponent point) {
    for (BComponent component : point.getChildComponents()) {
      // Returns on the first match, so a second history extension on the same point is ignored.
      if (component.getType().is(BHistoryExt.TYPE))
        return (BHistoryExt) component;
    }
    return null;
  }
}
