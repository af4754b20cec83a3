/*
 * Shared discovery helpers for CatanIo devices and points. autoReadDevices turns discovered device
 * leaves into device components under the network. getDiscoveryDevices instead gathers supported
 * devices with their point leaves and groups into DeviceDiscoveryObject holders, which
 * toJsonString serializes. Both paths pick the device class by model name through getDevice, so a
 * model missing there is skipped in each. makeControlPoint builds a control point for a numeric IO
 * type from template leaves prepared once in the static initializer and kept in leafMap.
 */
package com.norlaria.emalyticscatanioutils.discovery;

import com.norlaria.emalyticscatanio.BEmalyticsCatanIoDevice;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoDoi8Uoi8Ui8;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoDor6Ui8;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoLocalDevice;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoNetwork;
import com.norlaria.emalyticscatanio.learn.BEmalyticsCatanIoDeviceDiscoveryLeaf;
import com.norlaria.emalyticscatanio.learn.BEmalyticsCatanIoDeviceDiscoveryPreferences;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoPointDiscoveryLeaf;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoPointDiscoveryPreferences;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoChType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.baja.control.BControlPoint;
import javax.baja.job.JobLog;
import javax.baja.naming.BOrd;

public class DiscoveryUtil
{

    /**
     * One template point leaf per IO type, built once when the class loads and shared by every
     * call to makeControlPoint.
     */
    private static Map<BEmalyticsCatanIoIoType, BEmalyticsCatanIoPointDiscoveryLeaf> leafMap = new HashMap<>();

    /**
     * Registers ten IO types; a lookup for any other type returns null from the map.
     */
    static
    {
        leafMap.put(BEmalyticsCatanIoIoType.ioTypeAi, createLeaf(BEmalyticsCatanIoIoType.ioTypeAi));
        leafMap.put(BEmalyticsCatanIoIoType.ioTypeAo, createLeaf(BEmalyticsCatanIoIoType.ioTypeAo));
        leafMap.put(BEmalyticsCatanIoIoType.ioTypeAv, createLeaf(BEmalyticsCatanIoIoType.ioTypeAv));
        leafMap.put(BEmalyticsCatanIoIoType.ioTypeCounter, createLeaf(BEmalyticsCatanIoIoType.ioTypeCounter));
        leafMap.put(BEmalyticsCatanIoIoType.ioTypeCounterf, createLeaf(BEmalyticsCatanIoIoType.ioTypeCounterf));
        leafMap.put(BEmalyticsCatanIoIoType.ioTypeDi, createLeaf(BEmalyticsCatanIoIoType.ioTypeDi));
        leafMap.put(BEmalyticsCatanIoIoType.ioTypeDif, createLeaf(BEmalyticsCatanIoIoType.ioTypeDif));
        leafMap.put(BEmalyticsCatanIoIoType.ioTypeDo, createLeaf(BEmalyticsCatanIoIoType.ioTypeDo));
        leafMap.put(BEmalyticsCatanIoIoType.ioTypeDor, createLeaf(BEmalyticsCatanIoIoType.ioTypeDor));
        leafMap.put(BEmalyticsCatanIoIoType.ioTypeDv, createLeaf(BEmalyticsCatanIoIoType.ioTypeDv));
    }

    /**
     * Every template gets the same fixed numeric arguments, the unspecified channel type and the
     * same placeholder name, so the templates differ only by ioType.
     */
    private static BEmalyticsCatanIoPointDiscoveryLeaf createLeaf(BEmalyticsCatanIoIoType ioType) {
        BEmalyticsCatanIoPointDiscoveryLeaf leaf = new BEmalyticsCatanIoPointDiscoveryLeaf();
        leaf.init(0,1, ioType, BEmalyticsCatanIoChType.chTypeUnspecified, "discoveryName");
        return leaf;
    }

