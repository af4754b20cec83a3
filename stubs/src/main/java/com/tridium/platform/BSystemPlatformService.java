// Stand-in for the Niagara framework's com.tridium.platform.BSystemPlatformService: the host's platform
// facts, read from this machine (host id from -Dniagara.hostId, default the host name; the station's name;
// the Java version for the Niagara version; the system CPU load); the hardware model (-Dniagara.model, default
// "Workstation"); a reboot is only recorded (counted), never done.
package com.tridium.platform;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSystemPlatformService extends BAbstractService
{
  public static final Property model = newProperty(0, System.getProperty("niagara.model", "Workstation"), null);
  public static final Action reboot = newAction(0, null);

  public static final Type TYPE = Sys.loadType(BSystemPlatformService.class);

  public void doReboot() { reboots++; }

  /** How often a reboot was asked for. */
  public int getRebootCount() { return reboots; }

  private int reboots;

  @Override
  public Type getType() { return TYPE; }

  public String getHostId() throws Exception
  {
    return System.getProperty("niagara.hostId", InetAddress.getLocalHost().getHostName());
  }

  public String getStationName() { return Sys.getStation().getStationName(); }

  public String getNiagaraVersion() { return System.getProperty("java.version"); }

  /** The system's CPU load in percent. */
  public int getOverallCpuUsage()
  {
    return (int)Math.round(Math.max(0, ((com.sun.management.OperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean()).getCpuLoad()) * 100);
  }
}
