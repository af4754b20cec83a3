package com.norlaria.emalyticsn2x.imports;

import com.norlaria.emalyticsn2x.IStationAccess;
import com.norlaria.emalyticsn2x.N2xModel;
import com.norlaria.emalyticsn2x.util.ComponentResolver;
import com.norlaria.emalyticsn2x.util.ModelToBajaConverter;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.baja.job.JobLog;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.util.BFormat;
import javax.baja.util.BWsAnnotation;

/**
 * Utility that determines if a component already exists and applies upsert/replace policy.
 */
public class ComponentHandler {
    /**
     * Creates, replaces or merges one component node. Returns false for a missing parent under
     * upsert, a failed create, or fewer actions triggered than listed. Without upsert, a missing
     * parent or component returns true because there is nothing to merge.
     */
    public static boolean apply(N2xModel.ComponentNode node, BImportOptions opts, IStationAccess station, ComponentResolver resolver, JobLog log) throws Exception {
        // Resolve parent; a missing parent is an error only when upserting
        BComponent parent=(node.parent!=null)?resolver.resolve(node.parent, opts.getUpsert()): station.getRoot();
        if (parent == null) {
            if (opts.getUpsert()) {
                log.failed("Cannot resolve parent for '" + node.name + "' in '" + node.parent+"'");
                return false;
            } else { //no upsert, no parent -> component cannot exist
                return true;
            }
        }

        // Determine existing
        //the parent may hold the slot as a frozen property, which cannot be removed
        BComponent nodeComponent = station.matchExisting(node);
        boolean create=false;
        Property prop=parent.getProperty(SlotPath.escape(node.name));
        // A frozen slot cannot be removed, so the removal below is skipped for it.
        boolean isFrozen= Arrays.asList(parent.getFrozenPropertiesArray()).contains(prop);
        if(nodeComponent!=null) { //already exists
            if(opts.getReplace()
            || !typeMatches(nodeComponent, node)) { // type mismatch
                if (!isFrozen) {
                    parent.remove(SlotPath.escape(node.name));
                } //create is still attempted for frozen properties
                create = true;
            }
        }
        else { //doesn't exist
            if(!opts.getUpsert()) return true; // doesn't exist, no upsert, nothing to merge
            create=true;
        }

        // Create
        if (create) {
            nodeComponent=station.createComponent(node.type, SlotPath.escape(node.name), parent);
            if (nodeComponent == null) {
                log.failed("Failed to create component '" + node.name+"' of type '"+node.type+"'");
                return false;
            }
        }
        resolver.registerById(node.id, nodeComponent);
        // Merge Props and Tags
        if (opts.getMergeProperties())  station.applyProps(nodeComponent, node.props, opts.getWriteReadonlyProps());
        if (opts.getMergeTags()) station.applyTags(nodeComponent,node.tags);

        // Set Position if exists:
        if (node.placement!=null) {
            BWsAnnotation annotation= ModelToBajaConverter.createWsPosition(node.placement);
            if (annotation!=null) {
                // Set when the slot exists, otherwise add. Adding a name that already exists would
                // throw.
                if (nodeComponent.get("wsAnnotation")!=null) {
                    nodeComponent.set("wsAnnotation",annotation);
                } else {
                    nodeComponent.add("wsAnnotation",annotation);
                }
            }
        }

        //Set displayName
        if(node.displayName!=null && !node.displayName.isEmpty() && !node.displayName.equals(node.name)) {
            parent.setDisplayName(
                    parent.getProperty(SlotPath.escape(node.name)),
                    BFormat.make(node.displayName),
                    Context.NULL);
        } else{
            parent.setDisplayName(
                    parent.getProperty(SlotPath.escape(node.name)),
                    BFormat.make(""),
                    Context.NULL);
        }

        // Actions
        if (node.actions!=null && !node.actions.isEmpty()) {
            BComponent finalNodeComponent = nodeComponent;
            // peek changes the specs inside node.actions itself, filling an empty target with this
            // component's slot path. The change stays on the model.
            List<N2xModel.ActionSpec> actionSpecList=node.actions.stream().peek(x-> {
                if (x.component==null || x.component.isEmpty()) {
                    //without a target component, the action runs on this node's component
                    x.component= finalNodeComponent.getSlotPathOrd().encodeToString();
                }
            }).collect(Collectors.toList());
            int triggered=ActionHandler.triggerAction(actionSpecList, station,resolver, log);
            // One untriggered action makes the node return false, but the props and tags already
            // applied remain.
            return triggered>=actionSpecList.size();
        }

        return true;
    }

    /**
     * Types containing ":" are compared as a Niagara type spec such as "control:NumericWritable".
     * All others are compared as the Java class name.
     */
    private static boolean typeMatches(BComponent component, N2xModel.ComponentNode node) {
        String componentType=node.type.contains(":")?
            component.getType().getTypeInfo().getTypeSpec().toString(): component.getClass().getName();
        return componentType.equals(node.type);
    }


}
