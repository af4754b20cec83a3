/*
 * Moves the builder's project, single levels (Etagen) and single rooms between the shared
 * ^EBuilderProject file tree and Base64 or ZIP form, and can reset the whole builder to an empty
 * state. Each import decodes a ZIP in memory and creates the target level or room through
 * LevelUtil or RoomUtil. It then copies the remaining entries in, replacing the old folder name,
 * clears terminal links, and finally builds Niagara folder nodes and room logic through the
 * injected callbacks. Each export zips one folder and hands the bytes to
 * BManagerZipUtil.writeExportZip, and every export answers with the same download URL that
 * doCleanupExport deletes. All results are JSON strings built by hand, tagged with an objectName
 * such as result:importRoom or reset:ebuilder.
 */
package com.norlaria.emalyticsebuilder.management.bmanager;

import com.norlaria.emalyticsebuilder.util.FileUtil;
import com.norlaria.emalyticsebuilder.util.JsonHelps;
import com.norlaria.emalyticsebuilder.util.LevelUtil;
import com.norlaria.emalyticsebuilder.util.RoomUtil;
import com.norlaria.emalyticsebuilder.util.RoomViewBoxUtil;
import com.norlaria.emalyticsn2x.BN2xService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;

/**
 * Delegation-Fassade fuer Im/Export-Aktionen der BManager-Slot:
 *
 * <ul>
 *   <li>{@link #doImportProject(String)} / {@link #applyN2xFromZip(byte[])} —
 *       Projekt-Import + N2x-Import</li>
 *   <li>{@link #doExportProject()} / {@link #exportManagerN2xString()} —
 *       Projekt-Export</li>
 *   <li>{@link #doCleanupExport()} — Export-ZIP aufraeumen</li>
 *   <li>{@link #doImportFloor(String)} — Etage importieren</li>
 *   <li>{@link #doExportFloor(String)} — Etage exportieren</li>
 *   <li>{@link #doImportRoom(String)} — Raum importieren</li>
 *   <li>{@link #doImportRoomIntoRoom(String)} — Raum in bestehenden Raum importieren</li>
 *   <li>{@link #doExportRoom(String)} — Raum exportieren</li>
 *   <li>{@link #resetEBuilder()} — EBuilder komplett zuruecksetzen</li>
 * </ul>
 *
 * <p>Cross-Component-SubHandler und UI-Writer-Callbacks kommen parametrisch herein.
 */
public final class BManagerImportExportOps {

    // ========================================================================
    // Felder
    // ========================================================================

    private final BComponent owner;
    private final Logger log;

    /**
     * Takes N2X text and reports success. It is fed the manager.n2x text from a project ZIP, and
     * the folder-node models that doImportFloor and doImportRoom build with BManagerN2xJson.
     */
    private final Function<String, Boolean> n2xImporter;
    /**
     * Run once at the end of doImportProject, and only after unpacking has returned without
     * throwing.
     */
    private final Runnable rebuildTreeFn;
    /**
     * Asked again on every exportManagerN2xString call. The service's exportOptions slot,
     * exportToString action and exportStringOut slot are used there as one set-invoke-read
     * sequence.
     */
    private final Supplier<BN2xService> n2xServiceSupplier;
    /**
     * Called with a shared-folder room directory such as EBuilderProject/Levels/10/Zimmer, after
     * that room's files are in place. Every caller catches and logs its exceptions, so a failed
     * rebuild never aborts an import.
     */
    private final RoomLogicRebuilder roomLogicRebuilder;
    /**
     * Used only by resetEBuilder, which drops all monitoring subscriptions before anything is
     * deleted.
     */
    private final BManagerMonitoring monitoring;
    /**
     * Used only by resetEBuilder, to clear the currently open room once the transfer values are
     * idle.
     */
    private final BManagerRoomContentOps roomContent;

    /** Setzt die Transfer-Werte des Owners auf Idle zurueck. */
    private final Runnable transferValuesIdleSetter;

    /**
     * May be null. doImportRoomIntoRoom checks for that and then skips releasing the target room's
     * Distributor ords.
     */
    private final IoTagsUpdater ioTagsUpdater;

    // ========================================================================
    // Konstruktor
    // ========================================================================

    public BManagerImportExportOps(BComponent owner,
                                   Logger log,
                                   Function<String, Boolean> n2xImporter,
                                   Runnable rebuildTreeFn,
                                   Supplier<BN2xService> n2xServiceSupplier,
                                   RoomLogicRebuilder roomLogicRebuilder,
                                   BManagerMonitoring monitoring,
                                   BManagerRoomContentOps roomContent,
                                   Runnable transferValuesIdleSetter,
                                   IoTagsUpdater ioTagsUpdater) {
        // The arguments are stored as given, with no checks. Every dependency except ioTagsUpdater
        // must be non-null by the time the method that uses it runs.
        this.owner = owner;
        this.log = log;
        this.n2xImporter = n2xImporter;
        this.rebuildTreeFn = rebuildTreeFn;
        this.n2xServiceSupplier = n2xServiceSupplier;
        this.roomLogicRebuilder = roomLogicRebuilder;
        this.monitoring = monitoring;
        this.roomContent = roomContent;
        this.transferValuesIdleSetter = transferValuesIdleSetter;
        this.ioTagsUpdater = ioTagsUpdater;
    }

    /**
     * Liefert die Niagara-Tag-Namespace aus der aks-Extension.
     * Default "eB" wenn nicht gesetzt oder leer.
     */
    private String tagNs() {
        // Reads the owner's "aks" child on every call. A lookup exception, a missing slot, a value
        // that is not a BAks, or a null or empty namespace all give the fallback "eB". The import
        // methods call this once per folder node.
        try {
            BValue v = owner.get("aks");
            if (!(v instanceof BAks)) return "eB";
            String ns = ((BAks) v).getTagNamespace();
            return (ns == null || ns.isEmpty()) ? "eB" : ns;
        } catch (Exception e) {
            return "eB";
        }
    }

    // ========================================================================
    // Type-Aliase
    // ========================================================================

    @FunctionalInterface
    public interface RoomLogicRebuilder {
        /** Rebuild die Niagara-N2x-Struktur eines einzelnen Raums. */
        void rebuild(String roomFolderNiagaraPath) throws Exception;
    }

    /**
     * In this class only doImportRoomIntoRoom calls update. It passes two empty maps, and the set
     * of Distributor ords collected from the overwritten room goes in the third argument.
     */
    @FunctionalInterface
    public interface IoTagsUpdater {
        /** Aktualisiert die IO-Tags anhand der uebergebenen Zuordnungen. */
        void update(Map<String, String> roomAggregatorOrds, Map<String, Set<String>> distributorMap,
                    Set<String> linkedDistributorOrds);
    }

    // ========================================================================
    // Projekt-Import / Export / Reset
    // ========================================================================

    /**
     * Importiert ein Projekt aus einem Base64-codierten ZIP in den EBuilderProject-Ordner.
     * Extrahiert alle Eintraege ins Shared-Verzeichnis.
     */
    public String doImportProject(String txt) throws Exception {
        // The data value is pulled out with JsonHelps.extractValue, not a full parse. A missing or
        // empty value returns an error response before anything is decoded. Malformed Base64 makes
        // the decoder throw IllegalArgumentException, which reaches the caller.
        String base64Data = JsonHelps.extractValue(txt, "data");
        if (base64Data == null || base64Data.isEmpty()) {
            return "{\"objectName\":\"result:importProject\",\"status\":\"error\","
                    + "\"message\":\"No data provided\"}";
        }

        byte[] zipBytes = java.util.Base64.getDecoder().decode(base64Data);
        log.fine("[BManager] doImportProject: received " + zipBytes.length + " bytes");

        // The decoded bytes are unpacked below the shared EBuilderProject folder. This method does
        // not apply the ZIP's manager.n2x; applyN2xFromZip reads that entry separately.
        BManagerZipUtil.unzipToSharedFolder(zipBytes, "EBuilderProject");
        // If unpacking throws, the tree rebuild is skipped and the exception propagates, so no
        // success response is produced.
        rebuildTreeFn.run();

        log.fine("[BManager] doImportProject: import complete");
        return "{\"objectName\":\"result:importProject\",\"writeSuccess\":true}";
    }

