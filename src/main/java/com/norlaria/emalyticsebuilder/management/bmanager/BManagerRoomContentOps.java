/*
 * Serves the room-editing requests of a browser client. Each public method takes a JSON payload
 * string and returns a JSON response string tagged with an objectName, and reports failures inside
 * that response instead of throwing. Reads go to the sensoren.js, aktoren.js and functions.js
 * files of a room folder and to RoomList.js of a level. getRoomLogic also cleans up and rebuilds
 * the station components under slot:/eBuilderProject through the injected hooks. The push methods
 * edit one cached Room held in currentRoomInstance, which ensureRoomInitialized loads on demand,
 * and only a save writes it back to the files. Option writes go to station components, either
 * through an N2X import or by setting slots directly.
 */
package com.norlaria.emalyticsebuilder.management.bmanager;

import com.norlaria.emalyticsebuilder.management.Room;
import com.norlaria.emalyticsebuilder.util.FileUtil;
import com.norlaria.emalyticsebuilder.util.JsonHelps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Logger;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.SlotCursor;

/**
 * Room Content Operations
 *
 * Manages CRUD operations for Room content
 * (sensors + aktors + functions).
 */
public final class BManagerRoomContentOps
{
    /**
     * Base object against which every station ORD in this class is resolved: the room component
     * for the conv_ cleanup, function block components, and their sub-components.
     */
    private final BComponent owner;
    private final Logger log;
    private final BManagerFloorOps floorOps;
    /**
     * Removes the wires of the room's sensors, aktors and function blocks in getRoomLogic, and
     * always runs before fbBuilder rebuilds them.
     */
    private final BManagerWireCleanup wireCleanup;
    /**
     * Takes a complete N2X document as a JSON string. pushFunctionBlockOptionNtxWrite treats a
     * false result as a failed import and reports it to the client.
     */
    private final Function<String, Boolean> n2xImporter;
    /**
     * Decides in getRoomLogic whether the station components differ from the room files. A true
     * result, or any exception while checking, leads to wire cleanup and a full function block
     * rebuild.
     */
    private final RoomStateChecker stateChecker;
    /**
     * Invoked only by getRoomLogic, and only when the state check reports a change or could not
     * run.
     */
    private final N2xFunctionBlockBuilder fbBuilder;
    /**
     * May be null, in which case maybeUpdateIoTags skips the tag sync entirely. It is called only
     * after a force save has written the files.
     */
    private final IoTagUpdater ioTagUpdater;

    /**
     * Current room instance for incremental operations
     */
    private Room currentRoomInstance = null;

    /**
     * Stores the collaborators only and loads nothing. The first push call or getRoomLogic creates
     * the Room instance, and the hooks are invoked later, during getRoomLogic, the option writes
     * and the force save.
     */
    public BManagerRoomContentOps(BComponent owner,
                                  Logger log,
                                  BManagerFloorOps floorOps,
                                  BManagerWireCleanup wireCleanup,
                                  Function<String, Boolean> n2xImporter,
                                  RoomStateChecker stateChecker,
                                  N2xFunctionBlockBuilder fbBuilder,
                                  IoTagUpdater ioTagUpdater)
    {
        this.owner = owner;
        this.log = log;
        this.floorOps = floorOps;
        this.wireCleanup = wireCleanup;
        this.n2xImporter = n2xImporter;
        this.stateChecker = stateChecker;
        this.fbBuilder = fbBuilder;
        this.ioTagUpdater = ioTagUpdater;
    }

    /**
     * Room state checker hook.
     */
    @FunctionalInterface
    public interface RoomStateChecker
    {
        /**
         * Prueft ob sich die Station geaendert hat
         * @param stationParent Station-Parent-Path (z.B. "slot:/eBuilderProject/etage0/raum2")
         * @param functions Funktionen-Liste
         * @param sensoren Sensoren-Liste
         * @param aktoren Aktoren-Liste
         * @return true wenn sich die Station geaendert hat, false wenn identisch
         */
        boolean check(String stationParent, List<Map<String, Object>> functions, 
                      List<Map<String, Object>> sensoren, List<Map<String, Object>> aktoren);
    }

    /**
     * Hook for creating the N2X function block components of a room.
     */
    @FunctionalInterface
    public interface N2xFunctionBlockBuilder
    {
        /**
         * Receives the room folder and the three raw JSON array strings exactly as they were read
         * from the files. getRoomLogic always passes true for both doNodes and doWires, and calls
         * this only after the wire cleanup. Any exception thrown here is logged by the caller and
         * does not change the response it returns.
         */
        void create(String roomFolder, String functionsData, String aktorenData, String sensorenData,
                    boolean doNodes, boolean doWires) throws Exception;
    }

    /**
     * Hook fuer das Synchronisieren gesetzter IO-Tags. Wird nach dem
     * erfolgreichen Speichern eines Raums aufgerufen; Fehler dort lassen
     * das Raum-Save nicht scheitern.
     */
    @FunctionalInterface
    public interface IoTagUpdater
    {
        /**
         * @param ordAks    ORD -> AKS fuer gesetzte IO-Punkte
         * @param ordMarkers ORD -> Marker-Set fuer gesetzte IO-Punkte
         * @param releasedOrds ORDs, die vorher getaggt waren und es jetzt nicht mehr sind
         */
        void update(Map<String, String> ordAks,
                    Map<String, Set<String>> ordMarkers,
                    Set<String> releasedOrds);
    }

    /**
     * Clears current room instance when context changes.
     */
    public void clearCurrentRoom()
    {
        // Dropping the instance discards any unsaved edits held in it. The next push call then
        // finds no instance, and ensureRoomInitialized reloads the room from its files.
        currentRoomInstance = null;
    }

    // ============================================
    // ROOMS
    // ============================================

    /**
     * Get room list from RoomList.js on level
     * @param payload JSON with levelPath
     * @return JSON response with room list
     */
    public String getRoomList(String payload)
    {
        // Every exit, including the outer catch, answers with the same envelope, and writeSuccess
        // is always the string "true". A missing, invalid or unreadable list therefore reaches the
        // client as an empty RoomList rather than as an error.
        try
        {

            log.fine("getRoomList: Received payload: " + payload);

            // Extract levelPath from payload JSON
            String levelPath = JsonHelps.extractValue(payload, "levelPath");
            log.fine("getRoomList: Extracted levelPath: " + levelPath);

            // An absent levelPath is not treated as an error for the client; it just gets the
            // empty list.
            if (levelPath == null || levelPath.isEmpty())
            {
                log.warning("getRoomList: No levelPath provided");
                return "{\"objectName\":\"get:RoomList\",\"RoomList\":[],\"writeSuccess\":\"true\"}";
            }
            // Rejects any '..' segment before the path is turned into a file ORD, so a level path
            // that climbs upward is never resolved.
            if (hasParentSegment(levelPath))
            {
                log.warning("getRoomList: Invalid levelPath: " + levelPath);
                return "{\"objectName\":\"get:RoomList\",\"RoomList\":[],\"writeSuccess\":\"true\"}";
            }

            // Construct the full path to RoomList.js
            // Example: levelPath = "file:^shared/templates/_eBuilder/_<a>Projekt2/etage0/room.js"
            // Need: "file:^shared/templates/_eBuilder/_<a>Projekt2/etage0/RoomList.js"
            String levelFolder = levelPath.substring(0, levelPath.lastIndexOf("/"));
            // levelFolder is everything before the last '/', so a level path 'x/etage0/room.js'
            // gives 'file:^x/etage0/RoomList.js'. A levelPath without any '/' makes substring(0,
            // -1) throw, and the outer catch turns that into the empty list.
            String roomListPath = "file:^" + levelFolder + "/RoomList.js";

            log.fine("getRoomList: Loading RoomList from: " + roomListPath);

            BOrd query = BOrd.make(roomListPath);

            OrdQuery[] queries = query.parse();

            // If the last query of the parsed ORD is not a FilePath, the cast throws and the outer
            // catch returns the empty list. A null from findFile for a missing file is an ordinary
            // empty result here.
            FilePath fp = (FilePath) queries[queries.length - 1];
            BIFile file = BFileSystem.INSTANCE.findFile(fp);

            if (file == null)
            {
                log.fine("getRoomList: RoomList.js file not found, returning empty array");
                return "{\"objectName\":\"get:RoomList\",\"RoomList\":[],\"writeSuccess\":\"true\"}";
            }
            String jsContent = null;
            jsContent = FileUtil.readFile(roomListPath);

            log.fine("getRoomList: File read, content length: " + (jsContent != null ? jsContent.length() : "null"));

            // Content that is null or only whitespace is treated like a missing file.
            if (jsContent == null || jsContent.trim().isEmpty())
            {
                log.fine("getRoomList: RoomList.js file is empty, returning empty array");
                return "{\"objectName\":\"get:RoomList\",\"RoomList\":[],\"writeSuccess\":\"true\"}";
            }

            // Extract JSON content from AMD module format: define(['baja!'], function(){return [...];})
            String jsonContent = null;
            // The file is an AMD module, so the JSON is cut out of it: from the first '[' after
            // the first 'return' to the last ']' in the whole file. For define(['baja!'],
            // function(){return [{...}];}) that yields '[{...}]'. The bracket in the define
            // dependency list lies before 'return' and is skipped.
            int returnIndex = jsContent.indexOf("return");
            log.fine("getRoomList: returnIndex = " + returnIndex);

            if (returnIndex != -1)
            {
                int arrayStart = jsContent.indexOf("[", returnIndex);
                int arrayEnd = jsContent.lastIndexOf("]");
                log.fine("getRoomList: arrayStart = " + arrayStart + ", arrayEnd = " + arrayEnd);

                // Requires both brackets to be present, with the closing one after the opening
                // one. Otherwise jsonContent stays null and the empty list is returned below.
                if (arrayStart != -1 && arrayEnd != -1 && arrayEnd > arrayStart)
                {
                    // Extract only the array part
                    jsonContent = jsContent.substring(arrayStart, arrayEnd + 1).trim();
                    log.fine("getRoomList: Extracted JSON length: " + jsonContent.length());
                }
            }

            if (jsonContent == null || jsonContent.isEmpty())
            {
                log.warning("getRoomList: Could not parse RoomList.js, returning empty array");
                return "{\"objectName\":\"get:RoomList\",\"RoomList\":[],\"writeSuccess\":\"true\"}";
            }

            // Enrich each Room-Entry with `logikBefuellt` from the actual room folder
            // contents. RoomList.js can be stale, so the room files are checked:
            //
            //   1. Room files have content            -- set true
            //   2. Otherwise keep an existing boolean, else set false
            try
            {
                // Parsing into maps lets each entry be changed and then written back with toJson.
                // If parsing or serialising throws, the catch below leaves jsonContent as the
                // unmodified text extracted from the file.
                List<Map<String, Object>> roomList = JsonHelps.parseJsonArray(jsonContent);
                if (roomList != null)
                {
                    for (Map<String, Object> room : roomList)
                    {
                        if (room == null) continue;
                        // existing is read before any change, so the else branch can tell an entry
                        // that already carries a Boolean from one that does not.
                        Object existing = room.get("logikBefuellt");
                        String roomPath = (String) room.get("path");
                        // Entries without a path keep whatever logikBefuellt they had, since there
                        // is no folder to look into.
                        if (roomPath == null || roomPath.isEmpty()) continue;
                        // Strip trailing /room.js so the helper joins with "/sensoren.js" etc.
                        String roomFolder = roomPath;
                        if (roomFolder.endsWith("/room.js"))
                        {
                            roomFolder = roomFolder.substring(0, roomFolder.length() - "/room.js".length());
                        }
                        // Outcomes: a folder with content always forces true. No content with an
                        // existing Boolean keeps that Boolean, so a stored true survives an empty
                        // folder. No content and no Boolean (absent, or for example a string)
                        // becomes false.
                        boolean hasContent = roomFolderHasLogikContent(roomFolder);
                        if (hasContent)
                        {
                            // Override stale `false` from RoomList.js
                            room.put("logikBefuellt", Boolean.TRUE);
                        }
                        else if (!(existing instanceof Boolean))
                        {
                            // No prior value, initialise to false.
                            room.put("logikBefuellt", Boolean.FALSE);
                        }
                    }
                    // The enriched maps replace the text taken from the file, so the response
                    // carries these overrides rather than the stored values.
                    jsonContent = JsonHelps.toJson(roomList);
                }
            }
            catch (Exception enrichEx)
            {
                // Enrichment is best-effort. Log but keep returning the raw list.
                log.warning("getRoomList: logikBefuellt enrichment failed: " + enrichEx.getMessage());
            }

            String result = "{\"objectName\":\"get:RoomList\",\"RoomList\":" + jsonContent + ",\"writeSuccess\":\"true\"}";

            log.fine("getRoomList: RoomList.js loaded successfully with " + jsonContent.length() + " characters");
            return result;
        }
        catch (Exception e)
        {
            // Any unexpected failure, including path and ORD errors, reaches the client as an
            // empty room list; the cause appears only in the log.
            log.severe("Error in getRoomList: " + e.getMessage());
            e.printStackTrace();
            // Return empty array on error
            return "{\"objectName\":\"get:RoomList\",\"RoomList\":[],\"writeSuccess\":\"true\"}";
        }
    }

