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

// emalyticsDmx: a DMX512 network on a pty pair (socat) whose other end is the DMX receiver stand-in;
// -DemalyticsDmx.port=PATH names the driver's end. The station faults the network for its refused licence;
// its fixtures still place themselves and send their frames, point writes go behind the check (write(null)).
var dmxLine = devices.SerialLine.open(System.getProperty("emalyticsDmx.port", "target/pty/dmx"));
var dmxReceiver = new devices.DmxReceiver(dmxLine.devicePort);
var dmx = new com.norlaria.emalyticsDmx.BEmalyticsDmxNetwork();
dmx.getSerialConfig().setPortName(dmxLine.driverPort);
drivers.add("Dmx", dmx);
var spot = new com.norlaria.emalyticsDmx.BEmalyticsDmxDevice();
spot.setStartChannel(1);
spot.setChannelWidth(4);
spot.setDefaultData("10203040");
dmx.add("Spot", spot);
hints.add("dmxReceiver.level(2)  (default data of Spot)");
hints.add("dmx.add(\"Wash\", new com.norlaria.emalyticsDmx.BEmalyticsDmxDevice()); dmx.get(\"Wash\")  (placed at 5)");

// emalyticsIfSmi: an SMI network on a pty pair whose other end is the SMI interface stand-in (address 3,
// motors 0 and 1); -DemalyticsIfSmi.port=PATH names the driver's end. Its licence feature is refused (the
// station would fault it), so it is started behind that check, in a folder outside the station: its own
// started(), then its parts.
var smiLine = devices.SerialLine.open(System.getProperty("emalyticsIfSmi.port", "target/pty/ifsmi"));
var smi = new devices.SmiInterface(smiLine.devicePort, 3);
smi.addMotor(0, 0x11223344, 2);
smi.addMotor(1, 0x55667788, 7);
var behindLicence = new BFolder();
var ifsmi = new com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiNetwork();
ifsmi.getSerialConfig().setPortName(smiLine.driverPort);
behindLicence.add("IfSmi", ifsmi);
var blinds = new com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiGroup();
blinds.setInterfaceAddress(3);
blinds.setMotor0(true);
blinds.setMotor1(true);
ifsmi.add("Blinds", blinds);
ifsmi.started();
for (BComponent c : ifsmi.getChildComponents()) c.start();
hints.add("smi.motor(0).position1 = 0x8000; blinds.motorGotoPos1(); smi.motor(0).position");
hints.add("blinds.getErrorMemory(); blinds.getLastErrorMemory()");
hints.add("var p = new com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiDeviceDiscoveryPreferences(); p.setMinInterfaceAddress(3); "
  + "var smiJob = (com.tridium.ndriver.discover.BNDiscoveryJob)ifsmi.submitDiscoveryJob(p).get(); /* 4 s later */ smiJob.getRootDiscoveryObjects()");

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
System.out.println("Behind its licence check, outside the station:");
tree(ifsmi, "  ");
System.out.println("Variables (/vars): station, services, drivers, logic and one per block. Try: "
  + String.join("  |  ", hints) + "  |  /exit");
