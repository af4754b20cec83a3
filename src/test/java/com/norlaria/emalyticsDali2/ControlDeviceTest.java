/*
 * Tests DALI-2 control devices (input devices) against a simulated bus. Each of the device's
 * instances is discovered and turned into a control point whose proxy extension matches the
 * instance type. Values are then read by polling and by bus events, configuration is read and
 * written, and device actions are sent. All tests run in a DaliStation and build their points with
 * instancePoints.
 */
package com.norlaria.emalyticsDali2;

import static org.junit.jupiter.api.Assertions.*;

import com.norlaria.emalyticsDali2.controlDevices.BEmalyticsDali2ControlDevice;
import com.norlaria.emalyticsDali2.point.BEmalyticsDali2ControlDeviceInstanceProxyExt;
import com.norlaria.emalyticsDali2.point.BEmalyticsDali2ControlDevicePointDiscoveryLeaf;
import com.norlaria.emalyticsDali2.point.BEmalyticsDali2LightSensorProxyExt;
import com.norlaria.emalyticsDali2.point.BEmalyticsDali2OccupancySensorProxyExt;
import com.norlaria.emalyticsDali2.point.BEmalyticsDali2PushButtonProxyExt;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2OccupancyEnum;
import com.tridium.ndriver.discover.BINDiscoveryObject;

import devices.DaliBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.control.BControlPoint;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Subscriber;

import org.junit.jupiter.api.Test;

/** Control devices: their instances as points, input values by poll and by event, configuration and actions. */
class ControlDeviceTest
{
  /** A control device at short address 9 with a push button, an absolute input, an occupancy and a light sensor. */
  static BControlPoint[] instancePoints(DaliStation s, BEmalyticsDali2ControlDevice device) throws Exception
  {
    // The device must be on the network with short address 9 before the station starts, so that
    // the simulated device added at address 9 answers discovery.
    s.add("input9", device).setAddress(9);
    s.start();
    // Leaves come back in instance order, so points[i] is the point for the bus device's
    // instances[i], which the tests rely on.
    BINDiscoveryObject[] leaves = device.getPoints().getDiscoveryObjects(null);
    BControlPoint[] points = new BControlPoint[leaves.length];
    for (int i = 0; i < leaves.length; i++)
    {
      BEmalyticsDali2ControlDevicePointDiscoveryLeaf leaf = (BEmalyticsDali2ControlDevicePointDiscoveryLeaf)leaves[i];
      // The first valid database type is used to create the point, and that choice decides which
      // proxy extension the point gets.
      points[i] = (BControlPoint)leaf.getValidDatabaseTypes()[0].getInstance();
      device.getPoints().add("instance" + i, points[i]);
      // updateTarget binds the new point to its leaf, and that is how the proxy extension gets its
      // instance settings.
      leaf.updateTarget(points[i]);
    }
    return points;
  }

  /**
   * Casts the point's proxy extension to the given type, and throws ClassCastException if the
   * instance is of another kind.
   */
  static <T> T ext(BControlPoint point, Class<T> type) { return type.cast(point.getProxyExt()); }

  @Test
  void inputValuesArePolledAndComeAsEvents() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      // The trailing arguments are the instance types, one instance per value, so this device has
      // four instances.
      DaliBus.Device input = s.bus.addDevice(9, 1, 2, 3, 4);
      input.instances[3].value = 512;
      input.instances[2].value = 3;
      input.instances[0].value = 1;
      BControlPoint[] points = instancePoints(s, new BEmalyticsDali2ControlDevice());
      assertEquals(4, points.length);
      assertInstanceOf(BEmalyticsDali2PushButtonProxyExt.class, points[0].getProxyExt());

      BEmalyticsDali2LightSensorProxyExt light = ext(points[3], BEmalyticsDali2LightSensorProxyExt.class);
      // A resolution of 10 bits gives a full scale of 1023, which is why 512 reads as 512 / 1023 ×
      // 100, about 50.05 percent.
      assertEquals(10, light.getResolution());
      light.setPollEnabled(true);
      light.doPoll();
      assertEquals(512 / 1023.0 * 100, ((BStatusNumeric)light.getReadValue()).getValue(), 1e-9);
      BEmalyticsDali2OccupancySensorProxyExt occupancy = ext(points[2], BEmalyticsDali2OccupancySensorProxyExt.class);
      occupancy.setPollEnabled(true);
      occupancy.doPoll();
      // An instance value of 3 is expected to read as occupied.
      assertEquals(BEmalyticsDali2OccupancyEnum.occupied.getOrdinal(), ((BStatusEnum)occupancy.getReadValue()).getValue().getOrdinal());
      ext(points[0], BEmalyticsDali2PushButtonProxyExt.class).doPoll();
      assertTrue(((BStatusBoolean)points[0].getProxyExt().getReadValue()).getValue());