    /**
     * Get RoomLogic data from files (sensoren.js, aktoren.js, functions.js)
     * @param payload JSON with folderPath
     * @return JSON response with RoomLogic data
     */
    public String getRoomLogic(String payload)
    {

        // Unlike getRoomList, this method returns null when an exception escapes to the outer
        // catch, so callers must handle a null response. Every earlier early exit returns the
        // empty RoomLogic object, which has no stateChanged field.
        try
        {
            log.fine("getRoomLogic: Received payload: " + payload);

            // Extract folderPath from payload JSON
            String folderPath = JsonHelps.extractValue(payload, "folderPath");
            log.fine("getRoomLogic: Extracted folderPath: " + folderPath);

            // A missing path and a path with a '..' segment both produce the empty RoomLogic
            // answer rather than an error.
            if (folderPath == null || folderPath.isEmpty())
            {
                log.warning("getRoomLogic: No folderPath provided");
                return "{\"objectName\":\"get:RoomLogic\",\"RoomLogic\":{\"sensoren\":[],\"aktoren\":[],\"functions\":[]},\"writeSuccess\":true}";
            }
            if (hasParentSegment(folderPath))
            {
                log.warning("getRoomLogic: Invalid folderPath: " + folderPath);
                return "{\"objectName\":\"get:RoomLogic\",\"RoomLogic\":{\"sensoren\":[],\"aktoren\":[],\"functions\":[]},\"writeSuccess\":true}";
            }

            // 1) Ensure we have a folder path without trailing room.js
            String roomFolder = folderPath;
            // Both separators are handled, so 'a/b/room.js' and 'a\b\room.js' each yield the
            // folder alone. A folder path without the suffix passes through unchanged.
            if (roomFolder.endsWith("/room.js"))
            {
                roomFolder = roomFolder.substring(0, roomFolder.length() - "/room.js".length());
            }
            if (roomFolder.endsWith("\\room.js"))
            {
                roomFolder = roomFolder.substring(0, roomFolder.length() - "\\room.js".length());
            }

            log.fine("getRoomLogic: Using roomFolder: " + roomFolder);

            // 2) Join file paths using '^' scheme
            String sensorenPath = "file:^" + roomFolder + "/sensoren.js";
            String aktorenPath = "file:^" + roomFolder + "/aktoren.js";
            String functionsPath = "file:^" + roomFolder + "/functions.js";

            // 3) Prepare buckets
            String jsSensor = "";
            String jsAktoren = "";
            String jsFunctions = "";

            // 4) Check that all three files exist; otherwise the room is treated as empty
            boolean fileNotFound = false;
            // The room counts as having no logic unless all three files exist. The first missing
            // file stops the loop, so a room with only sensoren.js returns the empty answer and
            // skips the conv_ cleanup, the state check and the rebuild below.
            for (String path : new String[] { sensorenPath, aktorenPath, functionsPath })
            {
                BOrd query = BOrd.make(path);

                OrdQuery[] queries = query.parse();

                FilePath fp = (FilePath) queries[queries.length - 1];
                BIFile file = BFileSystem.INSTANCE.findFile(fp);

                if (file == null)
                {
                    fileNotFound = true;
                    break;
                }
            }

            if (fileNotFound)
            {
                log.fine("getRoomLogic: file not found, returning empty array");
                return "{\"objectName\":\"get:RoomLogic\",\"RoomLogic\":{\"sensoren\":[],\"aktoren\":[],\"functions\":[]},\"writeSuccess\":true}";
            }

            // 5) Read raw file contents
            jsSensor = FileUtil.readFile(sensorenPath);
            jsAktoren = FileUtil.readFile(aktorenPath);
            jsFunctions = FileUtil.readFile(functionsPath);

            // 6) Extract JSON arrays from AMD/define wrapper
            String sensorenData = JsonHelps.extractJsonFromAmdModule(jsSensor);
            String aktorenData = JsonHelps.extractJsonFromAmdModule(jsAktoren);
            String functionsData = JsonHelps.extractJsonFromAmdModule(jsFunctions);

            // Legacy cleanup: remove any leftover "conv_*" child components of the room.
            try
            {
                // Runs only when the folder has at least four segments. The third and fourth
                // segments name the level and room slots, so 'a/b/etage0/raum2' resolves
                // 'station:|slot:/eBuilderProject/etage0/raum2'. Names are gathered first and
                // removed afterwards, so the slot cursor is not walked while the component's slots
                // change.
                String[] convCleanParts = roomFolder.replace('\\', '/').split("/");
                if (convCleanParts.length >= 4)
                {
                    String convParent = "slot:/eBuilderProject/" + convCleanParts[2] + "/" + convCleanParts[3];
                    BComponent convRoomComp = (BComponent) BOrd.make("station:|" + convParent).resolve(owner).get();
                    java.util.List<String> convToRemove = new java.util.ArrayList<>();
                    SlotCursor<?> convCursor = convRoomComp.getSlots();
                    while (convCursor.next())
                    {
                        Object convVal = convCursor.get();
                        // Only child components count; a plain property whose name starts with
                        // 'conv_' is left in place.
                        if (!(convVal instanceof BComponent)) continue;
                        String convChildName = convCursor.slot().getName();
                        if (convChildName != null && convChildName.startsWith("conv_"))
                        {
                            convToRemove.add(convChildName);
                        }
                    }
                    for (String convName : convToRemove)
                    {
                        // Each removal has its own catch, so one child that cannot be removed does
                        // not stop the others from being removed.
                        try
                        {
                            convRoomComp.remove(convName);
                            log.fine("getRoomLogic: removed legacy converter component '" + convName + "'");
                        }
                        catch (Exception convEx2)
                        {
                            log.warning("getRoomLogic: could not remove legacy '" + convName + "': " + convEx2.getMessage());
                        }
                    }
                }
            }
            catch (Exception convEx)
            {
                // A room component that cannot be resolved, or any other failure here, only skips
                // this cleanup and never stops the load.
                log.fine("getRoomLogic: legacy conv_ cleanup skipped: " + convEx.getMessage());
            }

            // Check if station changed before doing cleanup/rebuild
            boolean stateChanged = true; // Default to true (safe fallback - always rebuild if check fails)
            
            // The slot parent is derived the same way as in the cleanup above. With fewer than
            // four segments no check runs and stateChanged stays true, so such a room is always
            // cleaned and rebuilt.
            String normalizedForCheck = roomFolder.replace('\\', '/');
            String[] checkParts = normalizedForCheck.split("/");
            if (checkParts.length >= 4)
            {
                try
                {
                    String stationParentForCheck = "slot:/eBuilderProject/" + checkParts[2] + "/" + checkParts[3];
                    
                    // Parse data for state check
                    List<Map<String, Object>> functionsForCheck = null;
                    List<Map<String, Object>> sensorsForCheck = null;
                    List<Map<String, Object>> aktorsForCheck = null;
                    
                    // An empty or '[]' file yields an empty list instead of being parsed, so each
                    // list handed to the checker reflects exactly the file's entries.
                    if (functionsData != null && !functionsData.trim().equals("[]") && !functionsData.trim().isEmpty())
                    {
                        functionsForCheck = JsonHelps.parseJsonArray(functionsData);
                    }
                    else
                    {
                        functionsForCheck = new ArrayList<>();
                    }
                    
                    if (sensorenData != null && !sensorenData.trim().equals("[]") && !sensorenData.trim().isEmpty())
                    {
                        sensorsForCheck = JsonHelps.parseJsonArray(sensorenData);
                    }
                    else
                    {
                        sensorsForCheck = new ArrayList<>();
                    }
                    
                    if (aktorenData != null && !aktorenData.trim().equals("[]") && !aktorenData.trim().isEmpty())
                    {
                        aktorsForCheck = JsonHelps.parseJsonArray(aktorenData);
                    }
                    else
                    {
                        aktorsForCheck = new ArrayList<>();
                    }
                    
                    stateChanged = stateChecker.check(stationParentForCheck, functionsForCheck, sensorsForCheck, aktorsForCheck);
                }
                catch (Exception checkEx)
                {
                    // If check fails, default to true (safe fallback - always rebuild)
                    log.warning("getRoomLogic: State check failed, defaulting to rebuild: " + checkEx.getMessage());
                    stateChanged = true;
                }
            }

            // 7) Return as JSON object with status flag
            String result = "{\"objectName\":\"get:RoomLogic\",\"RoomLogic\":{\"sensoren\":" + sensorenData + ",\"aktoren\":" + aktorenData + ",\"functions\":" + functionsData + ",\"stateChanged\":" + stateChanged + "},\"writeSuccess\":true}";

            // The response is assembled before the room instance and the station are touched, so
            // neither the room initialisation nor the rebuild below can change what the client
            // receives.
            log.fine("getRoomLogic: RoomLogic loaded successfully with " + result.length() + " characters");
            
            // 8) Initialize Room instance for this room
            try
            {
                // Extract roomId and etage from folderPath
                // Example: "file:^shared/templates/_eBuilder/_<a>Projekt2/etage0/raum2"
                String[] parts = folderPath.split("\\^");
                // roomId is the text after the last '^' and etage is the piece before it; each
                // stays 'unknown' when the path has too few '^' separators. Both values are passed
                // only to Room.initialize.
                String roomId = "unknown";
                String etage = "unknown";
                
                if (parts.length >= 2)
                {
                    roomId = parts[parts.length - 1];
                }
                if (parts.length >= 3)
                {
                    etage = parts[parts.length - 2];
                }
                
                String basePath = folderPath;
                // Remove room.js suffix if present
                if (basePath.endsWith("/room.js"))
                {
                    // 8 is the length of both '/room.js' and '\room.js', so exactly the suffix is
                    // cut.
                    basePath = basePath.substring(0, basePath.length() - 8);
                }
                if (basePath.endsWith("\\room.js"))
                {
                    basePath = basePath.substring(0, basePath.length() - 8);
                }
                // Ensure file: prefix
                if (!basePath.startsWith("file:") && !basePath.startsWith("station:"))
                {
                    // A bare path gets 'file:^' prepended and its backslashes turned into '/', so
                    // 'a\b\raum2' becomes 'file:^a/b/raum2'. A 'station:' path has that word
                    // swapped for 'file:', and a path already starting with 'file:' is kept.
                    basePath = "file:^" + basePath.replace('\\', '/');
                }
                else
                {
                    // Already has prefix; a station: prefix becomes file:
                    basePath = basePath.replace("station:", "file:");
                }
                
                log.fine("[BManager] getRoomLogic: Using basePath for room: " + basePath);
                
                // Always initialize (or re-initialize) room for the requested room
                log.fine("getRoomLogic: Initializing/Re-initializing room instance for clean state");
                // This always reloads from the files, even when the same room is already cached,
                // so edits that were pushed but not saved are dropped when the client reloads the
                // room logic. If initialisation fails, currentRoomInstance is null, the count log
                // below throws, and the catch only logs a warning; the response is still returned.
                initializeCurrentRoom(roomId, etage, basePath);
                
                log.fine("getRoomLogic: Room instance initialized with " + 
                    currentRoomInstance.getSensorenCount() + " sensoren, " +
                    currentRoomInstance.getAktorenCount() + " aktoren, " + 
                    currentRoomInstance.getFunctionsCount() + " functions from files");
            }
            catch (Exception e)
            {
                log.warning("getRoomLogic: Could not initialize currentRoomInstance: " + e.getMessage());
                // Continue anyway - this is not critical for returning data
            }
            
            // Only clean up and rebuild Function Blocks if station actually changed
            if (stateChanged)
            {
                // Cleanup wires from sensors/aktors/FBs before N2X import
                try
                {
                    // Wires are cleared before the N2X import, so the rebuild starts without links
                    // left from the previous configuration. Here an empty or '[]' array becomes
                    // null rather than an empty list, and the cleanup methods receive those nulls
                    // directly.
                    String normalizedFolderForClean = roomFolder.replace('\\', '/');
                    String[] cleanParts = normalizedFolderForClean.split("/");
                    if (cleanParts.length >= 4)
                    {
                        String stationParentForClean = "slot:/eBuilderProject/" + cleanParts[2] + "/" + cleanParts[3];
                        
                        // Parse JSON data for cleanup
                        List<Map<String, Object>> sensorsForClean = null;
                        List<Map<String, Object>> aktorsForClean = null;
                        
                        if (sensorenData != null && !sensorenData.trim().equals("[]") && !sensorenData.trim().isEmpty())
                        {
                            sensorsForClean = JsonHelps.parseJsonArray(sensorenData);
                        }
                        if (aktorenData != null && !aktorenData.trim().equals("[]") && !aktorenData.trim().isEmpty())
                        {
                            aktorsForClean = JsonHelps.parseJsonArray(aktorenData);
                        }
                        
                        List<Map<String, Object>> functionsForClean = null;
                        if (functionsData != null && !functionsData.trim().equals("[]") && !functionsData.trim().isEmpty())
                        {
                            functionsForClean = JsonHelps.parseJsonArray(functionsData);
                        }
                        
                        // Sensors are cleaned first and aktors second, and each of the two calls
                        // also receives the other list.
                        wireCleanup.cleanRoomWiresFromSensors(stationParentForClean, sensorsForClean, aktorsForClean);
                        wireCleanup.cleanRoomWiresFromAktors(stationParentForClean, aktorsForClean, sensorsForClean);
                        // Function block wires and the legacy FB links on the aktors are cleaned
                        // only when functions.js has entries. The legacy cleanup receives the
                        // number of function entries, not the list itself.
                        if (functionsForClean != null)
                        {
                            wireCleanup.cleanRoomWiresFromFBs(stationParentForClean, functionsForClean);

                            // Clean legacy FB links on the aktoren
                            wireCleanup.cleanLegacyFbLinksFromAktors(aktorsForClean, functionsForClean.size());
                        }
                    }
                }
                catch (Exception e)
                {
                    log.warning("getRoomLogic: Wire cleanup before N2X failed (non-fatal): " + e.getMessage());
                }

                // Create N2X function block components after room data is available.
                try
                {
                    // Runs even when the cleanup above failed, and its own failure is only logged.
                    // In both cases the prepared response already tells the client that
                    // stateChanged is true.
                    fbBuilder.create(roomFolder, functionsData, aktorenData, sensorenData, true, true);
                }
                catch (Exception e)
                {
                    log.warning("getRoomLogic: Could not create N2X function block components: " + e.getMessage());
                }
            }
            else
            {
                // Station state matches saved config - skip cleanup and rebuild completely
                log.fine("getRoomLogic: Station state matches saved config - skipping N2X cleanup+rebuild (preserving running controllers)");
            }
            
            // The response prepared earlier is returned whether or not the room instance, the
            // cleanup or the rebuild succeeded.
            return result;

        } 
        catch (Exception e)
        {
            log.severe("Error in getRoomLogic: " + e.getMessage());
            e.printStackTrace();
            // Returns null, not a JSON error, for failures outside the inner try blocks, such as
            // an exception while reading a file.
            return null;
        }
    }

