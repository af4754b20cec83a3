/*
 * Installs a template by reading the root component from a .ntpl file and adding it under a parent
 * in the station. doInstallTemplate unpacks a BVector of parameters, resolves the parent and the
 * file by ord, and passes them to installTemplateToStation. That method adds the component, sets
 * display names and finally sets the wire-sheet position through setComponentPosition. Failures
 * while resolving or reading are logged as warnings and give null, or leave the position
 * unchanged, instead of throwing.
 */
package com.norlaria.emalyticsn2x.template;

import com.norlaria.emalyticsn2x.util.OrdIoUtil;
import com.tridium.template.file.BNtplFile;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.util.BFormat;
import javax.baja.util.BWsAnnotation;

/**
 * Deploys the root component of a template file (.ntpl) under a station component, at once (the caller
 * looks the deployed component up right after).
 */
public class TemplateUtil {
    private static final Logger log = Logger.getLogger("emalytics.TemplateInstaller");

    /**
     * Holds the caller's deployment choices. When displayName or deployPosition is empty, no
     * display name or position is set.
     */
    public static class DeployInfo {
        public String deployName;
        /** "x,y,width" on the wire sheet; empty for none. */
        public String deployPosition;
        public String displayName;
        public boolean enableHistories;
    }

    /**
     * Installs the template that params name: deployName, deployPosition, displayName, enableHistories,
     * deployedRoot (the slot path of the parent) and filePath. Returns the deployed component, or null.
     */
    public static BComponent doInstallTemplate(BVector params) {
        DeployInfo info = new DeployInfo();
        // These parameter reads run before the try, so an absent or wrongly typed parameter is not
        // caught by the handler below and propagates to the caller.
        info.deployName = ((BString) params.get("deployName")).getString();
        info.deployPosition = ((BString) params.get("deployPosition")).getString();
        info.displayName = ((BString) params.get("displayName")).getString();
        info.enableHistories = ((BBoolean) params.get("enableHistories")).getBoolean();
        String rootPath = ((BString) params.get("deployedRoot")).getString();
        // A path without the station scheme gets it prefixed, so "slot:/Drivers" becomes
        // "station:|slot:/Drivers"; a path already starting with "station:|" is kept as it is.
        rootPath = rootPath.startsWith("station:|") ? rootPath : "station:|" + rootPath;
        try {
            BComponent deployedRoot = BOrd.make(rootPath).resolve().getComponent();
            String filePath = ((BString) params.get("filePath")).getString();
            BNtplFile ntplFile = (BNtplFile) BOrd.make(OrdIoUtil.toFilePath(filePath)).resolve().get();
            // An empty map means that no child of the template root gets a display name.
            return installTemplateToStation(info, deployedRoot, ntplFile, new HashMap<>());
        } catch (Exception e) {
            log.log(Level.WARNING, "Template not installed under " + rootPath, e);
            return null;
        }
    }

    /**
     * Adds the template's root under deployedRoot as info.deployName, with its display name and position;
     * componentDisplayNames gives display names to children of the root by name. Null when the file holds
     * no component.
     */
    public static BComponent installTemplateToStation(DeployInfo info, BComponent deployedRoot, BNtplFile ntplFile, HashMap<String, BFormat> componentDisplayNames) {
        try {
            // Only the first value the file's component map yields is used; any further roots are
            // ignored.
            Iterator<BValue> roots = ntplFile.readComponents().values().iterator();
            BValue root = roots.hasNext() ? roots.next() : null;
            // Also covers a file with no components: root is null then, and null is not an
            // instance of BComponent.
            if (!(root instanceof BComponent)) return null;
            BComponent component = (BComponent) root;
            // The deploy name is escaped into a legal slot name, and the same escaped name is used
            // below to find the new slot.
            String name = SlotPath.escape(info.deployName);
            deployedRoot.add(name, component);
            // A display name that is empty or equal to the deploy name is not stored.
            if (info.displayName != null && !info.displayName.isEmpty() && !info.displayName.equals(info.deployName)) {
                deployedRoot.setDisplayName(deployedRoot.getProperty(name), BFormat.make(info.displayName), Context.NULL);
            }
            // Keys are matched against the root's own property names as given, without escaping;
            // keys with no such property are skipped.
            for (Map.Entry<String, BFormat> e : componentDisplayNames.entrySet()) {
                if (component.getProperty(e.getKey()) != null) component.setDisplayName(component.getProperty(e.getKey()), e.getValue(), Context.NULL);
            }
            // The position is set last, after the component is already in the station.
            setComponentPosition(component, info.deployPosition);
            return component;
        } catch (Exception e) {
            log.log(Level.WARNING, "Template " + ntplFile + " not readable", e);
            return null;
        }
    }

    /** Places the component on its wire sheet at "x,y[,width]"; an empty position changes nothing. */
    public static void setComponentPosition(BComponent component, String position) {
        if (position == null || position.trim().isEmpty()) return;
        BWsAnnotation annotation;
        try {
            // The annotation type decodes the text, so "100,200,8" means x 100, y 200 and width 8.
            // Text it cannot parse is logged, and the component is left as it was.
            annotation = (BWsAnnotation) BWsAnnotation.DEFAULT.decodeFromString(position);
        } catch (IOException e) {
            log.log(Level.WARNING, "Position " + position + " not readable", e);
            return;
        }
        // An existing wsAnnotation slot is overwritten; otherwise the slot is created.
        if (component.getProperty("wsAnnotation") != null) component.set("wsAnnotation", annotation);
        else component.add("wsAnnotation", annotation);
    }
}
