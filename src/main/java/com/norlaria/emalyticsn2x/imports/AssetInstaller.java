/*
 * Installs an asset node as a station component from a template (.ntpl) or BOG file under an
 * assets root, choosing the installer from the file extension. apply resolves the parent and
 * decides from the replace and upsert options whether to create the component, removing an
 * existing slot first when replacing. It then registers the component under the node id with the
 * resolver and tags it with the asset id, local path, assets root and internal root name. Last, it
 * updates position for components that already existed and sets or clears the display name on the
 * parent's slot.
 */
package com.norlaria.emalyticsn2x.imports;

import com.norlaria.emalyticsn2x.IStationAccess;
import com.norlaria.emalyticsn2x.N2xModel;
import com.norlaria.emalyticsn2x.bog.BogUtil;
import com.norlaria.emalyticsn2x.template.TemplateUtil;
import com.norlaria.emalyticsn2x.util.ComponentResolver;

import java.util.Collections;
import java.util.List;

import javax.baja.job.JobLog;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.util.BFormat;
import javax.naming.OperationNotSupportedException;

/**
 * Utility that automatically detects asset type (NTPL or BOG), creates or updates corresponding components.
 */
public class AssetInstaller {
    /**
     * Tag key under which apply stores the node id on the component; the three keys below likewise
     * record the local path, assets root and BOG internal root name.
     */
    public static String ASSET_ID_TAG = "n2x:assetId";
    public static String ASSET_LOCAL_PATH_TAG = "n2x:assetLocalPath";
    public static String ASSET_ROOT_PATH_TAG = "n2x:assetsRoot";
    public static String ASSET_INTERNAL_ROOT_NAME_TAG = "n2x:internalRootName";

