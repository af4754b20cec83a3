/*
 * Reads, writes and patches the JSON IO configuration files under the ^EBuilderProject file ord,
 * and mirrors analog point settings onto live station components. The push methods store one named
 * object from a request payload as a whole file and report whether a file already existed; the
 * chunk variants collect pieces in the single shared buffer and pass the joined payload to the
 * matching push or batch patch. The patch methods parse ioConfig.json as a list of modules, find a
 * point by module index, group name and channel, change it, and write the whole list back. For
 * unit, type, scale or offset changes they then build an N2x import model and hand it to the
 * importer function. getIoConfig fills gaps in analog input config from each point's proxyExt
 * before returning, and getIoInfo either returns the discovery result file or starts a full
 * discovery on the IO service chosen by the station hardware.
 */
package com.norlaria.emalyticsebuilder.management.bmanager;

import com.norlaria.emalyticscatanioutils.BCatanIoNetworkService;
import com.norlaria.emalyticsebuilder.util.FileUtil;
import com.norlaria.emalyticsebuilder.util.JsonHelps;
import com.norlaria.emalyticsscaioutils.BScaIoNetworkService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Logger;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

/**
 * I/O-config operations handler: push/get/patch of the EmalyticsBuilder
 * file-system config artefacts (ioConfig.json, ioModules.json, postPoints.json,
 * prePoints.json) plus the IO info/discovery passthrough.
 *
 * The only owned state is the shared BManagerChunkBuffer instance.
 */
public final class BManagerIoConfigOps {

    /**
     * Known analog input type names. getIoConfig tests each one as a suffix of the cleaned
     * proxyExt aiType text and stores the first entry, in array order, that matches.
     */
    private static final String[] AI_TYPE_VALUES = {
        "temperatureNtc10KPre",
        "temperatureNtc10K",
        "temperatureNtc20K",
        "temperaturePt1000Din",
        "temperatureNi1000Din",
        "temperatureNi1000Lg",
        "resistance180k",
        "resistor10k",
        "current4_20mA",
        "current0_20mA",
        "voltage"
    };

    /**
     * Base component against which the proxyExt ords in getIoConfig are resolved.
     */
    private final BComponent owner;
    private final Logger log;
    /**
     * Receives each complete N2x JSON model built by applyProxyExtViaN2x and
     * applyConversionViaN2x.
     */
    private final Function<String, Boolean> n2xImporter;
    private final Runnable rebuildTreeFn;
    /**
     * Supplies the ord of the discovery result file for getIoInfo. A null ord, or one whose string
     * form is "null" or the bare "station:|slot:", counts as no result yet and starts discovery
     * instead.
     */
    private final Supplier<BOrd> ioResultSupplier;
    /**
     * Hardware identifier. getIoInfo uses only its first letter, case-insensitively: C selects the
     * Catan IO service and S the Sca IO service.
     */
    private final Supplier<String> stationHardwareSupplier;
    private final Supplier<BCatanIoNetworkService> catanIoSupplier;
    private final Supplier<BScaIoNetworkService> scaIoSupplier;
    /**
     * Called with the chosen service's importExport component before getFullDiscovery is invoked
     * on it.
     */
    private final Consumer<BComponent> componentSubscriber;

    /**
     * One buffer serves all three chunk entry points. Each call passes its own key ("batchPatch",
     * "ioConfig" or "ioModules") naming the kind of payload the chunks belong to.
     */
    private final BManagerChunkBuffer chunkBuffer = new BManagerChunkBuffer();

    /**
     * Only stores the collaborators. Nothing is read, resolved or subscribed until one of the
     * operations runs.
     */
    public BManagerIoConfigOps(BComponent owner,
                               Logger log,
                               Function<String, Boolean> n2xImporter,
                               Runnable rebuildTreeFn,
                               Supplier<BOrd> ioResultSupplier,
                               Supplier<String> stationHardwareSupplier,
                               Supplier<BCatanIoNetworkService> catanIoSupplier,
                               Supplier<BScaIoNetworkService> scaIoSupplier,
                               Consumer<BComponent> componentSubscriber) {
        this.owner = owner;
        this.log = log;
        this.n2xImporter = n2xImporter;
        this.rebuildTreeFn = rebuildTreeFn;
        this.ioResultSupplier = ioResultSupplier;
        this.stationHardwareSupplier = stationHardwareSupplier;
        this.catanIoSupplier = catanIoSupplier;
        this.scaIoSupplier = scaIoSupplier;
        this.componentSubscriber = componentSubscriber;
    }