    /**
     * Resolves the network, optionally clears it, discovers devices with default preferences and
     * adds one device component per supported leaf. Any exception stops the loop and is logged as
     * failed; devices already added stay in place.
     */
    public static void autoReadDevices(BOrd catanIoNetworkOrd, boolean removeAllExistent, JobLog log)
    {
        try
        {
            BEmalyticsCatanIoNetwork network = (BEmalyticsCatanIoNetwork) catanIoNetworkOrd.resolve().getComponent();

            // Clearing first means the name check below cannot skip any discovered device.
            if (removeAllExistent)
            {
                // Remove existent devices
                network.removeAll();
                log.message("Network cleared");
            }

            BEmalyticsCatanIoDeviceDiscoveryPreferences prefs = new BEmalyticsCatanIoDeviceDiscoveryPreferences();

            BINDiscoveryObject[] ioDevices = network.getDiscoveryObjects(prefs);

            // Add devices
            for (BINDiscoveryObject device : ioDevices)
            {
                // Every discovery object is assumed to be a device leaf; any other kind throws
                // here and ends the loop through the outer catch.
                BEmalyticsCatanIoDeviceDiscoveryLeaf deviceLeaf = (BEmalyticsCatanIoDeviceDiscoveryLeaf) device;
                log.message("Discovered device " + deviceLeaf.getAddress() + ": Type: " + deviceLeaf.getModelName());

                // A child with the same discovery name is left untouched, so a rerun without
                // clearing adds only devices whose names are new.
                if (network.get(deviceLeaf.getDiscoveryName()) != null)
                {
                    // Terminal name already exist
                    log.message("Terminal name already exist. Continue with next device");
                    continue;
                }

                // Create terminal according to model name
                BEmalyticsCatanIoDevice newDevice = getDevice(deviceLeaf.getModelName());

                // An unsupported model is logged as failed, but the remaining devices are still
                // processed.
                if (newDevice == null)
                {
                    log.failed("No device found for type " + deviceLeaf.getModelName());
                    continue;
                }

                // The new device is configured from the leaf before it is added under the leaf's
                // discovery name.
                deviceLeaf.updateTarget(newDevice);
                network.add(deviceLeaf.getDiscoveryName(), newDevice);
                log.message("Added device " + deviceLeaf.getDiscoveryName());

            }
        } catch( Exception e ){
            log.failed("Device discovery failed: " + e);
        }
    }

    /**
     * Replaces every point on the device and returns how many were created. The first leaf without
     * a valid database type returns 0 at once, leaving earlier points added: with five leaves
     * where the third has no type, two points stay and the result is 0.
     */
    private static int autoReadPoints(BEmalyticsCatanIoDevice device, JobLog log) throws Exception
    {
        // Remove old points
        device.getPoints().removeAll();

        // discover
        BINDiscoveryObject[] points = device.getDiscoveryObjects(null); // null preferences to get all

        //loop and create
        int pointCount = 0;
        for (BINDiscoveryObject point : points)
        {
            BEmalyticsCatanIoPointDiscoveryLeaf pointLeaf = (BEmalyticsCatanIoPointDiscoveryLeaf) point;

            BControlPoint newPoint = null;
            if (pointLeaf.getValidDatabaseTypes().length > 0)
            {
                // Create with standard type
                newPoint = (BControlPoint) Class.forName(pointLeaf.getValidDatabaseTypes()[0].getClass().getName()).newInstance();
            }

            if (newPoint == null)
            {
                // not registered point type
                log.failed("Point type not defined for " + pointLeaf.getDiscoveryName());
                return 0;
            }

            pointLeaf.updateTarget(newPoint);
            device.getPoints().add(pointLeaf.getDiscoveryName(), newPoint);
            pointCount++;

        }
        return pointCount;
    }

    /**
     * Matching is exact and case-sensitive; any other model string yields null, which callers
     * treat as unsupported.
     */
    private static BEmalyticsCatanIoDevice getDevice(String modelName)
    {
        switch (modelName)
        {
            case "Catan DOR6 UI8":
                return new BEmalyticsCatanIoDor6Ui8();
            case "Catan DOI8 UOI8 UI8":
                return new BEmalyticsCatanIoDoi8Uoi8Ui8();
            case "Catan C1 EN":
                return new BEmalyticsCatanIoLocalDevice();
            default:
                return null;
        }
    }

