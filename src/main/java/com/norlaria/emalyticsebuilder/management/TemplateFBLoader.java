package com.norlaria.emalyticsebuilder.management;

import com.norlaria.emalyticsebuilder.util.FileUtil;
import com.norlaria.emalyticsebuilder.util.JsonHelps;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads template function block data from the template library files in the
 * shared folder and builds a JSON array of template groups.
 *
 * <p>Loading runs in a background daemon thread; {@link #isReady()} reports
 * when it has finished.
 *
 * <p><b>Expected file structure</b>:
 * <pre>
 * templateLibs.json
 *   templatesGroups[]
 *     ├─ GroupName
 *     ├─ description
 *     └─ templateList  ("file:^..." reference)  →  template list file
 *                                                    templates[]
 *                                                      └─ templateInfo  ("file:^..." reference)  →  block JSON file
 * </pre>
 *
 * <p>Produced JSON array:
 * <pre>
 * [{
 *   "groupName": "...",      &lt;- templatesGroups.GroupName
 *   "description": "...",    &lt;- templatesGroups.description
 *   "blocks": [              &lt;- one entry per templateInfo file
 *     { "kind": "template", ... }
 *   ]
 * }]
 * </pre>
 */
public class TemplateFBLoader {

    private static final Logger log =
        Logger.getLogger("emalyticsEBuilder.TemplateFBLoader");

    /**
     * Both fields are volatile because the loader thread writes them and other threads read them
     * without a lock.
     */
    private volatile boolean ready      = false;
    private volatile String  cachedJson = null;

    // Incremented by each loadAsync call; only the newest load may publish its result.
    private int loadGeneration = 0;

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    /** True once the async load has completed (success or empty fallback). */
    public boolean isReady() { return ready; }

    /**
     * Returns the pre-built JSON string.
     * Returns {@code "[]"} while no result is available.
     */
    public String getCachedJson() {
        // A null value means no load has finished since the last loadAsync call, so callers get an
        // empty array instead of null.
        return cachedJson != null ? cachedJson : "[]";
    }

    /**
     * Starts loading in a background daemon thread.
     *
     * @param libsPath shared-folder path to {@code templateLibs.json}
     */
    public void loadAsync(String libsPath) {
        // Both fields are reset before the thread starts, so during a reload isReady() is false
        // and getCachedJson() returns "[]" rather than the previous result.
        final int gen;
        synchronized (this) {
            gen        = ++loadGeneration;
            ready      = false;
            cachedJson = null;
        }
        Thread t = new Thread(() -> {
            try {
                log.fine("[TemplateFBLoader] Starting load from: " + libsPath);
                String json = loadAll(libsPath);
                // The result is stored before ready is set, so a caller that sees ready as true
                // also sees the new JSON.
                publish(gen, json);
                log.fine("[TemplateFBLoader] Load complete. Preview: "
                    + json.substring(0, Math.min(200, json.length())));
            } catch (Exception e) {
                log.warning("[TemplateFBLoader] Load failed: " + e.getMessage());
                // A failure still ends with ready set to true and an empty array, so callers
                // polling isReady() stop waiting.
                publish(gen, "[]");
            }
        }, "TemplateFBLoader");
        // The thread is a daemon so a pending load does not keep the JVM from exiting.
        t.setDaemon(true);
        t.start();
    }

    private synchronized void publish(int gen, String json) {
        if (gen != loadGeneration) return;
        cachedJson = json;
        ready      = true;
    }

    // -------------------------------------------------------------------------
    // Private loading chain
    // -------------------------------------------------------------------------

    private String loadAll(String libsPath) throws Exception {
        // A missing library file is not an error and produces an empty array.
        if (!FileUtil.fileExistInSharedFolder(libsPath)) {
            log.warning("[TemplateFBLoader] templateLibs.json not found at: " + libsPath);
            return "[]";
        }

        // --- Step 1: read templateLibs.json -> get templatesGroups[] slice ---
        String libsContent = FileUtil.readFileFromSharedFolder(libsPath);
        int[] groupsRange = JsonHelps.findArrayIndices(libsContent, "\"templatesGroups\":");
        // A result with fewer than two offsets is treated as no array; otherwise the two values
        // are used as substring start and end.
        if (groupsRange.length < 2) {
            log.warning("[TemplateFBLoader] No 'templatesGroups' array found in: " + libsPath);
            return "[]";
        }
        String groupsArray = libsContent.substring(groupsRange[0], groupsRange[1]);
        List<String> groupObjects = extractObjects(groupsArray);

        // --- Step 2: for each group entry, load its templateList file ---
        StringBuilder result = new StringBuilder("[");
        boolean firstGroup = true;

        for (String groupObj : groupObjects) {
            String groupName   = extractStringValue(groupObj, "GroupName");
            String description = extractStringValue(groupObj, "description");
            String templateListRef = extractStringValue(groupObj, "templateList");

            // An entry without GroupName or templateList is skipped, while a missing description
            // becomes an empty string.
            if (groupName == null || templateListRef == null) {
                log.warning("[TemplateFBLoader] Skipping incomplete group entry");
                continue;
            }

            // strip the "file:^" prefix to get the shared-folder path
            String listPath = resolveFileRef(templateListRef);
            if (listPath == null) {
                log.warning("[TemplateFBLoader] Cannot resolve templateList ref: " + templateListRef);
                continue;
            }

            // A failure in one group is logged and that group is left out; the remaining groups
            // still load.
            try {
                if (!FileUtil.fileExistInSharedFolder(listPath)) {
                    log.warning("[TemplateFBLoader] Template list not found: " + listPath);
                    continue;
                }
                String listContent = FileUtil.readFileFromSharedFolder(listPath);

                // --- Step 3: from template list, get templates[] -> each templateInfo ---
                String blocksJson = loadBlocks(listContent);

                // firstGroup is cleared only after a group is actually written, so skipped groups
                // never leave a stray comma.
                if (!firstGroup) result.append(",");
                firstGroup = false;
                // Names and descriptions go through escapeJson, but blocksJson is inserted as is
                // because loadBlocks already returns a JSON array.
                result.append("{")
                      .append("\"groupName\":\"").append(JsonHelps.escapeJson(groupName)).append("\"")
                      .append(",\"description\":\"")
                          .append(JsonHelps.escapeJson(description != null ? description : ""))
                          .append("\"")
                      .append(",\"blocks\":").append(blocksJson)
                      .append("}");

            } catch (Exception e) {
                log.warning("[TemplateFBLoader] Failed to load group '" + groupName + "': " + e.getMessage());
            }
        }

        result.append("]");
        return result.toString();
    }

    /**
     * Parses a template-list file and returns a JSON array string of blocks.
     * Each element is the content of a {@code templateInfo} file with
     * {@code "kind":"template"} injected.
     */
    private String loadBlocks(String listContent) {
        int[] templatesRange = JsonHelps.findArrayIndices(listContent, "\"templates\":");
        // A list file without a templates array gives the group an empty blocks array.
        if (templatesRange.length < 2) return "[]";
        String templatesArray = listContent.substring(templatesRange[0], templatesRange[1]);
        List<String> templateObjects = extractObjects(templatesArray);

        StringBuilder result = new StringBuilder("[");
        boolean first = true;

        for (String templateObj : templateObjects) {
            String infoRef = extractStringValue(templateObj, "templateInfo");
            if (infoRef == null) {
                log.warning("[TemplateFBLoader] Template entry missing 'templateInfo'");
                continue;
            }

            String infoPath = resolveFileRef(infoRef);
            if (infoPath == null) {
                log.warning("[TemplateFBLoader] Cannot resolve templateInfo ref: " + infoRef);
                continue;
            }

            try {
                if (!FileUtil.fileExistInSharedFolder(infoPath)) {
                    log.warning("[TemplateFBLoader] Template info file not found: " + infoPath);
                    continue;
                }
                // The content is trimmed so leading whitespace does not defeat the startsWith("{")
                // check in injectKind.
                String infoContent = FileUtil.readFileFromSharedFolder(infoPath).trim();
                // Inject "kind":"template" after the opening brace.
                String blockJson   = injectKind(infoContent);

                if (!first) result.append(",");
                first = false;
                result.append(blockJson);

            } catch (Exception e) {
                log.warning("[TemplateFBLoader] Failed to load block from '"
                    + infoPath + "': " + e.getMessage());
            }
        }

        result.append("]");
        return result.toString();
    }

    // -------------------------------------------------------------------------
    //  file:^ reference resolution
    //
    //  - "file:^<path>" -> returns <path>
    //  - other forms    -> returns null
    // -------------------------------------------------------------------------

    private String resolveFileRef(String ref) {
        if (ref == null) return null;
        String FILEPREFIX = "file:^";
        // For example, "file:^libs/a.json" gives "libs/a.json". Any ref without this exact,
        // case-sensitive prefix gives null, and the caller skips the entry.
        if (ref.startsWith(FILEPREFIX)) return ref.substring(FILEPREFIX.length());
        return null;
    }

    /**
     * Injects {@code "kind":"template"} as the first field inside the outermost
     * JSON object. Input that does not start with {@code {} is returned unchanged.
     *
     * <p>Input:  {@code { "name": "...", ... }}
     * <br>Output: {@code { "kind": "template", "name": "...", ... }}
     */
    private String injectKind(String json) {
        if (json == null || !json.startsWith("{")) return json;
        // For example, {"name":"x"} becomes {"kind":"template","name":"x"}. Only the first
        // character is replaced.
        return "{\"kind\":\"template\"," + json.substring(1);
    }

    // -------------------------------------------------------------------------
    // Regex utilities
    // -------------------------------------------------------------------------

    /** Extracts the string value of the first occurrence of {@code "key": "value"}. */
    private String extractStringValue(String json, String key) {
        // The key is quoted literally. The value group accepts backslash escapes such as \" so the
        // match does not stop early. Only string values match, so a number or object under the key
        // yields null. The first match anywhere wins, including inside nested objects, and the
        // captured text keeps its escapes.
        Pattern p = Pattern.compile(
            "\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
        Matcher m = p.matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Splits a JSON array string into individual top-level object strings,
     * handling nested braces.
     */
    private List<String> extractObjects(String arrayContent) {
        List<String> objects = new ArrayList<>();
        // depth counts open braces and start marks the opening brace of the current top-level
        // object. Brackets and other characters are ignored. For example, [{"a":{"b":1}},{"c":2}]
        // yields two strings.
        int depth = 0, start = -1;
        for (int i = 0; i < arrayContent.length(); i++) {
            char c = arrayContent.charAt(i);
            if (c == '{') {
                if (depth == 0) start = i;
                depth++;
            } else if (c == '}') {
                depth--;
                // The start check ensures an object is emitted only if its opening brace was seen
                // at depth zero.
                if (depth == 0 && start != -1) {
                    objects.add(arrayContent.substring(start, i + 1));
                    start = -1;
                }
            }
        }
        return objects;
    }
}
