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
// emalyticsmp: the stand-in of an SCA-IO bus head (devices.ScaIoBus, UDP on 127.0.0.1, port -Dscaio.port or a
// free one) with a DI_8 terminal and an MP-Bus terminal that one actuator hangs on (devices.MpBusActuator at
// mp1); the SCA-IO network points at the bus head, the MP network at the MP-Bus terminal
var mpActuator = new devices.MpBusActuator(0, 0x2B, 0xE2, 0, 42, 0x02, 5, 12).setPosition(4250);
var scaIoBus = new devices.ScaIoBus(Integer.getInteger("scaio.port", 0)).addTerminal(1, "DI_8", 8).
  addTerminal(3, "MPBUS", 0).attach(3, mpActuator);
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
/**
 * Tries behind a licence check: starts a copy of a network that the station faults for its refused licence in
 * a folder outside the station, as the framework would once the check has passed: its own started(), then its
 * parts (the status copied from the faulted network is worked out again first).
 */
@SuppressWarnings("unchecked") <T extends BDeviceNetwork> T behindLicence(T network) throws Exception
{
  T copy = (T)network.newCopy();
  new BFolder().add(network.getName(), copy);
  copy.configOk();
  copy.started();
  for (BComponent c : copy.getChildComponents()) c.start();
  return copy;
}
// emalyticsDmx: a DMX512 network on a pty pair (socat) whose other end is the DMX receiver stand-in;
// -DemalyticsDmx.port=PATH names the driver's end. The station faults the network for its refused licence
// and starts no comm for it: its fixtures place themselves, but their frames reach the receiver only from
// a copy started behind the check (behindLicence); point writes go behind the check too (write(null)).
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
hints.add("var dmxNet = behindLicence(dmx); Thread.sleep(200); dmxReceiver.level(2) /* default data of Spot */");
hints.add("var wash = new com.norlaria.emalyticsDmx.BEmalyticsDmxDevice(); dmx.add(\"Wash\", wash); wash.getStartChannel() /* placed at 5, sends nothing */");
// emalyticsIfSmi: an SMI network on a pty pair whose other end is the SMI interface stand-in (address 3,
// motors 0 and 1); -DemalyticsIfSmi.port=PATH names the driver's end. The station faults the network for its
// refused licence and starts no comm for it; tries start a copy behind the check (behindLicence).
var smiLine = devices.SerialLine.open(System.getProperty("emalyticsIfSmi.port", "target/pty/ifsmi"));
var smi = new devices.SmiInterface(smiLine.devicePort, 3);
smi.addMotor(0, 0x11223344, 2);
smi.addMotor(1, 0x55667788, 7);
var ifsmi = new com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiNetwork();
ifsmi.getSerialConfig().setPortName(smiLine.driverPort);
drivers.add("IfSmi", ifsmi);
var blinds = new com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiGroup();
blinds.setInterfaceAddress(3);
blinds.setMotor0(true);
blinds.setMotor1(true);
ifsmi.add("Blinds", blinds);
hints.add("var smiNet = behindLicence(ifsmi); var smiBlinds = (com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiGroup)smiNet.get(\"Blinds\")");
hints.add("smi.motor(0).position1 = 0x8000; smiBlinds.motorGotoPos1(); Thread.sleep(500); smi.motor(0).position");
hints.add("smiBlinds.getErrorMemory(); smiBlinds.getLastErrorMemory()");
hints.add("var p = new com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiDeviceDiscoveryPreferences(); p.setMinInterfaceAddress(3); "
  + "p.setMaxInterfaceAddress(4); var smiJob = (com.tridium.ndriver.discover.BNDiscoveryJob)smiNet.submitDiscoveryJob(p).get(); "
  + "Thread.sleep(3000); smiJob.getRootDiscoveryObjects()");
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
// emalyticsRestClient and emalyticsWebSocketClient: one network each, their device at the user's endpoint on this
// machine (-Drest.url, default http://127.0.0.1:8080; -Dws.url, default ws://127.0.0.1:8081); the licence is
// refused, so tries begin behind the check: a poll, a connect
var rest = new com.norlaRia.emalyticsRestClient.BEmalyticsRestClientNetwork();
drivers.add("RestClient", rest);
var restDevice = new com.norlaRia.emalyticsRestClient.BEmalyticsRestClientDevice();
restDevice.setUrl(System.getProperty("rest.url", "http://127.0.0.1:8080"));
rest.add("device", restDevice);
var restValue = new javax.baja.control.BNumericPoint();
var restExt = new com.norlaRia.emalyticsRestClient.point.BEmalyticsRestClientProxyExt();
restExt.setApiEndpoint("/value");
restValue.setProxyExt(restExt);
restDevice.getPoints().add("value", restValue);
hints.add("restDevice.doPing(); restExt.doPoll(); restValue.getOut()");
var ws = new com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientNetwork();
drivers.add("WebSocketClient", ws);
var wsDevice = new com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDevice();
wsDevice.setUrl(System.getProperty("ws.url", "ws://127.0.0.1:8081"));
ws.add("device", wsDevice);
var wsText = new javax.baja.control.BStringWritable();
var wsExt = new com.norlaRia.emalyticsWebSocketClient.point.BEmalyticsWebSocketClientProxyExt();
wsExt.setApiEndpoint("-");
wsText.setProxyExt(wsExt);
wsDevice.getPoints().add("text", wsText);
hints.add("wsExt.connect(); wsExt.getReadValue(); wsExt.setWriteValue(new BStatusString(\"hi\")); wsExt.send()");
// emalyticsroomswitch: a room-switch network on loopback UDP; two switch stand-ins (127.0.0.2 and .3) that
// its discovery finds through the broadcast setting (some seconds: until prefs.getJob().getJobState() is success);
// a learned device ends at the legitimacy check.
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

