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
// its discovery finds through the broadcast setting (about 5 s); a learned device ends at the legitimacy check.
import com.norlaria.emalyticsroomswitch.*;
import com.norlaria.emalyticsroomswitch.learn.*;
System.setProperty("niagara.tcpip.adapters", System.getProperty("niagara.tcpip.adapters", "lo=127.0.0.1/255.0.0.0"));
for (var key : List.of("emalyticsRoomSwitch.broadcastAddress", "emalyticsRoomSwitch.broadcastReceiveAddress"))
  System.setProperty(key, System.getProperty(key, "127.255.255.255"));
services.add("TcpIpPlatformService", new com.tridium.platform.tcpip.BTcpIpPlatformService());
var switch1 = new devices.RoomSwitch(1001, "02:00:00:00:10:01", "127.0.0.2", "255.0.0.0", "127.255.255.255");
var switch2 = new devices.RoomSwitch(1002, "02:00:00:00:10:02", "127.0.0.3", "255.0.0.0", "127.255.255.255");
var roomSwitch = new BEmalyticsRoomSwitchNetwork();
roomSwitch.getUibpConfig().setAddress(new com.tridium.ndriver.datatypes.BIpAddress("127.0.0.1", 34984));
roomSwitch.getUmpConfig().setAddress(new com.tridium.ndriver.datatypes.BIpAddress("127.0.0.1", 34988));
drivers.add("RoomSwitchNetwork", roomSwitch);
hints.add("var prefs = (BEmalyticsRoomSwitchDeviceDiscoveryPreferences)roomSwitch.getDiscoveryPreferences().newCopy(); roomSwitch.submitDiscoveryJob(prefs)");
hints.add("var dev = new BEmalyticsRoomSwitchDevice(); ((BEmalyticsRoomSwitchDeviceDiscoveryLeaf)prefs.getJob().getRootDiscoveryObjects()[0]).updateTarget(dev); roomSwitch.add(\"sw1\", dev); dev.getStatus()");
hints.add("dev.readPageCount(); dev.getPages()");

// modbusBk: an Inline bus coupler (stand-in devices.InlineBusCoupler, Modbus TCP on loopback: DI32, DO32,
// AI2 and an RTD module on outputs 8010/8011, inputs 8004/8005) and a bus-coupler device on a Modbus TCP
// network; an RTD block polls the module through two long points that it is linked with
var coupler = new devices.InlineBusCoupler(0x02BE, 0x02BD, 0x025F, 0x0201);
coupler.set(8002, 7500);
coupler.addRtdModule(8010, 8004);
for (int ch = 0; ch < 4; ch++) coupler.setRtdReading(ch, 15000 - 2500 * ch);
var modbus = new com.tridium.modbusTcp.BModbusTcpNetwork();
var bk = new com.norlaria.modbusBk.BModbusTcpBkDevice();
bk.setIpAddress("127.0.0.1");
bk.setPort(coupler.getPort());
drivers.add("ModbusTcp", modbus);
modbus.add("bk", bk);
com.tridium.modbusCore.client.point.BModbusClientNumericProxyExt longExt(int address)
{
  var ext = new com.tridium.modbusCore.client.point.BModbusClientNumericProxyExt();
  ext.setDataAddress(new com.tridium.modbusCore.datatypes.BFlexAddress(com.tridium.modbusCore.enums.BAddressFormatEnum.decimal, "" + address));
  ext.setDataType(com.tridium.modbusCore.enums.BDataTypeEnum.longType);
  ext.setPollFrequency(javax.baja.driver.util.BPollFrequency.fast);
  return ext;
}
var rtdCmd = new javax.baja.control.BNumericWritable();
var rtdReply = new javax.baja.control.BNumericPoint();
rtdCmd.setProxyExt(longExt(8010));
rtdReply.setProxyExt(longExt(8004));
bk.getPoints().add("rtdCmd", rtdCmd);
bk.getPoints().add("rtdReply", rtdReply);
var rtd = new com.norlaria.modbusBk.BIbIlAiTemp4Rtd();
logic.add("rtd", rtd);
rtdCmd.add("link", new BLink(rtd.getSlotPathOrd(), "modbusOutLong", "in10", true));
rtd.add("link", new BLink(rtdReply.getSlotPathOrd(), "out", "modbusInLong", true));
hints.add("var job = (com.tridium.ndriver.discover.BNDiscoveryJob)bk.getModbusBkPointDiscoveryDeviceExt().submitDiscoveryJob(null).get(bk)");
hints.add("job.getRootDiscoveryObjects()");
hints.add("rtd.getOut1()");

// emalyticsWeb: the web service (Jetty on 127.0.0.1, port -Dniagara.web.port, default any free one) serves
// the login template at /login; an admin user logs in with the digest scheme
var authn = new com.tridium.authn.BAuthenticationService();
authn.add("DigestScheme", new com.tridium.authn.BDigestAuthenticationScheme());
services.add("AuthenticationService", authn);
var users = new javax.baja.user.BUserService();
users.add("admin", new javax.baja.user.BUser());
services.add("UserService", users);
var web = new javax.baja.web.BWebService();
web.setLoginTemplate(com.norlaria.emalyticsWeb.BEmalyticsCustom.TYPE.getTypeSpec());
services.add("WebService", web);
hints.add("new String(new java.net.URL(\"http://127.0.0.1:\" + web.getBoundPort() + \"/login?j_username=admin\").openStream().readAllBytes())");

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