    /**
     * Findet manager.n2x in einem Projekt-ZIP und importiert es direkt per Java.
     *
     * @param zipBytes Inhalt des ZIP als byte[]
     * @return Ergebnis des Imports; false wenn kein manager.n2x gefunden oder das ZIP nicht lesbar ist
     */
    public boolean applyN2xFromZip(byte[] zipBytes) {
        // managerN2x stays null unless an entry named exactly manager.n2x is found. The match is
        // case-sensitive and on the full entry name, so x/manager.n2x in a subfolder does not
        // match.
        String managerN2x = null;
        try {
            ZipInputStream zscan = new ZipInputStream(new ByteArrayInputStream(zipBytes));
            try {
                ZipEntry entry;
                while ((entry = zscan.getNextEntry()) != null) {
                    // Scanning stops at the first match, so a ZIP holding the name twice yields
                    // the first copy. Entries that do not match are closed without their bytes
                    // being read.
                    if ("manager.n2x".equals(entry.getName())) {
                        ByteArrayOutputStream n2xBaos = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int len;
                        while ((len = zscan.read(buf)) > 0) n2xBaos.write(buf, 0, len);
                        // The entry is decoded as UTF-8, the same charset doExportProject uses
                        // when it writes manager.n2x into the export ZIP.
                        managerN2x = n2xBaos.toString(java.nio.charset.StandardCharsets.UTF_8.name());
                        log.fine("[BManager] applyN2xFromZip: found manager.n2x (" + managerN2x.length() + " chars)");
                        zscan.closeEntry();
                        break;
                    }
                    zscan.closeEntry();
                }
            } finally { zscan.close(); }
        } catch (Exception e) {
            // Any failure while reading the ZIP, such as corrupt data, returns false before the
            // importer is called.
            log.warning("[BManager] applyN2xFromZip: error reading ZIP: " + e.getMessage());
            return false;
        }

        // An entry that exists but holds zero bytes is treated like a missing one and also returns
        // false.
        if (managerN2x == null || managerN2x.isEmpty()) {
            log.warning("[BManager] applyN2xFromZip: no manager.n2x entry found in ZIP");
            return false;
        }

        // 1. 300ms warten
        try { Thread.sleep(300); } catch (InterruptedException ie) {}
        // 2. Import direkt aufrufen
        boolean ok = n2xImporter.apply(managerN2x);
        // The value logged and returned is exactly what the importer returned. It follows a fixed
        // 300 ms pause; an interrupt during that pause is caught, and the import still runs.
        log.fine("[BManager] applyN2xFromZip: importN2XDirect result: " + ok);
        return ok;
    }

