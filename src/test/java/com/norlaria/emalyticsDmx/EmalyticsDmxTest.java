/*
 * Drives the DMX network against a DmxReceiver on a pty pair and checks the channel levels it
 * sees. The setUp opens the pair, gives the driver end to the network and starts an empty station.
 * Placement tests add the network under Drivers so that fixtures and points get their channels,
 * while frame tests start it through startBehindLicence and then wait with until for the
 * receiver's levels. tearDown stops the network's parts and async worker before the station, and
 * closes the receiver before its line.
 */
package com.norlaria.emalyticsDmx;

import static com.norlaria.Await.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticsDmx.point.BEmalyticsDmxPointDiscoveryLeaf;
import com.norlaria.emalyticsDmx.point.BEmalyticsDmxProxyExt;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import devices.DmxReceiver;
import devices.SerialLine;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.driver.BDriverContainer;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BStation;
import javax.baja.util.BFolder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The DMX driver, sending to the DMX receiver stand-in on a pty pair. The station faults the network for
 * its refused licence and starts no comm for it, though its fixtures place themselves; the tests of frames
 * start the network behind that check (its own started(), then its parts, in a folder outside the
 * station) with fixtures at given channels, and make point writes, which the framework holds back from a
 * faulted device, by calling the proxy extension's write.
 */
class EmalyticsDmxTest
{
  /**
   * driverPort goes to the network's serial config and devicePort to the receiver.
   */
  private SerialLine line;
  private DmxReceiver receiver;
  private BStation station;
  /**
   * Network and container are new for each test instance, and only the placement tests put the
   * network into the container.
   */
  private final BDriverContainer drivers = new BDriverContainer();
  private final BEmalyticsDmxNetwork net = new BEmalyticsDmxNetwork();

  @BeforeEach
  void setUp() throws Exception
  {
    line = SerialLine.open("target/pty/dmx-test");
    receiver = new DmxReceiver(line.devicePort);
    net.getSerialConfig().setPortName(line.driverPort);
    station = new BStation("test");
    station.add("Drivers", drivers);
    // Started empty, so a network added later goes through the station's licence check at the
    // moment it is added.
    station.startStation();
  }

  /** Starts the network behind its licence check, in a folder outside the station: its own started(), then its parts. */
  private void startBehindLicence() throws Exception
  {
    // The folder gives the network a parent, which started() and its parts may need, without
    // putting it in the station.
    new BFolder().add("dmx", net);
    net.started();
    for (BComponent c : net.getChildComponents()) c.start();
  }

  @AfterEach
  void tearDown()
  {
    // Parts stop before the async worker so that none of them posts work after the worker has
    // gone.
    for (BComponent c : net.getChildComponents()) c.stop();
    net.getAsync().stopWorker();
    station.stopStation();
    receiver.close();
    line.close();
  }

  /** A fixture at the start channel, or placed by the network when that is 0. */
  private BEmalyticsDmxDevice fixture(String name, int start, int width, String defaultData)
  {
    BEmalyticsDmxDevice d = new BEmalyticsDmxDevice();
    d.setStartChannel(start);
    d.setChannelWidth(width);
    d.setDefaultData(defaultData);
    net.add(name, d);
    return d;
  }

  /** Adds the point of the fixture's point discovery with this name, as the point manager does. */
  private static BControlPoint point(BEmalyticsDmxDevice d, String name) throws Exception
  {
    // Discovery lists every point kind the fixture offers, so this looks up the leaf by name and
    // throws when none matches.
    for (BINDiscoveryObject o : d.getPoints().getDiscoveryObjects(null))
    {
      BEmalyticsDmxPointDiscoveryLeaf leaf = (BEmalyticsDmxPointDiscoveryLeaf)o;
      if (!leaf.getDiscoveryName().equals(name)) continue;
      BControlPoint p = (BControlPoint)leaf.getValidDatabaseTypes()[0].getInstance();
      leaf.updateTarget(p);
      d.getPoints().add(name, p);
      return p;
    }
    throw new IllegalArgumentException(name);
  }

  /** The point's proxy extension writes its write value, as the framework does for a running device. */
  private static void write(BControlPoint p) throws Exception { ((BEmalyticsDmxProxyExt)p.getProxyExt()).write(null); }

  /**
   * The channel assigned to the point's proxy extension; 255 marks a point that found no free
   * channel.
   */
  private static int channel(BControlPoint p) { return ((BEmalyticsDmxProxyExt)p.getProxyExt()).getChannel(); }

  @Test
  void placesFixturesOneAfterTheOtherAndFindsOverlaps()
  {
    drivers.add("dmx", net);
    // a takes channels 1 to 4, so b, placed after it, starts at 5.
    BEmalyticsDmxDevice a = fixture("a", 0, 4, "00");
    BEmalyticsDmxDevice b = fixture("b", 0, 2, "00");
    assertEquals(1, a.getStartChannel());
    assertEquals(5, b.getStartChannel());
    assertTrue(net.verifyDeviceConfiguration());
    // Channel 3 falls inside a's 3 to 4, so the overlap check now fails.
    b.setStartChannel(3);
    assertFalse(net.verifyDeviceConfiguration());
  }

