/*
 * Builds and starts a station whose driver container holds one room-switch network bound to a
 * random loopback host. It also creates n RoomSwitch objects on the next addresses of that host's
 * /24. The system properties the network reads are set before any switch or the station is
 * created. Tests add devices for the switches with addDevice, wait on jobs with await, and close
 * the whole set, which stops the station and then closes every switch.
 */
package com.norlaria.emalyticsroomswitch;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.sys.BStation;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.util.BServiceContainer;

import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchDeviceNetworkConfig;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchDeviceNetworkStates;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

import devices.RoomSwitch;

/**
 * A started station with a room-switch network on loopback 127.b.c.1 (the platform's one adapter)
 * and room switch stand-ins on 127.b.c.2 and up, found through the broadcast 127.255.255.255. The
 * ports are the driver's own, so b and c are drawn at random: runs in other processes use other
 * addresses, serial numbers and MACs.
 */
public final class SwitchStation implements AutoCloseable
{
  /**
   * b runs from 16 to 215 and c from 1 to 250, so 127.b.c.(1+i) is always a loopback address for
   * small i.
   */
  private final int b = 16 + new java.util.Random().nextInt(200), c = 1 + new java.util.Random().nextInt(250);
  /**
   * Declared after b and c because field initialisers run in order; host is 127.b.c.1.
   */
  public final String host = address(0);

  public final BStation station = new BStation("test");
  public final BEmalyticsRoomSwitchNetwork net = new BEmalyticsRoomSwitchNetwork();
  public final List<RoomSwitch> switches = new ArrayList<>();

  /** A station with switches number 1..n (switch id i). */
  public SwitchStation(int n) throws Exception
  {
    System.setProperty("niagara.tcpip.adapters", "lo=" + host + "/255.0.0.0");
    System.setProperty("emalyticsRoomSwitch.broadcastAddress", "127.255.255.255");
    System.setProperty("emalyticsRoomSwitch.broadcastReceiveAddress", "127.255.255.255");
    for (int i = 1; i <= n; i++)
    {
      // Every switch shares the mask and broadcast but has its own serial number, MAC and address.
      RoomSwitch s = new RoomSwitch(snr(i), mac(i), address(i), "255.0.0.0", "127.255.255.255");
      s.setSwitchId(i);
      s.setServerIp(host);
      switches.add(s);
    }
    BServiceContainer services = new BServiceContainer();
    station.add("Services", services);
    services.add("JobService", new BJobService());
    services.add("TcpIpPlatformService", new BTcpIpPlatformService());
    BDriverContainer drivers = new BDriverContainer();
    station.add("Drivers", drivers);
    // UIBP and UMP use the fixed ports 34984 and 34988, which is why only the host address is
    // drawn at random.
    net.getUibpConfig().setAddress(new BIpAddress(host, 34984));
    net.getUmpConfig().setAddress(new BIpAddress(host, 34988));
    // A device pings when it starts; the tests ping it again themselves, not the monitor's thread.
    net.getMonitor().setPingEnabled(false);
    drivers.add("RoomSwitchNetwork", net);
    station.startStation();
  }

  /** The serial number, MAC and loopback address of switch i (0: the station). */
  public int snr(int i) { return (b * 256 + c) * 10 + i; }
  /**
   * With b 20 and c 5: snr(1) = (20*256+5)*10+1 = 51251, mac(1) = 02:00:14:05:00:01, address(1) =
   * 127.20.5.2.
   */
  public String mac(int i) { return String.format("02:00:%02X:%02X:00:%02X", b, c, i); }
  public String address(int i) { return "127." + b + "." + c + "." + (1 + i); }

  /** A device of switch i (1..n) as its configuration says it is: serial number, MAC, address, switch and design id. */
  public BEmalyticsRoomSwitchDevice addDevice(int i)
  {
    // i counts from 1, while the list is indexed from 0.
    RoomSwitch s = switches.get(i - 1);
    BEmalyticsRoomSwitchDevice dev = new BEmalyticsRoomSwitchDevice();
    dev.setSNR(snr(i));
    dev.setSwitchId(s.getSwitchId());
    dev.setDesignId(s.getDesignId());
    BEmalyticsRoomSwitchDeviceNetworkConfig cfg = new BEmalyticsRoomSwitchDeviceNetworkConfig();
    cfg.setMac(mac(i));
    cfg.setAddress(s.getIp());
    cfg.setMask("255.0.0.0");
    cfg.setGateway("127.0.0.1");
    cfg.setState(BEmalyticsRoomSwitchDeviceNetworkStates.staticValid);
    dev.setNetworkConfig(cfg);
    // The slot name sw + i is what a batch job's snr list refers to, as in "sw2".
    net.add("sw" + i, dev);
    return dev;
  }

  /**
   * Begins behind the legitimacy check of the device's ping, which the switch stand-in never passes:
   * the device as doPing leaves it once the check has passed and the initialisation has run.
   */
  public static void initialised(BEmalyticsRoomSwitchDevice dev) throws Exception
  {
    dev.configOk();
    dev.pingOk();
    dev.tryInitialize();
    // isReady is private and held as an AtomicBoolean, so it is set by reflection. The lookup
    // throws NoSuchFieldException if the field is renamed.
    Field ready = BEmalyticsRoomSwitchDevice.class.getDeclaredField("isReady");
    ready.setAccessible(true);
    ((AtomicBoolean)ready.get(dev)).set(true);
  }

  /** Waits until the job has ended. */
  public static BJob await(BJob job) throws InterruptedException
  {
    // Up to 400 polls of 50 ms, about 20 seconds; a job that still hasn't completed raises an
    // exception instead of being returned.
    for (int i = 0; i < 400 && !job.getJobState().isComplete(); i++) Thread.sleep(50);
    if (!job.getJobState().isComplete()) throw new BajaRuntimeException("job still " + job.getJobState());
    return job;
  }

  @Override
  public void close()
  {
    // The station stops before the switches are closed.
    station.stopStation();
    switches.forEach(RoomSwitch::close);
  }
}
