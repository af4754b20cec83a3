/*
 * Builds N2x JSON as plain strings, with no Baja types involved. Callers make tag strings with
 * markerTag, simpleStringTag, levelTags or roomTags and hand them to folderNode or
 * projectRootNode. They gather those node strings, together with entries from node(), into lists
 * and pass them to one of the model overloads, which wraps them in the fixed station, namespace
 * and policy header. The placement and folderIndex helpers turn element maps and folder names into
 * the small grid coordinates these builders emit. Every member is static, and no state is shared
 * between calls.
 */
package com.norlaria.emalyticsebuilder.management.bmanager;

import com.norlaria.emalyticsebuilder.util.JsonHelps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON-Builder (N2x v1.7.0) fuer BManager. Keine Baja-Typen.
 */
public final class BManagerN2xJson {

    /**
     * Namespace used for tag ids and the model's namespace list whenever a caller passes a null or
     * empty namespace.
     */
    public static final String DEFAULT_NS = "eB";

    private BManagerN2xJson() {
    }

    public static int placementX(Map<String, Object> el) {
        return placementInt(el, "x", 2);
    }

    public static int placementY(Map<String, Object> el) {
        return placementInt(el, "y", 2);
    }

    public static int placementWidth(Map<String, Object> el) {
        return placementInt(el, "width", 10);
    }

    /**
     * Reads key from the nested "n2xPlacement" map. It returns defaultVal when the element is
     * null, the map is missing, or the value is not a Number.
     */
    private static int placementInt(Map<String, Object> el, String key, int defaultVal) {
        if (el == null) {
            return defaultVal;
        }
        Object p = el.get("n2xPlacement");
        if (p instanceof Map) {
            Object v = ((Map<?, ?>) p).get(key);
            if (v instanceof Number) {
                // Divides the stored value by 10 (integer division) and floors the result at 1.
                // For example, x=45 gives 4, and x=5 gives 0, which becomes 1.
                return Math.max(1, ((Number) v).intValue() / 10);
            }
        }
        return defaultVal;
    }

