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

// emalyticsRoom: a room folder with a light, a blind driven by its automatics through the priority
// controller, a temperature and a ventilation controller; the licence is refused, so the light's on/off,
// the blind's moves and the heating outputs stay off (R16), the rest runs; emalyticsKPIs: one KPI block of
// each kind (calculate() fills value, colour and the JSON out); an alarm service keeps their alerts
services.add("AlarmService", new javax.baja.alarm.BAlarmService());
var room = new BFolder();
logic.add("room", room);
var light = new com.norlaria.emalyticsRoom.lighting.BGenericLightCtrl();
room.add("light", light);
var blind = new com.norlaria.emalyticsRoom.shading.BGenericSunshadeCtrl();
room.add("blind", blind);
var prio = new com.norlaria.emalyticsRoom.shading.BSunshadePriorityCtrl();
prio.add("glare", new com.norlaria.emalyticsRoom.shading.BGlareProtectionAutomatic());
prio.add("thermal", new com.norlaria.emalyticsRoom.shading.BThermalAutomatic());
var fixed = new com.norlaria.emalyticsRoom.shading.BSunshadeAutomatic();
prio.add("fixed", fixed);
room.add("prio", prio);
blind.add("linkPosition", new BLink(prio.getSlotPathOrd(), "position", "autoPosition", true));
blind.add("linkRotation", new BLink(prio.getSlotPathOrd(), "rotation", "autoRotation", true));
var temp = new com.norlaria.emalyticsRoom.temperature.BGenericTemperatureCtrl();
room.add("temp", temp);
var vent = new com.norlaria.emalyticsRoom.ventilation.BVentilationCtrl();
room.add("vent", vent);
var kpis = new BFolder();
logic.add("kpis", kpis);
var lightKpis = new com.norlaria.emalyticsKPIs.BLightKPIs();
lightKpis.setEnabled(true);
kpis.add("light", lightKpis);
kpis.add("blind", new com.norlaria.emalyticsKPIs.BBlindKPIs());
kpis.add("coolingGroup", new com.norlaria.emalyticsKPIs.BCoolingGroupKPIs());
kpis.add("fanCoil", new com.norlaria.emalyticsKPIs.BFanCoilKPIs());
kpis.add("heatingGroup", new com.norlaria.emalyticsKPIs.BHeatingGroupKPIs());
kpis.add("roomZone", new com.norlaria.emalyticsKPIs.BRoomZoneKPIs());
hints.add("light.set(BDouble.make(60)); light.getOut()");
hints.add("light.setPartyMode(new BStatusNumeric(40)); light.getOut(); light.getLightStatus().getBit(16)");
hints.add("fixed.setEnable(new BStatusBoolean(true)); prio.getActiveAutomatic(); blind.getAutoPosition()");
hints.add("temp.setTemperature(new BStatusNumeric(18)); temp.getOperationStatus(); temp.getLoop().getOut()");
hints.add("vent.setQuality(new BStatusNumeric(1500)); vent.getOutSupplyPercent()");
hints.add("lightKpis.setRoomZoneinUse(new BStatusBoolean(false)); lightKpis.setLightsValue(new BStatusBoolean(true)); lightKpis.calculate(); lightKpis.getOut()");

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
