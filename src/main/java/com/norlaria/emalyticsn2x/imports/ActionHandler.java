/*
 * Fires the actions listed in a set of action specs against station components. For each spec it
 * resolves the component reference through the resolver, looks up the named action on it, converts
 * the spec's params to a Baja value and hands all three to the station access. A failing spec is
 * logged and skipped, so the rest still run. The returned count lets callers check whether every
 * spec was triggered.
 */
package com.norlaria.emalyticsn2x.imports;

import com.norlaria.emalyticsn2x.IStationAccess;
import com.norlaria.emalyticsn2x.N2xModel;
import com.norlaria.emalyticsn2x.util.ComponentResolver;
import com.norlaria.emalyticsn2x.util.ModelToBajaConverter;

import java.util.List;

import javax.baja.job.JobLog;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

/**
 * Utility to trigger actions on components.
 */
public class ActionHandler {
    /**
     * A null list returns 0. The count only grows after stationAccess.triggerAction returns, so
     * three specs where the second cannot be resolved return 2 and log one failure.
     */
    public static int triggerAction(List<N2xModel.ActionSpec> actionSpecList, IStationAccess stationAccess, ComponentResolver resolver, JobLog log) {
        if (actionSpecList==null) return 0;
        int count=0;
        for (N2xModel.ActionSpec actionSpec: actionSpecList) {
            try {
                BComponent component=resolver.resolve(actionSpec.component);
                if (component==null) {
                    log.failed("Failed to trigger action '"+actionSpec.action+"': could not resolve component '"+actionSpec.component+"'");
                    continue;
                }
                Action action=component.getAction(actionSpec.action);
                if (action==null) {
                    log.failed("Failed to trigger action '"+actionSpec.action+"': action does not exist on component '"+actionSpec.component+"'");
                    continue;
                }
                BValue params=ModelToBajaConverter.convertPropToBValue(actionSpec.params);
                stationAccess.triggerAction(component, actionSpec.action, params);
                count++;
            } catch (Exception ex) {
                log.failed("Failed to trigger action '" + actionSpec.action + "' on '" + actionSpec.component + "'", ex);
            }
        }
        return count;
    }
}
