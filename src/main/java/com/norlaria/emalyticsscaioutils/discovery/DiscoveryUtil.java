/*
 * Turns the terminals found under a SCA-IO network into device and control-point components, or
 * only collects the discovery results and serializes them to JSON. autoReadDevices resolves the
 * network, maps each terminal type to a device class through getDevice, adds the device under its
 * discovery name and fills it through autoReadPoints. discoverDevices adds nothing to the network:
 * it pairs each device leaf with the point leaves read from an unattached device instance that
 * getDevice creates. toJsonString then serializes that list. makeControlPoint builds one point
 * from a leaf with the same ioType table as autoReadPoints.
 */
package com.norlaria.emalyticsscaioutils.discovery;

import com.sysmik.sysmikScaIo.BSysmikScaIoAi2;
import com.sysmik.sysmikScaIo.BSysmikScaIoAi4;
import com.sysmik.sysmikScaIo.BSysmikScaIoAi8;
import com.sysmik.sysmikScaIo.BSysmikScaIoAo1;
import com.sysmik.sysmikScaIo.BSysmikScaIoAo2;
import com.sysmik.sysmikScaIo.BSysmikScaIoAo4;
import com.sysmik.sysmikScaIo.BSysmikScaIoAo8;
import com.sysmik.sysmikScaIo.BSysmikScaIoBkt;
import com.sysmik.sysmikScaIo.BSysmikScaIoDali;
import com.sysmik.sysmikScaIo.BSysmikScaIoDali2;
import com.sysmik.sysmikScaIo.BSysmikScaIoDaliMm;
import com.sysmik.sysmikScaIo.BSysmikScaIoDevice;
import com.sysmik.sysmikScaIo.BSysmikScaIoDi1;
import com.sysmik.sysmikScaIo.BSysmikScaIoDi16;
import com.sysmik.sysmikScaIo.BSysmikScaIoDi2;
import com.sysmik.sysmikScaIo.BSysmikScaIoDi32;
import com.sysmik.sysmikScaIo.BSysmikScaIoDi4;
import com.sysmik.sysmikScaIo.BSysmikScaIoDi8;
import com.sysmik.sysmikScaIo.BSysmikScaIoDi8S0;
import com.sysmik.sysmikScaIo.BSysmikScaIoDo1;
import com.sysmik.sysmikScaIo.BSysmikScaIoDo16;
import com.sysmik.sysmikScaIo.BSysmikScaIoDo2;
import com.sysmik.sysmikScaIo.BSysmikScaIoDo32;
import com.sysmik.sysmikScaIo.BSysmikScaIoDo4;
import com.sysmik.sysmikScaIo.BSysmikScaIoDo8;
import com.sysmik.sysmikScaIo.BSysmikScaIoMBus;
import com.sysmik.sysmikScaIo.BSysmikScaIoMpBus;
import com.sysmik.sysmikScaIo.BSysmikScaIoNetwork;
import com.sysmik.sysmikScaIo.BSysmikScaIoRbt;
import com.sysmik.sysmikScaIo.BSysmikScaIoRsEco;
import com.sysmik.sysmikScaIo.BSysmikScaIoRsUni;
import com.sysmik.sysmikScaIo.learn.BSysmikScaIoDeviceDiscoveryLeaf;
import com.sysmik.sysmikScaIo.point.BSysmikScaIoPointDiscoveryLeaf;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.ndriver.discover.BINDiscoveryObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.job.JobLog;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