    /**
     * Return {@code true} wenn mindestens eine der Dateien
     * (sensoren.js / aktoren.js / functions.js) im angegebenen Room-Folder
     * einen nicht-leeren JSON-Inhalt hat. Wird fuer das `logikBefuellt`-Feld
     * in der RoomList-Response verwendet.
     *
     * <p>Nicht-existente Files werden uebersprungen. Bei Fehlern
     * (z.B. Datei-Read-Exception) wird die naechste Datei geprueft.
     */
    private boolean roomFolderHasLogikContent(String roomFolder)
    {
        // A null, empty or '..' folder counts as having no content, and the file system is not
        // touched.
        if (roomFolder == null || roomFolder.isEmpty() || hasParentSegment(roomFolder)) return false;
        String[] files = { "/sensoren.js", "/aktoren.js", "/functions.js" };
        for (String f : files)
        {
            try
            {
                String relPath = roomFolder + f;
                // Existence is checked with the plain relative path, while reading needs the
                // 'file:^' ORD form of the same path.
                if (!FileUtil.fileExistInSharedFolder(relPath))
                {
                    continue;
                }
                String js = FileUtil.readFile("file:^" + relPath);
                if (js == null || js.trim().isEmpty()) continue;
                String arr = JsonHelps.extractJsonFromAmdModule(js);
                if (arr == null) continue;
                String trimmed = arr.trim();
                // "[]" has length 2; anything longer has content.
                if (trimmed.length() <= 2) continue;
                // The first file with entries decides, and the remaining files are not read. For
                // example, an empty sensoren.js and a non-empty aktoren.js return true on the
                // second file. A read or parse exception moves on to the next file instead.
                return true;
            }
            catch (Exception ignore) { /* continue with next file */ }
        }
        return false;
    }

    /**
     * Returns true if the path contains a ".." segment.
     */
    private static boolean hasParentSegment(String path)
    {
        // Backslashes become '/' first, then the path is cut at '/', '^' and '|', the separators
        // of folder paths and ORDs. A segment counts only if it is exactly '..' after trimming, so
        // 'file:^a/../b' gives true while 'a..b' or '...' give false.
        for (String segment : path.replace('\\', '/').split("[/^|]"))
        {
            if ("..".equals(segment.trim())) return true;
        }
        return false;
    }

