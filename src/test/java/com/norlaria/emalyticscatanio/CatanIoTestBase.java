/*
 * Gives each test a fresh bus, station and network, and tears them down afterwards. The helpers
 * pair a module on the bus with a started device, build points the same way discovery does, find a
 * module by address and wait for a condition.
 */
package com.norlaria.emalyticscatanio;

import java.util.function.BooleanSupplier;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJobService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.util.BServiceContainer;

import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoPointDiscoveryLeaf;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoChType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import devices.CatanIoBus;
import devices.CatanIoModule;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * A Catan IO bus stand-in on loopback, a station with a job service, and a network pointed at the bus
 * by its settings. The licence check refuses at the network's start, so the tests begin behind it: the
 * network's own start-up (started()) is called directly and its devices (the local IO first) are started
 * one by one.
 */
abstract class CatanIoTestBase
{
  CatanIoBus bus;
  BStation station;
  BEmalyticsCatanIoNetwork net;

  @BeforeEach
  void setUpBus() throws Exception
  {
    // Port 0 lets the bus pick a free port, which getPort reads back for the network's setting.
    bus = new CatanIoBus("127.0.250.", "127.0.253.1", 0);
    // These properties are set before the network is created, since they point it at the bus's
    // addresses and port.
    System.setProperty("emalyticsCatanIo.networkAddress", "127.0.250.");
    System.setProperty("emalyticsCatanIo.localAddress", "127.0.253.1");
    System.setProperty("emalyticsCatanIo.coapPort", String.valueOf(bus.getPort()));
    station = new BStation("catanio");
    station.add("Services", new BServiceContainer());
    // The discovery, read, write and firmware jobs need the job service.
    station.getServices().add("JobService", new BJobService());
    station.add("Drivers", new BDriverContainer());
    station.startStation();
    net = new BEmalyticsCatanIoNetwork();
    net.started();
    net.getLocalDevice().start();
  }

  @AfterEach
  void tearDownBus()
  {
    for (BComponent c : net.getChildComponents()) c.stop();
    net.getAsync().stopWorker();
    station.stop();
    bus.close();
  }

  /** A module on the bus and its device in the network, started. */
  <T extends BEmalyticsCatanIoDevice> T device(T dev, String model, int address)
  {
    // The module goes on the bus before the device starts, so the start finds it.
    bus.add(model, address);
    dev.setAddress(address);
    net.add("io" + address, dev);
    dev.start();
    return dev;
  }

  /** A point made as the point manager adds a discovered channel (the leaf fills it), in the device's points. */
  <T extends BControlPoint> T point(BEmalyticsCatanIoDevice dev, T point, BEmalyticsCatanIoIoType ioType, BEmalyticsCatanIoChType chType, int channel)
  {
    BEmalyticsCatanIoPointDiscoveryLeaf leaf = new BEmalyticsCatanIoPointDiscoveryLeaf();
    // The leaf's name and the point's slot name are both the channel type's tag followed by the
    // channel number, so one device can hold only one such point per channel.
    leaf.init(0, channel, ioType, chType, chType.getTag() + channel);
    leaf.updateTarget(point);
    dev.getPoints().add(chType.getTag() + channel, point);
    return point;
  }

  CatanIoModule module(int address)
  {
    // This throws NoSuchElementException when no module has that address.
    return bus.getModules().stream().filter(m -> m.address == address).findFirst().orElseThrow();
  }

  static void await(BooleanSupplier done) throws InterruptedException
  {
    // The condition is checked every 20 ms, and the wait fails with an AssertionError after 15
    // seconds.
    long end = System.currentTimeMillis() + 15000;
    while (!done.getAsBoolean())
    {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      Thread.sleep(20);
    }
  }
}
