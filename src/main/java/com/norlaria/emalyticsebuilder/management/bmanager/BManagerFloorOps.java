/*
 * Handles floor (level) data requests from the client, mostly in the form {"key": {...}}, and
 * answers each with a small JSON string that carries an objectName and a success flag. Level files
 * live under EBuilderProject/Levels and are changed through LevelUtil, RoomUtil and FileUtil.
 * After a level is created, updated or has its rooms copied, the matching folder components under
 * slot:/eBuilderProject are mirrored by building a model with BManagerN2xJson and passing it to
 * the injected importer. Mirroring is best effort: its errors are only logged and never change the
 * reply. Large payloads can arrive in pieces through the chunk methods, which feed the same
 * handlers once the pieces have been joined.
 */
package com.norlaria.emalyticsebuilder.management.bmanager;

import com.norlaria.emalyticsebuilder.util.FileUtil;
import com.norlaria.emalyticsebuilder.util.JsonHelps;
import com.norlaria.emalyticsebuilder.util.LevelUtil;
import com.norlaria.emalyticsebuilder.util.RoomUtil;

import java.util.function.Function;
import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

/**
 * Datenlogik für Geschosse (Levels).
 *
 * <p>Kapselt die Server-seitige Datenverwaltung für Geschosse:
 *   - Geschossliste lesen
 *   - Geschoss anlegen / bearbeiten / löschen
 *   - Geschossgrundriss (SVG) speichern + löschen
 *   - Geschosse inkl. Räume duplizieren
 *   - zugehörige N2X-Folder unter {@code slot:/eBuilderProject} anlegen
 *   - Chunk-Assembly für große Geschoss-Mutationen
 */
public final class BManagerFloorOps
{
    /**
     * Used only to look up the "aks" slot that supplies the tag namespace.
     */
    private final BComponent owner;
    private final Logger     log;
    /**
     * Receives the finished N2X model JSON string and creates or updates the components it
     * describes. Its Boolean result is not read by any method here.
     */
    private final Function<String, Boolean> n2xImporter;
    private final Runnable rebuildTreeFn;

    /** Chunk-Buffer für große Geschoss-Mutationen. */
    private final BManagerChunkBuffer chunkBuffer = new BManagerChunkBuffer();

    /**
     * Every collaborator is injected, so this class keeps no state of its own apart from the chunk
     * buffer.
     */
    public BManagerFloorOps(BComponent owner,
                            Logger log,
                            Function<String, Boolean> n2xImporter,
                            Runnable rebuildTreeFn)
    {
        this.owner      = owner;
        this.log        = log;
        this.n2xImporter = n2xImporter;
        this.rebuildTreeFn = rebuildTreeFn;
    }

