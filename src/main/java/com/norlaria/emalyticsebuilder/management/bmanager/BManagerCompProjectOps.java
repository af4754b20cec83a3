/*
 * Backs a management component's project and station requests, each taking or returning JSON as
 * plain strings. Project state lives in prjInfo.json, prePoints.json and postPoints.json under the
 * station's EBuilderProject folder. The aks helpers do read-modify-write on prjInfo.json through
 * getPrjInfo, which returns the text "null" rather than Java null. Block libraries are merged from
 * module resources and from the loaders' caches, fetched anew from the suppliers on every call.
 * Component operations resolve ORDs relative to owner and report failures as JSON instead of
 * throwing, so no call order is needed between methods.
 */
package com.norlaria.emalyticsebuilder.management.bmanager;

import com.norlaria.emalyticsebuilder.management.BlockLibLoader;
import com.norlaria.emalyticsebuilder.management.TemplateFBLoader;
import com.norlaria.emalyticsebuilder.util.FileUtil;
import com.norlaria.emalyticsebuilder.util.JsonHelps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.logging.Logger;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.control.util.BNumericOverride;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.SlotCursor;

/**
 * Keeps only the references passed to the constructor and no per-request state, so every public
 * method stands alone and needs no setup call first.
 */
public final class BManagerCompProjectOps {

    /**
     * Base against which relative component ORDs are resolved in the existence, action, override
     * and delete methods.
     */
    private final BComponent owner;

    /**
     * Receives fine, warning and severe messages; several failures are also printed to standard
     * error or output.
     */
    private final Logger log;

    /**
     * Queried on each call, so a loader that is still null or not ready yields "ready":false
     * instead of an error.
     */
    private final Supplier<TemplateFBLoader> templateFBLoaderSupplier;

    /**
     * Shared by getExternalBlockLibs and getBlocks; a loader that is null or not ready leaves
     * external libraries out of both responses.
     */
    private final Supplier<BlockLibLoader> blockLibLoaderSupplier;

    /**
     * Stores the references without checks; a null supplier would only fail when a block or
     * template method calls get().
     */
    public BManagerCompProjectOps(BComponent owner, Logger log,
                                  Supplier<TemplateFBLoader> templateFBLoaderSupplier,
                                  Supplier<BlockLibLoader> blockLibLoaderSupplier) {
        this.owner = owner;
        this.log = log;
        this.templateFBLoaderSupplier = templateFBLoaderSupplier;
        this.blockLibLoaderSupplier = blockLibLoaderSupplier;
    }

