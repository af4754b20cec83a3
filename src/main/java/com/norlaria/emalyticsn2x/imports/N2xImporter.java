package com.norlaria.emalyticsn2x.imports;

import com.norlaria.emalyticsn2x.IStationAccess;
import com.norlaria.emalyticsn2x.N2xModel;
import com.norlaria.emalyticsn2x.StationAccess;
import com.norlaria.emalyticsn2x.util.ComponentResolver;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.baja.job.BJob;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

/**
 * High-level importer that processes an N2X JSON model and applies it to the station.
 * <p>
 * The importer handles nested components, assets, links, relations and actions.
 * It merges default options with policy stated in the JSON model and performs resolution
 * of paths and components using a {@link ComponentResolver}.
 */
public class N2xImporter {
  /**
   * Never null: a missing job is replaced by NO_OP_JOB, so log() and progress() calls need no null
   * checks.
   */
  private final BJob job;
  /**
   * Set by any step or phase that handles fewer items than it was given. It is read only at the
   * end, so every phase runs before the import is reported as failed.
   */
  private boolean jobFailed = false;

  /**
   * Shared job that does no work. It only gives the importer a log and a progress target when the
   * caller passes no job.
   */
  private static final BJob NO_OP_JOB = new BSimpleJob() {
    @Override public void run(Context cx) throws Exception { /* noop */ }
  };

  public N2xImporter(BJob job) {
    this.job = job != null ? job : NO_OP_JOB;
    // Must follow the job assignment, because this.job.log() relies on the NO_OP_JOB fallback.
    this.stationAccess = new StationAccess(this.job.log());
  }

  private final N2xParser parser = new N2xParser();
  private final N2xValidator validator = new N2xValidator();
  private final ComponentResolver resolver = new ComponentResolver();
  @SuppressWarnings("FieldCanBeLocal")
  private final IStationAccess stationAccess;

  /**
   * Imports the model from the given reader and applies it to the running station.
   * <p>
   * The method checks its inputs, parses the JSON and executes the import phases in order:
   * apply nodes, remove nodes, connect/remove links, connect/disconnect relations and actions.
   *
   * @param json  reader providing the N2X JSON payload
   * @param opts  default import options
   * @throws Exception on IO or import issues
   */
  public void importFrom(Reader json, BImportOptions opts) throws Exception {
    Objects.requireNonNull(json, "json Reader must not be null");
    Objects.requireNonNull(opts, "ImportOptions must not be null");
    Objects.requireNonNull(stationAccess, "StationAccess must not be null");

    job.log().message("Parsing model");
    // Parse errors surface here as IOException, before anything in the station has changed.
    N2xModel model = parser.parse(json);
    job.progress(10);
    job.log().message("Parse model finished.");
    job.progress(20);

    // Fields the model's policy sets override the caller's options; unset fields keep the caller's
    // values.
    BImportOptions myOptions = mergeOptions(model.policy, opts);
    // Used when the model names no assets root.
    String assetsRoot = model.assetsRoot != null ? model.assetsRoot : "~shared/templates";
    job.log().message("'Assets Root' set to '" + assetsRoot + "'");

    job.log().message("Apply/add nodes");

    int appliedNodes = applyNodes(model.nodes, assetsRoot, myOptions);
    job.log().message("Handled apply nodes: " + appliedNodes);

    job.progress(50);

    job.log().message("Remove nodes");

    // Removal runs after apply, so a node listed in both ends up removed.
    int removeNodes = removeNodes(model.removeNodes, stationAccess);
    job.log().message("Handled remove nodes: " + removeNodes);

    job.progress(50);

    job.log().message("Connect links");

    // Links run after node changes, so wires can refer to components created above.
    int appliedLinks = LinkHandler.connect(model.wires, resolver, stationAccess, job.log());
    job.log().message("Handled connect links: " + appliedLinks);
    // A phase fails when fewer items succeed than were listed. A null or empty list never fails.
    if (model.wires != null && !model.wires.isEmpty() && appliedLinks < model.wires.size()) {
      this.jobFailed = true;
    }

    job.progress(60);

    job.log().message("Remove links");

    int appliedRemoveLinks = LinkHandler.disconnect(model.removeWires, resolver, stationAccess, job.log());
    job.log().message("Handled remove links: " + appliedRemoveLinks);
    if (model.removeWires != null && !model.removeWires.isEmpty() && appliedRemoveLinks < model.removeWires.size()) {
      this.jobFailed = true;
    }

    job.progress(70);

    job.log().message("Connect relations");

    int appliedRelations = RelationHandler.connect(model.relations, this.stationAccess, resolver, job.log());
    job.log().message("Connected relations: " + appliedRelations);
    if (model.relations != null && !model.relations.isEmpty() && appliedRelations < model.relations.size()) {
      this.jobFailed = true;
    }

    job.progress(80);

    job.log().message("Disconnect relations");

    int removedRelations = RelationHandler.disconnect(model.removeRelations, this.stationAccess, resolver, job.log());
    job.log().message("Handled disconnect relations: " + removedRelations);
    if (model.removeRelations != null && !model.removeRelations.isEmpty() && removedRelations < model.removeRelations.size()) {
      this.jobFailed = true;
    }

    job.progress(90);

    job.log().message("Trigger actions");

    int triggeredActions = ActionHandler.triggerAction(model.actions, stationAccess, resolver, job.log());
    job.log().message("Handled actions: " + triggeredActions);
    if (model.actions != null && !model.actions.isEmpty() && triggeredActions < model.actions.size()) {
      this.jobFailed = true;
    }

    job.progress(100);

    // One exception covers all failed phases. Changes already made by earlier phases are kept.
    if (jobFailed) {
      throw new Exception("Import finished with errors - check the job log for details.");
    }
  }

