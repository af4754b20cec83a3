package com.norlaria.emalyticsn2x.imports;

import com.norlaria.emalyticsn2x.IStationAccess;
import com.norlaria.emalyticsn2x.N2xModel;
import com.norlaria.emalyticsn2x.util.ComponentResolver;

import java.util.List;

import javax.baja.job.JobLog;
import javax.baja.sys.BComponent;

/** Applies relation connections and disconnections between components. */
public class RelationHandler {

  /**
   * Connects relations defined in the model.
   *
   * @param rels   relation specifications
   * @param station station access adapter
   * @param resolver component resolver
   * @param log   job log
   * @return number of connected relations
   */
  public static int connect(List<N2xModel.RelationSpec> rels, IStationAccess station, ComponentResolver resolver, JobLog log) {
    // A null list yields 0. Failures are logged and skipped, and no exception leaves this method.
    // A count below the list size is the only failure signal the caller gets.
    if (rels == null) return 0;

    int count = 0;

    for (N2xModel.RelationSpec r : rels) {
      try {
        BComponent from = resolver.resolve(r.from);
        BComponent to = resolver.resolve(r.to);

        // Endpoints are checked before the id, so an unresolved relation with a null id logs the
        // resolution message.
        if (from == null || to == null) {
          log.failed("Failed to connect relation '" + r.id + "': could not resolve component(s) " + r.from + " -> " + r.to);
          continue;
        }
        if (r.id == null) {
          log.failed("Failed to connect relation: id may not be null" + r.from + " -> " + r.to);
          continue;
        }

        // Counted only when connectRelation returns without throwing.
        station.connectRelation(from, to, r.id);
        count++;
      } catch (Exception ex) {
        log.failed("Failed to connect relation '" + r.id + "': " + r.from + " -> " + r.to, ex);
      }
    }
    return count;
  }

  /**
   * Disconnects relations defined in the model.
   *
   * @param rels   relation specifications
   * @param station station access adapter
   * @param resolver component resolver
   * @param log   job log
   * @return number of disconnected relations
   */
  public static int disconnect(List<N2xModel.RelationSpec> rels, IStationAccess station, ComponentResolver resolver, JobLog log) {
    // Same rules as connect: a null list yields 0, failures are logged, and the count is the
    // caller's only failure signal.
    if (rels == null) return 0;

    int count = 0;

    for (N2xModel.RelationSpec r : rels) {
      try {
        BComponent from = resolver.resolve(r.from);
        BComponent to = resolver.resolve(r.to);

        if (from == null || to == null) {
          log.failed("Failed to disconnect relation '" + r.id + "': could not resolve component(s) " + r.from + " -> " + r.to);
          continue;
        }
        if (r.id == null) {
          log.failed("Failed to disconnect relation: id may not be null" + r.from + " -> " + r.to);
          continue;
        }

        // Counted only when disconnectRelation returns without throwing.
        station.disconnectRelation(from, to, r.id);
        count++;
      } catch (Exception ex) {
        log.failed("Failed to disconnect relation '" + r.id + "': " + r.from + " -> " + r.to, ex);
      }
    }
    return count;
  }

}