// emalyticsscaioutils: the SCA-IO network service; its importExport component discovers the terminals of
// SysmikScaIoNetwork (as JSON, or by adding devices and points), exports the points to ^SysmikScaIoNetwork.csv
// and imports them back
var scaIoService = new com.norlaria.emalyticsscaioutils.BScaIoNetworkService();
services.add("ScaIoNetworkService", scaIoService);
var scaIoTools = scaIoService.getImportExport();
hints.add("scaIoTools.getFullDiscovery(); Thread.sleep(500); scaIoTools.getFullDiscoveryResult()");
scaIoTools.setOverwrite(true);
scaIoTools.setClearBeforeImport(false);
scaIoTools.setSourceFile(javax.baja.naming.BOrd.make("file:^SysmikScaIoNetwork.csv"));
hints.add("scaIoTools.autoDiscover(BBoolean.FALSE); Thread.sleep(500); scaIoTools.exportCsv(); Thread.sleep(500); scaIoTools.importCsv()");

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
// emalyticsDali2: a DALI bus (devices.DaliBus: an LED gear at short address 1, a colour gear at 2, an
// unaddressed fluorescent gear, a control device at 9 with a push button and a light sensor) behind line 1 of a
// Catan IO DALI module at address 12 on catanBus, and the DALI-2 network `dali` on that line. The licences of
// both networks are refused, so the line counts as unoperational and the station starts no comm for `dali`:
// tries start a copy of it behind the check (behindLicence) and subscribe to the line's answers as the
// network's ping would (the first hint).
var daliBus = new devices.DaliBus();
daliBus.addGear(1, 6);
daliBus.addGear(2, 8);
daliBus.addGear(devices.DaliBus.MASK, 0);
daliBus.addDevice(9, 1, 4);
var daliModule = catanBus.add("Catan DALI MM4 DOI8", 12);
daliModule.setDaliBus(1, daliBus);
daliBus.setEventListener(frame -> daliModule.daliFrame(1, frame));
var daliIo = new com.norlaria.emalyticscatanio.BEmalyticsCatanIoDali4Doi8();
daliIo.setAddress(12);
daliIo.getDaliLine1().setEnabled(true);
catanNet.add("daliIo", daliIo);
var dali = new com.norlaria.emalyticsDali2.BEmalyticsDali2Network();
dali.getCommConfig().setDaliTerminalOrd(javax.baja.naming.BOrd.make("station:|slot:/Drivers/EmalyticsCatanIoNetwork/daliIo/daliLine1"));
drivers.add("Dali2", dali);
var led = new com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2LedModule();
dali.add("led1", led);
led.setAddress(1);
hints.add("var daliNet = behindLicence(dali); daliNet.sendMessage(new com.norlaria.emalyticsDali2.message.EmalyticsDali2SubscribeCb(3600))");
hints.add("var daliLed = (com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2LedModule)daliNet.get(\"led1\"); daliLed.sendDapc(BDouble.make(50)); daliBus.gears.get(0).level");
hints.add("var p = new com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryPreferences(); "
  + "p.setAddress(com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryAddressing.make(1)); var job = daliNet.submitDiscoveryJob(p).get(); "
  + "tree((BComponent)job, \"\")");
