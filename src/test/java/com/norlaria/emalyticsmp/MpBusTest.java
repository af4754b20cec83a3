/*
 * Exercises the MP-Bus driver end to end in one station, started once for the whole class. A
 * simulated bus from ScaIoBus listens on the loopback address, the SCA-IO network connects to it,
 * and its MP-Bus terminal carries one simulated actuator. The MP network reaches that terminal
 * through an ord, and dev is the device configured to match the actuator. All tests share the
 * station, the actuator and dev, so each test sets the actuator values it reads and removes the
 * extra devices it adds. Points and device components are polled or read by calling their actions
 * directly, not by waiting for the driver's poll.
 */
package com.norlaria.emalyticsmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.util.BServiceContainer;

import com.norlaria.emalyticsmp.com.BEmalyticsDeviceServiceLife;
import com.norlaria.emalyticsmp.com.BEmalyticsMMState;
import com.norlaria.emalyticsmp.com.BEmalyticsMPXGetSensors;
import com.norlaria.emalyticsmp.com.BEmalyticsMinMidMax;
import com.norlaria.emalyticsmp.com.BEmalyticsModuleConfig;
import com.norlaria.emalyticsmp.com.BEmalyticsOpState;
import com.norlaria.emalyticsmp.com.BEmalyticsSettings;
import com.norlaria.emalyticsmp.com.BEmalyticsVSetting;
import com.norlaria.emalyticsmp.comm.L7ErrorException;
import com.norlaria.emalyticsmp.learn.BEmalyticsMpDeviceDiscoveryLeaf;
import com.norlaria.emalyticsmp.learn.BEmalyticsMpDeviceDiscoveryPreferences;
import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.point.BEmalyticsMpPointDiscoveryLeaf;
import com.norlaria.emalyticsmp.point.BEmalyticsMpPointType;
import com.norlaria.emalyticsmp.point.BEmalyticsMpProxyExt;
import com.norlaria.emalyticsmp.point.BEmalyticsMpProxyExtYADConvRo;
import com.norlaria.emalyticsmp.types.BEmalyticsADConvSensor;
import com.norlaria.emalyticsmp.types.BEmalyticsDeviceCategory;
import com.norlaria.emalyticsmp.types.BEmalyticsFunctionalProfile;
import com.norlaria.emalyticsmp.types.BEmalyticsMpAddress;
import com.norlaria.emalyticsmp.types.BEmalyticsMpxSensorMeasureMethod;
import com.norlaria.emalyticsmp.types.BEmalyticsResetMmStateParam;
import com.norlaria.emalyticsmp.types.BEmalyticsSpecialFunctionParam;
import com.norlaria.emalyticsmp.types.BEmalyticsStartAdaptionParam;
import com.sysmik.sysmikScaIo.BSysmikScaIoMpBus;
import com.sysmik.sysmikScaIo.BSysmikScaIoNetwork;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.discover.BNDiscoveryJob;

import devices.MpBusActuator;
import devices.ScaIoBus;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The MP-Bus driver in a started station, over the SCA-IO network to a bus head with an MP-Bus terminal. */
class MpBusTest
{
  /**
   * The simulated SCA-IO bus head, closed after all tests.
   */
  static ScaIoBus bus;
  /**
   * The one actuator on the bus; tests set its position, data, inputs and malfunction state, and
   * read back the requests it received.
   */
  static MpBusActuator actuator = new MpBusActuator(0, 0x2B, 0xE2, 0, 42, 0x02, 5, 12);
  static BStation station;
  /**
   * The MP-Bus terminal component, which one test disables to take the network down.
   */
  static BSysmikScaIoMpBus terminal;
  static BEmalyticsMpNetwork net;
  /**
   * The device configured to match the actuator, shared by all tests.
   */
  static BEmalyticsMpDevice dev;