    /**
     * Takes the number after the last underscore. "Level_3" gives 3. A null name, no underscore, a
     * trailing underscore ("Level_"), non-numeric text or a value below 1 ("Level_0", "Level_-2")
     * all give 1.
     */
    public static int folderIndex(String folderName) {
        if (folderName == null) {
            return 1;
        }
        int u = folderName.lastIndexOf('_');
        if (u < 0 || u >= folderName.length() - 1) {
            return 1;
        }
        try {
            return Math.max(1, Integer.parseInt(folderName.substring(u + 1)));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Both the qualified id and the value are JSON-escaped, so either may contain quotes or
     * backslashes.
     */
    public static String simpleStringTag(String qualifiedId, String value) {
        return "{\"kind\":\"simple\",\"id\":\"" + JsonHelps.escapeJson(qualifiedId)
                + "\",\"type\":\"baja:String\",\"value\":\"" + JsonHelps.escapeJson(value) + "\"}";
    }

    public static String markerTag(String qualifiedId) {
        return "{\"kind\":\"simple\",\"id\":\"" + JsonHelps.escapeJson(qualifiedId)
                + "\",\"type\":\"baja:Marker\",\"value\":\"M\"}";
    }

    public static List<String> levelTags(String ns, String kennung) {
        return structuralTags(ns, "level", kennung);
    }

    public static List<String> roomTags(String ns, String kennung) {
        return structuralTags(ns, "room", kennung);
    }

    /**
     * The marker tag always comes first. The "<ns>:aks" string tag is added only for a non-empty
     * kennung. For example, ns=null, "room", "R01" yields an eB:room marker plus eB:aks="R01".
     */
    private static List<String> structuralTags(String ns, String markerName, String kennung) {
        String nsVal = ns != null && !ns.isEmpty() ? ns : DEFAULT_NS;
        List<String> tags = new ArrayList<>();
        tags.add(markerTag(nsVal + ":" + markerName));
        if (kennung != null && !kennung.isEmpty()) {
            tags.add(simpleStringTag(nsVal + ":aks", kennung));
        }
        return tags;
    }

    /**
     * Tag order is: optional Project string, then the building marker, then the optional aks
     * string. Empty or null AKS values drop their tag, but the building marker is always present.
     */
    public static String projectRootNode(String ns, String prjAks, String buildingAks) {
        String nsVal = ns != null && !ns.isEmpty() ? ns : DEFAULT_NS;
        List<String> tags = new ArrayList<>();
        if (prjAks != null && !prjAks.isEmpty()) {
            tags.add(simpleStringTag(nsVal + ":Project", prjAks));
        }
        tags.add(markerTag(nsVal + ":building"));
        if (buildingAks != null && !buildingAks.isEmpty()) {
            tags.add(simpleStringTag(nsVal + ":aks", buildingAks));
        }
        // The name does not start with Level_ or Room_, so folderNode gives it the default
        // placement 2/2/14 under the root "slot:".
        return folderNode("eBuilderProject", "slot:", "slot:/eBuilderProject", "eBuilderProject", tags);
    }

    public static String node(String name, String parent, String id, String type, String kind) {
        return node(name, parent, id, type, kind, null, 2, 2, 100);
    }

    /**
     * The three-argument placement values are written as given here; they are not scaled the way
     * the placement helpers scale them.
     */
    public static String node(String name, String parent, String id, String type, String kind,
                              String propsJson, int px, int py, int pw) {
        // Props are omitted when null, empty, or exactly "[]", so an empty property array never
        // appears in the node.
        String props = (propsJson != null && !propsJson.isEmpty() && !propsJson.equals("[]"))
                ? ",\"props\":" + propsJson : "";
        // name, parent, id, kind and type are inserted without escaping, so they must already be
        // valid inside a JSON string.
        return "{\"placement\":{\"x\":" + px + ",\"y\":" + py + ",\"width\":" + pw + "},"
                + "\"name\":\"" + name + "\","
                + "\"parent\":\"" + parent + "\","
                + "\"id\":\"" + id + "\","
                + "\"kind\":\"" + kind + "\","
                + "\"type\":\"" + type + "\""
                + props + "}";
    }

    public static String folderNode(String name, String parent, String id, String displayName) {
        return folderNode(name, parent, id, displayName, null);
    }

    /**
     * Placement depends on the name prefix. "Level_" folders are stacked from y=8 and are 20 wide.
     * "Room_" folders are stacked from y=2. Any other name keeps 2/2/14.
     */
    public static String folderNode(String name, String parent, String id, String displayName,
                                    List<String> tags) {
        int px = 2;
        int py = 2;
        int pw = 14;
        // Example: "Level_3" gives py = 8 + 2*4 = 16, and "Room_2" gives py = 2 + 1*4 = 6. The
        // step of 4 keeps consecutive folders apart.
        if (name != null && name.startsWith("Level_")) {
            int idx = folderIndex(name);
            py = 8 + (idx - 1) * 4;
            pw = 20;
        } else if (name != null && name.startsWith("Room_")) {
            int idx = folderIndex(name);
            py = 2 + (idx - 1) * 4;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{\"placement\":{\"x\":").append(px).append(",\"y\":").append(py)
          .append(",\"width\":").append(pw).append("},");
        sb.append("\"name\":\"").append(JsonHelps.escapeJson(name)).append("\",");
        if (displayName != null && !displayName.isEmpty()) {
            sb.append("\"displayName\":\"").append(JsonHelps.escapeJson(displayName)).append("\",");
        }
        // Unlike name and displayName, parent and id are appended unescaped.
        sb.append("\"parent\":\"").append(parent).append("\",");
        sb.append("\"id\":\"").append(id).append("\",");
        sb.append("\"kind\":\"component\",");
        sb.append("\"type\":\"baja:Folder\"");
        // A "tags" array is written only when at least one tag exists. Each entry must already be
        // a complete JSON object.
        if (tags != null && !tags.isEmpty()) {
            sb.append(",\"tags\":[").append(String.join(",", tags)).append("]");
        }
        sb.append("}");
        return sb.toString();
    }

    public static String model(List<String> nodeEntries, List<String> wireEntries) {
        return model(nodeEntries, wireEntries, null, null, false, DEFAULT_NS);
    }

    public static String model(List<String> nodeEntries, List<String> wireEntries, boolean replace) {
        return model(nodeEntries, wireEntries, null, null, replace, DEFAULT_NS);
    }

    public static String model(List<String> nodeEntries, List<String> wireEntries, String ns) {
        return model(nodeEntries, wireEntries, null, null, false, ns);
    }

    public static String model(List<String> nodeEntries, List<String> wireEntries,
                               List<String> removeNodeEntries, List<String> removeWireEntries) {
        return model(nodeEntries, wireEntries, removeNodeEntries, removeWireEntries, false, DEFAULT_NS);
    }

    public static String model(List<String> nodeEntries, List<String> wireEntries,
                               List<String> removeNodeEntries, List<String> removeWireEntries,
                               boolean replace) {
        return model(nodeEntries, wireEntries, removeNodeEntries, removeWireEntries, replace, DEFAULT_NS);
    }

    /**
     * All other model overloads delegate here, defaulting replace to false and ns to DEFAULT_NS.
     */
    public static String model(List<String> nodeEntries, List<String> wireEntries,
                               List<String> removeNodeEntries, List<String> removeWireEntries,
                               boolean replace, String ns) {
        String nsVal = ns != null && !ns.isEmpty() ? ns : DEFAULT_NS;
        // "nodes" is always present, and is "[]" when the list is null. Wires likewise fall back
        // to "[]", so both arrays always appear in the output.
        String nodesJson = "[" + (nodeEntries != null ? String.join(",", nodeEntries) : "") + "]";
        String wiresJson = (wireEntries != null && !wireEntries.isEmpty())
                ? "[" + String.join(",", wireEntries) + "]" : "[]";

        StringBuilder sb = new StringBuilder();
        // The header is fixed except for the third namespace id and the replace flag. upsert,
        // mergeProps and mergeTags are always true.
        sb.append("{")
                .append("\"n2xVersion\":\"1.7.0\",")
                .append("\"station\":{\"name\":\"eBuilderILC_developing\",\"minNiagaraVersion\":\"4.15\",\"timezone\":null,\"modules\":[]},")
                .append("\"assetsRoot\":\"~shared/templates\",")
                .append("\"namespaces\":[")
                .append("{\"id\":\"n\",\"description\":\"\"},")
                .append("{\"id\":\"em\",\"description\":\"\"},")
                .append("{\"id\":\"" + JsonHelps.escapeJson(nsVal) + "\",\"description\":\"\"}")
                .append("],")
                .append("\"policy\":{\"upsert\":true,\"mergeProps\":true,\"mergeTags\":true,\"replace\":" + replace + "},")
                .append("\"nodes\":").append(nodesJson).append(",")
                .append("\"wires\":").append(wiresJson);
        // removeNodes and removeWires are written only when non-empty, so a plain model carries
        // neither key.
        if (removeNodeEntries != null && !removeNodeEntries.isEmpty()) {
            sb.append(",\"removeNodes\":[").append(String.join(",", removeNodeEntries)).append("]");
        }
        if (removeWireEntries != null && !removeWireEntries.isEmpty()) {
            sb.append(",\"removeWires\":[").append(String.join(",", removeWireEntries)).append("]");
        }
        sb.append("}");
        return sb.toString();
    }
}
