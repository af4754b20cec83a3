/*
 * Handles room requests for creating, duplicating, updating, deleting and merging rooms, and for
 * saving the room list and room SVG. Each public push method takes its object out of the JSON
 * payload and changes the room files on disk through RoomUtil and FileUtil. It then mirrors the
 * change as folders in the Niagara tree under slot:/eBuilderProject and answers with a short JSON
 * status string. Folders are created by passing a BManagerN2xJson model to n2xImporter, using
 * level data from floorOps and the tag namespace from the owner's aks slot; deleted folders are
 * removed by resolving their station ord. The file step runs first, and failures on the Niagara
 * side are only logged and never change the response. The chunk variants send partial payloads
 * through one shared BManagerChunkBuffer before calling the matching push method.
 */
package com.norlaria.emalyticsebuilder.management.bmanager;

import com.norlaria.emalyticsebuilder.util.FileUtil;
import com.norlaria.emalyticsebuilder.util.JsonHelps;
import com.norlaria.emalyticsebuilder.util.RoomUtil;
import com.norlaria.emalyticsebuilder.util.RoomViewBoxUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Logger;

import javax.baja.sys.BComponent;

/**
 * Raum-CRUD-Operationen des BManager.
 */
public final class BManagerRoomCrudOps
{
    /**
     * Component whose aks slot supplies the tag namespace and against which the deleted room's
     * station ord is resolved.
     */
    private final BComponent owner;
    private final Logger log;
    /**
     * Supplies the level display name and Kennung that are sent along as a level folder node when
     * a room folder is created.
     */
    private final BManagerFloorOps floorOps;
    /**
     * Receives a complete N2X model JSON string; its Boolean result is not looked at by any method
     * here, so an import reporting false still leads to a success response.
     */
    private final Function<String, Boolean> n2xImporter;
    private final Runnable rebuildTreeFn;

    public BManagerRoomCrudOps(BComponent owner, Logger log, BManagerFloorOps floorOps,
                                Function<String, Boolean> n2xImporter, Runnable rebuildTreeFn)
    {
        this.owner = owner;
        this.log = log;
        this.floorOps = floorOps;
        this.n2xImporter = n2xImporter;
        this.rebuildTreeFn = rebuildTreeFn;
    }

    /** Tag-Namespace aus dem {@code aks}-Slot lesen, Fallback {@code eB}. */
    private String tagNs()
    {
        // Re-read on every call, so each of the several calls per request sees the slot's current
        // value; a missing slot, a value of another type, a null or empty namespace or any
        // exception all yield eB.
        try
        {
            javax.baja.sys.BValue v = owner.get("aks");
            if (!(v instanceof BAks)) return "eB";
            String ns = ((BAks) v).getTagNamespace();
            return (ns == null || ns.isEmpty()) ? "eB" : ns;
        }
        catch (Exception e) { return "eB"; }
    }

