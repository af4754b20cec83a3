package com.norlaria.emalyticsDali2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.norlaria.emalyticsDali2.message.EmalyticsDali2SubscribeCb;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoDali4Doi8;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoNetwork;

import devices.CatanIoBus;
import devices.CatanIoModule;
import devices.DaliBus;

import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.util.BFolder;
import javax.baja.util.BServiceContainer;

/**
 * The station of the tests, as the example builds it: a Catan IO network with a DALI module whose
 * line 1 carries the DALI bus stand-in, and a DALI-2 network on that line, started behind its licence
 * check in a folder outside the station and subscribed.
 */
class DaliStation implements AutoCloseable
{
  DaliStation() throws Exception
  {
    // These properties point the Catan IO network at the simulated bus's addresses and its CoAP
    // port, and they are set before the station starts.
    System.setProperty("emalyticsCatanIo.networkAddress", "127.0.250.");
    System.setProperty("emalyticsCatanIo.localAddress", "127.0.253.1");
    // The field initialisers below have already run, so catan exists here. It was created with
    // port 0, and getPort returns the port it actually bound.
    System.setProperty("emalyticsCatanIo.coapPort", "" + catan.getPort());
    module.setDaliBus(1, bus);
    bus.setEventListener(frame -> module.daliFrame(1, frame));

    BServiceContainer services = new BServiceContainer();
    // The job service is needed for discovery jobs, which DaliStation.await waits on.
    services.add("JobService", new BJobService());
    station.add("Services", services);
    BDriverContainer drivers = new BDriverContainer();
    station.add("Drivers", drivers);
    BEmalyticsCatanIoNetwork catanIo = new BEmalyticsCatanIoNetwork();
    BEmalyticsCatanIoDali4Doi8 daliModule = new BEmalyticsCatanIoDali4Doi8();
    daliModule.setAddress(12);
    daliModule.getDaliLine1().setEnabled(true);
    catanIo.add("daliModule", daliModule);
    drivers.add("CatanIo", catanIo);
    net.getCommConfig().setDaliTerminalOrd(BOrd.make("station:|slot:/Drivers/CatanIo/daliModule/daliLine1"));
  }

  /**
   * Starts the station, then the DALI-2 network behind its licence check (its own started(), then its
   * parts), and subscribes the line as the network's ping does: behind the licence check of the Catan IO
   * module, which leaves the module (so its line) in fault.
   */
  DaliStation start() throws Exception
  {
    station.startStation();
    // Parenting the network in a folder gives it a parent without making it part of the station
    // tree, so startStation does not start it and it is started by hand below.
    new BFolder().add("Dali2", net);
    net.started();
    // Children are started after the network's own started(), so devices find their network
    // already running.
    for (BComponent c : net.getChildComponents()) c.start();
    // Subscribing with 60 turns on the line's event delivery, and close undoes it by sending 0.
    net.sendMessage(new EmalyticsDali2SubscribeCb(60));
    return this;
  }

  /** The job of the ord once it has ended. */
  static BJob await(BOrd job) throws InterruptedException
  {
    BJob j = (BJob)job.get();
    // Polls every 50 ms for up to 300 rounds, which is 15 seconds, and then requires the job to
    // have ended in success.
    for (int i = 0; i < 300 && !j.getJobState().isComplete(); i++) Thread.sleep(50);
    assertEquals(BJobState.success, j.getJobState());
    return j;
  }

  <T extends BComponent> T add(String name, T device)
  {
    // Returns the same device, so a test can add it and set it up in one expression.
    net.add(name, device);
    return device;
  }

  @Override
  public void close()
  {
    // The unsubscribe fails if start was never called, and that failure is ignored so the rest of
    // the teardown still runs.
    try { net.sendMessage(new EmalyticsDali2SubscribeCb(0)); } catch (Exception e) { /* not started */ }
    for (BComponent c : net.getChildComponents()) c.stop();
    // The network's async worker belongs to a network started outside the station, so it is
    // stopped explicitly before the station stops.
    net.getAsync().stopWorker();
    station.stopStation();
    // The Catan IO bus is closed last, after nothing can send to it any more.
    catan.close();
  }

  final CatanIoBus catan = new CatanIoBus("127.0.250.", "127.0.253.1", 0);
  final CatanIoModule module = catan.add("Catan DALI MM4 DOI8", 12);
  final DaliBus bus = new DaliBus();
  final BStation station = new BStation("test");
  final BEmalyticsDali2Network net = new BEmalyticsDali2Network();
}