hints.add("daliBus.devices.get(0).event(0, 2) /* a push button's short press */");

// Workbench views, headless: a manager opened on a component, its commands invoked, its tables read; a field
// editor made for a value (dialogs take the answers queued with javax.baja.ui.BDialog.answer(...))
hints.add("var pm = new com.norlaria.modbusBk.BModbusBkPointManager(); pm.open(bk.getPoints()); pm.getController().discover.invoke(); pm.getLearn().getRoots()");
hints.add("var fe = javax.baja.workbench.fieldeditor.BWbFieldEditor.makeFor(com.norlaria.modbusBk.BInlineAnalogConversion.make(com.norlaria.modbusBk.BAnalogTypeEnum.percent))");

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
hints.add("sequencer.setSetPoint(new BStatusNumeric(21)); sequencer.setControlledVariable(new BStatusNumeric(18)); Thread.sleep(2000); sequencer.getSequenceNo() + \" out2=\" + sequencer.getOut2()");
hints.add("heating.setOutsideTemp(new BStatusNumeric(-5)); heating.getSetpoint() + \" -> supply \" + heating.getOut()");
hints.add("renamePoints.setOverwrite(true); renamePoints.exportCsv(); Thread.sleep(1500); new String(java.nio.file.Files.readAllBytes(java.nio.file.Path.of(\"target/station/ModbusTcp.csv\")))");

// emalyticsRoom: a room folder with a light, a blind driven by its automatics through the priority
// controller, a temperature and a ventilation controller; the licence is refused, so the light's on/off,
// the blind's moves and the heating outputs stay off (R16), the rest runs; emalyticsKPIs: one KPI block of
// each kind (calculate() fills value, colour and the JSON out); the alarm service keeps their alerts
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


// emalyticsn2x: the N2X import/export service. The licence refuses pxc:pxcEmalytics, so its actions only
// report that; tries run the jobs it would submit (an import of n2xModel under Logic, an export of Logic)
var n2x = new com.norlaria.emalyticsn2x.BN2xService();
services.add("N2xService", n2x);
var n2xModel = "{'n2xVersion':'1.7.0','station':{'name':'demo'},'nodes':[{'kind':'component','name':'N2xRoom','parent':'slot:/Logic','id':'r','type':'baja:Folder','nodes':[{'kind':'component','name':'sp','parent':'r','type':'control:NumericWritable','tags':[{'kind':'simple','id':'eB:aks','type':'baja:String','value':'A1'}]}]}]}".replace('\'', '"');
n2x.getExportOptions().setPaths("station:|slot:/Logic/N2xRoom");
n2x.getExportOptions().setNamespaces("eB");
hints.add("n2x.importFromString(BString.make(n2xModel)); n2x.getLastReport()");
hints.add("new com.norlaria.emalyticsn2x.imports.BN2xImportFromStringJob(n2xModel, n2x.getAssetsRoot(), n2x.getImportOptions()).run(null); tree(logic, \"\")");
hints.add("new com.norlaria.emalyticsn2x.exports.BN2xExportToStringJob(n2x, n2x.getAssetsRoot(), n2x.getExportOptions()).run(null); n2x.getExportStringOut()");