    /**
     * Initialize room instance from files
     * 
     * @param roomId Room identifier
     * @param etage Floor/level identifier  
     * @param basePathORD Base ORD path to room folder
     */
    private void initializeCurrentRoom(String roomId, String etage, String basePathORD)
    {
        // A new Room replaces the previous one before initialize runs, so the old instance is gone
        // even when loading fails. On failure the field is set to null, which
        // ensureRoomInitialized turns into false.
        try
        {
            log.fine("[BManager] Initializing room: " + roomId + " on etage: " + etage);
            log.fine("[BManager]   basePath: " + basePathORD);
            
            // Create new Room instance
            currentRoomInstance = new Room();
            
            // Initialize Room
            currentRoomInstance.initialize(roomId, etage, basePathORD);
            
            log.fine("[BManager] Room initialized successfully: " + roomId);
            log.fine("[BManager]   Current counts - Sensoren: " + 
                currentRoomInstance.getSensorenCount() + ", Aktoren: " + 
                currentRoomInstance.getAktorenCount() + ", Functions: " + 
                currentRoomInstance.getFunctionsCount());
                
        }
        catch (Exception e)
        {
            log.severe("[BManager] CRITICAL: Error initializing room: " + e.getMessage());
            e.printStackTrace();
            currentRoomInstance = null;
        }
    }

    /**
     * Ensure room instance is initialized for the requested room.
     * Extracts folderPath from payload and initializes room if needed.
     * 
     * @param payload JSON with folderPath
     * @return true if room is now initialized, false on error
     */
    private boolean ensureRoomInitialized(String payload)
    {
        // Shared entry check of the update, replace, reorder and save methods. It returns true
        // only when currentRoomInstance is set for the payload's folderPath, so callers can use
        // the instance right after it.
        try {
            // Extract folderPath from payload
            String folderPath = JsonHelps.extractValue(payload, "folderPath");
            if (folderPath == null || folderPath.isEmpty()) {
                log.warning("[BManager] Cannot initialize room: no folderPath in payload");
                return false;
            }
            if (hasParentSegment(folderPath)) {
                log.warning("[BManager] Cannot initialize room: invalid folderPath: " + folderPath);
                return false;
            }
            
            // Parse roomId and etage from folderPath
            // Example: "file:^shared/templates/_eBuilder/_<a>Projekt2/etage0/raum2"
            String[] parts = folderPath.split("\\^");
            String roomId = "unknown";
            String etage = "unknown";
            
            if (parts.length >= 2) {
                roomId = parts[parts.length - 1];
            }
            if (parts.length >= 3) {
                etage = parts[parts.length - 2];
            }
            
            // Build basePath from folderPath
            String basePath = folderPath;
            // Remove room.js suffix if present
            if (basePath.endsWith("/room.js")) {
                basePath = basePath.substring(0, basePath.length() - 8);
            }
            if (basePath.endsWith("\\room.js")) {
                basePath = basePath.substring(0, basePath.length() - 8);
            }
            // Ensure file: prefix
            if (!basePath.startsWith("file:") && !basePath.startsWith("station:")) {
                basePath = "file:^" + basePath.replace('\\', '/');
            } else {
                basePath = basePath.replace("station:", "file:");
            }
            
            // Check if we need to (re-)initialize the room by comparing basePath
            String basePathForComparison = basePath;
            // The 'file:^' prefix is six characters long and is dropped before comparing with
            // getBasePath(), so 'file:^a/b/raum2' is compared as 'a/b/raum2'. Only an exact string
            // match reuses the cached instance. Any other folder reloads from the files and drops
            // the unsaved edits of the previous room.
            if (basePathForComparison.startsWith("file:^")) {
                basePathForComparison = basePathForComparison.substring(6);
            }
            
            log.fine("[BManager] ensureRoomInitialized: Requested basePath: " + basePathForComparison);
            
            if (currentRoomInstance != null) {
                String currentBasePath = currentRoomInstance.getBasePath();
                if (currentBasePath != null && currentBasePath.equals(basePathForComparison)) {
                    log.fine("[BManager] ensureRoomInitialized: Correct room already initialized");
                    return true; // Already initialized for this room, skip file I/O
                }
                log.fine("[BManager] ensureRoomInitialized: Room changed from '" + currentBasePath + "' to '" + basePathForComparison + "' - re-initializing");
            }
            
            // Initialize or re-initialize the room
            initializeCurrentRoom(roomId, etage, basePath);
            
            // initializeCurrentRoom leaves the field null on failure, which becomes false here.
            return currentRoomInstance != null;
        }
        catch (Exception e)
        {
            log.severe("[BManager] Error ensuring room initialized: " + e.getMessage());
            return false;
        }
    }