      List<String> topics = new CopyOnWriteArrayList<>();
      Subscriber subscriber = new Subscriber()
      {
        @Override
        public void event(BComponentEvent event)
        {
          // Only fired topics are collected, so the push-button events come out as their slot
          // names in the order they fire.
          if (event.getId() == BComponentEvent.TOPIC_FIRED) topics.add(event.getSlotName());
        }
      };
      subscriber.subscribe(points[0].getProxyExt());
      // the sensors' own values change, and they report it as events
      input.instances[2].value = 0;
      // With 10-bit resolution, 1023 is full scale, so the light sensor should reach exactly 100
      // percent.
      input.instances[3].value = 1023;
      input.event(0, 9);
      input.event(0, 12);
      input.event(2, 0);
      input.event(3, 1023);
      // Events are handled asynchronously, so the loop waits up to 100 × 20 ms, two seconds in
      // all, for the light value to reach 100 before asserting.
      for (int i = 0; i < 100 && ((BStatusNumeric)light.getReadValue()).getValue() < 100; i++) Thread.sleep(20);
      assertEquals(100, ((BStatusNumeric)light.getReadValue()).getValue(), 1e-9);
      // The two button events are expected to fire a long-press start followed by a stop, and the
      // button's value returns to false.
      assertEquals(List.of("longPressStart", "longPressStop"), topics);
      assertFalse(((BStatusBoolean)points[0].getProxyExt().getReadValue()).getValue());
      assertEquals(BEmalyticsDali2OccupancyEnum.vacant.getOrdinal(), ((BStatusEnum)occupancy.getReadValue()).getValue().getOrdinal());
    }
  }

  @Test
  void thirtyTwoBitInputValuesReadUnsigned() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      DaliBus.Device input = s.bus.addDevice(9, 2);
      input.instances[0].resolution = 32;
      // 0xC0000000 is negative as a Java int, so it must be read unsigned to give 3221225472 /
      // 4294967295 × 100, which is 75 percent.
      input.instances[0].value = 0xC0000000;
      BControlPoint[] points = instancePoints(s, new BEmalyticsDali2ControlDevice());
      BEmalyticsDali2ControlDeviceInstanceProxyExt absolute = ext(points[0], BEmalyticsDali2ControlDeviceInstanceProxyExt.class);
      absolute.setPollEnabled(true);
      absolute.doPoll();
      assertEquals(0xC0000000L / 4294967295.0 * 100, ((BStatusNumeric)absolute.getReadValue()).getValue(), 1e-9);
      // 0xFFFFFFFF is -1 as a signed int, and read unsigned it is full scale, 100 percent.
      input.instances[0].value = 0xFFFFFFFF;
      absolute.doPoll();
      assertEquals(100, ((BStatusNumeric)absolute.getReadValue()).getValue(), 1e-9);
    }
  }

  @Test
  void instancesBeyondTheSixteenthAreQueriedForTheirOwnType() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      // Eighteen instances, all of type 0 except the last, which is type 4.
      int[] types = new int[18];
      types[17] = 4;
      s.bus.addDevice(9, types);
      BControlPoint[] points = instancePoints(s, new BEmalyticsDali2ControlDevice());
      assertEquals(18, points.length);
      // Type 4 gives a light sensor even at instance 17, so the instance's type is queried one by
      // one rather than taken from a fixed table.
      assertInstanceOf(BEmalyticsDali2LightSensorProxyExt.class, points[17].getProxyExt());
      assertEquals(17, ext(points[17], BEmalyticsDali2ControlDeviceInstanceProxyExt.class).getInstanceNumber());
    }
  }

  @Test
  void configurationAndActionsReachTheDevice() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      DaliBus.Device input = s.bus.addDevice(9, 1, 2, 3, 4);
      // The timer for key 0x30 of instance 3 is set to 30 so that readConfig can be seen picking
      // it up as the light sensor's report timer.
      input.instances[3].timers.put(0x30, 30);
      BEmalyticsDali2ControlDevice device = new BEmalyticsDali2ControlDevice();
      BControlPoint[] points = instancePoints(s, device);
      device.readConfig();
      assertEquals(30, ext(points[3], BEmalyticsDali2LightSensorProxyExt.class).getReportTimer());

      device.setOperatingMode(0x80);
      ext(points[0], BEmalyticsDali2ControlDeviceInstanceProxyExt.class).setEventEnabled(false);
      // The push button's short timer is written as 600 and arrives on the device as 30 under
      // timer key 0x00, a factor of 20.
      ext(points[0], BEmalyticsDali2PushButtonProxyExt.class).setShortTimer(600);
      device.writeConfig();
      assertEquals(0x80, input.operatingMode);
      assertFalse(input.instances[0].enabled);
      // Only instance 0 was disabled, so instance 1 must stay enabled after the write.
      assertTrue(input.instances[1].enabled);
      assertEquals(30, input.instances[0].timers.get(0x00));

      device.sendStartQuiescentMode();
      assertTrue(input.quiescent);
      device.ping();
      // Ping succeeds because the device now answers at its configured address, and health then
      // starts with "Ok".
      assertTrue(device.getHealth().startsWith("Ok"));
      device.sendIdentifyDevice();
      assertTrue(input.identifying);
      device.setShortAddress(BInteger.make(12));
      assertEquals(12, input.shortAddress);
    }
  }
}
