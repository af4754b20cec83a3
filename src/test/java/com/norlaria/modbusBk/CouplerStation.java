/*
 * Builds a station with a job service, a Logic folder and a Modbus TCP network whose bus-coupler
 * device talks to an InlineBusCoupler on loopback. Tests either chain start() in a
 * try-with-resources header, or add their components first and start afterwards. point adds
 * components under the device, discover and leaf read the point-discovery results, and await polls
 * conditions. close stops the station before closing the coupler.
 */
package com.norlaria.modbusBk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import com.tridium.modbusCore.client.point.BModbusClientNumericProxyExt;
import com.tridium.modbusCore.datatypes.BFlexAddress;
import com.tridium.modbusCore.enums.BDataTypeEnum;
import com.tridium.modbusTcp.BModbusTcpNetwork;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryGroup;
import com.tridium.ndriver.discover.BNDiscoveryJob;

import devices.InlineBusCoupler;

import javax.baja.driver.BDriverContainer;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.util.BFolder;
import javax.baja.util.BServiceContainer;

/**
 * A started station with a Modbus TCP network and a bus-coupler device on the Inline bus coupler stand-in
 * with a DI32, a DO32, an AI2 and a two-word function terminal (the RTD module: outputs 8010, inputs 8004).
 */
final class CouplerStation implements AutoCloseable
{
  /**
   * Terminal codes of the default module list; discovery renders them as DI32, DO32, AI2 and
   * FUNCT2.
   */
  static final int[] TERMINALS = { 0x02BE, 0x02BD, 0x025F, 0x0201 };

  CouplerStation() throws Exception { this(TERMINALS); }

  /**
   * The field initializers run before this body, so station, network and device already exist
   * here; only the coupler is created now, and the device connects to its port.
   */
  CouplerStation(int... terminals) throws Exception
  {
    coupler = new InlineBusCoupler(terminals);
    device.setIpAddress("127.0.0.1");
    device.setPort(coupler.getPort());
    // A fast rate of 100 ms keeps poll cycles short, well inside await's 10 s limit.
    network.getPollScheduler().setFastRate(BRelTime.make(100));
    BServiceContainer services = new BServiceContainer();
    services.add("JobService", new BJobService());
    BDriverContainer drivers = new BDriverContainer();
    station.add("Services", services);
    station.add("Drivers", drivers);
    station.add("Logic", logic);
    drivers.add("ModbusTcp", network);
    network.add("bk", device);
  }

  /**
   * Returns this so construction and start fit in one try-with-resources header.
   */
  CouplerStation start()
  {
    station.startStation();
    return this;
  }

  /** A point on registers of the coupler, polled fast, in the device's points. */
  <P extends BComponent> P point(String name, P point, BModbusClientNumericProxyExt ext, int address, BDataTypeEnum type)
  {
    // The address is given as decimal text, so 8010 means register 8010.
    ext.setDataAddress(new BFlexAddress(com.tridium.modbusCore.enums.BAddressFormatEnum.decimal, "" + address));
    ext.setDataType(type);
    ext.setPollFrequency(BPollFrequency.fast);
    ((javax.baja.control.BControlPoint)point).setProxyExt(ext);
    device.getPoints().add(name, point);
    return point;
  }

  /** Runs a discovery job on the host and gives its groups. */
  static BNDiscoveryGroup[] discover(BModbusBkPointDiscoveryDeviceExt host)
  {
    // The ord returned by submitDiscoveryJob is resolved against the host to reach the job itself.
    BNDiscoveryJob job = (BNDiscoveryJob)host.submitDiscoveryJob(null).get(host);
    await(() -> job.getJobState().isComplete());
    // A job that ends in any state other than success fails the test.
    assertEquals(BJobState.success, job.getJobState());
    BINDiscoveryObject[] found = job.getRootDiscoveryObjects();
    // Copying into a group array throws ArrayStoreException if a root object is not a
    // BNDiscoveryGroup.
    return Arrays.copyOf(found, found.length, BNDiscoveryGroup[].class);
  }

  /** The leaf of that name in the groups. */
  static BModbusBkPointDiscoveryLeaf leaf(BNDiscoveryGroup[] groups, String name)
  {
    // Searches groups in order and returns the first leaf with that name.
    for (BNDiscoveryGroup g : groups)
      for (BModbusBkPointDiscoveryLeaf l : g.getChildren(BModbusBkPointDiscoveryLeaf.class))
        if (l.getDiscoveryName().equals(name)) return l;
    throw new AssertionError("no leaf " + name);
  }

  static void await(BooleanSupplier condition)
  {
    // Waits up to 10 s, checking every 20 ms; a condition that is already true returns without
    // sleeping.
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end) fail("timed out");
      // An interrupt becomes a test failure instead of being ignored.
      try { Thread.sleep(20); }
      catch (InterruptedException e) { throw new AssertionError(e); }
    }
  }

  @Override
  public void close() throws Exception
  {
    station.stopStation();
    coupler.close();
  }

  final InlineBusCoupler coupler;
  final BStation station = new BStation("test");
  final BFolder logic = new BFolder();
  final BModbusTcpNetwork network = new BModbusTcpNetwork();
  final BModbusTcpBkDevice device = new BModbusTcpBkDevice();
}
