/*
 * Runs a full module discovery end to end against a simulated bus, inside a started station. The
 * bus is created first because the network must be told its port. System properties then point the
 * network at the bus, and the station is assembled and started. The discovery command only answers
 * "Start discovery" at once, and its result is replaced later by a JSON array, so the test polls
 * for it. A last step shows that a disabled service leaves the result untouched.
 */
package com.norlaria.emalyticscatanioutils;

import static org.junit.jupiter.api.Assertions.*;

import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJobService;
import javax.baja.sys.BStation;
import javax.baja.util.BServiceContainer;

import com.norlaria.emalyticscatanio.BEmalyticsCatanIoNetwork;
import com.norlaria.emalyticscatanioutils.discovery.BDiscovery;
import devices.CatanIoBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class BCatanIoNetworkServiceTest
{
  @Test
  void fullDiscoveryPublishesTheLocalIoAndTheModulesWithTheirPointsAsJson() throws Exception
  {
    try (CatanIoBus bus = new CatanIoBus("127.0.250.", "127.0.253.1", 0))
    {
      // The three properties are set before startStation, so they are already in place when the
      // network starts. The port is taken from the bus because the bus was built with 0 and
      // reports the port it actually uses.
      System.setProperty("emalyticsCatanIo.networkAddress", "127.0.250.");
      System.setProperty("emalyticsCatanIo.localAddress", "127.0.253.1");
      System.setProperty("emalyticsCatanIo.coapPort", String.valueOf(bus.getPort()));
      bus.add("Catan DOR6 UI8", 0);
      BStation station = new BStation("catanioutils");
      station.add("Services", new BServiceContainer());
      station.getServices().add("JobService", new BJobService());
      BCatanIoNetworkService service = new BCatanIoNetworkService();
      station.getServices().add("CatanIoNetworkService", service);
      BDriverContainer drivers = new BDriverContainer();
      station.add("Drivers", drivers);
      BEmalyticsCatanIoNetwork net = new BEmalyticsCatanIoNetwork();
      drivers.add("EmalyticsCatanIoNetwork", net);
      station.startStation();
      try
      {
        // the licence refuses the network; discovery begins behind that check, with the local IO pinged
        assertTrue(net.getStatus().isFault());
        // The network is already in fault at this point, so the ping is invoked by hand.
        net.getLocalDevice().doPing();

        BDiscovery discovery = service.getImportExport();
        discovery.doGetFullDiscovery(null);
        // The command returns before discovery has run, so only the start marker can be seen here.
        assertEquals("Start discovery", discovery.getFullDiscoveryResult());
        // The test polls every 50 ms for up to 20 s until the result turns into a JSON array. On a
        // timeout, the JSONArray constructor below fails on the leftover text.
        long end = System.currentTimeMillis() + 20000;
        while (!discovery.getFullDiscoveryResult().startsWith("[") && System.currentTimeMillis() < end) Thread.sleep(50);

        JSONArray devices = new JSONArray(discovery.getFullDiscoveryResult());
        // The list holds the local IO first, which is the only entry with address -1, followed by
        // the discovered module.
        assertEquals(2, devices.length());
        JSONObject local = devices.getJSONObject(0);
        assertEquals("Catan C1 EN", local.getString("modelName"));
        assertEquals(-1, local.getInt("address"));
        JSONObject dor = devices.getJSONObject(1);
        assertEquals(1, dor.getInt("address"));
        assertEquals("Catan DOR6 UI8", dor.getString("modelName"));
        // The check passes if the module has at least one point or at least one group.
        assertTrue(dor.getJSONArray("points").length() + dor.getJSONArray("groups").length() > 0);
        assertEquals(1, bus.getModules().get(0).address);

        service.setEnabled(false);
        // The result is preset to "idle" so that the assertion can prove the disabled service did
        // not overwrite it.
        discovery.setFullDiscoveryResult("idle");
        discovery.doGetFullDiscovery(null);
        assertEquals("idle", discovery.getFullDiscoveryResult());
      }
      finally
      {
        // The station is stopped in finally, so a failed assertion still stops it before
        // try-with-resources closes the bus.
        station.stopStation();
      }
    }
  }
}