  @BeforeAll
  static void start() throws Exception
  {
    // Terminal 3 is the MP-Bus terminal and carries the actuator; terminal 1 is a second,
    // different terminal on the same head.
    bus = new ScaIoBus(0).addTerminal(1, "DI_8", 8).addTerminal(3, "MPBUS", 0).attach(3, actuator);
    station = new BStation("mp");
    BServiceContainer services = new BServiceContainer();
    // The job service runs the discovery job submitted in the discovery test.
    services.add("JobService", new BJobService());
    BDriverContainer drivers = new BDriverContainer();
    station.add("Services", services);
    station.add("Drivers", drivers);
    BSysmikScaIoNetwork scaIo = new BSysmikScaIoNetwork();
    // The network connects to the port the simulated bus opened on the loopback address.
    scaIo.setAddress(new BIpAddress("127.0.0.1", bus.getPort()));
    terminal = new BSysmikScaIoMpBus();
    // The terminal number must match the position at which the MP-Bus terminal was added to the
    // simulated bus.
    terminal.setTerminal(3);
    scaIo.add("MpBus", terminal);
    drivers.add("SysmikScaIoNetwork", scaIo);
    net = new BEmalyticsMpNetwork();
    // The ord path must match the names under which the SCA-IO network and its terminal are added
    // to the station.
    net.getCommConfig().setTerminalOrd(BOrd.make("station:|slot:/Drivers/SysmikScaIoNetwork/MpBus"));
    net.getCommConfig().setResponseTimeout(300);
    dev = new BEmalyticsMpDevice();
    // This identity describes the actuator, and a device ping compares the configured serial with
    // the one the actuator reports.
    dev.setSerialNumber("11234-00042-005-012");
    dev.setAddress(BEmalyticsMpAddress.mp1);
    dev.setDeviceCategory(BEmalyticsDeviceCategory.valueOf(2));
    dev.setFunctionalProfile(BEmalyticsFunctionalProfile.mpDamperValveActuator);
    dev.setSerialByte5(2);
    net.add("actuator", dev);
    drivers.add("MpNetwork", net);
    // The station is started last, once the services, the SCA-IO network and the MP network are
    // all in place.
    station.startStation();
  }

  @AfterAll
  static void stop() throws Exception
  {
    station.stopStation();
    bus.close();
  }

  static void await(BJob job) throws InterruptedException
  {
    // Polls every 20 ms for at most 1000 rounds, about 20 s; on a timeout it returns quietly and
    // leaves the failure to the asserts that follow.
    for (int i = 0; i < 1000 && !job.getJobState().isComplete(); i++) Thread.sleep(20);
  }

  /** A point made from the leaf of the type, as the point manager adds it (the writable kind where there are two). */
  static BEmalyticsMpProxyExt point(String name, BEmalyticsMpPointType type)
  {
    BEmalyticsMpPointDiscoveryLeaf leaf = BEmalyticsMpPointDiscoveryLeaf.make(name, dev.getDeviceCategory(), type);
    var types = leaf.getValidDatabaseTypes();
    BControlPoint p = (BControlPoint)types[types.length - 1].getInstance();
    // updateTarget sets the point up with its MP proxy extension before the point is added under
    // dev.
    leaf.updateTarget(p);
    // Names must differ between calls, since every point goes into the same points folder of the
    // shared dev.
    dev.getPoints().add(name, p);
    return (BEmalyticsMpProxyExt)p.getProxyExt();
  }

  static double read(BEmalyticsMpProxyExt ext)
  {
    // The poll runs at once, so the value is there on return; a non-ok status fails the test and
    // shows the fault cause.
    ext.doPoll();
    assertTrue(ext.getStatus().isOk(), ext.getType() + ": " + ext.getFaultCause());
    // The cast works only for numeric points.
    return ((BStatusNumeric)ext.getReadValue()).getValue();
  }