  @Test
  void placesAFixtureWithAnEscapedName()
  {
    drivers.add("dmx", net);
    fixture("a", 0, 4, "00");
    // The escaped slot name does not stop placement; b still lands right after a's four channels.
    assertEquals(5, fixture(SlotPath.escape("stage left"), 0, 2, "00").getStartChannel());
  }

  @Test
  void twoNetworksSendOnlyTheirOwnFixtures() throws Exception
  {
    // Started at channel 1 with width 2, "1111" puts 0x11 on channels 1 and 2.
    BEmalyticsDmxDevice a = fixture("a", 1, 2, "1111");
    startBehindLicence();
    until("first network", () -> receiver.level(1) == 0x11 && receiver.level(2) == 0x11);
    SerialLine line2 = SerialLine.open("target/pty/dmx-test2");
    DmxReceiver receiver2 = new DmxReceiver(line2.devicePort);
    BEmalyticsDmxNetwork net2 = new BEmalyticsDmxNetwork();
    try
    {
      net2.getSerialConfig().setPortName(line2.driverPort);
      BEmalyticsDmxDevice b = new BEmalyticsDmxDevice();
      b.setStartChannel(3);
      b.setChannelWidth(1);
      b.setDefaultData("22");
      net2.add("b", b);
      new BFolder().add("dmx2", net2);
      net2.started();
      for (BComponent c : net2.getChildComponents()) c.start();
      until("second network", () -> receiver2.level(3) == 0x22);
      BNumericWritable bytes = (BNumericWritable)point(a, "ValueByte");
      bytes.setFallback(new BStatusNumeric(99));
      // ValueByte takes the fixture's first free channel, 1, so 99 replaces the default 0x11
      // there.
      write(bytes);
      until("written", () -> receiver.level(1) == 99);
      // Channel 2 keeps a's default, b's 0x22 appears only on receiver2, and net's fixture never
      // reaches receiver2.
      assertEquals(0x11, receiver.level(2));
      assertEquals(0, receiver.level(3));
      assertEquals(0, receiver2.level(1));
    }
    finally
    {
      // Cleanup for the second network mirrors tearDown, in the finally so a failed assertion
      // still closes its pty pair.
      for (BComponent c : net2.getChildComponents()) c.stop();
      net2.getAsync().stopWorker();
      receiver2.close();
      line2.close();
    }
  }

  @Test
  void sendsDefaultDataAsFullFrames() throws Exception
  {
    fixture("a", 1, 2, "0A1B");
    // b is three channels wide but has two bytes of data, so its third channel, 5, goes out as 0
    // in the full frame.
    fixture("b", 3, 3, "2C3D");
    startBehindLicence();
    until("default data", () -> receiver.level(1) == 0x0A && receiver.level(2) == 0x1B
      && receiver.level(3) == 0x2C && receiver.level(4) == 0x3D && receiver.level(5) == 0);
  }

  @Test
  void discoversPointsAndGivesThemTheFreeChannels() throws Exception
  {
    drivers.add("dmx", net);
    // A three-channel fixture offers four point kinds, one more than it has channels.
    BEmalyticsDmxDevice a = fixture("a", 0, 3, "00");
    assertEquals(4, a.getPoints().getDiscoveryObjects(null).length);
    BControlPoint percent = point(a, "ValuePercent");
    BControlPoint bytes = point(a, "ValueByte");
    BControlPoint flag = point(a, "Boolean");
    // Points take the fixture's free channels in the order they are added: 1, 2, then 3.
    assertEquals(1, channel(percent));
    assertEquals(2, channel(bytes));
    assertEquals(3, channel(flag));
    a.getPoints().remove(bytes);
    // Removing the byte point frees channel 2, and the re-added point takes it again.
    assertEquals(2, channel(point(a, "ValueByte")));
    BControlPoint tooMany = point(a, "Enum");
    // No channel is left for the fourth point, so it gets 255 and its extension goes into fault.
    assertEquals(255, channel(tooMany));
    assertTrue(((BEmalyticsDmxProxyExt)tooMany.getProxyExt()).getStatus().isFault());
  }

  @Test
  void givesAPointWithAnEscapedNameTheNextChannel() throws Exception
  {
    drivers.add("dmx", net);
    BEmalyticsDmxDevice a = fixture("a", 0, 3, "00");
    point(a, "ValuePercent");
    // Leaf 1 is the byte point, added here under an escaped slot name instead of its discovery
    // name.
    BEmalyticsDmxPointDiscoveryLeaf leaf = (BEmalyticsDmxPointDiscoveryLeaf)a.getPoints().getDiscoveryObjects(null)[1];
    BControlPoint p = (BControlPoint)leaf.getValidDatabaseTypes()[0].getInstance();
    leaf.updateTarget(p);
    a.getPoints().add(SlotPath.escape("dimmer 2"), p);
    // The escaped name still gets the next free channel after the percent point's channel 1.
    assertEquals(2, channel(p));
  }

