package com.norlaria.emalyticsebuilder.management;

import com.norlaria.emalyticsebuilder.util.FileUtil;
import com.norlaria.emalyticsebuilder.util.JsonHelps;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Room - implementation with dirty flag pattern
 * Only writes files when data actually changes (hasChanges() = true)
 *
 * <p>
 * Key features:
 * - Tracks dirty state with isDirty flag
 * - Tracks change counter for debugging
 * - Only writes files when state changed (hasChanges() returns true)
 * - Sets dirty state with markAsChanged()
 * - Clears dirty state after a successful save
 * </p>
 * */
public class Room {
    /**
     * The fields and methods are not synchronized. Callers sharing one Room across threads must
     * coordinate access themselves.
     */
    private static final Logger log = Logger.getLogger("com.norlaria.emalyticsebuilder");

    private String roomId;
    private String roomName;
    private String etage;
    /**
     * Each entry is one serialized object string, kept in the order in which it is written to
     * file.
     */
    private List<String> sensoren = new ArrayList<>();
    private List<String> aktoren = new ArrayList<>();
    private List<String> functions = new ArrayList<>();

    // Dirty flag pattern fields
    private boolean isDirty = false;
    /**
     * Counts edits since the last load, save or clear, and is reset together with the dirty flag.
     */
    private int changeCounter = 0;


    // Last saved state tracking
    private String lastSavedSensorenJson;
    /**
     * Set on load and on save to the serialized arrays. Change detection does not read these
     * values.
     */
    private String lastSavedAktorenJson;
    private String lastSavedFunctionsJson;

    // File paths
    private String basePath;
    /**
     * Each path is the base path followed by a fixed file name, set in initialize.
     */
    private String sensorenFilePath;
    private String aktorenFilePath;
    private String functionsFilePath;

    /**
     * Initialize room by loading data from FPC files
     *
     * @param roomId Room identifier (e.g., "building1_floor1_room3")
     * @param etage Floor/level identifier
     * @param basePath Base path for room files (e.g., "file:^project/rooms/roomId")
     * @throws Exception If files cannot be loaded
     */
    public void initialize(String roomId, String etage, String basePath) throws Exception {
        log.fine("[Room] Initializing room: " + roomId + " on etage: " + etage);

        this.roomId = roomId;
        this.etage = etage;

        // Remove "file:^" prefix for FPC API calls
        if (basePath.startsWith("file:^")) {
            // The value 6 is the length of "file:^". For "file:^project/rooms/r1" the stored base
            // path is "project/rooms/r1".
            this.basePath = basePath.substring(6);  // Remove "file:^"
        } else {
            this.basePath = basePath;
        }
        // All three file paths derive from the stripped base path, so they are fixed once
        // initialize has run.
        this.sensorenFilePath = this.basePath + "/sensoren.js";
        this.aktorenFilePath = this.basePath + "/aktoren.js";
        this.functionsFilePath = this.basePath + "/functions.js";

        loadFromFiles();

        log.fine("[Room] Room initialized successfully with " + sensoren.size() + " sensoren, " + aktoren.size()
                + " aktoren, " + functions.size() + " functions");
    }