public class DiscoveryUtil
{
    /**
     * Resolves the ord to a network and optionally empties it. It then adds one device per
     * discovered terminal whose discovery name is not yet used, each with its points. Any
     * exception ends the whole run and is logged as a failure, and devices added before it stay in
     * the network.
     */
    public static void autoReadDevices(BOrd scaIoNetworkOrd, boolean removeAllExistent, JobLog log)
    {
       try
       {
          // A component of any other type makes this cast throw a ClassCastException, which the
          // catch logs as an aborted run.
          BSysmikScaIoNetwork network = (BSysmikScaIoNetwork)scaIoNetworkOrd.resolve().getComponent();
          if (removeAllExistent)
          {
             network.removeAll();
             log.message("Network cleared");
          }

          BINDiscoveryObject[] ioDevices = network.getDiscoveryObjects(null);
          for(BINDiscoveryObject device:ioDevices)
          {
              // An object that is not a device leaf throws here, and that ends the loop for all
              // remaining terminals.
              BSysmikScaIoDeviceDiscoveryLeaf deviceLeaf = (BSysmikScaIoDeviceDiscoveryLeaf) device;
              log.message("Discovered Terminal " + deviceLeaf.getTerminal() + ": Type: " + deviceLeaf.getTerminalType());
           
              // Device already exists ... continue
              if(network.get(deviceLeaf.getDiscoveryName()) != null)
              {
                 // An existing device keeps its current points. After removeAll the only possible
                 // match is an earlier leaf in this same run that has the same discovery name.
                 log.message("Terminal name already exist. Continue with next device");
                 continue;
              }
              
              // create Device ... // Please add your device to this list!
              BSysmikScaIoDevice newDevice = getDevice(deviceLeaf.getTerminalType());

              // A null result means getDevice has no case for this terminal type. It is logged as
              // a failure, but unlike an exception the loop goes on with the next terminal.
              if(newDevice == null)
              {
                 log.failed("No device found for type " + deviceLeaf.getTerminalType());
                 continue;
              }
              
              // The device is configured from the leaf and added to the network before its points
              // are read, so autoReadPoints works on the attached component.
              deviceLeaf.updateTarget(newDevice);
              network.add(deviceLeaf.getDiscoveryName(),newDevice);
              log.message("Added device " + deviceLeaf.getDiscoveryName());

              // get points of device
              int points = autoReadPoints(newDevice,log);
              log.message("Added " + points + " points");

          }
       }
       catch(Exception e)
       {
          log.failed("Auto read of devices aborted: " + e);
          return;
       }
    }

    /**
     * Empties the device's point folder, then adds one control point per discovered leaf, keyed by
     * the leaf's discovery name, and returns how many were added. At the first leaf whose ioType
     * has no case it logs a failure and returns 0. The points added before that leaf stay in
     * place.
     */
    private static int autoReadPoints(BSysmikScaIoDevice device,JobLog log)
    {
       // clear existing points
       device.getPoints().removeAll();

       BINDiscoveryObject[] points = device.getDiscoveryObjects(null);
       int pointCount = 0;
       for(BINDiscoveryObject point : points)
       {
          // Any object that is not a point leaf throws a ClassCastException. autoReadDevices
          // catches it and ends the whole run.
          BSysmikScaIoPointDiscoveryLeaf pointLeaf = (BSysmikScaIoPointDiscoveryLeaf) point;
          Object o = null;
          // ioType values 0 to 14 each pick one point class: 0 gives a boolean point, 1 and 7 a
          // boolean writable, 3, 6, 8, 9 and 10 a numeric writable, and the rest a numeric point.
          // For example, ioType 9 gives a BNumericWritable. Any other value leaves o null.
          switch (pointLeaf.getIoType())
          {
             case 1:
             case 7:
                o = new BBooleanWritable();
                break;
             case 0:
                o = new BBooleanPoint();
                break;
             case 2:
             case 4:
             case 5:
             case 11:
             case 12:
             case 13:
             case 14:
                o = new BNumericPoint();
                break;
             case 3:
             case 6:
             case 8:
             case 9:
             case 10:
                o = new BNumericWritable();
                break;
          }
          if(o == null)
          {
             log.failed("Point type not defined for " + pointLeaf.getDiscoveryName());
             return 0;
          }

          pointLeaf.updateTarget((BComponent) o);
          device.getPoints().add(pointLeaf.getDiscoveryName(), (BValue) o);
          pointCount++;
       }
       return pointCount;

    }