    /**
     * Duplicates a room in three steps: copy the room folder on disk, create the level and room
     * folders in the Niagara tree, and optionally carry over sensoren.js. Only a null parse
     * result, a path with a .. segment or a null copy result give writeSuccess false; later steps
     * log their failures and still report true with the new room path.
     */
    public String pushDuplicateRoom(String jsonPayload) throws Exception {
        String obj = JsonHelps.getObjFromPayload(jsonPayload, "duplicateRoom");
        Map<String, Object> data = JsonHelps.parseJson(obj);
        if (data == null) {
            return "{\"objectName\":\"push:duplicateRoom\",\"writeSuccess\":\"false\"}";
        }
        String sourcePath      = (String) data.get("sourcePath");
        String levelPath       = (String) data.get("levelPath");
        String newBezeichnung  = (String) data.get("newBezeichnung");
        String newKennung      = (String) data.get("newKennung");
        // Rejects traversal before any file is touched; a null path passes this check because
        // hasParentSegment returns false for null.
        if (hasParentSegment(sourcePath) || hasParentSegment(levelPath)) {
            return "{\"objectName\":\"push:duplicateRoom\",\"writeSuccess\":\"false\"}";
        }

        // Raum-Ordner im Dateisystem anlegen -> Ziel-Raum-Pfad
        String newRoomPath = RoomUtil.copySingleRoom(sourcePath, levelPath, newBezeichnung, newKennung);
        if (newRoomPath == null) {
            return "{\"objectName\":\"push:duplicateRoom\",\"writeSuccess\":\"false\"}";
        }

        // ── Direkte N2X-Folder-Erstellung (ohne vollen Scan) ────────────────
        try {
            // newRoomPath: "slot:/eBuilderProject/Level_XX/Room_YY/room.js"
            // → levelName = parts[2], roomNameFolder = parts[3]
            String[] parts = newRoomPath.replace('\\', '/').split("/");
            // Fewer than four segments means no level and room folder can be named, so the Niagara
            // step is skipped without a log entry and the copy on disk still counts as success.
            if (parts.length >= 4) {
                String levelName      = parts[2];
                String roomNameFolder = parts[3];
                String ebpParent = "slot:/eBuilderProject";
                String levelId   = ebpParent + "/" + levelName;
                String roomId    = levelId + "/" + roomNameFolder;
                List<String> folderNodes = new ArrayList<String>();
                // The level node is added ahead of the room node and only when the level has a
                // non-empty Bezeichnung, so the import gets the parent level folder before its
                // child.
                String levelBezeichnung = floorOps.readLevelBezeichnung(levelName);
                String levelKennung = floorOps.readLevelKennung(levelName);
                if (levelBezeichnung != null && !levelBezeichnung.isEmpty()) {
                    folderNodes.add(BManagerN2xJson.folderNode(levelName, ebpParent, levelId, levelBezeichnung,
                            BManagerN2xJson.levelTags(tagNs(), levelKennung)));
                }
                folderNodes.add(BManagerN2xJson.folderNode(roomNameFolder, levelId, roomId,
                        newBezeichnung, BManagerN2xJson.roomTags(tagNs(), newKennung)));
                // One import call carries both nodes and an empty second list; the ids are always
                // built under slot:/eBuilderProject, whatever prefix newRoomPath had.
                n2xImporter.apply(BManagerN2xJson.model(folderNodes, new ArrayList<String>(), tagNs()));
                log.fine("[pushDuplicateRoom] Niagara-Folder angelegt: " + roomId
                         + (newBezeichnung != null ? " displayName='" + newBezeichnung + "'" : ""));
            }
        } catch (Exception e) {
            // A failure here does not undo the folder copy on disk.
            log.warning("[pushDuplicateRoom] N2X Folder-Erstellung fehlgeschlagen: " + e.getMessage());
        }

        // ── Klemmen-Link-Policy ──────────────────────────────────────────────
        // Standard: Klemmen NICHT übernehmen → keine Aktion
        Object klemmenRaw = data.get("klemmenUebernehmen");
        // Accepts a JSON boolean or its string form; an absent flag becomes the text null and
        // therefore false, as does any text other than true in any letter case.
        boolean klemmenUebernehmen = (klemmenRaw instanceof Boolean)
                ? (Boolean) klemmenRaw
                : Boolean.parseBoolean(String.valueOf(klemmenRaw));

        if (klemmenUebernehmen) {
            // sourcePath = ".../Room_XX/room.js" → sourceRoomFolder = ".../Room_XX"
            String sourceRoomFolder = sourcePath.substring(0, sourcePath.lastIndexOf('/'));
            // newRoomPath = ".../Room_YY/room.js"
            String newRoomFolder = newRoomPath.substring(0, newRoomPath.lastIndexOf('/'));

            // sensoren.js is parsed and written back inside the standard AMD wrapper rather than
            // copied byte for byte, so only content that parses as a JSON array reaches the new
            // room; a missing file, a null read or an unparsable array leaves the new folder
            // untouched by this step.
            try {
                // 1. sensoren.js mit Klemmen-Links kopieren (wenn vorhanden)
                String sensorenSrcPath = sourceRoomFolder + "/sensoren.js";
                if (FileUtil.fileExistInSharedFolder(sensorenSrcPath)) {
                    String sensorenJs = FileUtil.readFile("file:^" + sensorenSrcPath);
                    if (sensorenJs != null) {
                        List<Map<String, Object>> sensorenList =
                                JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(sensorenJs));
                        if (sensorenList != null) {
                            String sOut = ROOM_JS_HEADER + JsonHelps.toJson(sensorenList) + ROOM_JS_FOOTER;
                            FileUtil.writeFile("file:^" + newRoomFolder + "/sensoren.js", sOut, true);
                        }
                    }
                }
            } catch (Exception kle) {
                // Failures here are only logged; the duplicate is still reported as successful.
                log.warning("[pushDuplicateRoom] Klemmen-Link-Policy fehlgeschlagen: " + kle.getMessage());
            }
        }
        // Standard: Klemmen NICHT übernehmen → keine weitere Aktion

