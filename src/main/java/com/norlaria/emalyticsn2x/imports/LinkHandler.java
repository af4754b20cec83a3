/*
 * Creates or removes links between component slots described by wire specs. Both methods follow
 * the same loop: resolve the source and target components through the resolver, require both slot
 * names, delegate the link change to the station access and count it. Each failing wire is logged
 * and skipped, so one bad wire does not stop the rest, and the returned count lets a caller
 * compare it with the number of wires requested.
 */
package com.norlaria.emalyticsn2x.imports;

import com.norlaria.emalyticsn2x.IStationAccess;
import com.norlaria.emalyticsn2x.N2xModel;
import com.norlaria.emalyticsn2x.util.ComponentResolver;

import java.util.List;

import javax.baja.job.JobLog;
import javax.baja.sys.BComponent;

/**
 * Utility class to connect or disconnect WireSpecs.
 */
public class LinkHandler {
    /**
     * A null list returns 0; e.g. four wires where one end of one wire cannot be resolved return 3
     * and log one failure.
     */
    public static int connect(List<N2xModel.WireSpec> wires, ComponentResolver resolver, IStationAccess station, JobLog log) {
        if (wires==null) return 0;
        int count=0;
        for (N2xModel.WireSpec w: wires) {
            try {
                BComponent from=resolver.resolve(w.from.component);
                BComponent to=resolver.resolve(w.to.component);
                // Both ends must resolve; a missing component on either side skips the wire
                // without touching the station.
                if (from==null || to==null) {
                    log.failed("Failed to connect wire: could not resolve component(s) "+w.from.component+" -> "+ w.to.component);
                    continue;
                }
                // Slot names are checked after resolving, so an unresolvable component is reported
                // before a missing slot.
                if (w.from.slot==null || w.to.slot==null) {
                    log.failed("Failed to connect wire: from slot and to slot may not be null"+w.from.component+" -> "+w.to.component);
                    continue;
                }
                // The count grows only after connectWire returns without throwing.
                station.connectWire(from, w.from.slot, to, w.to.slot);
                count++;
            } catch (Exception ex) {
                // The message includes both component references and slots, so the failing wire
                // can be found in the log.
                log.failed("Failed to connect wire: " +w.from.component+"/"+w.from.slot+" -> "+ w.to.component+"/"+w.to.slot, ex);
            }

        }
        return count;
    }

    /**
     * Mirrors connect with disconnectWire; a null list returns 0 and the same resolution and slot
     * checks apply.
     */
    public static int disconnect(List<N2xModel.WireSpec> wires, ComponentResolver resolver, IStationAccess station, JobLog log) {
        if (wires==null) return 0;
        int count=0;
        for (N2xModel.WireSpec w: wires) {
            try {
                BComponent from=resolver.resolve(w.from.component);
                BComponent to=resolver.resolve(w.to.component);
                if (from==null || to==null) {
                    log.failed("Failed to disconnect wire: could not resolve component(s) "+w.from.component+" -> "+ w.to.component);
                    continue;
                }
                if (w.from.slot==null || w.to.slot==null) {
                    log.failed("Failed to disconnect wire: from slot and to slot may not be null"+w.from.component+" -> "+w.to.component);
                    continue;
                }
                // The count grows only after disconnectWire returns without throwing.
                station.disconnectWire(from, w.from.slot, to, w.to.slot);
                count++;
            } catch (Exception ex) {
                log.failed("Failed to disconnect wire: " +w.from.component+"/"+w.from.slot+" -> "+ w.to.component+"/"+w.to.slot, ex);
            }
        }
        return count;
    }

}
