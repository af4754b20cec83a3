/*
 * Loads block-library JSON files from a folder on a background thread and builds a map from
 * library name to block id to raw block JSON. loadAsync bumps a generation counter, clears
 * readiness and starts a worker that runs loadAll, then hands the result to publish. publish
 * installs the result only if no newer loadAsync has started since. Readers poll isReady and
 * getCache; the cache reads as empty until the newest load has published.
 */
package com.norlaria.emalyticsebuilder.management;

import com.norlaria.emalyticsebuilder.util.FileUtil;
import com.norlaria.emalyticsebuilder.util.JsonHelps;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class BlockLibLoader {

    private static final Logger log = Logger.getLogger("emalyticsEBuilder.BlockLibLoader");

    /**
     * The field is volatile so that reader threads see publish's write without taking the lock.
     */
    private volatile boolean ready = false;

    // libName -> (id -> blockJson)
    private volatile Map<String, Map<String, String>> cache = new LinkedHashMap<>();

    // Incremented by each loadAsync call; only the newest load may publish its result.
    private int loadGeneration = 0;

    public boolean isReady() {
        return ready;
    }

    /**
     * The live published map is returned directly, and an empty map is returned while a load is
     * still pending.
     */
    public Map<String, Map<String, String>> getCache() {
        return ready ? cache : Collections.emptyMap();
    }

    public void loadAsync(String folderPath) {
        final int gen;
        synchronized (this) {
            // Example: two rapid calls get generations 1 and 2. If load 1 finishes after call 2
            // has started, publish sees 1 != 2 and discards load 1's result.
            gen = ++loadGeneration;
            ready = false;
            cache = new LinkedHashMap<>();
        }

        Thread t = new Thread(() -> {
            Map<String, Map<String, String>> result = new LinkedHashMap<>();
            try {
                log.fine("[BlockLibLoader] Starting load from folder: " + folderPath);
                result = loadAll(folderPath);
                log.fine("[BlockLibLoader] Load complete. Libs loaded: " + result.keySet());
            } catch (Exception e) {
                log.warning("[BlockLibLoader] Load failed: " + e.getMessage());
                result = new LinkedHashMap<>();
            } finally {
                // publish runs in finally, so a failed load still sets ready to true, with an
                // empty map.
                publish(gen, result);
            }
        }, "BlockLibLoader");
        // As a daemon thread, the loader never keeps the JVM alive on shutdown.
        t.setDaemon(true);
        t.start();
    }

    /**
     * This method synchronizes on the same monitor as loadAsync, so the generation check and the
     * cache and ready writes cannot interleave with a new load's reset.
     */
    private synchronized void publish(int gen, Map<String, Map<String, String>> result) {
        if (gen != loadGeneration) return;
        cache = result;
        ready = true;
    }

    private Map<String, Map<String, String>> loadAll(String folderPath) throws Exception {
        Map<String, Map<String, String>> out = new LinkedHashMap<>();

        List<String> fileNames;
        try {
            // A folder that cannot be listed yields an empty map instead of an exception, and that
            // empty map is then published as a successful, empty load.
            fileNames = FileUtil.listFilesInFolder("file:^" + folderPath);
        } catch (Exception e) {
            log.fine("[BlockLibLoader] Folder not accessible (skipping): " + folderPath + " - " + e.getMessage());
            return out; // Ordner nicht zugreifbar → einfach überspringen
        }

        if (fileNames == null || fileNames.isEmpty()) {
            log.fine("[BlockLibLoader] No files in folder: " + folderPath);
            return out;
        }

        for (String fileName : fileNames) {
            // The extension check is case-insensitive, so "Lib.JSON" is loaded while "lib.txt" or
            // a null name is skipped.
            if (fileName == null || !fileName.toLowerCase().endsWith(".json")) continue;

            String path = folderPath + "/" + fileName;

            try {
                String content = FileUtil.readFileFromSharedFolder(path);
                if (content == null || content.trim().isEmpty()) {
                    log.warning("[BlockLibLoader] Empty file skipped: " + path);
                    continue;
                }

                // libName aus dem JSON lesen
                String libName = JsonHelps.extractValue(content, "libName");
                if (libName == null || libName.trim().isEmpty()) {
                    log.warning("[BlockLibLoader] Skipping (no 'libName'): " + path);
                    continue;
                }

                // Grenzen des blocks-Arrays ermitteln
                int[] arr = JsonHelps.findArrayIndices(content, "\"blocks\":");
                if (arr == null || arr.length < 2) {
                    log.warning("[BlockLibLoader] Skipping (no 'blocks' array): " + path);
                    continue;
                }

                // The blocks array text is taken from the index pair that findArrayIndices
                // returns, which is why fewer than two indices skips the file.
                String blocksArrayStr = content.substring(arr[0], arr[1]);
                List<String> blockObjects = JsonHelps.parseJsonArrayToStringList(blocksArrayStr);

                if (blockObjects.isEmpty()) {
                    log.fine("[BlockLibLoader] No blocks in '" + path + "' for lib '" + libName + "'");
                    continue;
                }

                // Files that share a libName merge into one map in file-list order, so a later
                // file can override blocks from an earlier one.
                Map<String, String> libMap = out.computeIfAbsent(libName, k -> new LinkedHashMap<>());

                int added = 0;
                int replaced = 0;

                for (String blockJson : blockObjects) {
                    String id = JsonHelps.extractValue(blockJson, "id");
                    if (id == null || id.trim().isEmpty()) {
                        log.warning("[BlockLibLoader] Block without 'id' skipped in '" + path + "'");
                        continue;
                    }

                    // replaced counts ids already present from earlier files or earlier in the
                    // same file. The put keeps the last occurrence.
                    if (libMap.containsKey(id)) replaced++;
                    else added++;

                    libMap.put(id, blockJson); // als String speichern
                }

                log.fine("[BlockLibLoader] Loaded '" + path + "' -> lib '" + libName
                        + "' (added=" + added + ", replaced=" + replaced + ")");

            } catch (Exception e) {
                log.warning("[BlockLibLoader] Failed to load '" + path + "': " + e.getMessage());
            }
        }

        return out;
    }
}