    /**
     * Load data from FPC files
     * A file that doesn't exist leaves its list empty
     *
     * @throws Exception If files cannot be read
     */
    private void loadFromFiles() throws Exception {
        try {
            log.fine("[Room] Loading from files...");
            log.fine("[Room]   sensorenFilePath: " + sensorenFilePath);
            log.fine("[Room]   aktorenFilePath: " + aktorenFilePath);
            log.fine("[Room]   functionsFilePath: " + functionsFilePath);

            // Check if files exist
            boolean sensorenExists = FileUtil.fileExistInSharedFolder(sensorenFilePath);
            boolean aktorenExists = FileUtil.fileExistInSharedFolder(aktorenFilePath);
            boolean functionsExists = FileUtil.fileExistInSharedFolder(functionsFilePath);

            log.fine("[Room]   sensoren.js exists: " + sensorenExists);
            log.fine("[Room]   aktoren.js exists: " + aktorenExists);
            log.fine("[Room]   functions.js exists: " + functionsExists);

            // If files don't exist, start with empty lists (new room)
            if (!sensorenExists && !aktorenExists && !functionsExists) {
                // When none of the three files exists, all three lists start empty. Nothing is
                // marked changed, so the files are not written until an edit happens.
                log.fine("[Room] No files exist, starting with empty lists");
                sensoren = new ArrayList<>();
                aktoren = new ArrayList<>();
                functions = new ArrayList<>();
                lastSavedSensorenJson = "[]";
                lastSavedAktorenJson = "[]";
                lastSavedFunctionsJson = "[]";
                isDirty = false;
                changeCounter = 0;
                return;
            }

            // Read file contents
            String sensorenFile = sensorenExists ? FileUtil.readFileFromSharedFolder(sensorenFilePath) : "";
            // Reading and parsing happen after the existence checks. Any failure is rethrown, and
            // lists already assigned before the failing step keep their new contents.
            String aktorenFile = aktorenExists ? FileUtil.readFileFromSharedFolder(aktorenFilePath) : "";
            String functionsFile = functionsExists ? FileUtil.readFileFromSharedFolder(functionsFilePath) : "";

            log.fine("[Room]   sensoren.js length: " + sensorenFile.length() + " chars");
            log.fine("[Room]   aktoren.js length: " + aktorenFile.length() + " chars");
            log.fine("[Room]   functions.js length: " + functionsFile.length() + " chars");

            // Extract JSON from AMD modules
            String sensorenData = sensorenExists ? JsonHelps.extractJsonFromAmdModule(sensorenFile) : "";
            String aktorenData = aktorenExists ? JsonHelps.extractJsonFromAmdModule(aktorenFile) : "";
            String functionsData = functionsExists ? JsonHelps.extractJsonFromAmdModule(functionsFile) : "";

            log.fine("[Room]   extracted sensoren: " + sensorenData.length() + " chars");
            log.fine("[Room]   extracted aktoren: " + aktorenData.length() + " chars");
            log.fine("[Room]   extracted functions: " + functionsData.length() + " chars");

            // Parse JSON arrays into List<String>
            sensoren = sensorenExists ? JsonHelps.parseJsonArrayToStringList(sensorenData) : new ArrayList<>();
            // Each list is a fresh object here, replacing the lists the room held before.
            aktoren = aktorenExists ? JsonHelps.parseJsonArrayToStringList(aktorenData) : new ArrayList<>();
            functions = functionsExists ? JsonHelps.parseJsonArrayToStringList(functionsData) : new ArrayList<>();

            // Initialize last saved state
            lastSavedSensorenJson = JsonHelps.listToJsonArray(sensoren);
            lastSavedAktorenJson = JsonHelps.listToJsonArray(aktoren);
            lastSavedFunctionsJson = JsonHelps.listToJsonArray(functions);

            isDirty = false;
            changeCounter = 0;

            log.fine("[Room] Data loaded successfully: " + sensoren.size() + " sensoren, " + aktoren.size()
                    + " aktoren, " + functions.size() + " functions");

        }  catch (Exception e) {
            log.severe("[Room] CRITICAL ERROR loading from files: " + e.getMessage());
            e.printStackTrace();
            throw e; // Re-throw the original exception
        }
    }