  @Test
  void discoveryFindsTheActuatorAndAddMatchesIt() throws Exception
  {
    // get() yields the submitted job, and await then waits until the job is complete.
    BNDiscoveryJob job = (BNDiscoveryJob)net.doSubmitDiscoveryJob(new BEmalyticsMpDeviceDiscoveryPreferences()).get();
    await(job);
    BEmalyticsMpDeviceDiscoveryLeaf[] leaves = job.discoveryFolder().getChildren(BEmalyticsMpDeviceDiscoveryLeaf.class);
    // Only the one simulated actuator answers, so exactly one leaf is expected.
    assertEquals(1, leaves.length);
    assertEquals("1234.05 (4660.5)", leaves[0].getFirmware());
    BEmalyticsMpDevice added = new BEmalyticsMpDevice();
    // updateTarget copies the discovered identity into a fresh device, and isExisting matches the
    // leaf against the configured dev.
    leaves[0].updateTarget(added);
    assertEquals("11234-00042-005-012", added.getSerialNumber());
    assertEquals(BEmalyticsMpAddress.mp1, added.getAddress());
    assertEquals(BEmalyticsFunctionalProfile.mpDamperValveActuator, added.getFunctionalProfile());
    assertTrue(leaves[0].isExisting(dev));
  }

  @Test
  void networkIsDownWhileItsTerminalIsDisabled()
  {
    net.doPing();
    assertTrue(net.getStatus().isOk(), net.getFaultCause());
    // With the terminal disabled, the next ping marks the network down.
    terminal.setEnabled(false);
    try
    {
      net.doPing();
      assertTrue(net.getStatus().isDown());
    }
    finally
    {
      // The finally block re-enables the terminal and pings again, so later tests find the network
      // up.
      terminal.setEnabled(true);
      net.doPing();
    }
  }

  @Test
  void devicePingConfirmsTheActuatorsIdentity()
  {
    dev.doPing();
    assertTrue(dev.getStatus().isOk(), dev.getHealth());
    BEmalyticsMpDevice other = new BEmalyticsMpDevice();
    // This device uses the actuator's address but a serial that differs in the last group, so the
    // actuator answers yet the identity check fails and the health text says so.
    other.setSerialNumber("11234-00042-005-013");
    other.setAddress(BEmalyticsMpAddress.mp1);
    net.add("other", other);
    try
    {
      other.doPing();
      assertTrue(other.getHealth().contains("serial numbers differ"), other.getHealth());
    }
    finally { net.remove("other"); }
  }

  @Test
  void serviceActionsReachTheActuator()
  {
    dev.doStartAdaptionOrSync(BEmalyticsStartAdaptionParam.adapt_p_synchronization);
    dev.doSetLedSpecialFunction(BEmalyticsSpecialFunctionParam.specFnLedAlwaysOn);
    // Each action leaves one request in the actuator's log, so the adaption request is second to
    // last and the LED request last; elements 0 and 1 of each are compared.
    List<int[]> got = actuator.getServiceRequests();
    assertEquals(33, got.get(got.size() - 2)[0]);
    assertEquals(0xAA, got.get(got.size() - 2)[1]);
    assertEquals(102, got.get(got.size() - 1)[0]);
    assertEquals(2, got.get(got.size() - 1)[1]);
  }

  @Test
  void fireProfileShowsTheTestRunAndTheDamperStates()
  {
    BEmalyticsMpDevice fire = new BEmalyticsMpDevice();
    BEmalyticsMMState mm = new BEmalyticsMMState();
    fire.add("mmState", mm);
    net.add("fire", fire);
    // The profile sets the slot flags: the fire profile shows startTestRunFire, hides
    // startAdaptionOrSync and shows the damper test error of the mmState child.
    fire.setFunctionalProfile(BEmalyticsFunctionalProfile.fireSmokeDamperActuator);
    assertEquals(0, fire.getFlags(BEmalyticsMpDevice.startTestRunFire));
    assertEquals(Flags.HIDDEN, fire.getFlags(BEmalyticsMpDevice.startAdaptionOrSync));
    assertEquals(0, mm.getFlags(BEmalyticsMMState.damperTestError) & Flags.HIDDEN);
    // Back on the damper/valve profile, the damper test error is hidden again; only the HIDDEN bit
    // is compared.
    fire.setFunctionalProfile(BEmalyticsFunctionalProfile.mpDamperValveActuator);
    assertEquals(Flags.HIDDEN, mm.getFlags(BEmalyticsMMState.damperTestError) & Flags.HIDDEN);
    net.remove("fire");
  }

