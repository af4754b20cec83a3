/*
 * Runs the platform service in a started station that holds a local SCA-IO network, and checks
 * what the service reads from and writes to that network's platform settings. init() leaves the
 * service faulted, so every test but the first calls behindTheChecks() after start() has run. IP
 * routes are loaded from the platform and each edit is written straight back to it. A value that
 * is refused faults the service and is not stored.
 */
package com.norlaria.platIlc2050bi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import javax.baja.driver.BDriverContainer;
import javax.baja.status.BStatus;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.util.BServiceContainer;

import com.norlaria.platIlc2050bi.firewall.BIlc2050biPlatformFirewallRuleByPort;
import com.norlaria.platIlc2050bi.tcpipsettings.BIlc2050biEthernetInterfaceContainer;
import com.norlaria.platIlc2050bi.tcpipsettings.BIlc2050biPlatformIpRoutes;
import com.sysmik.sysmikScaIo.BSysmikScaIoNetwork;
import com.sysmik.sysmikScaIo.BSysmikScaIoPlatform;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The platform service in a started station with a local SCA-IO network. Its licence feature and its
 * host-id platform check stay in force, so the tests begin behind them, with what init() does after
 * the check: the local network is looked up and kept.
 */
class BIlc2050biPlatformServiceTest
{
  BStation station;
  BIlc2050biPlatformService service;
  /**
   * The network's local platform, whose key and text settings stand in for the controller's
   * configuration.
   */
  BSysmikScaIoPlatform platform;

  @BeforeEach
  void start() throws Exception
  {
    station = new BStation("ilc");
    BServiceContainer services = new BServiceContainer();
    BDriverContainer drivers = new BDriverContainer();
    station.add("Services", services);
    station.add("Drivers", drivers);
    BSysmikScaIoNetwork scaIo = new BSysmikScaIoNetwork();
    // The platform keeps its settings in a file named after the network under the station home, so
    // a name made unique by nanoTime gives each test an empty file rather than one left by an
    // earlier run.
    drivers.add("ilcScaIo" + System.nanoTime(), scaIo);
    platform = scaIo.getLocalPlatform();
    // Set before the service starts: limit 2 gives adapter1 two route slots with only slot 1
    // filled, and adapter2 is off.
    platform.setCfg("tcpIpSettings.adapter1.enabled", "true");
    platform.setCfg("tcpIpSettings.adapter1.routes.limit", "2");
    platform.setCfg("tcpIpSettings.adapter1.routes.destination1", "10.1.0.0/16");
    platform.setCfg("tcpIpSettings.adapter1.routes.gateway1", "192.168.1.1");
    platform.setCfg("tcpIpSettings.adapter2.enabled", "false");
    service = new BIlc2050biPlatformService();
    services.add("Ilc2050biPlatformService", service);
    station.startStation();
  }

  @AfterEach
  void stop() { station.stopStation(); }

  /** What init() does behind its platform check. */
  void behindTheChecks() throws Exception
  {
    service.setStatus(BStatus.ok);
    // The field is private, so reflection puts in the network that init() keeps once its checks
    // pass.
    Field f = BIlc2050biPlatformService.class.getDeclaredField("ioNetwork");
    f.setAccessible(true);
    f.set(service, service.findLocalScaIoNetworkInStation());
  }

  @Test
  void startIsStoppedByLicenceAndPlatformChecksAndFindsTheLocalNetworkBehindThem() throws Exception
  {
    // init() has already run in start(); if the assert fails, the fault cause is shown.
    assertTrue(service.getStatus().isFault(), service.getFaultCause());
    assertFalse(service.isValidPlatform());
    assertTrue(service.getStatus().isDown());
    behindTheChecks();
    // The network found is the one added in start(), which is the platform's parent.
    assertSame(platform.getParent(), service.getIoNetwork());
    assertTrue(service.getStatus().isOk());
  }

  @Test
  void ipRoutesAreLoadedAndAnEditIsSaved() throws Exception
  {
    behindTheChecks();
    BIlc2050biPlatformIpRoutes routes = service.getTcpIpSettings().getIpRoutes();
    routes.loadIpRoutesConfig();
    BIlc2050biEthernetInterfaceContainer eth0 = (BIlc2050biEthernetInterfaceContainer)routes.get("Interface1");
    assertEquals("eth0", eth0.getId());
    assertEquals("10.1.0.0/16", eth0.get("Destination1").toString());
    // Limit 2 gives a Gateway2 slot although only route 1 is set; an unset key reads as "".
    assertEquals("", eth0.get("Gateway2").toString());
    // adapter2 is disabled, so no Interface2 is made.
    assertEquals(null, routes.get("Interface2"));

    eth0.set("Gateway2", BString.make("192.168.1.254"));
    assertEquals("192.168.1.254", platform.getCfg("tcpIpSettings.adapter1.routes.gateway2"));
    // 300 is above 255, so this destination is refused: the service faults, the slot goes back to
    // "" and nothing reaches the platform.
    eth0.set("Destination2", BString.make("10.300.0.0"));
    assertTrue(service.getStatus().isFault());
    assertEquals("", eth0.get("Destination2").toString());
    assertEquals("", platform.getCfg("tcpIpSettings.adapter1.routes.destination2"));
  }

  @Test
  void eachAdapterSavesUpToItsOwnRouteLimit() throws Exception
  {
    // The limits change after start but before loadIpRoutesConfig() reads them, and adapter2 gets
    // fewer slots than adapter1.
    platform.setCfg("tcpIpSettings.adapter1.routes.limit", "3");
    platform.setCfg("tcpIpSettings.adapter2.enabled", "true");
    platform.setCfg("tcpIpSettings.adapter2.routes.limit", "1");
    behindTheChecks();
    BIlc2050biPlatformIpRoutes routes = service.getTcpIpSettings().getIpRoutes();
    routes.loadIpRoutesConfig();
    ((BIlc2050biEthernetInterfaceContainer)routes.get("Interface1")).set("Destination2", BString.make("10.2.0.0"));
    ((BIlc2050biEthernetInterfaceContainer)routes.get("Interface1")).set("Gateway3", BString.make("192.168.1.3"));
    // Slot 3 on adapter1 is saved although adapter2's limit is 1, so each limit counts only for
    // its own adapter.
    assertEquals("10.2.0.0", platform.getCfg("tcpIpSettings.adapter1.routes.destination2"));
    assertEquals("192.168.1.3", platform.getCfg("tcpIpSettings.adapter1.routes.gateway3"));
  }

  @Test
  void firewallRuleIsWrittenAndReadBack() throws Exception
  {
    behindTheChecks();
    BIlc2050biPlatformFirewallRuleByPort rule = new BIlc2050biPlatformFirewallRuleByPort();
    service.getFirewallSettings().add("sshIn", rule);
    rule.setId(3);
    rule.setPort(22);
    // Only the id and port are set, so eth0 and drop come from the rule's other settings as they
    // stand.
    assertEquals("iifname eth0 tcp dport 22 drop", platform.getCfg("firewall.inputRule3"));
    assertTrue(rule.getStatus().isOk(), rule.getFaultCause());
    rule.setId(11);
    // An id of 11 is refused and faults the rule.
    assertTrue(rule.getStatus().isFault());
  }
}
