/*
 * Exercises the room switch proxy extensions against the simulated switches of SwitchStation:
 * point discovery, polled and pushed reads, writes of volume, page and actor values, and the LED,
 * real value and text components under an actor ext. Each test sets up the simulated switch first,
 * then adds a device for it, then attaches points through the point helper. The helper gives the
 * ext its variant before the point joins the device. Changes that travel asynchronously are
 * awaited with waitFor and then asserted, so a timeout fails as an ordinary assertion that shows
 * the last value.
 */
package com.norlaria.emalyticsroomswitch.point.ext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;

import org.junit.jupiter.api.Test;

import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchDevice;
import com.norlaria.emalyticsroomswitch.SwitchStation;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchLedRates;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchLedStates;
import com.norlaria.emalyticsroomswitch.point.BEmalyticsRoomSwitchPointDiscoveryPreferences;
import com.norlaria.emalyticsroomswitch.point.BPointVariants;
import com.norlaria.emalyticsroomswitch.point.ext.component.BActorLED;
import com.norlaria.emalyticsroomswitch.point.ext.component.BActorRealValue;
import com.norlaria.emalyticsroomswitch.point.ext.component.BActorText;
import com.norlaria.emalyticsroomswitch.point.leafs.BEmalyticsRoomSwitchPointDiscoveryLeaf;
import com.norlaria.emalyticsroomswitch.point.leafs.BEmalyticsRoomSwitchPointDiscoveryLeafActor;
import com.tridium.ndriver.discover.BNDiscoveryGroup;

import devices.RoomSwitch;

