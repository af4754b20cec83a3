/*
 * Keeps a map from client-chosen keys to a component and property resolved from an ord string,
 * subscribes to each resolved component, and builds the JSON that reports current and changed
 * values. addMonitoring parses a request payload and passes each item to processMonitoringItem,
 * which resolves, stores and subscribes the item and returns its current value as a JSON object.
 * Those objects are sent together through the initialValuesPush consumer. handleComponentChange is
 * then called for each change event and merges any changed value into the caller's transfer
 * string, using the last value and override state stored per entry to skip repeats.
 * deleteMonitoring, deleteAllMonitoring and unsubscribeAllSilently remove entries and unsubscribe.
 * All methods share the one HashMap of entries.
 */
package com.norlaria.emalyticsebuilder.management.bmanager;

import com.norlaria.emalyticsebuilder.util.EbComponentSubscriber;
import com.norlaria.emalyticsebuilder.util.JsonHelps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/**
 * Monitoring of objects (key/ord) and generating change JSON.
 *
 * The class depends on:
 * - {@link EbComponentSubscriber} for subscribe/unsubscribe,
 * - {@link BManagerValueFormat} for formatting values,
 * - {@link Consumer} <String> for initial push of JSON.
 */
public final class BManagerMonitoring
{
    /** Owner component (used for BOrd.resolve). */
    private final BComponent owner;

    /** Logger. */
    private final Logger log;

    /** Subscriber used for subscribe/unsubscribe of monitored components. */
    private final EbComponentSubscriber subscriber;

    /** Receives the JSON with the initial values of newly monitored items. */
    private final Consumer<String> initialValuesPush;

    /**
     * Holds all metadata for a single monitored value.
     */
    public static final class MonitoredValue
    {
        /**
         * Same string as the map key in monitoredValues; it is written back as the "key" field of
         * every value JSON for this entry.
         */
        public String key;
        /**
         * Kept exactly as requested, so for a property ord it is the full property path, not the
         * ord of the component.
         */
        public BOrd ord;
        /**
         * handleComponentChange matches this by identity (==), and it is the object passed to
         * subscribe and unsubscribe.
         */
        public BComponent component;
        /**
         * The value is read with component.get(property), and its name is compared with the slot
         * name of change events.
         */
        public Property property;
        /**
         * Stays null until a value has been read; while it is null, handleComponentChange treats
         * any matching event as a change and pushes.
         */
        public String lastValueString;
        /**
         * Compared together with lastValueString, so a flip in override state alone also counts as
         * a change.
         */
        public boolean lastOverridden = false;

        /**
         * Starts with no remembered value; processMonitoringItem fills lastValueString and
         * lastOverridden right after it reads the initial value.
         */
        MonitoredValue(String key,
                       BOrd ord,
                       BComponent component,
                       Property property)
        {
            this.key = key;
            this.ord = ord;
            this.component = component;
            this.property = property;
            this.lastValueString = null;
            this.lastOverridden = false;
        }
    }

    /**
     * One entry per key; several keys may point at the same component. subscribe is called once
     * for each new key even when the component is already in use. processDeleteMonitoringItem
     * unsubscribes only when the last key for that component is removed.
     */
    private final Map<String, MonitoredValue> monitoredValues = new HashMap<>();

    /**
     * Only stores the collaborators; nothing is monitored or subscribed until addMonitoring is
     * called.
     */
    public BManagerMonitoring(BComponent owner,
                              Logger log,
                              EbComponentSubscriber subscriber,
                              Consumer<String> initialValuesPush)
    {
        this.owner = owner;
        this.log = log;
        this.subscriber = subscriber;
        this.initialValuesPush = initialValuesPush;
    }

    /**
     * Counts keys, not distinct components, so two keys on one component count as 2.
     */
    public int monitoredCount()
    {
        return monitoredValues.size();
    }

    /**
     * Unsubscribes and removes all monitored values, ignoring unsubscribe errors.
     * Returns the number of removed entries.
     */
    public int unsubscribeAllSilently()
    {
        // The size is taken before the clear below, so the return value is the number of entries
        // removed.
        int monitoringCount = monitoredValues.size();
        // Unsubscribes once per entry, so a component shared by three keys receives three
        // unsubscribe calls.
        for (MonitoredValue mv : monitoredValues.values())
        {
            if (mv != null && mv.component != null)
            {
                // Any exception is swallowed, so the remaining entries are still unsubscribed and
                // the map is always cleared afterwards.
                try { subscriber.unsubscribe(mv.component); } catch (Exception ignore) {}
            }
        }
        // Clears even the entries whose unsubscribe failed.
        monitoredValues.clear();
        return monitoringCount;
    }