  /**
   * Convenience overload that wraps {@link InputStream} and uses UTF-8 when decoding.
   *
   * @param json input stream
   * @param opts default import options
   * @throws Exception on IO or import issues
   */
  public void importFrom(InputStream json, BImportOptions opts) throws Exception {
    // The stream is not closed here; the caller owns it. A null stream fails with
    // NullPointerException before the Reader checks run.
    importFrom(new InputStreamReader(json, StandardCharsets.UTF_8), opts);
  }

  /**
   * Convenience overload that imports from a JSON string.
   *
   * @param json JSON payload
   * @param opts default import options
   * @throws Exception on IO or import issues
   */
  public void importFrom(String json, BImportOptions opts) throws Exception {
    Objects.requireNonNull(json, "json");
    // try-with-resources closes the StringReader created here.
    try (Reader r = new StringReader(json)) {
      importFrom(r, opts);
    }
  }

  /**
   * Applies component and asset nodes, descending into nested nodes of component type.
   *
   * @param nodes nodes to apply
   * @param assetsRoot base directory for asset templates
   * @param opts import options and policy
   * @return number of successfully applied nodes
   */
  private int applyNodes(List<N2xModel.Node> nodes, String assetsRoot, BImportOptions opts) {
    if (nodes == null || nodes.isEmpty()) return 0;

    int count = 0;

    for (N2xModel.Node node : nodes) {
      // A component apply that returns false marks the job failed.
      if (Objects.equals(node.kind, "component")) {
        try {
          if (ComponentHandler.apply((N2xModel.ComponentNode) node, opts, stationAccess, resolver, job.log())) {
            count++;
          } else {
            this.jobFailed = true;
          }
        } catch (Exception ex) {
          job.log().failed("Failed to apply component node \"" + node.id + "\" # " + node.parent + "/" + node.name, ex);
          this.jobFailed = true;
        }
      } else if (Objects.equals(node.kind, "asset")) {
        // An asset apply that returns false is not counted but does not mark the job failed; only
        // an exception does.
        try {
          if (AssetInstaller.apply((N2xModel.AssetNode) node, stationAccess, assetsRoot, resolver, opts, job.log())) {
            count++;
          }
        } catch (Exception ex) {
          job.log().failed("Failed to apply asset node \"" + node.id + "\" # " + node.parent + "/" + node.name, ex);
          this.jobFailed = true;
        }
      }
      // Children are applied after their parent, so the parent exists when they are resolved.
      // Nested successes add to the same count. node.nodes must be non-null for these nodes.
      if (Objects.equals(node.kind, N2xModel.COMPONENT_TYPE_KEY)) {
        if (!node.nodes.isEmpty()) {
          count += applyNodes(node.nodes, assetsRoot, opts);
        }
      }
    }

    return count;
  }

  /**
   * Removes the given nodes from their parents if they are not frozen.
   *
   * @param nodes node specifications to remove
   * @param stationAccess station access wrapper
   * @return number of successfully removed nodes
   */
  private int removeNodes(List<N2xModel.Node> nodes, IStationAccess stationAccess) {
    if (nodes == null || nodes.isEmpty()) return 0;

    int count = 0;

    for (N2xModel.Node node : nodes) {
      try {
        // A node with no parent path is removed from the station root.
        BComponent parent = node.parent != null ? resolver.resolve(node.parent, true) : stationAccess.getRoot();
        // The name is escaped so it matches the slot name as stored.
        Property prop= parent.getProperty(SlotPath.escape(node.name));
        // Frozen properties are skipped. They are neither counted nor treated as failures.
        boolean isFrozen = Arrays.asList(parent.getFrozenPropertiesArray()).contains(prop);
        if (!isFrozen) {
          parent.remove(SlotPath.escape(node.name));
          count++;
        }
      } catch (Exception ex) {
        job.log().failed("Failed to remove node \"" + node.name + "\" from \"" + node.parent + "\"", ex);
        this.jobFailed = true;
      }
    }

    return count;
  }

  /**
   * Test-visible wrapper for {@link #mergeOptions(N2xModel.Policy, BImportOptions)}.
   * Allows unit tests to validate option merging logic.
   */
  public static BImportOptions mergeOptionsForTest(N2xModel.Policy policy, BImportOptions opts) {
    return mergeOptions(policy, opts);
  }

  /**
   * Always returns a new instance; opts is only read. For example, policy.upsert = false with opts
   * upsert true gives merged upsert false. policy.upsert = null keeps true.
   */
  private static BImportOptions mergeOptions(N2xModel.Policy policy, BImportOptions opts) {
    BImportOptions merged = new BImportOptions();
    if (policy != null) {
      merged.setUpsert(policy.upsert != null ? policy.upsert : opts.getUpsert());
      merged.setReplace(policy.replace != null ? policy.replace : opts.getReplace());
      merged.setMergeProperties(policy.mergeProps != null ? policy.mergeProps : opts.getMergeProperties());
      merged.setMergeTags(policy.mergeTags != null ? policy.mergeTags : opts.getMergeTags());
      merged.setWriteReadonlyProps(policy.writeReadonlyProps != null ? policy.writeReadonlyProps : opts.getWriteReadonlyProps());
    } else {
      merged.setUpsert(opts.getUpsert());
      merged.setReplace(opts.getReplace());
      merged.setMergeProperties(opts.getMergeProperties());
      merged.setMergeTags(opts.getMergeTags());
      merged.setWriteReadonlyProps(opts.getWriteReadonlyProps());
    }
    return merged;
  }
}