/** Points of a device that begins behind the legitimacy check (SwitchStation.initialised). */
class ProxyExtTest
{
  /**
   * Polls the condition up to 60 times with 50 ms sleeps, about three seconds in all, and returns
   * quietly when it gives up; each call is followed by an assert of the same condition, and that
   * assert is what fails the test.
   */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException
  {
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) Thread.sleep(50);
  }

  /**
   * The ext gets its variant and is attached to the point before the point is added under the
   * device's points, so it already carries the variant once the point sits in the device; the
   * point is returned as its own type for a typed local.
   */
  private static <T extends BControlPoint> T point(BEmalyticsRoomSwitchDevice dev, String name, T point, BEmalyticsRoomSwitchProxyExt ext, BPointVariants variant)
  {
    ext.setVariant(variant);
    point.setProxyExt(ext);
    dev.getPoints().add(name, point);
    return point;
  }

  @Test
  void pointDiscoveryOffersStateSensorAndActorPointsWithTheirValues() throws Exception
  {
    try (SwitchStation s = new SwitchStation(1))
    {
      RoomSwitch sw = s.switches.get(0);
      sw.setSensor(0x71, 215);
      sw.addActors(5);
      sw.turn(5, 17);
      BEmalyticsRoomSwitchDevice dev = s.addDevice(1);
      // The submitted copy is the object whose getJob is awaited and whose job holds the
      // discovered groups, so the test keeps its own reference to it.
      BEmalyticsRoomSwitchPointDiscoveryPreferences prefs = (BEmalyticsRoomSwitchPointDiscoveryPreferences)dev.getPoints().getDiscoveryPreferences().newCopy();
      dev.getPoints().submitDiscoveryJob(prefs);
      SwitchStation.await(prefs.getJob());

      BNDiscoveryGroup[] groups = Arrays.stream(prefs.getJob().getRootDiscoveryObjects()).map(o -> (BNDiscoveryGroup)o).toArray(BNDiscoveryGroup[]::new);
      // Three root groups are expected; the lookups below rely on sensor leaves sitting in group 1
      // and actor leaves in group 2.
      assertEquals(3, groups.length);
      BEmalyticsRoomSwitchPointDiscoveryLeaf temperature = Arrays.stream(groups[1].getChildren(BEmalyticsRoomSwitchPointDiscoveryLeaf.class))
        .filter(l -> l.getVariant() == BPointVariants.temperature).findFirst().orElse(null);
      assertNotNull(temperature);
      // The sensor was set to 215 and the temperature leaf offers 21.5, one tenth of the raw
      // reading.
      assertEquals(21.5, ((BStatusNumeric)temperature.getInitialValue()).getValue(), 1e-9);
      BEmalyticsRoomSwitchPointDiscoveryLeafActor actor = groups[2].getChildren(BEmalyticsRoomSwitchPointDiscoveryLeafActor.class)[0];
      assertEquals(5, actor.getActorId());
      // The actor was turned to 17 before discovery, so its leaf carries 17 as initial value along
      // with actor id 5.
      assertEquals(17, ((BStatusNumeric)actor.getInitialValue()).getValue(), 1e-9);

      // A point made from the actor leaf talks to that actor.
      BNumericWritable point = new BNumericWritable();
      actor.updateTarget(point);
      assertEquals(5, ((BEmalyticsRoomSwitchProxyExtActor)point.getProxyExt()).getActorId());
    }
  }

  @Test
  void sensorAndStatePointsReadByPollAndTakePushedReadings() throws Exception
  {
    try (SwitchStation s = new SwitchStation(1))
    {
      RoomSwitch sw = s.switches.get(0);
      sw.setSensor(0x71, 215);
      sw.setStateFlags(0x08);
      BEmalyticsRoomSwitchDevice dev = s.addDevice(1);
      SwitchStation.initialised(dev);
      BNumericPoint temp = point(dev, "temp", new BNumericPoint(), new BEmalyticsRoomSwitchProxyExt(), BPointVariants.temperature);
      BBooleanPoint audio = point(dev, "audio", new BBooleanPoint(), new BEmalyticsRoomSwitchProxyExt(), BPointVariants.audioOn);

      ((BEmalyticsRoomSwitchProxyExt)temp.getProxyExt()).doRead();
      ((BEmalyticsRoomSwitchProxyExt)audio.getProxyExt()).doRead();
      // Both outs come from the explicit doRead calls above rather than a poll cycle.
      assertEquals(21.5, temp.getOut().getValue(), 1e-9);
      assertTrue(audio.getOut().getValue());

      sw.setSensor(0x71, 230);
      // No read follows the push: the pushed 230 must reach the temperature point on its own, as
      // 23.0.
      sw.pushSensor(0x71);
      waitFor(() -> temp.getOut().getValue() == 23.0);
      assertEquals(23.0, temp.getOut().getValue(), 1e-9);
    }
  }

  @Test
  void volumeAndPagePointsWriteToTheSwitchAndFollowIt() throws Exception
  {
    try (SwitchStation s = new SwitchStation(1))
    {
      RoomSwitch sw = s.switches.get(0);
      BEmalyticsRoomSwitchDevice dev = s.addDevice(1);
      SwitchStation.initialised(dev);
      BNumericWritable volume = point(dev, "volume", new BNumericWritable(), new BEmalyticsRoomSwitchProxyExt(), BPointVariants.volume);
      BNumericWritable page = point(dev, "page", new BNumericWritable(), new BEmalyticsRoomSwitchProxyExtPage(), BPointVariants.page);

      // A write of the point goes out on the network's worker.
      volume.setIn16(new BStatusNumeric(30));
      // setIn16 returns before the write reaches the switch, hence the wait for the switch to
      // report 30.
      waitFor(() -> sw.getVolume() == 30);
      assertEquals(30, sw.getVolume());
      sw.setVolume(12);
      ((BEmalyticsRoomSwitchProxyExt)volume.getProxyExt()).doRead();
      // The switch-side change to 12 shows in the ext's read value after a read, while the
      // writable's in16 still holds 30.
      assertEquals(12, ((BStatusNumeric)volume.getProxyExt().getReadValue()).getValue(), 1e-9);

      // Pages count from 1 at the point and from 0 at the switch.
      ((BEmalyticsRoomSwitchProxyExtPage)page.getProxyExt()).doWrite(new BStatusNumeric(3));
      // Unlike the volume write, the page ext's doWrite is asserted at once without waiting: point
      // value 3 arrives as switch page 2.
      assertEquals(2, sw.getPage());
      sw.showPage(4);
      // The switch moving to page 4 on its own is reported back as point value 5 without any read
      // call.
      waitFor(() -> ((BStatusNumeric)page.getProxyExt().getReadValue()).getValue() == 5);
      assertEquals(5, ((BStatusNumeric)page.getProxyExt().getReadValue()).getValue(), 1e-9);
    }
  }

  @Test
  void in2PointReadsItsInput() throws Exception
  {
    try (SwitchStation s = new SwitchStation(1))
    {
      s.switches.get(0).setSensor(0x74, 2);
      BEmalyticsRoomSwitchDevice dev = s.addDevice(1);
      SwitchStation.initialised(dev);
      BEmalyticsRoomSwitchProxyExtIn2 ext1 = new BEmalyticsRoomSwitchProxyExtIn2(), ext2 = new BEmalyticsRoomSwitchProxyExtIn2();
      ext1.setInt(BEmalyticsRoomSwitchProxyExtIn2.index, 1, null);
      ext2.setInt(BEmalyticsRoomSwitchProxyExtIn2.index, 2, null);
      BBooleanPoint in1 = point(dev, "in1", new BBooleanPoint(), ext1, BPointVariants.in2);
      BBooleanPoint in2 = point(dev, "in2", new BBooleanPoint(), ext2, BPointVariants.in2);

      // Only ext2 is read; with the input set to 2, the ext with index 2 reads true, and in1,
      // never read, is asserted false.
      ext2.doRead();
      assertFalse(in1.getOut().getValue());
      assertTrue(in2.getOut().getValue());
    }
  }

  @Test
  void actorPointWritesItsValueTakesEventsAndSendsLedRealValueAndText() throws Exception
  {
    try (SwitchStation s = new SwitchStation(1))
    {
      RoomSwitch sw = s.switches.get(0);
      sw.addActors(5);
      BEmalyticsRoomSwitchDevice dev = s.addDevice(1);
      SwitchStation.initialised(dev);
      BEmalyticsRoomSwitchProxyExtActor ext = new BEmalyticsRoomSwitchProxyExtActor();
      // The id must match the actor created with addActors(5) for writes and events to reach this
      // ext.
      ext.setActorId(5);
      point(dev, "actor", new BNumericWritable(), ext, BPointVariants.actor);

      ext.doWrite(new BStatusNumeric(12));
      waitFor(() -> sw.getEditValue(5) == 12);
      assertEquals(12, sw.getEditValue(5));

      sw.turn(5, 33);
      waitFor(() -> ext.getLastDeviceEvent().getValue() == 33);
      assertEquals(33, ext.getLastDeviceEvent().getValue(), 1e-9);
      // Mask 0b0101 has bits 0 and 2 set, and the asserts expect buttons 1 and 3 on and button 2
      // off.
      sw.press(5, 0b0101);
      waitFor(ext::getButton3);
      assertTrue(ext.getButton1() && !ext.getButton2() && ext.getButton3());

      BActorLED led = new BActorLED();
      BActorRealValue real = new BActorRealValue();
      BActorText text = new BActorText();
      ext.add("led", led);
      ext.add("real", real);
      ext.add("text", text);
      // Rate and state ordinals are both 1, and the switch is expected to hold them as one byte
      // each: 1 << 8 | 1 is 257.
      led.set(BActorLED.rate, BEmalyticsRoomSwitchLedRates.make(1));
      led.set(BActorLED.value, new BStatusEnum(BEmalyticsRoomSwitchLedStates.make(1)));
      real.set(BActorRealValue.value, new BStatusNumeric(-7));
      text.set(BActorText.value, new BStatusString("Küche"));
      // All three components sit under the ext and reach actor 5 at slot 0; the wait covers all
      // three because each may arrive separately.
      waitFor(() -> sw.getLed(5, 0) != 0xFFFF && sw.getRealValues(5)[0] == -7 && "Küche".equals(sw.getText(5, 0)));
      assertEquals(1 << 8 | 1, sw.getLed(5, 0));
      assertEquals(-7, sw.getRealValues(5)[0]);
      // The non-ASCII text must arrive at the switch unchanged.
      assertEquals("Küche", sw.getText(5, 0));
    }
  }
}
