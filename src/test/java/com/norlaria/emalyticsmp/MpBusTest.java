package com.norlaria.emalyticsmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.sys.BStation;
import javax.baja.util.BServiceContainer;

import com.norlaria.emalyticsmp.learn.BEmalyticsMpDeviceDiscoveryLeaf;
import com.norlaria.emalyticsmp.learn.BEmalyticsMpDeviceDiscoveryPreferences;
import com.norlaria.emalyticsmp.types.BEmalyticsMpAddress;
import com.sysmik.sysmikScaIo.BSysmikScaIoMpBus;
import com.sysmik.sysmikScaIo.BSysmikScaIoNetwork;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.discover.BNDiscoveryJob;

import devices.MpBusActuator;
import devices.ScaIoBus;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MpBusTest
{
  static ScaIoBus bus;
  static MpBusActuator actuator = new MpBusActuator(0, 0x2B, 0xE2, 0, 42, 0x02, 5, 12);
  static BStation station;
  static BEmalyticsMpNetwork net;

  @BeforeAll
  static void start() throws Exception
  {
    bus = new ScaIoBus(0).addTerminal(1, "DI_8", 8).addTerminal(3, "MPBUS", 0).attach(3, actuator);
    station = new BStation("mp");
    BServiceContainer services = new BServiceContainer();
    services.add("JobService", new BJobService());
    BDriverContainer drivers = new BDriverContainer();
    station.add("Services", services);
    station.add("Drivers", drivers);
    BSysmikScaIoNetwork scaIo = new BSysmikScaIoNetwork();
    scaIo.setAddress(new BIpAddress("127.0.0.1", bus.getPort()));
    BSysmikScaIoMpBus terminal = new BSysmikScaIoMpBus();
    terminal.setTerminal(3);
    scaIo.add("MpBus", terminal);
    drivers.add("SysmikScaIoNetwork", scaIo);
    net = new BEmalyticsMpNetwork();
    net.getCommConfig().setTerminalOrd(BOrd.make("station:|slot:/Drivers/SysmikScaIoNetwork/MpBus"));
    net.getCommConfig().setResponseTimeout(300);
    drivers.add("MpNetwork", net);
    station.startStation();
  }

  @AfterAll
  static void stop() throws Exception
  {
    station.stopStation();
    bus.close();
  }

  static void await(javax.baja.job.BJob job) throws InterruptedException
  {
    for (int i = 0; i < 1000 && !job.getJobState().isComplete(); i++) Thread.sleep(20);
  }

  @Test
  void discoveryFindsTheActuatorAndAddMatchesIt() throws Exception
  {
    net.doPing();
    assertTrue(net.getStatus().isOk(), net.getStatus() + " " + net.getFaultCause());
    BEmalyticsMpDeviceDiscoveryPreferences prefs = new BEmalyticsMpDeviceDiscoveryPreferences();
    BNDiscoveryJob job = (BNDiscoveryJob)net.doSubmitDiscoveryJob(prefs).get();
    await(job);
    BEmalyticsMpDeviceDiscoveryLeaf[] leaves = job.discoveryFolder().getChildren(BEmalyticsMpDeviceDiscoveryLeaf.class);
    assertEquals(1, leaves.length);
    assertEquals("11234-00042-005-012", leaves[0].getSerialNumber());
    assertEquals(BEmalyticsMpAddress.mp1, leaves[0].getAddress());
  }
}