    /**
     * Update or insert sensor at specific index
     *
     * @param index Index where sensor should be placed
     * @param sensorJson Sensor JSON object
     * @throws IndexOutOfBoundsException if index is invalid
     */
    public void updateSensorAtIndex(int index, String sensorJson) throws IndexOutOfBoundsException {
        // Null or blank JSON is rejected before the index is checked, so it raises
        // IllegalArgumentException even when the index is also out of range.
        if (sensorJson == null || sensorJson.trim().isEmpty()) {
            throw new IllegalArgumentException("Cannot add null or empty sensor");
        }

        // Valid indexes run from 0 to size inclusive. With 3 sensors, 0 to 2 replace, 3 appends
        // and 4 throws. Inserting between elements is not possible.
        if (index < 0 || index > sensoren.size()) {
            throw new IndexOutOfBoundsException(
                    "Invalid sensor index " + index + ", array size is " + sensoren.size() + ". Index must be 0-" + sensoren.size());
        }

        // Extract name for logging
        String name = JsonHelps.extractName(sensorJson);

        // The extracted name is used only for logging and does not affect where the entry goes.
        if (index == sensoren.size()) {
            // Append at end
            sensoren.add(sensorJson);
            log.fine("[Room] Added new sensor '" + name + "' at index " + index);
        } else {
            // Replace at index
            sensoren.set(index, sensorJson);
            log.fine("[Room] Updated sensor at index " + index + " with '" + name + "'");
        }

        // Marked changed even when the new JSON equals the old one.
        markAsChanged();
    }

    /**
     * Update or insert aktor at specific index
     *
     * @param index Index where aktor should be placed
     * @param aktorJson Aktor JSON object
     * @throws IndexOutOfBoundsException if index is invalid
     */
    public void updateAktorAtIndex(int index, String aktorJson) throws IndexOutOfBoundsException {
        // Same rules as updateSensorAtIndex, applied to the aktoren list.
        if (aktorJson == null || aktorJson.trim().isEmpty()) {
            throw new IllegalArgumentException("Cannot add null or empty aktor");
        }

        if (index < 0 || index > aktoren.size()) {
            throw new IndexOutOfBoundsException(
                    "Invalid aktor index " + index + ", array size is " + aktoren.size() + ". Index must be 0-" + aktoren.size());
        }

        String name = JsonHelps.extractName(aktorJson);

        if (index == aktoren.size()) {
            aktoren.add(aktorJson);
            log.fine("[Room] Added new aktor '" + name + "' at index " + index);
        } else {
            aktoren.set(index, aktorJson);
            log.fine("[Room] Updated aktor at index " + index + " with '" + name + "'");
        }

        markAsChanged();
    }

    /**
     * Update or insert function at specific index
     *
     * @param index Index where function should be placed
     * @param functionJson Function JSON object
     * @throws IndexOutOfBoundsException if index is invalid
     */
    public void updateFunctionAtIndex(int index, String functionJson) throws IndexOutOfBoundsException {
        // Same rules as updateSensorAtIndex, applied to the functions list.
        if (functionJson == null || functionJson.trim().isEmpty()) {
            throw new IllegalArgumentException("Cannot add null or empty function");
        }

        if (index < 0 || index > functions.size()) {
            throw new IndexOutOfBoundsException(
                    "Invalid function index " + index + ", array size is " + functions.size() + ". Index must be 0-" + functions.size());
        }

        String name = JsonHelps.extractName(functionJson);

        if (index == functions.size()) {
            functions.add(functionJson);
            log.fine("[Room] Added new function '" + name + "' at index " + index);
        } else {
            functions.set(index, functionJson);
            log.fine("[Room] Updated function at index " + index + " with '" + name + "'");
        }

        markAsChanged();
    }

    /**
     * Remove sensor by instance number
     *
     * @param instanceNumber Instance number of sensor to remove
     * @return true if removed, false if not found
     */
    public boolean removeSensor(int instanceNumber) {
        // Every entry with a matching instance number is removed, not just the first one.
        boolean removed = sensoren.removeIf(s ->
                JsonHelps.extractInstanceNumber(s) == instanceNumber);

        // The room is marked changed only if at least one entry was actually removed.
        if (removed) {
            log.fine("[Room] Removed sensor " + instanceNumber);
            markAsChanged();
        }

        return removed;
    }

    /**
     * Remove aktor by instance number
     *
     * @param instanceNumber Instance number of aktor to remove
     * @return true if removed, false if not found
     */
    public boolean removeAktor(int instanceNumber) {
        boolean removed = aktoren.removeIf(a ->
                JsonHelps.extractInstanceNumber(a) == instanceNumber);

        if (removed) {
            log.fine("[Room] Removed aktor " + instanceNumber);
            markAsChanged();
        }

        return removed;
    }