    /**
     * Converts the number to an IO type, finds its template leaf and instantiates the template's
     * first valid database type. The result is null when the template lists no valid type or when
     * creating or configuring the point throws.
     */
    public static BControlPoint makeControlPoint(int ioType) {

        BEmalyticsCatanIoPointDiscoveryLeaf leaf = leafMap.get(BEmalyticsCatanIoIoType.make(ioType));
        BControlPoint point = null;
        if (leaf.getValidDatabaseTypes().length > 0) {
            try {
                point = (BControlPoint) Class.forName(leaf.getValidDatabaseTypes()[0].getClass().getName()).newInstance();
                // Configures the new point from the shared template leaf.
                leaf.updateTarget(point);
            } catch (Exception e) {
                return null;
            }
        }
        return point;
    }

    /**
     * Appends one holder per supported device to the caller's list and logs unsupported models.
     * The point layout is taken from a newly constructed device of the matching model, not from a
     * device in the station.
     */
    static void getDiscoveryDevices(JobLog log, BINDiscoveryObject[] ioDevices, List<DeviceDiscoveryObject> resultList) throws Exception {

        log.message("Discovered IO Devices: " + ioDevices.length);
        for (BINDiscoveryObject device : ioDevices)
        {
            DeviceDiscoveryObject deviceDiscovery = new DeviceDiscoveryObject();
            deviceDiscovery.device = (BEmalyticsCatanIoDeviceDiscoveryLeaf)device;

            BEmalyticsCatanIoDeviceDiscoveryLeaf deviceLeaf = (BEmalyticsCatanIoDeviceDiscoveryLeaf) device;
            log.message("Discovered Device " + deviceLeaf.getAddress() + ": Type: " + deviceLeaf.getModelName());

            BEmalyticsCatanIoDevice newDevice = getDevice(deviceLeaf.getModelName());
            if (newDevice == null)
            {
                log.failed("Unsupported device type " + deviceLeaf.getModelName());
                continue;
            }
            else {
                // The holder is added before it is filled; the list keeps the same reference, so
                // the points and groups added below still appear in it.
                resultList.add(deviceDiscovery);
                BINDiscoveryObject[] pointDiscovery = newDevice.getDiscoveryObjects(new BEmalyticsCatanIoPointDiscoveryPreferences());

                for (BINDiscoveryObject pointDiscoveryObj : pointDiscovery)
                {
                    // Leaves are kept as top-level points and groups are kept whole, with their
                    // children serialized later; any other kind is logged and dropped.
                    if (pointDiscoveryObj instanceof BEmalyticsCatanIoPointDiscoveryLeaf) {
                        deviceDiscovery.points.add((BEmalyticsCatanIoPointDiscoveryLeaf) pointDiscoveryObj);
                    }
                    else if (pointDiscoveryObj instanceof BNDiscoveryGroup)
                    {
                        deviceDiscovery.groups.add((BNDiscoveryGroup)pointDiscoveryObj);

                    } else
                    {
                        log.failed("Skipped unsupported point discovery type : " + pointDiscoveryObj.getClass().getName());
                    }
                }
            }


        }
    }

    /**
     * Flattens groups into one list of point leaves. Returns null, not an empty list, when
     * discovery yields null or nothing.
     */
    private static List<BEmalyticsCatanIoPointDiscoveryLeaf> discoverPoints(BEmalyticsCatanIoDevice device, JobLog log) throws Exception
    {
        // discover
        BINDiscoveryObject[] pointDiscovery = device.getDiscoveryObjects(new BEmalyticsCatanIoPointDiscoveryPreferences());

        if (pointDiscovery == null || pointDiscovery.length == 0)
        {
            return null;
        }
        List<BEmalyticsCatanIoPointDiscoveryLeaf> pointLeafs = new ArrayList<>();
        for (BINDiscoveryObject pointDiscoveryObj : pointDiscovery)
        {
            if (pointDiscoveryObj instanceof BEmalyticsCatanIoPointDiscoveryLeaf) {
                pointLeafs.add((BEmalyticsCatanIoPointDiscoveryLeaf) pointDiscoveryObj);
            }
            else if (pointDiscoveryObj instanceof BNDiscoveryGroup)
            {
                BNDiscoveryGroup group = (BNDiscoveryGroup)pointDiscoveryObj;
                // Only children of the point leaf class are taken from each group.
                pointLeafs.addAll(Arrays.stream(group.getChildren(BEmalyticsCatanIoPointDiscoveryLeaf.class)).collect(Collectors.toList()));

            } else
            {
                log.failed("Skipped unsupported point discovery type : " + pointDiscoveryObj.getClass().getName());
            }
        }

        return pointLeafs;
    }