  @Test
  void pointDiscoveryOffersTheProfilesPointsAndAddsThem() throws Exception
  {
    // dev's profile offers five points to add.
    var leaves = dev.getPoints().getDiscoveryObjects(null);
    assertEquals(5, leaves.length);
    BEmalyticsMpPointDiscoveryLeaf leaf = (BEmalyticsMpPointDiscoveryLeaf)leaves[3];
    assertEquals(BEmalyticsMpPointType.yADConv, leaf.getPointType());
    // The first database type gives the read-only AD converter extension, whereas point() takes
    // the last type.
    BControlPoint p = (BControlPoint)leaf.getValidDatabaseTypes()[0].getInstance();
    leaf.updateTarget(p);
    assertTrue(p.getProxyExt() instanceof BEmalyticsMpProxyExtYADConvRo);
    // isExisting matches the leaf against the point it just configured.
    assertTrue(leaf.isExisting(p));
  }

  @Test
  void everyExtensionKindReadsItsValue() throws Exception
  {
    // Position 4250 reads back as 42.5 on relativeRO, a factor of 100, and the bytes stored under
    // id 0x101 are what numericData reads.
    actuator.setPosition(4250).setData(0x101, 0x01, 0x2C);
    BEmalyticsMpProxyExtYADConvRo ad = (BEmalyticsMpProxyExtYADConvRo)point("adRaw", BEmalyticsMpPointType.yADConv);
    ad.setSensor(BEmalyticsADConvSensor.make("adc_conv_sensor_pt1000_celsius"));
    for (BEmalyticsMpPointType type : new BEmalyticsMpPointType[] {
      BEmalyticsMpPointType.relative, BEmalyticsMpPointType.relativeRO, BEmalyticsMpPointType.forcedControlRO,
      BEmalyticsMpPointType.forcedControlWO, BEmalyticsMpPointType.absolutePosRo, BEmalyticsMpPointType.getSwitch,
      BEmalyticsMpPointType.booleanData, BEmalyticsMpPointType.numericData, BEmalyticsMpPointType.stringData,
      BEmalyticsMpPointType.enumData, BEmalyticsMpPointType.booleanPPData, BEmalyticsMpPointType.numericPPData,
      BEmalyticsMpPointType.stringPPData })
    {
      BEmalyticsMpProxyExt ext = point(type.getTag(), type);
      // The extension kinds differ in their properties, so each one is set only where present; id
      // 0x101 points at the data the actuator holds.
      if (ext.getProperty("id") != null) ext.set("id", BInteger.make(0x101));
      if (ext.getProperty("address") != null) ext.set("address", BInteger.make(0x200));
      if (ext.getProperty("mask") != null) ext.set("mask", BString.make("0x01"));
      // The enum point gets a range of three tags for the value it reads.
      if (type == BEmalyticsMpPointType.enumData)
        ext.getParentPoint().setFacets(BFacets.makeEnum(BEnumRange.make(new String[] { "off", "on", "auto" })));
      if (ext.getProperty("pollingAllowed") != null) ext.set("pollingAllowed", BBoolean.TRUE);
      ext.doPoll();
      assertTrue(ext.getStatus().isOk(), type.getTag() + ": " + ext.getFaultCause());
      // Write-only kinds have no read value to check, so only kinds with a read mode must have an
      // ok read value.
      assertTrue(!ext.getMode().isRead() || ext.getReadValue().getStatus().isOk(), type.getTag());
    }
    // 4250 / 100 = 42.5.
    assertEquals(42.5, read((BEmalyticsMpProxyExt)((BControlPoint)dev.getPoints().get("relativeRO")).getProxyExt()), 1e-9);
    assertEquals(30.0, read((BEmalyticsMpProxyExt)((BControlPoint)dev.getPoints().get("numericData")).getProxyExt()), 1e-9);
  }