    /**
     * Namespace aus {@code owner.get("aks").getTagNamespace()} lesen. Empty-Strings
     * und Exceptions werden auf den Default "eB" gemappt.
     */
    private String tagNs()
    {
        try
        {
            BValue aksValue = owner.get("aks");
            // A missing "aks" slot, or one of another type, gives the same "eB" default as an
            // empty namespace or an exception.
            if (!(aksValue instanceof BAks)) return "eB";
            String ns = ((BAks) aksValue).getTagNamespace();
            if (ns == null || ns.isEmpty()) return "eB";
            return ns;
        }
        catch (Exception e) { return "eB"; }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  getLevelList: LevelList.js lesen
    // ════════════════════════════════════════════════════════════════════════

    /**
     * Gibt die Geschossliste aus LevelList.js zurück.
     */
    public String getLevelList()
    {
        try
        {
            // The level list path is fixed, so this method only ever reads the project-wide list
            // at EBuilderProject/Levels/LevelList.js.
            String filePath = "file:^EBuilderProject/Levels/LevelList.js";
            javax.baja.naming.BOrd ord = javax.baja.naming.BOrd.make(filePath);
            // The last query of the parsed ord is the file path part, and the file system is asked
            // for it so that a missing file is found before any read is tried.
            javax.baja.naming.OrdQuery[] queries = ord.parse();
            javax.baja.file.FilePath fp = (javax.baja.file.FilePath)queries[queries.length - 1];
            javax.baja.file.BIFile file = javax.baja.file.BFileSystem.INSTANCE.findFile(fp);
            if (file == null)
            {
                log.fine("getLevelList: LevelList.js file not found, returning empty array");
                // A missing file is not treated as an error, so a new project with no levels gets
                // a valid reply with an empty list.
                return "{\"objectName\":\"get:LevelList\",\"LevelList\":[],\"writeSuccess\":\"true\"}";
            }

            String jsContent = FileUtil.readFile(filePath);
            if (jsContent == null || jsContent.trim().isEmpty())
            {
                log.fine("getLevelList: LevelList.js file is empty, returning empty array");
                return "{\"objectName\":\"get:LevelList\",\"LevelList\":[],\"writeSuccess\":\"true\"}";
            }

            String jsonContent = null;
            // The file is a JavaScript module, not pure JSON, so the array is cut out as text. The
            // cut runs from the first "[" after "return" to the last "]" in the file.
            int returnIndex = jsContent.indexOf("return");
            if (returnIndex != -1)
            {
                // Starting the search at "return" skips brackets earlier in the module. For
                // "define([], function(){ return [{\"a\":1}]; });" the "[]" of define is passed
                // over and the result is [{"a":1}].
                int arrayStart = jsContent.indexOf("[", returnIndex);
                int arrayEnd   = jsContent.lastIndexOf("]");
                // If there is no "return", or the brackets are missing or out of order,
                // jsonContent stays null and the warning branch below runs.
                if (arrayStart != -1 && arrayEnd != -1 && arrayEnd > arrayStart)
                {
                    jsonContent = jsContent.substring(arrayStart, arrayEnd + 1).trim();
                }
            }
            if (jsonContent == null || jsonContent.isEmpty())
            {
                log.warning("getLevelList: Could not parse LevelList.js, returning empty array");
                return "{\"objectName\":\"get:LevelList\",\"LevelList\":[],\"writeSuccess\":\"true\"}";
            }
            // The extracted text is spliced in unparsed, so whatever the file holds between the
            // brackets goes to the client as it is.
            String result = "{\"objectName\":\"get:LevelList\","
                          + "\"LevelList\":" + jsonContent + ","
                          + "\"writeSuccess\":\"true\"}";
            log.fine("getLevelList: LevelList.js loaded successfully");
            return result;
        }
        catch (Exception e)
        {
            log.severe("Error in getLevelList: " + e.getMessage());
            e.printStackTrace();
            // Every failure path returns the same empty-list reply, so the client sees no
            // difference between a missing list and a read error.
            return "{\"objectName\":\"get:LevelList\",\"LevelList\":[],\"writeSuccess\":\"true\"}";
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  pushNewEtage, pushUpdateEtage, pushDeleteEtage
    // ════════════════════════════════════════════════════════════════════════

    public String pushNewEtage(String payload) throws Exception
    {
        String obj = JsonHelps.getObjFromPayload(payload, "newEtage");
        // LevelUtil creates the level files and returns the new level's path, or null. When it
        // returns null, no folder is mirrored and the reply carries an empty path.
        String generatedPath = LevelUtil.initNewEtage(obj);
        // N2X Folder-Komponente für das neue Geschoss anlegen
        if (generatedPath != null) {
            try {
                java.util.Map<String, Object> etageData = JsonHelps.parseJson(obj);
                String bezeichnung = etageData != null ? (String) etageData.get("bezeichnung") : null;
                String kennung = etageData != null ? (String) etageData.get("kennung") : null;
                // Backslashes are normalized first, so Windows-style paths split the same way. For
                // example, "EBuilderProject/Levels/OG1/level.js" splits into four parts, and
                // parts[2] is "OG1", the level folder name.
                String[] parts = generatedPath.replace('\\', '/').split("/");
                if (parts.length >= 3) {
                    String levelName = parts[2];
                    String stationParent = "slot:/eBuilderProject";
                    // The folder component id is the station parent plus the level folder name,
                    // for example slot:/eBuilderProject/OG1. Using the same id in the update and
                    // duplicate paths is what lets them target the same component.
                    String nodeId = stationParent + "/" + levelName;
                    String node = BManagerN2xJson.folderNode(levelName, stationParent,
                            nodeId, bezeichnung, BManagerN2xJson.levelTags(tagNs(), kennung));
                    // Only a single folder node is sent, with an empty second list, so the model
                    // holds this level's folder and nothing else.
                    n2xImporter.apply(BManagerN2xJson.model(java.util.Collections.singletonList(node),
                            new java.util.ArrayList<>(), tagNs()));
                    log.fine("[pushNewEtage] Niagara-Folder angelegt: " + nodeId
                            + (bezeichnung != null ? " displayName='" + bezeichnung + "'" : ""));
                }
            } catch (Exception e) {
                log.warning("[pushNewEtage] N2X Folder-Erstellung fehlgeschlagen: " + e.getMessage());
            }
        }
        return "{\"objectName\":\"push:newEtage\",\"writeSuccess\":\"true\",\"path\":\""
                + JsonHelps.escapeJson(generatedPath != null ? generatedPath : "") + "\"}";
    }

    public String pushUpdateEtage(String payload) throws Exception
    {
        String obj = JsonHelps.getObjFromPayload(payload, "updateEtage");
        // The level files are updated first. The component mirroring below runs only afterwards
        // and cannot undo this write.
        LevelUtil.updateEtage(obj);
        // N2X Folder-displayName aktualisieren (nur bei vorhandener Bezeichnung)
        try {
            java.util.Map<String, Object> updateData = JsonHelps.parseJson(obj);
            if (updateData != null) {
                String bezeichnung = (String) updateData.get("bezeichnung");
                String kennung = (String) updateData.get("kennung");
                String levelPath = (String) updateData.get("path");
                // The folder is rebuilt only when a non-empty bezeichnung and a path are both
                // present, so a payload that changes only kennung leaves the component untouched.
                if (bezeichnung != null && !bezeichnung.isEmpty() && levelPath != null) {
                    String[] parts = levelPath.replace('\\', '/').split("/");
                    if (parts.length >= 3) {
                        String levelName = parts[2];
                        String stationParent = "slot:/eBuilderProject";
                        String nodeId = stationParent + "/" + levelName;
                        // The full folder node is rebuilt with the same id as at creation,
                        // carrying the new display name and tags.
                        String node = BManagerN2xJson.folderNode(levelName, stationParent,
                                nodeId, bezeichnung, BManagerN2xJson.levelTags(tagNs(), kennung));
                        n2xImporter.apply(BManagerN2xJson.model(java.util.Collections.singletonList(node),
                                new java.util.ArrayList<>(), tagNs()));
                        log.fine("[pushUpdateEtage] Niagara displayName aktualisiert: " + nodeId
                                + " -> '" + bezeichnung + "'");
                    }
                }
            }
        } catch (Exception e) {
            log.warning("[pushUpdateEtage] N2X displayName-Update fehlgeschlagen: " + e.getMessage());
        }
        return "{\"objectName\":\"push:updateEtage\",\"writeSuccess\":\"true\"}";
    }

    public String pushDeleteEtage(String payload) throws Exception
    {
        // No folder component is removed here. Only the level files are deleted through LevelUtil.
        String obj = JsonHelps.getObjFromPayload(payload, "deleteEtage");
        LevelUtil.deleteEtage(obj);
        return "{\"objectName\":\"push:deleteEtage\",\"writeSuccess\":\"true\"}";
    }

    /**
     * pushDuplicateEtageRooms - Kopiert die Räume eines Geschosses in ein anderes Geschoss
     * und legt die zugehörigen N2X-Folder an.
     *
     * <p>Payload-Struktur:
     * <pre>
     * {
     *   "sourceLevelPath": "...",
     *   "targetLevelPath": "...",
     *   "keepLinks": false
     * }
     * </pre>
     */
    public String pushDuplicateEtageRooms(String payload) throws Exception
    {
        // Payload: {"duplicateEtageRooms": {"sourceLevelPath":"...", "targetLevelPath":"...", "keepLinks":false}}
        String obj = JsonHelps.getObjFromPayload(payload, "duplicateEtageRooms");
        java.util.Map<String, Object> data = JsonHelps.parseJson(obj);
        if (data == null)
            return "{\"objectName\":\"push:duplicateEtageRooms\",\"writeSuccess\":\"false\"}";

        String sourceLevelPath = (String) data.get("sourceLevelPath");
        String targetLevelPath = (String) data.get("targetLevelPath");
        // Going through String.valueOf accepts both a JSON boolean and a string. A missing key
        // gives "false", and a key that is present with a null value gives "null", which also
        // parses as false.
        boolean keepLinks = Boolean.parseBoolean(String.valueOf(data.getOrDefault("keepLinks", "false")));

        // Room files are copied before any folders are built, because the folder nodes below are
        // read back from the target level's files.
        RoomUtil.copyRoomsToLevel(sourceLevelPath, targetLevelPath, keepLinks);
        // N2X Folder-Komponenten für Ziel-Etage + dortige Räume anlegen
        if (targetLevelPath != null) {
            try {
                // Etage-Folder anlegen
                String[] parts = targetLevelPath.replace('\\', '/').split("/");
                if (parts.length >= 3) {
                    String targetLevelName = parts[2];
                    String ebpParent = "slot:/eBuilderProject";
                    String levelId = ebpParent + "/" + targetLevelName;
                    // displayName aus Ziel-level.js lesen
                    String levelBezeichnung = readLevelBezeichnung(targetLevelName);
                    String levelKennung = readLevelKennung(targetLevelName);
                    java.util.List<String> folderNodes = new java.util.ArrayList<>();
                    // The level folder node is added only when a display name is found. Room nodes
                    // may still be sent without it.
                    if (levelBezeichnung != null && !levelBezeichnung.isEmpty()) {
                        folderNodes.add(BManagerN2xJson.folderNode(targetLevelName, ebpParent, levelId,
                                levelBezeichnung, BManagerN2xJson.levelTags(tagNs(), levelKennung)));
                    }
                    // Raum-Folder aus der RoomList.js der Ziel-Etage anlegen
                    String targetLevelFolder = targetLevelPath.substring(0, targetLevelPath.lastIndexOf('/'));
                    String roomListPath = "file:^" + targetLevelFolder + "/RoomList.js";
                    // A separate try block means an unreadable room list loses only the room
                    // nodes. The level node already collected is still imported.
                    try {
                        String roomListJs = FileUtil.readFile(roomListPath);
                        if (roomListJs != null) {
                            String roomListJson = JsonHelps.extractJsonFromAmdModule(roomListJs);
                            java.util.List<java.util.Map<String, Object>> roomList = JsonHelps.parseJsonArray(roomListJson);
                            if (roomList != null) {
                                for (java.util.Map<String, Object> room : roomList) {
                                    String roomPath = (String) room.get("path");
                                    String roomBezeichnung = (String) room.get("bezeichnung");
                                    String roomKennung = (String) room.get("kennung");
                                    // Rooms without a path cannot be placed under a level folder,
                                    // so they are skipped.
                                    if (roomPath == null) continue;
                                    String[] rParts = roomPath.replace('\\', '/').split("/");
                                    // rParts[3] is the segment after the level folder. For
                                    // example, "EBuilderProject/Levels/OG1/R101/..." gives R101,
                                    // which is then parented under the level id.
                                    if (rParts.length >= 4) {
                                        String roomName = rParts[3];
                                        String roomId = levelId + "/" + roomName;
                                        folderNodes.add(BManagerN2xJson.folderNode(roomName, levelId, roomId,
                                                roomBezeichnung, BManagerN2xJson.roomTags(tagNs(), roomKennung)));
                                    }
                                }
                            }
                        }
                    } catch (Exception roomListEx) {
                        log.warning("[pushDuplicateEtageRooms] RoomList lesen fehlgeschlagen: " + roomListEx.getMessage());
                    }
                    // The importer is called once, with all nodes together, and only when at least
                    // one node was built.
                    if (!folderNodes.isEmpty()) {
                        n2xImporter.apply(BManagerN2xJson.model(folderNodes, new java.util.ArrayList<>(), tagNs()));
                        log.fine("[pushDuplicateEtageRooms] " + folderNodes.size() + " Niagara-Folder angelegt für " + targetLevelName);
                    }
                }
            } catch (Exception e) {
                log.warning("[pushDuplicateEtageRooms] N2X Folder-Erstellung fehlgeschlagen: " + e.getMessage());
            }
        }
        return "{\"objectName\":\"push:duplicateEtageRooms\",\"writeSuccess\":\"true\"}";
    }

    public String pushSaveLevelList(String payload) throws Exception
    {
        String obj = JsonHelps.getObjFromPayload(payload, "saveLevelList");
        // LevelUtil writes the given list. Unlike the level handlers, nothing is mirrored to
        // components here.
        LevelUtil.saveLevelList(obj);
        return "{\"objectName\":\"push:saveLevelList\",\"writeSuccess\":\"true\"}";
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Chunk-Assembly
    // ════════════════════════════════════════════════════════════════════════

    public String pushNewEtageChunk(String payload) throws Exception
    {
        // The lambda wraps checked exceptions in RuntimeException because Function-style lambdas
        // cannot throw them. The payload the buffer passes in goes through the same single-shot
        // handler.
        return chunkBuffer.handle("newEtage", payload, complete -> {
            try { return pushNewEtage(complete); } catch (Exception e) { throw new RuntimeException(e); }
        });
    }

    public String pushUpdateEtageChunk(String payload) throws Exception
    {
        // Uses its own key, "updateEtage", so its pieces are handled apart from those of new
        // levels.
        return chunkBuffer.handle("updateEtage", payload, complete -> {
            try { return pushUpdateEtage(complete); } catch (Exception e) { throw new RuntimeException(e); }
        });
    }

    public String pushSaveLevelSvg(String payload) throws Exception
    {
        // Payload: {"saveLevelSvg": {"svgPath": "...", "svgContent": "<svg ...>"}}
        String obj = JsonHelps.getObjFromPayload(payload, "saveLevelSvg");
        java.util.Map<String, Object> svgData = JsonHelps.parseJson(obj);
        if (svgData == null) {
            // Error replies use the key "success", while a successful write replies with
            // "writeSuccess". Clients have to check both keys.
            String[][] errorPairs = {
                { "success", "false" },
                { "error", "Fehler beim Parsen der SVG-Daten" }
            };
            return JsonHelps.getResponsJson(errorPairs);
        }
        String svgPath = (String) svgData.get("svgPath");
        String svgContent = (String) svgData.get("svgContent");
        // Empty SVG content is refused, so this method can only write a file and never clear one.
        // Removing a plan goes through pushDeleteLevelSvg.
        if (svgPath == null || svgPath.isEmpty() || svgContent == null || svgContent.isEmpty()) {
            String[][] errorPairs = {
                { "success", "false" },
                { "error", "svgPath oder svgContent fehlt" }
            };
            return JsonHelps.getResponsJson(errorPairs);
        }
        // The path check runs before the "file:^" prefix is added, so the client-supplied path is
        // always the one checked.
        if (!isWithinStationHome(svgPath)) {
            String[][] errorPairs = {
                { "success", "false" },
                { "error", "svgPath ungültig" }
            };
            return JsonHelps.getResponsJson(errorPairs);
        }
        try {
            // The path is taken relative to the station home through the "file:^" ord scheme.
            String svgFilePath = "file:^" + svgPath;
            FileUtil.writeFile(svgFilePath, svgContent, true);
            String[][] pairs = {{ "writeSuccess", "true" }};
            return JsonHelps.getResponsJson(pairs);
        } catch (Exception e) {
            e.printStackTrace();
            String[][] errorPairs = {
                { "writeSuccess", "false" },
                { "error", "Fehler beim Schreiben: " + e.getMessage() }
            };
            return JsonHelps.getResponsJson(errorPairs);
        }
    }

    public String pushSaveLevelSvgChunk(String payload) throws Exception
    {
        // Large SVG plans go through the chunk buffer under their own key, and the joined payload
        // gets the same path checks as a direct save.
        return chunkBuffer.handle("saveLevelSvg", payload, complete -> {
            try { return pushSaveLevelSvg(complete); } catch (Exception e) { throw new RuntimeException(e); }
        });
    }

    /**
     * Löscht die SVG-Datei eines Geschossgrundrisses.
     */
    public String pushDeleteLevelSvg(String payload) throws Exception
    {
        String obj = JsonHelps.getObjFromPayload(payload, "deleteLevelSvg");
        java.util.Map<String, Object> data = JsonHelps.parseJson(obj);
        if (data == null) {
            String[][] errorPairs = { {"success","false"}, {"error","Fehler beim Parsen"} };
            return JsonHelps.getResponsJson(errorPairs);
        }
        String svgPath = (String) data.get("svgPath");
        if (svgPath == null || svgPath.isEmpty()) {
            String[][] errorPairs = { {"success","false"}, {"error","svgPath fehlt"} };
            return JsonHelps.getResponsJson(errorPairs);
        }
        // The same path rule as for saving applies, so only paths that pass isWithinStationHome
        // are ever deleted.
        if (!isWithinStationHome(svgPath)) {
            String[][] errorPairs = { {"success","false"}, {"error","svgPath ungültig"} };
            return JsonHelps.getResponsJson(errorPairs);
        }
        try {
            String svgFilePath = "file:^" + svgPath;
            FileUtil.deleteFile(svgFilePath);
            // Success here is reported as "success" and not "writeSuccess", unlike the save reply.
            String[][] pairs = {{ "success", "true" }};
            return JsonHelps.getResponsJson(pairs);
        } catch (Exception e) {
            e.printStackTrace();
            String[][] errorPairs = {
                { "success", "false" },
                { "error", "Fehler beim Löschen: " + e.getMessage() }
            };
            return JsonHelps.getResponsJson(errorPairs);
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Helpers
    // ════════════════════════════════════════════════════════════════════════

    /**
     * Prüft, dass ein relativer Pfad unterhalb des Station-Home bleibt
     * (keine ".."-Segmente, kein Ord-Trenner).
     */
    private static boolean isWithinStationHome(String relPath)
    {
        // The '|' character separates ords in Niagara, so it is rejected along with null to keep
        // the path a single file ord.
        if (relPath == null || relPath.indexOf('|') >= 0) return false;
        // Each segment is trimmed before the check, so " .. " is also caught. For example,
        // "Levels/OG1/../../x.svg" returns false, while "Levels/OG1/plan.svg" returns true.
        for (String seg : relPath.replace('\\', '/').split("/")) {
            if (seg.trim().equals("..")) return false;
        }
        return true;
    }

    public String readLevelBezeichnung(String levelName)
    {
        try {
            // Reads the fixed per-level file EBuilderProject/Levels/<levelName>/level.js.
            // levelName is the folder segment, as taken from parts[2] above.
            String levelJsPath = "file:^EBuilderProject/Levels/" + levelName + "/level.js";
            String jsContent = FileUtil.readFile(levelJsPath);
            if (jsContent == null) return null;
            String json = JsonHelps.extractJsonObjectFromAmdModule(jsContent);
            if (json == null) return null;
            java.util.Map<String, Object> data = JsonHelps.parseJson(json);
            if (data == null) return null;
            Object bezValue = data.get("bezeichnung");
            // A value that is not a string, such as a number or null, is returned as null, the
            // same as a missing file or a parse failure.
            return (bezValue instanceof String) ? (String) bezValue : null;
        } catch (Exception e) {
            log.warning("[readLevelBezeichnung] Konnte level.js nicht lesen für " + levelName + ": " + e.getMessage());
            return null;
        }
    }

    public String readLevelKennung(String levelName)
    {
        try {
            // Same file and parsing steps as readLevelBezeichnung, but it reads the "kennung"
            // field, which feeds the level tags.
            String levelJsPath = "file:^EBuilderProject/Levels/" + levelName + "/level.js";
            String jsContent = FileUtil.readFile(levelJsPath);
            if (jsContent == null) return null;
            String json = JsonHelps.extractJsonObjectFromAmdModule(jsContent);
            if (json == null) return null;
            java.util.Map<String, Object> data = JsonHelps.parseJson(json);
            if (data == null) return null;
            Object kennungValue = data.get("kennung");
            // Returns null in every failure case, and levelTags then receives a null kennung.
            return (kennungValue instanceof String) ? (String) kennungValue : null;
        } catch (Exception e) {
            log.warning("[readLevelKennung] Konnte level.js nicht lesen für " + levelName + ": " + e.getMessage());
            return null;
        }
    }

}