  @Test
  void writesNumericEnumAndBooleanChannels() throws Exception
  {
    // Fixture a fills channels 1 and 2, so b's points start at channel 3.
    fixture("a", 1, 2, "0000");
    BEmalyticsDmxDevice b = fixture("b", 3, 4, "00000000");
    startBehindLicence();
    BNumericWritable percent = (BNumericWritable)point(b, "ValuePercent");
    BNumericWritable bytes = (BNumericWritable)point(b, "ValueByte");
    BEnumWritable mode = (BEnumWritable)point(b, "Enum");
    BBooleanWritable flag = (BBooleanWritable)point(b, "Boolean");

    percent.setFallback(new BStatusNumeric(50));
    bytes.setFallback(new BStatusNumeric(200));
    mode.setFallback(new BStatusEnum(BDynamicEnum.make(11)));
    flag.setFallback(new BStatusBoolean(true));
    for (BControlPoint p : new BControlPoint[] {percent, bytes, mode, flag}) write(p);
    // Percent 50 goes out as 127 on channel 3, the byte as 200, the enum as its ordinal 11, and
    // true as 1.
    until("levels", () -> receiver.level(3) == 127 && receiver.level(4) == 200 && receiver.level(5) == 11
      && receiver.level(6) == 1);
    flag.setFallback(new BStatusBoolean(false));
    write(flag);
    until("boolean off", () -> receiver.level(6) == 0);
  }

  @Test
  void clearsTheChannelOfARemovedPointAndLeavesOtherFixturesAlone() throws Exception
  {
    // a's 0x7F on channel 1 is what the end of the test checks to show that it was left alone.
    fixture("a", 1, 1, "7F");
    BEmalyticsDmxDevice b = fixture("b", 2, 2, "0000");
    startBehindLicence();
    BNumericWritable bytes = (BNumericWritable)point(b, "ValueByte");
    bytes.setFallback(new BStatusNumeric(99));
    write(bytes);
    until("written", () -> receiver.level(2) == 99);
    b.getPoints().remove(bytes);
    // Removing a point sets its channel back to 0 rather than to the fixture's default data.
    until("cleared", () -> receiver.level(2) == 0);

    // a point without a channel writes into no fixture, and its removal clears none
    BNumericWritable loose = new BNumericWritable();
    BEmalyticsDmxProxyExt ext = new BEmalyticsDmxProxyExt();
    loose.setProxyExt(ext);
    b.getPoints().add("loose", loose);
    ext.setChannel(0);
    loose.setFallback(new BStatusNumeric(33));
    // write returns false because channel 0 belongs to no fixture.
    assertFalse(ext.write(null));
    b.getPoints().remove(loose);
    assertEquals(0x7F, receiver.level(1));
  }

  @Test
  void removingTheLastFixtureZeroesItsChannels() throws Exception
  {
    BEmalyticsDmxDevice a = fixture("a", 1, 2, "1020");
    startBehindLicence();
    until("default data", () -> receiver.level(1) == 0x10 && receiver.level(2) == 0x20);
    javax.baja.sys.Property slot = a.getPropertyInParent();
    net.remove(slot);
    net.removed(slot, a, null); // the framework's callback, which a network started behind the check does not get
    // Once the only fixture is gone, both its channels go out as 0.
    until("cleared", () -> receiver.level(1) == 0 && receiver.level(2) == 0);
  }

  @Test
  void locksTheDefaultDataForAWhileAfterAnEdit() throws Exception
  {
    BEmalyticsDmxDevice a = fixture("a", 1, 1, "00");
    startBehindLicence();
    a.setDefaultData("11");
    // The first edit after start gets through, and the lock begins with it.
    until("new default data", () -> receiver.level(1) == 0x11);
    a.setDefaultData("22");
    a.setChannelWidth(1);
    // Checked at once: while the lock holds, neither the new data nor the width change reaches the
    // receiver.
    assertEquals(0x11, receiver.level(1));
    // Ending the timer by hand lifts the lock without waiting for it to run out.
    a.defaultDataTimerExpires();
    a.setDefaultData("33");
    until("default data after the lock", () -> receiver.level(1) == 0x33);
  }

  @Test
  void refusedLicenceFaultsTheNetwork()
  {
    drivers.add("dmx", net);
    // Adding the network to the started station ran the check that faulted it; getLicenseFeature
    // throws as well.
    assertThrows(FeatureNotLicensedException.class, net::getLicenseFeature);
    assertTrue(net.isFatalFault());
    assertTrue(net.getFaultCause().startsWith("not licensed"), net.getFaultCause());
  }
}