    /**
     * Add monitoring for a set of keys/ords, push their initial values and return the write response JSON.
     */
    public String addMonitoring(final String txt)
    {
        try
        {
            // JsonHelps.parseJson returns null for text it cannot parse; that case is answered
            // with a failure response, not an exception.
            Map<String, Object> payload = JsonHelps.parseJson(txt);
            if (payload == null)
            {
                log.warning("addMonitoring: failed to parse payload");

                // Every response of this method uses objectName "addMonitoring:value"; only
                // writeSuccess and error vary.
                return "{\"objectName\":\"addMonitoring:value\",\"writeSuccess\":false,\"error\":\"failed to parse payload\"}";
            }

            // The payload must contain "data", which holds either one item object or an array of
            // item objects.
            Object dataObj = payload.get("data");
            if (dataObj == null)
            {
                log.warning("addMonitoring: data object not found in payload");

                return "{\"objectName\":\"addMonitoring:value\",\"writeSuccess\":false,\"error\":\"data object not found\"}";
            }

            // A single object and an array are both normalized to a list, so the loop below
            // handles both forms the same way.
            List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
            if (dataObj instanceof List)
            {
                // Unchecked cast: if an array element is not a map, the typed loop below throws
                // ClassCastException. The outer catch then turns that into a failure response,
                // while earlier items remain monitored and subscribed.
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> list = (List<Map<String, Object>>) dataObj;
                dataList.addAll(list);
            }
            else if (dataObj instanceof Map)
            {
                @SuppressWarnings("unchecked")
                Map<String, Object> singleData = (Map<String, Object>) dataObj;
                // A single object becomes a one-element list.
                dataList.add(singleData);
            }
            else
            {
                log.warning("addMonitoring: data must be an object or array");

                return "{\"objectName\":\"addMonitoring:value\",\"writeSuccess\":false,\"error\":\"data must be an object or array\"}";
            }

            // Items for which processMonitoringItem returns null (bad key or ord, unresolvable
            // ord, failed read) are left out, and the other items are still pushed.
            List<String> initialValues = new ArrayList<String>();
            for (Map<String, Object> data : dataList)
            {
                // Each item is stored and subscribed inside this call, before anything is pushed.
                String initialValue = processMonitoringItem(data);
                if (initialValue != null)
                {
                    initialValues.add(initialValue);
                }
            }

            if (!initialValues.isEmpty())
            {
                // One value is pushed as a bare object and several as an array, the same two
                // shapes that handleComponentChange produces and parses.
                if (initialValues.size() == 1)
                {
                    // Single value, no array
                    initialValuesPush.accept(initialValues.get(0));
                    log.fine("Initial value sent (1 item)");
                }
                else
                {
                    // Multiple values, send as array
                    StringBuilder jsonArray = new StringBuilder();
                    // For example, the items {"key":"a",...} and {"key":"b",...} become
                    // [{"key":"a",...},{"key":"b",...}].
                    jsonArray.append("[");
                    for (int i = 0; i < initialValues.size(); i++)
                    {
                        if (i > 0)
                            jsonArray.append(",");
                        jsonArray.append(initialValues.get(i));
                    }
                    jsonArray.append("]");
                    // The push happens before the response string is returned to the caller.
                    initialValuesPush.accept(jsonArray.toString());
                    log.fine("Initial values sent (" + initialValues.size() + " items)");
                }
            }
            else
            {
                // Reached when there were no items or every item was rejected.
                log.fine("initialValues.isEmpty()");
            }

            log.fine("addMonitoring: preparing writeSuccess response");

            // writeSuccess is true even when every item was rejected; rejections appear only in
            // the log.
            return "{\"objectName\":\"addMonitoring:value\",\"writeSuccess\":true}";
        }
        catch (Exception e)
        {
            log.severe("Error in addMonitoring: " + e.getMessage());
            e.printStackTrace();
            // A null exception message produces the text null in the error field.
            return "{\"objectName\":\"addMonitoring:value\",\"writeSuccess\":false,\"error\":\"" + e.getMessage() + "\"}";
        }
    }