  @Test
  void writesReachTheActuator() throws Exception
  {
    BEmalyticsMpProxyExt relative = point("setpoint", BEmalyticsMpPointType.relative);
    // 63.5 lands on the actuator as 6350, the same factor of 100 as the position.
    relative.doWrite(new BStatusNumeric(63.5));
    assertEquals(6350, actuator.getSetpoint());
    BEmalyticsMpProxyExt data = point("dataOut", BEmalyticsMpPointType.numericData);
    // A different id from the one the read test filled, so the written bytes are the only data
    // stored there.
    data.set("id", BInteger.make(0x102));
    data.doWrite(new BStatusNumeric(51.3));
    // The value is stored as two bytes and still reads back as 51.3.
    assertEquals(2, actuator.getData(0x102).length);
    assertEquals(51.3, read(data), 1e-9);
  }

  @Test
  void analogInputIsConvertedByTheSensorTable() throws Exception
  {
    // Inputs 16 and 17 both hold the raw value that the sensor table converts.
    actuator.setInput(16, 1097).setInput(17, 1097);
    BEmalyticsMpProxyExtYADConvRo ext = (BEmalyticsMpProxyExtYADConvRo)point("temp", BEmalyticsMpPointType.yADConv);
    ext.setSensor(BEmalyticsADConvSensor.make("adc_conv_sensor_pt1000_celsius"));
    ext.doPoll();
    // The converted value lands on the parent point, so it is read there rather than from the
    // extension.
    double celsius = ((BStatusNumeric)ext.getParentPoint().getStatusValue()).getValue();
    assertEquals(25, celsius, 0.2);
    ext.setSensor(BEmalyticsADConvSensor.make("adc_conv_sensor_pt1000_fahrenheit"));
    ext.doPoll();
    // The Fahrenheit table must give the same reading converted as F = C × 9/5 + 32; for example,
    // 25 °C gives 77 °F.
    assertEquals(celsius * 9 / 5 + 32, ((BStatusNumeric)ext.getParentPoint().getStatusValue()).getValue(), 1e-6);
  }

  @Test
  void absolutePositionAndFlowScaleTheRelativePosition() throws Exception
  {
    actuator.setPosition(5000);
    assertEquals(20.0, read(point("absPos", BEmalyticsMpPointType.absolutePosRo)), 1e-9);
    // A second device on the same address mp1 uses the VAV profile, so both devices talk to the
    // one actuator.
    BEmalyticsMpDevice vav = new BEmalyticsMpDevice();
    vav.setAddress(BEmalyticsMpAddress.mp1);
    vav.setFunctionalProfile(BEmalyticsFunctionalProfile.vavControllerEPIV2Way);
    BEmalyticsVSetting v = new BEmalyticsVSetting();
    vav.add("flowSetting", v);
    net.add("vav", vav);
    // doRead fetches the nominal flow from the actuator, expected as 300.
    v.doRead();
    assertEquals(300, v.getVNom().getValue(), 1e-9);
    BControlPoint flow = new javax.baja.control.BNumericPoint();
    // The leaf is made with vav's category and configures a plain numeric point, which is then
    // added under vav.
    BEmalyticsMpPointDiscoveryLeaf.make("flow", vav.getDeviceCategory(), BEmalyticsMpPointType.absoluteFlowRo).updateTarget(flow);
    vav.getPoints().add("flow", flow);
    // Position 5000 is 50 % with the factor of 100, and 50 % of the nominal 300 gives 150.
    assertEquals(150, read((BEmalyticsMpProxyExt)flow.getProxyExt()), 1e-9);
    net.remove("vav");
  }