    /**
     * Push IoConfig to the EmalyticsBuilder project directory.
     */
    public String pushIoConfig(String payload) throws Exception {
        // Extracts the "IoConfig" object from the request payload. A failure at this step
        // propagates out of the method, unlike a failed write below, which is reported inside the
        // response.
        String obj = JsonHelps.getObjFromPayload(payload, "IoConfig");

        String filePath = "file:^EBuilderProject/ioConfig.json";
        BOrd query = BOrd.make(filePath);
        // Parses the ord into its query parts. The last part is the file path, used only to look
        // the file up before writing.
        OrdQuery[] queries = query.parse();
        FilePath fp = (FilePath) queries[queries.length - 1];
        BIFile file = BFileSystem.INSTANCE.findFile(fp);
        // Existence is sampled before the write, so fileOverwritten tells whether an earlier file
        // was replaced. On the very first push it is false.
        boolean fileExisted = (file != null);
        boolean writeSuccess = false;

        try {
            // Any exception from the write is printed and swallowed. The caller then receives
            // writeSuccess "false" rather than an exception.
            FileUtil.writeFile(filePath, obj, true);
            writeSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both flags go into the response as the strings "true" or "false". For example,
        // re-pushing over an existing file with a successful write gives fileOverwritten "true"
        // and writeSuccess "true".
        String[][] pairs = {
            {"fileOverwritten", String.valueOf(fileExisted)},
            {"writeSuccess", String.valueOf(writeSuccess)}
        };
        return JsonHelps.getResponsJson(pairs);
    }

    /**
     * Push IoModules to the EmalyticsBuilder project directory.
     */
    public String pushIoModules(String payload) throws Exception {
        // Same existence check, write and response as pushIoConfig, using the "IoModules" object
        // and ioModules.json.
        String obj = JsonHelps.getObjFromPayload(payload, "IoModules");

        String filePath = "file:^EBuilderProject/ioModules.json";
        BOrd query = BOrd.make(filePath);
        OrdQuery[] queries = query.parse();
        FilePath fp = (FilePath) queries[queries.length - 1];
        BIFile file = BFileSystem.INSTANCE.findFile(fp);
        boolean fileExisted = (file != null);
        boolean writeSuccess = false;

        try {
            FileUtil.writeFile(filePath, obj, true);
            writeSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[][] pairs = {
            {"fileOverwritten", String.valueOf(fileExisted)},
            {"writeSuccess", String.valueOf(writeSuccess)}
        };
        return JsonHelps.getResponsJson(pairs);
    }

    /**
     * Push PostPoints to the EmalyticsBuilder project directory.
     */
    public String pushPostPoints(String payload) throws Exception {
        // Same flow as pushIoConfig, using the lowercase "postPoints" object key and
        // postPoints.json.
        String obj = JsonHelps.getObjFromPayload(payload, "postPoints");

        String filePath = "file:^EBuilderProject/postPoints.json";
        BOrd query = BOrd.make(filePath);
        OrdQuery[] queries = query.parse();
        FilePath fp = (FilePath) queries[queries.length - 1];
        BIFile file = BFileSystem.INSTANCE.findFile(fp);
        boolean fileExisted = (file != null);
        boolean writeSuccess = false;

        try {
            FileUtil.writeFile(filePath, obj, true);
            writeSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[][] pairs = {
            {"fileOverwritten", String.valueOf(fileExisted)},
            {"writeSuccess", String.valueOf(writeSuccess)}
        };
        return JsonHelps.getResponsJson(pairs);
    }

    /**
     * Push PrePoints to the EmalyticsBuilder project directory.
     */
    public String pushPrePoints(String payload) throws Exception {
        // Same flow as pushIoConfig, using the "prePoints" object key and prePoints.json.
        String obj = JsonHelps.getObjFromPayload(payload, "prePoints");

        String filePath = "file:^EBuilderProject/prePoints.json";
        BOrd query = BOrd.make(filePath);
        OrdQuery[] queries = query.parse();
        FilePath fp = (FilePath) queries[queries.length - 1];
        BIFile file = BFileSystem.INSTANCE.findFile(fp);
        boolean fileExisted = (file != null);
        boolean writeSuccess = false;

        try {
            FileUtil.writeFile(filePath, obj, true);
            writeSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[][] pairs = {
            {"fileOverwritten", String.valueOf(fileExisted)},
            {"writeSuccess", String.valueOf(writeSuccess)}
        };
        return JsonHelps.getResponsJson(pairs);
    }

    /**
     * Patch a specific IO property in the ioConfig.json file
     * This allows updating a single property field without rewriting the entire file
     */
    public String patchIoConfigProperty(String payload) throws Exception {
        // Every failure in this body ends in the catch below and becomes a response with both
        // flags "false" and the exception message. That includes missing or mistyped fields, which
        // surface as NullPointerException or ClassCastException from the casts.
        try {
            // Parse patch request
            Map<String, Object> patchData = JsonHelps.parseJson(payload);

            // Extract patch parameters
            int moduleIndex = ((Number) patchData.get("moduleIndex")).intValue();
            String groupName = (String) patchData.get("groupName");

            // Normalize short group names to full names
            Map<String, String> groupNameNorm = new HashMap<String, String>();
            groupNameNorm.put("AI", "Analog Inputs");
            groupNameNorm.put("AO", "Analog Outputs");
            groupNameNorm.put("DI", "Digital Inputs");
            groupNameNorm.put("DO", "Digital Outputs");
            // Short forms AI, AO, DI and DO become the full group names stored in the file; any
            // other name passes through unchanged. The analog-output check further down sees the
            // normalised name, so "AO" also selects the output conversion type.
            if (groupName != null && groupNameNorm.containsKey(groupName)) {
                groupName = groupNameNorm.get(groupName);
            }

            // channel stays null when the request has none. The point search below is then
            // skipped, and the request fails with "Point not found: channel=null".
            Integer channel = (patchData.get("channel") != null) ? ((Number) patchData.get("channel")).intValue() : null;
            String property = (String) patchData.get("property");
            // The value is kept as the parsed JSON object and stored unchanged, so a number stays
            // a number and a string stays a string.
            Object value = patchData.get("value");

            // Read current ioConfig.json
            String filePath = "file:^EBuilderProject/ioConfig.json";
            // The file is re-read on every patch, so the change is applied to whatever content is
            // current on disk.
            String currentContent = FileUtil.readFile(filePath);

            // Null or blank content is an error here, whereas getIoConfig answers the same case
            // with "[]".
            if (currentContent == null || currentContent.trim().isEmpty()) {
                throw new Exception("IoConfig file is empty or not found");
            }

            // Parse as array of module objects
            List<Map<String, Object>> modules = JsonHelps.parseJsonArray(currentContent);

            // The index is zero-based into the top-level array. With two modules, only 0 and 1 are
            // accepted.
            if (moduleIndex < 0 || moduleIndex >= modules.size()) {
                throw new Exception("Invalid module index: " + moduleIndex);
            }

            // Get the specific module
            Map<String, Object> module = modules.get(moduleIndex);

            // Get discoverInfo structure
            Map<String, Object> discoverInfo = (Map<String, Object>) module.get("discoverInfo");
            // A module without discoverInfo fails at this step with a NullPointerException, which
            // the outer catch reports as an error response.
            List<Map<String, Object>> groups = (List<Map<String, Object>>) discoverInfo.get("groups");

            // Find the specific group
            Map<String, Object> targetGroup = null;
            // Group names are compared exactly and case-sensitively, and the first matching group
            // is used. A request with no groupName fails at this comparison.
            for (Map<String, Object> group : groups) {
                if (groupName.equals(group.get("name"))) {
                    targetGroup = group;
                    break;
                }
            }

            if (targetGroup == null) {
                throw new Exception("Group not found: " + groupName);
            }

            // Find the specific point
            List<Map<String, Object>> points = (List<Map<String, Object>>) targetGroup.get("points");
            Map<String, Object> targetPoint = null;

            // The first point in the group whose numeric channel equals the requested one is
            // taken; later points with the same channel are never reached.
            if (channel != null) {
                // Search by channel
                for (Map<String, Object> point : points) {
                    Integer pointChannel = ((Number) point.get("channel")).intValue();
                    if (pointChannel.equals(channel)) {
                        targetPoint = point;
                        break;
                    }
                }
            }

            if (targetPoint == null) {
                throw new Exception("Point not found: channel=" + channel);
            }

            // Parse the property path (e.g., "config.unit" -> config object -> "unit" key)
            String[] propertyPath = property.split("\\.");
            Map<String, Object> current = targetPoint;

            // Navigate to the parent object
            for (int i = 0; i < propertyPath.length - 1; i++) {
                Object next = current.get(propertyPath[i]);
                if (next == null) {
                    // Create the nested object if it doesn't exist
                    Map<String, Object> newObj = new HashMap<String, Object>();
                    current.put(propertyPath[i], newObj);
                    current = newObj;
                } else {
                    current = (Map<String, Object>) next;
                }
            }

            // Set the final property value
            String finalProperty = propertyPath[propertyPath.length - 1];
            // put replaces an existing value or adds the key.
            current.put(finalProperty, value);

            // Serialize back to JSON
            String updatedJson = JsonHelps.toJson(modules);

            // Write updated content back to file
            FileUtil.writeFile(filePath, updatedJson, true);

            // A unit or type change is pushed to the live proxyExt via N2x,
            // together with the current value of the other field.
            if ("config.unit".equals(property) || "config.type".equals(property)) {
                // Reads config after the put above, so the patched field carries its new value and
                // the other field its stored one. Missing fields become "". If both end up empty,
                // the helper returns without importing.
                Map<String, Object> cfg = (Map<String, Object>) targetPoint.get("config");
                String currentUnit = (cfg != null && cfg.get("unit") != null) ? cfg.get("unit").toString() : "";
                String currentType = (cfg != null && cfg.get("type") != null) ? cfg.get("type").toString() : "";
                applyProxyExtViaN2x(targetPoint, currentUnit, currentType);
            }

            // A scale or offset change rewrites the proxyExt conversion via N2x,
            // using both current values (defaults 1 and 0 when missing).
            if ("config.scale".equals(property) || "config.offset".equals(property)) {
                Map<String, Object> cfg = (Map<String, Object>) targetPoint.get("config");
                // readConfigDouble accepts numbers and numeric strings. For example, scale "2"
                // with no offset gives 2.0 and 0.0, and the helper then writes LinearConversion
                // "2;0". The file is already written at this point, and the helpers log their own
                // failures, so the response is not affected by the import.
                double currentScale  = readConfigDouble(cfg, "scale",  1.0);
                double currentOffset = readConfigDouble(cfg, "offset", 0.0);
                // Only "Analog Outputs" selects the Ao proxyExt and NumericWritable point type.
                // Every other group, DI and DO included, is written with the Ai/NumericPoint
                // types.
                boolean isAo = "Analog Outputs".equals(groupName);
                applyConversionViaN2x(targetPoint, isAo, currentScale, currentOffset);
            }

            // The success response echoes the property and value through String.valueOf, so a null
            // value reads "null".
            String[][] pairs = {
                {"writeSuccess", "true"},
                {"patchSuccess", "true"},
                {"property", property},
                {"value", String.valueOf(value)}
            };
            return JsonHelps.getResponsJson(pairs);

        } catch (Exception e) {
            e.printStackTrace();
            String[][] pairs = {
                {"writeSuccess", "false"},
                {"patchSuccess", "false"},
                {"error", e.getMessage()}
            };
            return JsonHelps.getResponsJson(pairs);
        }
    }

    /**
     * Batch patch multiple properties in the IoConfig file
     * Payload format: { "moduleIndex": 0, "updates": [ { "groupName": "Analog Inputs", "channel": 0, "property": "ioName", "value": "..." }, ... ] }
     */
    public String batchPatchIoConfig(String payload) throws Exception {
        // Parse payload - returns single Map with moduleIndex and updates array
        Map<String, Object> requestObj = JsonHelps.parseJson(payload);

        // Unlike the single patch, request-level problems here propagate to the caller as
        // exceptions instead of producing a false response.
        if (requestObj == null) {
            throw new Exception("Failed to parse batch patch request");
        }

        Object moduleIndexObj = requestObj.get("moduleIndex");
        Object updatesObj = requestObj.get("updates");

        if (moduleIndexObj == null || updatesObj == null) {
            throw new Exception("Missing moduleIndex or updates in batch patch request");
        }

        int moduleIndex = ((Number) moduleIndexObj).intValue();
        // Each element of updates is expected to be a map and is processed on its own.
        List<Map<String, Object>> updates = (List<Map<String, Object>>) updatesObj;

        // Read current ioConfig
        String ioConfigPath = "file:^EBuilderProject/ioConfig.json";
        String ioConfigContent = FileUtil.readFile(ioConfigPath);
        // A null result from the parser is treated as an invalid module index below.
        List<Map<String, Object>> modules = JsonHelps.parseJsonArray(ioConfigContent);

        if (modules == null || moduleIndex < 0 || moduleIndex >= modules.size()) {
            throw new Exception("Invalid module index: " + moduleIndex);
        }

        Map<String, Object> module = modules.get(moduleIndex);
        Map<String, Object> discoverInfo = (Map<String, Object>) module.get("discoverInfo");

        if (discoverInfo == null) {
            throw new Exception("Module has no discoverInfo");
        }

        List<Map<String, Object>> groups = (List<Map<String, Object>>) discoverInfo.get("groups");

        if (groups == null) {
            throw new Exception("Module has no groups");
        }

        // Apply all updates
        int successCount = 0;
        // Updates are applied in list order to the same in-memory tree, so two updates to the same
        // field leave the later value.
        for (Map<String, Object> update : updates) {
            try {
                String groupName = (String) update.get("groupName");
                Object channelObj = update.get("channel");
                String property = (String) update.get("property");
                Object value = update.get("value");

                // Updates without a property are skipped and not counted.
                if (property == null) {
                    continue; // Skip updates without property
                }

                // Handle module-level properties (discoverInfo.*)
                if (groupName == null) {
                    // Module-level updates carry no groupName. Only discoverInfo.name and
                    // discoverInfo.address are recognised and counted; any other property is
                    // skipped.
                    if ("discoverInfo.name".equals(property)) {
                        discoverInfo.put("name", value);
                        successCount++;
                    } else if ("discoverInfo.address".equals(property)) {
                        discoverInfo.put("address", value);
                        successCount++;
                    }
                    continue;
                }

                // Handle point-level properties (points array)
                if (channelObj == null) {
                    continue; // Skip updates without channel for point properties
                }

                // The channel is compared as an int, so a channel sent as 2.0 selects the point
                // with channel 2.
                int channel = ((Number) channelObj).intValue();

                // Find the group
                Map<String, Object> targetGroup = null;
                // Group names must match exactly. This method does not map the short AI/AO/DI/DO
                // forms.
                for (Map<String, Object> group : groups) {
                    String gName = (String) group.get("name");
                    if (groupName.equals(gName)) {
                        targetGroup = group;
                        break;
                    }
                }

                if (targetGroup == null) {
                    continue; // Skip if group not found
                }

                List<Map<String, Object>> points = (List<Map<String, Object>>) targetGroup.get("points");

                if (points == null) {
                    continue; // Skip if no points
                }

                // Find the point by channel
                Map<String, Object> targetPoint = null;
                // Points with no channel field are passed over here, whereas the single patch
                // casts every channel it scans.
                for (Map<String, Object> point : points) {
                    Object pointChannelObj = point.get("channel");
                    if (pointChannelObj != null && ((Number) pointChannelObj).intValue() == channel) {
                        targetPoint = point;
                        break;
                    }
                }

                if (targetPoint == null) {
                    continue; // Skip if point not found
                }

                // Handle config properties (config.unit, config.type, config.scale, etc.)
                if (property.startsWith("config.")) {
                    // "config." is 7 characters long. The rest is used as a single key even if it
                    // holds more dots, so "config.a.b" stores key "a.b" in config.
                    String configProperty = property.substring(7); // Remove "config." prefix
                    Map<String, Object> config = (Map<String, Object>) targetPoint.get("config");
                    if (config == null) {
                        config = new HashMap<String, Object>();
                        targetPoint.put("config", config);
                    }
                    config.put(configProperty, value);

                    // If unit or type changed, push both current values
                    // to the live proxyExt via N2x.
                    if ("config.unit".equals(property) || "config.type".equals(property)) {
                        // Missing values become "". The helper catches its own errors, so a failed
                        // import does not stop this update from being counted.
                        String currentUnit = (config.get("unit") != null) ? config.get("unit").toString() : "";
                        String currentType = (config.get("type") != null) ? config.get("type").toString() : "";
                        applyProxyExtViaN2x(targetPoint, currentUnit, currentType);
                    }
                    // Same for scale/offset — rewrite the proxyExt conversion.
                    if ("config.scale".equals(property) || "config.offset".equals(property)) {
                        // Each scale or offset update triggers its own import. Updating scale and
                        // offset of the same point in one batch imports twice, the first time with
                        // the new scale and the old offset.
                        double currentScale  = readConfigDouble(config, "scale",  1.0);
                        double currentOffset = readConfigDouble(config, "offset", 0.0);
                        boolean isAo = "Analog Outputs".equals(groupName);
                        applyConversionViaN2x(targetPoint, isAo, currentScale, currentOffset);
                    }
                }
                // Handle top-level point properties
                else if ("ioName".equals(property)) {
                    // Only ioName, isActiv and enabled are written at point level, each with the
                    // value as received.
                    targetPoint.put("ioName", value);
                } else if ("isActiv".equals(property)) {
                    targetPoint.put("isActiv", value);
                } else if ("enabled".equals(property)) {
                    targetPoint.put("enabled", value);
                }

                // Counted for every update that reaches this line, whichever branch above ran.
                successCount++;
            } catch (Exception e) {
                // Continue processing other updates even if one fails
            }
        }

        // Write back to file
        String updatedJson = JsonHelps.toJson(modules);
        // The file is rewritten once after the loop, even when no update was applied. A write
        // failure propagates to the caller.
        FileUtil.writeFile(ioConfigPath, updatedJson, true);

        // For example, three updates with one skipped give updatesApplied "2" and totalUpdates
        // "3".
        String[][] pairs = {
            {"success", "true"},
            {"updatesApplied", String.valueOf(successCount)},
            {"totalUpdates", String.valueOf(updates.size())}
        };
        return JsonHelps.getResponsJson(pairs);
    }

    /**
     * Receive a chunk of a pushed batchPatch payload, and apply it once all
     * chunks have arrived.
     */
    public String pushBatchPatchChunk(String payload) throws Exception {
        // The callback receives the joined payload and runs the batch patch on it. Checked
        // exceptions are rethrown wrapped in RuntimeException.
        return chunkBuffer.handle("batchPatch", payload, complete -> {
            try {
                return batchPatchIoConfig(complete);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Get IoConfig file content (ioConfig.json)
     * For Analog Inputs points, type, unit, scale and offset that are missing
     * in the file are filled in from the point's live proxyExt component:
     *   - type: proxyExt "aiType" toString() → strip trailing
     *           separators → match against known AI types
     *   - unit: proxyExt "unit" toString()
     *   - scale/offset: parsed from proxyExt "conversion"
     */
    public String getIoConfig() {
        // Any top-level failure, such as a read or parse error, is logged and answered with "[]",
        // the same as an empty file.
        try {
            String filePath = "file:^EBuilderProject/ioConfig.json";
            String content = FileUtil.readFile(filePath);

            if (content == null || content.trim().isEmpty()) {
                return "[]";
            }

            // Values filled in below go only into the returned JSON; ioConfig.json itself is not
            // rewritten here.
            List<Map<String, Object>> modules = JsonHelps.parseJsonArray(content.trim());

            for (Map<String, Object> module : modules) {
                Map<String, Object> discoverInfo = (Map<String, Object>) module.get("discoverInfo");
                if (discoverInfo == null) continue;

                List<Map<String, Object>> groups = (List<Map<String, Object>>) discoverInfo.get("groups");
                if (groups == null) continue;

                for (Map<String, Object> group : groups) {
                    Object groupNameObj = group.get("name");
                    // Only the group named exactly "Analog Inputs" is enriched. Other groups are
                    // returned as stored.
                    if (!"Analog Inputs".equals(groupNameObj)) continue;

                    List<Map<String, Object>> points = (List<Map<String, Object>>) group.get("points");
                    if (points == null) continue;

                    for (Map<String, Object> point : points) {
                        String ord = (String) point.get("ord");
                        if (ord == null || ord.isEmpty()) continue;

                        // Point ords "slot:/Drivers/IoNet/Ai1" and
                        // "station:|slot:/Drivers/IoNet/Ai1" both lead to
                        // "station:|slot:/Drivers/IoNet/Ai1/proxyExt".
                        String slotOrd = ord.startsWith("station:|") ? ord.substring("station:|".length()) : ord;
                        String proxyExtOrd = slotOrd + "/proxyExt";

                        try {
                            BOrd proxyExtBOrd = BOrd.make("station:|" + proxyExtOrd);
                            // Resolved against owner. A resolve failure or a target that is not a
                            // component throws, and the per-point catch skips that point.
                            BComponent proxyExt = (BComponent) proxyExtBOrd.resolve(owner).get();
                            if (proxyExt == null) continue;

                            Map<String, Object> config = (Map<String, Object>) point.get("config");
                            // The config map is created as soon as the proxyExt resolves. A point
                            // whose fields are all already set or unreadable therefore still
                            // carries a config object in the response.
                            if (config == null) {
                                config = new HashMap<String, Object>();
                                point.put("config", config);
                            }

                            // --- Type / aiType ---
                            // Only filled in when the file has no type and the
                            // proxyExt value ends with a known AI type.
                            String localType = (config.get("type") != null)
                                ? config.get("type").toString().trim() : "";
                            // Type, unit and conversion each have their own catch, so a failure
                            // reading aiType does not stop the unit or conversion lookup.
                            if (localType.isEmpty()) {
                                try {
                                    Property aiTypeProp = proxyExt.getProperty("aiType");
                                    if (aiTypeProp != null) {
                                        Object aiTypeVal = proxyExt.get(aiTypeProp);
                                        if (aiTypeVal != null) {
                                            String raw = aiTypeVal.toString().trim();
                                            // Strips trailing ')', '}', ';' and whitespace. For
                                            // example, "x(temperatureNtc10K);" becomes
                                            // "x(temperatureNtc10K)", which ends with
                                            // "temperatureNtc10K", so that value is stored.
                                            raw = raw.replaceAll("[)};\\s]+$", "");
                                            for (String knownType : AI_TYPE_VALUES) {
                                                if (raw.endsWith(knownType)) {
                                                    config.put("type", knownType);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {}
                            }

                            // --- Unit ---
                            String localUnit = (config.get("unit") != null)
                                ? config.get("unit").toString().trim() : "";
                            // The unit is filled only when the file has none and the proxyExt's
                            // unit text is non-blank.
                            if (localUnit.isEmpty()) {
                                try {
                                    Property unitProp = proxyExt.getProperty("unit");
                                    if (unitProp != null) {
                                        Object unitVal = proxyExt.get(unitProp);
                                        if (unitVal != null) {
                                            String unitStr = unitVal.toString().trim();
                                            if (!unitStr.isEmpty()) {
                                                config.put("unit", unitStr);
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {}
                            }

                            // --- Scale / Offset ---
                            // Both already set: nothing to read from the conversion.
                            if (config.get("scale") != null && config.get("offset") != null) continue;

                            // Missing values are taken from the proxyExt conversion;
                            // a conversion that is not a parseable linear one
                            // yields scale 1 / offset 0.
                            try {
                                Property convProp = proxyExt.getProperty("conversion");
                                if (convProp != null) {
                                    Object convVal = proxyExt.get(convProp);
                                    if (convVal != null) {
                                        String convClass = convVal.getClass().getSimpleName();
                                        String convStr = convVal.toString().trim();
                                        // A non-null result is read as {scale, offset}. Only the
                                        // missing member of the pair is filled: with scale 2 in
                                        // the file and no offset, a conversion parsing to scale 3
                                        // and offset 1 leaves scale 2 and sets offset 1.
                                        double[] so = BManagerValueFormat.parseLinearConversionString(convStr);
                                        if (so != null) {
                                            if (config.get("scale") == null)  config.put("scale",  so[0]);
                                            if (config.get("offset") == null) config.put("offset", so[1]);
                                        } else {
                                            // DefaultProxyConversion or unparseable.
                                            if (config.get("scale") == null)  config.put("scale",  1.0);
                                            if (config.get("offset") == null) config.put("offset", 0.0);
                                        }
                                        // Logged at fine level only when a conversion value is
                                        // present.
                                        log.fine("[BManager] getIoConfig conversion read: class=" + convClass
                                            + " toString='" + convStr + "'");
                                    }
                                }
                            } catch (Exception ignored) {}

                        } catch (Exception e) {
                            // proxyExt could not be read for this point — silently skip
                        }
                    }
                }
            }

            return JsonHelps.toJson(modules);

        } catch (Exception e) {
            // Only the message is logged; the caller sees the same "[]" as for an empty file.
            log.warning("[BManager] getIoConfig error: " + e.getMessage());
            return "[]";
        }
    }

    /**
     * Receive a chunk of a pushed ioConfig payload, and persist it once all
     * chunks have arrived.
     */
    public String pushIoConfigChunk(String payload) throws Exception {
        return chunkBuffer.handle("ioConfig", payload, complete -> {
            try {
                return pushIoConfig(complete);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Receive a chunk of a pushed ioModules payload, and persist it once all
     * chunks have arrived.
     */
    public String pushIoModulesChunk(String payload) throws Exception {
        return chunkBuffer.handle("ioModules", payload, complete -> {
            try {
                return pushIoModules(complete);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Get IO information from the IoResult file.
     * If ioResult is empty, executes getFullDiscovery Action from Catan/Sca IO component
     * and returns null.
     */
    public String getIoInfo() {
        try {
            BOrd ioResultOrd = ioResultSupplier.get();

            // The ord's string form is tested, so an ord that prints as "station:|slot:" or "null"
            // is handled like a missing one.
            if (ioResultOrd != null && !ioResultOrd.toString().equals("station:|slot:") && !ioResultOrd.toString().equals("null")) {
                OrdQuery[] queries = ioResultOrd.parse();
                // As in the push methods, the last query part is the file path. A missing result
                // file also yields null, the same value the discovery branch returns.
                FilePath fp = (FilePath) queries[queries.length - 1];
                BIFile file = BFileSystem.INSTANCE.findFile(fp);

                if (file != null) {
                    // The file is read through the ord's string form, not the FilePath.
                    return FileUtil.readFile(ioResultOrd.toString());
                } else {
                    return null;
                }
            } else {
                BComponent ioService = null;
                String serviceType = "";

                String hardware = stationHardwareSupplier.get();
                // A hardware string that starts with neither C nor S leaves ioService null, so
                // nothing is invoked and null is returned.
                if (hardware != null && hardware.toUpperCase().startsWith("C")) {
                    ioService = (BComponent) catanIoSupplier.get();
                    serviceType = "CatanIo";
                    BCatanIoNetworkService catanIo = catanIoSupplier.get();
                    // The importExport child goes to the subscriber before the action is invoked.
                    // A null service throws at this point and ends in the severe log below.
                    BComponent catanImportExport = (BComponent) catanIo.get("importExport");
                    componentSubscriber.accept(catanImportExport);
                } else if (hardware != null && hardware.toUpperCase().startsWith("S")) {
                    ioService = (BComponent) scaIoSupplier.get();
                    serviceType = "ScaIo";
                    BScaIoNetworkService scaIo = scaIoSupplier.get();
                    BComponent scaImportExport = (BComponent) scaIo.get("importExport");
                    componentSubscriber.accept(scaImportExport);
                }

                if (ioService != null) {
                    // importExport is looked up again by name on the chosen service, and each
                    // missing piece only produces a warning.
                    BComponent importExport = (BComponent) ioService.get("importExport");
                    if (importExport != null) {
                        Action action = importExport.getAction("getFullDiscovery");
                        if (action != null) {
                            // Invoked with no argument. Its result is not used, and this branch
                            // always ends by returning null, so discovery output has to be fetched
                            // by a later call.
                            importExport.invoke(action, null, null);
                            log.fine("getFullDiscovery Action executed successfully for " + serviceType);
                        } else {
                            log.warning("getFullDiscovery Action not found in " + serviceType);
                        }
                    } else {
                        log.warning("importExport component not found in " + serviceType);
                    }
                }
            }
        } catch (Exception e) {
            log.severe("Error executing getFullDiscovery: " + e.getMessage());
        }

        // Reached after discovery and after any exception, so the caller gets null in both cases.
        return null;
    }

    // -- N2x helpers ----------------------------------------------------

    /**
     * Apply unit and/or AI type on the leaf point through one N2x import.
     *
     * Tree layout produced:
     *   <point> (control:NumericPoint)
     *     + facets   (baja:Facets)                         [if unit has known facets]
     *     + proxyExt (EmalyticsCatanIoProxyExtAi)          [if unit or type set]
     *         + unit    (baja:String)                      [if unit set]
     *         + aiType  (EmalyticsCatanIoAiType)           [if type set]
     */
    private void applyProxyExtViaN2x(Map<String, Object> point, String unit, String aiType) {
        try {
            // A point without an ord gets a warning and no import.
            String pointOrd = (String) point.get("ord");
            if (pointOrd == null || pointOrd.isEmpty()) {
                log.warning("[BManager] applyProxyExtViaN2x: point has no 'ord' field");
                return;
            }
            String slotOrd = pointOrd;
            if (slotOrd.startsWith("station:|")) {
                slotOrd = slotOrd.substring("station:|".length());
            }
            // Slot paths in ords are $-hex escaped; decode them for the N2x node.
            String slotOrdDec = decodeBajaSlotPath(slotOrd);
            int lastSlashDec = slotOrdDec.lastIndexOf('/');
            // A path without '/' cannot be split into parent and name, so the method returns
            // silently without logging.
            if (lastSlashDec < 0) return;
            String pointName  = slotOrdDec.substring(lastSlashDec + 1);
            String parentOrd  = slotOrdDec.substring(0, lastSlashDec);

            boolean hasUnit = (unit != null && !unit.isEmpty());
            boolean hasType = (aiType != null && !aiType.isEmpty());
            // Callers pass "" for missing fields, so a point with neither unit nor type produces
            // no import.
            if (!hasUnit && !hasType) {
                // Nothing to apply.
                return;
            }

            // Point-level properties: the Facets for the unit.
            StringBuilder pointProps = new StringBuilder();
            if (hasUnit) {
                // The facets string is appended as is, while unit and aiType below pass through
                // escapeJson.
                String facetsVal = buildUnitFacetsString(unit);
                if (facetsVal != null) {
                    pointProps.append("{\"kind\":\"simple\",\"id\":\"facets\",")
                              .append("\"type\":\"baja:Facets\",")
                              .append("\"value\":\"").append(facetsVal).append("\"}");
                }
                // Note: unknown unit → facets skipped,
                // the proxyExt-side unit property still gets written.
            }

            // proxyExt properties: unit first, aiType second.
            StringBuilder proxyProps = new StringBuilder();
            if (hasUnit) {
                proxyProps.append("{\"kind\":\"simple\",\"id\":\"unit\",")
                          .append("\"type\":\"baja:String\",")
                          .append("\"value\":\"").append(JsonHelps.escapeJson(unit)).append("\"}");
            }
            if (hasType) {
                // The comma is added only when both entries are present, which keeps the props
                // array valid JSON. For example, unit "°C" with type "voltage" gives two entries.
                if (hasUnit) proxyProps.append(",");
                proxyProps.append("{\"kind\":\"simple\",\"id\":\"aiType\",")
                          .append("\"type\":\"emalyticsCatanIo:EmalyticsCatanIoAiType\",")
                          .append("\"value\":\"").append(JsonHelps.escapeJson(aiType)).append("\"}");
            }

            // The node identifies the point by its decoded path: id is the full path, parent is
            // the path without its last segment, and name is that last segment. The proxyExt
            // child's id is the point id plus "/proxyExt".
            StringBuilder pointNode = new StringBuilder();
            pointNode.append("{\"placement\":null,");
            pointNode.append("\"name\":\"").append(JsonHelps.escapeJson(pointName)).append("\",");
            pointNode.append("\"parent\":\"").append(JsonHelps.escapeJson(parentOrd)).append("\",");
            pointNode.append("\"id\":\"").append(JsonHelps.escapeJson(slotOrdDec)).append("\",");
            pointNode.append("\"kind\":\"component\",");
            // The point type is always NumericPoint and the proxyExt type always the Ai variant,
            // whatever group the point came from.
            pointNode.append("\"type\":\"control:NumericPoint\"");
            if (pointProps.length() > 0) {
                pointNode.append(",\"props\":[").append(pointProps).append("]");
            }
            // proxyExt child node carrying the unit/aiType properties.
            if (proxyProps.length() > 0) {
                pointNode.append(",\"nodes\":[{");
                pointNode.append("\"placement\":null,");
                pointNode.append("\"name\":\"proxyExt\",");
                pointNode.append("\"parent\":\"").append(JsonHelps.escapeJson(slotOrdDec)).append("\",");
                pointNode.append("\"id\":\"").append(JsonHelps.escapeJson(slotOrdDec)).append("/proxyExt\",");
                pointNode.append("\"kind\":\"component\",");
                pointNode.append("\"type\":\"emalyticsCatanIo:EmalyticsCatanIoProxyExtAi\",");
                pointNode.append("\"props\":[").append(proxyProps).append("]");
                pointNode.append("}]");
            }
            pointNode.append("}");

            // The model holds this single point node; the second list passed to
            // BManagerN2xJson.model is empty.
            List<String> nodes = new ArrayList<String>();
            nodes.add(pointNode.toString());
            // The importer's return value is not checked.
            String n2xJson = BManagerN2xJson.model(nodes, new ArrayList<String>());
            log.fine("[BManager] applyProxyExtViaN2x: unit='" + unit
                   + "' type='" + aiType + "' ord=" + slotOrd + " decoded=" + slotOrdDec);
            // Exceptions, including any thrown by the importer, are caught below and logged as a
            // warning. The caller never sees a failure.
            n2xImporter.apply(n2xJson);
        } catch (Exception e) {
            log.warning("[BManager] applyProxyExtViaN2x error: " + e.getMessage());
        }
    }

    /**
     * Write the proxyExt conversion of the leaf point through one N2x import:
     * driver:LinearConversion ("scale;offset") or, for scale 1 / offset 0,
     * driver:DefaultProxyConversion.
     *
     * Tree layout produced:
     *
     *   point  (NumericPoint / NumericWritable)
     *     └ proxyExt     (EmalyticsCatanIoProxyExtAi / Ao)
     *         └ conversion
     */
    private void applyConversionViaN2x(Map<String, Object> point,
                                       boolean isAnalogOut,
                                       double scale,
                                       double offset) {
        try {
            String pointOrd = (String) point.get("ord");
            if (pointOrd == null || pointOrd.isEmpty()) {
                log.warning("[BManager] applyConversionViaN2x: point has no 'ord' field");
                return;
            }
            // Strip the "station:|" prefix to get the slot path.
            String slotOrd = pointOrd;
            if (slotOrd.startsWith("station:|")) {
                slotOrd = slotOrd.substring("station:|".length());
            }
            int lastSlash = slotOrd.lastIndexOf('/');
            // A literal '/' survives decoding unchanged, so once this check passes, lastSlashDec
            // below cannot be negative.
            if (lastSlash < 0) return;
            String slotOrdDec = decodeBajaSlotPath(slotOrd);
            int lastSlashDec = slotOrdDec.lastIndexOf('/');
            String pointName   = slotOrdDec.substring(lastSlashDec + 1);
            String parentOrd   = slotOrdDec.substring(0, lastSlashDec);

            // Default pass-through (scale=1, offset=0) is written as
            // DefaultProxyConversion with an empty value; anything else
            // as LinearConversion "scale;offset".
            boolean isDefault = (scale == 1.0 && offset == 0.0);
            String convType  = isDefault ? "driver:DefaultProxyConversion" : "driver:LinearConversion";
            // Not escaped. formatConversionNumber only yields digits, '-' and '.', which need no
            // escaping in JSON.
            String convValue = isDefault ? "" : formatConversionNumber(scale) + ";" + formatConversionNumber(offset);

            // The proxyExt type and the point type are chosen together from the same flag, so an
            // output point always pairs Ao with NumericWritable.
            String proxyExtClass = isAnalogOut
                ? "emalyticsCatanIo:EmalyticsCatanIoProxyExtAo"
                : "emalyticsCatanIo:EmalyticsCatanIoProxyExtAi";
            String pointBajaType = isAnalogOut
                ? "control:NumericWritable"
                : "control:NumericPoint";

            StringBuilder pointNode = new StringBuilder();
            pointNode.append("{\"placement\":null,");
            pointNode.append("\"name\":\"").append(JsonHelps.escapeJson(pointName)).append("\",");
            pointNode.append("\"parent\":\"").append(JsonHelps.escapeJson(parentOrd)).append("\",");
            pointNode.append("\"id\":\"").append(JsonHelps.escapeJson(slotOrdDec)).append("\",");
            pointNode.append("\"kind\":\"component\",");
            pointNode.append("\"type\":\"").append(pointBajaType).append("\",");
            pointNode.append("\"nodes\":[{");
            pointNode.append("\"placement\":null,");
            pointNode.append("\"name\":\"proxyExt\",");
            pointNode.append("\"parent\":\"").append(JsonHelps.escapeJson(slotOrdDec)).append("\",");
            pointNode.append("\"id\":\"").append(JsonHelps.escapeJson(slotOrdDec)).append("/proxyExt\",");
            pointNode.append("\"kind\":\"component\",");
            pointNode.append("\"type\":\"").append(proxyExtClass).append("\",");
            pointNode.append("\"props\":[");
            pointNode.append("{\"kind\":\"simple\",\"id\":\"conversion\",");
            pointNode.append("\"type\":\"").append(convType).append("\",");
            pointNode.append("\"value\":\"").append(convValue).append("\"}");
            pointNode.append("]");
            pointNode.append("}]");
            pointNode.append("}");

            List<String> nodes = new ArrayList<String>();
            nodes.add(pointNode.toString());
            String n2xJson = BManagerN2xJson.model(nodes, new ArrayList<String>());
            log.fine("[BManager] applyConversionViaN2x: scale=" + scale
                   + " offset=" + offset + " convType=" + convType
                   + " ord=" + slotOrd + " decoded=" + slotOrdDec);
            // As in applyProxyExtViaN2x, any failure is caught and logged as a warning only.
            n2xImporter.apply(n2xJson);

        } catch (Exception e) {
            log.warning("[BManager] applyConversionViaN2x error: " + e.getMessage());
        }
    }

    // -- Static helpers --------------------------------------------------

    /**
     * Build a Baja Facets serialization string for a known unit symbol.
     * Returns null if the unit isn't in the lookup table — caller falls
     * back to writing only the unit on the proxyExt side.
     */
    private static String buildUnitFacetsString(String symbol) {
        // Matching is exact and case-sensitive, so "°c" or "degC" return null like any unknown
        // symbol.
        if (symbol == null || symbol.isEmpty()) return null;
        switch (symbol) {
            case "°C":  return "units=u:celsius;°C;(K);+273.15;";
            case "°F":  return "units=u:fahrenheit;°F;(K);*0.55556;+255.37222;";
            case "K":   return "units=u:kelvin;K;(K);";
            case "mA":  return "units=u:milliamperes;mA;(A);*0.001;";
            case "V":   return "units=u:volts;V;(kg)(m2)(s-3)(A-1);";
            case "Pa":  return "units=u:pascals;Pa;(kg)(m-1)(s-2);";
            case "kPa": return "units=u:kilopascals;kPa;(kg)(m-1)(s-2);*1000;";
            case "%RH": return "units=u:percentRelativeHumidity;%RH;;";
            case "%":   return "units=u:percent;%;;";
            case "ppm": return "units=u:partsPerMillion;ppm;;";
            default:    return null;
        }
    }

    /**
     * Format a scale/offset double as a plain decimal string with
     * trailing zeros stripped (whole numbers without ".0").
     */
    private static String formatConversionNumber(double v) {
        // Zero returns "0" directly. Other values go through BigDecimal.valueOf, which uses the
        // double's shortest decimal form: 0.1 gives "0.1", 10.0 gives "10", 2.5 stays "2.5" and
        // 1.5E-4 gives "0.00015".
        if (v == 0.0) return "0";
        BigDecimal bd = BigDecimal.valueOf(v);
        return bd.stripTrailingZeros().toPlainString();
    }

    /**
     * Decode a Baja-escaped slot path: each '$' followed by two hex
     * digits becomes the corresponding character; everything else is
     * kept as is.
     */
    private static String decodeBajaSlotPath(String encoded) {
        if (encoded == null) return null;
        // With no '$' present, the input is returned unchanged without copying.
        if (encoded.indexOf('$') < 0) return encoded;
        StringBuilder sb = new StringBuilder(encoded.length());
        for (int i = 0, len = encoded.length(); i < len; i++) {
            char c = encoded.charAt(i);
            // A '$' needs two following characters that are both hex digits. Otherwise, as in
            // "$zz" or a "$4" at the very end, the '$' is kept literally.
            if (c == '$' && i + 2 < len) {
                int v1 = Character.digit(encoded.charAt(i + 1), 16);
                int v2 = Character.digit(encoded.charAt(i + 2), 16);
                if (v1 >= 0 && v2 >= 0) {
                    // The two hex digits form one value from 0 to 255, appended as a char. For
                    // example, "A$2Db" decodes '2' and 'D' to 2*16+13 = 45, giving "A-b".
                    sb.append((char) ((v1 << 4) | v2));
                    i += 2;
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Read a numeric scale/offset from a {@code config} map, accepting both
     * Number and String forms. Returns the supplied default if the map or
     * field is missing or the value is unparseable.
     */
    private static double readConfigDouble(Map<String, Object> cfg, String key, double dflt) {
        // Examples: scale 2 as an Integer gives 2.0, the string "2.5" gives 2.5, and "abc", a
        // boolean or a missing key give the default.
        if (cfg == null) return dflt;
        Object v = cfg.get(key);
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof String) {
            try {
                return Double.parseDouble((String) v);
            } catch (NumberFormatException nfe) {
                return dflt;
            }
        }
        return dflt;
    }
}
