// The host's part of a station, run by ./station in jshell: builds the stand-in station, adds the top
// components of each module in the build, starts the station and prints the tree. Each module adds its
// components in one short block below; settings that point at devices come from system properties.
import javax.baja.sys.*;
import javax.baja.util.*;
import javax.baja.driver.*;
import javax.baja.status.*;
import javax.baja.control.util.*;

var station = new BStation("demo");
var services = new BServiceContainer();
var drivers = new BDriverContainer();
var logic = new BFolder();
station.add("Services", services);
station.add("Drivers", drivers);
station.add("Logic", logic);
services.add("JobService", new javax.baja.job.BJobService());
var hints = new ArrayList<String>(List.of("tree()", "logic.getChildComponents()"));

// common: writable points that round their output and mark levels 1 and 8 overridden
var numeric = new com.norlaria.common.BNumericWritable();
var bool = new com.norlaria.common.BBooleanWritable();
logic.add("numeric", numeric);
logic.add("bool", bool);
hints.add("numeric.override(new BNumericOverride(21.46)); numeric.getOut()");
hints.add("bool.setIn16(new BStatusBoolean(true)); bool.getOut()");

// emalyticsdevicetemplatespxc: its one component, a placeholder with no slots of its own
logic.add("dummy", new com.norlaria.emalyticsdevicetemplatespxc.BDummy());

// emalyticsroomswitch: a room-switch network on loopback UDP; two switch stand-ins (127.0.0.2 and .3) that
// its discovery finds through the broadcast setting. Learn one: leaf.updateTarget(dev) on a new device.
import com.norlaria.emalyticsroomswitch.*;
import com.norlaria.emalyticsroomswitch.learn.*;
System.setProperty("niagara.tcpip.adapters", System.getProperty("niagara.tcpip.adapters", "lo=127.0.0.1/255.0.0.0"));
System.setProperty("emalyticsRoomSwitch.broadcastAddress", System.getProperty("emalyticsRoomSwitch.broadcastAddress", "127.255.255.255"));
services.add("TcpIpPlatformService", new com.tridium.platform.tcpip.BTcpIpPlatformService());
var switch1 = new devices.RoomSwitch(1001, "02:00:00:00:10:01", "127.0.0.2", "255.0.0.0", "127.255.255.255");
var switch2 = new devices.RoomSwitch(1002, "02:00:00:00:10:02", "127.0.0.3", "255.0.0.0", "127.255.255.255");
var roomSwitch = new BEmalyticsRoomSwitchNetwork();
roomSwitch.getUibpConfig().setAddress(new com.tridium.ndriver.datatypes.BIpAddress("127.0.0.1", 34984));
roomSwitch.getUmpConfig().setAddress(new com.tridium.ndriver.datatypes.BIpAddress("127.0.0.1", 34988));
drivers.add("RoomSwitchNetwork", roomSwitch);
hints.add("var prefs = (BEmalyticsRoomSwitchDeviceDiscoveryPreferences)roomSwitch.getDiscoveryPreferences().newCopy(); roomSwitch.submitDiscoveryJob(prefs); prefs.getJob().getRootDiscoveryObjects()");

station.startStation();

/** Prints the component and its descendants: name, type spec, and status (or running/stopped). */
void tree(BComponent c, String indent)
{
  BValue status = c.get("status");
  BValue out = c.get("out");
  System.out.println(indent + (c.getName() == null ? station.getStationName() : c.getName())
    + "  " + c.getType().getTypeSpec()
    + "  " + (status != null ? status.toString(null) : c.isRunning() ? "running" : "stopped")
    + (out != null ? "  out=" + out.toString(null) : ""));
  for (BComponent child : c.getChildComponents()) tree(child, indent + "  ");
}
void tree() { tree(station, ""); }

tree();
System.out.println("Variables (/vars): station, services, drivers, logic and one per block. Try: "
  + String.join("  |  ", hints) + "  |  /exit");