    /** Processes a single AddMonitoring payload item and returns its initial value JSON, or null. */
    public String processMonitoringItem(final Map<String, Object> data)
    {
        String key = null;
        String ordString = null;
        try
        {
            // A non-string "key" or "ord" throws ClassCastException here, and the outer catch
            // turns it into a null result.
            key = (String) data.get("key");
            ordString = (String) data.get("ord");

            // Empty strings are rejected the same way as missing fields.
            if (key == null || key.isEmpty() || ordString == null || ordString.isEmpty())
            {
                log.warning("addMonitoring: key or ord not found in data object. key=" + key + ", ord=" + ordString);
                return null;
            }

            log.fine("addMonitoring: key=" + key + ", ord=" + ordString);

            // For a key that is already monitored, the ord in this request is ignored. The
            // existing entry is kept, and no second subscription is made.
            if (monitoredValues.containsKey(key))
            {
                log.fine("addMonitoring: key '" + key + "' already monitored, returning current value");
                MonitoredValue existingMv = monitoredValues.get(key);
                // Return current value immediately
                try
                {
                    // Re-reads the value, so the client receives the present state and not the
                    // remembered one.
                    BValue currentValue = existingMv.component.get(existingMv.property);
                    String valueString = BManagerValueFormat.formatDisplayValue(currentValue, existingMv.component, existingMv.property);
                    boolean isOverridden = BManagerValueFormat.extractIsOverridden(currentValue);
                    // Updating the remembered state means a following change event carrying this
                    // same value will not push again.
                    existingMv.lastValueString = valueString;
                    existingMv.lastOverridden = isOverridden;
                    return "{\"key\":\"" + jsonEscape(key) + "\",\"value\":\"" + jsonEscape(valueString) + "\",\"overridden\":" + isOverridden + "}";
                }
                catch (Exception e)
                {
                    log.warning("Could not read current value for existing monitoring: " + e.getMessage());
                    return null;
                }
            }

            // A malformed ord or a failed resolve throws; the outer catch logs it and returns
            // null.
            BOrd ord = BOrd.make(ordString);
            BObject resolvedObj = ord.resolve(owner).get();
            if (resolvedObj == null)
            {
                log.warning("addMonitoring: could not resolve ord: " + ordString);
                return null;
            }

            BComponent component = null;
            Property prop = null;
            // When the ord names a component, the property is the first of out, value and in that
            // exists.
            if (resolvedObj instanceof BComponent)
            {
                component = (BComponent) resolvedObj;
                // Try common property names
                prop = component.getProperty("out");
                if (prop == null)
                    prop = component.getProperty("value");
                if (prop == null)
                    prop = component.getProperty("in");
            }
            else if (resolvedObj instanceof BValue)
            {
                // Strip trailing path segments until the ord resolves to a component
                String ordStr = ordString;
                // Holds the last stripped path segment, which becomes the property name once a
                // component is found.
                String propName = null;
                // Strips one trailing segment per pass. For example,
                // 'station:|slot:/test/StringWritable/out' tries
                // 'station:|slot:/test/StringWritable' with property 'out'. For '/a/out/value',
                // '/a/out' is tried with 'value' first, and if that is not a component, '/a' is
                // tried with 'out'.
                while (ordStr.contains("/") && component == null)
                {
                    int lastSlash = ordStr.lastIndexOf('/');
                    // A slash at index 0 or none left stops the search, leaving the component
                    // null.
                    if (lastSlash > 0)
                    {
                        propName = ordStr.substring(lastSlash + 1);
                        ordStr = ordStr.substring(0, lastSlash);
                        log.fine("addMonitoring: trying ord: " + ordStr + " with property: " + propName);
                        BOrd testOrd = BOrd.make(ordStr);
                        BObject testObj = testOrd.resolve(owner).get();
                        // If the shorter ord still resolves to a non-component, the loop strips
                        // another segment; an exception from resolve ends in the outer catch.
                        if (testObj instanceof BComponent)
                        {
                            component = (BComponent) testObj;
                            // The property may not exist on the component; a null here is rejected
                            // by the check below.
                            prop = component.getProperty(propName);
                            log.fine("addMonitoring: found component, property found: " + (prop != null));
                            break;
                        }
                    }
                    else
                    {
                        break;
                    }
                }
            }

            // Also catches ords that resolve to something that is neither a BComponent nor a
            // BValue, because both branches above are then skipped.
            if (component == null || prop == null)
            {
                log.warning("addMonitoring: could not extract component and property from ord: " + ordString
                        + " (resolved to " + resolvedObj.getClass().getSimpleName() + ")");
                log.warning("addMonitoring: HINT - ord should point to component (e.g. 'station:|slot:/test/StringWritable') "
                        + "or to property (e.g. 'station:|slot:/test/StringWritable/out'). "
                        + "Avoid deep paths like '/out/value'");
                return null;
            }

            MonitoredValue mv = new MonitoredValue(key, ord, component, prop);
            // Stored before subscribing; if subscribe throws, the entry stays in the map while the
            // outer catch returns null.
            monitoredValues.put(key, mv);

            // Subscribe to the component (we always subscribe to whole component, filter by property later)
            subscriber.subscribe(component);
            log.fine("Added monitoring for key: " + key + ", ord: " + ordString + ", subscribed to component");

            // Return current value immediately (don't wait for change)
            try
            {
                // If this read fails, the entry stays stored and subscribed but no initial value
                // is returned; lastValueString stays null, so the next matching event pushes.
                BValue currentValue = component.get(prop);
                String valueString = BManagerValueFormat.formatDisplayValue(currentValue, component, prop);
                boolean isOverridden = BManagerValueFormat.extractIsOverridden(currentValue);
                mv.lastValueString = valueString;
                mv.lastOverridden = isOverridden;
                // Produces one object such as {"key":"k1","value":"21.5","overridden":false};
                // overridden is a JSON boolean, not a string.
                return "{\"key\":\"" + jsonEscape(key) + "\",\"value\":\"" + jsonEscape(valueString) + "\",\"overridden\":" + isOverridden + "}";
            }
            catch (Exception e)
            {
                log.warning("Could not read initial value: " + e.getMessage());
                return null;
            }
        }
        catch (Exception e)
        {
            log.warning("Error processing monitoring item: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /** Removes monitoring for the keys in the payload and returns the write response JSON. */
    public String deleteMonitoring(final String txt)
    {
        try
        {
            // Parsing and the data handling below mirror addMonitoring, with objectName
            // "delMonitoring:value".
            log.fine("deleteMonitoring: START - received payload");

            // A null result means the text could not be parsed and is answered with a failure
            // response.
            Map<String, Object> payload = JsonHelps.parseJson(txt);
            if (payload == null)
            {
                log.warning("deleteMonitoring: failed to parse payload");

                return "{\"objectName\":\"delMonitoring:value\",\"writeSuccess\":false,\"error\":\"failed to parse payload\"}";
            }

            log.fine("deleteMonitoring: payload parsed successfully");

            Object dataObj = payload.get("data");
            if (dataObj == null)
            {
                log.warning("deleteMonitoring: data object not found in payload");

                return "{\"objectName\":\"delMonitoring:value\",\"writeSuccess\":false,\"error\":\"data object not found\"}";
            }

            log.fine("deleteMonitoring: data object found, type: " + dataObj.getClass().getSimpleName());

            // Handle both single object and array
            List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
            // Elements are cast unchecked here; a non-map element fails in the loop below and
            // leads to the outer catch's failure response.
            if (dataObj instanceof List)
            {
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> list = (List<Map<String, Object>>) dataObj;
                dataList.addAll(list);
                log.fine("deleteMonitoring: processing array with " + list.size() + " items");
            }
            else if (dataObj instanceof Map)
            {
                @SuppressWarnings("unchecked")
                Map<String, Object> singleData = (Map<String, Object>) dataObj;
                dataList.add(singleData);
                log.fine("deleteMonitoring: processing single item");
            }
            else
            {
                log.warning("deleteMonitoring: data must be an object or array, got: " + dataObj.getClass().getSimpleName());

                return "{\"objectName\":\"delMonitoring:value\",\"writeSuccess\":false,\"error\":\"data must be an object or array\"}";
            }

            log.fine("deleteMonitoring: processing " + dataList.size() + " items");

            // Remove monitoring for each item
            for (Map<String, Object> data : dataList)
            {
                // Each item is handled on its own, and its errors are logged inside the call. A
                // missing key or a failed item never changes the success response.
                processDeleteMonitoringItem(data);
            }

            log.fine("deleteMonitoring: COMPLETE - all items processed");

            // Returned even if none of the keys were monitored.
            return "{\"objectName\":\"delMonitoring:value\",\"writeSuccess\":true}";
        }
        catch (Exception e)
        {
            log.severe("Error in deleteMonitoring: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"delMonitoring:value\",\"writeSuccess\":false,\"error\":\"" + e.getMessage() + "\"}";
        }
    }

    /** Remove monitoring for a single DeleteMonitoring payload item. */
    public void processDeleteMonitoringItem(final Map<String, Object> data)
    {
        try
        {
            // Only "key" is used to find the entry; any "ord" in the item is ignored.
            String key = (String) data.get("key");

            if (key == null || key.isEmpty())
            {
                log.warning("deleteMonitoring: key not found in data object");

                return;
            }

            log.fine("deleteMonitoring: processing key=" + key);

            // An unknown key is only logged, so deleting the same key twice is harmless.
            if (!monitoredValues.containsKey(key))
            {
                log.warning("deleteMonitoring: key '" + key + "' not found in monitored values (" + monitoredValues.size() +
                            " total monitored)");

                return;
            }

            // Removed before the sharing check below, so the check looks only at the entries that
            // remain.
            MonitoredValue mv = monitoredValues.remove(key);
            // The component stays subscribed while another key still monitors it.
            if (mv != null && mv.component != null
                && monitoredValues.values().stream().noneMatch(other -> other.component == mv.component))
            {
                // Reached only when no remaining entry references this same component instance, so
                // keys sharing a component keep receiving its events.
                subscriber.unsubscribe(mv.component);
                log.fine("Unsubscribed from component for key: " + key);
            }

            log.fine("Removed monitoring for key: " + key + " (" + monitoredValues.size() + " remaining)");
        }
        catch (Exception e)
        {
            log.warning("Error processing delete monitoring item: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /** Removes all monitoring and returns the write response JSON with the removed count. */
    public String deleteAllMonitoring()
    {
        try
        {
            log.fine("deleteAllMonitoring: START - removing all subscriptions");

            // Counted before clearing and returned as removedCount.
            int totalCount = monitoredValues.size();
            log.fine("deleteAllMonitoring: found " + totalCount + " subscriptions to remove");

            // Unlike unsubscribeAllSilently, an exception here stops the loop and skips the clear
            // below. All entries stay in the map and a failure response is returned.
            for (MonitoredValue mv : monitoredValues.values())
            {
                if (mv != null && mv.component != null)
                {
                    // Called once per entry, so a component shared by several keys is unsubscribed
                    // several times.
                    subscriber.unsubscribe(mv.component);
                }
            }

            monitoredValues.clear();

            log.fine("deleteAllMonitoring: COMPLETE - removed " + totalCount + " subscriptions");

            // For example, with 3 entries the response is
            // {"objectName":"delAllMonitoring:value","writeSuccess":true,"removedCount":3}.
            return "{\"objectName\":\"delAllMonitoring:value\",\"writeSuccess\":true,\"removedCount\":" + totalCount + "}";
        }
        catch (Exception e)
        {
            log.severe("Error in deleteAllMonitoring: " + e.getMessage());
            e.printStackTrace();
            return "{\"objectName\":\"delAllMonitoring:value\",\"writeSuccess\":false,\"error\":\"" + e.getMessage() + "\"}";
        }
    }

    /** Result of handleComponentChange: whether we matched and any push JSON to emit. */
    public static final class ChangeResult
    {
        /**
         * True when at least one entry matched the component and slot, even if nothing changed and
         * pushJson is null.
         */
        public final boolean matched;
        /**
         * Null when nothing needs pushing; otherwise it is the full merged transfer value, not
         * just the changed item.
         */
        public final String pushJson;

        ChangeResult(boolean matched, String pushJson)
        {
            this.matched = matched;
            this.pushJson = pushJson;
        }
    }

    /* Pre-built results for the two no-push cases. */
    private static final ChangeResult NOT_MATCHED = new ChangeResult(false, null);
    /**
     * Shared instances; the loop below compares result against NOT_MATCHED by identity, so these
     * constants must not be replaced with new equal objects.
     */
    private static final ChangeResult MATCHED_NO_PUSH = new ChangeResult(true, null);

    /**
     * Handles a Component.changed event.
     *
     * Returns a {@link ChangeResult} which says whether we matched and which JSON (if any)
     * should be pushed.
     */
    public ChangeResult handleComponentChange(final BComponent sourceComponent,
                                              final String slotName,
                                              String currentTransferValue)
    {
        // Every entry whose component and slot both match is handled, and each push is merged
        // into the transfer value used for the next matching entry of the same event.
        // Components are compared by identity, so only the instance resolved when monitoring was
        // added will match.
        ChangeResult result = NOT_MATCHED;
        // Iterates in HashMap order, so when several keys match one event, the order in which new
        // keys are appended follows the map and not the order they were added.
        for (MonitoredValue mv : monitoredValues.values())
        {
            // The slot name of the event is compared with the monitored property's name, so
            // changes to other slots of the same component are reported as not matched.
            if (mv.component == sourceComponent && mv.property.getName().equals(slotName))
            {
                BValue newValue = mv.component.get(mv.property);
                String valueString = BManagerValueFormat.formatDisplayValue(newValue, mv.component, mv.property);
                boolean isOverridden = BManagerValueFormat.extractIsOverridden(newValue);

                // Change detection: nothing to push if value and override state are unchanged
                if (mv.lastValueString != null && mv.lastValueString.equals(valueString)
                        && mv.lastOverridden == isOverridden)
                {
                    // Only upgrades from NOT_MATCHED, so a push result from an earlier matching
                    // entry in the same event is never overwritten by a no-push result.
                    if (result == NOT_MATCHED)
                        result = MATCHED_NO_PUSH;
                    continue;
                }

                // The remembered state is updated before any JSON is built, so an identical later
                // event is skipped even if the caller never sends this push.
                mv.lastValueString = valueString;
                mv.lastOverridden = isOverridden;

                // No existing transfer value: send just this value
                if ("idle".equals(currentTransferValue) || currentTransferValue == null
                    || currentTransferValue.isEmpty())
                {
                    // With no usable transfer value ("idle", null or empty), only this item is
                    // sent, e.g. {"key":"k1","value":"21.5","overridden":false}.
                    currentTransferValue = "{\"key\":\"" + jsonEscape(mv.key) + "\",\"value\":\"" + jsonEscape(valueString)
                                            + "\",\"overridden\":" + isOverridden + "}";
                    result = new ChangeResult(true, currentTransferValue);
                    continue;
                }

                // Parse existing transfer values and merge this value into them
                List<Map<String, String>> valuesList = new ArrayList<Map<String, String>>();

                // Set when this entry's key already appears in the transfer value, so that it is
                // replaced in place and not appended a second time.
                boolean keyFound = false;
                try
                {
                    // Check if it's already an array
                    if (currentTransferValue.trim().startsWith("["))
                    {
                        // An array transfer value is rebuilt item by item into valuesList.
                        List<Map<String, Object>> existingArray = JsonHelps.parseJsonArray(currentTransferValue);
                        // Process all items - update the one that matches, keep others
                        for (Map<String, Object> item : existingArray)
                        {
                            String existingKey = (String) item.get("key");
                            String existingValue = (String) item.get("value");
                            // Other items keep their override flag as text; a missing flag becomes
                            // "false".
                            String existingOverridden = item.containsKey("overridden") ? item.get("overridden").toString() : "false";

                            // The matching item is replaced at its original position with the new
                            // value and flag.
                            if (mv.key.equals(existingKey))
                            {
                                // Update with new value
                                Map<String, String> updatedItem = new HashMap<String, String>();
                                updatedItem.put("key", existingKey);
                                updatedItem.put("value", valueString);
                                updatedItem.put("overridden", String.valueOf(isOverridden));
                                valuesList.add(updatedItem);
                                keyFound = true;
                            }
                            else
                            {
                                // Keep existing value
                                Map<String, String> existingItem = new HashMap<String, String>();
                                existingItem.put("key", existingKey);
                                existingItem.put("value", existingValue);
                                existingItem.put("overridden", existingOverridden);
                                valuesList.add(existingItem);
                            }
                        }
                    }
                    else
                    {
                        // Single object, parse it
                        Map<String, Object> existingObj = JsonHelps.parseJson(currentTransferValue);
                        // parseJson returns null for unparseable text, so the get here throws and
                        // the catch below falls back to sending just this value.
                        String existingKey = (String) existingObj.get("key");
                        String existingValue = (String) existingObj.get("value");
                        String existingOverridden = existingObj.containsKey("overridden") ? existingObj.get("overridden").toString() : "false";

                        // Same replace-or-keep rule as in the array branch, applied to the one
                        // existing object.
                        if (mv.key.equals(existingKey))
                        {
                            // Update with new value
                            Map<String, String> updatedItem = new HashMap<String, String>();
                            updatedItem.put("key", existingKey);
                            updatedItem.put("value", valueString);
                            updatedItem.put("overridden", String.valueOf(isOverridden));
                            valuesList.add(updatedItem);
                            keyFound = true;
                        }
                        else
                        {
                            // Keep existing value
                            Map<String, String> existingItem = new HashMap<String, String>();
                            existingItem.put("key", existingKey);
                            existingItem.put("value", existingValue);
                            existingItem.put("overridden", existingOverridden);
                            valuesList.add(existingItem);
                        }
                    }

                    // If this key was not found in transferValues, add it now
                    if (!keyFound)
                    {
                        // A key not yet present is appended at the end. For example, transfer
                        // {"key":"a",...} plus a change for b gives
                        // [{"key":"a",...},{"key":"b",...}].
                        Map<String, String> newItem = new HashMap<String, String>();
                        newItem.put("key", mv.key);
                        newItem.put("value", valueString);
                        newItem.put("overridden", String.valueOf(isOverridden));
                        valuesList.add(newItem);
                    }

                    // Build JSON result
                    String resultJson;
                    // Keeps the same shapes as addMonitoring: one item as a bare object, several
                    // as an array.
                    if (valuesList.size() == 1)
                    {
                        // Single value, no array
                        Map<String, String> item = valuesList.get(0);
                        // overridden is inserted without quotes, so it stays a JSON boolean as
                        // long as the stored text is true or false.
                        resultJson = "{\"key\":\"" + jsonEscape(item.get("key")) + "\",\"value\":\"" + jsonEscape(item.get("value")) + "\",\"overridden\":" + item.get("overridden") + "}";
                    }
                    else
                    {
                        // Multiple values, send as array
                        StringBuilder jsonArray = new StringBuilder();
                        jsonArray.append("[");
                        for (int i = 0; i < valuesList.size(); i++)
                        {
                            if (i > 0)
                                jsonArray.append(",");
                            Map<String, String> item = valuesList.get(i);
                            // Each item is written in the fixed field order key, value,
                            // overridden, regardless of the field order in the input.
                            jsonArray.append("{\"key\":\"").append(jsonEscape(item.get("key"))).append("\",\"value\":\"")
                                     .append(jsonEscape(item.get("value"))).append("\",\"overridden\":").append(item.get("overridden")).append("}");
                        }
                        jsonArray.append("]");
                        resultJson = jsonArray.toString();
                    }

                    // Fed forward so the next matching entry of this same event merges into this
                    // result, not into the caller's original string.
                    currentTransferValue = resultJson;
                    result = new ChangeResult(true, resultJson);
                }
                catch (Exception e)
                {
                    // In this fallback the other keys of the old transfer value are dropped, and
                    // only this entry is sent.
                    log.warning("Error parsing existing transferValuesString, sending single value: " + e.getMessage());
                    // Fallback: send just this value
                    currentTransferValue = "{\"key\":\"" + jsonEscape(mv.key) + "\",\"value\":\"" + jsonEscape(valueString)
                                            + "\",\"overridden\":" + isOverridden + "}";
                    result = new ChangeResult(true, currentTransferValue);
                }
            }
        }

        // NOT_MATCHED when nothing matched, MATCHED_NO_PUSH when only unchanged values matched,
        // otherwise the last merged push.
        return result;
    }

    /** Escapes a string for use inside a JSON string literal; null stays null. */
    private static String jsonEscape(String s)
    {
        // Callers concatenate the result directly, so a null input ends up as the text null
        // between quotes, e.g. "value":"null".
        if (s == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray())
        {
            if (c == '"' || c == '\\')
                sb.append('\\').append(c);
            else if (c < 0x20)
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        // The result holds only the escaped content; callers add the surrounding quotes
        // themselves.
        return sb.toString();
    }
}