// emalyticsebuilder: the configurator service (its manager takes JSON commands in transferString and answers in
// transferResultString; project files under ^EBuilderProject) with the platform's system service it reads
// (model, reboot) beside it; station changes go through the manager's own N2X service, which the licence refuses
var platformServices = new BFolder();
platformServices.add("SystemService", new com.tridium.platform.BSystemPlatformService());
services.add("PlatformServices", platformServices);
var ebuilder = new com.norlaria.emalyticsebuilder.services.BEBuilderService();
services.add("EBuilderService", ebuilder);
var eb = ebuilder.getManager();
/** Writes a configurator command (single quotes stand for double) and gives its answer. */
String ebSend(String command) { eb.setTransferString(new BStatusString(command.replace('\'', '"'))); return eb.getTransferResultString().getValue(); }
hints.add("ebSend(\"{'objectName':'push:newEtage','newEtage':{'bezeichnung':'EG','kennung':'E0'}}\")");
hints.add("ebSend(\"{'objectName':'get:LevelList','token':'t1'}\")");
hints.add("ebuilder.getNetworkManager().setIpAdress(\"127.0.0.9\"); ebuilder.getNetworkManager().rebootStation()");

// niagarasparkplugb: an MQTT broker (moquette on 127.0.0.1, port -Dsparkplugb.port, default any free one) with
// a Sparkplug B edge node stand-in (devices.SparkplugEdgeNode plant/gw1: metric Temp, device pump with a
// writable Speed); the network spb learns it, its point Temp follows the node, and its export table
// publishes the station as the edge node emalytics/station (numeric as metric of the device Logic: its
// changes go out as DDATA, and as its descriptor is writable, a host's DCMD sets it)
var spbPort = Integer.getInteger("sparkplugb.port", 0);
if (spbPort == 0) try (var s = new java.net.ServerSocket(0)) { spbPort = s.getLocalPort(); }
var mqttProps = new Properties();
mqttProps.putAll(Map.of("host", "127.0.0.1", "port", "" + spbPort, "websocket_port", "disabled",
  "persistence_enabled", "false", "allow_anonymous", "true", "telemetry_enabled", "false", "data_path", "target/moquette"));
var broker = new io.moquette.broker.Server();
broker.startServer(new io.moquette.broker.config.MemoryConfig(mqttProps));
var edge = new devices.SparkplugEdgeNode("tcp://127.0.0.1:" + spbPort, "plant", "gw1").
  metric(null, "Temp", org.eclipse.tahu.message.model.MetricDataType.Double, 21.5, false).
  metric("pump", "Speed", org.eclipse.tahu.message.model.MetricDataType.Float, 50f, true);