  @Test
  void deviceComponentsReadTheirState()
  {
    // Each component is added under dev and reads the actuator through that device.
    BEmalyticsDeviceServiceLife life = new BEmalyticsDeviceServiceLife();
    BEmalyticsOpState op = new BEmalyticsOpState();
    BEmalyticsModuleConfig module = new BEmalyticsModuleConfig();
    BEmalyticsSettings settings = new BEmalyticsSettings();
    BEmalyticsMinMidMax minMidMax = new BEmalyticsMinMidMax();
    dev.add("life", life);
    dev.add("op", op);
    dev.add("module", module);
    dev.add("settings", settings);
    dev.add("minMidMax", minMidMax);
    life.doPoll();
    assertEquals(100, life.getOperatingTime());
    assertEquals(40, life.getActiveTime());
    op.doPoll();
    assertTrue(op.getSupplyIsACVoltageType(), op.getFaultCause());
    // Starting adaption between two polls shows that the operating state follows the actuator.
    dev.doStartAdaptionOrSync(BEmalyticsStartAdaptionParam.adapt_p_adaptation);
    op.doPoll();
    assertTrue(op.getAdaptionActive());
    module.doRead();
    assertEquals(1, module.getComModule().getOrdinal());
    settings.doRead();
    assertEquals(80, settings.getTorqueLimiting());
    minMidMax.doRead();
    assertEquals(50.0, minMidMax.getMid().getValue(), 1e-9);
    assertEquals(100.0, minMidMax.getMax().getValue(), 1e-9);
  }

  @Test
  void moduleConfigIsReadByTheFirstPoll()
  {
    BEmalyticsModuleConfig module = new BEmalyticsModuleConfig();
    dev.add("polledModule", module);
    // A first doPoll alone, without doRead, is expected to fetch the module configuration.
    module.doPoll();
    assertEquals(1, module.getComModule().getOrdinal(), module.getFaultCause());
  }

  @Test
  void settingsAreReadByTheFirstPoll()
  {
    BEmalyticsSettings settings = new BEmalyticsSettings();
    dev.add("polledSettings", settings);
    settings.doPoll();
    assertEquals(80, settings.getTorqueLimiting(), settings.getFaultCause());
    // A successful first poll leaves the fault cause empty.
    assertEquals("", settings.getFaultCause());
  }

  @Test
  void malfunctionStateIsReadAndReset()
  {
    actuator.setMalfunctionState(0x05);
    BEmalyticsMMState mm = new BEmalyticsMMState();
    dev.add("mm", mm);
    mm.doPoll();
    // Malfunction state 0x05 is expected to set excessiveUtilisation and overload but not
    // controlRangeIncreased.
    assertTrue(mm.getExcessiveUtilisation() && mm.getOverload() && !mm.getControlRangeIncreased());
    mm.doResetMalfunctionMaintenanceState(BEmalyticsResetMmStateParam.make("excessiveUtilisation"));
    // Resetting excessiveUtilisation clears only its bit, so 0x05 becomes 0x04.
    assertEquals(0x04, actuator.getMalfunctionState());
    mm.getMalfunctionAndMaintenanceMask();
    // The mask read back covers all eight bits.
    assertEquals(0xFF, mm.getMalfunctionMask());
  }

  @Test
  void mpxSensorsReadTheMeasuredValues()
  {
    BEmalyticsMPXGetSensors sensors = new BEmalyticsMPXGetSensors();
    // The sensors component sits in dev's points folder and carries a ValueSensor1 slot for the
    // first sensor.
    dev.getPoints().add("sensors", sensors);
    sensors.setMeasureMethodSensor1(BEmalyticsMpxSensorMeasureMethod.make("resistanceSensorMeasureMethod"));
    sensors.doPoll();
    BStatusNumeric value = (BStatusNumeric)sensors.get("ValueSensor1");
    assertTrue(value.getStatus().isOk(), sensors.getFaultCause());
    // The expected value is the raw reading scaled by 0.01.
    assertEquals(0x01E240 * 0.01, value.getValue(), 1e-6);
  }

  @Test
  void errorFrameOfTheActuatorBecomesAnL7Error()
  {
    // tx sends a raw echo request to mp1; the actuator answers with an error frame, which tx
    // throws as an L7ErrorException carrying the actuator's error text.
    L7ErrorException e = assertThrows(L7ErrorException.class,
      () -> net.tx(new EmalyticsMpRequest(BEmalyticsMpAddress.mp1, EmalyticsCommandCode.MP_Echo)));
    assertTrue(e.getMessage().contains("Unknown command"), e.getMessage());
    // An error answer still shows the device is reachable, so dev is not marked down.
    assertFalse(dev.getStatus().isDown());
  }
}