    /**
     * Reads the file's existence before the write, so fileOverwritten tells whether earlier
     * content was replaced. A failed write is caught and reported as writeSuccess false, but an
     * exception from payload extraction or ORD parsing escapes to the caller. Example: the first
     * push on a station gives fileOverwritten "false" and writeSuccess "true"; the next push gives
     * "true" for both.
     */
    public String pushPrjData(String payload) throws Exception{
        // Extract prjInfo from the payload
        String obj = JsonHelps.getPrjInfoFromPayload(payload);
        String filePath = "file:^EBuilderProject/prjInfo.json";
        BOrd ord = BOrd.make(filePath);
        OrdQuery[] path = ord.parse();
        // The last query of the parsed ORD holds the file path; the cast relies on the ORD using
        // the file scheme.
        FilePath fp = (FilePath) path[path.length - 1];
        BIFile file = BFileSystem.INSTANCE.findFile(fp);
        // Sampled before writeFile runs, since after the write the file would always exist.
        boolean fileExisted = (file != null);
        boolean writeSuccess = false;
        try {
            FileUtil.writeFile(filePath, obj, true);
            writeSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both values go out as the strings "true" or "false".
        String[][] pairs = new String[][] {
                {"fileOverwritten", String.valueOf(fileExisted)},
                {"writeSuccess", String.valueOf(writeSuccess)}
        };
        return JsonHelps.getResponsJson(pairs);
    }


    /**
     * Returns the file text as it is, without trimming or JSON checks. A missing file, blank
     * content or any exception all give the four-character string "null", which callers compare
     * against instead of Java null.
     */
    public String getPrjInfo() {
        try {
            String filePath = "file:^EBuilderProject/prjInfo.json";
            BOrd ord = BOrd.make(filePath);
            OrdQuery[] path = ord.parse();
            FilePath fp = (FilePath) path[path.length - 1];
            BIFile file = BFileSystem.INSTANCE.findFile(fp);
            
            // A missing file is a normal case and is logged at fine level only.
            if (file == null) {
                log.fine("getPrjInfo: prjInfo.json file not found");
                return "null";
            }
            
            // Read and return the JSON content
            String jsonContent = FileUtil.readFile(filePath);
            // Content that is only whitespace counts as absent, the same as a missing file.
            if (jsonContent == null || jsonContent.trim().isEmpty()) {
                log.fine("getPrjInfo: prjInfo.json file is empty");
                return "null";
            }
            
            log.fine("getPrjInfo: prjInfo.json loaded successfully");
            return jsonContent;
        } catch (Exception e) {
            log.severe("Error in getPrjInfo: " + e.getMessage());
            e.printStackTrace();
            return "null";
        }
    }

    /**
     * Leaves target untouched and returns false when there is no file, the JSON does not parse, or
     * "aks" is missing or not an object. Returns true only after applyFromMap runs. Any exception
     * during parsing or applying becomes false with a warning.
     */
    public boolean readAksFromPrjInfo(BAks target) {
        if (target == null) {
            return false;
        }

        try {
            String json = getPrjInfo();
            // getPrjInfo signals absence with the "null" string; the null and blank checks guard
            // the other ways a string could be empty.
            if (json == null || "null".equals(json) || json.trim().isEmpty()) {
                return false;
            }

            Map<String, Object> root = JsonHelps.parseJson(json);
            if (root == null) {
                return false;
            }

            Object aksObj = root.get("aks");
            // The instanceof test also rejects a missing key, JSON null, an array or a scalar
            // "aks" value.
            if (!(aksObj instanceof Map)) {
                return false;
            }

            @SuppressWarnings("unchecked")
            Map<String, Object> aksMap = (Map<String, Object>) aksObj;
            target.applyFromMap(aksMap);
            log.fine("readAksFromPrjInfo: aks block applied from prjInfo.json");
            return true;
        } catch (Exception e) {
            log.warning("readAksFromPrjInfo: failed to parse aks block: " + e.getMessage());
            return false;
        }
    }

    /**
     * Read-modify-write: keeps every other top-level key of prjInfo.json and replaces only "aks".
     * If the current file does not parse (parseJson returns null), the write starts from an empty
     * map, so the file then holds only the aks block.
     */
    public boolean writeAksToPrjInfo(BAks source) {
        if (source == null) {
            return false;
        }

        try {
            String filePath = "file:^EBuilderProject/prjInfo.json";

            // Load existing document so we don't lose other fields
            String current = getPrjInfo();
            Map<String, Object> root;
            if (current != null && !"null".equals(current) && !current.trim().isEmpty()) {
                Map<String, Object> parsed = JsonHelps.parseJson(current);
                // An unparsable document is treated like a missing one rather than failing the
                // write.
                root = parsed != null ? parsed : new HashMap<String, Object>();
            } else {
                root = new HashMap<>();
            }

            // Replaces the whole aks value; keys inside the old block that toMap does not produce
            // are dropped.
            root.put("aks", source.toMap());

            String out = JsonHelps.toJson(root);
            FileUtil.writeFile(filePath, out, true);
            log.fine("writeAksToPrjInfo: aks block written to prjInfo.json");
            return true;
        } catch (Exception e) {
            log.severe("writeAksToPrjInfo: failed: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads each file on its own, so one missing file does not affect the other. Trimmed content
     * is pasted in verbatim, so each file must already hold valid JSON. Example: prePoints.json
     * holding [1,2] and no postPoints.json gives {"prePoints":[1,2],"postPoints":null}. Any
     * exception turns the whole reply into the string "null".
     */
    public String getPrePostPoints() {
        try {
            String prePointsContent = null;
            String postPointsContent = null;
            
            // Read prePoints.json
            String prePointsPath = "file:^EBuilderProject/prePoints.json";
            BOrd preOrd = BOrd.make(prePointsPath);
            OrdQuery[] preOrdPath = preOrd.parse();
            FilePath preFp = (FilePath) preOrdPath[preOrdPath.length - 1];
            BIFile preFile = BFileSystem.INSTANCE.findFile(preFp);
            
            // A missing or blank file leaves its content null, which the response writes as JSON
            // null.
            if (preFile != null) {
                String content = FileUtil.readFile(prePointsPath);
                if (content != null && !content.trim().isEmpty()) {
                    prePointsContent = content.trim();
                }
            }
            
            // Read postPoints.json
            String postPointsPath = "file:^EBuilderProject/postPoints.json";
            BOrd postOrd = BOrd.make(postPointsPath);
            OrdQuery[] postOrdPath = postOrd.parse();
            FilePath postFp = (FilePath) postOrdPath[postOrdPath.length - 1];
            BIFile postFile = BFileSystem.INSTANCE.findFile(postFp);
            
            if (postFile != null) {
                String content = FileUtil.readFile(postPointsPath);
                if (content != null && !content.trim().isEmpty()) {
                    postPointsContent = content.trim();
                }
            }
            
            // Build JSON response with both arrays
            String result = "{" +
                "\"prePoints\":" + (prePointsContent != null ? prePointsContent : "null") + "," +
                "\"postPoints\":" + (postPointsContent != null ? postPointsContent : "null") +
                "}";
            
            log.fine("getPrePostPoints: loaded successfully");
            return result;
        } catch (Exception e) {
            log.severe("Error in getPrePostPoints: " + e.getMessage());
            e.printStackTrace();
            return "null";
        }
    }

    /**
     * Reports ready false when the loader is missing or not ready, but still includes whatever
     * getCachedJson returns from a non-null loader. With no loader the groups fall back to an
     * empty JSON array. ready is a bare boolean while writeSuccess is the string "true".
     */
    public String getTemplateFunctionBlocks() {
        TemplateFBLoader loader = templateFBLoaderSupplier.get();
        boolean ready = loader != null && loader.isReady();
        String groups = (loader != null) ? loader.getCachedJson() : "[]";
        String result = "{\"objectName\":\"get:templateFunctionBlocks\",\"ready\":" + ready + 
                       ",\"templateFBGroups\":" + groups + 
                       ",\"writeSuccess\":\"true\"}";
        // The preview is capped at 150 characters; Math.min keeps substring in range for shorter
        // text.
        log.fine("[BManager] getTemplateFunctionBlocks: ready=" + ready + ", groups preview: " + groups.substring(0, Math.min(150, groups.length())));
        return result;
    }
	
    /**
     * Builds an object keyed by library name, each holding an array of that library's block JSON
     * in cache iteration order; block ids are dropped. When the loader is not ready the object
     * stays {}. Example: cache {"hvac":{"b1":B1,"b2":B2}} becomes "blockLibs":{"hvac":[B1,B2]}.
     */
    public String getExternalBlockLibs() {
        BlockLibLoader loader = blockLibLoaderSupplier.get();
        boolean ready = (loader != null) && loader.isReady();

        StringBuilder sb = new StringBuilder();
        sb.append("{");

        if (ready) {
            Map<String, Map<String, String>> ext = loader.getCache(); // libName -> blockId -> blockJson
            boolean firstLib = true;
            for (Map.Entry<String, Map<String, String>> libEntry : ext.entrySet()) {
                // A comma goes before every library except the first, so no trailing comma is
                // written.
                if (!firstLib) sb.append(",");
                firstLib = false;
                // Library names are escaped because they become JSON keys; the block bodies are
                // not.
                sb.append("\"").append(JsonHelps.escapeJson(libEntry.getKey())).append("\":[");

                boolean firstBlock = true;
                for (String blockJson : libEntry.getValue().values()) {
                    if (!firstBlock) sb.append(",");
                    firstBlock = false;
                    sb.append(blockJson); // already JSON
                }
                sb.append("]");
            }
        }

        sb.append("}");
        String result = "{\"objectName\":\"get:externalBlockLibs\",\"ready\":" + ready
                + ",\"blockLibs\":" + sb.toString()
                + ",\"writeSuccess\":\"true\"}";

        // Logs at most the first 200 characters of the libs object.
        log.fine("[BManager] getExternalBlockLibs: ready=" + ready + ", libs preview: " + sb.substring(0, Math.min(200, sb.length())));
        return result;
    }
   
    /**
     * Merges internal libraries first and external ones second into insertion-ordered maps.
     * Libraries keep the folder-listing order, and external libraries with new names follow them.
     * An external block with the same library and key replaces the internal body but keeps its
     * position, because LinkedHashMap.put on an existing key does not reorder. Any failure outside
     * the per-file handler returns empty blocks with writeSuccess "false".
     */
    public String getBlocks() {
        try {
            String blocksPath = "module:emalyticsEBuilder-ux/rc/files/blocks";
            
            log.fine("getBlocks: Looking for blocks in: " + blocksPath);
            List<String> fileNames = FileUtil.listFilesInFolder(blocksPath);
            log.fine("getBlocks: Found " + fileNames.size() + " files in directory");
            for (String fn : fileNames) log.fine("getBlocks: File found: " + fn);

            // libName -> (blockKey -> blockJson)
            LinkedHashMap<String, LinkedHashMap<String, String>> libs = new LinkedHashMap<>();

            // Internal libs first: blocklib_*.js
            for (String fileName : fileNames) {
                // Only names that start with "blocklib_" and end with ".js" (case-sensitive) are
                // loaded; other files in the folder are ignored.
                if (!(fileName.startsWith("blocklib_") && fileName.endsWith(".js"))) continue;
                try {
                    // 9 is the length of "blocklib_" and 3 the length of ".js"; for example
                    // blocklib_logic.js gives category "logic".
                    String categoryName = fileName.substring(9, fileName.length() - 3);
                    String filePath = blocksPath + "/" + fileName;

                    log.fine("getBlocks: Reading file: " + filePath);
                    String jsContentStr = FileUtil.readFile(filePath);
                    // An empty or whitespace-only library file is skipped and creates no category.
                    if (jsContentStr == null || jsContentStr.trim().isEmpty()) continue;

                    String jsonContent = null;
                    // Takes the first "[" after the first "return" up to the last "]" anywhere in
                    // the file. For "return [ {a}, {b} ];" this yields "[ {a}, {b} ]"; a "]" in
                    // code after the array would widen the slice.
                    int returnIndex = jsContentStr.indexOf("return");
                    if (returnIndex != -1) {
                        int arrayStart = jsContentStr.indexOf("[", returnIndex);
                        int arrayEnd = jsContentStr.lastIndexOf("]");
                        // Requires the closing bracket after the opening one; otherwise
                        // jsonContent stays null and the file is skipped.
                        if (arrayStart != -1 && arrayEnd != -1 && arrayEnd > arrayStart) {
                            jsonContent = jsContentStr.substring(arrayStart, arrayEnd + 1).trim();
                        }
                    }
                    if (jsonContent == null || jsonContent.isEmpty()) continue;

                    List<String> blockObjects = JsonHelps.parseJsonArrayToStringList(jsonContent);

                    // The category map is created only once the array has been parsed, so a file
                    // whose array fails to parse adds no empty category.
                    LinkedHashMap<String, String> libMap = libs.computeIfAbsent(categoryName, k -> new LinkedHashMap<>());
                    int idx = 0;
                    for (String blockJson : blockObjects) {
                        String id = JsonHelps.extractValue(blockJson, "id");
                        // Blocks without an id get keys __noid_0, __noid_1 and so on, counted per
                        // file and only for id-less blocks. A repeated id replaces the earlier
                        // body at the earlier position.
                        String key = (id != null && !id.isEmpty()) ? id : ("__noid_" + (idx++));
                        libMap.put(key, blockJson);
                    }

                    log.fine("getBlocks: Loaded internal " + fileName + " as category '" + categoryName +
                            "' (" + blockObjects.size() + " blocks)");
                } catch (Exception e) {
                    log.warning("getBlocks: Error reading " + fileName + ": " + e.getMessage());
                    e.printStackTrace();
                }
            }

            // External libs second (may override by libName + blockKey)
            BlockLibLoader blLoader = blockLibLoaderSupplier.get();
            // When the loader is absent or not ready, only the internal libraries are returned.
            if (blLoader != null && blLoader.isReady()) {
                Map<String, Map<String, String>> ext = blLoader.getCache(); // libName -> blockKey -> blockJson
                for (Map.Entry<String, Map<String, String>> libEntry : ext.entrySet()) {
                    String libName = libEntry.getKey();
                    Map<String, String> extBlocks = libEntry.getValue();
                    // External libraries with no name or no blocks are skipped, so they never
                    // create empty categories.
                    if (libName == null || extBlocks == null || extBlocks.isEmpty()) continue;

                    LinkedHashMap<String, String> libMap = libs.computeIfAbsent(libName, k -> new LinkedHashMap<>());

                    int added = 0;
                    int replaced = 0;
                    for (Map.Entry<String, String> b : extBlocks.entrySet()) {
                        // Counted before put, since put would make every key look existing
                        // afterwards.
                        if (libMap.containsKey(b.getKey())) replaced++;
                        else added++;
                        libMap.put(b.getKey(), b.getValue());
                    }
                    log.fine("getBlocks: Merged external lib '" + libName + "' (added=" + added + ", replaced=" + replaced + ")");
                }
            } else {
                log.fine("getBlocks: BlockLibLoader not ready - external libs not merged");
            }

            // Serialize
            StringBuilder blocksJson = new StringBuilder();
            blocksJson.append("{");
            boolean firstLib = true;
            for (Map.Entry<String, LinkedHashMap<String, String>> libEntry : libs.entrySet()) {
                if (!firstLib) blocksJson.append(",");
                firstLib = false;

                blocksJson.append("\"").append(JsonHelps.escapeJson(libEntry.getKey())).append("\":[");

                boolean firstBlock = true;
                for (String blockJson : libEntry.getValue().values()) {
                    if (!firstBlock) blocksJson.append(",");
                    firstBlock = false;
                    blocksJson.append(blockJson);
                }
                blocksJson.append("]");
            }
            blocksJson.append("}");

            // Unlike the block and template replies, this one carries no ready flag.
            String result = "{\"objectName\":\"get:blocks\",\"blocks\":" + blocksJson.toString() + ",\"writeSuccess\":\"true\"}";
            log.fine("getBlocks: Result JSON length: " + result.length());
            log.fine("getBlocks: Result preview: " + result.substring(0, Math.min(200, result.length())));
            log.fine("getBlocks: Successfully loaded all block libraries");
            return result;

        } catch (Exception e) {
            log.severe("Error in getBlocks: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"get:blocks\",\"blocks\":{},\"writeSuccess\":\"false\"}";
        }
    }

    /**
     * A "filePaths" list takes precedence over "filePath" when both are present. In list mode each
     * entry gets its own exists flag; in single mode only exists is returned. Every failure path
     * gives exists false, and writeSuccess is always "true". Example:
     * {"filePaths":["file:^a.txt","file:^b.txt"]} with only a.txt present returns
     * [{"filePath":"file:^a.txt","exists":true},{"filePath":"file:^b.txt","exists":false}].
     */
    public String getFileInfo(String payload) {
        try {
            Map<String, Object> payloadMap = JsonHelps.parseJson(payload);
            if (payloadMap == null) {
                log.warning("getFileInfo: failed to parse payload");
                return "{\"objectName\":\"get:fileInfo\",\"fileInfo\":{\"exists\":false},\"writeSuccess\":\"true\"}";
            }

            // Check if single filePath or array of filePaths provided
            String singleFilePath = (String) payloadMap.get("filePath");
            Object filePathsObj = payloadMap.get("filePaths");
            
            // If filePaths array is provided, return array of results
            if (filePathsObj != null && filePathsObj instanceof List) {
                // The cast is unchecked; a non-string element fails when read at the assignment
                // below and takes the outer handler's single-object reply.
                List<String> filePaths = (List<String>) filePathsObj;
                if (filePaths.isEmpty()) {
                    log.warning("getFileInfo: filePaths array is empty");
                    return "{\"objectName\":\"get:fileInfo\",\"fileInfo\":[],\"writeSuccess\":\"true\"}";
                }

                // Build array of results
                StringBuilder resultArray = new StringBuilder("[");
                // Each path has its own try, so a malformed ORD marks only that entry false and
                // the loop goes on.
                for (int i = 0; i < filePaths.size(); i++) {
                    if (i > 0) resultArray.append(",");
                    String filePath = filePaths.get(i);
                    
                    boolean exists = false;
                    try {
                        BOrd ord = BOrd.make(filePath);
                        OrdQuery[] path = ord.parse();
                        FilePath fp = (FilePath) path[path.length - 1];
                        BIFile file = BFileSystem.INSTANCE.findFile(fp);
                        exists = (file != null);
                    } catch (Exception e) {
                        // File doesn't exist or error checking - exists remains false
                        log.warning("getFileInfo: error checking file " + filePath + ": " + e.getMessage());
                    }
                    
                    // Build JSON object for this file
                    // Escape filePath for JSON
                    String escapedPath = filePath.replace("\\", "\\\\").replace("\"", "\\\"");
                    resultArray.append("{\"filePath\":\"").append(escapedPath).append("\",\"exists\":").append(exists).append("}");
                }
                resultArray.append("]");
                
                String result = "{\"objectName\":\"get:fileInfo\",\"fileInfo\":" + resultArray.toString() + ",\"writeSuccess\":\"true\"}";
                log.fine("getFileInfo: checked " + filePaths.size() + " files");
                return result;
            }
            
            // Otherwise, check single filePath
            if (singleFilePath == null || singleFilePath.isEmpty()) {
                log.warning("getFileInfo: neither filePath nor filePaths provided");
                return "{\"objectName\":\"get:fileInfo\",\"fileInfo\":{\"exists\":false},\"writeSuccess\":\"true\"}";
            }

            // Not wrapped in its own try; a parse error here falls to the outer handler, which
            // returns the same exists-false shape.
            BOrd ord = BOrd.make(singleFilePath);
            OrdQuery[] path = ord.parse();
            FilePath fp = (FilePath) path[path.length - 1];
            BIFile file = BFileSystem.INSTANCE.findFile(fp);
            boolean exists = (file != null);
            
            // Build JSON response section with only exists property
            String result = "{\"objectName\":\"get:fileInfo\",\"fileInfo\":{\"exists\":" + exists + "},\"writeSuccess\":\"true\"}";
            log.fine("getFileInfo: " + singleFilePath + " exists=" + exists);
            return result;
        } catch (Exception e) {
            log.severe("Error in getFileInfo: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"get:fileInfo\",\"fileInfo\":{\"exists\":false},\"writeSuccess\":\"true\"}";
        }
    }

    /**
     * Returns the file content as a JSON string. A bad payload, missing path, missing file,
     * whitespace-only file and any exception all give "content":null, so callers cannot tell them
     * apart. Non-blank content is returned untrimmed.
     */
    public String getFileText(String payload) {
        try {
            Map<String, Object> payloadMap = JsonHelps.parseJson(payload);
            if (payloadMap == null) {
                log.warning("getFileText: failed to parse payload");
                return "{\"objectName\":\"get:fileText\",\"fileText\":{\"content\":null},\"writeSuccess\":\"true\"}";
            }

            String filePath = (String) payloadMap.get("filePath");
            if (filePath == null || filePath.isEmpty()) {
                log.warning("getFileText: filePath not provided");
                return "{\"objectName\":\"get:fileText\",\"fileText\":{\"content\":null},\"writeSuccess\":\"true\"}";
            }

            // Check if file exists first
            BOrd ord = BOrd.make(filePath);
            OrdQuery[] path = ord.parse();
            FilePath fp = (FilePath) path[path.length - 1];
            BIFile file = BFileSystem.INSTANCE.findFile(fp);
            // Existence is checked before reading so a missing file gives null content instead of
            // a read exception.
            if (file == null) {
                log.fine("getFileText: file not found: " + filePath);
                return "{\"objectName\":\"get:fileText\",\"fileText\":{\"content\":null},\"writeSuccess\":\"true\"}";
            }

            String content = FileUtil.readFile(filePath);
            
            if (content == null || content.trim().isEmpty()) {
                log.fine("getFileText: file is empty: " + filePath);
                return "{\"objectName\":\"get:fileText\",\"fileText\":{\"content\":null},\"writeSuccess\":\"true\"}";
            }
            
            // Escape for JSON (newlines, quotes, backslashes)
            String escapedContent = content.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
            String result = "{\"objectName\":\"get:fileText\",\"fileText\":{\"content\":\"" + escapedContent + "\"},\"writeSuccess\":\"true\"}";
            log.fine("getFileText: file loaded successfully: " + filePath);
            return result;
        } catch (Exception e) {
            log.severe("Error in getFileText: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"get:fileText\",\"fileText\":{\"content\":null},\"writeSuccess\":\"true\"}";
        }
    }

    /**
     * Returns true when componentPaths is missing or empty, and stops at the first path that fails
     * to resolve or resolves to null. Null and empty entries are skipped. Example: ["Zone A","Zone
     * B"] with only Zone A present gives false.
     */
    public String getComponentsExist(String payload) {
        try {
            Map<String, Object> data = JsonHelps.parseJson(payload);
            @SuppressWarnings("unchecked")
            List<String> paths = (List<String>) data.get("componentPaths");
            
            boolean allExist = true;
            if (paths != null && !paths.isEmpty()) {
                for (String path : paths) {
                    if (path != null && !path.isEmpty()) {
                        try {
                            // Encode spaces as $20 and hyphens as $2d
                            String encodedPath = path.replace(" ", "$20").replace("-", "$2d");
                            BOrd ord = BOrd.make(encodedPath);
                            // A resolve that throws is treated the same as a null result.
                            Object resolved = ord.resolve(owner).get();
                            if (resolved == null) {
                                allExist = false;
                                break;
                            }
                        } catch (Exception e) {
                            allExist = false;
                            break;
                        }
                    }
                }
            }

            return "{\"objectName\":\"get:ComponentsExist\",\"allExist\":" + allExist + ",\"writeSuccess\":\"true\"}";
        } catch (Exception e) {
            // An unparsable payload fails at data.get and is reported as allExist false, not as an
            // error.
            return "{\"objectName\":\"get:ComponentsExist\",\"allExist\":false,\"writeSuccess\":\"true\"}";
        }
    }

    /**
     * Accepts either {"invokeAction":{...}} or the same fields at top level. Only spaces are
     * escaped in the ORD here, not hyphens. A non-empty actionArg is passed as a BString and
     * anything else as no argument. Every failure, including a failed resolve, a non-component
     * target or a non-string field, returns success false with the exception message.
     */
    public String invokeComponentAction(String payload) throws Exception {
        try {
            Map<String, Object> outer = JsonHelps.parseJson(payload);
            // Unchecked cast: a non-object invokeAction value throws ClassCastException, which is
            // caught below.
            Map<String, Object> data = outer.containsKey("invokeAction") ? (Map<String, Object>) outer.get("invokeAction") : outer;

            String componentOrd = (String) data.get("componentOrd");
            String actionName = (String) data.get("actionName");
            String actionArg = data.containsKey("actionArg") ? (String) data.get("actionArg") : null;

            if (componentOrd == null || actionName == null) {
                return "{\"objectName\":\"set:invokeAction\",\"success\":false,\"error\":\"missing componentOrd or actionName\"}";
            }

            // Encode spaces as $20
            String encodedOrd = componentOrd.replace(" ", "$20");
            BOrd componentOrdObj = BOrd.make(encodedOrd);

            // A failed resolve or a target that is not a BComponent throws, and the handler
            // reports success false.
            BComponent comp = (BComponent) componentOrdObj.resolve(owner).get();
            Action action = comp.getAction(actionName);
            if (action == null) {
                return "{\"objectName\":\"set:invokeAction\",\"success\":false,\"error\":\"action not found: " + actionName + "\"}";
            }

            // No argument when none was provided
            BValue arg = (actionArg == null || actionArg.isEmpty()) ? null : BString.make(actionArg);
            // Invoked with a null context.
            comp.invoke(action, arg, null);

            return "{\"objectName\":\"set:invokeAction\",\"success\":true}";
        } catch (Exception e) {
            return "{\"objectName\":\"set:invokeAction\",\"success\":false,\"error\":\"" + e.getMessage() + "\"}";
        }
    }

    /**
     * A string value containing "reset" calls auto() on the writable. Any other value is parsed as
     * a double and applied as a timed override. The path is URL-decoded in both branches, and the
     * reply echoes the original undecoded path. value is "reset" or the parsed number's string
     * form, e.g. input 20 gives "20.0". All errors come back as success false with the message.
     */
    public String overwriteNumeric(String payload) throws Exception {
        try {
            String result = "reset";
            // Parse payload JSON
            Map<String, Object> data = JsonHelps.parseJson(payload);
            if (data == null) {
                throw new Exception("Failed to parse payload");
            }

            String path = (String) data.get("path");
            Object valueObj = data.get("value");
            Object timeObj = data.get("time");

            if (path == null || path.isEmpty()) {
                throw new Exception("Path is required");
            }
            if (valueObj == null) {
                throw new Exception("Value is required");
            }

            // contains means "autoreset" also matches; non-string values, such as numbers, always
            // take the override branch.
            if(valueObj instanceof String && ((String)valueObj).contains("reset")) {
                // Decode path
                String decodedPath = java.net.URLDecoder.decode(path, "UTF-8");

                // Resolve component path
                BOrd ord = BOrd.make(decodedPath);
                BComponent component = (BComponent) ord.resolve(owner).get();

                // A component of another type throws ClassCastException here, and the handler
                // reports it as success false.
                BNumericWritable numWritable = (BNumericWritable) component;
                numWritable.auto();

            }else{

                // Convert value to double
                double value = 0.0;
                // JSON numbers arrive as Number; strings go through Double.parseDouble, so "abc"
                // throws and the request fails.
                if (valueObj instanceof Number) {
                    value = ((Number) valueObj).doubleValue();
                } else {
                    value = Double.parseDouble(valueObj.toString());
                }

                // Set before the component is resolved; if a later step throws, the catch builds a
                // different reply and this value is not sent.
                result = String.valueOf(value);

                // Read duration in milliseconds if present
                long timeMs = 0;
                if (timeObj != null) {
                    if (timeObj instanceof Number) {
                        timeMs = ((Number) timeObj).longValue();
                    } else {
                        timeMs = Long.parseLong(timeObj.toString());
                    }
                }

                // Decode path
                String decodedPath = java.net.URLDecoder.decode(path, "UTF-8");

                // Resolve component path
                BOrd ord = BOrd.make(decodedPath);
                BComponent component = (BComponent) ord.resolve(owner).get();

                if (component == null) {
                    throw new Exception("Component not found at path: " + decodedPath);
                }

                if (!(component instanceof BNumericWritable)) {
                    throw new Exception("Component is not BNumericWritable: " + component.getType());
                }

                BNumericWritable numWritable = (BNumericWritable) component;

                // Build override (value + duration)
                BRelTime duration = BRelTime.make(timeMs);

                BNumericOverride overrideObj = new BNumericOverride();
                overrideObj.setValue(value);
                overrideObj.setDuration(duration);

                // Apply override
                numWritable.override(overrideObj);
            }

            // Echoes the path as received, not the decoded form used to resolve it.
            String[][] pairs = new String[][] {
                    {"success", "true"},
                    {"message", "overwrite:numeric applied"},
                    {"path", path},
                    {"value", result},
            };

            return JsonHelps.getResponsJson(pairs);

        } catch (Exception e) {
            e.printStackTrace();
            String[][] pairs = new String[][] {
                    {"success", "false"},
                    {"error", e.getMessage()}
            };
            return JsonHelps.getResponsJson(pairs);
        }
    }

    /**
     * Mirrors overwriteNumeric: a "reset" string calls auto(), and any other value writes a
     * BStatusBoolean into the named slot. Boolean.parseBoolean turns every string except a
     * case-insensitive "true" into false, so "yes" becomes false. The reply's value is "reset",
     * "true" or "false".
     */
    public String overwriteBoolean(String payload) throws Exception {

        String result = "reset";
        try {
            // Parse payload JSON
            Map<String, Object> data = JsonHelps.parseJson(payload);
            if (data == null) {
                throw new Exception("Failed to parse payload");
            }

            String path = (String) data.get("path");
            Object valueObj = data.get("value");
            Object timeObj = data.get("time");

            if (path == null || path.isEmpty()) {
                throw new Exception("Path is required");
            }
            if (valueObj == null) {
                throw new Exception("Value is required");
            }

            if(valueObj instanceof String && ((String)valueObj).contains("reset")) {
                // Decode path
                String decodedPath = java.net.URLDecoder.decode(path, "UTF-8");

                // Resolve component path
                BOrd ord = BOrd.make(decodedPath);
                BComponent component = (BComponent) ord.resolve(owner).get();

                // A component of another type throws ClassCastException here, and the handler
                // reports it as success false.
                BBooleanWritable boolWritable = (BBooleanWritable) component;
                boolWritable.auto();

            }else{

                // Convert value to boolean
                boolean value = false;
                // JSON booleans arrive as Boolean; other values go through their string form.
                if (valueObj instanceof Boolean) {
                    value = (Boolean) valueObj;
                } else {
                    value = Boolean.parseBoolean(valueObj.toString());
                }

                result = String.valueOf(value);


                // Note: milliseconds are accepted but not used
                long timeMs = 0;
                // time is still parsed, so a non-numeric time such as "abc" fails the whole
                // request.
                if (timeObj != null) {
                    if (timeObj instanceof Number) {
                        timeMs = ((Number) timeObj).longValue();
                    } else {
                        timeMs = Long.parseLong(timeObj.toString());
                    }
                }

                // Decode path
                String decodedPath = java.net.URLDecoder.decode(path, "UTF-8");

                // Resolve component path
                BOrd ord = BOrd.make(decodedPath);
                BComponent component = (BComponent) ord.resolve(owner).get();

                if (component == null) {
                    throw new Exception("Component not found at path: " + decodedPath);
                }

                if (!(component instanceof BBooleanWritable)) {
                    throw new Exception("Component is not BBooleanWritable: " + component.getType());
                }

                BBooleanWritable boolWritable = (BBooleanWritable) component;

                // Apply override by writing the in8 slot
                BStatusBoolean statusValue = new BStatusBoolean(value);
                boolWritable.set("in8", statusValue);

                // Goes to standard output as well as any logging elsewhere.
                System.out.println("[BManager] Boolean override applied successfully: " + value + " at " + path);
            }

            String[][] pairs = {
                    {"success", "true"},
                    {"message", "overwrite:boolean applied"},
                    {"path", path},
                    {"value", result},
            };

            return JsonHelps.getResponsJson(pairs);

        } catch (Exception e) {
            e.printStackTrace();
            String[][] pairs = new String[][] {
                    {"success", "false"},
                    {"error", e.getMessage()}
            };
            return JsonHelps.getResponsJson(pairs);
        }
    }

    /**
     * Collects child names first and removes them afterwards, so the slot cursor is not walked
     * while slots are being removed. Only slots whose values are BComponents and whose names do
     * not start with "$" are counted. Example: 5 such children, 1 excluded and 1 whose removal
     * throws give deletedCount 3, excludedCount 1, totalCount 5. The path is used as given, with
     * no encoding or decoding.
     */
    public String deleteChildComponents(String payload) throws Exception {
        try {

            // Parse payload JSON
            Map<String, Object> data = JsonHelps.parseJson(payload);
            if (data == null) {
                throw new Exception("Failed to parse payload");
            }

            String path = (String) data.get("path");
            if (path == null || path.isEmpty()) {
                throw new Exception("Path is required");
            }

            // Parse excludeNames if present
            List<String> excludeNames = new ArrayList<>();
            // Entries that are not strings are dropped; names must match exactly and
            // case-sensitively.
            if (data.containsKey("excludeNames")) {
                Object excludeObj = data.get("excludeNames");
                if (excludeObj instanceof java.util.List) {
                    @SuppressWarnings("unchecked")
                    java.util.List<Object> excludeList = (java.util.List<Object>) excludeObj;
                    for (Object item : excludeList) {
                        if (item instanceof String) {
                            excludeNames.add((String) item);
                        }
                    }
                }
            }

            // Get parent component
            BOrd ord = BOrd.make(path);
            // A value that is not a BComplex throws ClassCastException, which is reported as
            // success false.
            BComplex resolved = (BComplex) ord.resolve(owner).get();

            if (resolved == null) {
                throw new Exception("Component not found at path: " + path);
            }

            if (!(resolved instanceof BComponent)) {
                throw new Exception("Resolved object is not a BComponent: " + path);
            }

            BComponent parentComponent = (BComponent) resolved;

            // Get all child components
            int childCount = 0;
            java.util.List<String> childNames = new java.util.ArrayList<>();

            SlotCursor slots = parentComponent.getSlots();
            // Slots holding simple values such as numbers or strings are skipped; only child
            // components are candidates.
            while (slots.next()) {
                try {
                    Object slotValue = slots.get();
                    if (slotValue instanceof BComponent) {
                        BComponent child = (BComponent) slotValue;
                        String slotName = child.getName();
                        // Skip system slots that start with $
                        if (!slotName.startsWith("$")) {
                            childNames.add(slotName);
                            childCount++;
                        }
                    }
                } catch (Exception e) {
                    // Ignore errors for individual slots
                }
            }

            int deletedCount = 0;
            int excludedCount = 0;

            // Delete all child components, respecting excludeNames
            for (String childName : childNames) {
                if (excludeNames.contains(childName)) {
                    // Skipping excluded component
                    excludedCount++;
                    continue;
                }

                try {
                    // A removal that throws is skipped silently, so totalCount minus deletedCount
                    // minus excludedCount gives the number of failed removals.
                    parentComponent.remove(childName);
                    deletedCount++;
                } catch (Exception e) {
                    // Component may be required and cannot be deleted
                }
            }

            String[][] pairs = new String[][] {
                    {"success", "true"},
                    {"message", "Children deleted"},
                    {"path", path},
                    {"deletedCount", String.valueOf(deletedCount)},
                    {"excludedCount", String.valueOf(excludedCount)},
                    {"totalCount", String.valueOf(childCount)}
            };

            return JsonHelps.getResponsJson(pairs);

        } catch (Exception e) {
            e.printStackTrace();
            String[][] pairs = new String[][] {
                    {"success", "false"},
                    {"error", e.getMessage()}
            };
            return JsonHelps.getResponsJson(pairs);
        }
    }

    /**
     * Deletes one component by removing its slot from its parent, so the parent must be a
     * BComponent. The path is used as given, and the reply includes the slot name that was
     * removed. Every failure returns success false with the message.
     */
    public String deleteComponent(String payload) throws Exception {
        try {
            // Parse payload JSON
            Map<String, Object> data = JsonHelps.parseJson(payload);
            if (data == null) {
                throw new Exception("Failed to parse payload");
            }

            String path = (String) data.get("path");
            if (path == null || path.isEmpty()) {
                throw new Exception("Path is required");
            }

            // Get component to delete
            BOrd ord = BOrd.make(path);
            // A value that is not a BComplex throws ClassCastException, which is reported as
            // success false.
            BComplex resolved = (BComplex) ord.resolve(owner).get();

            if (resolved == null) {
                throw new Exception("Component not found at path: " + path);
            }

            if (!(resolved instanceof BComponent)) {
                throw new Exception("Resolved object is not a BComponent: " + path);
            }

            BComponent component = (BComponent) resolved;

            // Get parent and component's slot name
            BComplex parentComplex = component.getParent();
            // A component without a parent, such as a root, cannot be removed this way and is
            // reported as an error.
            if (parentComplex == null) {
                throw new Exception("Component has no parent, cannot delete: " + path);
            }

            if (!(parentComplex instanceof BComponent)) {
                throw new Exception("Parent is not a BComponent: " + path);
            }

            BComponent parent = (BComponent) parentComplex;
            // Taken from the component itself, so it is the real slot name whatever form the path
            // used.
            String slotName = component.getName();

            // Delete the component
            parent.remove(slotName);

            String[][] pairs = new String[][] {
                    {"success", "true"},
                    {"message", "Component deleted"},
                    {"path", path},
                    {"slotName", slotName}
            };

            return JsonHelps.getResponsJson(pairs);

        } catch (Exception e) {
            e.printStackTrace();
            String[][] pairs = new String[][] {
                    {"success", "false"},
                    {"error", e.getMessage()}
            };
            return JsonHelps.getResponsJson(pairs);
        }
    }

	

}
