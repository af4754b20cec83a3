/*
 * Resolves string references to station components in three ways. References starting with "slot:"
 * or "station:|slot:" are resolved as station ORDs, and missing folders along the path can be
 * created first. An "id/path" reference looks up a registered component and resolves the path
 * below that component's slot path. Any other string is looked up directly in the per-instance ID
 * registry filled by registerById. The static helpers add the "station:|" prefix when it is
 * missing and escape each path segment before building the ORD.
 */
package com.norlaria.emalyticsn2x.util;

import java.util.HashMap;
import java.util.Map;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.util.BFolder;

/**
 * Resolves references in two flavors:
 * 1) by registered ID (optionally followed by a local ord relative to that component)
 * 2) by live ORD
 */
public class ComponentResolver {
    // Registered IDs mapped to their components
    private final Map<String, BComponent> n2xIdRegistry = new HashMap<>();

    public void registerById(String id, BComponent comp) {
        // A later registration under the same ID replaces the earlier component.
        n2xIdRegistry.put(id, comp);
    }

    public BComponent resolve(String ref) {
        return resolve(ref, false);
    }

    public BComponent resolve(String reference, boolean createIfNotExistent) {
        if(reference == null){
            throw new IllegalArgumentException("null ref");
        }
        // A bare slot reference gets the station prefix so both forms take the same branch, e.g.
        // "slot:/a/b" becomes "station:|slot:/a/b".
        String ref = reference.startsWith("slot:") ? "station:|"+reference : reference;

        if (ref.startsWith("station:|slot:")) {
            if (createIfNotExistent)
                return createAndResolveParent(ref);
            else
                try {
                    return resolveOrd(ref);
                } catch (Exception e) {
                    // Any resolution failure yields null instead of an exception.
                    return null;
                }
        }
        // “<deviceId>/<n2x-local-ord>”
        if (ref.contains("/") && !ref.contains(":")) {
            // The split limit of 2 keeps later slashes in the local part, e.g. "dev1/a/b" gives
            // "dev1" and "a/b".
            String[] parts = ref.split("/", 2);
            BComponent root = n2xIdRegistry.get(parts[0]);
            if (root == null) {
                // An unregistered ID gives null rather than an exception.
                return null;
            }
            return followLocalOrd(root, parts[1]);
        }
        // plain id
        return n2xIdRegistry.get(ref);
    }

    public static BComponent resolveOrd(String parent, String child) {
        return resolveOrd(parent + "/" + child);
    }

    public static BComponent resolveOrd(String ord) {
        String fullOrd = ord.startsWith("station:|") ? ord : "station:|" + ord;
        // escapePath never touches the text before the first slash, so the "station:|slot:" scheme
        // stays intact.
        return BOrd.make(escapePath(fullOrd)).resolve().getComponent();
    }

    public static BComplex resolveOrdToComplex(String ord) {
        String fullOrd = ord.startsWith("station:|") ? ord : "station:|" + ord;
        return (BComplex )BOrd.make(escapePath(fullOrd)).resolve().get();
    }

    private BComponent followLocalOrd(BComponent root, String localOrd) {
        // The local ord is assumed to be within the same station,
        // so it is appended to the root's slot path and resolved from there.
        String parentOrd = "station:|slot:"+ SlotPath.unescape(root.toPathString());
        // The root's path is unescaped first because resolveOrd escapes every segment again.
        return resolveOrd(parentOrd, localOrd);
    }

    /**
     * Splits on "/", keeps the first piece verbatim and runs SlotPath.escape on every later piece,
     * e.g. "station:|slot:/a/b" gives pieces "station:|slot:", "", "a", "b".
     */
    private static String escapePath(String path) {
        String[] strings = path.split("/");
        StringBuilder result = new StringBuilder(strings[0]);
        for (int i = 1; i < strings.length; i++) {
           result.append("/").append(SlotPath.escape(strings[i]));
        }
        return result.toString();
    }

    // Creates missing folders along the slot path, then resolves the full path
    private BComponent createAndResolveParent(String slotPath){
        String escapedPath = escapePath(slotPath);
        String[] parts = escapedPath.split("/");
        String partPath = parts[0];
        String currentParent = "station:|slot:";
        // Walks the path one segment deeper each pass, e.g. "station:|slot:/a/b" probes
        // "station:|slot:", then ".../a", then ".../a/b".
        for(int i=0; i<parts.length; i++){
            if(i != 0)
               partPath += "/" + parts[i];
            try {
                BOrd.make(partPath).resolve().getComponent();
            }catch (Exception ex) {
                // A failed probe means the segment is absent, so a new folder named by that
                // segment is added under the previous path level.
                BFolder folder = (BFolder) BFolder.TYPE.getInstance();
                BComponent nextParent = BOrd.make(currentParent).resolve().getComponent();
                nextParent.add(parts[i], folder);
            }
            // The path just checked or created becomes the parent for the next segment.
            currentParent = partPath;
        }
        // Resolves the complete path once every level exists.
        return BOrd.make(escapedPath).resolve().getComponent();
    }
}