    /**
     * Holder pairing one device leaf with its top-level point leaves and its groups;
     * getDiscoveryDevices fills the package-private fields directly.
     */
    public static class DeviceDiscoveryObject
    {
        BEmalyticsCatanIoDeviceDiscoveryLeaf device;
        List<BEmalyticsCatanIoPointDiscoveryLeaf> points = new ArrayList<>();
        List<BNDiscoveryGroup> groups = new ArrayList<>();

        /**
         * Produces an array of device objects with name, address, modelName, modelNumber,
         * modelRevision, points and groups. Any failure is printed and rethrown as an unchecked
         * exception.
         */
        public static String toJsonString(List<DiscoveryUtil.DeviceDiscoveryObject> devices)
        {
            try
            {
                JSONArray arr = new JSONArray();
                for( DiscoveryUtil.DeviceDiscoveryObject device : devices)
                {
                    JSONObject deviceJson = convertDeviceLeafToJSON(device.device);
                    List<JSONObject> collectPoints = device.points.stream().map(pointLeaf -> convertPointLeafToJSON(pointLeaf)).collect(Collectors.toList());
                    deviceJson.put("points", collectPoints);
                    List<JSONObject> collectGroups = device.groups.stream().map(groupLeaf -> convertGroupDiscoveryToJSON(groupLeaf)).collect(Collectors.toList());
                    deviceJson.put("groups", collectGroups);
                    arr.put(deviceJson);
                }
                // An empty device list gives an empty JSON array.
                return JSONWriter.valueToString(arr);
            } catch ( Exception e)
            {
                e.printStackTrace();
                throw new RuntimeException("JSON serialization failed", e);
            }
        }

    }

    /**
     * The group's description becomes its name, and every child is cast to a point leaf, so a
     * child of another kind makes the cast throw.
     */
    private static JSONObject convertGroupDiscoveryToJSON(BNDiscoveryGroup group)
    {
        JSONObject groupObj = new JSONObject();
        groupObj.put("name", group.getDescription());
        List<JSONObject> collectPoints =
                Arrays.stream(
                        group.getChildren(BINDiscoveryObject.class)
                        )
                        .map(x -> (BEmalyticsCatanIoPointDiscoveryLeaf)x)
                        .map(DiscoveryUtil::convertPointLeafToJSON)
                        .collect(Collectors.toList());
        groupObj.put("points", collectPoints);
        return groupObj;
    }

    // map device
    private static JSONObject convertDeviceLeafToJSON(BEmalyticsCatanIoDeviceDiscoveryLeaf deviceLeaf)
    {
        JSONObject device = new JSONObject();
        device.put("name", deviceLeaf.getDiscoveryName());
        device.put("address", deviceLeaf.getAddress());
        device.put("modelName", deviceLeaf.getModelName());
        device.put("modelNumber", deviceLeaf.getModelNumber());
        device.put("modelRevision", deviceLeaf.getModelRevision());
        return device;
    }

    /**
     * Channel and IO types are written as their enum tags, not as ordinals.
     */
    private static JSONObject convertPointLeafToJSON(BEmalyticsCatanIoPointDiscoveryLeaf pointLeaf)
    {
        JSONObject point = new JSONObject();
        point.put("name", pointLeaf.getDiscoveryName());
        point.put("channelType", pointLeaf.getChType().getTag());
        point.put("channel", pointLeaf.getChannel());
        point.put("ioType", pointLeaf.getIoType().getTag());
        return point;
    }

}