    /**
     * Remove function by instance number
     *
     * @param instanceNumber Instance number of function to remove
     * @return true if removed, false if not found
     */
    public boolean removeFunction(int instanceNumber) {
        boolean removed = functions.removeIf(f ->
                JsonHelps.extractInstanceNumber(f) == instanceNumber);

        if (removed) {
            log.fine("[Room] Removed function " + instanceNumber);
            markAsChanged();
        }

        return removed;
    }

    /**
     * Replace all sensors with new list
     *
     * @param jsonArray FPC array of sensor JSON objects (JavaScript array string)
     */
    public void replaceAllSensors(String jsonArray) {
        if (jsonArray == null || jsonArray.trim().isEmpty()) {
            throw new IllegalArgumentException("Cannot replace with null or empty array");
        }

        // An input that parses to nothing still clears the list below and marks the room changed.
        List<String> newSensoren = parseJsonArray(jsonArray);
        log.fine("[Room] Replacing all sensors: old count=" + sensoren.size() + ", new count=" + newSensoren.size());

        // The existing list object is kept and only its contents are swapped.
        sensoren.clear();
        sensoren.addAll(newSensoren);
        markAsChanged();
    }

    /**
     * Replace all aktoren with new list
     *
     * @param jsonArray FPC array of aktor JSON objects (JavaScript array string)
     */
    public void replaceAllAktoren(String jsonArray) {
        if (jsonArray == null || jsonArray.trim().isEmpty()) {
            throw new IllegalArgumentException("Cannot replace with null or empty array");
        }

        List<String> newAktoren = parseJsonArray(jsonArray);
        log.fine("[Room] Replacing all aktoren: old count=" + aktoren.size() + ", new count=" + newAktoren.size());

        aktoren.clear();
        aktoren.addAll(newAktoren);
        markAsChanged();
    }

    /**
     * Replace all functions with new list
     *
     * @param jsonArray FPC array of function JSON objects (JavaScript array string)
     */
    public void replaceAllFunctions(String jsonArray) {
        if (jsonArray == null || jsonArray.trim().isEmpty()) {
            throw new IllegalArgumentException("Cannot replace with null or empty array");
        }

        List<String> newFunctions = parseJsonArray(jsonArray);
        log.fine("[Room] Replacing all functions: old count=" + functions.size() + ", new count="
                + newFunctions.size());

        functions.clear();
        functions.addAll(newFunctions);
        markAsChanged();
    }

    /**
     * Parse JSON array string into list of JSON objects
     * This is specific to FPC array format which may be multi-line and JavaScript-like (unquoted keys)
     *
     * @param jsonArray FPC array JSON string
     * @return List of JSON object strings
     */
    private List<String> parseJsonArray(String jsonArray) {
        // Input without the outer brackets, or with nothing between them, yields an empty list
        // rather than an error.
        List<String> elements = new ArrayList<>();
        String trimmed = jsonArray.trim();
        
        // Must start with [ and end with ]
        if (!trimmed.startsWith("[") || !trimmed.endsWith("]")) {
            log.warning("[Room] parseJsonArray: Invalid array format (missing brackets)");
            return elements;
        }
        
        String content = trimmed.substring(1, trimmed.length() - 1).trim();
        
        if (content.isEmpty()) {
            return elements;
        }
        
        // Parse objects separated by commas
        int depth = 0;
        int start = 0;
        boolean inString = false;
        char prev = '\0';
        
        // Splits on commas that sit outside braces and outside double-quoted text, so commas
        // inside an object never end an element. Only braces raise the depth. For content
        // `{a:1,b:"x,y"}, {c:2}` the result is `{a:1,b:"x,y"}` and `{c:2}`.
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            
            // Track string state
            if (c == '"' && prev != '\\') {
                // A quote preceded by a backslash does not toggle the string state, so an escaped
                // quote stays inside the string.
                inString = !inString;
            }
            
            if (!inString) {
                if (c == '{') {
                    depth++;
                } else if (c == '}') {
                    depth--;
                } else if (c == ',' && depth == 0) {
                    // Found top-level comma - extract element
                    String element = content.substring(start, i).trim();
                    // Blank elements, such as those from a trailing comma, are dropped, so
                    // `[{a:1},]` yields one element.
                    if (!element.isEmpty()) {
                        elements.add(element);
                    }
                    start = i + 1;
                }
            }
            
            prev = c;
        }
        