    /**
     * Returns false when the node is missing and upsert is off, or when the parent cannot be
     * resolved without upsert. Otherwise it returns true, even when the installer gives back null,
     * in which case no tags, position or display name are written.
     */
    public static boolean apply(N2xModel.AssetNode node, IStationAccess stationAccess, String assetsRootPath, ComponentResolver resolver, BImportOptions opts, JobLog log) {
        boolean replace=opts.getReplace();
        boolean upsert=opts.getUpsert();
        boolean mergeProps=opts.getMergeProperties();
        boolean writeReadonlyProps=opts.getWriteReadonlyProps();
        boolean mergeTags=opts.getMergeTags();
        //build asset file path
        AssetType type=null;
        // The file path is the root joined to the node's relative path, e.g. root "assets" and
        // localPath "ahu/ahu.ntpl" give "assets/ahu/ahu.ntpl".
        String assetPath=assetsRootPath +"/"+node.localPath;
        try {
            // The type is decided from localPath alone, not from the file contents.
            type=detectTypeUnderRoot(node.localPath);
        } catch (OperationNotSupportedException ex) {
            log.failed("Asset type not supported.",ex);
            // An unsupported extension is logged and then rethrown unchecked, which aborts the
            // caller rather than skipping this node.
            throw new RuntimeException(ex);
        }

        BComponent parent=resolver.resolve(node.parent, upsert);
        if(parent==null && !upsert) return false;
        BComponent nodeComponent = (BComponent) parent.get(SlotPath.escape(node.name));
        boolean create=false;
        // Three cases: exists and replace removes the slot and recreates it; missing creates only
        // under upsert; exists without replace keeps the component and only refreshes tags,
        // position and display name below.
        if (nodeComponent!=null && replace) { //exists and replace
            parent.remove(SlotPath.escape(node.name));
            create=true;
        } else if (nodeComponent==null) { //does not exist, create only when upserting
            if(!upsert) return false;
            create=true;
        }
        // Placement becomes "x,y,width", e.g. x=10, y=20, width=8 gives "10,20,8"; with no
        // placement it is empty and no position update happens.
        String position=node.placement==null?"": node.placement.x+","+node.placement.y+","+node.placement.width;
        if (create) {
            // BOG installs use the internal root name and a fixed position, while templates get
            // the computed position string.
            nodeComponent=type.equals(AssetType.BOG)?
                    installBog(assetPath, node.parent,node.name, node.internalRootName, node.props,stationAccess,mergeProps,writeReadonlyProps,log):
                    installNtpl(assetPath, node.parent,node.name, position, node.props,stationAccess,mergeProps,writeReadonlyProps,log);
        }
        if (nodeComponent!=null) {
            // Registering the id lets later nodes, wires and actions in the same import resolve
            // this component by id.
            resolver.registerById(node.id, nodeComponent);
            stationAccess.tag(nodeComponent,ASSET_ID_TAG,node.id);
            stationAccess.tag(nodeComponent,ASSET_LOCAL_PATH_TAG, node.localPath);
            if (assetsRootPath!=null) stationAccess.tag(nodeComponent, ASSET_ROOT_PATH_TAG, assetsRootPath);
            if (node.internalRootName!=null && !node.internalRootName.isEmpty()) stationAccess.tag(nodeComponent, ASSET_INTERNAL_ROOT_NAME_TAG, node.internalRootName);
            if (mergeTags) stationAccess.applyTags(nodeComponent, node.tags);
            // New components received their position at install time, so only existing ones are
            // moved here.
            if (!create && !position.isEmpty()){
                TemplateUtil.setComponentPosition(nodeComponent,position); //update position for existing components
            }
            // The display name is stored on the parent's slot; an empty display name, or one equal
            // to the name, clears it to "".
            if (node.displayName!=null && !node.displayName.isEmpty() && !node.displayName.equals(node.name)) {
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
        }

        return true;
    }

    /**
     * The match is case-sensitive, so "x.NTPL" throws just like any other unknown extension.
     */
    private static AssetType detectTypeUnderRoot(String localPath) throws OperationNotSupportedException{
        if(localPath.endsWith(".ntpl")) return AssetType.Template;
        if(localPath.endsWith(".bog")) return AssetType.BOG;
        throw new OperationNotSupportedException();
    }

    /**
     * Overload that uses the slot name as display name and enables histories.
     */
    private static BComponent installNtpl(String filePath, String parentPath, String name, String position, List<N2xModel.Prop> templateArgs, IStationAccess stationAccess, boolean mergeProps, boolean writeReadonlyProps,JobLog log) {
        return installNtpl(filePath, parentPath, name, name, position, true, templateArgs, stationAccess, mergeProps,writeReadonlyProps,log);
    }

    private static BComponent installNtpl(String filePath, String parentPath, String name, String displayName, String position, boolean enableHistories, List<N2xModel.Prop> templateArgs, IStationAccess stationAccess, boolean mergeProps, boolean writeReadonlyProps,JobLog log) {

            // Deployment arguments are passed to TemplateUtil.doInstallTemplate as named entries
            // of a BVector.
            BVector vector= new BVector();
            vector.add("deployName", BString.make(name));
            vector.add("deployPosition", BString.make(position));
            vector.add("displayName", BString.make(displayName));
            vector.add("enableHistories", BBoolean.make(enableHistories));
            vector.add("deployedRoot", BString.make(parentPath));
            vector.add("filePath", BString.make(filePath));

            TemplateUtil.doInstallTemplate(vector);
            if (mergeProps) {
                // Template arguments are written to the deployed component's templateConfig child,
                // not to the component itself.
                BComponent templateConfig=ComponentResolver.resolveOrd(parentPath,name + "/templateConfig");
                stationAccess.applyProps(templateConfig, templateArgs,writeReadonlyProps);
            }

            return ComponentResolver.resolveOrd(parentPath, name);

    }

    /**
     * Installs the BOG only when no child with that name exists yet; props are merged in both
     * cases.
     */
    private static BComponent installBog(String filePath, String parentPath, String name, String internalRootName, List<N2xModel.Prop> props, IStationAccess stationAccess, boolean mergeProps, boolean writeReadonlyProps,JobLog log) {
        String escapedName= SlotPath.escape(name);
        BComponent parent=ComponentResolver.resolveOrd(parentPath);
        BComponent child=(BComponent) parent.get(escapedName);
        if (child==null) { //does not exist --> install
            BVector vector= new BVector();
            vector.add("deployName", BString.make(name));
            // BOG installs always use position "5,5"; the node's placement is not applied here.
            vector.add("deployPosition", BString.make("5,5"));
            vector.add("displayName", BString.make(name));
            vector.add("deployedRoot", BString.make(parentPath));
            vector.add("filePath", BString.make(filePath));
            BogUtil.installBog(vector);
            // The BOG's root lands under its internal root name, so it is renamed to the requested
            // name unless the two already match.
            boolean needsRename=internalRootName!=null && !internalRootName.isEmpty() && !internalRootName.equals(name);
            if (needsRename) { //internal root name differs from the requested name
                try {
                    //rename
                    String escapedRootName=SlotPath.escape(internalRootName);
                    parent.rename(
                            parent.getProperty(escapedRootName),
                            escapedName
                    );
                } catch (Exception ex) { //failed to rename, carry on anyway
                    // After a failed rename, the lookup below by the requested name may return
                    // null, so apply skips tagging this node.
                    log.failed("Could not rename BOG internal root '"+internalRootName+"' to '"+name+"'",ex);
                }
            }
            // The child is re-read after install and rename so the caller gets the component under
            // its final name.
            child=(BComponent) parent.get(escapedName);
        }

        if (child!=null && mergeProps) {
            stationAccess.applyProps(child,props, writeReadonlyProps);
        }
        return child;
    }

    private enum AssetType {
        Template, BOG
    }

    /**
     * Maps null to an empty immutable list so callers can iterate without a null check.
     */
    private static List<N2xModel.AssetNode> nullSafe(List<N2xModel.AssetNode> list) {
        return list != null ? list : Collections.emptyList();
    }
}
