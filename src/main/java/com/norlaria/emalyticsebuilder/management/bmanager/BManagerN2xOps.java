/*
 * Turns JSON request payloads into changes on the station. It builds N2X import documents as
 * strings and hands them to the injected importer, deletes function-block components directly by
 * ORD, runs N2X exports and string imports through BN2xService actions, and applies chType values
 * after an import. Most push methods take the room parent path from segments 2 and 3 of a
 * slash-separated folderPath. They name a regular block as its sanitized name plus "_" plus its
 * list index, and a template block by its instanceName. The rebuild, removal, wire and placement
 * methods all rely on that shared rule to find each other's components. The push methods report
 * failure as a writeSuccess false JSON reply instead of throwing, and the only mutable state is
 * the chunk buffer used by the two chunked setters.
 */
package com.norlaria.emalyticsebuilder.management.bmanager;

import com.norlaria.emalyticsebuilder.template.ReadonlyPropertyPatch;
import com.norlaria.emalyticsebuilder.util.FileUtil;
import com.norlaria.emalyticsebuilder.util.JsonHelps;
import com.norlaria.emalyticsn2x.BN2xService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Logger;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.SlotCursor;

/**
 * Apart from the chunk buffer, it only holds the collaborators passed in by its owner, and every
 * ORD in it is resolved relative to that owner.
 */
public final class BManagerN2xOps {
	
	/**
	 * When true, writeN2XToFile imports the payload through the service's importFromString action;
	 * when false that method makes no import and reports writeSuccess false.
	 */
	private static final boolean USE_IMPORT_FROM_STRING = true;

    /**
     * Base object that every BOrd in this class is resolved against, both for finding room folders
     * and for looking up single blocks.
     */
    private final BComponent owner;
    private final Logger log;
    /**
     * Receives one complete N2X document string per call; the call sites here build the whole
     * model first and do not read the returned Boolean.
     */
    private final Function<String, Boolean> n2xImporter;
    /**
     * Queried at each export or import call instead of being stored, so each call uses the service
     * the supplier returns at that moment.
     */
    private final Supplier<BN2xService> n2xServiceSupplier;
    /**
     * Source for getLastN2xJobError, where a null or empty string is reported as no error.
     */
    private final Supplier<String> lastN2xErrorSupplier;
    /**
     * Does the actual node and wire creation for a rebuild; this class only prepares the room by
     * removing wires and stale components first.
     */
    private final N2xFunctionBlockBuilder fbBuilder;
    private final BManagerWireCleanup wireCleanup;
    private final BManagerComponentScan componentScan;

    /**
     * One buffer per instance, used by both component and property chunk uploads, which are kept
     * apart only by the name passed to handle.
     */
    private final BManagerChunkBuffer chunkBuffer = new BManagerChunkBuffer();

    /**
     * Callback for the full rebuild. It receives the normalized folder path, the raw functions
     * JSON, the aktoren and sensoren JSON ("[]" when absent), and two flags that select the node
     * phase, the wire phase or both.
     */
    @FunctionalInterface
    public interface N2xFunctionBlockBuilder {
        /**
         * The argument order puts aktoren before sensoren, and pushRebuildFunctionBlocksN2x passes
         * them in that order. Any exception thrown here is turned by the caller into a
         * writeSuccess false reply.
         */
        void create(String folderPath, String functionsJson, String aktorenJson, String sensorenJson,
                    boolean doNodes, boolean doWires) throws Exception;
    }

    /**
     * Only stores references and calls none of them, so all collaborators must already be usable
     * when a push method first runs.
     */
    public BManagerN2xOps(
            BComponent owner,
            Logger log,
            Function<String, Boolean> n2xImporter,
            Supplier<BN2xService> n2xServiceSupplier,
            Supplier<String> lastN2xErrorSupplier,
            N2xFunctionBlockBuilder fbBuilder,
            BManagerWireCleanup wireCleanup,
            BManagerComponentScan componentScan
    ) {
        this.owner = owner;
        this.log = log;
        this.n2xImporter = n2xImporter;
        this.n2xServiceSupplier = n2xServiceSupplier;
        this.lastN2xErrorSupplier = lastN2xErrorSupplier;
        this.fbBuilder = fbBuilder;
        this.wireCleanup = wireCleanup;
        this.componentScan = componentScan;
    }