        // Add last element
        String lastElement = content.substring(start).trim();
        if (!lastElement.isEmpty()) {
            elements.add(lastElement);
        }

        log.fine("[Room] parseJsonArray: Parsed " + elements.size() + " elements");
        return elements;
    }

    /**
     * Mark room as changed (sets isDirty = true and increments counter)
     */
    private void markAsChanged() {
        // Every mutator calls this. The counter counts edits since the last load, save or clear.
        this.isDirty = true;
        this.changeCounter++;
        log.fine("[Room] markAsChanged: Set isDirty=true, changeCounter=" + changeCounter);
    }

    /**
     * Check if room has unsaved changes, based on the dirty flag
     *
     * @return true if there are unsaved changes, false otherwise
     */
    public boolean hasChanges() {
        // The result depends only on the dirty flag. The list contents are not compared with the
        // last saved JSON.
        log.fine("[Room] hasChanges: Checking for changes, isDirty=" + isDirty);
        log.fine("[Room] hasChanges: Current counts - Sensoren: " + sensoren.size() + ", Aktoren: " + aktoren.size()
                + ", Functions: " + functions.size());

        if (isDirty) {
            log.fine("[Room] hasChanges: isDirty=true, returning true (changes detected)");
            return true;
        }

        log.fine("[Room] hasChanges: isDirty=false, no changes");
        return false;
    }

    /**
     * Write current state to FPC files if changes detected
     * Uses dirty flag pattern - only writes if hasChanges() returns true
     *
     * @return true if saved successfully, false otherwise
     */
    public boolean saveToFiles() {  
        // Having nothing to write counts as success.
        if (!hasChanges()) {
            log.fine("[Room] No changes detected, skipping file write");
            return true;
        }

        log.fine("[Room] Saving room data to files...");

        try {
            // Ensure directory exists
            try {
                // Failure here is only logged. A real path problem shows up as an exception from
                // the writes below.
                FileUtil.createFolderInSharedFolder(basePath, "");
                log.fine("[Room] Ensured folder exists: " + basePath);
            } catch (Exception e) {
                log.warning("[Room] Could not ensure folder exists: " + e.getMessage());
                // Folder might already exist, continue anyway
            }

            // Convert to JSON arrays
            String sensorenJson = JsonHelps.listToJsonArray(sensoren);
            // The same serializer is used when loading, so a load followed by a save without edits
            // produces identical arrays.
            String aktorenJson = JsonHelps.listToJsonArray(aktoren);
            String functionsJson = JsonHelps.listToJsonArray(functions);

            // Wrap in AMD modules
            String sensorenFile = JsonHelps.wrapInAmdDefine(sensorenJson, "Sensoren");
            String aktorenFile = JsonHelps.wrapInAmdDefine(aktorenJson, "Aktoren");
            String functionsFile = JsonHelps.wrapInAmdDefine(functionsJson, "Functions");

            // Write to FPC folder
            FileUtil.writeFileInSharedFolder(sensorenFilePath, sensorenFile, true);
            // The three files are written one after another. If a later write throws, earlier
            // files already hold the new content, and the dirty flag stays set so the next save
            // rewrites all three.
            FileUtil.writeFileInSharedFolder(aktorenFilePath, aktorenFile, true);
            FileUtil.writeFileInSharedFolder(functionsFilePath, functionsFile, true);

            // Update last saved state
            lastSavedSensorenJson = sensorenJson;
            lastSavedAktorenJson = aktorenJson;
            lastSavedFunctionsJson = functionsJson;

            // Clear dirty flag
            isDirty = false;
            // The dirty flag and counter are cleared only after all three writes have returned
            // without an exception.
            changeCounter = 0;

            log.fine("[Room] Successfully saved " + sensoren.size() + " sensoren, " + aktoren.size() + " aktoren, "
                    + functions.size() + " functions");

            return true;

        } catch (Exception e) {
            log.severe("[Room] Error saving to files: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sort list by instance number
     */
    private void sortByInstanceNumber(List<String> jsonList) {
        // Sorts ascending by instance number. List.sort is stable, so entries with equal numbers
        // keep their relative order.
        jsonList.sort((a, b) -> {
            int numA = JsonHelps.extractInstanceNumber(a);
            int numB = JsonHelps.extractInstanceNumber(b);
            return Integer.compare(numA, numB);
        });
    }

    /**
     * Reorder sensors to match the order of names in the provided list
     *
     * @param nameOrder List of sensor names in desired order
     */
    public void reorderSensors(List<String> nameOrder) {
        // A null or empty order leaves the list untouched and does not mark the room changed.
        if (nameOrder == null || nameOrder.isEmpty()) {
            log.warning("[Room] reorderSensors: Empty name order provided");
            return;
        }

        log.fine("[Room] reorderSensors: Starting with " + sensoren.size() + " sensors, target order has "
                + nameOrder.size() + " names");
        log.fine("[Room] reorderSensors: isDirty BEFORE=" + isDirty + ", changeCounter BEFORE=" + changeCounter);

        List<String> newOrder = new ArrayList<>();

        // First add sensors in the specified name order
        for (String name : nameOrder) {
            boolean found = false;
            // A name takes the first not yet placed sensor whose extracted name equals it. Names
            // with no match are logged and skipped.
            for (String sensorJson : sensoren) {
                String existingName = JsonHelps.extractName(sensorJson);
                if (name.equals(existingName) && newOrder.stream().noneMatch(s -> s == sensorJson)) {
                    newOrder.add(sensorJson);
                    found = true;
                    log.fine("[Room] reorderSensors: Added sensor '" + name + "' at position "
                            + (newOrder.size() - 1));
                    break;
                }
            }
            if (!found) {
                log.warning("[Room] reorderSensors: Sensor with name '" + name + "' not found in current list");
            }
        }

        // Add any remaining sensors not in the name order
        for (String sensorJson : sensoren) {
            // Sensors not named in the order are appended in their current relative order.
            // Matching uses full JSON string equality.
            if (!newOrder.contains(sensorJson)) {
                log.warning("[Room] reorderSensors: Sensor not in name order, appending to end");
                newOrder.add(sensorJson);
            }
        }

        log.fine("[Room] reorderSensors: New order built with " + newOrder.size() + " sensors");

        // Modify the INSTANCE list (not create a new one!)
        sensoren.clear();
        sensoren.addAll(newOrder);

        log.fine("[Room] reorderSensors: List replaced. Calling markAsChanged()");
        // The room is marked changed even if the resulting order equals the previous one.
        markAsChanged();
        log.fine("[Room] reorderSensors: COMPLETE. isDirty AFTER=" + isDirty + ", changeCounter AFTER="
                + changeCounter);
    }

    /**
     * Reorder aktoren to match the order of names in the provided list
     *
     * @param nameOrder List of aktor names in desired order
     */
    public void reorderAktoren(List<String> nameOrder) {
        // Same algorithm and rules as reorderSensors, applied to aktoren.
        if (nameOrder == null || nameOrder.isEmpty()) {
            log.warning("[Room] reorderAktoren: Empty name order provided");
            return;
        }

        log.fine("[Room] Reordering " + aktoren.size() + " aktoren to match order of " + nameOrder.size() + " names");

        List<String> newOrder = new ArrayList<>();

        // First add aktoren in the specified name order
        for (String name : nameOrder) {
            boolean found = false;
            for (String aktorJson : aktoren) {
                String existingName = JsonHelps.extractName(aktorJson);
                if (name.equals(existingName) && newOrder.stream().noneMatch(s -> s == aktorJson)) {
                    newOrder.add(aktorJson);
                    found = true;
                    break;
                }
            }
            if (!found) {
                log.warning("[Room] reorderAktoren: Aktor with name '" + name + "' not found in current list");
            }
        }

        // Add any remaining aktoren not in the name order
        for (String aktorJson : aktoren) {
            if (!newOrder.contains(aktorJson)) {
                log.warning("[Room] reorderAktoren: Aktor not in name order, appending to end");
                newOrder.add(aktorJson);
            }
        }

        aktoren.clear();
        aktoren.addAll(newOrder);

        markAsChanged();
        log.fine("[Room] Aktoren reordered successfully, new count: " + aktoren.size());
    }

    /**
     * Clear all data without saving (use with caution)
     */
    public void clear() {
        // Clears the dirty flag as well, so a following saveToFiles writes nothing and the files
        // keep their previous content.
        sensoren.clear();
        aktoren.clear();
        functions.clear();
        isDirty = false;
        changeCounter = 0;

        log.fine("[Room] Room cleared");
    }

    // ========== State Management Methods ==========

    /**
     * Get complete room state as JSON string
     *
     * @return JSON string containing all room data
     */
    public String toJson() {
        // Use JsonHelps.listToJsonArray() for consistent formatting
        String sensorenArray = JsonHelps.listToJsonArray(sensoren);
        String aktorenArray = JsonHelps.listToJsonArray(aktoren);
        String functionsArray = JsonHelps.listToJsonArray(functions);

        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // roomId and etage are escaped as JSON strings. The three arrays are inserted exactly as
        // listToJsonArray produces them.
        sb.append("\"roomId\":\"").append(JsonHelps.escapeJson(roomId)).append("\",");
        sb.append("\"etage\":\"").append(JsonHelps.escapeJson(etage)).append("\",");
        sb.append("\"sensoren\":").append(sensorenArray).append(",");
        sb.append("\"aktoren\":").append(aktorenArray).append(",");
        sb.append("\"functions\":").append(functionsArray).append(",");
        sb.append("\"isDirty\":").append(isDirty).append(",");
        sb.append("\"changeCounter\":").append(changeCounter);
        sb.append("}");

        return sb.toString();
    }

    // Getters
    public String getRoomId() { return roomId; }
    public String getEtage() { return etage; }
    public String getBasePath() { return basePath; }
    public int getSensorenCount() { return sensoren.size(); }
    public int getAktorenCount() { return aktoren.size(); }
    public int getFunctionsCount() { return functions.size(); }

    /**
     * Get change counter - useful for debugging
     *
     * @return Number of changes since last save
     */
    public int getChangeCounter() {
        return changeCounter;
    }

    /**
     * Check if room has unsaved changes
     * Same result as hasChanges(), without logging
     *
     * @return true if there are unsaved changes, false otherwise
     */
    public boolean isDirty() {
        // Gives the same answer as hasChanges() without writing log output.
        return isDirty;
    }
    /**
     * Returns copies, so edits to the returned lists neither change the room nor mark it changed.
     */
    public List<String> getSensoren() { return new ArrayList<>(sensoren); }
    public List<String> getAktoren() { return new ArrayList<>(aktoren); }
    public List<String> getFunctions() { return new ArrayList<>(functions); }

    /**
     * Get sensoren as JSON array string
     */
    public String getSensorenJson() {
        return JsonHelps.listToJsonArray(sensoren);
    }

    /**
     * Get aktoren as JSON array string
     */
    public String getAktorenJson() {
        return JsonHelps.listToJsonArray(aktoren);
    }

    /**
     * Get functions as JSON array string
     */
    public String getFunctionsJson() {
        return JsonHelps.listToJsonArray(functions);
    }
}
