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

// emalyticscatanio (+ utils): the Catan IO controller stand-in (devices.CatanIoBus: 127.0.0.1, local IO on
// -DemalyticsCatanIo.localAddress, modules on -DemalyticsCatanIo.networkAddress<address>, port
// -DemalyticsCatanIo.coapPort, default any free one), a network with one module and the discovery service.
// The licence refuses the network (fault): tries call the code beyond that check, e.g. the devices' actions.
System.setProperty("emalyticsCatanIo.networkAddress", System.getProperty("emalyticsCatanIo.networkAddress", "127.0.250."));
System.setProperty("emalyticsCatanIo.localAddress", System.getProperty("emalyticsCatanIo.localAddress", "127.0.253.1"));
var catanBus = new devices.CatanIoBus(System.getProperty("emalyticsCatanIo.networkAddress"),
  System.getProperty("emalyticsCatanIo.localAddress"), Integer.getInteger("emalyticsCatanIo.coapPort", 0));
System.setProperty("emalyticsCatanIo.coapPort", String.valueOf(catanBus.getPort()));
catanBus.add("Catan DOI8 UOI8 UI8", 11);
catanBus.add("Catan DALI MM4 DOI8", 0);
var catanNet = new com.norlaria.emalyticscatanio.BEmalyticsCatanIoNetwork();
drivers.add("EmalyticsCatanIoNetwork", catanNet);
var catanIo = new com.norlaria.emalyticscatanio.BEmalyticsCatanIoDoi8Uoi8Ui8();
catanIo.setAddress(11);
catanNet.add("io11", catanIo);
var catanService = new com.norlaria.emalyticscatanioutils.BCatanIoNetworkService();
services.add("CatanIoNetworkService", catanService);
hints.add("catanIo.doPing(); catanIo.getModelName() + \" fw \" + catanIo.getFirmware()");
hints.add("catanNet.getLocalDevice().doPing(); catanService.getImportExport().doGetFullDiscovery(null); Thread.sleep(3000); catanService.getImportExport().getFullDiscoveryResult()");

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