    // ===== Rebuild alle Funktionsblöcke + Sensor/Aktor-Wires als ORD-basierter N2X-Import =====
    @SuppressWarnings("unchecked")
    public String pushRebuildFunctionBlocksN2x(String payload) {
        // The flow runs in four steps: parse the payload, and in the node phase strip this room's
        // wires and delete stale or retyped blocks and orphaned indexed slots; then pause; then
        // hand creation to fbBuilder. Any exception that escapes these steps becomes a
        // writeSuccess false reply carrying the escaped message.
        try {
            String folderPath = JsonHelps.extractValue(payload, "folderPath");
            String functionsJsonStr = JsonHelps.extractValue(payload, "functions");
            String sensorenJsonStr = JsonHelps.extractValue(payload, "sensoren");
            String aktorenJsonStr = JsonHelps.extractValue(payload, "aktoren");

            // A missing folderPath is rejected before any station object is touched, so nothing is
            // deleted.
            if (folderPath == null || folderPath.isEmpty()) {
                log.warning("[BManager] pushRebuildFunctionBlocksN2x: Missing folderPath");
                return "{\"objectName\":\"push:rebuildFunctionBlocksN2x\",\"writeSuccess\":false,\"error\":\"Missing folderPath\"}";
            }

            // Backslashes become slashes so both separator styles split alike; "x\y\L1\R2" becomes
            // "x/y/L1/R2" with parts x, y, L1 and R2.
            String normalizedFolder = folderPath.replace('\\', '/');
            String[] pathParts = normalizedFolder.split("/");
            // At least four segments are needed because index 2 is the level and index 3 the room;
            // a shorter path is rejected before any wire or block is removed.
            if (pathParts.length < 4) {
                log.warning("[BManager] pushRebuildFunctionBlocksN2x: Invalid folderPath: " + folderPath);
                return "{\"objectName\":\"push:rebuildFunctionBlocksN2x\",\"writeSuccess\":false,\"error\":\"Invalid folderPath\"}";
            }

            String levelName = pathParts[2];
            String roomName = pathParts[3];
            // Worked example: level L1 and room R2 give "slot:/eBuilderProject/L1/R2", the parent
            // under which this room's blocks are looked up and deleted.
            String stationParent = "slot:/eBuilderProject/" + levelName + "/" + roomName;

            List<Map<String, Object>> functionsList = new ArrayList<>();
            // A missing or empty functions value, or one the parser returns null for, leaves an
            // empty list. Then the deletion loops do nothing and fbBuilder is not called at all.
            if (functionsJsonStr != null && !functionsJsonStr.isEmpty()) {
                List<Map<String, Object>> parsed = JsonHelps.parseJsonArray(functionsJsonStr);
                if (parsed != null) functionsList = parsed;
            }

            // Parse sensors and aktoren
            List<Map<String, Object>> sensorsList = new ArrayList<>();
            if (sensorenJsonStr != null && !sensorenJsonStr.isEmpty()) {
                List<Map<String, Object>> parsed = JsonHelps.parseJsonArray(sensorenJsonStr);
                if (parsed != null) sensorsList = parsed;
            }
            List<Map<String, Object>> aktorenListRb = new ArrayList<>();
            if (aktorenJsonStr != null && !aktorenJsonStr.isEmpty()) {
                List<Map<String, Object>> parsed = JsonHelps.parseJsonArray(aktorenJsonStr);
                if (parsed != null) aktorenListRb = parsed;
            }

            // The step value selects the phases: "nodes" runs only the node phase, "wires" only
            // the wire phase, and null or any other value runs both, so one call can do a full
            // rebuild.
            String step = JsonHelps.extractValue(payload, "step");
            boolean doNodesPhase = !"wires".equals(step);
            boolean doWiresPhase = !"nodes".equals(step);

            // Everything in this block changes the station. A wires-only call skips it entirely,
            // so existing blocks and wires stay in place before fbBuilder runs.
            if (doNodesPhase) {
                // Bestehende Wires dieses Raums entfernen
                wireCleanup.cleanRoomWiresFromSensors(stationParent, sensorsList, aktorenListRb);
                // Wires are cleared starting from both the sensors and the aktors, each call
                // getting both lists, before any block is deleted.
                wireCleanup.cleanRoomWiresFromAktors(stationParent, aktorenListRb, sensorsList);

                wireCleanup.cleanLegacyFbLinksFromAktors(aktorenListRb, functionsList.size());

                // 1. Vorhandene FB-Komponenten unter dem Raum-Pfad prüfen
                //   Template-FBs: bleiben erhalten, laufender Zustand wird bewahrt.
                //   Reguläre FBs: nur löschen wenn der Typ nicht mehr stimmt oder kein blockType angegeben ist.
                for (int i = 0; i < functionsList.size(); i++) {
                    // Slot names depend on the position i in the list, so reordering the functions
                    // in the payload changes which slot each block maps to.
                    Map<String, Object> block = functionsList.get(i);
                    Object nameObj = block.get("name");
                    Object typeObj = block.get("blockType");
                    Object kindObj = block.get("kind");
                    Object instanceNameObj = block.get("instanceName");

                    String blockName = nameObj instanceof String ? (String) nameObj : (nameObj != null ? nameObj.toString() : null);
                    // Entries without a name are skipped; a non-string name is used through its
                    // toString.
                    if (blockName == null) continue;

                    String kind = kindObj instanceof String ? (String) kindObj : null;
                    String blockType = typeObj instanceof String ? (String) typeObj : (typeObj != null ? typeObj.toString() : null);
                    String instanceName = instanceNameObj instanceof String ? (String) instanceNameObj : null;
                    boolean isTemplate = "template".equals(kind);
                    // This naming rule is shared with the zombie scan, resolveWireEndpointOrd and
                    // pushCreateFunctionBlocksN2x. A template with a non-empty instanceName uses
                    // that name unchanged; anything else uses the sanitized name plus "_" plus the
                    // index, so index 2 appends "_2".
                    String slotName = (isTemplate && instanceName != null && !instanceName.isEmpty())
                            ? instanceName
                            : BManagerSlotUtil.sanitizeSlotName(blockName) + "_" + i;
                    String compPath = "station:|" + stationParent + "/" + slotName;
                    try {
                        BOrd ord = BOrd.make(compPath);
                        // Resolving a slot that does not exist throws. The catch below treats that
                        // as the normal case of a block not created yet.
                        BComplex resolved = (BComplex) ord.resolve(owner).get();
                        if (resolved instanceof BComponent) {
                            // Existing templates are never deleted here, whatever their type, so
                            // their running state survives a rebuild.
                            if (isTemplate) {
                                log.fine("[BManager] pushRebuildFunctionBlocksN2x: Template '" + slotName + "' exists — skipping deletion to preserve running state");
                            } else if (blockType != null && !blockType.isEmpty()) {
                                // Regular blocks: remove only if type has changed
                                String actualType = resolved.getType().toString();
                                // Types are compared after turning '$' into ':' and ignoring case,
                                // so "mod$Add" and "MOD:add" count as equal and the block is kept.
                                if (actualType.replace('$', ':').equalsIgnoreCase(blockType.replace('$', ':'))) {
                                    log.fine("[BManager] pushRebuildFunctionBlocksN2x: '" + slotName + "' exists with correct type \u2014 skipping deletion to preserve running state");
                                    continue;
                                }
                                log.fine("[BManager] pushRebuildFunctionBlocksN2x: '" + slotName + "' type changed (" + actualType + " \u2192 " + blockType + "), deleting");
                                BComponent comp = (BComponent) resolved;
                                // Removal goes through the parent by slot name; a component whose
                                // parent is not a BComponent is left in place.
                                BComplex parentComplex = comp.getParent();
                                if (parentComplex instanceof BComponent) {
                                    ((BComponent) parentComplex).remove(comp.getName());
                                    log.fine("[BManager] pushRebuildFunctionBlocksN2x: Deleted " + compPath);
                                }
                            } else {
                                // blockType not provided — remove
                                BComponent comp = (BComponent) resolved;
                                BComplex parentComplex = comp.getParent();
                                if (parentComplex instanceof BComponent) {
                                    ((BComponent) parentComplex).remove(comp.getName());
                                    log.fine("[BManager] pushRebuildFunctionBlocksN2x: Deleted " + compPath);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in resolving or removing ends up here at fine level, so one
                        // bad entry does not stop the loop over the remaining blocks.
                        log.fine("[BManager] pushRebuildFunctionBlocksN2x: Component not found (ok): " + compPath);
                    }
                }

                // 1b. Verwaiste FB-Slots aufräumen (Zombie-Komponenten mit index < functionsList.size,
                //     deren Slot-Name nicht dem erwarteten Namen für diesen Index entspricht)
                try {
                    // Builds the set of slot names the current list would produce, using the same
                    // rule as the loop above, so both agree on which slots are wanted.
                    Set<String> expectedSlots = new HashSet<>();
                    for (int i = 0; i < functionsList.size(); i++) {
                        Map<String, Object> block = functionsList.get(i);
                        Object nObj = block.get("name");
                        Object kObj = block.get("kind");
                        Object inObj = block.get("instanceName");
                        String bKind = kObj instanceof String ? (String) kObj : null;
                        String bInstance = inObj instanceof String ? (String) inObj : null;
                        if (nObj != null) {
                            String expected = ("template".equals(bKind) && bInstance != null && !bInstance.isEmpty())
                                    ? bInstance
                                    : (BManagerSlotUtil.sanitizeSlotName(nObj.toString()) + "_" + i);
                            expectedSlots.add(expected);
                        }
                    }
                    BOrd parentOrd = BOrd.make("station:|" + stationParent);
                    // If the room folder itself cannot be resolved, the outer catch logs it and
                    // the rebuild still goes on to fbBuilder.
                    BComponent parentComp = (BComponent) parentOrd.resolve(owner).get();
                    SlotCursor<?> cursor = parentComp.getSlots();
                    List<String> zombies = new ArrayList<>();
                    while (cursor.next()) {
                        String slotName = cursor.slot().getName();
                        // Nur Slots betrachten die unserem Naming-Schema entsprechen (Name_N)
                        int lastUs = slotName.lastIndexOf('_');
                        if (lastUs > 0) {
                            try {
                                int idx = Integer.parseInt(slotName.substring(lastUs + 1));
                                if (idx < functionsList.size() && !expectedSlots.contains(slotName)) {
                                    // Names are collected first and removed only after the cursor
                                    // is done, so the parent's slots are not changed while they
                                    // are being walked.
                                    zombies.add(slotName);
                                }
                            } catch (NumberFormatException ignored) {}
                        }
                    }
                    for (String zombie : zombies) {
                        try {
                            // Each removal is tried on its own; a failure is logged and the
                            // remaining zombies are still removed.
                            parentComp.remove(zombie);
                            log.fine("[BManager] pushRebuildFunctionBlocksN2x: Removed zombie component '" + zombie + "' from " + stationParent);
                        } catch (Exception ex) {
                            log.fine("[BManager] pushRebuildFunctionBlocksN2x: Could not remove zombie '" + zombie + "': " + ex.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // A failed scan, such as for a room folder that does not exist yet, is logged
                    // at fine level and does not stop the rebuild.
                    log.fine("[BManager] pushRebuildFunctionBlocksN2x: Zombie scan failed (ok): " + e.getMessage());
                }

                // Short pause before creating the blocks
                try { Thread.sleep(200); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
            }

            // fbBuilder gets the raw functions string rather than the parsed list, plus "[]" in
            // place of missing sensor or aktor JSON; the phase flags pass through unchanged.
            if (!functionsList.isEmpty()) {
                fbBuilder.create(normalizedFolder, functionsJsonStr,
                        aktorenJsonStr != null ? aktorenJsonStr : "[]",
                        sensorenJsonStr != null ? sensorenJsonStr : "[]",
                        doNodesPhase, doWiresPhase);
                log.fine("[BManager] pushRebuildFunctionBlocksN2x: phase nodes=" + doNodesPhase + " wires=" + doWiresPhase + ", " + functionsList.size() + " block(s)");
            }

            // Success here only means no exception reached this method; failures in deleting
            // single blocks or zombies were only logged.
            return "{\"objectName\":\"push:rebuildFunctionBlocksN2x\",\"writeSuccess\":true}";
        } catch (Exception e) {
            log.warning("[BManager] pushRebuildFunctionBlocksN2x: Error: " + e.getMessage());
            return "{\"objectName\":\"push:rebuildFunctionBlocksN2x\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    // Placeholder: always reports success without changing anything
    public String pushRebuildDirectSensorAktorWires(String payload) {
        return "{\"objectName\":\"push:rebuildDirectSensorAktorWires\",\"writeSuccess\":true}";
    }

    // ===== Einzelwires (Direct Sensor→Aktor) als ORD-basiertem N2X importieren =====
    // Erzeugt ein N2X-JSON mit nur "wires" (keine nodes) und übergibt es an den N2X-Importer.
    @SuppressWarnings("unchecked")
    public String pushN2xAddDirectSensorAktorWire(String payload) {
        // Looks up the sensor and aktor at the given indices, takes their linked point ORDs, and
        // imports one wire from the sensor to the aktor. The wire goes in as a model with an empty
        // node list.
        try {
            String folderPath = JsonHelps.extractValue(payload, "folderPath");
            String sensorenJsonStr = JsonHelps.extractValue(payload, "sensoren");
            String aktorenJsonStr  = JsonHelps.extractValue(payload, "aktoren");
            String sensorIndexStr  = JsonHelps.extractValue(payload, "sensorIndex");
            String aktorIndexStr   = JsonHelps.extractValue(payload, "aktorIndex");

            if (folderPath == null || folderPath.isEmpty()) {
                log.warning("[BManager] pushN2xAddDirectSensorAktorWire: Missing folderPath");
                return "{\"objectName\":\"push:n2xAddDirectSensorAktorWire\",\"writeSuccess\":false,\"error\":\"Missing folderPath\"}";
            }

            // Folder -> Slot-Pfad
            String normalizedFolder = folderPath.replace('\\', '/');
            String[] pathParts = normalizedFolder.split("/");
            StringBuilder sbRoom = new StringBuilder("slot:/");
            // erster Buchstabe des ersten Teils wird kleingeschrieben
            sbRoom.append(Character.toLowerCase(pathParts[0].charAt(0))).append(pathParts[0].substring(1));
            for (int i = 1; i < pathParts.length; i++) sbRoom.append('/').append(pathParts[i]);

            // Sensoren/Aktoren parsen (für linkedPoint ORD)
            List<Map<String, Object>> sensorsList = new ArrayList<>();
            // A value of "[]" or blank is not parsed, so the list stays empty and the index check
            // below then rejects the request.
            if (sensorenJsonStr != null && !sensorenJsonStr.trim().equals("[]") && !sensorenJsonStr.trim().isEmpty()) {
                List<Map<String, Object>> parsed = JsonHelps.parseJsonArray(sensorenJsonStr);
                if (parsed != null) sensorsList = parsed;
            }
            List<Map<String, Object>> aktorenList = new ArrayList<>();
            if (aktorenJsonStr != null && !aktorenJsonStr.trim().equals("[]") && !aktorenJsonStr.trim().isEmpty()) {
                List<Map<String, Object>> parsed = JsonHelps.parseJsonArray(aktorenJsonStr);
                if (parsed != null) aktorenList = parsed;
            }

            // A non-numeric index throws NumberFormatException, which the outer catch reports; a
            // missing index becomes -1 and fails the range check.
            int sensorIndex = (sensorIndexStr != null && !sensorIndexStr.isEmpty()) ? Integer.parseInt(sensorIndexStr) : -1;
            int aktorIndex  = (aktorIndexStr  != null && !aktorIndexStr.isEmpty())  ? Integer.parseInt(aktorIndexStr)  : -1;
            // Both indices must point into their lists; for example sensorIndex 3 with only two
            // sensors is rejected before anything is imported.
            if (sensorIndex < 0 || sensorIndex >= sensorsList.size() || aktorIndex < 0 || aktorIndex >= aktorenList.size()) {
                log.warning("[BManager] pushN2xAddDirectSensorAktorWire: Invalid sensor/aktor index");
                return "{\"objectName\":\"push:n2xAddDirectSensorAktorWire\",\"writeSuccess\":false,\"error\":\"Invalid index\"}";
            }

            // The wire endpoints are the linked point ORDs stored on each sensor and aktor entry,
            // not paths under the room folder.
            String sensorOrd = BManagerSlotUtil.extractLinkedPointOrd(sensorsList.get(sensorIndex));
            String aktorOrd  = BManagerSlotUtil.extractLinkedPointOrd(aktorenList.get(aktorIndex));
            if (sensorOrd == null || sensorOrd.isEmpty() || aktorOrd == null || aktorOrd.isEmpty()) {
                log.warning("[BManager] pushN2xAddDirectSensorAktorWire: Missing linkedPoint ORD(s)");
                return "{\"objectName\":\"push:n2xAddDirectSensorAktorWire\",\"writeSuccess\":false,\"error\":\"Missing linkedPoint\"}";
            }

            // The source slot is always "out" and the target always "in16"; this method takes no
            // slot names from the payload.
            String wireJson = "{\"from\":{\"component\":\"" + sensorOrd + "\",\"slot\":\"out\"},\"to\":{\"component\":\"" + aktorOrd + "\",\"slot\":\"in16\"}}";
            List<String> wires = new ArrayList<>();
            wires.add(wireJson);
            // The model gets an empty node list and this single wire.
            n2xImporter.apply(BManagerN2xJson.model(new ArrayList<String>(), wires));
            log.fine("[BManager] pushN2xAddDirectSensorAktorWire: direct wire " + sensorOrd + " → " + aktorOrd);
            return "{\"objectName\":\"push:n2xAddDirectSensorAktorWire\",\"writeSuccess\":true}";
        } catch (Exception e) {
            log.warning("[BManager] pushN2xAddDirectSensorAktorWire: Error: " + e.getMessage());
            return "{\"objectName\":\"push:n2xAddDirectSensorAktorWire\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    // ===== Lösche einzelne Wires als ORD-basierte N2X-remove:link Direktive =====
    @SuppressWarnings("unchecked")
    public String pushN2xRemoveWires(String payload) {
        // Each descriptor names its source and target by type and by index into the functions,
        // sensoren or aktoren lists sent with it. These are turned into ORDs and slot names,
        // gathered as from/to pairs, and passed to the importer in a single model.
        try {
            String folderPath      = JsonHelps.extractValue(payload, "folderPath");
            String functionsJsonStr = JsonHelps.extractValue(payload, "functions");
            String sensorenJsonStr  = JsonHelps.extractValue(payload, "sensoren");
            String aktorenJsonStr   = JsonHelps.extractValue(payload, "aktoren");
            String removeWiresJsonStr = JsonHelps.extractValue(payload, "removeWires");

            // removeWires is required. The functions, sensoren and aktoren lists may be left out
            // when no descriptor refers to them.
            if (folderPath == null || folderPath.isEmpty() || removeWiresJsonStr == null || removeWiresJsonStr.isEmpty()) {
                log.warning("[BManager] pushN2xRemoveWires: Missing folderPath or removeWires");
                return "{\"objectName\":\"push:n2xRemoveWires\",\"writeSuccess\":false,\"error\":\"Missing params\"}";
            }

            String normalizedFolder = folderPath.replace('\\', '/');
            String[] folderParts = normalizedFolder.split("/");
            // Short paths are not rejected here: a missing level or room becomes an empty string,
            // giving a parent such as "slot:/eBuilderProject//" on which function-block endpoints
            // are then built.
            String levelName = folderParts.length > 2 ? folderParts[2] : "";
            String roomName  = folderParts.length > 3 ? folderParts[3] : "";
            String stationParent = "slot:/eBuilderProject" + "/" + levelName + "/" + roomName;

            List<Map<String, Object>> functionsList = new ArrayList<>();
            // Endpoints are found by index, so these lists must be in the same order as when the
            // wires were made.
            if (functionsJsonStr != null && !functionsJsonStr.trim().equals("[]") && !functionsJsonStr.trim().isEmpty()) {
                List<Map<String, Object>> parsed = JsonHelps.parseJsonArray(functionsJsonStr);
                if (parsed != null) functionsList = parsed;
            }
            List<Map<String, Object>> sensorsList = new ArrayList<>();
            if (sensorenJsonStr != null && !sensorenJsonStr.trim().equals("[]") && !sensorenJsonStr.trim().isEmpty()) {
                List<Map<String, Object>> parsed = JsonHelps.parseJsonArray(sensorenJsonStr);
                if (parsed != null) sensorsList = parsed;
            }
            List<Map<String, Object>> aktorenList = new ArrayList<>();
            if (aktorenJsonStr != null && !aktorenJsonStr.trim().equals("[]") && !aktorenJsonStr.trim().isEmpty()) {
                List<Map<String, Object>> parsed = JsonHelps.parseJsonArray(aktorenJsonStr);
                if (parsed != null) aktorenList = parsed;
            }

            List<Map<String, Object>> wireDescriptors = JsonHelps.parseJsonArray(removeWiresJsonStr);
            // An empty or unparseable descriptor list is reported as success without calling the
            // importer.
            if (wireDescriptors == null || wireDescriptors.isEmpty()) {
                log.fine("[BManager] pushN2xRemoveWires: empty removeWires list, nothing to do");
                return "{\"objectName\":\"push:n2xRemoveWires\",\"writeSuccess\":true}";
            }

            log.fine("[BManager] pushN2xRemoveWires: stationParent=" + stationParent
                    + " | wireDescriptors=" + wireDescriptors
                    + " | functions=" + functionsList.size()
                    + " | sensoren=" + sensorsList.size()
                    + " | aktoren=" + aktorenList.size());

            List<String> removeWiresN2x = new ArrayList<>();
            for (Map<String, Object> wd : wireDescriptors) {
                log.fine("[BManager] pushN2xRemoveWires: processing wd=" + wd);
                // Either endpoint may fail to resolve; that descriptor is then skipped with a
                // warning and the others are still processed.
                String fromOrd = resolveWireEndpointOrd(wd, "source", stationParent, functionsList, sensorsList, aktorenList);
                String toOrd   = resolveWireEndpointOrd(wd, "target", stationParent, functionsList, sensorsList, aktorenList);
                log.fine("[BManager] pushN2xRemoveWires: fromOrd=" + fromOrd + " | toOrd=" + toOrd);
                Object slotObj = wd.get("slot");
                // Missing or empty slot names fall back to "in16" for the target and "out" for the
                // source, the same slots pushN2xAddDirectSensorAktorWire uses.
                String inSlot  = slotObj instanceof String && !((String) slotObj).isEmpty() ? (String) slotObj : "in16";
                Object outSlotObj = wd.get("outSlot");
                String outSlot    = outSlotObj instanceof String && !((String) outSlotObj).isEmpty() ? (String) outSlotObj : "out";
                log.fine("[BManager] pushN2xRemoveWires: raw slot=" + slotObj + " -> inSlot=" + inSlot
                        + " | raw outSlot=" + outSlotObj + " -> outSlot=" + outSlot);
                if (fromOrd == null || toOrd == null) {
                    log.warning("[BManager] pushN2xRemoveWires: Could not resolve wire endpoint: " + wd);
                    continue;
                }
                // Slot with '/' is split into a component sub-path and the slot name after the last '/'
                String wireFromComponent = fromOrd;
                String wireFromSlot      = outSlot;
                // A slot with a '/' after its first character names a slot inside a child
                // component. For example outSlot "sub/out" on ORD "slot:/a/B_0" becomes component
                // "slot:/a/B_0/sub" with slot "out". A leading '/' at index 0 is not split.
                int fromSlashIdx = outSlot.lastIndexOf('/');
                if (fromSlashIdx > 0) {
                    wireFromComponent = fromOrd + "/" + outSlot.substring(0, fromSlashIdx);
                    wireFromSlot      = outSlot.substring(fromSlashIdx + 1);
                }
                String wireToComponent = toOrd;
                String wireToSlot      = inSlot;
                int toSlashIdx = inSlot.lastIndexOf('/');
                if (toSlashIdx > 0) {
                    wireToComponent = toOrd + "/" + inSlot.substring(0, toSlashIdx);
                    wireToSlot      = inSlot.substring(toSlashIdx + 1);
                }
                log.fine("[BManager] pushN2xRemoveWires: wireFromComponent=" + wireFromComponent
                        + " wireFromSlot=" + wireFromSlot
                        + " wireToComponent=" + wireToComponent
                        + " wireToSlot=" + wireToSlot);
                // Each entry uses the same from/to component-and-slot shape as the wire JSON built
                // for adding a direct wire.
                removeWiresN2x.add("{\"from\":{\"component\":\"" + wireFromComponent + "\",\"slot\":\"" + wireFromSlot + "\"},\"to\":{\"component\":\"" + wireToComponent + "\",\"slot\":\"" + wireToSlot + "\"}}");
                log.fine("[BManager] pushN2xRemoveWires: removing wire " + wireFromComponent + "/" + wireFromSlot + " -> " + wireToComponent + "/" + wireToSlot);
            }

            // If every descriptor was skipped, no import is made and success is still reported.
            if (removeWiresN2x.isEmpty()) {
                log.fine("[BManager] pushN2xRemoveWires: no resolvable wires, skipping import");
                return "{\"objectName\":\"push:n2xRemoveWires\",\"writeSuccess\":true}";
            }

            // The node and wire lists are empty and the third argument is null; the gathered pairs
            // go in as the fourth argument.
            String n2xJson = BManagerN2xJson.model(new ArrayList<String>(), new ArrayList<String>(), null, removeWiresN2x);
            log.fine("[BManager] pushN2xRemoveWires: N2X JSON = " + n2xJson);
            n2xImporter.apply(n2xJson);
            return "{\"objectName\":\"push:n2xRemoveWires\",\"writeSuccess\":true}";
        } catch (Exception e) {
            log.warning("[BManager] pushN2xRemoveWires: Error: " + e.getMessage());
            return "{\"objectName\":\"push:n2xRemoveWires\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    // ===== Lösche einzelne Nodes (Funktionsblöcke) direkt in der Station =====
    @SuppressWarnings("unchecked")
    public String pushN2xRemoveNodes(String payload) {
        // Deletes function blocks directly in the station. Each descriptor is mapped to a slot
        // name, either a template's instanceName or the sanitized name with the block's index, and
        // removed through its parent; a block that cannot be resolved is logged and skipped.
        try {
            String folderPath = JsonHelps.extractValue(payload, "folderPath");
            String functionsJsonStr = JsonHelps.extractValue(payload, "functions");
            String removeNodesJsonStr = JsonHelps.extractValue(payload, "removeNodes");

            if (folderPath == null || folderPath.isEmpty() || removeNodesJsonStr == null || removeNodesJsonStr.isEmpty()) {
                log.warning("[BManager] pushN2xRemoveNodes: Missing folderPath or removeNodes");
                return "{\"objectName\":\"push:n2xRemoveNodes\",\"writeSuccess\":false,\"error\":\"Missing params\"}";
            }

            String normalizedFolder = folderPath.replace('\\', '/');
            String[] folderParts = normalizedFolder.split("/");
            String levelName = folderParts.length > 2 ? folderParts[2] : "";
            String roomName = folderParts.length > 3 ? folderParts[3] : "";
            String stationParent = "slot:/eBuilderProject" + "/" + levelName + "/" + roomName;

            // Parse functions
            List<Map<String, Object>> functionsList = new ArrayList<>();
            if (functionsJsonStr != null && !functionsJsonStr.trim().equals("[]") && !functionsJsonStr.trim().isEmpty()) {
                List<Map<String, Object>> parsed = JsonHelps.parseJsonArray(functionsJsonStr);
                if (parsed != null) functionsList = parsed;
            }

            // Parse node descriptors
            List<Map<String, Object>> nodeDescriptors = JsonHelps.parseJsonArray(removeNodesJsonStr);
            // An empty or unparseable list returns success with nothing deleted.
            if (nodeDescriptors == null || nodeDescriptors.isEmpty()) {
                log.fine("[BManager] pushN2xRemoveNodes: empty removeNodes list, nothing to do");
                return "{\"objectName\":\"push:n2xRemoveNodes\",\"writeSuccess\":true}";
            }

            List<String> removeNodesN2x = new ArrayList<>();
            for (Map<String, Object> nd : nodeDescriptors) {
                Object nameObj = nd.get("name");
                // Descriptors without a string name are ignored, even if they carry a blockId.
                String blockName = nameObj instanceof String ? (String) nameObj : null;
                if (blockName == null) continue;

                // Find block index by blockId, or by name+blockType, or by searching station components
                int blockIndex = -1;
                Object blockIdObj = nd.get("blockId");
                String blockId = blockIdObj instanceof String ? (String) blockIdObj : null;
                Object blockTypeObj = nd.get("blockType");
                String blockType = blockTypeObj instanceof String ? (String) blockTypeObj : null;

                // Both tests run for each entry in list order, so the first function matching
                // either the blockId or the name (and blockType when given) wins. If entry 0
                // matches by name and entry 4 by blockId, index 0 is used.
                for (int i = 0; i < functionsList.size(); i++) {
                    Map<String, Object> fb = functionsList.get(i);
                    if (blockId != null && blockId.equals(fb.get("blockId"))) {
                        blockIndex = i;
                        break;
                    }
                    if (blockName.equals(fb.get("name"))
                            && (blockType == null || blockType.equals(fb.get("blockType")))) {
                        blockIndex = i;
                        break;
                    }
                }

                // Fallback: Station durchsuchen
                if (blockIndex == -1) {
                    // When the payload list does not hold the block, the index comes from scanning
                    // the room's components; -1 there means no index suffix below.
                    blockIndex = componentScan.findBlockIndexInStation(stationParent, blockName);
                }

                // Template nodes and regular nodes are both deleted directly in the station.
                Object kindObj = nd.get("kind");
                String kind = kindObj instanceof String ? (String) kindObj : null;
                Object instanceNameObj = nd.get("instanceName");
                String instanceName = instanceNameObj instanceof String ? (String) instanceNameObj : null;

                // A template descriptor needs a non-empty instanceName here; one without it falls
                // through to the regular naming.
                if ("template".equals(kind) && instanceName != null && !instanceName.isEmpty()) {
                    // Direct deletion for template nodes
                    String compPath = "station:|" + stationParent + "/" + instanceName;
                    // instanceName is used unsanitized, as the rebuild does for template slots.
                    try {
                        BOrd ord = BOrd.make(compPath);
                        BComplex resolved = (BComplex) ord.resolve(owner).get();
                        if (resolved instanceof BComponent) {
                            BComponent comp = (BComponent) resolved;
                            BComplex parentComplex = comp.getParent();
                            if (parentComplex instanceof BComponent) {
                                ((BComponent) parentComplex).remove(comp.getName());
                                log.fine("[BManager] pushN2xRemoveNodes: Directly deleted template FB " + compPath);
                            }
                        }
                    } catch (Exception ex) {
                        log.fine("[BManager] pushN2xRemoveNodes: Template FB not found (ok): " + compPath);
                    }
                } else {
                    // Direct deletion for regular nodes
                    String slotName = BManagerSlotUtil.sanitizeSlotName(blockName) + (blockIndex >= 0 ? "_" + blockIndex : "");
                    // With index 2 the slot is the sanitized name plus "_2"; with index -1 it is
                    // the bare sanitized name.
                    String compPath = "station:|" + stationParent + "/" + slotName;
                    try {
                        BOrd ord = BOrd.make(compPath);
                        // A missing slot throws during resolve and is logged as ok, so removing a
                        // block that is already gone still ends in success.
                        BComplex resolved = (BComplex) ord.resolve(owner).get();
                        if (resolved instanceof BComponent) {
                            BComponent comp = (BComponent) resolved;
                            BComplex parentComplex = comp.getParent();
                            if (parentComplex instanceof BComponent) {
                                ((BComponent) parentComplex).remove(comp.getName());
                                log.fine("[BManager] pushN2xRemoveNodes: Directly deleted FB " + compPath);
                            }
                        }
                    } catch (Exception ex) {
                        log.fine("[BManager] pushN2xRemoveNodes: FB not found (ok): " + compPath);
                    }
                }
            }

            if (removeNodesN2x.isEmpty()) {
                log.fine("[BManager] pushN2xRemoveNodes: no N2X nodes to remove, done");
                return "{\"objectName\":\"push:n2xRemoveNodes\",\"writeSuccess\":true}";
            }

            n2xImporter.apply(BManagerN2xJson.model(new ArrayList<String>(), new ArrayList<String>(), removeNodesN2x, null));
            return "{\"objectName\":\"push:n2xRemoveNodes\",\"writeSuccess\":true}";
        } catch (Exception e) {
            log.warning("[BManager] pushN2xRemoveNodes: Error: " + e.getMessage());
            return "{\"objectName\":\"push:n2xRemoveNodes\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    // ===== Aktualisiere n2xPlacement eines einzelnen Funktionsblocks =====
    // N2X Node-Position über einen Node-Upsert aktualisieren.
    @SuppressWarnings("unchecked")
    public String pushN2xUpdateFbPlacement(String payload) {
        // Sends one node whose main content is the new placement. Templates are sent as asset
        // nodes with a localPath, and regular blocks as component nodes whose id is their full
        // slot path.
        try {
            String folderPath = JsonHelps.extractValue(payload, "folderPath");
            String blockName  = JsonHelps.extractValue(payload, "name");
            String kind         = JsonHelps.extractValue(payload, "kind");
            String instanceName = JsonHelps.extractValue(payload, "instanceName");
            String blockType    = JsonHelps.extractValue(payload, "blockType");
            String templateFile = JsonHelps.extractValue(payload, "templateFile");
            String blockIndexStr = JsonHelps.extractValue(payload, "blockIndex");
            String pxStr = JsonHelps.extractValue(payload, "n2xPlacementX");
            String pyStr = JsonHelps.extractValue(payload, "n2xPlacementY");
            String pwStr = JsonHelps.extractValue(payload, "n2xPlacementWidth");

            if (folderPath == null || folderPath.isEmpty() || blockName == null || blockName.isEmpty()) {
                log.warning("[BManager] pushN2xUpdateFbPlacement: Missing folderPath or name");
                return "{\"objectName\":\"push:n2xUpdateFbPlacement\",\"writeSuccess\":false,\"error\":\"Missing params\"}";
            }

            String normalizedFolder = folderPath.replace('\\', '/');
            String[] pathParts = normalizedFolder.split("/");
            String levelName = pathParts.length > 2 ? pathParts[2] : "";
            String roomName  = pathParts.length > 3 ? pathParts[3] : "";
            String stationParent = "slot:/eBuilderProject/" + levelName + "/" + roomName;

            // Incoming coordinates are divided by 10, truncated and raised to at least 1, so x 235
            // gives 23 and x 5 gives 1. A missing value gives 2 for x and y and 10 for width; a
            // non-numeric value throws and is reported as an error.
            int px = pxStr != null ? Math.max(1, (int)(Double.parseDouble(pxStr) / 10)) : 2;
            int py = pyStr != null ? Math.max(1, (int)(Double.parseDouble(pyStr) / 10)) : 2;
            int pw = pwStr != null ? Math.max(1, (int)(Double.parseDouble(pwStr) / 10)) : 10;

            int blockIndex = -1;
            // An unparseable blockIndex is ignored and stays -1, so the slot name then gets no
            // index suffix.
            try { if (blockIndexStr != null) blockIndex = Integer.parseInt(blockIndexStr); } catch (NumberFormatException ignored) {}

            boolean isTemplate = "template".equals(kind);
            if (isTemplate && instanceName != null && !instanceName.isEmpty()) {
                // Template FB: asset node with localPath + id + parent
                String safeInstanceName = BManagerSlotUtil.sanitizeSlotName(instanceName);
                // Default asset location when no usable templateFile is given: the sanitized
                // instance name plus ".ntpl" under this root.
                String assetsRoot = "~shared/templates";
                String localPath  = safeInstanceName + ".ntpl";
                // A "file:^" reference overrides both defaults: "file:^P/tpl/x.ntpl" gives
                // localPath "x.ntpl" and assetsRoot "^P/tpl", and a reference without '/' gives
                // assetsRoot "^".
                if (templateFile != null && templateFile.startsWith("file:^")) {
                    String fileRef = templateFile.substring(6);
                    int lastSlash = fileRef.lastIndexOf('/');
                    localPath  = lastSlash >= 0 ? fileRef.substring(lastSlash + 1) : fileRef;
                    String assetsFolder = lastSlash >= 0 ? fileRef.substring(0, lastSlash) : "";
                    assetsRoot = "^" + assetsFolder;
                }
                // The parent is the unprefixed room slot path, and the sanitized instance name
                // serves as both the node name and its id.
                String node = "{\"placement\":{\"x\":" + px + ",\"y\":" + py + ",\"width\":" + pw + "},\"name\":\""
                        + JsonHelps.escapeJson(safeInstanceName) + "\",\"parent\":\"" + JsonHelps.escapeJson(stationParent)
                        + "\",\"id\":\"" + JsonHelps.escapeJson(safeInstanceName)
                        + "\",\"kind\":\"asset\",\"localPath\":\"" + JsonHelps.escapeJson(localPath) + "\"}";
                String n2xJson = buildTemplateFBN2xJson(node, assetsRoot);
                log.fine("[BManager] pushN2xUpdateFbPlacement (template): " + safeInstanceName + " -> (" + px + "," + py + ")");
                n2xImporter.apply(n2xJson);
            } else {
                // Regular FB: component node with placement
                String slotName = BManagerSlotUtil.sanitizeSlotName(blockName) + (blockIndex >= 0 ? "_" + blockIndex : "");
                // The id equals stationParent plus "/" plus slotName.
                String nodeId = "slot:/eBuilderProject/" + levelName + "/" + roomName + "/" + slotName;
                // Without a blockType the node is typed "baja:Folder".
                String safeType = blockType != null && !blockType.isEmpty() ? blockType : "baja:Folder";
                // Props are null, so only the type and the placement are sent.
                String node = BManagerN2xJson.node(slotName, stationParent, nodeId, safeType, "component", null, px, py, pw);
                String n2xJson = BManagerN2xJson.model(Collections.singletonList(node), new ArrayList<String>());
                log.fine("[BManager] pushN2xUpdateFbPlacement (regular): " + slotName + " -> (" + px + "," + py + ")");
                n2xImporter.apply(n2xJson);
            }
            return "{\"objectName\":\"push:n2xUpdateFbPlacement\",\"writeSuccess\":true}";
        } catch (Exception e) {
            log.warning("[BManager] pushN2xUpdateFbPlacement: Error: " + e.getMessage());
            return "{\"objectName\":\"push:n2xUpdateFbPlacement\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    // ===== Hilfsmethode: Endpunkt-ORD bestimmen =====
    private String resolveWireEndpointOrd(
            Map<?, ?> wd,
            String side,
            String stationParent,
            List<Map<String, Object>> functionsList,
            List<Map<String, Object>> sensorsList,
            List<Map<String, Object>> aktorenList
    ) {
        // Keys are built from side, so "source" reads sourceType and sourceIndex and "target"
        // reads targetType and targetIndex.
        Object typeObj  = wd.get(side + "Type");
        Object indexObj = wd.get(side + "Index");
        String type = typeObj instanceof String ? (String) typeObj : null;
        // The index must arrive as a JSON number; a string such as "2" gives -1, and the endpoint
        // is rejected.
        int index = indexObj instanceof Number ? ((Number) indexObj).intValue() : -1;
        log.fine("[resolveWireEndpointOrd] side=" + side + " type=" + type + " index=" + index + " stationParent=" + stationParent);
        if (type == null || index < 0) {
            log.warning("[resolveWireEndpointOrd] type or index invalid: type=" + type + " index=" + index);
            return null;
        }
        // Sensor and aktor endpoints resolve to the linked point ORD of that entry, which can be
        // null when the entry has none.
        if ("sensor".equals(type)) {
            if (index >= sensorsList.size()) {
                log.warning("[resolveWireEndpointOrd] sensor index " + index + " out of range (size=" + sensorsList.size() + ")");
                return null;
            }
            String ord = BManagerSlotUtil.extractLinkedPointOrd(sensorsList.get(index));
            log.fine("[resolveWireEndpointOrd] sensor[" + index + "] -> ord=" + ord);
            return ord;
        }
        if ("aktor".equals(type)) {
            if (index >= aktorenList.size()) {
                log.warning("[resolveWireEndpointOrd] aktor index " + index + " out of range (size=" + aktorenList.size() + ")");
                return null;
            }
            String ord = BManagerSlotUtil.extractLinkedPointOrd(aktorenList.get(index));
            log.fine("[resolveWireEndpointOrd] aktor[" + index + "] -> ord=" + ord);
            return ord;
        }
        if ("functionblock".equals(type)) {
            if (index >= functionsList.size()) {
                log.warning("[resolveWireEndpointOrd] functionblock index " + index + " out of range (size=" + functionsList.size() + ")");
                return null;
            }
            Map<String, Object> fb = functionsList.get(index);
            Object nameObj = fb.get("name");
            Object kindObj = fb.get("kind");
            Object instanceNameObj = fb.get("instanceName");
            String fbName = nameObj instanceof String ? (String) nameObj : null;
            String fbKind = kindObj instanceof String ? (String) kindObj : null;
            String fbInstanceName = instanceNameObj instanceof String ? (String) instanceNameObj : null;
            log.fine("[resolveWireEndpointOrd] fb[" + index + "] name=" + fbName + " kind=" + fbKind + " instanceName=" + fbInstanceName);
            if (fbName == null) {
                log.warning("[resolveWireEndpointOrd] fb[" + index + "] has no name");
                return null;
            }
            // Same naming rule as the rebuild, so the ORD points at the slot created for this
            // index; index 1 appends "_1" to the sanitized name.
            String slotName = ("template".equals(fbKind) && fbInstanceName != null && !fbInstanceName.isEmpty())
                    ? fbInstanceName
                    : BManagerSlotUtil.sanitizeSlotName(fbName) + "_" + index;
            // Append the slot name to the room's slot path
            String result = stationParent + "/" + slotName;
            log.fine("[resolveWireEndpointOrd] fb[" + index + "] slotName=" + slotName + " -> ord=" + result);
            return result;
        }
        // Any other type string, including a different case such as "Sensor", is unknown and
        // yields null.
        log.warning("[resolveWireEndpointOrd] unknown type: " + type);
        return null;
    }

    // ===== Create Template FBs als N2X-Direktiven =====
    @SuppressWarnings("unchecked")
    public String pushCreateTemplateFunctionBlocksN2x(String payload) {
        // Each valid template is sent in its own importer call, one asset node per document from
        // buildTemplateFBN2xJson. Earlier imports have therefore already been sent when a later
        // entry throws.
        try {
            String folderPath = JsonHelps.extractValue(payload, "folderPath");
            String templatesJsonStr = JsonHelps.extractValue(payload, "templates");

            if (folderPath == null || folderPath.isEmpty() || templatesJsonStr == null || templatesJsonStr.isEmpty()) {
                log.warning("[BManager] pushCreateTemplateFunctionBlocksN2x: Missing folderPath or templates");
                return "{\"objectName\":\"push:createTemplateFunctionBlocksN2x\",\"writeSuccess\":false,\"error\":\"Missing folderPath or templates\"}";
            }

            String normalizedFolder = folderPath.replace('\\', '/');
            String[] pathParts = normalizedFolder.split("/");
            if (pathParts.length < 4) {
                log.warning("[BManager] pushCreateTemplateFunctionBlocksN2x: Unexpected folderPath: " + folderPath);
                return "{\"objectName\":\"push:createTemplateFunctionBlocksN2x\",\"writeSuccess\":false,\"error\":\"Invalid folderPath\"}";
            }
            String levelName = pathParts[2];
            String roomName  = pathParts[3];
            // This parent carries the "station:|" prefix, and it goes as is into each node's
            // parent field.
            String stationParent = "station:|slot:/eBuilderProject/" + levelName + "/" + roomName;

            List<Map<String, Object>> templates = JsonHelps.parseJsonArray(templatesJsonStr);
            if (templates == null || templates.isEmpty()) {
                // An empty or unparseable list counts as success with nothing imported.
                return "{\"objectName\":\"push:createTemplateFunctionBlocksN2x\",\"writeSuccess\":true}";
            }

            // Jedes Template wird einzeln als N2X-Importbefehl geschickt
            for (Map<String, Object> tpl : templates) {
                // These casts throw ClassCastException for non-string values, which ends the whole
                // loop through the outer catch. Entries that are only missing or are not "file:^"
                // references are skipped with a warning.
                String instanceName = (String) tpl.get("instanceName");
                String templateFile = (String) tpl.get("templateFile");
                if (instanceName == null || templateFile == null || !templateFile.startsWith("file:^")) {
                    log.warning("[BManager] pushCreateTemplateFunctionBlocksN2x: Skipping invalid entry: " + tpl);
                    continue;
                }
                // Splitze "file:^EBuilderProject/templates/ladung/flexibilitaet_final.ntpl"
                // → assetsRoot = "^EBuilderProject/templates/ladung"
                // → localPath  = "flexibilitaet_final.ntpl"
                String fileRef = templateFile.substring(6); // Entferne "file:^"
                int lastSlash = fileRef.lastIndexOf('/');
                String localPath = lastSlash >= 0 ? fileRef.substring(lastSlash + 1) : fileRef;
                // Without a '/' the folder is empty and assetsRoot is just "^".
                String assetsFolder = lastSlash >= 0 ? fileRef.substring(0, lastSlash) : "";
                String assetsRoot = "^" + assetsFolder;

                // The sanitized instance name becomes both the node name and its id.
                String safeInstanceName = BManagerSlotUtil.sanitizeSlotName(instanceName);
                // Read n2xPlacement from template map, values divided by 10 (minimum 1)
                int px = 2, py = 2, pw = 10; // defaults
                Object plObj = tpl.get("n2xPlacement");
                if (plObj instanceof Map) {
                    Map<?,?> pm = (Map<?,?>) plObj;
                    // For example x 95 gives 9, while x 7 gives 0 and is raised to 1; a fractional
                    // 239.9 is first truncated to 239, giving 23. Non-numeric values keep the
                    // defaults.
                    if (pm.get("x") instanceof Number) px = Math.max(1, ((Number) pm.get("x")).intValue() / 10);
                    if (pm.get("y") instanceof Number) py = Math.max(1, ((Number) pm.get("y")).intValue() / 10);
                    if (pm.get("width") instanceof Number) pw = Math.max(1, ((Number) pm.get("width")).intValue() / 10);
                }
                String node = "{\"placement\":{\"x\":" + px + ",\"y\":" + py + ",\"width\":" + pw + "},\"name\":\""
                        + JsonHelps.escapeJson(safeInstanceName) + "\",\"parent\":\""
                        + JsonHelps.escapeJson(stationParent) + "\",\"id\":\""
                        + JsonHelps.escapeJson(safeInstanceName) + "\",\"kind\":\"asset\",\"localPath\":\""
                        + JsonHelps.escapeJson(localPath) + "\"}";
                String n2xJson = buildTemplateFBN2xJson(node, assetsRoot);
                log.fine("[BManager] pushCreateTemplateFunctionBlocksN2x: importing " + safeInstanceName + " from " + localPath + " (assetsRoot=" + assetsRoot + ")");
                log.fine("[BManager] N2X JSON >>>\n" + n2xJson + "\n<<< N2X JSON");
                n2xImporter.apply(n2xJson);
            }
            return "{\"objectName\":\"push:createTemplateFunctionBlocksN2x\",\"writeSuccess\":true}";
        } catch (Exception e) {
            log.warning("[BManager] pushCreateTemplateFunctionBlocksN2x: Error: " + e.getMessage());
            return "{\"objectName\":\"push:createTemplateFunctionBlocksN2x\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    // Baut ein komplettes N2X-JSON für den Import von Template-FBs
    private String buildTemplateFBN2xJson(String nodeJson, String assetsRoot) {
        // Wraps one node in a fixed document header: a station block, the escaped assetsRoot, one
        // empty namespace, and a policy that upserts and merges props and tags without replacing
        // or writing readonly props. Only nodeJson and assetsRoot differ between calls.
        return "{"
                + "\"n2xVersion\":\"1.7.0\","
                + "\"station\":{\"name\":\"bacnet\",\"minNiagaraVersion\":\"4.15\",\"timezone\":null,\"modules\":[]},"
                + "\"assetsRoot\":\"" + JsonHelps.escapeJson(assetsRoot) + "\","
                + "\"namespaces\":[{\"id\":\"\",\"description\":\"\"}],"
                + "\"policy\":{\"upsert\":true,\"mergeProps\":true,\"mergeTags\":true,\"replace\":false,\"WriteReadonlyProps\":false},"
                + "\"nodes\":[" + nodeJson + "]"
                + "}";
    }

    // ===== Direkter N2X-Import: Funktionsblöcke mit Properties als N2X-Nodes senden =====
    @SuppressWarnings("unchecked")
    public String pushCreateFunctionBlocksN2x(String payload) {
        // Builds one component node for each block that has a name, a blockType and a non-empty
        // props list, and sends them all in one model. Blocks without props are left out entirely.
        try {
            String folderPath = JsonHelps.extractValue(payload, "folderPath");
            String functionsJsonStr = JsonHelps.extractValue(payload, "functions");
            if (folderPath == null || folderPath.isEmpty() || functionsJsonStr == null || functionsJsonStr.isEmpty()) {
                log.warning("[BManager] pushCreateFunctionBlocksN2x: Missing folderPath or functions");
                return "{\"objectName\":\"push:createFunctionBlocksN2x\",\"writeSuccess\":false,\"error\":\"Missing folderPath or functions\"}";
            }
            String normalizedFolder = folderPath.replace('\\', '/');
            String[] pathParts = normalizedFolder.split("/");
            if (pathParts.length < 4) {
                log.warning("[BManager] pushCreateFunctionBlocksN2x: Unexpected folderPath: " + folderPath);
                return "{\"objectName\":\"push:createFunctionBlocksN2x\",\"writeSuccess\":false,\"error\":\"Invalid folderPath\"}";
            }
            String levelName = pathParts[2];
            String roomName  = pathParts[3];
            String stationParent = "slot:/eBuilderProject/" + levelName + "/" + roomName;

            List<Map<String, Object>> functions = JsonHelps.parseJsonArray(functionsJsonStr);
            if (functions == null || functions.isEmpty()) {
                log.fine("[BManager] pushCreateFunctionBlocksN2x: No functions provided");
                return "{\"objectName\":\"push:createFunctionBlocksN2x\",\"writeSuccess\":true}";
            }

            List<String> nodes = new ArrayList<>();

            for (int i = 0; i < functions.size(); i++) {
                Map<String, Object> block = functions.get(i);
                Object nameObj = block.get("name");
                Object typeObj = block.get("blockType");
                String blockName = nameObj instanceof String ? (String) nameObj : (nameObj != null ? nameObj.toString() : null);
                String blockType = typeObj instanceof String ? (String) typeObj : (typeObj != null ? typeObj.toString() : null);
                // Skipping an entry does not shift indices: i still counts every entry, so slot
                // names stay aligned with the rebuild's naming.
                if (blockName == null || blockType == null || blockType.isEmpty()) continue;

                String stationName = BManagerSlotUtil.sanitizeSlotName(blockName) + "_" + i;
                // The id is the room slot path plus the slot name, without a "station:|" prefix.
                String id = stationParent + "/" + stationName;

                // Erstelle Node nur wenn Properties vorhanden sind
                String propsJson = null;
                Object propsObj = block.get("props");
                // Each prop map becomes a JSON object whose values are all strings: a number 5
                // becomes "5", backslashes and quotes are escaped, and only null stays a JSON
                // null.
                if (propsObj instanceof List && !((List) propsObj).isEmpty()) {
                    StringBuilder sb = new StringBuilder("[");
                    List<?> propsList = (List<?>) propsObj;
                    for (int pi = 0; pi < propsList.size(); pi++) {
                        if (pi > 0) sb.append(",");
                        Object propObj = propsList.get(pi);
                        if (!(propObj instanceof Map)) continue;
                        Map<?,?> propMap = (Map<?,?>) propObj;
                        sb.append("{");
                        boolean first = true;
                        for (Map.Entry<?,?> e : propMap.entrySet()) {
                            if (!first) sb.append(",");
                            first = false;
                            sb.append("\"").append(e.getKey()).append("\":");
                            if (e.getValue() == null) {
                                sb.append("null");
                            } else {
                                sb.append("\"").append(e.getValue().toString().replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
                            }
                        }
                        sb.append("}");
                    }
                    sb.append("]");
                    propsJson = sb.toString();
                }

                if (propsJson != null) {
                    // The placement values come from the BManagerN2xJson helpers, which read them
                    // from the block map, rather than being scaled here.
                    nodes.add(BManagerN2xJson.node(stationName, stationParent, id, blockType, "component", propsJson,
                            BManagerN2xJson.placementX(block), BManagerN2xJson.placementY(block), BManagerN2xJson.placementWidth(block)));
                }
            }

            if (nodes.isEmpty()) {
                log.fine("[BManager] pushCreateFunctionBlocksN2x: No blocks with props to process");
                return "{\"objectName\":\"push:createFunctionBlocksN2x\",\"writeSuccess\":true}";
            }

            // One model with all nodes and a null wire list, imported in a single call.
            String n2xJson = BManagerN2xJson.model(nodes, null);
            log.fine("[BManager] pushCreateFunctionBlocksN2x: Sending N2X for " + nodes.size() + " node(s) with props");
            n2xImporter.apply(n2xJson);
            return "{\"objectName\":\"push:createFunctionBlocksN2x\",\"writeSuccess\":true}";
        } catch (Exception e) {
            log.warning("[BManager] pushCreateFunctionBlocksN2x: Error: " + e.getMessage());
            return "{\"objectName\":\"push:createFunctionBlocksN2x\",\"writeSuccess\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    // ===== N2X Job Status Abfrage =====
    // Liefert den zuletzt gemeldeten N2X-Importfehler.
    public String getLastN2xJobError() {
        // The reply always carries writeSuccess as the string "true". hasError is true only for a
        // non-empty message, and a supplier that throws is reported as no error.
        try {
            String error = lastN2xErrorSupplier.get();
            if (error == null || error.isEmpty()) {
                return "{\"objectName\":\"get:LastN2xJobError\",\"hasError\":false,\"error\":null,\"writeSuccess\":\"true\"}";
            }
            return "{\"objectName\":\"get:LastN2xJobError\",\"hasError\":true,\"error\":\"" + JsonHelps.escapeJson(error) + "\",\"writeSuccess\":\"true\"}";
        } catch (Exception e) {
            return "{\"objectName\":\"get:LastN2xJobError\",\"hasError\":false,\"error\":null,\"writeSuccess\":\"true\"}";
        }
    }

    /**
     * Export ORD path as N2X JSON string via exportToString
     */
    @SuppressWarnings("unchecked")
    public String exportN2xPath(String txt) throws Exception {
        // Expects a request shaped like {"ExportString":{"path":"..."}}; a missing wrapper or path
        // gives a failure reply. A parse failure is thrown to the caller because it happens before
        // the try block.
        Map<String, Object> requestObj = JsonHelps.parseJson(txt);
        
        String path = "";
        if (requestObj.containsKey("ExportString")) {
            Map<String, Object> exportStringObj = (Map<String, Object>) requestObj.get("ExportString");
            if (exportStringObj != null && exportStringObj.containsKey("path")) {
                // A non-string path throws ClassCastException out of this method.
                path = (String) exportStringObj.get("path");
            }
        }
        
        if (path.isEmpty()) {
            return "{\"success\": false, \"error\": \"No path provided\"}";
        }
        
        try {
            // The order matters: export options are set first, then exportToString is invoked, and
            // after a fixed one-second wait exportStringOut is read from the service.
            BN2xService n2xService = n2xServiceSupplier.get();
            
            // Step 1: Set paths on exportOptions
            BComponent exportOptions = (BComponent) n2xService.get("exportOptions");
            if (exportOptions != null) {
                String exportPath = path;
                // Strip station:| prefix if present
                if (exportPath.startsWith("station:|")) {
                    exportPath = exportPath.substring("station:|".length());
                }
                // For example "station:|slot:/a/b" is exported with paths "slot:/a/b".
                exportOptions.set("paths", BString.make(exportPath));
                // useTreeView is set only when the options component has that slot, so options
                // without it are left as they are.
                if (exportOptions.getSlot("useTreeView") != null) {
                    exportOptions.set("useTreeView", BBoolean.make(false));
                }
            }
            
            // Step 2: Call exportToString
            Action exportAction = n2xService.getAction("exportToString");
            if (exportAction == null) {
                return "{\"success\": false, \"error\": \"exportToString action not found\"}";
            }
            // The action is invoked with no argument; its result is read back afterwards from the
            // exportStringOut property.
            n2xService.invoke(exportAction, null, null);
            
            // Small delay for processing
            Thread.sleep(1000);
            
            // Step 3: Read exportStringOut
            BString exportStringOut = (BString) n2xService.get("exportStringOut");
            if (exportStringOut == null) {
                return "{\"success\": false, \"error\": \"exportToString returned null\"}";
            }
            
            // The export is returned together with the path as it was requested, prefix included.
            String exportString = exportStringOut.toString();
            if (exportString == null || exportString.isEmpty()) {
                return "{\"success\": false, \"error\": \"Export returned empty string\"}";
            }
            
            String[][] pairs = {
                {"success", "true"},
                {"path", path},
                {"exportString", exportString}
            };
            return JsonHelps.getResponsJson(pairs);
        } catch (Exception e) {
            e.printStackTrace();
            return "{\"success\": false, \"error\": \"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

    // ===== N2X HELPER: Importiert den N2X-String über den BN2xService =====
    private String writeN2XToFile(String obj, boolean isComponent, String[][] extraInfo) throws Exception {
        // The payload is handed whole to the service's importFromString action. writeSuccess is
        // true only when that action exists and the invoke does not throw.
        String typeName = isComponent ? "Component" : "Property";
        String fileName = isComponent ? "n2xComponent.json" : "n2xProperty.json";
        String filePath = "file:^EBuilderProject/" + fileName;
        
        log.fine("[BManager] writeN2XToFile called: typeName=" + typeName + ", obj length=" + ((obj != null) ? obj.length() : 0));
        
        boolean fileExisted = false;
        
        boolean writeSuccess = false;
        if (USE_IMPORT_FROM_STRING) {
        	try {
        		BN2xService n2xService = n2xServiceSupplier.get();
					Action importStringAction = n2xService.getAction("importFromString");
					if (importStringAction != null) {
					    BString n2xString = BString.make(obj);
					    n2xService.invoke(importStringAction, n2xString, null);
					    writeSuccess = true;
					} else {
					    writeSuccess = false;
					}
			} catch (Exception e) {
				// An import failure is printed and leaves writeSuccess false instead of
				// propagating to the caller.
				e.printStackTrace();
			}
        }
        
        // Build response with optional extra info
        int extraCount = (extraInfo != null) ? extraInfo.length : 0;
        // The reply starts with fileOverwritten and writeSuccess, followed by the extraInfo pairs
        // in their given order; one extra pair gives a three-entry array.
        String[][] pairs = new String[2 + extraCount][2];
        pairs[0] = new String[]{"fileOverwritten", String.valueOf(fileExisted)};
        pairs[1] = new String[]{"writeSuccess", String.valueOf(writeSuccess)};
        if (extraInfo != null) {
            for (int i = 0; i < extraInfo.length; i++) {
                pairs[2 + i] = extraInfo[i];
            }
        }
        return JsonHelps.getResponsJson(pairs);
    }

    // Parst N2X-JSON und setzt chType an allen Komponenten die eines im JSON haben.
    @SuppressWarnings("unchecked")
    public void patchChTypesFromN2xJson(String jsonStr) {
        // Null or empty input is ignored. Each patch is applied separately, so an ORD that does
        // not resolve is logged and the others are still patched.
        if (jsonStr == null || jsonStr.isEmpty()) return;
        try {
            Map<String, Object> parsed = JsonHelps.parseJson(jsonStr);
            List<String[]> patches = new ArrayList<>();
            collectChTypePatches(parsed, patches);
            log.fine("[BManager] patchChTypesFromN2xJson: found " + patches.size() + " chType patch(es)");
            for (String[] patch : patches) {
                // Spaces in the ORD are replaced by "$20", the escaped form used in slot paths,
                // before resolving.
                String ord = patch[0].replace(" ", "$20");
                String chTypeValue = patch[1];
                try {
                    BComponent comp = (BComponent) BOrd.make(ord).resolve(owner).get();
                    ReadonlyPropertyPatch.applyChType(comp, chTypeValue);
                } catch (Exception e) {
                    log.warning("[BManager] patchChTypesFromN2xJson: failed for ord=" + ord + ": " + e.getMessage());
                }
            }
        } catch (Exception e) {
            log.warning("[BManager] patchChTypesFromN2xJson: parse error: " + e.getMessage());
        }
    }

    // Versucht alle chType-Patches im N2X-JSON anzuwenden und zählt wie viele noch fehlschlagen.
    @SuppressWarnings("unchecked")
    public int patchChTypesFromN2xJsonRetrying(String jsonStr) {
        // Returns the number of patches that could not be applied. 0 means every patch was applied
        // or there was nothing to apply; empty input and a parse error also give 0.
        if (jsonStr == null || jsonStr.isEmpty()) return 0;
        int failed = 0;
        try {
            Map<String, Object> parsed = JsonHelps.parseJson(jsonStr);
            List<String[]> patches = new ArrayList<>();
            collectChTypePatches(parsed, patches);
            log.fine("[BManager] patchChTypesFromN2xJsonRetrying: attempting " + patches.size() + " patch(es)");
            for (String[] patch : patches) {
                String ord = patch[0].replace(" ", "$20");
                String chTypeValue = patch[1];
                try {
                    BComponent comp = (BComponent) BOrd.make(ord).resolve(owner).get();
                    ReadonlyPropertyPatch.applyChType(comp, chTypeValue);
                } catch (Exception e) {
                    // Failures are counted and logged only at finest level, whereas the
                    // single-pass variant logs each one as a warning.
                    failed++;
                    log.finest("[BManager] patchChTypesFromN2xJsonRetrying: not yet resolvable: " + ord);
                }
            }
            if (failed == 0 && !patches.isEmpty()) {
                log.fine("[BManager] chType patch: all " + patches.size() + " patch(es) applied");
            } else if (failed > 0) {
                log.fine("[BManager] chType patch: " + failed + "/" + patches.size() + " still pending");
            }
        } catch (Exception e) {
            log.warning("[BManager] patchChTypesFromN2xJsonRetrying: parse error: " + e.getMessage());
        }
        return failed;
    }

    // Rekursive Suche nach Node-Maps mit id/ord + props-Array + chType-Property
    @SuppressWarnings("unchecked")
    private void collectChTypePatches(Object obj, List<String[]> patches) {
        // A map with a string "ord", or failing that a string "id", plus a chType prop yields one
        // {ord, value} pair. The search then goes into every value, so nested node lists and
        // children are found as well. Example:
        // {"nodes":[{"id":"slot:/a","props":[{"id":"chType","value":"AI"}]}]} yields one pair for
        // "slot:/a".
        if (obj instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) obj;
            // Node-Object erkennen: hat "id" oder "ord" als String + "props" Array
            Object ordObj = map.get("ord");
            if (ordObj == null) ordObj = map.get("id");
            if (ordObj instanceof String) {
                String ord = (String) ordObj;
                String chTypeValue = extractChTypeFromProps(map.get("props"));
                if (chTypeValue != null) {
                    patches.add(new String[]{ord, chTypeValue});
                }
            }
            // Weiter in allen Values suchen
            for (Object value : map.values()) {
                collectChTypePatches(value, patches);
            }
        } else if (obj instanceof List) {
            for (Object item : (List<?>) obj) {
                collectChTypePatches(item, patches);
            }
        }
    }

    /**
     * Accepts either a list of prop maps or a map that wraps such a list under "props". The first
     * prop with id "chType" decides: its value is returned if it is a string, otherwise null
     * without looking further.
     */
    @SuppressWarnings("unchecked")
    private String extractChTypeFromProps(Object propsObj) {
        if (propsObj == null) return null;
        List<?> propsList = null;
        if (propsObj instanceof Map) {
            Object inner = ((Map<String, Object>) propsObj).get("props");
            if (inner instanceof List) propsList = (List<?>) inner;
        } else if (propsObj instanceof List) {
            propsList = (List<?>) propsObj;
        }
        if (propsList == null) return null;
        for (Object propObj : propsList) {
            if (!(propObj instanceof Map)) continue;
            Map<String, Object> prop = (Map<String, Object>) propObj;
            if ("chType".equals(prop.get("id"))) {
                Object val = prop.get("value");
                return val instanceof String ? (String) val : null;
            }
        }
        return null;
    }

    // ===== N2X Methoden =====

    public String setN2XComponent(String payload) throws Exception {
        // Takes the "obj" field of the payload and imports it at once as a component document.
        String obj = JsonHelps.getObjFromPayload(payload, "obj");
        return writeN2XToFile(obj, true, null);
    }

    /**
     * Same as setN2XComponent, but it reads the "property" field.
     */
    public String setN2XProperty(String payload) throws Exception {
        String obj = JsonHelps.getObjFromPayload(payload, "property");
        return writeN2XToFile(obj, false, null);
    }

    private String setN2XChunkGeneric(String payload, boolean isComponent) throws Exception {
        String name = isComponent ? "n2xComponent" : "n2xProperty";
        // The buffer is keyed by "n2xComponent" or "n2xProperty". The lambda wraps checked
        // exceptions from processCompleteN2x in RuntimeException so they can leave a lambda that
        // does not declare them.
        return chunkBuffer.handle(name, payload, complete -> {
            try {
                return processCompleteN2x(complete, isComponent);
            } catch (Exception e) { throw new RuntimeException(e); }
        });
    }

    private String processCompleteN2x(String completeData, boolean isComponent) throws Exception {
        String payloadKey = isComponent ? "obj" : "property";

        // The assembled data is read with the same key as the unchunked setter, and the reply
        // gains an allComplete true pair.
        String obj = JsonHelps.getObjFromPayload(completeData, payloadKey);
        String[][] extraInfo = new String[][]{{"allComplete", "true"}};
        return writeN2XToFile(obj, isComponent, extraInfo);
    }

    public String setN2XChunkComponent(String payload) throws Exception {
        return setN2XChunkGeneric(payload, true);
    }

    public String setN2XChunkProperty(String payload) throws Exception {
        return setN2XChunkGeneric(payload, false);
    }

    public String getN2XComponent(String payload) throws Exception {
        // Parses the file ORD and checks whether the file exists before reading it. An absent file
        // yields an error reply naming the path rather than an exception.
        String filePath = "file:^EBuilderProject/n2xComponent.json";
        BOrd query = BOrd.make(filePath);
        OrdQuery[] queries = query.parse();
        // The last element of the parsed query list is taken as the FilePath; the cast throws if
        // it is another kind of query.
        FilePath fp = (FilePath) queries[queries.length - 1];
        BIFile file = BFileSystem.INSTANCE.findFile(fp);
        if (file != null) {
	        return FileUtil.readFile(filePath);
        } else {
        	String[][] pairs = {{"error", "File not found"}, {"filePath", filePath}};
            return JsonHelps.getResponsJson(pairs);
        }

    }

    public String getN2XProperty(String payload) throws Exception {
        // Same lookup as getN2XComponent, for the property file.
        String filePath = "file:^EBuilderProject/n2xProperty.json";
        BOrd query = BOrd.make(filePath);
        OrdQuery[] queries = query.parse();
        FilePath fp = (FilePath) queries[queries.length - 1];
        BIFile file = BFileSystem.INSTANCE.findFile(fp);
        if (file != null) {
	        return FileUtil.readFile(filePath);
        } else {
        	String[][] pairs = {{"error", "File not found"}, {"filePath", filePath}};
            return JsonHelps.getResponsJson(pairs);
        }
        
    }
    
    // ===== N2X Export für einzelne Objekte via exportToString =====
    // Nutzt das interne N2X Export-System direkt.
    public String getN2XExport(String payload) throws Exception {
        // Expects {"path": ...}, and any non-null value is used through toString. Unlike
        // exportN2xPath, the path goes to exportOptions unchanged, keeping any "station:|" prefix,
        // and useTreeView is not touched.
        Map<String, Object> requestObj = JsonHelps.parseJson(payload);
        
        String path = "";
        if (requestObj != null && requestObj.containsKey("path")) {
            Object pathObj = requestObj.get("path");
            if (pathObj != null) {
                path = pathObj.toString();
            }
        }
        
        if (path.isEmpty()) {
            return "{\"objectName\":\"getN2X:export\",\"success\":false,\"error\":\"No path provided\"}";
        }
        
        try {
            BN2xService n2xService = n2xServiceSupplier.get();
            
            // Step 1: Set paths on exportOptions
            BComponent exportOptions = (BComponent) n2xService.get("exportOptions");
            // A missing exportOptions component is only logged, and the export still runs with
            // whatever paths the service already holds.
            if (exportOptions != null) {
                exportOptions.set("paths", BString.make(path));
            } else {
                log.warning("getN2XExport: exportOptions not found on n2xService");
            }
            
            // Step 2: Export to string
            Action exportAction = n2xService.getAction("exportToString");
            if (exportAction == null) {
                return "{\"objectName\":\"getN2X:export\",\"success\":false,\"error\":\"exportToString action not found\"}";
            }
            // Same sequence as exportN2xPath: invoke, wait a fixed second, then read
            // exportStringOut.
            n2xService.invoke(exportAction, null, null);
            
            // Small delay for processing
            Thread.sleep(1000);
            
            // Step 3: Read exportStringOut
            BString exportStringOut = (BString) n2xService.get("exportStringOut");
            if (exportStringOut == null) {
                return "{\"objectName\":\"getN2X:export\",\"success\":false,\"error\":\"exportStringOut is null\"}";
            }
            
            String exportString = exportStringOut.toString();
            if (exportString == null || exportString.isEmpty()) {
                return "{\"objectName\":\"getN2X:export\",\"success\":false,\"error\":\"Export returned empty string\"}";
            }
            
            String[][] pairs = {
                {"objectName", "getN2X:export"},
                {"success", "true"},
                {"exportString", exportString}
            };
            return JsonHelps.getResponsJson(pairs);
        } catch (Exception e) {
            log.severe("getN2XExport: Error - " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"getN2X:export\",\"success\":false,\"error\":\"" + JsonHelps.escapeJson(e.getMessage()) + "\"}";
        }
    }

}