    /**
     * Update a single sensor by index
     * 
     * @param payload JSON with index, value, and folderPath
     * @return JSON response
     */
    public String pushSensorsUpdate(String payload)
    {
        // Replaces only the one sensor entry at index with the value JSON, in memory. The response
        // carries the room's changeCounter and isDirty after the update, and nothing is written to
        // the files until a save call.
        try
        {
            log.fine("[BManager] pushSensorsUpdate: Received payload");
            
            // Make sure the room of the payload is loaded
            if (!ensureRoomInitialized(payload)) {
                log.warning("[BManager] pushSensorsUpdate: Room not initialized");
                return "{\"objectName\":\"push:SensorsUpdate\",\"writeSuccess\":false,\"error\":\"Room not initialized\"}";
            }
            
            // Extract index
            String indexStr = JsonHelps.extractValue(payload, "index");
            if (indexStr == null || indexStr.isEmpty()) {
                log.warning("[BManager] pushSensorsUpdate: No index in payload");
                return "{\"objectName\":\"push:SensorsUpdate\",\"writeSuccess\":false,\"error\":\"No index provided\"}";
            }
            // A non-numeric index throws NumberFormatException, which the generic catch below
            // reports as an error response.
            int index = Integer.parseInt(indexStr);
            
            // Extract value (raw JSON string)
            String valueJson = JsonHelps.extractJsonValue(payload, "value");
            if (valueJson == null || valueJson.isEmpty()) {
                log.warning("[BManager] pushSensorsUpdate: No value in payload");
                return "{\"objectName\":\"push:SensorsUpdate\",\"writeSuccess\":false,\"error\":\"No value provided\"}";
            }
            
            log.fine("[BManager] pushSensorsUpdate: Index=" + index + ", value length=" + valueJson.length());
            
            // Update the sensor in Room instance
            currentRoomInstance.updateSensorAtIndex(index, valueJson);
            
            // Success response
            String successResponse = "{\"objectName\":\"push:SensorsUpdate\",\"writeSuccess\":true,\"changeCounter\":" + currentRoomInstance.getChangeCounter() + ",\"isDirty\":" + currentRoomInstance.isDirty() + "}";
            log.fine("[BManager] pushSensorsUpdate: Success, changeCounter=" + currentRoomInstance.getChangeCounter());
            return successResponse;
        }
        catch (IndexOutOfBoundsException e)
        {
            // An out-of-range index is not applied. The response carries the error
            // 'needsFullArray', and pushSensorsReplaceAll is the method that accepts the whole
            // array instead. This catch must stay before the general Exception catch, since Java
            // rejects a subclass catch placed after its superclass.
            log.warning("[BManager] pushSensorsUpdate: Invalid index - " + e.getMessage());
            return "{\"objectName\":\"push:SensorsUpdate\",\"writeSuccess\":false,\"error\":\"needsFullArray\",\"message\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
        catch (Exception e)
        {
            log.severe("[BManager] Error in pushSensorsUpdate: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"push:SensorsUpdate\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    /**
     * Update a single actor by index
     * 
     * @param payload JSON with index, value, and folderPath
     * @return JSON response
     */
    public String pushActorsUpdate(String payload)
    {
        try
        {
            // Same flow as pushSensorsUpdate, applied to the aktoren list through
            // updateAktorAtIndex and reported under the objectName push:ActorsUpdate.
            log.fine("[BManager] pushActorsUpdate: Received payload");
            
            // Make sure the room of the payload is loaded
            if (!ensureRoomInitialized(payload)) {
                log.warning("[BManager] pushActorsUpdate: Room not initialized");
                return "{\"objectName\":\"push:ActorsUpdate\",\"writeSuccess\":false,\"error\":\"Room not initialized\"}";
            }
            
            // Extract index
            String indexStr = JsonHelps.extractValue(payload, "index");
            if (indexStr == null || indexStr.isEmpty()) {
                log.warning("[BManager] pushActorsUpdate: No index in payload");
                return "{\"objectName\":\"push:ActorsUpdate\",\"writeSuccess\":false,\"error\":\"No index provided\"}";
            }
            // A non-numeric index throws NumberFormatException and ends in the generic catch, not
            // in the needsFullArray branch.
            int index = Integer.parseInt(indexStr);
            
            // Extract value (raw JSON string)
            String valueJson = JsonHelps.extractJsonValue(payload, "value");
            if (valueJson == null || valueJson.isEmpty()) {
                log.warning("[BManager] pushActorsUpdate: No value in payload");
                return "{\"objectName\":\"push:ActorsUpdate\",\"writeSuccess\":false,\"error\":\"No value provided\"}";
            }
            
            log.fine("[BManager] pushActorsUpdate: Index=" + index + ", value length=" + valueJson.length());
            
            // Update the actor in Room instance
            currentRoomInstance.updateAktorAtIndex(index, valueJson);
            
            // Success response
            String successResponse = "{\"objectName\":\"push:ActorsUpdate\",\"writeSuccess\":true,\"changeCounter\":" + currentRoomInstance.getChangeCounter() + ",\"isDirty\":" + currentRoomInstance.isDirty() + "}";
            // The update changes only the in-memory room; aktoren.js is written only by a later
            // save call.
            log.fine("[BManager] pushActorsUpdate: Success, changeCounter=" + currentRoomInstance.getChangeCounter());
            return successResponse;
        }
        catch (IndexOutOfBoundsException e)
        {
            // As with sensors, an out-of-range index leaves the aktoren unchanged and tells the
            // client 'needsFullArray', pointing it to pushActorsReplaceAll.
            log.warning("[BManager] pushActorsUpdate: Invalid index - " + e.getMessage());
            return "{\"objectName\":\"push:ActorsUpdate\",\"writeSuccess\":false,\"error\":\"needsFullArray\",\"message\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
        catch (Exception e)
        {
            log.severe("[BManager] Error in pushActorsUpdate: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"push:ActorsUpdate\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    /**
     * Update a single function block by index
     * 
     * @param payload JSON with index, value, and folderPath
     * @return JSON response
     */
    public String pushFunctionBlocksUpdate(String payload)
    {
        try
        {
            // Same flow as pushSensorsUpdate for the function block list. updateFunctionAtIndex
            // replaces one entry in memory, and changeCounter and isDirty come back in the
            // response.
            log.fine("[BManager] pushFunctionBlocksUpdate: Received payload");
            
            // Make sure the room of the payload is loaded
            if (!ensureRoomInitialized(payload)) {
                log.warning("[BManager] pushFunctionBlocksUpdate: Room not initialized");
                return "{\"objectName\":\"push:FunctionBlocksUpdate\",\"writeSuccess\":false,\"error\":\"Room not initialized\"}";
            }
            
            // Extract index
            String indexStr = JsonHelps.extractValue(payload, "index");
            if (indexStr == null || indexStr.isEmpty()) {
                log.warning("[BManager] pushFunctionBlocksUpdate: No index in payload");
                return "{\"objectName\":\"push:FunctionBlocksUpdate\",\"writeSuccess\":false,\"error\":\"No index provided\"}";
            }
            // A non-numeric index throws NumberFormatException and is reported through the generic
            // catch.
            int index = Integer.parseInt(indexStr);
            
            // Extract value (raw JSON string)
            String valueJson = JsonHelps.extractJsonValue(payload, "value");
            if (valueJson == null || valueJson.isEmpty()) {
                log.warning("[BManager] pushFunctionBlocksUpdate: No value in payload");
                return "{\"objectName\":\"push:FunctionBlocksUpdate\",\"writeSuccess\":false,\"error\":\"No value provided\"}";
            }
            
            log.fine("[BManager] pushFunctionBlocksUpdate: Index=" + index + ", value length=" + valueJson.length());
            
            // Update the function block in Room instance
            currentRoomInstance.updateFunctionAtIndex(index, valueJson);
            
            // Success response
            String successResponse = "{\"objectName\":\"push:FunctionBlocksUpdate\",\"writeSuccess\":true,\"changeCounter\":" + currentRoomInstance.getChangeCounter() + ",\"isDirty\":" + currentRoomInstance.isDirty() + "}";
            log.fine("[BManager] pushFunctionBlocksUpdate: Success, changeCounter=" + currentRoomInstance.getChangeCounter());
            return successResponse;
        }
        catch (IndexOutOfBoundsException e)
        {
            // An out-of-range function index is answered with 'needsFullArray', matching
            // pushFunctionBlocksReplaceAll as the whole-array alternative.
            log.warning("[BManager] pushFunctionBlocksUpdate: Invalid index - " + e.getMessage());
            return "{\"objectName\":\"push:FunctionBlocksUpdate\",\"writeSuccess\":false,\"error\":\"needsFullArray\",\"message\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
        catch (Exception e)
        {
            log.severe("[BManager] Error in pushFunctionBlocksUpdate: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"push:FunctionBlocksUpdate\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    /**
     * Write a single FB input property through N2X component creation.
     *
     * @param payload JSON with blockIndex, blockName, blockType, folderPath, and propertie.
     * @return JSON response
     */
    public String pushFunctionBlockOptionNtxWrite(String payload)
    {
        try
        {
            // Works directly on the station through the importer and neither needs nor changes the
            // cached room instance.
            log.fine("[BManager] pushFunctionBlockOptionNtxWrite: received payload: " + payload);

            String blockIndexStr = JsonHelps.extractValue(payload, "blockIndex");
            String blockName = JsonHelps.extractValue(payload, "blockName");
            String blockType = JsonHelps.extractValue(payload, "blockType");
            String folderPath = JsonHelps.extractValue(payload, "folderPath");
            String propertieJson = JsonHelps.extractJsonValue(payload, "propertie");

            // All five fields must be present and non-empty; blockType is needed here because it
            // becomes the node type in the N2X document.
            if (blockIndexStr == null || blockName == null || blockType == null ||
                folderPath == null || propertieJson == null ||
                blockIndexStr.isEmpty() || blockName.isEmpty() || blockType.isEmpty() ||
                folderPath.isEmpty() || propertieJson.isEmpty())
            {
                log.warning("[BManager] pushFunctionBlockOptionNtxWrite: missing required fields");
                return "{\"objectName\":\"push:FunctionBlockOptionNtxWrite\",\"success\":false,\"error\":\"Missing required fields\"}";
            }

            // blockIndex is trimmed before parsing, so ' 3 ' works, while a non-number throws into
            // the catch below.
            int blockIndex = Integer.parseInt(blockIndexStr.trim());

            String normalizedFolder = folderPath.replace('\\', '/');
            String[] parts = normalizedFolder.split("/");
            // After normalising backslashes, the third and fourth segments name the level and the
            // room, so 'a/b/etage0/raum2' targets the parent 'slot:/eBuilderProject/etage0/raum2'.
            // Fewer than four segments are rejected.
            if (parts.length < 4)
            {
                log.warning("[BManager] pushFunctionBlockOptionNtxWrite: invalid folderPath: " + folderPath);
                return "{\"objectName\":\"push:FunctionBlockOptionNtxWrite\",\"success\":false,\"error\":\"Invalid folderPath\"}";
            }

            String levelName = parts[2];
            String roomName = parts[3];
            // The slot name joins the sanitised block name and the index, so 'Pid' at index 3
            // gives 'Pid_3' if sanitizeSlotName leaves it unchanged. The same rule is the fallback
            // slot name in pushFunctionBlockOptionDirectWrite, so both write paths address the
            // same component.
            String componentName = BManagerSlotUtil.sanitizeSlotName(blockName) + "_" + blockIndex;
            String parentOrd = "slot:/eBuilderProject/" + levelName + "/" + roomName;
            String componentId = parentOrd + "/" + componentName;

            log.fine("[BManager] pushFunctionBlockOptionNtxWrite: target=" + componentId + ", type=" + blockType);

            // A one-node N2X document. The policy sets upsert, mergeProps and mergeTags and clears
            // replace, and the node's props array holds only the one property from the payload.
            // The names, the type and the propertie JSON are spliced in as text, so propertie must
            // already be a valid JSON value for that array.
            String n2xJson = "{\"n2xVersion\":\"1.6.0\"," +
                "\"station\":{\"name\":\"eBuilderILC_developing\",\"minNiagaraVersion\":\"4.15\",\"timezone\":null,\"modules\":[]}," +
                "\"assetsRoot\":\"~shared/templates\"," +
                "\"namespaces\":[{\"id\":\"\",\"description\":\"\"}]," +
                "\"policy\":{\"replace\":false,\"upsert\":true,\"mergeProps\":true,\"mergeTags\":true}," +
                "\"relations\":[]," +
                "\"wires\":[]," +
                "\"nodes\":[" +
                "{\"placement\":null,\"name\":\"" + componentName + "\",\"parent\":\"" + parentOrd + "\",\"id\":\"" + componentId + "\",\"type\":\"" + blockType + "\",\"kind\":\"component\",\"props\":[" + propertieJson + "],\"tags\":[],\"nodes\":[]}" +
                "]}";

            log.fine("[BManager] pushFunctionBlockOptionNtxWrite: N2X JSON length=" + n2xJson.length());

            // The importer's boolean alone decides success. This method's responses use a
            // 'success' field rather than writeSuccess.
            boolean ok = n2xImporter.apply(n2xJson);
            if (!ok)
            {
                return "{\"objectName\":\"push:FunctionBlockOptionNtxWrite\",\"success\":false,\"error\":\"N2X import failed\"}";
            }
            return "{\"objectName\":\"push:FunctionBlockOptionNtxWrite\",\"success\":true}";
        }
        catch (Exception e)
        {
            log.severe("[BManager] Error in pushFunctionBlockOptionNtxWrite: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"push:FunctionBlockOptionNtxWrite\",\"success\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    /**
     * Write a Function-Block option value directly into an existing
     * Function-Block component on the station.
     *
     * @param payload JSON with blockIndex, blockName, folderPath, and propertie.
     * @return JSON response
     */
    public String pushFunctionBlockOptionDirectWrite(String payload)
    {
        try
        {
            log.fine("[BManager] pushFunctionBlockOptionNtxWrite: received payload: " + payload);

            String blockIndexStr = JsonHelps.extractValue(payload, "blockIndex");
            String blockName = JsonHelps.extractValue(payload, "blockName");
            String folderPath = JsonHelps.extractValue(payload, "folderPath");
            String propertieJson = JsonHelps.extractJsonValue(payload, "propertie");

            // blockType is not required here, because the value type comes from the propertie
            // object itself; the other four fields are required.
            if (blockIndexStr == null || blockName == null || folderPath == null ||
                propertieJson == null || blockIndexStr.isEmpty() || blockName.isEmpty() ||
                folderPath.isEmpty() || propertieJson.isEmpty())
            {
                log.warning("[BManager] pushFunctionBlockOptionNtxWrite: missing required fields");
                return "{\"objectName\":\"push:FunctionBlockOptionDirectWrite\",\"success\":false,\"error\":\"Missing required fields\"}";
            }

            int blockIndex = Integer.parseInt(blockIndexStr.trim());
            String normalizedFolder = folderPath.replace('\\', '/');
            String[] parts = normalizedFolder.split("/");
            if (parts.length < 4)
            {
                log.warning("[BManager] pushFunctionBlockOptionNtxWrite: invalid folderPath: " + folderPath);
                return "{\"objectName\":\"push:FunctionBlockOptionDirectWrite\",\"success\":false,\"error\":\"Invalid folderPath\"}";
            }

            String levelName = parts[2];
            String roomName = parts[3];

            // Bevorzuge den mitgeschickten instanceName; Fallback auf blockName+blockIndex.
            String explicitInstanceName = JsonHelps.extractValue(payload, "instanceName");
            // An instanceName from the payload names the component directly. Without it, the name
            // is built as in the N2X path, from the sanitised block name, '_' and the index.
            String componentSlotName = (explicitInstanceName != null && !explicitInstanceName.isEmpty())
                ? explicitInstanceName
                : BManagerSlotUtil.sanitizeSlotName(blockName) + "_" + blockIndex;
            // The ORD is resolved on the station, so the component must already exist; unlike the
            // N2X path, nothing is created here.
            String componentOrd = "station:|slot:/eBuilderProject/" + levelName + "/" + roomName + "/" + componentSlotName;

            log.fine("[BManager] pushFunctionBlockOptionNtxWrite: target ORD=" + componentOrd);

            String propertieType = JsonHelps.extractValue(propertieJson, "type");
            String propertieId = JsonHelps.extractValue(propertieJson, "id");
            String propertieValue = JsonHelps.extractValue(propertieJson, "value");

            // type selects the Baja value class below, id names the slot and value holds the text
            // to convert. A missing id is allowed and falls back to a slot named 'fallback', but a
            // missing type or value ends the request.
            if (propertieType == null || propertieValue == null)
            {
                log.warning("[BManager] pushFunctionBlockOptionNtxWrite: missing type or value in propertie");
                return "{\"objectName\":\"push:FunctionBlockOptionDirectWrite\",\"success\":false,\"error\":\"Cannot read type/value from propertie\"}";
            }

            javax.baja.naming.BOrd ord = javax.baja.naming.BOrd.make(componentOrd);
            // Template-FBs (mit instanceName) sind evtl. noch nicht verfuegbar:
            // bis zu 20 Versuche mit 500ms-Pause, sonst nur ein Versuch.
            boolean isTemplateFB = explicitInstanceName != null && !explicitInstanceName.isEmpty();
            // Components named by instanceName get up to 20 resolve attempts, with a 500 ms pause
            // after each throwing attempt except the last. That is at most 19 pauses, about 9.5
            // seconds, blocking the calling thread. All other components get a single attempt.
            int maxRetries = isTemplateFB ? 20 : 1;
            int retryDelayMs = 500;
            BComponent component = null;
            for (int attempt = 0; attempt < maxRetries; attempt++)
            {
                try
                {
                    // The same ORD is resolved again on every attempt, and the loop stops at the
                    // first result that is a BComponent.
                    Object resolved = ord.resolve(owner).get();
                    if (resolved instanceof BComponent)
                    {
                        component = (BComponent) resolved;
                        break;
                    }
                }
                catch (Exception e)
                {
                    if (attempt < maxRetries - 1)
                    {
                        log.fine("[BManager] pushFunctionBlockOptionDirectWrite: component not yet available at "
                            + componentOrd + ", retrying in " + retryDelayMs + "ms (attempt " + (attempt + 1) + ")");
                        // An interrupt ends the retries at once and restores the thread's
                        // interrupt flag. component then stays null and the not-found answer
                        // follows.
                        try { Thread.sleep(retryDelayMs); }
                        catch (InterruptedException ie) { Thread.currentThread().interrupt(); break; }
                    }
                }
            }
            if (component == null)
            {
                log.warning("[BManager] pushFunctionBlockOptionNtxWrite: component not found at " + componentOrd);
                // The error text contains the full component ORD.
                return "{\"objectName\":\"push:FunctionBlockOptionDirectWrite\",\"success\":false,\"error\":\"Component not found: " + componentOrd + "\"}";
            }

            // propertieId kann ein Pfad mit "/" sein. Die Zwischenteile werden als
            // Sub-Komponenten aufgeloest; schlaegt das fehl, wird ueber die
            // Root-Komponente mit dem vollen Slot-Pfad geschrieben.
            String slotName = (propertieId != null && !propertieId.isEmpty()) ? propertieId : "fallback";
            BComponent targetComponent = component;
            String leafSlotName = slotName;
            // A slash in the id walks sub-components. For 'inputs/setpoint', the component ORD
            // plus '/inputs' is resolved, that child becomes the target and 'setpoint' the slot.
            // If any step is not a component or fails to resolve, the write goes to the root
            // component with the whole 'inputs/setpoint' as the slot name.
            if (slotName.contains("/"))
            {
                String[] pathParts = slotName.split("/");
                leafSlotName = pathParts[pathParts.length - 1];
                String traversedOrd = componentOrd;
                for (int i = 0; i < pathParts.length - 1; i++)
                {
                    traversedOrd = traversedOrd + "/" + pathParts[i];
                    try
                    {
                        Object child = javax.baja.naming.BOrd.make(traversedOrd).resolve(owner).get();
                        if (child instanceof BComponent)
                        {
                            targetComponent = (BComponent) child;
                        }
                        else
                        {
                            log.warning("[BManager] pushFunctionBlockOptionDirectWrite: '"
                                + pathParts[i] + "' is not a BComponent, writing via root component slot path");
                            targetComponent = component;
                            leafSlotName = slotName;
                            break;
                        }
                    }
                    catch (Exception e)
                    {
                        log.warning("[BManager] pushFunctionBlockOptionDirectWrite: failed to resolve '"
                            + traversedOrd + "': " + e.getMessage());
                        targetComponent = component;
                        leafSlotName = slotName;
                        break;
                    }
                }
            }

            // Each type branch parses the trimmed text; a parse failure throws into the outer
            // catch and nothing is written. A successful set returns at once, so exactly one
            // branch writes.
            propertieValue = propertieValue.trim();
            if ("baja:StatusNumeric".equals(propertieType))
            {
                // StatusNumeric and StatusBoolean get a new status value built from the parsed
                // value alone, while the plain types below use their make factories.
                double numVal = Double.parseDouble(propertieValue);
                targetComponent.set(leafSlotName, new BStatusNumeric(numVal));
                log.fine("[BManager] pushFunctionBlockOptionNtxWrite: wrote StatusNumeric " + numVal + " -> " + componentOrd + "/" + leafSlotName);
                return "{\"objectName\":\"push:FunctionBlockOptionDirectWrite\",\"success\":true}";
            }
            else if ("baja:StatusBoolean".equals(propertieType))
            {
                // Boolean.parseBoolean yields true only for 'true' in any letter case; every other
                // text, including '1', writes false.
                boolean boolVal = Boolean.parseBoolean(propertieValue);
                targetComponent.set(leafSlotName, new BStatusBoolean(boolVal));
                log.fine("[BManager] pushFunctionBlockOptionNtxWrite: wrote StatusBoolean " + boolVal + " -> " + componentOrd + "/" + leafSlotName);
                return "{\"objectName\":\"push:FunctionBlockOptionDirectWrite\",\"success\":true}";
            }
            else if ("baja:Double".equals(propertieType))
            {
                double dVal = Double.parseDouble(propertieValue);
                targetComponent.set(leafSlotName, BDouble.make(dVal));
                log.fine("[BManager] pushFunctionBlockOptionNtxWrite: wrote BDouble " + dVal + " -> " + componentOrd + "/" + leafSlotName);
                return "{\"objectName\":\"push:FunctionBlockOptionDirectWrite\",\"success\":true}";
            }
            else if ("baja:Float".equals(propertieType))
            {
                float fVal = Float.parseFloat(propertieValue);
                targetComponent.set(leafSlotName, BFloat.make(fVal));
                log.fine("[BManager] pushFunctionBlockOptionNtxWrite: wrote BFloat " + fVal + " -> " + componentOrd + "/" + leafSlotName);
                return "{\"objectName\":\"push:FunctionBlockOptionDirectWrite\",\"success\":true}";
            }
            else if ("baja:Integer".equals(propertieType))
            {
                // Integer and Long parsing reject decimals such as '2.5', which then end in the
                // outer catch.
                int iVal = Integer.parseInt(propertieValue);
                targetComponent.set(leafSlotName, BInteger.make(iVal));
                log.fine("[BManager] pushFunctionBlockOptionNtxWrite: wrote BInteger " + iVal + " -> " + componentOrd + "/" + leafSlotName);
                return "{\"objectName\":\"push:FunctionBlockOptionDirectWrite\",\"success\":true}";
            }
            else if ("baja:Long".equals(propertieType))
            {
                long lVal = Long.parseLong(propertieValue);
                targetComponent.set(leafSlotName, BLong.make(lVal));
                log.fine("[BManager] pushFunctionBlockOptionNtxWrite: wrote BLong " + lVal + " -> " + componentOrd + "/" + leafSlotName);
                return "{\"objectName\":\"push:FunctionBlockOptionDirectWrite\",\"success\":true}";
            }
            else if ("baja:Boolean".equals(propertieType))
            {
                boolean bVal = Boolean.parseBoolean(propertieValue);
                targetComponent.set(leafSlotName, BBoolean.make(bVal));
                log.fine("[BManager] pushFunctionBlockOptionNtxWrite: wrote BBoolean " + bVal + " -> " + componentOrd + "/" + leafSlotName);
                return "{\"objectName\":\"push:FunctionBlockOptionDirectWrite\",\"success\":true}";
            }
            else if ("baja:RelTime".equals(propertieType))
            {
                // RelTime values are given as whole milliseconds, so '1500' sets 1.5 seconds.
                long msVal = Long.parseLong(propertieValue);
                targetComponent.set(leafSlotName, BRelTime.make(msVal));
                log.fine("[BManager] pushFunctionBlockOptionNtxWrite: wrote BRelTime " + msVal + "ms -> " + componentOrd + "/" + leafSlotName);
                return "{\"objectName\":\"push:FunctionBlockOptionDirectWrite\",\"success\":true}";
            }
            else
            {
                // Any other type name is still written, as a BString holding the trimmed text, and
                // the call reports success.
                log.warning("[BManager] pushFunctionBlockOptionNtxWrite: unknown propertie type '" + propertieType + "', writing as BString");
                targetComponent.set(leafSlotName, BString.make(propertieValue));
                return "{\"objectName\":\"push:FunctionBlockOptionDirectWrite\",\"success\":true}";
            }
        }
        catch (Exception e)
        {
            log.severe("[BManager] Error in pushFunctionBlockOptionDirectWrite: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"push:FunctionBlockOptionDirectWrite\",\"success\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    /**
     * Replace entire sensors array (for operations that need full array replacement)
     * 
     * @param payload JSON with sensoren array
     * @return JSON response
     */
    public String pushSensorsReplaceAll(String payload)
    {
        try
        {
            log.fine("[BManager] pushSensorsReplaceAll: Received payload");
            
            // Make sure the room of the payload is loaded
            if (!ensureRoomInitialized(payload)) {
                log.warning("[BManager] pushSensorsReplaceAll: Room not initialized");
                return "{\"objectName\":\"push:SensorsReplaceAll\",\"writeSuccess\":false,\"error\":\"Room not initialized\"}";
            }
            
            // Extract sensoren array
            String sensorenArray = JsonHelps.extractJsonValue(payload, "sensoren");
            // The array must be present. Its text is handed to replaceAllSensors unparsed, and the
            // length logged below is its character count, not the number of entries.
            if (sensorenArray == null || sensorenArray.isEmpty()) {
                log.warning("[BManager] pushSensorsReplaceAll: No sensoren array in payload");
                return "{\"objectName\":\"push:SensorsReplaceAll\",\"writeSuccess\":false,\"error\":\"No sensoren array provided\"}";
            }
            
            log.fine("[BManager] pushSensorsReplaceAll: Replacing with array of length " + sensorenArray.length());
            
            // Replace all sensors in Room instance
            currentRoomInstance.replaceAllSensors(sensorenArray);
            
            // Success response
            String successResponse = "{\"objectName\":\"push:SensorsReplaceAll\",\"writeSuccess\":true,\"changeCounter\":" + currentRoomInstance.getChangeCounter() + ",\"isDirty\":" + currentRoomInstance.isDirty() + ",\"count\":" + currentRoomInstance.getSensorenCount() + "}";
            // count in the response is the room's sensor count after the replace, so it reports
            // the actual number of entries.
            log.fine("[BManager] pushSensorsReplaceAll: Success, new count=" + currentRoomInstance.getSensorenCount());
            return successResponse;
        }
        catch (Exception e)
        {
            log.severe("[BManager] Error in pushSensorsReplaceAll: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"push:SensorsReplaceAll\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    /**
     * Replace entire actors array (for operations that need full array replacement)
     * 
     * @param payload JSON with aktoren array
     * @return JSON response
     */
    public String pushActorsReplaceAll(String payload)
    {
        try
        {
            // Same steps as pushSensorsReplaceAll for the aktoren list. The whole in-memory list
            // is swapped, and nothing reaches aktoren.js until a save.
            log.fine("[BManager] pushActorsReplaceAll: Received payload");

            // Make sure the room of the payload is loaded
            if (!ensureRoomInitialized(payload)) {
                log.warning("[BManager] pushActorsReplaceAll: Room not initialized");
                return "{\"objectName\":\"push:ActorsReplaceAll\",\"writeSuccess\":false,\"error\":\"Room not initialized\"}";
            }

            // Extract aktoren array
            String aktorenArray = JsonHelps.extractJsonValue(payload, "aktoren");
            // A missing key or empty text is rejected, while an explicit '[]' is non-empty text
            // and is handed on to replaceAllAktoren.
            if (aktorenArray == null || aktorenArray.isEmpty()) {
                log.warning("[BManager] pushActorsReplaceAll: No aktoren array in payload");
                return "{\"objectName\":\"push:ActorsReplaceAll\",\"writeSuccess\":false,\"error\":\"No aktoren array provided\"}";
            }

            log.fine("[BManager] pushActorsReplaceAll: Replacing with array of length " + aktorenArray.length());

            // Replace all actors in Room instance
            currentRoomInstance.replaceAllAktoren(aktorenArray);

            // Success response
            String successResponse = "{\"objectName\":\"push:ActorsReplaceAll\",\"writeSuccess\":true,\"changeCounter\":" + currentRoomInstance.getChangeCounter() + ",\"isDirty\":" + currentRoomInstance.isDirty() + ",\"count\":" + currentRoomInstance.getAktorenCount() + "}";
            log.fine("[BManager] pushActorsReplaceAll: Success, new count=" + currentRoomInstance.getAktorenCount());
            return successResponse;
        }
        catch (Exception e)
        {
            log.severe("[BManager] pushActorsReplaceAll: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"push:ActorsReplaceAll\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    /**
     * Replace entire function blocks array (for operations that need full array replacement)
     * 
     * @param payload JSON with functions array
     * @return JSON response
     */
    public String pushFunctionBlocksReplaceAll(String payload)
    {
        try
        {
            log.fine("[BManager] pushFunctionBlocksReplaceAll: Received payload");
            
            // Make sure the room of the payload is loaded
            if (!ensureRoomInitialized(payload)) {
                log.warning("[BManager] pushFunctionBlocksReplaceAll: Room not initialized");
                return "{\"objectName\":\"push:FunctionBlocksReplaceAll\",\"writeSuccess\":false,\"error\":\"Room not initialized\"}";
            }
            
            // Extract functions array
            String functionsArray = JsonHelps.extractJsonValue(payload, "functions");
            // A missing key or empty text is rejected, while an explicit '[]' passes this check
            // and is handed to replaceAllFunctions.
            if (functionsArray == null || functionsArray.isEmpty()) {
                log.warning("[BManager] pushFunctionBlocksReplaceAll: No functions array in payload");
                return "{\"objectName\":\"push:FunctionBlocksReplaceAll\",\"writeSuccess\":false,\"error\":\"No functions array provided\"}";
            }
            
            log.fine("[BManager] pushFunctionBlocksReplaceAll: Replacing with array of length " + functionsArray.length());
            
            // Replace all functions in Room instance
            currentRoomInstance.replaceAllFunctions(functionsArray);
            
            // Success response
            String successResponse = "{\"objectName\":\"push:FunctionBlocksReplaceAll\",\"writeSuccess\":true,\"changeCounter\":" + currentRoomInstance.getChangeCounter() + ",\"isDirty\":" + currentRoomInstance.isDirty() + ",\"count\":" + currentRoomInstance.getFunctionsCount() + "}";
            // The response count is taken from the room after the replace, not from the text
            // length logged above.
            log.fine("[BManager] pushFunctionBlocksReplaceAll: Success, new count=" + currentRoomInstance.getFunctionsCount());
            return successResponse;
        }
        catch (Exception e)
        {
            log.severe("[BManager] Error in pushFunctionBlocksReplaceAll: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"push:FunctionBlocksReplaceAll\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    /**
     * Update sensor order based on provided sensor name list
     * 
     * @param payload JSON with sensorOrder array
     * @return JSON response
     */
    public String pushUpdateSensorOrder(String payload)
    {
        try
        {
            log.fine("[BManager] pushUpdateSensorOrder: Received payload");
            
            // Make sure the room of the payload is loaded
            if (!ensureRoomInitialized(payload)) {
                log.warning("[BManager] pushUpdateSensorOrder: Room not initialized");
                return "{\"objectName\":\"push:updateSensorOrder\",\"writeSuccess\":false,\"error\":\"Room not initialized\"}";
            }
            
            // Extract sensorOrder array
            String orderArrayJson = JsonHelps.extractJsonArrayValue(payload, "sensorOrder");
            // sensorOrder is read with extractJsonArrayValue and parsed into a list of names,
            // which reorderSensors receives in the desired order.
            if (orderArrayJson == null || orderArrayJson.isEmpty()) {
                log.warning("[BManager] pushUpdateSensorOrder: No sensorOrder in payload");
                return "{\"objectName\":\"push:updateSensorOrder\",\"writeSuccess\":false,\"error\":\"No sensorOrder provided\"}";
            }
            
            // Parse the order array
            List<String> sensorNames = JsonHelps.parseStringArray(orderArrayJson);
            
            log.fine("[BManager] pushUpdateSensorOrder: Reordering " + sensorNames.size() + " sensors");
            
            // Reorder sensors in Room instance
            currentRoomInstance.reorderSensors(sensorNames);
            
            // Success response
            String successResponse = "{\"objectName\":\"push:updateSensorOrder\",\"writeSuccess\":true,\"changeCounter\":" + currentRoomInstance.getChangeCounter() + "}";
            // Unlike the update and replace methods, this response carries changeCounter but no
            // isDirty.
            log.fine("[BManager] pushUpdateSensorOrder: Success");
            return successResponse;
        }
        catch (Exception e)
        {
            log.severe("[BManager] Error in pushUpdateSensorOrder: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"push:updateSensorOrder\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    /**
     * Update aktor order based on provided aktor name list
     * 
     * @param payload JSON with aktorOrder array
     * @return JSON response
     */
    public String pushUpdateAktorOrder(String payload)
    {
        try
        {
            // Mirrors pushUpdateSensorOrder for the aktoren, reading the aktorOrder key and
            // calling reorderAktoren.
            log.fine("[BManager] pushUpdateAktorOrder: Received payload");
            
            // Make sure the room of the payload is loaded
            if (!ensureRoomInitialized(payload)) {
                log.warning("[BManager] pushUpdateAktorOrder: Room not initialized");
                return "{\"objectName\":\"push:updateAktorOrder\",\"writeSuccess\":false,\"error\":\"Room not initialized\"}";
            }
            
            // Extract aktorOrder array
            String orderArrayJson = JsonHelps.extractJsonArrayValue(payload, "aktorOrder");
            if (orderArrayJson == null || orderArrayJson.isEmpty()) {
                log.warning("[BManager] pushUpdateAktorOrder: No aktorOrder in payload");
                return "{\"objectName\":\"push:updateAktorOrder\",\"writeSuccess\":false,\"error\":\"No aktorOrder provided\"}";
            }
            
            // Parse the order array
            List<String> aktorNames = JsonHelps.parseStringArray(orderArrayJson);
            
            // An aktorOrder that parses to an empty list is still passed on, since only a missing
            // or empty value is rejected above.
            log.fine("[BManager] pushUpdateAktorOrder: Reordering " + aktorNames.size() + " aktoren");
            
            // Reorder aktoren in Room instance
            currentRoomInstance.reorderAktoren(aktorNames);
            
            // Success response
            String successResponse = "{\"objectName\":\"push:updateAktorOrder\",\"writeSuccess\":true,\"changeCounter\":" + currentRoomInstance.getChangeCounter() + "}";
            log.fine("[BManager] pushUpdateAktorOrder: Success");
            return successResponse;
        }
        catch (Exception e)
        {
            log.severe("[BManager] pushUpdateAktorOrder: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"push:updateAktorOrder\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    /**
     * Save current room instance to files if it has changes.
     * 
     * @param payload JSON with folderPath
     * @return JSON response with success status
     */
    public String pushSaveCurrentRoom(String payload)
    {
        try
        {
            log.fine("[BManager] pushSaveCurrentRoom: Received payload");
            
            // Make sure the room of the payload is loaded
            if (!ensureRoomInitialized(payload)) {
                log.warning("[BManager] pushSaveCurrentRoom: Room not initialized");
                return "{\"objectName\":\"push:saveCurrentRoom\",\"writeSuccess\":false,\"error\":\"Room not initialized\"}";
            }
            
            // Only save if changes were made
            if (!currentRoomInstance.hasChanges()) {
                // A room without changes answers with writeSuccess true and saved false, so the
                // call succeeds without touching the files.
                log.fine("[BManager] pushSaveCurrentRoom: No changes to save");
                return "{\"objectName\":\"push:saveCurrentRoom\",\"writeSuccess\":true,\"saved\":false,\"message\":\"No changes to save\"}";
            }
            
            // Save to files
            boolean success = currentRoomInstance.saveToFiles();
            
            // saveToFiles reports failure by returning false, which is answered with writeSuccess
            // false; an exception from it reaches the catch instead. Unlike the force save, this
            // path never calls the IO tag updater.
            if (success) {
                String successResponse = "{\"objectName\":\"push:saveCurrentRoom\",\"writeSuccess\":true,\"saved\":true,\"sensorCount\":" + currentRoomInstance.getSensorenCount() + ",\"aktorCount\":" + currentRoomInstance.getAktorenCount() + ",\"functionCount\":" + currentRoomInstance.getFunctionsCount() + "}";
                log.fine("[BManager] pushSaveCurrentRoom: Successfully saved room data");
                return successResponse;
            } else {
                log.severe("[BManager] pushSaveCurrentRoom: Failed to save room data");
                return "{\"objectName\":\"push:saveCurrentRoom\",\"writeSuccess\":false,\"error\":\"Failed to save files\"}";
            }
        }
        catch (Exception e)
        {
            log.severe("[BManager] Error in pushSaveCurrentRoom: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"push:saveCurrentRoom\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    /**
     * Force save current room by REPLACING ALL DATA in room instance with provided arrays,
     * then saving to files regardless of the change state.
     * 
     * @param payload JSON with folderPath, sensoren, aktoren, functions arrays
     * @return JSON response with success status
     */
    public String pushForceSaveCurrentRoom(String payload)
    {
        try
        {
            log.fine("[BManager] pushForceSaveCurrentRoom: Received payload");
            
            // Ensure room is initialized
            if (!ensureRoomInitialized(payload)) {
                // As with the other push methods, a different folderPath loads that room first.
                // The loaded lists are read only for the old IO mappings and are then replaced.
                log.warning("[BManager] pushForceSaveCurrentRoom: Room not initialized");
                return "{\"objectName\":\"push:forceSaveCurrentRoom\",\"writeSuccess\":false,\"error\":\"Room not initialized\"}";
            }
            
            // Replace ALL data in room instance with provided data
            String sensorenArray = JsonHelps.extractJsonValue(payload, "sensoren");
            String aktorenArray = JsonHelps.extractJsonValue(payload, "aktoren");
            String functionsArray = JsonHelps.extractJsonValue(payload, "functions");
            
            // If any array is missing in payload, use empty array
            if (sensorenArray == null) sensorenArray = "[]";
            // A missing array defaults to '[]', which replaces that list with an empty one. A
            // force save that sends only sensoren therefore clears the aktoren and functions of
            // the room.
            if (aktorenArray == null) aktorenArray = "[]";
            if (functionsArray == null) functionsArray = "[]";
            
            log.fine("[BManager] pushForceSaveCurrentRoom: replacing all arrays in room instance");

            // IO-Tag-Sync: vor dem Ueberschreiben die alten IO-Mappings merken,
            // damit freigegebene Tags ermittelt werden koennen.
            Map<String, String> oldOrdAks = new HashMap<>();
            // The old mappings must be read before the replace calls below overwrite the lists.
            // getSensoren and getAktoren give one JSON string per entry, which parseEntries turns
            // into maps; functions are not collected.
            Map<String, Set<String>> oldOrdMarkers = new HashMap<>();
            collectIoLinks(parseEntries(currentRoomInstance.getSensoren()), oldOrdAks, oldOrdMarkers);
            collectIoLinks(parseEntries(currentRoomInstance.getAktoren()), oldOrdAks, oldOrdMarkers);

            // Replace all data in room instance
            currentRoomInstance.replaceAllSensors(sensorenArray);
            // All three lists are replaced before the single save, so the files receive the
            // payload as given, whatever hasChanges would say.
            currentRoomInstance.replaceAllAktoren(aktorenArray);
            currentRoomInstance.replaceAllFunctions(functionsArray);
            
            // Now save the room instance to files
            boolean success = currentRoomInstance.saveToFiles();
            
            // IO tags are synced only after a successful save, using the payload arrays rather
            // than re-reading the room. A failing sync is logged inside maybeUpdateIoTags and
            // never changes this response.
            if (success) {
                // IO-Tags aktualisieren (best-effort, crasht das Save nicht)
                maybeUpdateIoTags(oldOrdAks, oldOrdMarkers, sensorenArray, aktorenArray);

                String successResponse = "{\"objectName\":\"push:forceSaveCurrentRoom\",\"writeSuccess\":true,\"saved\":true,\"sensorCount\":" + 
                    currentRoomInstance.getSensorenCount() + ",\"aktorCount\":" + 
                    currentRoomInstance.getAktorenCount() + ",\"functionCount\":" + 
                    currentRoomInstance.getFunctionsCount() + "}";
                log.fine("[BManager] pushForceSaveCurrentRoom: Successfully saved room data");
                return successResponse;
            } else {
                log.severe("[BManager] pushForceSaveCurrentRoom: Failed to save room data");
                return "{\"objectName\":\"push:forceSaveCurrentRoom\",\"writeSuccess\":false,\"error\":\"Failed to save files\"}";
            }
        }
        catch (Exception e)
        {
            log.severe("[BManager] Error in pushForceSaveCurrentRoom: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"push:forceSaveCurrentRoom\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    /**
     * Vergleicht die alten IO-Mappings (vor dem Save) mit den neuen.
     * Wenn sich etwas geaendert hat, wird der injizierte IoTagUpdater
     * mit den neuen Mappings und den freigegebenen ORDs aufgerufen.
     */
    private void maybeUpdateIoTags(Map<String, String> oldOrdAks,
                                   Map<String, Set<String>> oldOrdMarkers,
                                   String sensorenArray,
                                   String aktorenArray)
    {
        // Without an updater, the comparison is skipped entirely and the saved room is unaffected.
        if (ioTagUpdater == null) return;
        try
        {
            Map<String, String> newOrdAks = new HashMap<>();
            Map<String, Set<String>> newOrdMarkers = new HashMap<>();
            // The new mappings come from the same payload arrays that were saved. If parsing
            // throws, the catch logs it and no update is sent.
            collectIoLinks(JsonHelps.parseJsonArray(sensorenArray), newOrdAks, newOrdMarkers);
            collectIoLinks(JsonHelps.parseJsonArray(aktorenArray), newOrdAks, newOrdMarkers);

            // Keine Aenderung -> kein Update noetig
            if (oldOrdAks.equals(newOrdAks) && oldOrdMarkers.equals(newOrdMarkers))
            {
                return;
            }

            // Freigegebene Eintraege: alte Tagged-ORDs, die es nicht mehr gibt.
            Set<String> releasedOrds = new HashSet<>(oldOrdAks.keySet());
            // Released ORDs are all old keys of either map minus all new keys of either map. For
            // old ORDs {A, B} and new {B, C}, released is {A}. B stays in the new maps, even with
            // a changed AKS or marker, and is not released.
            releasedOrds.addAll(oldOrdMarkers.keySet());
            Set<String> newKeys = new HashSet<>(newOrdAks.keySet());
            newKeys.addAll(newOrdMarkers.keySet());
            releasedOrds.removeAll(newKeys);

            // The updater receives the complete new mappings, not only the differences, together
            // with the released set.
            ioTagUpdater.update(newOrdAks, newOrdMarkers, releasedOrds);
        }
        catch (Exception e)
        {
            log.warning("[BManager] pushForceSaveCurrentRoom: IO-Tag-Update fehlgeschlagen: " + e.getMessage());
        }
    }

    /**
     * Turns the room's per-entry JSON strings into maps. A null list gives an empty list, and
     * entries whose parse returns null are dropped, so the result may be shorter than the input.
     */
    private List<Map<String, Object>> parseEntries(List<String> jsonObjects)
    {
        List<Map<String, Object>> out = new ArrayList<>();
        if (jsonObjects == null) return out;
        for (String s : jsonObjects)
        {
            Map<String, Object> m = JsonHelps.parseJson(s);
            if (m != null) out.add(m);
        }
        return out;
    }

    /** Sammelt (ORD -> AKS) und (ORD -> Marker-Set) fuer alle Eintraege mit Distributor-ORD. */
    private void collectIoLinks(List<Map<String, Object>> entries,
                                Map<String, String> ordAks,
                                Map<String, Set<String>> ordMarkers)
    {
        // Callers pass the same two maps for the sensors and the aktors, so both lists fill one
        // shared mapping.
        if (entries == null) return;
        for (Map<String, Object> entry : entries)
        {
            String ord = BManagerSlotUtil.extractLinkedPointOrd(entry);
            // Only linked points whose ORD contains '/Distributor/' are tracked; entries without a
            // linked point or with any other ORD are ignored.
            if (ord == null || !ord.contains("/Distributor/")) continue;
            Object aksObj = entry.get("aks");
            Object makerObj = entry.get("maker");
            // Non-string and blank values are skipped, and values are trimmed before they are
            // stored.
            String aks = aksObj instanceof String ? ((String) aksObj).trim() : null;
            String maker = makerObj instanceof String ? ((String) makerObj).trim() : null;
            // If two entries link the same ORD, the later AKS overwrites the earlier one. Marker
            // values from the 'maker' field instead accumulate in one set, so a repeated marker
            // appears only once.
            if (aks != null && !aks.isEmpty()) ordAks.put(ord, aks);
            if (maker != null && !maker.isEmpty())
            {
                ordMarkers.computeIfAbsent(ord, k -> new HashSet<>()).add(maker);
            }
        }
    }

}