    /**
     * Exportiert den Manager-Slot als N2X-String.
     * Setzt exportOptions.paths auf "station:|slot:<manager-slot-path>" und ruft exportToString auf.
     *
     * @return N2X-XML String oder null bei Fehler
     */
    public String exportManagerN2xString() {
        // Returns null when the exportToString action is missing, when exportStringOut is null or
        // empty after the wait, or when any step throws. doExportProject treats null as a reason
        // to leave manager.n2x out of the ZIP.
        try {
            BN2xService n2xService = n2xServiceSupplier.get();

            // Export-Pfad setzen
            BComponent exportOptions = (BComponent)
                    n2xService.get("exportOptions");
            if (exportOptions != null) {
                // station:|slot: Prefix + OrdInSpace
                String managerPath = "station:|" + owner.getOrdInSpace().toString();
                log.fine("[BManager] exportManagerN2xString: exporting path: " + managerPath);
                exportOptions.set("paths", BString.make(managerPath));
            } else {
                log.warning("[BManager] exportManagerN2xString: exportOptions is null");
            }

            // exportToString action ausfuehren
            Action a = n2xService.getAction("exportToString");
            if (a == null) {
                log.warning("[BManager] exportManagerN2xString: exportToString action not found");
                return null;
            }
            n2xService.invoke(a, null, null);
            // The output slot is read after a fixed one-second wait, not on a completion signal
            // from the action.
            Thread.sleep(1000); // Warten auf Export
            javax.baja.sys.BString exportStringOut = (javax.baja.sys.BString)
                    n2xService.get("exportStringOut");
            // The BString's string form is the N2X text, and an empty string counts as no result.
            if (exportStringOut != null && !exportStringOut.toString().isEmpty()) {
                return exportStringOut.toString();
            }
            log.warning("[BManager] exportManagerN2xString: exportStringOut is null or empty");
        } catch (Exception e) {
            log.warning("[BManager] exportManagerN2xString: exception "
                    + e.getClass().getSimpleName() + ": " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Exportiert das gesamte Projekt (EBuilderProject-Ordner) als ZIP.
     * ZIP enthaelt alle Dateien + manager.n2x via exportToString.
     *
     * @return JSON-Response mit url auf die Download-Route
     */
    public String doExportProject() throws Exception {
        // The whole archive is built in memory. Closing the ZipOutputStream in finally writes the
        // ZIP's closing records, so baos holds a complete archive only after that close.
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(baos);
        try {
            FilePath srcPath = new FilePath("^EBuilderProject");
            BIDirectory srcDir = BFileSystem.INSTANCE.makeDir(srcPath);
            // The folder contents are added with an empty prefix, so project files sit at the ZIP
            // root. That is the same layout doImportProject unpacks back into EBuilderProject.
            BManagerZipUtil.zipBIDirectory(srcDir, "", zos);

            // manager.n2x hinzufuegen wenn Export erfolgreich
            String n2xStr = exportManagerN2xString();
            // manager.n2x is added as a root entry after the folder contents, under the exact name
            // applyN2xFromZip searches for. If the N2X export yields nothing, the ZIP is still
            // written without it.
            if (n2xStr != null && !n2xStr.isEmpty()) {
                byte[] n2xBytes = n2xStr.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                zos.putNextEntry(new java.util.zip.ZipEntry("manager.n2x"));
                zos.write(n2xBytes);
                zos.closeEntry();
                log.fine("[BManager] doExportProject: manager.n2x added to ZIP (" + n2xBytes.length + " bytes)");
            } else {
                log.warning("[BManager] doExportProject: manager.n2x skipped (export returned null/empty)");
            }
        } finally {
            zos.close();
        }

        // ZIP schreiben
        byte[] zipData = baos.toByteArray();
        // The URL below points at ^eBuilderData/eb-export.zip. doExportFloor and doExportRoom
        // return the same URL, and doCleanupExport deletes that file.
        BManagerZipUtil.writeExportZip(zipData);

        String httpPath = "/file/^eBuilderData/eb-export.zip";
        log.fine("[BManager] doExportProject: ZIP created at ^eBuilderData/eb-export.zip");
        return "{\"objectName\":\"result:exportProject\",\"status\":\"ok\",\"url\":\"" + httpPath + "\"}";
    }

    /**
     * Loescht die temporaere eb-export.zip.
     */
    public void doCleanupExport() {
        // A missing file does nothing. Any exception is printed and swallowed, so the caller gets
        // no signal either way.
        try {
            FilePath zipPath = new FilePath("^eBuilderData/eb-export.zip");
            BIFile zipFile = BFileSystem.INSTANCE.findFile(zipPath);
            if (zipFile != null) {
                zipFile.delete();
                log.fine("[BManager] doCleanupExport: deleted eb-export.zip");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========================================================================
    // Etage: Import / Export
    // ========================================================================

    /**
     * Importiert eine Etage aus einem Base64-codierten ZIP.
     * Entpackt → level.js auslesen → initNewEtage() aufrufen → ZIP-Inhalte nachkopieren.
     *
     * @param txt JSON mit {"data":"base64string", "keepLinks": bool}
     * @return JSON-Response mit success bzw. error
     */
    public String doImportFloor(String txt) throws Exception {
        // The structure matches doImportProject's first step: a missing or empty data value
        // returns an error, and malformed Base64 throws to the caller.
        String base64Data = JsonHelps.extractValue(txt, "data");
        if (base64Data == null || base64Data.isEmpty()) {
            return "{\"objectName\":\"result:importFloor\",\"status\":\"error\","
                    + "\"message\":\"No data provided\"}";
        }

        byte[] zipBytes = java.util.Base64.getDecoder().decode(base64Data);
        log.fine("[BManager] doImportFloor: received " + zipBytes.length + " bytes");

        // 1. ZIP-Inhalte in eine Zwischenstruktur laden (Pfad → byte[])
        Map<String, byte[]> zipEntries = new java.util.LinkedHashMap<>();
        // Every file entry is kept in memory under its name, with backslashes turned into slashes.
        // Directory entries are skipped, and so is any name containing "..", even inside a segment
        // such as a..b. The LinkedHashMap keeps archive order, and that is the order the files are
        // written later.
        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipBytes));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    zis.closeEntry();
                    continue;
                }
                String name = entry.getName().replace('\\', '/');
                if (name.contains("..")) {
                    zis.closeEntry();
                    continue;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;
                while ((len = zis.read(buf)) > 0) baos.write(buf, 0, len);
                zipEntries.put(name, baos.toByteArray());
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }

        // 2. level.js auslesen
        byte[] levelJsBytes = zipEntries.get("level.js");
        // level.js must sit at the ZIP root under exactly that name. That is the layout
        // doExportFloor produces, because it zips a level folder with an empty prefix.
        if (levelJsBytes == null) {
            return "{\"objectName\":\"result:importFloor\",\"status\":\"error\","
                    + "\"message\":\"No level.js in ZIP\"}";
        }
        String levelJsContent = new String(levelJsBytes, java.nio.charset.StandardCharsets.UTF_8);
        // level.js is an AMD module, so the JSON object literal inside it is cut out before
        // parsing. A null parse result returns the "Cannot parse" error before anything has been
        // written.
        String levelJson = JsonHelps.extractJsonObjectFromAmdModule(levelJsContent);
        Map<String, Object> levelData = JsonHelps.parseJson(levelJson);
        if (levelData == null) {
            return "{\"objectName\":\"result:importFloor\",\"status\":\"error\","
                    + "\"message\":\"Cannot parse level.js\"}";
        }

        // 3. Alten Level-Ordnernamen aus level.js "path" extrahieren
        String oldPath = (String) levelData.get("path");
        String oldLevelFolderName = null;
        // The old folder name is the third path segment. EBuilderProject/Levels/if/level.js splits
        // into EBuilderProject, Levels, if and level.js, giving "if". A path with fewer than three
        // segments leaves it null, which turns off the renaming later.
        if (oldPath != null) {
            String[] parts = oldPath.replace('\\', '/').split("/");
            if (parts.length >= 3) {
                oldLevelFolderName = parts[2]; // "if"
            }
        }

        // 4. initNewEtage aufrufen
        String bezeichnung = (String) levelData.get("bezeichnung");
        String kennung = (String) levelData.get("kennung");
        byte[] svgBytes = zipEntries.get("level.svg");
        // A missing level.svg passes an empty SVG text to level creation rather than failing the
        // import.
        String svgText = (svgBytes != null) ? new String(svgBytes, java.nio.charset.StandardCharsets.UTF_8) : "";

        // AKS-Eindeutigkeit Level: Bezeichnung und Kennung gegen die bestehende LevelList.js
        // eindeutig machen.
        String uniqueKennungFloor = (kennung != null) ? kennung : "level";
        // Fallbacks: with no kennung, both names default to "level"; with no bezeichnung, the
        // kennung is used. These base names are then made unique against the levels already
        // listed.
        String uniqueBezeichnungFloor = (bezeichnung != null) ? bezeichnung
                : (kennung != null ? kennung : "level");
        try {
            // Existing kennung and bezeichnung values are collected into separate sets, and each
            // name is made unique only against its own set. If LevelList.js is missing or
            // unparsable, or reading it throws, the base names are kept and the import continues.
            String llJs = FileUtil.readFile("file:^EBuilderProject/Levels/LevelList.js");
            if (llJs != null) {
                java.util.List<Map<String, Object>> existingLevels = JsonHelps.parseJsonArray(
                        JsonHelps.extractJsonFromAmdModule(llJs));
                if (existingLevels != null) {
                    java.util.Set<String> existingKennungen = new java.util.HashSet<>();
                    java.util.Set<String> existingBezeichnungen = new java.util.HashSet<>();
                    for (Map<String, Object> lv : existingLevels) {
                        String k = (String) lv.get("kennung");
                        if (k != null) existingKennungen.add(k);
                        String b = (String) lv.get("bezeichnung");
                        if (b != null) existingBezeichnungen.add(b);
                    }
                    uniqueKennungFloor = makeUnique(uniqueKennungFloor, existingKennungen);
                    uniqueBezeichnungFloor = makeUnique(uniqueBezeichnungFloor, existingBezeichnungen);
                }
            }
        } catch (Exception lle) {
            log.warning("[doImportFloor] AKS-Eindeutigkeitspr\u00fcfung fehlgeschlagen: " + lle.getMessage());
        }

        Map<String, Object> initPayload = new java.util.HashMap<>();
        initPayload.put("bezeichnung", uniqueBezeichnungFloor);
        initPayload.put("kennung", uniqueKennungFloor);
        initPayload.put("svgText", svgText);

        // initNewEtage receives the payload as JSON and returns the new level.js path, for example
        // EBuilderProject/Levels/10/level.js. A null result returns an error response before any
        // other ZIP entry is copied.
        String generatedPath = LevelUtil.initNewEtage(JsonHelps.toJson(initPayload));
        if (generatedPath == null) {
            return "{\"objectName\":\"result:importFloor\",\"status\":\"error\","
                    + "\"message\":\"Failed to create level folder\"}";
        }

        // Neuen Level-Ordnernamen ermitteln (z.B. "10")
        String newLevelDir = generatedPath.endsWith("/level.js")
                ? generatedPath.substring(0, generatedPath.length() - "/level.js".length())
                : generatedPath.substring(0, generatedPath.lastIndexOf('/'));
        // From EBuilderProject/Levels/10/level.js, newLevelDir is EBuilderProject/Levels/10 and
        // the folder name is "10". Compared with the old name "if", the two differ, so needsRename
        // is true. With equal names, or an unknown old name, JS files are copied unchanged.
        String newLevelFolderName = newLevelDir.substring(newLevelDir.lastIndexOf('/') + 1); // "10"
        boolean needsRename = oldLevelFolderName != null
                && !oldLevelFolderName.equals(newLevelFolderName);

        // 5. Restliche ZIP-Inhalte (State-Files etc.) in den neuen Ordner kopieren
        //    level.js und level.svg wurden bereits von initNewEtage geschrieben
        //    Pfad-Ersetzung: "if/" → "10/" in JS-Dateien (nur bei Level-Ordner-Konflikt)
        for (Map.Entry<String, byte[]> ze : zipEntries.entrySet()) {
            String entryName = ze.getKey();
            // level.js and level.svg were already written by initNewEtage with the unique names.
            // Skipping the ZIP copies keeps those files from being overwritten.
            if ("level.js".equals(entryName) || "level.svg".equals(entryName)) continue;
            byte[] entryBytes = ze.getValue();
            // Only .js entries get the old-to-new folder name substitution, applied to every
            // "/<old>/" path segment. Other entries are written unchanged.
            if (needsRename && entryName.endsWith(".js")) {
                String content = new String(entryBytes, java.nio.charset.StandardCharsets.UTF_8);
                // With old "if" and new "10", every "/if/" in the text becomes "/10/". For
                // example, EBuilderProject/Levels/if/Zimmer/room.js becomes
                // EBuilderProject/Levels/10/Zimmer/room.js. Only segments bounded by slashes
                // change, so "/iffy/" is left alone.
                content = content.replace("/" + oldLevelFolderName + "/", "/" + newLevelFolderName + "/");
                entryBytes = content.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
            String targetFilePath = "file:^" + newLevelDir + "/" + entryName;
            // Entry names may include subfolders, such as Zimmer/sensoren.js, and are written
            // beneath the new level folder. Every entry, JS or not, is passed through a UTF-8
            // String before writing.
            FileUtil.writeFile(targetFilePath, new String(entryBytes, java.nio.charset.StandardCharsets.UTF_8), true);
        }

        // Klemmen-Link-Policy pro Raum der neuen Etage anwenden
        // (gleiche Logik wie importRoom).
        boolean keepLinks = Boolean.parseBoolean(JsonHelps.extractValue(txt, "keepLinks"));
        // keepLinks comes from Boolean.parseBoolean, which is true only for the text "true" in any
        // case. A missing keepLinks yields null, which parses to false, so sensor links are
        // cleared by default. RoomList.js is read after the copy loop, so it lists the rooms that
        // came with the imported level.
        try {
            String roomListJsForLinks = FileUtil.readFile("file:^" + newLevelDir + "/RoomList.js");
            if (roomListJsForLinks != null) {
                java.util.List<Map<String, Object>> roomListForLinks =
                        JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(roomListJsForLinks));
                if (roomListForLinks != null) {
                    for (Map<String, Object> roomEntry : roomListForLinks) {
                        String rp = (String) roomEntry.get("path");
                        if (rp == null) continue;
                        String[] rparts = rp.replace('\\', '/').split("/");
                        if (rparts.length < 4) continue;
                        // The room folder is the fourth segment of the room path.
                        // EBuilderProject/Levels/if/Zimmer/room.js gives Zimmer, which is joined
                        // to the new level folder. Room paths with fewer than four segments are
                        // skipped.
                        String roomFolderPath = newLevelDir + "/" + rparts[3];

                        // sensoren.js — nur linkedPoint leeren, Metadaten bleiben erhalten;
                        //              bei keepLinks=true bleiben linkedPoints.
                        if (!keepLinks) {
                            // With keepLinks false, every sensor gets linkedPoint null and
                            // sensoren.js is rewritten even if no link was set. With keepLinks
                            // true, the file is not touched.
                            String sensorenJsPath = roomFolderPath + "/sensoren.js";
                            String sensorenJs = FileUtil.readFile("file:^" + sensorenJsPath);
                            if (sensorenJs != null) {
                                java.util.List<Map<String, Object>> sensorenList =
                                        JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(sensorenJs));
                                if (sensorenList != null) {
                                    for (Map<String, Object> s : sensorenList) {
                                        s.put("linkedPoint", null);
                                    }
                                    // The array is written back inside the AMD define wrapper with
                                    // 'use strict'. This replaces the whole file, including its
                                    // original formatting.
                                    String sOut = "define(function () {\n    'use strict';\n    return "
                                            + JsonHelps.toJson(sensorenList) + ";\n});\n";
                                    FileUtil.writeFile("file:^" + sensorenJsPath, sOut, true);
                                }
                            }
                        }

                        // aktoren.js — linkedPoints immer leeren
                        String aktorenJsPath = roomFolderPath + "/aktoren.js";
                        // Actor links are cleared whatever keepLinks says. aktoren.js is rewritten
                        // only when at least one linkedPoint was non-null.
                        String aktorenJs = FileUtil.readFile("file:^" + aktorenJsPath);
                        if (aktorenJs != null) {
                            java.util.List<Map<String, Object>> aktorenList =
                                    JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(aktorenJs));
                            if (aktorenList != null) {
                                boolean modified = false;
                                for (Map<String, Object> a : aktorenList) {
                                    if (a.get("linkedPoint") != null) {
                                        a.put("linkedPoint", null);
                                        modified = true;
                                    }
                                }
                                if (modified) {
                                    String aOut = "define(function () {\n    'use strict';\n    return "
                                            + JsonHelps.toJson(aktorenList) + ";\n});\n";
                                    FileUtil.writeFile("file:^" + aktorenJsPath, aOut, true);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception kle) {
            // An exception here stops the link policy for the remaining rooms but not the import.
            // Rooms already handled keep their cleared links.
            log.warning("[doImportFloor] Klemmen-Link-Policy fehlgeschlagen: " + kle.getMessage());
        }

        // 6. Niagara-N2X-Ordner fuer die neue Etage und ihre Raeume anlegen
        try {
            // The level folder is at index 2 of generatedPath, for example "10". The level node id
            // then becomes slot:/eBuilderProject/10, under the parent slot:/eBuilderProject.
            String[] parts = generatedPath.replace('\\', '/').split("/");
            // parts: ["EBuilderProject", "Levels", "<etagenordner>"]
            if (parts.length >= 3) {
                String levelName = parts[2];
                String stationParent = "slot:/eBuilderProject";
                String levelNodeId = stationParent + "/" + levelName;

                java.util.List<String> folderNodes = new java.util.ArrayList<>();
                // The level node goes first in the list, ahead of its room nodes, in the model
                // handed to the importer. Its tags are built from the de-duplicated kennung.
                folderNodes.add(BManagerN2xJson.folderNode(levelName, stationParent, levelNodeId, bezeichnung, BManagerN2xJson.levelTags(tagNs(), uniqueKennungFloor)));

                // Raeume der neuen Etage ergaenzen (falls RoomList.js vorhanden)
                try {
                    // Each room in RoomList.js becomes a child node. Room Zimmer under level 10
                    // becomes slot:/eBuilderProject/10/Zimmer. If reading the room list fails,
                    // that is logged and the level node is submitted alone.
                    String roomListJs = FileUtil.readFile("file:^" + newLevelDir + "/RoomList.js");
                    if (roomListJs != null) {
                        java.util.List<Map<String, Object>> roomList =
                                JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(roomListJs));
                        if (roomList != null) {
                            for (Map<String, Object> room : roomList) {
                                String roomPath = (String) room.get("path");
                                if (roomPath == null) continue;
                                String[] r = roomPath.replace('\\', '/').split("/");
                                if (r.length < 4) continue;
                                String roomName = r[3];
                                String roomNodeId = levelNodeId + "/" + roomName;
                                String roomBezeichnung = (String) room.get("bezeichnung");
                                String roomKennung = (String) room.get("kennung");
                                folderNodes.add(BManagerN2xJson.folderNode(roomName, levelNodeId, roomNodeId, roomBezeichnung, BManagerN2xJson.roomTags(tagNs(), roomKennung)));
                            }
                        }
                    }
                } catch (Exception re) {
                    log.warning("[BManager] doImportFloor: RoomList lesen fehlgeschlagen: " + re.getMessage());
                }

                // All folder nodes go to the importer in one model, with an empty second list. The
                // log reports the node count whatever the importer returned.
                n2xImporter.apply(BManagerN2xJson.model(folderNodes, new java.util.ArrayList<>(), tagNs()));
                log.fine("[BManager] doImportFloor: Niagara folders created: " + folderNodes.size() + " nodes");

                // Room-Logic N2X pro Raum rebuilden
                try {
                    // Room logic is rebuilt only after the folder model has been submitted.
                    // RoomList.js is read once more for this, and a room that fails is logged
                    // while the loop moves on.
                    String roomListJs2 = FileUtil.readFile("file:^" + newLevelDir + "/RoomList.js");
                    if (roomListJs2 != null) {
                        java.util.List<Map<String, Object>> roomList2 =
                                JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(roomListJs2));
                        if (roomList2 != null) {
                            for (Map<String, Object> room2 : roomList2) {
                                String rp = (String) room2.get("path");
                                if (rp == null) continue;
                                String[] rp2 = rp.replace('\\', '/').split("/");
                                if (rp2.length < 4) continue;
                                // The rebuild path is built from the new level folder name, for
                                // example EBuilderProject/Levels/10/Zimmer. The level segment
                                // stored in the room's path entry is not used.
                                String rFolder = "EBuilderProject/Levels/" + newLevelFolderName + "/" + rp2[3];
                                try {
                                    roomLogicRebuilder.rebuild(rFolder);
                                } catch (Exception rle) {
                                    log.warning("[BManager] doImportFloor: Room-N2X f\u00fcr "
                                            + rFolder + " fehlgeschlagen: " + rle.getMessage());
                                }
                            }
                        }
                    }
                } catch (Exception rle2) {
                    log.warning("[BManager] doImportFloor: Room-Logic N2X rebuild fehlgeschlagen: "
                            + rle2.getMessage());
                }
            }
        } catch (Exception e) {
            log.warning("[BManager] doImportFloor: N2X folder creation failed: " + e.getMessage());
        }

        log.fine("[BManager] doImportFloor: import complete -> " + generatedPath);
        // generatedPath is escaped before being embedded. The response reports writeSuccess even
        // if the link policy, folder creation or logic rebuild failed, because those steps only
        // log.
        return "{\"objectName\":\"result:importFloor\",\"writeSuccess\":true,\"path\":\""
                + JsonHelps.escapeJson(generatedPath) + "\"}";
    }

    /**
     * Exportiert eine Etage als ZIP.
     * Exportiert den gesamten Level-Ordner via FilePath-API.
     *
     * @param txt JSON mit {"path": "EBuilderProject/Levels/if/level.js"}
     * @return JSON-Response mit success bzw. error
     */
    public String doExportFloor(String txt) throws Exception {
        // The request must parse to an object with a non-empty path. If parseJson returns null,
        // the following get throws to the caller.
        Map<String, Object> requestObj = JsonHelps.parseJson(txt);
        String levelPath = (String) requestObj.get("path");
        if (levelPath == null || levelPath.isEmpty()) {
            return "{\"objectName\":\"result:exportFloor\",\"status\":\"error\","
                    + "\"message\":\"No path provided\"}";
        }

        // Level-Ordner aus dem Pfad ableiten: EBuilderProject/Levels/if/level.js -> EBuilderProject/Levels/if
        String levelDir = levelPath.endsWith("/level.js")
                ? levelPath.substring(0, levelPath.length() - "/level.js".length())
                : levelPath.substring(0, levelPath.lastIndexOf('/'));
        // EBuilderProject/Levels/if/level.js becomes EBuilderProject/Levels/if; any other file
        // name is cut at its last slash. The folder must start with EBuilderProject/ and contain
        // no ".." segment, or "Invalid path" is returned before zipping.
        if (!isInsideProject(levelDir)) {
            return "{\"objectName\":\"result:exportFloor\",\"status\":\"error\","
                    + "\"message\":\"Invalid path\"}";
        }

        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(baos);
        try {
            FilePath levelDirPath = new FilePath("^" + levelDir);
            BIDirectory dir = BFileSystem.INSTANCE.makeDir(levelDirPath);
            // The level's files go to the ZIP root, so level.js and level.svg land where
            // doImportFloor looks for them.
            BManagerZipUtil.zipBIDirectory(dir, "", zos);
        } finally {
            zos.close();
        }

        // ZIP schreiben (einheitlicher Name)
        byte[] zipData = baos.toByteArray();
        // Written under the same shared export name as the project and room exports.
        BManagerZipUtil.writeExportZip(zipData);
        log.fine("[BManager] doExportFloor: ZIP created for " + levelDir);

        return "{\"objectName\":\"result:exportFloor\",\"status\":\"ok\","
                + "\"url\":\"/file/^eBuilderData/eb-export.zip\"}";
    }

    // ========================================================================
    // Raum: Import / Export
    // ========================================================================

    /**
     * Importiert einen Raum aus einem Base64-codierten ZIP in die angegebene Etage.
     * Entpackt → room.js auslesen → initNewRoom() aufrufen → ZIP-Inhalte nachkopieren
     * → Klemmen-Links bereinigen.
     *
     * @param txt JSON mit {"data":"base64string", "levelPath":"EBuilderProject/Levels/if/level.js", "keepLinks": bool}
     * @return JSON-Response mit success bzw. error
     */
    public String doImportRoom(String txt) throws Exception {
        // Both data and levelPath are required, and each missing value has its own error message.
        // Both are pulled out with extractValue, not a full parse.
        String base64Data = JsonHelps.extractValue(txt, "data");
        if (base64Data == null || base64Data.isEmpty()) {
            return "{\"objectName\":\"result:importRoom\",\"status\":\"error\","
                    + "\"message\":\"No data provided\"}";
        }

        String levelPathRaw = JsonHelps.extractValue(txt, "levelPath");
        if (levelPathRaw == null || levelPathRaw.isEmpty()) {
            return "{\"objectName\":\"result:importRoom\",\"status\":\"error\","
                    + "\"message\":\"No levelPath provided\"}";
        }
        // levelPath zu levelDir normalisieren
        String levelDir = levelPathRaw.endsWith("/level.js")
                ? levelPathRaw.substring(0, levelPathRaw.length() - "/level.js".length())
                : levelPathRaw.replace('\\', '/');
        // EBuilderProject/Levels/if/level.js becomes EBuilderProject/Levels/if. A value without
        // that suffix is taken as the level folder itself, with backslashes turned into slashes.
        // The folder must pass isInsideProject before anything is decoded.
        if (!isInsideProject(levelDir)) {
            return "{\"objectName\":\"result:importRoom\",\"status\":\"error\","
                    + "\"message\":\"Invalid levelPath\"}";
        }

        byte[] zipBytes = java.util.Base64.getDecoder().decode(base64Data);
        log.fine("[BManager] doImportRoom: received " + zipBytes.length + " bytes for level " + levelDir);

        // 1. ZIP-Inhalte laden
        Map<String, byte[]> zipEntries = new java.util.LinkedHashMap<>();
        // Entries are loaded under the same rules as the floor import: directories and names
        // containing ".." are skipped, and archive order is kept.
        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipBytes));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) { zis.closeEntry(); continue; }
                String name = entry.getName().replace('\\', '/');
                if (name.contains("..")) { zis.closeEntry(); continue; }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;
                while ((len = zis.read(buf)) > 0) baos.write(buf, 0, len);
                zipEntries.put(name, baos.toByteArray());
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }

        // 2. room.js auslesen
        byte[] roomJsBytes = zipEntries.get("room.js");
        // room.js must sit at the ZIP root. That matches doExportRoom, which zips a room folder
        // with an empty prefix.
        if (roomJsBytes == null) {
            return "{\"objectName\":\"result:importRoom\",\"status\":\"error\","
                    + "\"message\":\"No room.js in ZIP\"}";
        }
        String roomJsContent = new String(roomJsBytes, java.nio.charset.StandardCharsets.UTF_8);
        String roomJson = JsonHelps.extractJsonObjectFromAmdModule(roomJsContent);
        Map<String, Object> roomData = JsonHelps.parseJson(roomJson);
        if (roomData == null) {
            return "{\"objectName\":\"result:importRoom\",\"status\":\"error\","
                    + "\"message\":\"Cannot parse room.js\"}";
        }

        // 3. SVG-Text auslesen
        byte[] svgBytes = zipEntries.get("room.svg");
        // A missing room.svg passes an empty SVG text to room creation rather than failing.
        String svgText = (svgBytes != null) ? new String(svgBytes, java.nio.charset.StandardCharsets.UTF_8) : "";

        // 4. initNewRoom aufrufen (mit levelPath)
        String bezeichnung = (String) roomData.get("bezeichnung");
        String kennung = (String) roomData.get("kennung");

        // AKS-Eindeutigkeit Raum: Bezeichnung und Kennung gegen die bestehende RoomList.js
        // der Ziel-Etage eindeutig machen.
        String uniqueKennung = (kennung != null) ? kennung : "room";
        // Uniqueness is checked only against the target level's RoomList.js, so a name used in
        // another level stays as it is. Example: with Zimmer and Zimmer_02 already present,
        // bezeichnung Zimmer becomes Zimmer_03.
        String uniqueBezeichnung = (bezeichnung != null) ? bezeichnung
                : (kennung != null ? kennung : "room");
        try {
            String rlJs = FileUtil.readFile("file:^" + levelDir + "/RoomList.js");
            if (rlJs != null) {
                java.util.List<Map<String, Object>> existingRooms = JsonHelps.parseJsonArray(
                        JsonHelps.extractJsonFromAmdModule(rlJs));
                if (existingRooms != null) {
                    java.util.Set<String> existingKennungen = new java.util.HashSet<>();
                    java.util.Set<String> existingBezeichnungen = new java.util.HashSet<>();
                    for (Map<String, Object> rm : existingRooms) {
                        String k = (String) rm.get("kennung");
                        if (k != null) existingKennungen.add(k);
                        String b = (String) rm.get("bezeichnung");
                        if (b != null) existingBezeichnungen.add(b);
                    }
                    uniqueKennung = makeUnique(uniqueKennung, existingKennungen);
                    uniqueBezeichnung = makeUnique(uniqueBezeichnung, existingBezeichnungen);
                }
            }
        } catch (Exception rle) {
            log.warning("[doImportRoom] AKS-Eindeutigkeitspr\u00fcfung fehlgeschlagen: " + rle.getMessage());
        }

        Map<String, Object> initPayload = new java.util.HashMap<>();
        initPayload.put("bezeichnung", uniqueBezeichnung);
        initPayload.put("kennung", uniqueKennung);
        initPayload.put("svgText", svgText);
        // levelPath is always sent as levelDir plus /level.js, for example
        // EBuilderProject/Levels/if/level.js, whichever of the two forms the request used.
        initPayload.put("levelPath", levelDir + "/level.js");

        // A null result from initNewRoom returns an error before any other ZIP entry is copied.
        String generatedPath = RoomUtil.initNewRoom(JsonHelps.toJson(initPayload));
        if (generatedPath == null) {
            return "{\"objectName\":\"result:importRoom\",\"status\":\"error\","
                    + "\"message\":\"Failed to create room folder\"}";
        }

        // Neuen Raum-Ordnernamen ermitteln (z.B. "Zimmer2")
        String newRoomDir = generatedPath.endsWith("/room.js")
                ? generatedPath.substring(0, generatedPath.length() - "/room.js".length())
                : generatedPath.substring(0, generatedPath.lastIndexOf('/'));

        // Alten Raum-Ordnernamen aus room.js "path" extrahieren
        String oldRoomFolderName = null;
        String oldPath = (String) roomData.get("path");
        // The old room folder is the fourth segment of the path in the ZIP's room.js.
        // EBuilderProject/Levels/og/Zimmer/room.js gives Zimmer.
        if (oldPath != null) {
            // path-Format: EBuilderProject/Levels/<etage>/<raum>/room.js
            String[] parts = oldPath.replace('\\', '/').split("/");
            if (parts.length >= 4) {
                oldRoomFolderName = parts[3]; // "Zimmer"
            }
        }
        // From EBuilderProject/Levels/if/Zimmer2/room.js, the new folder name is Zimmer2. It
        // differs from Zimmer, so JS entries get renamed.
        String newRoomFolderName = newRoomDir.substring(newRoomDir.lastIndexOf('/') + 1); // "Zimmer2"
        boolean needsRename = oldRoomFolderName != null
                && !oldRoomFolderName.equals(newRoomFolderName);

        // 5. Restliche ZIP-Inhalte kopieren
        //    Pfad-Ersetzung: "Zimmer/" → "Zimmer2/" in allen JS-Dateien (nur bei Konflikt)
        for (Map.Entry<String, byte[]> ze : zipEntries.entrySet()) {
            String entryName = ze.getKey();
            if ("room.js".equals(entryName) || "room.svg".equals(entryName)) continue;
            byte[] entryBytes = ze.getValue();
            if (needsRename && entryName.endsWith(".js")) {
                String content = new String(entryBytes, java.nio.charset.StandardCharsets.UTF_8);
                // Only the room segment is swapped: "/Zimmer/" becomes "/Zimmer2/". A copied path
                // such as EBuilderProject/Levels/og/Zimmer/x therefore becomes
                // EBuilderProject/Levels/og/Zimmer2/x, and its level segment stays as it was.
                content = content.replace("/" + oldRoomFolderName + "/", "/" + newRoomFolderName + "/");
                entryBytes = content.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
            String targetFilePath = "file:^" + newRoomDir + "/" + entryName;
            FileUtil.writeFile(targetFilePath, new String(entryBytes, java.nio.charset.StandardCharsets.UTF_8), true);
        }

        // 6. Klemmen-Links handhaben
        // - keepLinks = true:  linkedPoints der Sensoren bleiben unveraendert.
        // - keepLinks = false: linkedPoints der Sensoren werden geleert.
        // linkedPoints der Aktoren werden immer geleert.
        boolean keepLinks = Boolean.parseBoolean(JsonHelps.extractValue(txt, "keepLinks"));
        // This is the same link policy as in the floor import, applied to the single new room. A
        // missing keepLinks parses to false.
        try {
            // sensoren.js — set linkedPoint = null (wenn keepLinks = false)
            if (!keepLinks) {
                String sensorenJsPath = newRoomDir + "/sensoren.js";
                String sensorenJs = FileUtil.readFile("file:^" + sensorenJsPath);
                if (sensorenJs != null) {
                    java.util.List<Map<String, Object>> sensorenList =
                            JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(sensorenJs));
                    if (sensorenList != null) {
                        for (Map<String, Object> s : sensorenList) {
                            s.put("linkedPoint", null);
                        }
                        String sOut = "define(function () {\n    'use strict';\n    return "
                                + JsonHelps.toJson(sensorenList) + ";\n});\n";
                        FileUtil.writeFile("file:^" + sensorenJsPath, sOut, true);
                    }
                }
            }

            // aktoren.js — linkedPoints leeren
            String aktorenJsPath = newRoomDir + "/aktoren.js";
            String aktorenJs = FileUtil.readFile("file:^" + aktorenJsPath);
            if (aktorenJs != null) {
                java.util.List<Map<String, Object>> aktorenList =
                        JsonHelps.parseJsonArray(JsonHelps.extractJsonFromAmdModule(aktorenJs));
                if (aktorenList != null) {
                    boolean modified = false;
                    for (Map<String, Object> a : aktorenList) {
                        if (a.get("linkedPoint") != null) {
                            a.put("linkedPoint", null);
                            modified = true;
                        }
                    }
                    if (modified) {
                        String aOut = "define(function () {\n    'use strict';\n    return "
                                + JsonHelps.toJson(aktorenList) + ";\n});\n";
                        FileUtil.writeFile("file:^" + aktorenJsPath, aOut, true);
                    }
                }
            }
        } catch (Exception kle) {
            log.warning("[doImportRoom] Klemmen-Link-Policy fehlgeschlagen: " + kle.getMessage());
        }

        // viewBox-Normalisierung nach Import
        try {
            // Normalization gets both the new room folder and its level folder. Failures are
            // logged as non-fatal, and the import goes on.
            RoomViewBoxUtil.normalizeImportedRoom(newRoomDir, levelDir, log);
        } catch (Exception nve) {
            log.warning("[BManager] doImportRoom: viewBox-Normalisierung fehlgeschlagen (non-fatal): " + nve.getMessage());
        }

        // 7. Niagara-N2X-Ordner fuer den neuen Raum anlegen
        try {
            // EBuilderProject/Levels/if/Zimmer2/room.js gives the level node id
            // slot:/eBuilderProject/if and the room node id slot:/eBuilderProject/if/Zimmer2. Only
            // the room node goes into this model.
            String[] parts = generatedPath.replace('\\', '/').split("/");
            // parts: ["EBuilderProject", "Levels", "<etagenordner>", "<raum-ordner>"]
            if (parts.length >= 4) {
                String levelFolderName = parts[2];
                String roomFolderName = parts[3];

                String levelNodeId = "slot:/eBuilderProject/" + levelFolderName;
                String roomNodeId = levelNodeId + "/" + roomFolderName;

                java.util.List<String> folderNodes = new java.util.ArrayList<>();
                // The room node's tags use the de-duplicated kennung computed above.
                folderNodes.add(BManagerN2xJson.folderNode(roomFolderName, levelNodeId, roomNodeId, bezeichnung, BManagerN2xJson.roomTags(tagNs(), uniqueKennung)));

                n2xImporter.apply(BManagerN2xJson.model(folderNodes, new java.util.ArrayList<>(), tagNs()));
                log.fine("[BManager] doImportRoom: Niagara folder created for " + roomFolderName);

                // Raum-Logic N2X rebuilden
                try {
                    // The logic rebuild sits inside the four-segment check, so a generatedPath
                    // with fewer segments skips both the folder node and the rebuild.
                    roomLogicRebuilder.rebuild(newRoomDir);
                } catch (Exception rle) {
                    log.warning("[BManager] doImportRoom: Room-Logic N2X rebuild fehlgeschlagen: " + rle.getMessage());
                }
            }
        } catch (Exception e) {
            log.warning("[BManager] doImportRoom: N2X folder creation failed: " + e.getMessage());
        }

        log.fine("[BManager] doImportRoom: import complete -> " + generatedPath);
        return "{\"objectName\":\"result:importRoom\",\"writeSuccess\":true,\"path\":\""
                + JsonHelps.escapeJson(generatedPath) + "\"}";
    }

    /**
     * Importiert einen Raum als ZIP in einen EXISTIERENDEN Ziel-Raum (keine neue RoomList-
     * Eintragung, kein neues Folder-Node). Die room.js des Ziels bleibt erhalten; room.svg
     * wird nur ersetzt, wenn das Ziel-SVG keine Verortung hat. Alle linkedPoints werden
     * geleert, die Symbole werden in die Verortung des Ziel-SVG skaliert und die vorher
     * belegten Distributor-Ords werden freigegeben.
     *
     * @param txt {"targetRoomPath":"EBuilderProject/Levels/.../room.js", "data":"<base64-zip>"}
     */
    public String doImportRoomIntoRoom(String txt) throws Exception {
        // Both data and targetRoomPath are required. Backslashes are turned into slashes and a
        // trailing /room.js is removed before the path check.
        String base64Data = JsonHelps.extractValue(txt, "data");
        if (base64Data == null || base64Data.isEmpty()) {
            return "{\"objectName\":\"result:importRoomIntoRoom\",\"status\":\"error\","
                    + "\"message\":\"No data provided\"}";
        }
        String targetRoomPathRaw = JsonHelps.extractValue(txt, "targetRoomPath");
        if (targetRoomPathRaw == null || targetRoomPathRaw.isEmpty()) {
            return "{\"objectName\":\"result:importRoomIntoRoom\",\"status\":\"error\","
                    + "\"message\":\"No targetRoomPath provided\"}";
        }
        String targetRoomDir = targetRoomPathRaw.replace('\\', '/');
        if (targetRoomDir.endsWith("/room.js")) {
            targetRoomDir = targetRoomDir.substring(0, targetRoomDir.length() - "/room.js".length());
        }
        if (!isInsideProject(targetRoomDir)) {
            return "{\"objectName\":\"result:importRoomIntoRoom\",\"status\":\"error\","
                    + "\"message\":\"Invalid targetRoomPath\"}";
        }
        int lastSlash = targetRoomDir.lastIndexOf('/');
        // EBuilderProject/Levels/if/Zimmer gives levelDir EBuilderProject/Levels/if and the folder
        // name Zimmer. Because isInsideProject requires the EBuilderProject/ prefix, lastSlash is
        // always above zero here.
        String levelDir = lastSlash > 0 ? targetRoomDir.substring(0, lastSlash) : targetRoomDir;
        String newRoomFolderName = targetRoomDir.substring(targetRoomDir.lastIndexOf('/') + 1);

        // Distributor-Ords des Ziel-Raums vor dem Ueberschreiben sammeln,
        // damit sie spaeter freigegeben werden koennen.
        java.util.Set<String> oldLinkedOrds = collectDistributorOrds(targetRoomDir);

        // The Distributor ords were collected above, before any file is touched. Once
        // stripAllLinkedPoints runs, the target's links are gone and could no longer be read for
        // release.
        byte[] zipBytes = java.util.Base64.getDecoder().decode(base64Data);
        log.fine("[BManager] doImportRoomIntoRoom: " + zipBytes.length + " bytes -> " + targetRoomDir);

        // 1. ZIP-Inhalte laden
        Map<String, byte[]> zipEntries = new java.util.LinkedHashMap<>();
        // The ZIP is loaded under the same rules as the other imports.
        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipBytes));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) { zis.closeEntry(); continue; }
                String name = entry.getName().replace('\\', '/');
                if (name.contains("..")) { zis.closeEntry(); continue; }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;
                while ((len = zis.read(buf)) > 0) baos.write(buf, 0, len);
                zipEntries.put(name, baos.toByteArray());
                zis.closeEntry();
            }
        } finally { zis.close(); }

        // The ZIP's room.js is needed only to learn its old folder name. It is never written, so
        // the target keeps its own metadata.
        byte[] roomJsBytes = zipEntries.get("room.js");
        if (roomJsBytes == null) {
            return "{\"objectName\":\"result:importRoomIntoRoom\",\"status\":\"error\","
                    + "\"message\":\"No room.js in ZIP\"}";
        }
        Map<String, Object> roomData = JsonHelps.parseJson(
                JsonHelps.extractJsonObjectFromAmdModule(new String(roomJsBytes,
                        java.nio.charset.StandardCharsets.UTF_8)));
        if (roomData == null) {
            return "{\"objectName\":\"result:importRoomIntoRoom\",\"status\":\"error\","
                    + "\"message\":\"Cannot parse room.js\"}";
        }

        // path-Ordnername aus room.js (fuer Pfad-Ersetzung in den ZIP-Dateien)
        String oldRoomFolderName = null;
        String oldPath = (String) roomData.get("path");
        if (oldPath != null) {
            String[] parts = oldPath.replace('\\', '/').split("/");
            // The old folder name is the fourth path segment, and rename is needed only when it
            // differs from the target's folder name.
            if (parts.length >= 4) oldRoomFolderName = parts[3];
        }
        boolean needsRename = oldRoomFolderName != null
                && !oldRoomFolderName.equals(newRoomFolderName);

        // 2. Ziel-Verortung VOR dem Ueberschreiben lesen
        String targetSvg = readIfExists(targetRoomDir + "/room.svg");
        // The target's room.svg is measured before the copy loop, because the ZIP's room.svg may
        // replace it. A missing target SVG, or a null bounding box, means the target has no
        // Verortung.
        double[] verortungBBox = targetSvg != null ? RoomViewBoxUtil.geometryBBox(targetSvg) : null;
        boolean hasVerortung = verortungBBox != null;

        // 3. ZIP-Inhalte in den Ziel-Raum schreiben
        for (Map.Entry<String, byte[]> ze : zipEntries.entrySet()) {
            String entryName = ze.getKey();
            if ("room.js".equals(entryName)) continue;             // Metadaten behaelt das Ziel
            // With a Verortung, the target's room.svg stays. Without one, the ZIP's room.svg, if
            // present, overwrites it.
            if ("room.svg".equals(entryName) && hasVerortung) continue; // Verortung bleibt bestehen
            byte[] entryBytes = ze.getValue();
            if (needsRename && entryName.endsWith(".js")) {
                String content = new String(entryBytes, java.nio.charset.StandardCharsets.UTF_8);
                content = content.replace("/" + oldRoomFolderName + "/", "/" + newRoomFolderName + "/");
                entryBytes = content.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
            // Only files named in the ZIP are overwritten. Files that exist only in the target
            // room are left in place.
            FileUtil.writeFile("file:^" + targetRoomDir + "/" + entryName,
                    new String(entryBytes, java.nio.charset.StandardCharsets.UTF_8), true);
        }

        // 4. Klemmen-Verkabelung im Ziel-Raum entfernen.
        stripAllLinkedPoints(targetRoomDir + "/sensoren.js");
        // Both files lose every linkedPoint. Unlike doImportRoom, this request has no keepLinks
        // option.
        stripAllLinkedPoints(targetRoomDir + "/aktoren.js");

        // 5. Verortung: importierte Symbole in die Ziel-Verortung skaliert platzieren.
        //    Ohne Verortung im Ziel-SVG: viewBox-Normalisierung wie beim Raum-Import.
        if (hasVerortung) {
            // The icons are laid out inside the bounding box measured before the copy. Without a
            // Verortung, the same viewBox normalization as in doImportRoom runs instead.
            RoomViewBoxUtil.layoutRoomIconsInBBox(targetRoomDir, verortungBBox, log);
        } else {
            try {
                RoomViewBoxUtil.normalizeImportedRoom(targetRoomDir, levelDir, log);
            } catch (Exception nve) {
                log.warning("[BManager] doImportRoomIntoRoom: viewBox-Normalisierung fehlgeschlagen (non-fatal): " + nve.getMessage());
            }
        }

        // 6. Alte Distributor-Referenzen freigeben.
        if (ioTagsUpdater != null && !oldLinkedOrds.isEmpty()) {
            // Runs only when the updater exists and at least one ord was collected. The two maps
            // are empty, so only the third argument carries data.
            try {
                ioTagsUpdater.update(new java.util.HashMap<>(), new java.util.HashMap<>(), oldLinkedOrds);
            } catch (Exception te) {
                log.warning("[BManager] doImportRoomIntoRoom: IO-Tag-Freigabe fehlgeschlagen (non-fatal): " + te.getMessage());
            }
        }

        // 7. Raum-Logic N2X rebuilden
        try {
            // No folder node is created here; the target keeps its existing node, and only its
            // logic is rebuilt.
            roomLogicRebuilder.rebuild(targetRoomDir);
        } catch (Exception rle) {
            log.warning("[BManager] doImportRoomIntoRoom: Room-Logic N2X rebuild fehlgeschlagen: " + rle.getMessage());
        }

        log.fine("[BManager] doImportRoomIntoRoom: complete -> " + targetRoomDir
                + " (verortung=" + hasVerortung + ", releasedOrds=" + oldLinkedOrds.size() + ")");
        // The response path is the target folder plus /room.js, whatever form the request used.
        return "{\"objectName\":\"result:importRoomIntoRoom\",\"writeSuccess\":true,\"path\":\""
                + JsonHelps.escapeJson(targetRoomDir + "/room.js") + "\"}";
    }

    /** Sammelt alle linkedPoint-Ords mit Distributor-Pfad (sensoren + aktoren). */
    private java.util.Set<String> collectDistributorOrds(String roomDir) {
        // The LinkedHashSet drops duplicates in first-seen order, so two sensors linked to the
        // same ord give one entry. Only ords containing /Distributor/ are kept.
        java.util.Set<String> ords = new java.util.LinkedHashSet<>();
        for (String jsFile : new String[]{"sensoren.js", "aktoren.js"}) {
            try {
                // A missing or unparsable file is skipped. An exception is logged per file, and
                // the other file is still scanned.
                String js = readIfExists(roomDir + "/" + jsFile);
                if (js == null) continue;
                java.util.List<Map<String, Object>> entries = JsonHelps.parseJsonArray(
                        JsonHelps.extractJsonFromAmdModule(js));
                if (entries == null) continue;
                for (Map<String, Object> entry : entries) {
                    String ord = BManagerSlotUtil.extractLinkedPointOrd(entry);
                    if (ord != null && ord.contains("/Distributor/")) ords.add(ord);
                }
            } catch (Exception e) {
                log.warning("[collectDistributorOrds] " + roomDir + "/" + jsFile + ": " + e.getMessage());
            }
        }
        return ords;
    }

    /** Setzt alle linkedPoints einer sensoren.js/aktoren.js auf null, behaelt sonst alles. */
    private void stripAllLinkedPoints(String relPath) {
        // A missing or unparsable file is left untouched. The file is rewritten only when a
        // non-null linkedPoint was found, so one that is already clear keeps its formatting.
        // Errors are logged, not thrown, so the import continues.
        try {
            String js = readIfExists(relPath);
            if (js == null) return;
            java.util.List<Map<String, Object>> list = JsonHelps.parseJsonArray(
                    JsonHelps.extractJsonFromAmdModule(js));
            if (list == null) return;
            boolean modified = false;
            for (Map<String, Object> e : list) {
                if (e.get("linkedPoint") != null) { e.put("linkedPoint", null); modified = true; }
            }
            if (modified) {
                String out = "define(function () {\n    'use strict';\n    return "
                        + JsonHelps.toJson(list) + ";\n});\n";
                FileUtil.writeFile("file:^" + relPath, out, true);
            }
        } catch (Exception e) {
            log.warning("[stripAllLinkedPoints] " + relPath + ": " + e.getMessage());
        }
    }

    /** Liest eine Datei, wenn sie existiert, sonst null. */
    private String readIfExists(String relPath) throws Exception {
        // The existence check takes the bare relative path, and the read adds the file:^ prefix. A
        // missing file gives null, but a failing read still throws.
        if (!FileUtil.fileExistInSharedFolder(relPath)) return null;
        return FileUtil.readFile("file:^" + relPath);
    }

    /**
     * Exportiert einen Raum als ZIP.
     * Exportiert den gesamten Raum-Ordner via FilePath-API.
     *
     * @param txt JSON mit {"path": "EBuilderProject/Levels/if/Zimmer/room.js"}
     * @return JSON-Response mit success bzw. error
     */
    public String doExportRoom(String txt) throws Exception {
        // The request must parse to an object with a non-empty path. If parseJson returns null,
        // the get below throws to the caller.
        Map<String, Object> requestObj = JsonHelps.parseJson(txt);
        String roomPath = (String) requestObj.get("path");
        if (roomPath == null || roomPath.isEmpty()) {
            return "{\"objectName\":\"result:exportRoom\",\"status\":\"error\","
                    + "\"message\":\"No path provided\"}";
        }

        // Raum-Ordner aus dem Pfad ableiten:
        // EBuilderProject/Levels/if/Zimmer/room.js -> EBuilderProject/Levels/if/Zimmer
        String roomDir = roomPath.endsWith("/room.js")
                ? roomPath.substring(0, roomPath.length() - "/room.js".length())
                : roomPath.substring(0, roomPath.lastIndexOf('/'));
        // EBuilderProject/Levels/if/Zimmer/room.js becomes EBuilderProject/Levels/if/Zimmer, and
        // other file names are cut at their last slash. Paths outside EBuilderProject/, or with a
        // ".." segment, return "Invalid path".
        if (!isInsideProject(roomDir)) {
            return "{\"objectName\":\"result:exportRoom\",\"status\":\"error\","
                    + "\"message\":\"Invalid path\"}";
        }

        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(baos);
        try {
            FilePath roomDirPath = new FilePath("^" + roomDir);
            BIDirectory dir = BFileSystem.INSTANCE.makeDir(roomDirPath);
            // The room's files go to the ZIP root, so room.js and room.svg land where doImportRoom
            // and doImportRoomIntoRoom look for them.
            BManagerZipUtil.zipBIDirectory(dir, "", zos);
        } finally {
            zos.close();
        }

        // ZIP schreiben (einheitlicher Name)
        byte[] zipData = baos.toByteArray();
        BManagerZipUtil.writeExportZip(zipData);
        log.fine("[BManager] doExportRoom: ZIP created for " + roomDir);

        return "{\"objectName\":\"result:exportRoom\",\"status\":\"ok\","
                + "\"url\":\"/file/^eBuilderData/eb-export.zip\"}";
    }

    // ========================================================================
    // Reset EBuilder
    // ========================================================================

    /**
     * Setzt den EBuilder in einen definierten Startzustand zurueck.
     *
     * <p>Ablauf:
     * <ol>
     *   <li>Monitoring-Subscriptions leeren (ueber BManagerMonitoring)</li>
     *   <li>Properties auf Idle zuruecksetzen und aktuellen Raum leeren</li>
     *   <li>Alle Kinder von EmalyticsCatanIoNetwork loeschen</li>
     *   <li>Alle Kinder von EmalyticsCatanIoNetwork/localDevice/points loeschen</li>
     *   <li>Alle Kinder von eBuilderProject-Slot loeschen</li>
     *   <li>Alle Files/Folders in ^EBuilderProject loeschen</li>
     * </ol>
     *
     * @return JSON-Response
     */
    public String resetEBuilder() {
        try {
            // The monitoring reset and the idle state are not guarded individually. If either
            // throws, the outer catch returns success false, and none of the deletions below run.
            log.fine("resetEBuilder: START");

            // Schritt 1: Monitoring-Subscriptions zuruecksetzen (ueber BManagerMonitoring)
            int monitoringCount = monitoring.unsubscribeAllSilently();
            log.fine("resetEBuilder: Cleared " + monitoringCount + " monitoring subscriptions");

            // Schritt 2: Properties auf Idle
            transferValuesIdleSetter.run();
            roomContent.clearCurrentRoom();
            log.fine("resetEBuilder: Properties reset to idle");

            // Schritt 3: EmalyticsCatanIoNetwork Kinder loeschen
            int deletedCatanIoNetwork = 0;
            // Each counter stays 0 when its target is missing or its step fails. Each error string
            // is non-null only for a step that threw.
            int deletedLocalDevicePoints = 0;
            int deletedEBuilderProject = 0;
            int deletedFiles = 0;
            String catanError = null;
            String localDeviceError = null;
            String projectError = null;
            String filesError = null;

            try {
                // Each deletion step has its own try, so a failure is recorded in the response and
                // the next step still runs. Ords are resolved relative to the owner.
                BOrd catanNetworkOrd = BOrd.make("station:|slot:/Drivers/EmalyticsCatanIoNetwork");
                // A target that is not a BComponent makes this cast throw, and the exception is
                // recorded as this step's error.
                BComponent catanNetwork = (BComponent) catanNetworkOrd.resolve(owner).get();
                if (catanNetwork != null) {
                    deletedCatanIoNetwork += FileUtil.deleteAllChildren(catanNetwork, log);
                    log.fine("resetEBuilder: Deleted " + deletedCatanIoNetwork
                            + " children from EmalyticsCatanIoNetwork");
                } else {
                    log.fine("resetEBuilder: EmalyticsCatanIoNetwork not found, skipping");
                }
            } catch (Exception e) {
                catanError = e.getMessage();
                log.warning("resetEBuilder: Error deleting EmalyticsCatanIoNetwork children: "
                        + e.getMessage());
                e.printStackTrace();
            }

            // Schritt 4: EmalyticsCatanIoNetwork/localDevice/points Kinder loeschen
            try {
                // This step runs after step 3 has deleted the network's children. If localDevice
                // was one of them, it finds nothing or fails, and its count stays 0.
                BOrd localDevicePointsOrd = BOrd.make(
                        "station:|slot:/Drivers/EmalyticsCatanIoNetwork/localDevice/points");
                BComponent localDevicePoints = (BComponent) localDevicePointsOrd.resolve(owner).get();
                if (localDevicePoints != null) {
                    deletedLocalDevicePoints += FileUtil.deleteAllChildren(localDevicePoints, log);
                    log.fine("resetEBuilder: Deleted " + deletedLocalDevicePoints
                            + " children from EmalyticsCatanIoNetwork/localDevice/points");
                } else {
                    log.fine("resetEBuilder: EmalyticsCatanIoNetwork/localDevice/points not found, skipping");
                }
            } catch (Exception e) {
                localDeviceError = e.getMessage();
                log.warning("resetEBuilder: Error deleting localDevice/points children: "
                        + e.getMessage());
                e.printStackTrace();
            }

            // Schritt 5: eBuilderProject-Slot leeren
            try {
                // This is the same slot, slot:/eBuilderProject, under which the floor and room
                // imports create their folder nodes.
                BOrd eBuilderProjectOrd = BOrd.make("station:|slot:/eBuilderProject");
                BComponent eBuilderProject = (BComponent) eBuilderProjectOrd.resolve(owner).get();
                if (eBuilderProject != null) {
                    deletedEBuilderProject += FileUtil.deleteAllChildren(eBuilderProject, log);
                    log.fine("resetEBuilder: Deleted " + deletedEBuilderProject
                            + " children from eBuilderProject slot");
                } else {
                    log.fine("resetEBuilder: eBuilderProject slot not found, skipping");
                }
            } catch (Exception e) {
                projectError = e.getMessage();
                log.warning("resetEBuilder: Error deleting eBuilderProject slot children: "
                        + e.getMessage());
                e.printStackTrace();
            }

            // Schritt 6: Dateisystem ^EBuilderProject leeren
            try {
                String folderPath = "file:^EBuilderProject";
                BOrd query = BOrd.make(folderPath);
                // The file ord is parsed, and its last query is taken as the FilePath, here the
                // ^EBuilderProject path. A missing folder, or a file that is not a directory, is
                // skipped with count 0.
                OrdQuery[] queries = query.parse();
                FilePath fp = (FilePath) queries[queries.length - 1];
                BIFile file = BFileSystem.INSTANCE.findFile(fp);
                if (file != null && file instanceof BIDirectory) {
                    BIDirectory eBuilderDir = (BIDirectory) file;
                    deletedFiles = BManagerZipUtil.deleteAllFilesInDirectory(eBuilderDir, log);
                    log.fine("resetEBuilder: Deleted " + deletedFiles
                            + " files/folders from file:^EBuilderProject");
                } else {
                    log.fine("resetEBuilder: file:^EBuilderProject not found or not a directory, skipping");
                }
            } catch (Exception e) {
                filesError = e.getMessage();
                log.warning("resetEBuilder: Error deleting file:^EBuilderProject children: "
                        + e.getMessage());
                e.printStackTrace();
            }

            log.fine("resetEBuilder: COMPLETE");

            // success is true even when some steps failed. Per-step errors are added as extra
            // fields, with only double quotes escaped.
            StringBuilder response = new StringBuilder();
            response.append("{\"objectName\":\"reset:ebuilder\",\"writeSuccess\":true,\"success\":true");
            response.append(",\"deletedCatanIoNetwork\":").append(deletedCatanIoNetwork);
            response.append(",\"deletedLocalDevicePoints\":").append(deletedLocalDevicePoints);
            response.append(",\"deletedEBuilderProject\":").append(deletedEBuilderProject);
            response.append(",\"deletedFiles\":").append(deletedFiles);
            if (catanError != null) {
                response.append(",\"catanError\":\"").append(catanError.replace("\"", "\\\"")).append("\"");
            }
            if (localDeviceError != null) {
                response.append(",\"localDeviceError\":\"")
                        .append(localDeviceError.replace("\"", "\\\"")).append("\"");
            }
            if (projectError != null) {
                response.append(",\"projectError\":\"").append(projectError.replace("\"", "\\\""))
                        .append("\"");
            }
            if (filesError != null) {
                response.append(",\"filesError\":\"").append(filesError.replace("\"", "\\\""))
                        .append("\"");
            }
            response.append("}");

            return response.toString();

        } catch (Exception e) {
            // Reached only for failures outside the four guarded steps, such as the monitoring
            // reset, the idle setter or clearing the current room.
            log.severe("Error in resetEBuilder: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"reset:ebuilder\",\"success\":false,\"error\":\""
                    + e.getMessage() + "\"}";
        }
    }

    // ========================================================================
    // Private Helpers
    // ========================================================================

    /** Prueft, ob ein relativer Pfad innerhalb des EBuilderProject-Ordners bleibt. */
    private static boolean isInsideProject(String relPath) {
        // Backslashes are turned into slashes first, so EBuilderProject\Levels\if passes.
        // EBuilderProject/../x fails on its ".." segment, and Levels/if or a bare EBuilderProject
        // fail the prefix check because the prefix needs a trailing slash. A segment such as a..b
        // passes here.
        String p = relPath.replace('\\', '/');
        if (!p.startsWith("EBuilderProject/")) return false;
        for (String seg : p.split("/")) {
            if ("..".equals(seg)) return false;
        }
        return true;
    }

    /**
     * Macht einen AKS-Tag-Namen eindeutig innerhalb einer Menge. Ist {@code base} nicht in
     * {@code existingValues}, wird es unveraendert zurueckgegeben.
     * Ist es bereits vergeben:
     * <ol>
     *   <li>Endet {@code base} mit Ziffern, wird die Zahl so lange um 1 erhoeht und mit gleicher
     *       Zero-Padding-Breite neu angehaengt, bis ein freier Name gefunden ist:
     *       {@code Wohnzimmer2 → Wohnzimmer3}, {@code R10 → R11}, {@code R09 → R10}.</li>
     *   <li>Endet {@code base} NICHT mit einer Zahl, wird {@code _02}, dann {@code _03} …
     *       angehaengt bis ein freier Name gefunden wird.</li>
     * </ol>
     */
    private static String makeUnique(String base, java.util.Set<String> existingValues) {
        // A null base, or a base not yet taken, is returned unchanged, so the caller's value
        // passes through.
        if (base == null || !existingValues.contains(base)) return base;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(.*?)(\\d+)$").matcher(base);
        // The lazy prefix leaves every trailing digit to the number group. R09 gives prefix R,
        // digits 09 and width 2; with R09 and R10 taken, 10 is skipped and R11 is returned. Width
        // is only a minimum, so R99 becomes R100. Digits beyond int range make parseInt throw
        // NumberFormatException, which both callers catch inside their uniqueness try.
        if (m.matches()) {
            String prefix = m.group(1);
            int num = Integer.parseInt(m.group(2));
            int width = m.group(2).length();
            String candidate;
            do {
                num++;
                candidate = prefix + String.format("%0" + width + "d", num);
            } while (existingValues.contains(candidate));
            return candidate;
        }
        // kein numerischer Suffix → _02, _03, …
        int idx = 2;
        // With Küche and Küche_02 taken, Küche_02 is tried first and rejected, then Küche_03 is
        // returned. Numbering starts at _02, padded to at least two digits, so _99 is followed by
        // _100. The set is finite, so the loop always ends.
        while (true) {
            String candidate = base + "_" + String.format("%02d", idx);
            if (!existingValues.contains(candidate)) return candidate;
            idx++;
        }
    }
}