edge.start();
services.add("PlatformService", new com.tridium.platform.BSystemPlatformService());
var spb = new com.norlaria.niagarasparkplugb.BSparkplugBNetwork();
spb.setBrokerUrl("tcp://127.0.0.1:" + spbPort);
drivers.add("SparkplugB", spb);
var gw1 = new com.norlaria.niagarasparkplugb.BSparkplugBDevice();
gw1.setGroupId("plant");
gw1.setEdgeNodeId("gw1");
spb.add("gw1", gw1);
var spbTemp = new javax.baja.control.BNumericPoint();
var tempExt = new com.norlaria.niagarasparkplugb.point.BSparkplugBNumericPointExt();
tempExt.setImportName("Temp");
spbTemp.setProxyExt(tempExt);
gw1.getPoints().add("Temp", spbTemp);
var logicExport = new com.norlaria.niagarasparkplugb.export.BSparkplugBDeviceDescriptor();
logicExport.setExportName("Logic");
spb.getExports().add("Logic", logicExport);
var numericExport = new com.norlaria.niagarasparkplugb.export.BSparkplugBNumericPointDescriptor();
numericExport.setOrd(javax.baja.naming.BOrd.make("station:|slot:/Logic/numeric"));
logicExport.add("numericOut", numericExport);
numericExport.setWritable(true);
hints.add("var learn = (com.norlaria.niagarasparkplugb.jobs.BSparkplugBLearnDevicesJob)spb.learnDevices().get(); Thread.sleep(1500); tree(learn.getLearnedDevices(), \"\")");
hints.add("spb.doSubmitDiscoveryJob(gw1.getPoints()); Thread.sleep(1500); tree(gw1.getPoints(), \"\")");
hints.add("edge.set(null, \"Temp\", 23.0); Thread.sleep(200); spbTemp.getOut()");
hints.add("spb.requestRebirth(\"emalytics/station\")");
hints.add("var host = new org.eclipse.paho.client.mqttv3.MqttClient(spb.getBrokerUrl(), \"host\", null); host.connect(); host.subscribe(\"spBv1.0/emalytics/DDATA/station/Logic\", (t, m) -> System.out.println(t + \" \" + new org.eclipse.tahu.message.SparkplugBPayloadDecoder().buildFromByteArray(m.getPayload(), new org.eclipse.tahu.model.MetricDataTypeMap()).getMetrics().stream().map(x -> x.getName() + \"=\" + x.getValue()).toList())); numeric.setIn16(new BStatusNumeric(42)); Thread.sleep(300)");
hints.add("host.publish(\"spBv1.0/emalytics/DCMD/station/Logic\", new org.eclipse.tahu.message.SparkplugBPayloadEncoder().getBytes(new org.eclipse.tahu.message.model.SparkplugBPayload(new Date(), List.of(new org.eclipse.tahu.message.model.Metric.MetricBuilder(\"numeric\", org.eclipse.tahu.message.model.MetricDataType.Double, 7.5).createMetric()), 0L), false), 0, false); Thread.sleep(300); numeric.getFallback()");
hints.add("var spbMgr = new com.norlaria.niagarasparkplugb.ui.BSparkplugBDeviceManager(); spbMgr.open(spb); spbMgr.getLearn().setJob(spb.learnDevices()); spbMgr.getLearn().getTable().getObjectAt(0)");

// emalyticsCloud: the cloud API stand-in (servers.AnalyticsCloudApi, HTTPS on 127.0.0.1, user ops/secret,
// project 7) that the cloud service's access manager is pointed at by its authURL and URL settings, and the
// four JSON blocks (setpoint commands, controls apps, data to line protocol, tag messages)
var cloudApi = new servers.AnalyticsCloudApi();
cloudApi.addUser("ops", "secret");
cloudApi.addProject(7, "Main Street");
javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(cloudApi.sslContext().getSocketFactory());
var cloud = new com.norlaria.emalyticsCloud.service.BEmalyticsCloudService();
services.add("EmalyticsCloudService", cloud);
var pam = cloud.getProjectAccessManager();
pam.setAuthURL(cloudApi.authUrl());
pam.setURL(cloudApi.apiUrl());
pam.setUsername("ops");
pam.setPassword(javax.baja.security.BPassword.make("secret"));
var cloudControls = new com.norlaria.emalyticsCloud.BEmalyticsCloudControls();
var cloudApps = new com.norlaria.emalyticsCloud.BEmalyticsCloudControlsApps();
var cloudData = new com.norlaria.emalyticsCloud.BEmalyticsCloudData();
var cloudTags = new com.norlaria.emalyticsCloud.BEmalyticsCloudTags();
logic.add("cloudControls", cloudControls);
logic.add("cloudApps", cloudApps);
logic.add("cloudData", cloudData);
logic.add("cloudTags", cloudTags);
hints.add("pam.syncProjects(); tree(pam, \"\")");
hints.add("cloudControls.setInJson(\"{'datapoint':'numeric','priority':10,'value':22.5,'acknoweldge':true,'reference':'r1'}\".replace('\\'', '\"')); numeric.getOut()");
hints.add("cloudData.setInJson(\"{'timestamp':1700000000123,'metrics':[{'data':[{'name':'sp','value':21.5,'path':'slot:/Logic/numeric'}]}]}\".replace('\\'', '\"')); cloudData.getOutLineProtocol()");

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