    /**
     * Matches the terminal type string exactly and case-sensitively. Several types share one
     * class: both "AI_2/SF-ME" and "TEMP_2_RTD" give BSysmikScaIoAi2. An unknown type returns
     * null. A null type throws a NullPointerException, because that is how a switch on a String
     * behaves.
     */
    private static BSysmikScaIoDevice getDevice(String terminalType)
    {
       switch(terminalType)
       {
          // Please add your device to this list!
          case "AI_2/SF-ME" :
          case "TEMP_2_RTD" :
             return new BSysmikScaIoAi2();
          case "AI/TEMP_4_RTD" :
          case "AI4_ECO":
             return new BSysmikScaIoAi4();
          case "AI_8/SF":
              return new BSysmikScaIoAi8();
          case "AO_1":
             return new BSysmikScaIoAo1();
          case "AO_2/U/BP-ME":
             return new BSysmikScaIoAo2();
          case "AO_4/U/SF":
          case "AO4_ECO":
             return new BSysmikScaIoAo4();
          case "AO_4/8/U/BP":
             return new BSysmikScaIoAo8();
          case "DI_1" :
             return new BSysmikScaIoDi1();
          case "DI_2" :
             return new BSysmikScaIoDi2();
          case "DI_4" :
             return new BSysmikScaIoDi4();
          case "DI_8" :
             return new BSysmikScaIoDi8();
          case "DI_16" :
              return new BSysmikScaIoDi16();
          case "DI_32" :
             return new BSysmikScaIoDi32();
          case "DI_8/S0" :
             return new BSysmikScaIoDi8S0();
          case "DO_1/2" :
             return new BSysmikScaIoDo1();
          case "DO_2" :
              return new BSysmikScaIoDo2();
          case "DO_4" :
          case "24/230_DOR4/HC" :
              return new BSysmikScaIoDo4();
          case "DO_8" :
              return new BSysmikScaIoDo8();
          case "DO_16" :
              return new BSysmikScaIoDo16();
          case "DO_32" :
              return new BSysmikScaIoDo32();
          case "DALI" :
             return new BSysmikScaIoDali();
          case "DALI/MM" :
             return new BSysmikScaIoDaliMm();
          case "DALI2" :
             return new BSysmikScaIoDali2();
          case "BK_T":
             return new BSysmikScaIoBkt();
          case "RB_T" :
             return new BSysmikScaIoRbt();
          case "RS_ECO" :
              return new BSysmikScaIoRsEco();
          case "MPBUS" :
             return new BSysmikScaIoMpBus();
          case "MBUS" :
             return new BSysmikScaIoMBus();
          case "RS_UNI" :
             return new BSysmikScaIoRsUni();
          default:
             return null;
       }
    }

    /**
     * Uses the same ioType table as autoReadPoints but has no check for an unknown type, so a
     * value outside 0 to 14 reaches updateTarget and the return statement as null.
     */
    public static BControlPoint makeControlPoint(BINDiscoveryObject discoveryObject)
    {
       BSysmikScaIoPointDiscoveryLeaf pointLeaf = (BSysmikScaIoPointDiscoveryLeaf) discoveryObject;
       Object o = null;
       switch (pointLeaf.getIoType())
       {
          case 1:
          case 7:
             o = new BBooleanWritable();
             break;
          case 0:
             o = new BBooleanPoint();
             break;
          case 2:
          case 4:
          case 5:
          case 11:
          case 12:
          case 13:
          case 14:
             o = new BNumericPoint();
             break;
          case 3:
          case 6:
          case 8:
          case 9:
          case 10:
             o = new BNumericWritable();
             break;
       }

       pointLeaf.updateTarget((BComponent) o);
       return (BControlPoint) o;
    }

