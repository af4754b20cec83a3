package com.norlaria.emalyticsebuilder.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class for room operations
 */
public class RoomUtil {

    /**
     * Initialize a new room and add it to RoomList
     * @param json JSON string with room data, including svgText and levelPath
     * @return Path to the created room.js file, or null on error
     */
    public static String initNewRoom(String json) {
        try {
            Map<String, Object> roomData = JsonHelps.parseJson(json);
            if (roomData == null) return null;
            
            String svgText = (String) roomData.get("svgText");
            String levelPath = (String) roomData.get("levelPath");
            
            // levelPath names a file such as "x/L1/level.js", and its folder "x/L1" holds
            // RoomList.js and the Room_NN folders. A path without any '/' makes substring throw,
            // and the catch returns null.
            if (levelPath == null || levelPath.isEmpty()) {
                return null;
            }
            
            // Get level folder path
            String levelFolder = levelPath.substring(0, levelPath.lastIndexOf('/'));
            String roomListPath = levelFolder + "/RoomList.js";
            // The shared-folder helpers take bare paths, while readFile and writeFile take the
            // same path prefixed with "file:^".
            boolean roomListExists = FileUtil.fileExistInSharedFolder(roomListPath);
            
            String generatedPath = null;
            
            if (!roomListExists) {
                // First room - create Room_01
                String room01FolderPath = levelFolder + "/Room_01";
                FileUtil.createFolderInSharedFolder(room01FolderPath, "");
                
                // Create room data without svgText
                Map<String, Object> roomDataWithoutSvg = new HashMap<>(roomData);
                // Working on a copy leaves the parsed input unchanged. svgText goes only into
                // room.svg, never into room.js or RoomList.js.
                roomDataWithoutSvg.remove("svgText");
                String svgPath = room01FolderPath + "/room.svg";
                // svgPath is recorded even when no svgText was given, and then no room.svg is
                // written for it.
                roomDataWithoutSvg.put("svgPath", svgPath);
                
                // Write room.js
                String roomJsContent = "define(function () {\n    'use strict';\n    return " 
                        + JsonHelps.toJson(roomDataWithoutSvg) + ";\n});\n";
                String roomJsPath = "file:^" + room01FolderPath + "/room.js";
                FileUtil.writeFile(roomJsPath, roomJsContent, true);
                
                // Write room.svg
                if (svgText != null && !svgText.isEmpty()) {
                    String svgFilePath = "file:^" + room01FolderPath + "/room.svg";
                    FileUtil.writeFile(svgFilePath, svgText, true);
                }
                
                // Create RoomList entry (room without svgText, but with svgPath and path)
                roomDataWithoutSvg.put("path", room01FolderPath + "/room.js");
                // "path" is added after room.js has been written. room.js therefore holds svgPath
                // but no path; only the RoomList entry carries it.
                generatedPath = room01FolderPath + "/room.js";
                
                List<Map<String, Object>> roomList = new ArrayList<>();
                roomList.add(roomDataWithoutSvg);
                
                String roomListJson = JsonHelps.toJson(roomList);
                // The JSON is wrapped as an AMD module that returns it. Readers unwrap it with
                // extractJsonFromAmdModule, so every writer here uses this same wrapper shape.
                String jsContent = "define(function () {\n    'use strict';\n    return " + roomListJson + ";\n});\n";
                String roomListFilePath = "file:^" + roomListPath;
                FileUtil.writeFile(roomListFilePath, jsContent, true);
            } else {
                // Read existing RoomList
                String roomListFilePath = "file:^" + roomListPath;
                String jsContent = FileUtil.readFile(roomListFilePath);
                String roomListContent = JsonHelps.extractJsonFromAmdModule(jsContent);
                List<Map<String, Object>> roomList = JsonHelps.parseJsonArray(roomListContent);
                
                // Content that cannot be parsed returns null without writing anything.
                if (roomList == null) {
                    return null;
                }
                
                // Create new room folder (next number)
                int count = roomList.size();
                count++;
                // Folder numbers come from the list length, not from the folders on disk, so a
                // list of 2 gives Room_03. %02d only pads to two digits, so a count of 100 gives
                // Room_100.
                String newRoomFolderPath = levelFolder + "/Room_" + String.format("%02d", count);
                FileUtil.createFolderInSharedFolder(newRoomFolderPath, "");
                
                // Create room data without svgText
                Map<String, Object> roomDataWithoutSvg = new HashMap<>(roomData);
                roomDataWithoutSvg.remove("svgText");
                String svgPath = newRoomFolderPath + "/room.svg";
                roomDataWithoutSvg.put("svgPath", svgPath);
                
                // Write room.js
                String roomJsContent = "define(function () {\n    'use strict';\n    return " 
                        + JsonHelps.toJson(roomDataWithoutSvg) + ";\n});\n";
                String roomJsPath = "file:^" + newRoomFolderPath + "/room.js";
                FileUtil.writeFile(roomJsPath, roomJsContent, true);
                
                // Write room.svg
                if (svgText != null && !svgText.isEmpty()) {
                    String svgFilePath = "file:^" + newRoomFolderPath + "/room.svg";
                    FileUtil.writeFile(svgFilePath, svgText, true);
                }
                
                // Add to RoomList (room without svgText, but with svgPath and path)
                roomDataWithoutSvg.put("path", newRoomFolderPath + "/room.js");
                // As in the first-room branch, room.js is already written without "path"; the list
                // entry and the returned value get it.
                generatedPath = newRoomFolderPath + "/room.js";
                roomList.add(roomDataWithoutSvg);
                
                // Write updated RoomList
                String updatedRoomListJson = JsonHelps.toJson(roomList);
                String updatedJsContent = "define(function () {\n    'use strict';\n    return " 
                        + updatedRoomListJson + ";\n});\n";
                // The list is rewritten after both room files. A failure before this point leaves
                // a room folder that RoomList.js does not reference.
                FileUtil.writeFile(roomListFilePath, updatedJsContent, true);
            }
            
            return generatedPath;
            
        } catch (Exception e) {
            // Every failure ends here, including a levelPath without '/', and the caller only sees
            // null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Update an existing room in RoomList
     * @param json JSON string with room data: {index/path, bezeichnung, kennung, svgText, levelPath}
     */
    public static void updateRoom(String json) {
        try {
            Map<String, Object> updateData = JsonHelps.parseJson(json);
            if (updateData == null) return;
            
            Integer index = null;
            // A numeric index takes precedence over path. Fractional values are truncated by
            // intValue, so 2.9 selects entry 2. A non-numeric index is ignored as if it were
            // absent.
            if (updateData.containsKey("index")) {
                Object indexObj = updateData.get("index");
                if (indexObj instanceof Number) {
                    index = ((Number) indexObj).intValue();
                }
            }
            
            String bezeichnung = (String) updateData.get("bezeichnung");
            String kennung = (String) updateData.get("kennung");
            String svgText = (String) updateData.get("svgText");
            String levelPath = (String) updateData.get("levelPath");
            String roomPath = (String) updateData.get("path");
            
            // If levelPath not provided, derive the level folder from the room path
            String levelFolder = null;
            if (levelPath != null && !levelPath.isEmpty()) {
                levelFolder = levelPath.substring(0, levelPath.lastIndexOf('/'));
            } else if (roomPath != null && !roomPath.isEmpty()) {
                // Try to get level folder from room path
                String roomFolder = roomPath.substring(0, roomPath.lastIndexOf('/'));
                // Without levelPath, the level folder is two levels above room.js:
                // "x/L1/Room_02/room.js" gives "x/L1".
                levelFolder = roomFolder.substring(0, roomFolder.lastIndexOf('/'));
            }
            
            if (levelFolder == null) {
                return;
            }
            
            String roomListPath = levelFolder + "/RoomList.js";
            String roomListFilePath = "file:^" + roomListPath;
            
            if (!FileUtil.fileExistInSharedFolder(roomListPath)) {
                return;
            }
            
            // Read RoomList
            String jsContent = FileUtil.readFile(roomListFilePath);
            String roomListContent = JsonHelps.extractJsonFromAmdModule(jsContent);
            List<Map<String, Object>> roomList = JsonHelps.parseJsonArray(roomListContent);
            
            if (roomList == null) return;
            
            // Find room by index or path
            if (index == null && roomPath != null) {
                // Lookup by path uses exact string equality with the stored "path", and the first
                // match wins.
                for (int i = 0; i < roomList.size(); i++) {
                    Object pathValue = roomList.get(i).get("path");
                    if (roomPath.equals(pathValue)) {
                        index = i;
                        break;
                    }
                }
            }
            
            // A negative index passes this check and makes get throw. That ends in the catch with
            // nothing written.
            if (index == null || index >= roomList.size()) {
                return;
            }
            
            // room is the same map held in roomList, so the changes below also reach the
            // RoomList.js write.
            Map<String, Object> room = roomList.get(index);
            
            // Update room properties
            if (bezeichnung != null) room.put("bezeichnung", bezeichnung);
            if (kennung != null) room.put("kennung", kennung);
            // Unlike bezeichnung and kennung, which change only when non-null, the keys below are
            // copied whenever they are present. An explicit null therefore overwrites the stored
            // value.
            if (updateData.containsKey("lastUpdate")) {
                room.put("lastUpdate", updateData.get("lastUpdate"));
            }
            // Update system values (Heizung, Beleuchtung, Kuehlung, Lueftung, Verschattung)
            if (updateData.containsKey("Heizung")) {
                room.put("Heizung", updateData.get("Heizung"));
            }
            if (updateData.containsKey("Beleuchtung")) {
                room.put("Beleuchtung", updateData.get("Beleuchtung"));
            }
            if (updateData.containsKey("Kuehlung")) {
                room.put("Kuehlung", updateData.get("Kuehlung"));
            }
            if (updateData.containsKey("Lueftung")) {
                room.put("Lueftung", updateData.get("Lueftung"));
            }
            if (updateData.containsKey("Verschattung")) {
                room.put("Verschattung", updateData.get("Verschattung"));
            }
            // Update status flags (konfiguriert, logikBefuellt)
            if (updateData.containsKey("konfiguriert")) {
                room.put("konfiguriert", updateData.get("konfiguriert"));
            }
            if (updateData.containsKey("logikBefuellt")) {
                room.put("logikBefuellt", updateData.get("logikBefuellt"));
            }
            
            // Update SVG file if provided
            if (svgText != null && !svgText.isEmpty()) {
                // The SVG is written next to the stored room.js, derived from "path" rather than
                // from svgPath.
                String svgRoomPath = (String) room.get("path");
                if (svgRoomPath != null) {
                    String roomFolderPath = svgRoomPath.substring(0, svgRoomPath.lastIndexOf('/'));
                    String svgFilePath = "file:^" + roomFolderPath + "/room.svg";
                    FileUtil.writeFile(svgFilePath, svgText, true);
                }
            }
            
            // Update room.js file
            String roomJsRoomPath = (String) room.get("path");
            if (roomJsRoomPath != null) {
                // Ensure svgPath is set
                if (!room.containsKey("svgPath") || room.get("svgPath") == null) {
                    // Entries stored without svgPath get one derived from their folder, e.g.
                    // "x/L1/Room_02/room.svg".
                    String roomFolderPath = roomJsRoomPath.substring(0, roomJsRoomPath.lastIndexOf('/'));
                    String svgPath = roomFolderPath + "/room.svg";
                    room.put("svgPath", svgPath);
                }
                
                String roomJsFilePath = "file:^" + roomJsRoomPath;
                String roomJsContent = "define(function () {\n    'use strict';\n    return " 
                        + JsonHelps.toJson(room) + ";\n});\n";
                FileUtil.writeFile(roomJsFilePath, roomJsContent, true);
            }
            
            // Update RoomList
            String updatedRoomListJson = JsonHelps.toJson(roomList);
            String updatedJsContent = "define(function () {\n    'use strict';\n    return " 
                    + updatedRoomListJson + ";\n});\n";
            // Files are written in the order room.svg, room.js, RoomList.js. A failure in between
            // leaves the earlier files already updated.
            FileUtil.writeFile(roomListFilePath, updatedJsContent, true);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete a room from RoomList and file system
     * @param json JSON string with room data: {index, levelPath}
     */
    public static void deleteRoom(String json) {
        try {
            Map<String, Object> deleteData = JsonHelps.parseJson(json);
            if (deleteData == null) return;
            
            Integer indexToDelete = null;
            if (deleteData.containsKey("index")) {
                Object indexObj = deleteData.get("index");
                if (indexObj instanceof Number) {
                    indexToDelete = ((Number) indexObj).intValue();
                }
            }
            
            if (indexToDelete == null) return;
            
            String levelPath = (String) deleteData.get("levelPath");
            if (levelPath == null || levelPath.isEmpty()) return;
            
            String levelFolder = levelPath.substring(0, levelPath.lastIndexOf('/'));
            String roomListPath = levelFolder + "/RoomList.js";
            String roomListFilePath = "file:^" + roomListPath;
            
            if (!FileUtil.fileExistInSharedFolder(roomListPath)) {
                return;
            }
            
            // Read RoomList
            String jsContent = FileUtil.readFile(roomListFilePath);
            String roomListContent = JsonHelps.extractJsonFromAmdModule(jsContent);
            List<Map<String, Object>> roomList = JsonHelps.parseJsonArray(roomListContent);
            
            // Indices past the end return quietly. A negative index makes get throw into the
            // catch, leaving everything untouched.
            if (roomList == null || indexToDelete >= roomList.size()) return;
            
            // Get room to delete
            Map<String, Object> roomToDelete = roomList.get(indexToDelete);
            String pathToDelete = (String) roomToDelete.get("path");
            
            // Delete room folder first
            if (pathToDelete != null) {
                String folderToDelete = pathToDelete.substring(0, pathToDelete.lastIndexOf('/'));
                // The folder is deleted before the list entry is removed. If deletion throws, the
                // catch is reached before RoomList.js is rewritten, so the file keeps its old
                // content.
                FileUtil.deleteFolder("file:^" + folderToDelete);
            }
            
            // Remove from RoomList
            roomList.remove((int) indexToDelete);
            
            // Renumber remaining rooms and rename their folders
            int totalRooms = roomList.size();
            // Only rooms after the removed one shift, so renumbering starts at the removed
            // position. The (int) cast before it makes remove drop an entry by position instead of
            // searching for an equal Integer. Example: with Room_01 to Room_04, deleting index 1
            // renames Room_03 to Room_02 and Room_04 to Room_03.
            for (int i = indexToDelete; i < totalRooms; i++) {
                Map<String, Object> room = roomList.get(i);
                String currentPath = (String) room.get("path");
                if (currentPath != null) {
                    String currentFolder = currentPath.substring(0, currentPath.lastIndexOf('/'));
                    String newFolderName = "Room_" + String.format("%02d", i + 1);
                    String newFolderPath = levelFolder + "/" + newFolderName;
                    
                    // Renames run in ascending order, so each target name has just been freed:
                    // first by the deleted folder, then by the previous rename. renameFolder takes
                    // plain paths, unlike the "file:^" paths given to deleteFolder and writeFile.
                    // The entry's path and svgPath, and the svgPath in room.js, are rewritten to
                    // match the new folder name.
                    if (!currentFolder.equals(newFolderPath)) {
                        // Rename folder
                        FileUtil.renameFolder(currentFolder, newFolderPath);
                        
                        // Update room path
                        String newPath = newFolderPath + "/room.js";
                        room.put("path", newPath);
                        room.put("svgPath", newFolderPath + "/room.svg");
                        Map<String, Object> roomJs = JsonHelps.parseJson(JsonHelps.extractJsonObjectFromAmdModule(FileUtil.readFile("file:^" + newPath)));
                        roomJs.put("svgPath", newFolderPath + "/room.svg");
                        FileUtil.writeFile("file:^" + newPath, "define(function () {\n    'use strict';\n    return " + JsonHelps.toJson(roomJs) + ";\n});\n", true);
                    }
                }
            }
            
            // Write updated RoomList
            String updatedRoomListJson = JsonHelps.toJson(roomList);
            String updatedJsContent = "define(function () {\n    'use strict';\n    return " 
                    + updatedRoomListJson + ";\n});\n";
            FileUtil.writeFile(roomListFilePath, updatedJsContent, true);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save room list order to RoomList.js
     * @param json JSON string with room list: {roomList, levelPath}
     */
    public static void saveRoomList(String json) {
        try {
            Map<String, Object> data = JsonHelps.parseJson(json);
            if (data == null) return;
            
            List<?> roomList = (List<?>) data.get("roomList");
            String levelPath = (String) data.get("levelPath");
            
            // An empty list is ignored, so this call never clears a level's rooms. Otherwise
            // RoomList.js is overwritten with the given entries as they are, with no existence
            // check.
            if (roomList == null || roomList.isEmpty()) return;
            if (levelPath == null || levelPath.isEmpty()) return;
            
            String levelFolder = levelPath.substring(0, levelPath.lastIndexOf('/'));
            String roomListPath = levelFolder + "/RoomList.js";
            String roomListFilePath = "file:^" + roomListPath;
            
            // Write RoomList
            String roomListJson = JsonHelps.toJson(roomList);
            String jsContent = "define(function () {\n    'use strict';\n    return " + roomListJson + ";\n});\n";
            FileUtil.writeFile(roomListFilePath, jsContent, true);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copy a single room to a target level/level settings
     * @param sourcePath Path to the source room.js file
     * @param targetLevelPath Path to the target level.js file
     * @param newBezeichnung New name for the copied room
     * @param newKennung New identifier for the copied room
     * @return Path to the created room.js file, or null if a path is null
     */
    public static String copySingleRoom(String sourcePath, String targetLevelPath, String newBezeichnung, String newKennung) throws Exception {
        // Unlike the JSON-driven methods above, failures here propagate to the caller instead of
        // being printed.
        if (sourcePath == null || targetLevelPath == null) {
            return null;
        }

        String sourceRoomFolder = sourcePath.substring(0, sourcePath.lastIndexOf('/'));
        String targetLevelFolder = targetLevelPath.substring(0, targetLevelPath.lastIndexOf('/'));
        String targetRoomListPath = targetLevelFolder + "/RoomList.js";
        
        // Get existing rooms in target level
        List<Map<String, Object>> targetRoomList = new ArrayList<>();
        if (FileUtil.fileExistInSharedFolder(targetRoomListPath)) {
            String jsContent = FileUtil.readFile("file:^" + targetRoomListPath);
            String json = JsonHelps.extractJsonFromAmdModule(jsContent);
            List<Map<String, Object>> parsed = JsonHelps.parseJsonArray(json);
            if (parsed != null) {
                targetRoomList = new ArrayList<>(parsed);
            }
        }
        
        // Calculate next room index
        int nextIndex = targetRoomList.size() + 1;
        // Numbering starts after the current list length, and any number whose room.js already
        // exists is skipped. For example, a list of 2 with Room_03/room.js on disk yields Room_04.
        // Only room.js is probed, so an existing folder without room.js can be reused.
        String newFolderName = "Room_" + String.format("%02d", nextIndex);
        String targetRoomFolder = targetLevelFolder + "/" + newFolderName;
        
        // Check if folder name already exists, adjust if needed
        while (FileUtil.fileExistInSharedFolder(targetRoomFolder + "/room.js")) {
            nextIndex++;
            newFolderName = "Room_" + String.format("%02d", nextIndex);
            targetRoomFolder = targetLevelFolder + "/" + newFolderName;
        }
        
        // Create target room folder
        FileUtil.createFolderInSharedFolder(targetRoomFolder, "");
        
        // Copy room files except room.js, sensoren.js and aktoren.js (these are written below)
        List<List<String>> foldersAndFiles = FileUtil.listSubfolders("file:^" + sourceRoomFolder);
        // The second entry of the listing is taken as the file names, so subfolders of the room
        // are not copied. A null or one-entry listing copies no plain files.
        List<String> files = foldersAndFiles != null && foldersAndFiles.size() > 1 ? foldersAndFiles.get(1) : new ArrayList<>();
        
        for (String fileName : files) {
            // These three files are skipped here because they are written below with changed
            // content.
            if (!fileName.equals("sensoren.js") && !fileName.equals("aktoren.js") && !fileName.equals("room.js")) {
                String srcFilePath = "file:^" + sourceRoomFolder + "/" + fileName;
                String content = FileUtil.readFile(srcFilePath);
                if (content != null) {
                    String targetFilePath = "file:^" + targetRoomFolder + "/" + fileName;
                    FileUtil.writeFile(targetFilePath, content, true);
                }
            }
        }
        
        // Copy sensoren.js - always reset linkedPoint to null
        String sensorenSrcPath = sourceRoomFolder + "/sensoren.js";
        if (FileUtil.fileExistInSharedFolder(sensorenSrcPath)) {
            String sensorenJs = FileUtil.readFile("file:^" + sensorenSrcPath);
            String sensorenJson = JsonHelps.extractJsonFromAmdModule(sensorenJs);
            List<Map<String, Object>> sensorenList = JsonHelps.parseJsonArray(sensorenJson);
            
            if (sensorenList != null) {
                // Always reset linkedPoint to null when copying rooms
                for (Map<String, Object> sensor : sensorenList) {
                    // Copied sensors and actors always lose their linkedPoint; this method has no
                    // keepLinks option.
                    sensor.put("linkedPoint", null);
                }
                
                String out = "define(function () {\n    'use strict';\n    return " + JsonHelps.toJson(sensorenList) + ";\n});\n";
                String targetFilePath = "file:^" + targetRoomFolder + "/sensoren.js";
                FileUtil.writeFile(targetFilePath, out, true);
            }
        }
        
        // Copy aktoren.js - always reset linkedPoint to null
        String aktorenSrcPath = sourceRoomFolder + "/aktoren.js";
        if (FileUtil.fileExistInSharedFolder(aktorenSrcPath)) {
            String aktorenJs = FileUtil.readFile("file:^" + aktorenSrcPath);
            String aktorenJson = JsonHelps.extractJsonFromAmdModule(aktorenJs);
            List<Map<String, Object>> aktorenList = JsonHelps.parseJsonArray(aktorenJson);
            
            if (aktorenList != null) {
                // Always reset linkedPoint to null when copying rooms
                for (Map<String, Object> aktor : aktorenList) {
                    aktor.put("linkedPoint", null);
                }
                
                String out = "define(function () {\n    'use strict';\n    return " + JsonHelps.toJson(aktorenList) + ";\n});\n";
                String targetFilePath = "file:^" + targetRoomFolder + "/aktoren.js";
                FileUtil.writeFile(targetFilePath, out, true);
            }
        }
        
        // Read source room.js and update with new bezeichnung and kennung
        String roomJsPath = "file:^" + sourcePath;
        String roomJsContent = FileUtil.readFile(roomJsPath);
        // room.js holds an object rather than an array, hence the object extractor. If it cannot
        // be parsed, the copy starts from an empty map holding only the fields set below.
        String sourceRoomJson = JsonHelps.extractJsonObjectFromAmdModule(roomJsContent);
        Map<String, Object> roomData = JsonHelps.parseJson(sourceRoomJson);
        
        if (roomData == null) {
            roomData = new HashMap<>();
        }
        
        // Update with new values
        String newRoomPath = targetRoomFolder + "/room.js";
        roomData.put("path", newRoomPath);
        roomData.put("levelPath", targetLevelPath);
        roomData.put("bezeichnung", newBezeichnung);
        roomData.put("kennung", newKennung);
        
        // Update svgPath if it exists
        if (roomData.containsKey("svgPath")) {
            // svgPath is repointed only when the source had one; room.svg itself arrives through
            // the plain file copy above.
            String newSvgPath = targetRoomFolder + "/room.svg";
            roomData.put("svgPath", newSvgPath);
        }
        
        // Write room.js to target location
        String newRoomJsContent = "define(function () {\n    'use strict';\n    return " + JsonHelps.toJson(roomData) + ";\n});\n";
        FileUtil.writeFile("file:^" + newRoomPath, newRoomJsContent, true);
        
        // Add room to target level's RoomList.js
        targetRoomList.add(roomData);
        // The copy is appended at the end, so its list position can differ from its folder number
        // when numbers were skipped.
        String newRoomListJson = JsonHelps.toJson(targetRoomList);
        String newJsContent = "define(function () {\n    'use strict';\n    return " + newRoomListJson + ";\n});\n";
        FileUtil.writeFile("file:^" + targetRoomListPath, newJsContent, true);
        
        return newRoomPath;
    }

    /**
     * Copy rooms to a new level or level settings
     * @param sourceLevelPath Path to the source level.js file
     * @param targetLevelPath Path to the target level.js file
     */
    public static void copyRoomsToLevel(String sourceLevelPath, String targetLevelPath) throws Exception {
        // Sensor links are reset by default.
        copyRoomsToLevel(sourceLevelPath, targetLevelPath, false);
    }

    /**
     * Copy rooms to a new level or level settings
     * @param sourceLevelPath Path to the source level.js file
     * @param targetLevelPath Path to the target level.js file
     * @param keepLinks If true, keep sensor linkedPoint values; if false, reset to null
     */
    public static void copyRoomsToLevel(String sourceLevelPath, String targetLevelPath, boolean keepLinks) throws Exception {
        if (sourceLevelPath == null || targetLevelPath == null) {
            return;
        }

        String sourceLevelFolder = sourceLevelPath.substring(0, sourceLevelPath.lastIndexOf('/'));
        String targetLevelFolder = targetLevelPath.substring(0, targetLevelPath.lastIndexOf('/'));
        String sourceRoomListPath = sourceLevelFolder + "/RoomList.js";
        boolean roomListExists = FileUtil.fileExistInSharedFolder(sourceRoomListPath);
        
        if (!roomListExists) {
            // No rooms to copy
            return;
        }

        // Load room list
        String jsContent = FileUtil.readFile("file:^" + sourceRoomListPath);
        String roomListContent = JsonHelps.extractJsonFromAmdModule(jsContent);
        List<Map<String, Object>> roomList = JsonHelps.parseJsonArray(roomListContent);
        
        if (roomList == null || roomList.isEmpty()) {
            return;
        }

        List<Map<String, Object>> newRoomList = new ArrayList<>();
        
        // Copy each room
        for (Map<String, Object> room : roomList) {
            String roomPath = (String) room.get("path");
            // Entries without a path are left out of the target list altogether.
            if (roomPath == null || roomPath.isEmpty()) {
                continue;
            }

            String roomFolder = roomPath.substring(0, roomPath.lastIndexOf('/'));
            String roomFolderName = roomFolder.substring(roomFolder.lastIndexOf('/') + 1);
            // Target folders keep the source folder names rather than being renumbered, e.g.
            // "src/Room_03" becomes "target/Room_03". Skipped entries therefore leave their
            // numbers unused.
            String targetRoomFolder = targetLevelFolder + "/" + roomFolderName;
            
            // Create target room folder
            FileUtil.createFolderInSharedFolder(targetRoomFolder, "");
            
            // Copy room files except sensoren.js and aktoren.js (room.js is rewritten below)
            List<List<String>> foldersAndFiles = FileUtil.listSubfolders("file:^" + roomFolder);
            List<String> files = foldersAndFiles.size() > 1 ? foldersAndFiles.get(1) : new ArrayList<>();
            
            for (String fileName : files) {
                // room.js is copied here too, but it is overwritten after the sensor and actor
                // files.
                if (!fileName.equals("sensoren.js") && !fileName.equals("aktoren.js")) {
                    String srcFilePath = "file:^" + roomFolder + "/" + fileName;
                    String content = FileUtil.readFile(srcFilePath);
                    if (content != null) {
                        String targetFilePath = "file:^" + targetRoomFolder + "/" + fileName;
                        FileUtil.writeFile(targetFilePath, content, true);
                    }
                }
            }
            
            // Copy sensoren.js
            String sensorenSrcPath = roomFolder + "/sensoren.js";
            if (FileUtil.fileExistInSharedFolder(sensorenSrcPath)) {
                String sensorenJs = FileUtil.readFile("file:^" + sensorenSrcPath);
                String sensorenJson = JsonHelps.extractJsonFromAmdModule(sensorenJs);
                List<Map<String, Object>> sensorenList = JsonHelps.parseJsonArray(sensorenJson);
                
                if (sensorenList != null) {
                    // keepLinks affects only sensors; actors are reset below regardless.
                    if (!keepLinks) {
                        // Reset linkedPoint to null for new levels
                        for (Map<String, Object> sensor : sensorenList) {
                            sensor.put("linkedPoint", null);
                        }
                    }
                    
                    String sensorenOut = "define(function () {\n    'use strict';\n    return " + JsonHelps.toJson(sensorenList) + ";\n});\n";
                    String targetSensorenPath = "file:^" + targetRoomFolder + "/sensoren.js";
                    FileUtil.writeFile(targetSensorenPath, sensorenOut, true);
                }
            }
            
            // Copy aktoren.js
            String aktorenSrcPath = roomFolder + "/aktoren.js";
            if (FileUtil.fileExistInSharedFolder(aktorenSrcPath)) {
                String aktorenJs = FileUtil.readFile("file:^" + aktorenSrcPath);
                String aktorenJson = JsonHelps.extractJsonFromAmdModule(aktorenJs);
                List<Map<String, Object>> aktorenList = JsonHelps.parseJsonArray(aktorenJson);
                
                if (aktorenList != null) {
                    // Always reset linkedPoint to null
                    for (Map<String, Object> aktor : aktorenList) {
                        aktor.put("linkedPoint", null);
                    }
                    
                    String aktorenOut = "define(function () {\n    'use strict';\n    return " + JsonHelps.toJson(aktorenList) + ";\n});\n";
                    String targetAktorenPath = "file:^" + targetRoomFolder + "/aktoren.js";
                    FileUtil.writeFile(targetAktorenPath, aktorenOut, true);
                }
            }
            
            // Update room data with new levelPath and path
            Map<String, Object> newRoom = new HashMap<>(room);
            // newRoom is a shallow copy, so the source list entry keeps its own path and
            // levelPath.
            String newRoomPath = targetRoomFolder + "/room.js";
            newRoom.put("path", newRoomPath);
            newRoom.put("levelPath", targetLevelPath);
            
            // Update svgPath if it exists
            if (newRoom.containsKey("svgPath")) {
                String newSvgPath = targetRoomFolder + "/room.svg";
                newRoom.put("svgPath", newSvgPath);
            }
            
            // Write room.js
            String roomJsContent = "define(function () {\n    'use strict';\n    return " + JsonHelps.toJson(newRoom) + ";\n});\n";
            FileUtil.writeFile("file:^" + targetRoomFolder + "/room.js", roomJsContent, true);
            
            newRoomList.add(newRoom);
        }
        
        // Write new RoomList.js
        String newRoomListJson = JsonHelps.toJson(newRoomList);
        String newJsContent = "define(function () {\n    'use strict';\n    return " + newRoomListJson + ";\n});\n";
        // The target RoomList.js is replaced, not merged, so entries already listed there are no
        // longer referenced.
        FileUtil.writeFile("file:^" + targetLevelFolder + "/RoomList.js", newJsContent, true);
    }
}
