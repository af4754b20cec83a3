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

// emalyticshvac: a continuous valve (disabled by the licence check: faultCause "not licensed"), a sequence
// controller over its loop points, a weather-compensated heating circuit; the alarm service and the CSV
// export/import service of points (files under the station home, file:^)
var alarms = new javax.baja.alarm.BAlarmService();
alarms.add("defaultAlarmClass", new com.norlaria.emalyticshvac.alarm.BAlarmClass());
services.add("AlarmService", alarms);
var renamePoints = new com.norlaria.emalyticshvac.util.renaming.BRenamePointsService();
services.add("RenamePointsService", renamePoints);
var valve = new com.norlaria.emalyticshvac.hvac.actuators.BValveContinuous();
var sequencer = new com.norlaria.emalyticshvac.hvac.controller.BSequenceController3();
var heating = new com.norlaria.emalyticshvac.hvac.heating.BHeatingCircuitCurve();
logic.add("valve", valve);
logic.add("sequencer", sequencer);
logic.add("heating", heating);
hints.add("valve.getFaultCause()");
hints.add("sequencer.getLoopPoint1().setControlledVariable(new BStatusNumeric(25)); sequencer.getOut1()");
hints.add("heating.setOutsideTemp(new BStatusNumeric(-5)); heating.getSetpoint()");
hints.add("renamePoints.exportCsv(); new String(java.nio.file.Files.readAllBytes(java.nio.file.Path.of(\"target/station/PointList.csv\")))");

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