    /**
     * Works read-only compared with autoReadDevices: no component is added to the network. An
     * exception is printed and the entries gathered up to that point are still returned.
     */
    public static List<DeviceDiscoveryObject> discoverDevices(BOrd scaIoNetworkOrd, JobLog log)
    {
       List<DeviceDiscoveryObject> resultList = new ArrayList<>();
       try
       {
          BSysmikScaIoNetwork network = (BSysmikScaIoNetwork)scaIoNetworkOrd.resolve().getComponent();
          BINDiscoveryObject[] ioDevices = network.getDiscoveryObjects(null);
          for(BINDiscoveryObject device:ioDevices)
          {
             DeviceDiscoveryObject deviceDiscovery = new DeviceDiscoveryObject();
              // The wrapper is added before the type lookup, so a terminal with an unknown type
              // still appears in the result, with the empty points list it starts with.
              resultList.add(deviceDiscovery);
              // If this cast fails, the wrapper just added keeps a null device and the catch ends
              // the loop.
              deviceDiscovery.device = (BSysmikScaIoDeviceDiscoveryLeaf) device;
             BSysmikScaIoDeviceDiscoveryLeaf deviceLeaf = (BSysmikScaIoDeviceDiscoveryLeaf) device;
             log.message("Discovered Terminal " + deviceLeaf.getTerminal() + ": Type: " + deviceLeaf.getTerminalType());
             BSysmikScaIoDevice newDevice = getDevice(deviceLeaf.getTerminalType());
             if(newDevice == null)
             {
                log.failed("No device found for type " + deviceLeaf.getTerminalType());
                continue;
             }
             // The new device is never added to the network. It only serves to query its discovery
             // objects.
             List<BSysmikScaIoPointDiscoveryLeaf> points = discoverPoints(newDevice,log);
             deviceDiscovery.points = points;
             log.message("Added " + points.size() + " points");
          }
       }
       catch(Exception ex)
       {
          ex.printStackTrace();
       }
       return resultList;
    }

    /**
     * Returns the point leaves among the device's discovery objects. A null or empty array gives a
     * new empty list.
     */
    private static List<BSysmikScaIoPointDiscoveryLeaf> discoverPoints(BSysmikScaIoDevice device,JobLog log)
    {
       BINDiscoveryObject[] points = device.getDiscoveryObjects(null);
       if(points != null && points.length != 0)
       {
          // peek runs before filter, so each object that the filter drops is logged exactly once.
          // Logging is skipped when log is null.
          return Arrays.stream(points)
                       .peek(p ->
                             {
                                 if(!(p instanceof BSysmikScaIoPointDiscoveryLeaf))
                                 {
                                     if(log != null)
                                     {
                                         log.failed("Discovery object ignoriert (kein PointLeaf): " + p.getClass().getName());
                                     }
                                 }
                             })
                       .filter(p->p instanceof BSysmikScaIoPointDiscoveryLeaf)
                       .map(p->(BSysmikScaIoPointDiscoveryLeaf)p)
                       .collect(Collectors.toList());
       }
       return new ArrayList<>();
    }

    /**
     * Holds one discovered device leaf and its point leaves. discoverDevices fills the
     * package-private fields.
     */
    public static class DeviceDiscoveryObject
    {
       BSysmikScaIoDeviceDiscoveryLeaf device;
       List<BSysmikScaIoPointDiscoveryLeaf> points = new ArrayList<>();

       /**
        * Produces a JSON array with one object per device: name, terminal, terminalType, channels
        * and a "points" array of name, ioType and channel objects. An empty input list gives an
        * empty array. Any failure, such as a null device leaf, is rethrown wrapped in a
        * RuntimeException.
        */
       public static String toJsonString(List<DeviceDiscoveryObject> devices)
       {
          try
          {
             JSONArray arr = new JSONArray();

             for (DeviceDiscoveryObject device : devices)
             {
                JSONObject deviceJson = convertDeviceLeafToJSON(device.device);

                List<JSONObject> collect = device.points.stream()
                        .map(pointLeaf -> convertPointLeafToJSON(pointLeaf))
                        .collect(Collectors.toList());

                deviceJson.put("points", collect);

                arr.put(deviceJson);
             }

             String result = JSONWriter.valueToString(arr);

             return result;
          }
          catch (Exception e)
          {
             throw new RuntimeException("JSON serialization failed", e);
          }
       }
    }

   private static JSONObject convertDeviceLeafToJSON (BSysmikScaIoDeviceDiscoveryLeaf deviceLeaf){
      JSONObject device = new JSONObject();
      device.put("name", deviceLeaf.getDiscoveryName());
      device.put("terminal", deviceLeaf.getTerminal());
      device.put("terminalType", deviceLeaf.getTerminalType());
      device.put("channels", deviceLeaf.getChannels());
      return device;
   }

   private static JSONObject convertPointLeafToJSON (BSysmikScaIoPointDiscoveryLeaf pointLeaf)
   {
      JSONObject point = new JSONObject();
      point.put("name", pointLeaf.getDiscoveryName());
      point.put("ioType", pointLeaf.getIoType());
      point.put("channel", pointLeaf.getChannel());
      return point;
   }
}
