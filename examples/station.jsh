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

// emalyticsmp: the stand-in of an SCA-IO bus head (devices.ScaIoBus, UDP on 127.0.0.1, port -Dscaio.port or a
// free one) with a DI_8 terminal and an MP-Bus terminal that one actuator hangs on (devices.MpBusActuator at
// mp1); the SCA-IO network points at the bus head, the MP network at the MP-Bus terminal
var scaIoBus = new devices.ScaIoBus(Integer.getInteger("scaio.port", 0)).addTerminal(1, "DI_8", 8).
  addTerminal(3, "MPBUS", 0).attach(3, new devices.MpBusActuator(0, 0x2B, 0xE2, 0, 42, 0x02, 5, 12).setPosition(4250));
var scaIo = new com.sysmik.sysmikScaIo.BSysmikScaIoNetwork();
scaIo.setAddress(new com.tridium.ndriver.datatypes.BIpAddress("127.0.0.1", scaIoBus.getPort()));
var mpTerminal = new com.sysmik.sysmikScaIo.BSysmikScaIoMpBus();
mpTerminal.setTerminal(3);
scaIo.add("MpBus", mpTerminal);
drivers.add("SysmikScaIoNetwork", scaIo);
var mpNet = new com.norlaria.emalyticsmp.BEmalyticsMpNetwork();
mpNet.getCommConfig().setTerminalOrd(javax.baja.naming.BOrd.make("station:|slot:/Drivers/SysmikScaIoNetwork/MpBus"));
mpNet.getCommConfig().setResponseTimeout(300);
var mpDevice = new com.norlaria.emalyticsmp.BEmalyticsMpDevice();
mpDevice.setSerialNumber("11234-00042-005-012");
mpDevice.setAddress(com.norlaria.emalyticsmp.types.BEmalyticsMpAddress.mp1);
mpDevice.setDeviceCategory(com.norlaria.emalyticsmp.types.BEmalyticsDeviceCategory.valueOf(2));
mpDevice.setFunctionalProfile(com.norlaria.emalyticsmp.types.BEmalyticsFunctionalProfile.mpDamperValveActuator);
mpDevice.setSerialByte5(2);
mpNet.add("actuator", mpDevice);
drivers.add("MpNetwork", mpNet);
var mpRelative = new javax.baja.control.BNumericWritable();
com.norlaria.emalyticsmp.point.BEmalyticsMpPointDiscoveryLeaf.make("Relative", mpDevice.getDeviceCategory(),
  com.norlaria.emalyticsmp.point.BEmalyticsMpPointType.relative).updateTarget(mpRelative);
mpDevice.getPoints().add("Relative", mpRelative);
mpDevice.add("opState", new com.norlaria.emalyticsmp.com.BEmalyticsOpState());
hints.add("mpNet.submitDiscoveryJob(new com.norlaria.emalyticsmp.learn.BEmalyticsMpDeviceDiscoveryPreferences())");
hints.add("mpRelative.setIn16(new BStatusNumeric(63.5)); mpRelative.getProxyExt().getReadValue()");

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

// platIlc2050bi: the platform service of an ILC2050 BI; it edits the IP routes and firewall rules kept by the
// local SCA-IO network's platform (the settings file ^sysmikScaIo/SysmikScaIoNetwork.properties, seeded here
// with one adapter of two routes). Its licence and its platform check (host id) refuse on this machine, so
// tries begin behind them: look the local network up and keep it as init() does, then load the routes
if (scaIo.getLocalPlatform().getCfg("tcpIpSettings.adapter1.routes.limit").isEmpty()) {
  scaIo.getLocalPlatform().setCfg("tcpIpSettings.adapter1.enabled", "true");
  scaIo.getLocalPlatform().setCfg("tcpIpSettings.adapter1.routes.limit", "2");
  scaIo.getLocalPlatform().setCfg("tcpIpSettings.adapter2.enabled", "false");
}
var ilc = new com.norlaria.platIlc2050bi.BIlc2050biPlatformService();
services.add("Ilc2050biPlatformService", ilc);
hints.add("var f = ilc.getClass().getDeclaredField(\"ioNetwork\"); f.setAccessible(true); f.set(ilc, ilc.findLocalScaIoNetworkInStation()); ilc.getTcpIpSettings().getIpRoutes().loadIpRoutesConfig(); tree(ilc, \"\")");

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
