/*
 * Drives a room-switch network against RoomSwitch objects listening on loopback addresses, each
 * test in its own SwitchStation that try-with-resources stops. It covers discovery and learning,
 * the ping that the switch's OEM id refuses, device actions reaching a switch, and a state pushed
 * by a switch. Effects that the switch applies later are observed by polling the switch through
 * waitFor.
 */
package com.norlaria.emalyticsroomswitch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.baja.job.BJobState;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;

import org.junit.jupiter.api.Test;

import com.norlaria.emalyticsroomswitch.learn.BEmalyticsRoomSwitchDeviceDiscoveryLeaf;
import com.norlaria.emalyticsroomswitch.learn.BEmalyticsRoomSwitchDeviceDiscoveryPreferences;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchLocks;
import com.norlaria.emalyticsroomswitch.point.BPointVariants;
import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExt;

import devices.RoomSwitch;

class RoomSwitchNetworkTest
{
  /**
   * Polls every 50 ms for up to 60 tries, about three seconds. On timeout it returns quietly and
   * leaves the next assertion to fail with its own message.
   */
  private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException
  {
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) Thread.sleep(50);
  }

  @Test
  void discoveryFindsEachSwitchWithItsAddressAndProjectConfigAndALeafAddsIt() throws Exception
  {
    try (SwitchStation s = new SwitchStation(2))
    {
      // Works on a copy of the preferences so the network's own stay unchanged; the submitted job
      // is then read back from the copy.
      BEmalyticsRoomSwitchDeviceDiscoveryPreferences prefs = (BEmalyticsRoomSwitchDeviceDiscoveryPreferences)s.net.getDiscoveryPreferences().newCopy();
      s.net.submitDiscoveryJob(prefs);
      assertEquals(BJobState.success, SwitchStation.await(prefs.getJob()).getJobState());

      // Keyed by serial number; if the same number is found twice, the merge keeps the first leaf.
      Map<Integer, BEmalyticsRoomSwitchDeviceDiscoveryLeaf> leaves = Arrays.stream(prefs.getJob().getRootDiscoveryObjects())
        .map(o -> (BEmalyticsRoomSwitchDeviceDiscoveryLeaf)o)
        .collect(Collectors.toMap(BEmalyticsRoomSwitchDeviceDiscoveryLeaf::getSNR, Function.identity(), (x, y) -> x));
      BEmalyticsRoomSwitchDeviceDiscoveryLeaf leaf = leaves.get(s.snr(2));
      assertNotNull(leaves.get(s.snr(1)));
      assertEquals(s.address(2), leaf.getNetworkConfig().getAddress());
      assertEquals(s.mac(2), leaf.getNetworkConfig().getMac());
      // The switch id is the i that SwitchStation gave switch 2 when building it.
      assertEquals(2, leaf.getSwitchId());

      // Learn: a new device takes the leaf's settings, and the leaf then matches it.
      BEmalyticsRoomSwitchDevice dev = new BEmalyticsRoomSwitchDevice();
      // A blank device does not match the leaf until updateTarget has copied the leaf's serial
      // number, address and switch id into it.
      assertFalse(leaf.isExisting(dev));
      leaf.updateTarget(dev);
      assertEquals(s.snr(2), dev.getSNR());
      assertEquals(s.address(2), dev.getNetworkConfig().getAddress());
      assertEquals(2, dev.getSwitchId());
      assertTrue(dev.getProgram().getActive());
      assertTrue(leaf.isExisting(dev));
    }
  }

  @Test
  void pingIsRefusedByTheLegitimacyCheckAndInitialisationBehindItConfiguresTheSwitch() throws Exception
  {
    try (SwitchStation s = new SwitchStation(1))
    {
      // The page count is set on the switch before addDevice, so it is already there when the
      // initialisation reads it.
      RoomSwitch sw = s.switches.get(0);
      sw.setPages(7);
      BEmalyticsRoomSwitchDevice dev = s.addDevice(1);
      // The switch answers with its own OEM id, so the device stays in fault.
      assertTrue(dev.isFault());
      assertFalse(dev.isReady());

      // Behind the check: the initialisation of a ping.
      dev.setLock(BEmalyticsRoomSwitchLocks.keysLock);
      dev.tryInitialize();
      assertEquals(7, dev.getPages());
      // Shifting by 12 and masking with 3 reads the two-bit field at bits 12 and 13 of the
      // switch's control flags, which holds 2 after initialisation.
      assertEquals(2, (sw.getControlFlags() >> 12) & 3);
      // The initialisation also sets the switch's clock.
      assertNotNull(sw.getDateTime());
    }
  }

  @Test
  void deviceActionsReachTheSwitch() throws Exception
  {
    try (SwitchStation s = new SwitchStation(1))
    {
      RoomSwitch sw = s.switches.get(0);
      BEmalyticsRoomSwitchDevice dev = s.addDevice(1);
      // The pages are set only after addDevice, so the 3 checked below can only come from
      // readPageCount asking the switch.
      sw.setPages(3);

      dev.readPageCount();
      assertEquals(3, dev.getPages());
      dev.timeSync();
      // Index 6 of the switch's date-time array holds the year that timeSync wrote.
      assertEquals(java.time.LocalDate.now().getYear(), sw.getDateTime()[6]);
      dev.audioPlayLocal(BInteger.make(4));
      // The switch changes its sound later, so each audio command is followed by a poll. -1 means
      // nothing is playing after audioStop.
      waitFor(() -> sw.getSound() == 4);
      assertEquals(4, sw.getSound());
      dev.audioStop(BBoolean.FALSE);
      waitFor(() -> sw.getSound() == -1);
      assertEquals(-1, sw.getSound());
      dev.restartDevice();
      // One restartDevice call counts exactly one restart on the switch.
      assertEquals(1, sw.getRestarts());
    }
  }

  @Test
  void aPushedStateUpdatesTheStatePointsAndATimeRequestIsAnswered() throws Exception
  {
    try (SwitchStation s = new SwitchStation(1))
    {
      RoomSwitch sw = s.switches.get(0);
      BEmalyticsRoomSwitchDevice dev = s.addDevice(1);
      // A boolean point whose proxy ext has the introOn variant is added under the device's
      // points, so a pushed state can update it.
      javax.baja.control.BBooleanPoint intro = new javax.baja.control.BBooleanPoint();
      BEmalyticsRoomSwitchProxyExt ext = new BEmalyticsRoomSwitchProxyExt();
      ext.setVariant(BPointVariants.introOn);
      intro.setProxyExt(ext);
      dev.getPoints().add("intro", intro);

      // The pushed state carries the combined flags 0x34. The intro point is expected to turn
      // true, and the switch's time request is expected to be answered, which gives it a
      // date-time.
      sw.setStateFlags(0x10 | 0x20 | 0x04);
      sw.pushState();
      waitFor(() -> sw.getDateTime() != null && intro.getOut().getValue());
      // new BStatusBoolean(true).getValue() is simply true.
      assertEquals(new BStatusBoolean(true).getValue(), intro.getOut().getValue());
      assertNotNull(sw.getDateTime());
    }
  }
}