        return "{\"objectName\":\"push:duplicateRoom\",\"writeSuccess\":\"true\",\"path\":\"" + newRoomPath + "\"}";
    }

    /**
     * Creates the room on disk through RoomUtil.initNewRoom, then mirrors it in the Niagara tree
     * as a room folder, preceded by its level folder when that can be read. A null generated path
     * skips the tree step and is answered with an empty path.
     */
    public String pushNewRoom(String jsonPayload) throws Exception {
        String obj = JsonHelps.getObjFromPayload(jsonPayload, "newRoom");
        // RoomUtil.initNewRoom() gibt den generierten Pfad zurück (z.B. slot:/eBuilderProject/Level_01/Room_03/room.js)
        String generatedPath = RoomUtil.initNewRoom(obj);

        // ── Direkte N2X-Folder-Erstellung (ohne vollen Scan) ────────────────
        if (generatedPath != null) {
            try {
                // Room-Bezeichnung und Kennung aus dem Payload extrahieren
                Map<String, Object> roomData = JsonHelps.parseJson(obj);
                // The payload is parsed a second time only to read the display name and Kennung;
                // if parsing yields null, both reach folderNode as null.
                String roomBezeichnung = (roomData != null) ? (String) roomData.get("bezeichnung") : null;
                String roomKennung     = (roomData != null) ? (String) roomData.get("kennung")     : null;

                // generatedPath = "slot:/eBuilderProject/Level_XX/Room_ZZ/room.js"
                // → levelName = parts[2] = "Level_XX", roomNameFolder = parts[3] = "Room_ZZ"
                String[] parts = generatedPath.replace('\\', '/').split("/");
                if (parts.length >= 4) {
                    String levelName      = parts[2];
                    String roomNameFolder = parts[3];
                    String ebpParent      = "slot:/eBuilderProject";
                    String levelId        = ebpParent + "/" + levelName;
                    String roomId         = levelId + "/" + roomNameFolder;
                    // Folder-Node mit Bezeichnung
                    String roomNode = BManagerN2xJson.folderNode(roomNameFolder, levelId, roomId,
                            roomBezeichnung, BManagerN2xJson.roomTags(tagNs(), roomKennung));

                    // Level-Node mitsenden damit Etagen-Ordner als Container erhalten bleibt
                    String levelBezeichnung = floorOps.readLevelBezeichnung(levelName);
                    String levelKennung = floorOps.readLevelKennung(levelName);
                    List<String> folderNodes = new ArrayList<String>();
                    if (levelBezeichnung != null && !levelBezeichnung.isEmpty()) {
                        String levelNode = BManagerN2xJson.folderNode(levelName, ebpParent, levelId,
                                levelBezeichnung, BManagerN2xJson.levelTags(tagNs(), levelKennung));
                        folderNodes.add(levelNode);
                        log.fine("[pushNewRoom] Level-Node mitgesendet: " + levelId + " displayName='" + levelBezeichnung + "'");
                    } else {
                        log.warning("[pushNewRoom] level.js nicht lesbar für " + levelName + " – Level-Node wird nicht mitgesendet");
                    }
                    // The room node always comes last, after the optional level node.
                    folderNodes.add(roomNode);

                    n2xImporter.apply(BManagerN2xJson.model(folderNodes, new ArrayList<String>(), tagNs()));
                    log.fine("[pushNewRoom] Niagara-Folder angelegt: " + roomId
                             + (roomBezeichnung != null ? " displayName='" + roomBezeichnung + "'" : ""));
                }
            } catch (Exception e) {
                log.warning("[pushNewRoom] N2X Folder-Erstellung fehlgeschlagen: " + e.getMessage());
            }
        }

        String path = (generatedPath != null) ? generatedPath : "";
        return "{\"objectName\":\"push:newRoom\",\"writeSuccess\":\"true\","          + "\"path\":\"" + JsonHelps.escapeJson(path) + "\"}";
    }

    /**
     * Writes the room changes to disk first; an exception there leaves the method before the
     * Niagara tree is touched. Afterwards only the room folder node is re-imported, with no level
     * node, and only when the payload has a non-empty bezeichnung and a path, so a change to the
     * Kennung alone never reaches the tree.
     */
    public String pushUpdateRoom(String jsonPayload) throws Exception {
        String obj = JsonHelps.getObjFromPayload(jsonPayload, "updateRoom");
        RoomUtil.updateRoom(obj);
        // Direkte displayName-Aktualisierung im Niagara-Baum
        try {
            Map<String, Object> updateData = JsonHelps.parseJson(obj);
            if (updateData != null) {
                String roomBezeichnung = (String) updateData.get("bezeichnung");
                String roomKennung     = (String) updateData.get("kennung");
                String roomPath        = (String) updateData.get("path");
                if (roomBezeichnung != null && !roomBezeichnung.isEmpty() && roomPath != null) {
                    String[] parts = roomPath.replace('\\', '/').split("/");
                    // Same four-segment rule as on creation: level name and room folder come from
                    // positions 2 and 3 of the slash-split path.
                    if (parts.length >= 4) {
                        String levelName      = parts[2];
                        String roomNameFolder = parts[3];
                        String levelId = "slot:/eBuilderProject/" + levelName;
                        String roomId  = levelId + "/" + roomNameFolder;
                        String roomNode = BManagerN2xJson.folderNode(roomNameFolder, levelId, roomId,
                                roomBezeichnung, BManagerN2xJson.roomTags(tagNs(), roomKennung));
                        n2xImporter.apply(BManagerN2xJson.model(Collections.singletonList(roomNode), new ArrayList<String>(), tagNs()));
                        log.fine("[pushUpdateRoom] Niagara displayName aktualisiert: " + roomId + " -> '" + roomBezeichnung + "'");
                    }
                }
            }
        } catch (Exception e) {
            log.warning("[pushUpdateRoom] N2X displayName-Update fehlgeschlagen: " + e.getMessage());
        }
        return "{\"objectName\":\"push:updateRoom\",\"writeSuccess\":\"true\"}";
    }

    /**
     * Reads level and room folder from the payload before RoomUtil.deleteRoom runs, deletes on
     * disk, then removes the matching component from the station. A payload that cannot be parsed
     * still reaches deleteRoom; only the tree removal is skipped.
     */
    public String pushDeleteRoom(String jsonPayload) throws Exception {
        String obj = JsonHelps.getObjFromPayload(jsonPayload, "deleteRoom");
        // Vor dem Löschen: Raum-Pfad aus Payload extrahieren (im Dateisystem + im Niagara-Baum)
        // Pfad: ".../Level_XX/Room_YY/room.js" → levelName = parts[2], roomNameFolder = parts[3]
        String levelName      = null;
        String deletedRoomName = null;
        try {
            Map<String, Object> deleteData = JsonHelps.parseJson(obj);
            if (deleteData != null) {
                String roomPath = (String) deleteData.get("path");
                if (roomPath != null) {
                    String[] parts = roomPath.replace('\\', '/').split("/");
                    if (parts.length >= 4) {
                        levelName       = parts[2];
                        deletedRoomName = parts[3];
                    }
                }
            }
        } catch (Exception e) {
            log.warning("[pushDeleteRoom] Pfad-Extraktion fehlgeschlagen: " + e.getMessage());
        }

        // Exceptions from the file deletion propagate to the caller, and the Niagara folder then
        // stays in place.
        RoomUtil.deleteRoom(obj);

        // Direkte N2X-Folder-Löschung im Niagara-Baum (ohne vollen Scan)
        if (levelName != null && deletedRoomName != null) {
            // Example: path slot:/eBuilderProject/Level_01/Room_03/room.js gives
            // station:|slot:/eBuilderProject/Level_01/Room_03. The ord is resolved relative to
            // owner, and the component is removed by name from its parent only when both the
            // resolved object and its parent are components.
            String deletedCompPath = "station:|slot:/eBuilderProject/" + levelName + "/" + deletedRoomName;
            try {
                javax.baja.naming.BOrd ord = javax.baja.naming.BOrd.make(deletedCompPath);
                javax.baja.sys.BComplex resolved = (javax.baja.sys.BComplex) ord.resolve(owner).get();
                if (resolved instanceof javax.baja.sys.BComponent) {
                    javax.baja.sys.BComponent comp = (javax.baja.sys.BComponent) resolved;
                    javax.baja.sys.BComplex parentComplex = comp.getParent();
                    if (parentComplex instanceof javax.baja.sys.BComponent) {
                        ((javax.baja.sys.BComponent) parentComplex).remove(comp.getName());
                        log.fine("[pushDeleteRoom] Niagara-Folder gelöscht: " + deletedCompPath);
                    }
                }
            } catch (Exception e) {
                log.warning("[pushDeleteRoom] Niagara-Folder konnte nicht gelöscht werden: "
                        + deletedCompPath + " – " + e.getMessage());
            }
        }
        return "{\"objectName\":\"push:deleteRoom\",\"writeSuccess\":\"true\"}";
    }

    /**
     * Merges the source room into the target room. Source sensors and actuators are appended
     * unless their linked point already exists in the target, and all source function blocks are
     * appended below the target's blocks. Every copied visulink is renumbered to the merged
     * arrays, the target's JS files and optionally its SVG are rewritten, and the source room is
     * deleted last. All checks and reads come before the first write, so an early failure leaves
     * both rooms as they were.
     */
    public String pushMergeRooms(String jsonPayload) throws Exception {
        String obj = JsonHelps.getObjFromPayload(jsonPayload, "mergeRooms");
        Map<String, Object> data = JsonHelps.parseJson(obj);
        if (data == null) {
            return "{\"objectName\":\"push:mergeRooms\",\"writeSuccess\":\"false\",\"error\":\"payload parse failed\"}";
        }
        String sourcePath = (String) data.get("sourceRoomPath");
        String targetPath = (String) data.get("targetRoomPath");
        String newSvgContent = (String) data.get("newSvgContent");
        String levelPath = (String) data.get("levelPath");
        if (sourcePath == null || targetPath == null || levelPath == null) {
            return "{\"objectName\":\"push:mergeRooms\",\"writeSuccess\":\"false\",\"error\":\"missing paths\"}";
        }
        if (hasParentSegment(sourcePath) || hasParentSegment(targetPath) || hasParentSegment(levelPath)) {
            return "{\"objectName\":\"push:mergeRooms\",\"writeSuccess\":\"false\",\"error\":\"invalid path\"}";
        }

        // Quell-/Ziel-Ordner ermitteln
        String sourceFolder = sourcePath.substring(0, sourcePath.lastIndexOf('/'));
        String targetFolder = targetPath.substring(0, targetPath.lastIndexOf('/'));
        // levelPath likewise names a file inside the level folder; that folder holds RoomList.js
        // and is the base of the renumbered result path.
        String levelFolder = levelPath.substring(0, levelPath.lastIndexOf('/'));

        // ── Ziel-JS lesen ─────────────────────────────────────────────────────
        List<Map<String, Object>> ngrSensoren = readMergeJsArray(targetFolder + "/sensoren.js");
        List<Map<String, Object>> ngrAktoren = readMergeJsArray(targetFolder + "/aktoren.js");
        List<Map<String, Object>> ngrFunctions = readMergeJsArray(targetFolder + "/functions.js");

        // ── Quell-JS lesen ────────────────────────────────────────────────────
        List<Map<String, Object>> srcSensoren = readMergeJsArray(sourceFolder + "/sensoren.js");
        List<Map<String, Object>> srcAktoren = readMergeJsArray(sourceFolder + "/aktoren.js");
        List<Map<String, Object>> srcFunctions = readMergeJsArray(sourceFolder + "/functions.js");
        // A null from readMergeJsArray means a read or parse failure, whereas a missing file
        // arrives as an empty list and merges as an empty part of the room.
        if (ngrSensoren == null || ngrAktoren == null || ngrFunctions == null
                || srcSensoren == null || srcAktoren == null || srcFunctions == null) {
            return "{\"objectName\":\"push:mergeRooms\",\"writeSuccess\":\"false\",\"error\":\"room js read failed\"}";
        }

        // Taken before any source block is appended: it is both the index the first source block
        // receives and the test of whether the target had blocks at all. Example: with 4 target
        // blocks, source block 0 becomes index 4 and source block 2 becomes 6.
        int ngrFuncOffset = ngrFunctions.size();

        // ── Dedup Sensoren ────────────────────────────────────────────────────
        Map<Integer, Integer> sensorIndexMap = new HashMap<Integer, Integer>();
        // Maps each source sensor index to its new index in the target list, or to null when a
        // target sensor has the same linked point ord. Example: 3 target sensors and 2 source
        // sensors, where source 0 matches a target point, give {0:null, 1:3}. Sensors without a
        // linked point are never treated as duplicates and are always appended.
        for (int i = 0; i < srcSensoren.size(); i++) {
            String srcLp = BManagerSlotUtil.extractLinkedPointOrd(srcSensoren.get(i));
            boolean exists = false;
            if (srcLp != null && !srcLp.isEmpty()) {
                for (Map<String, Object> ns : ngrSensoren) {
                    if (srcLp.equals(BManagerSlotUtil.extractLinkedPointOrd(ns))) {
                        exists = true;
                        break;
                    }
                }
            }
            if (!exists) {
                sensorIndexMap.put(i, ngrSensoren.size());
                // Shallow copy: nested values such as visulinks still belong to the source entry
                // until they are replaced during reindexing below.
                ngrSensoren.add(new HashMap<String, Object>(srcSensoren.get(i)));
            } else {
                sensorIndexMap.put(i, null); // als bereits vorhanden markieren
            }
        }

        // ── Dedup Aktoren ─────────────────────────────────────────────────────
        Map<Integer, Integer> aktorIndexMap = new HashMap<Integer, Integer>();
        // Same dedup rule and index mapping as for sensors, checked against the target's
        // actuators.
        for (int i = 0; i < srcAktoren.size(); i++) {
            String srcLp = BManagerSlotUtil.extractLinkedPointOrd(srcAktoren.get(i));
            boolean exists = false;
            if (srcLp != null && !srcLp.isEmpty()) {
                for (Map<String, Object> na : ngrAktoren) {
                    if (srcLp.equals(BManagerSlotUtil.extractLinkedPointOrd(na))) {
                        exists = true;
                        break;
                    }
                }
            }
            if (!exists) {
                aktorIndexMap.put(i, ngrAktoren.size());
                ngrAktoren.add(new HashMap<String, Object>(srcAktoren.get(i)));
            } else {
                aktorIndexMap.put(i, null);
            }
        }

        // ── Y-Offset fuer Funktionsbloecke berechnen ──────────────────────────
        double maxNgrY = 0.0;
        // Lowest point of the target's blocks; it starts at 0.0, so targets whose y values are all
        // negative or missing are measured from 0.
        for (Map<String, Object> fb : ngrFunctions) {
            Object coords = fb.get("coordinates");
            if (coords instanceof Map) {
                Object y = ((Map<String, Object>) coords).get("y");
                if (y instanceof Number) maxNgrY = Math.max(maxNgrY, ((Number) y).doubleValue());
            }
        }

        // Topmost source block; stays at MAX_VALUE when no source block has a numeric y and is
        // then reset to 0.0.
        double minSrcY = Double.MAX_VALUE;
        for (Map<String, Object> fb : srcFunctions) {
            Object coords = fb.get("coordinates");
            if (coords instanceof Map) {
                Object y = ((Map<String, Object>) coords).get("y");
                if (y instanceof Number) minSrcY = Math.min(minSrcY, ((Number) y).doubleValue());
            }
        }
        if (minSrcY == Double.MAX_VALUE) minSrcY = 0.0;
        // Moves the source blocks so the topmost one sits 100 units below the lowest target block.
        // Example: target max y 400 and source min y 50 give offset 450, moving a source block
        // from y 50 to 500 and one from y 120 to 570. An empty target keeps the source
        // coordinates.
        double yOffset = (ngrFuncOffset > 0) ? (maxNgrY + 100.0 - minSrcY) : 0.0;

        // ── Funktionsbloecke zusammenfuehren ──────────────────────────────────
        for (Map<String, Object> fb : srcFunctions) {
            Map<String, Object> newFb = new HashMap<String, Object>(fb);
            Object coords = fb.get("coordinates");
            // With a zero offset the coordinates map is not copied, so the new block shares it
            // with the source entry; otherwise a copied map gets the shifted y, stored as a
            // double.
            if (coords instanceof Map && yOffset != 0.0) {
                Map<String, Object> newCoords = new HashMap<String, Object>((Map<String, Object>) coords);
                Object y = newCoords.get("y");
                if (y instanceof Number) newCoords.put("y", ((Number) y).doubleValue() + yOffset);
                newFb.put("coordinates", newCoords);
            }
            ngrFunctions.add(newFb);
        }

        // ── visulinks reindexieren ────────────────────────────────────────────
        // Sensoren verlinken: sensor/aktor → neuer Index, functionblock → ngrFuncOffset + original
        for (int i = 0; i < srcSensoren.size(); i++) {
            // Duplicate source sensors were never copied, so there is nothing to rewrite for them,
            // and the target's own sensors keep their visulinks untouched.
            Integer ngrIdx = sensorIndexMap.get(i);
            if (ngrIdx == null) continue; // bereits vorhanden → ignorieren
            Map<String, Object> s = ngrSensoren.get(ngrIdx);
            s.put("visulinks", reindexMergeVisulinks(s.get("visulinks"), sensorIndexMap, aktorIndexMap, ngrFuncOffset));
        }
        for (int i = 0; i < srcAktoren.size(); i++) {
            Integer ngrIdx = aktorIndexMap.get(i);
            if (ngrIdx == null) continue;
            Map<String, Object> a = ngrAktoren.get(ngrIdx);
            a.put("visulinks", reindexMergeVisulinks(a.get("visulinks"), sensorIndexMap, aktorIndexMap, ngrFuncOffset));
        }
        for (int i = 0; i < srcFunctions.size(); i++) {
            // Source blocks were appended in order starting at ngrFuncOffset, so position offset
            // plus i holds exactly the copy of source block i.
            Map<String, Object> fb = ngrFunctions.get(ngrFuncOffset + i);
            fb.put("visulinks", reindexMergeVisulinks(fb.get("visulinks"), sensorIndexMap, aktorIndexMap, ngrFuncOffset));
        }

        // ── Quell-Raum in RoomList suchen ─────────────────────────────────────
        String rlJs = FileUtil.readFile("file:^" + levelFolder + "/RoomList.js");
        List<Map<String, Object>> roomList = JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(rlJs));
        int sourceIdx = -1;
        int targetIdx = -1;
        if (roomList != null) {
            for (int i = 0; i < roomList.size(); i++) {
                Object rp = roomList.get(i).get("path");
                if (rp != null) {
                    String rpStr = rp.toString().replace('\\', '/');
                    // Both sides are compared with backslashes turned into slashes; if a path
                    // occurs twice, the last matching entry wins.
                    if (rpStr.equals(sourcePath.replace('\\', '/'))) sourceIdx = i;
                    if (rpStr.equals(targetPath.replace('\\', '/'))) targetIdx = i;
                }
            }
        }
        // The source index is needed for the delete request below; the target index is optional
        // and only affects the reported path.
        if (sourceIdx < 0) {
            log.warning("[pushMergeRooms] Quellraum nicht in RoomList gefunden");
            return "{\"objectName\":\"push:mergeRooms\",\"writeSuccess\":\"false\",\"error\":\"source not in RoomList\"}";
        }

        // ── Ziel-JS schreiben ─────────────────────────────────────────────────
        String definePrefix = "define(function () {\n    'use strict';\n    return ";
        String defineSuffix = ";\n});\n";
        // The writes start here: the three target files first, then the SVG, then the deletion,
        // and none of them is rolled back if a later step throws.
        FileUtil.writeFile("file:^" + targetFolder + "/sensoren.js",
                definePrefix + JsonHelps.toJson(ngrSensoren) + defineSuffix, true);
        FileUtil.writeFile("file:^" + targetFolder + "/aktoren.js",
                definePrefix + JsonHelps.toJson(ngrAktoren) + defineSuffix, true);
        FileUtil.writeFile("file:^" + targetFolder + "/functions.js",
                definePrefix + JsonHelps.toJson(ngrFunctions) + defineSuffix, true);

        // ── room.svg des Ziels ersetzen ───────────────────────────────────────
        if (newSvgContent != null && !newSvgContent.isEmpty()) {
            // An absent or empty newSvgContent keeps the target's current room.svg.
            FileUtil.writeFile("file:^" + targetFolder + "/room.svg", newSvgContent, true);
        }

        // ── Quell-Raum loeschen ───────────────────────────────────────────────
        String deleteObj = "{\"path\":\"" + sourcePath.replace("\\", "/") + "\","
                + "\"index\":" + sourceIdx + ","
                + "\"levelPath\":\"" + levelPath.replace("\\", "/") + "\"}";
        // Deletes the source room through a payload built here from its slash-normalized path, its
        // RoomList index and the level path.
        RoomUtil.deleteRoom(deleteObj);

        // ── Ergebnis-Pfad berechnen ───────────────────────────────────────────
        String finalNgrPath;
        // Compares positions in RoomList, not folder numbers. Example: source at index 1 and
        // target folder Room_05 at index 4 report Room_04, while a target missing from the list
        // (index -1) or placed before the source reports targetPath unchanged.
        if (sourceIdx < targetIdx) {
            // Quellraum lag vor dem Ziel; die Ziel-Nummer ist nach dem Löschen um 1 niedriger
            String tFolderName = targetFolder.substring(targetFolder.lastIndexOf('/') + 1);
            int tNum = Integer.parseInt(tFolderName.replace("Room_", ""));
            // %02d keeps the two-digit form, so Room_10 becomes Room_09.
            String newTFolderName = "Room_" + String.format("%02d", tNum - 1);
            finalNgrPath = levelFolder + "/" + newTFolderName + "/room.js";
        } else {
            finalNgrPath = targetPath;
        }

        return "{\"objectName\":\"push:mergeRooms\",\"writeSuccess\":\"true\","
                + "\"success\":true,"
                + "\"mergedRoomPath\":\"" + finalNgrPath.replace("\\", "/") + "\"}";
    }

    /** Liest eine JS-Array-Datei im nGR-Format und gibt die Liste zurück (null bei Lese-/Parse-Fehler). */
    private List<Map<String, Object>> readMergeJsArray(String relativePath) {
        // Three outcomes: an empty list for a file that does not exist; null for a null read, a
        // parse failure or any exception; otherwise the parsed array, which pushMergeRooms then
        // changes in place.
        try {
            if (!FileUtil.fileExistInSharedFolder(relativePath)) return new ArrayList<Map<String, Object>>();
            String js = FileUtil.readFile("file:^" + relativePath);
            if (js == null) return null;
            return JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(js));
        } catch (Exception e) {
            log.warning("[readMergeJsArray] Fehler beim Lesen von " + relativePath + ": " + e.getMessage());
            return null;
        }
    }

    /** Reindexiert eine visulinks-Liste: sensor/aktor → neuer Ziel-Index, functionblock → offset + original. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> reindexMergeVisulinks(Object visulinksObj,
            Map<Integer, Integer> sensorIndexMap, Map<Integer, Integer> aktorIndexMap,
            int funcOffset) {
        // A missing or non-list visulinks value becomes an empty list, so every reindexed entry
        // ends up holding a list.
        if (!(visulinksObj instanceof List)) return new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Object item : (List<?>) visulinksObj) {
            if (!(item instanceof Map)) continue;
            // Each link is copied before its index is changed, so the source room's link maps stay
            // as they were read; entries that are not maps are dropped.
            Map<String, Object> vl = new HashMap<String, Object>((Map<String, Object>) item);
            String type = (String) vl.get("type");
            Object indexObj = vl.get("index");
            // Links without an index are kept unchanged.
            if (indexObj == null) { result.add(vl); continue; }
            int idx = ((Number) indexObj).intValue();
            if ("sensor".equals(type)) {
                Integer newIdx = sensorIndexMap.get(idx);
                if (newIdx == null) continue; // bereits vorhanden → Link überspringen
                vl.put("index", newIdx);
            } else if ("aktor".equals(type)) {
                Integer newIdx = aktorIndexMap.get(idx);
                if (newIdx == null) continue; // bereits vorhanden → Link überspringen
                vl.put("index", newIdx);
            } else if ("functionblock".equals(type)) {
                // Function block links are always shifted by the number of blocks the target had,
                // matching where the source blocks were appended; links of any other type keep
                // their index.
                vl.put("index", funcOffset + idx);
            }
            result.add(vl);
        }
        return result;
    }

    /**
     * Passes the saveRoomList object straight to RoomUtil; the answer is writeSuccess true unless
     * saveRoomList throws, and that exception goes to the caller.
     */
    public String pushSaveRoomList(String jsonPayload) throws Exception {
        String obj = JsonHelps.getObjFromPayload(jsonPayload, "saveRoomList");
        RoomUtil.saveRoomList(obj);
        return "{\"objectName\":\"push:saveRoomList\",\"writeSuccess\":\"true\"}";
    }

    /**
     * Writes the SVG text to the given room path and, when a newPolygonBBox map is supplied, lays
     * out the room's icons inside that box. Validation errors answer with the key success set to
     * false, write errors with writeSuccess false, and a failed layout is only logged.
     */
    public String pushSaveRoomSvg(String jsonPayload) throws Exception {
        String obj = JsonHelps.getObjFromPayload(jsonPayload, "saveRoomSvg");

        Map<String, Object> svgData = JsonHelps.parseJson(obj);
        if (svgData == null) {
            String[][] errorPairs = {
                { "success", "false" },
                { "error", "Fehler beim Parsen der SVG-Daten" }
            };
            return JsonHelps.getResponsJson(errorPairs);
        }

        String svgPath    = (String) svgData.get("svgPath");
        String svgContent = (String) svgData.get("svgContent");
        // newPolygonBBox: Zielgeometrie der Verortung; daran werden die
        // Raum-Symbole ausgerichtet.
        Object newBBoxRaw = svgData.get("newPolygonBBox");

        if (svgPath == null || svgPath.isEmpty() || svgContent == null || svgContent.isEmpty()) {
            String[][] errorPairs = {
                { "success", "false" },
                { "error", "svgPath oder svgContent fehlt" }
            };
            return JsonHelps.getResponsJson(errorPairs);
        }
        // Runs after the empty check, so a null path never reaches hasParentSegment here.
        if (hasParentSegment(svgPath)) {
            String[][] errorPairs = {
                { "success", "false" },
                { "error", "svgPath ungültig" }
            };
            return JsonHelps.getResponsJson(errorPairs);
        }

        try {
            // FileUtil.writeFile erwartet "file:^pfad" für relative Pfade
            String svgFilePath = "file:^" + svgPath;

            FileUtil.writeFile(svgFilePath, svgContent, true);

            // ── Verortungs-Transform ─────────────────────────────────────────
            // Wenn newPolygonBBox vorliegt, werden die Raum-Symbole passend
            // zur neuen BBox positioniert.
            if (newBBoxRaw instanceof Map) {
                try {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> newBBox = (Map<String, Object>) newBBoxRaw;
                    applyVerortungTransform(svgPath, newBBox);
                } catch (Exception trEx) {
                    log.warning("[pushSaveRoomSvg] Verortungs-Transform fehlgeschlagen (non-fatal): "
                                + trEx.getMessage());
                }
            }

            String[][] pairs = {
                { "writeSuccess", "true" }
            };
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

    /**
     * Positioniert die Symbole des Raums (Ordner von {@code svgPath}) innerhalb
     * der neuen BBox. Unvollständige oder leere BBoxen werden übersprungen.
     */
    private void applyVerortungTransform(String svgPath, Map<String, Object> newBBoxMap) {
        // Accepts numbers or numeric strings for all four values; width and height must be
        // positive. Example: x 10, y "20", width 300, height 0 is skipped, while the same values
        // with height 200 pass {10, 20, 300, 200} to layoutRoomIconsInBBox.
        Double newX = toDouble(newBBoxMap.get("x"));
        Double newY = toDouble(newBBoxMap.get("y"));
        Double newW = toDouble(newBBoxMap.get("width"));
        Double newH = toDouble(newBBoxMap.get("height"));
        if (newX == null || newY == null || newW == null || newH == null
                || newW <= 0 || newH <= 0) {
            log.fine("[applyVerortungTransform] newBBox unvollständig – skip");
            return;
        }
        // roomFolder ableiten aus svgPath ("…/Level_XX/Room_NN/room.svg")
        int lastSlash = svgPath.lastIndexOf('/');
        // Only forward slashes are looked for; a path without one has no room folder, and nothing
        // is laid out.
        if (lastSlash < 0) return;
        String roomFolder = svgPath.substring(0, lastSlash);

        // Symbole innerhalb der neuen BBox positionieren
        RoomViewBoxUtil.layoutRoomIconsInBBox(roomFolder, new double[]{newX, newY, newW, newH}, log);
    }

    /** Prüft, ob ein relativer Pfad ein ".."-Segment enthält und damit den Projektordner verlassen würde. */
    private static boolean hasParentSegment(String relativePath) {
        // null counts as having no parent segment. Segments are trimmed first, so a/ .. /b is
        // rejected too, while names that only contain dots, such as a..b, pass.
        if (relativePath == null) return false;
        for (String seg : relativePath.replace('\\', '/').split("/")) {
            if ("..".equals(seg.trim())) return true;
        }
        return false;
    }

    private static Double toDouble(Object o) {
        // Returns null for an absent value and for text Double.valueOf cannot parse;
        // applyVerortungTransform treats either as an incomplete box.
        if (o == null) return null;
        if (o instanceof Number) return Double.valueOf(((Number) o).doubleValue());
        try { return Double.valueOf(String.valueOf(o)); }
        catch (Exception e) { return null; }
    }

    public String pushSaveRoomSvgChunk(String jsonPayload) throws Exception {
        // Hands each chunk to the shared buffer under the key saveRoomSvg; the payload the buffer
        // passes to the callback is processed by pushSaveRoomSvg, and its checked exceptions are
        // rethrown wrapped in RuntimeException.
        return chunkBuffer.handle("saveRoomSvg", jsonPayload, complete -> {
            try { return pushSaveRoomSvg(complete); } catch (Exception e) { throw new RuntimeException(e); }
        });
    }

    public String pushNewRoomChunk(String jsonPayload) throws Exception {
        // Same chunk routing under the key newRoom, ending in pushNewRoom.
        return chunkBuffer.handle("newRoom", jsonPayload, complete -> {
            try { return pushNewRoom(complete); } catch (Exception e) { throw new RuntimeException(e); }
        });
    }

    public String pushUpdateRoomChunk(String jsonPayload) throws Exception {
        // Same chunk routing under the key updateRoom, ending in pushUpdateRoom.
        return chunkBuffer.handle("updateRoom", jsonPayload, complete -> {
            try { return pushUpdateRoom(complete); } catch (Exception e) { throw new RuntimeException(e); }
        });
    }

    /**
     * One buffer serves all three chunk methods, kept apart only by their keys; as a field
     * initializer it is set before the constructor body runs, even though it is declared late in
     * the class.
     */
    private final BManagerChunkBuffer chunkBuffer = new BManagerChunkBuffer();

    /**
     * AMD module wrapper placed around the JSON arrays of room JS files; pushMergeRooms builds the
     * same text inline as definePrefix and defineSuffix.
     */
    private static final String ROOM_JS_HEADER = "define(function () {\n    'use strict';\n    return ";
    private static final String ROOM_JS_FOOTER = ";\n});\n";
}
