// Stand-in for the Niagara framework's javax.baja.driver.BDeviceNetwork: a driver's network of devices.
// Its status is made of: disabled (enabled false), fault (a licence refused at start, or configFail) and
// down (pingFail); each device below it shares that status. When it starts, its licence feature is checked
// before its own started() and its children's start (a refusal is a fatal fault: the network is neither
// pinged nor polled and its comm is not started); once they have started, the ping monitor starts to ping
// it and its devices at the monitor's frequency.
package javax.baja.driver;

import java.util.ArrayList;
import java.util.List;

import javax.baja.driver.ping.BPingMonitor;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.license.Feature;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceNetwork extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public static final Property monitor = newProperty(0, new BPingMonitor(), null);
  public BPingMonitor getMonitor() { return (BPingMonitor)get(monitor); }

  public static final Property tuningPolicies = newProperty(0, new BTuningPolicyMap(), null);
  public BTuningPolicyMap getTuningPolicies() { return (BTuningPolicyMap)get(tuningPolicies); }

  public static final Action ping = newAction(0, null);
  public void ping() { invoke(ping, null, null); }

  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);

  @Override
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// What the network holds
////////////////////////////////////////////////////////////////

  public String getNetworkName() { return getName(); }

  /**
   * In Niagara, getDeviceType() and getDeviceFolderType() are abstract, and each driver names its
   * own types. In this stub they give the base types.
   */
  public Type getDeviceType() { return BDevice.TYPE; }

  public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }

  /** The licence feature the network needs, or null when it needs none. */
  public Feature getLicenseFeature() { return null; }

  /** How deep a device manager subscribes below each device. */
  public int getDeviceManagerSubscribeDepth() { return 1; }

  /** The devices of this network, those in device folders included. */
  public List<BDevice> getBDeviceList()
  {
    List<BDevice> out = new ArrayList<>();
    collect(this, out);
    return out;
  }

  public BDevice[] getDevices() { return getBDeviceList().toArray(new BDevice[0]); }

  private static void collect(BComponent c, List<BDevice> out)
  {
    for (BComponent child : c.getChildComponents())
    {
      if (child instanceof BDevice) out.add((BDevice)child);
      else if (child instanceof BDeviceFolder) collect(child, out);
    }
  }

////////////////////////////////////////////////////////////////
// Health
////////////////////////////////////////////////////////////////

  /** Checks the network: the ping action's work. Without an override the network is reachable. */
  public void doPing() throws Exception { pingOk(); }

  public void pingOk() { down = false; updateStatus(); }

  /**
   * This stub ignores the cause, unlike Niagara, which keeps it in the network's ping health.
   */
  public void pingFail(String cause) { down = true; updateStatus(); }

  public void configOk() { configFault = null; updateStatus(); }

  public void configFail(String cause) { configFault = cause == null ? "" : cause; updateStatus(); }

  public boolean isDisabled() { return getStatus().isDisabled(); }
  public boolean isFault() { return getStatus().isFault(); }
  public boolean isDown() { return getStatus().isDown(); }
  public boolean isFatalFault() { return fatalFault != null; }

  /** Disabled, in fault or down. */
  public boolean isUnoperational() { return !isRunning() || isDisabled() || isFault() || isDown(); }

  /** Sets the status from the enabled flag, the faults and the last ping, then updates the devices'. */
  protected void updateStatus()
  {
    int bits = 0;
    if (!getEnabled()) bits |= BStatus.DISABLED;
    if (fatalFault != null || configFault != null) bits |= BStatus.FAULT;
    if (down) bits |= BStatus.DOWN;
    setStatus(BStatus.make(bits));
    setFaultCause(fatalFault != null ? fatalFault : configFault != null ? configFault : "");
    for (BDevice d : getBDeviceList()) d.updateStatus();
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  @Override
  protected void frameworkStarting()
  {
    fatalFault = null;
    try
    {
      Feature f = getLicenseFeature();
      if (f != null && f.isExpired()) fatalFault = "license expired: " + f.getVendorName() + ":" + f.getFeatureName();
    }
    catch (RuntimeException e)
    {
      fatalFault = "not licensed: " + e.getMessage();
    }
    updateStatus();
  }

  @Override
  protected void frameworkStarted() { BPingMonitor.watch(this); }

  @Override
  protected void frameworkChanged(Property property, Context context)
  {
    if (property.getName().equals("enabled")) updateStatus();
  }

  private volatile String fatalFault;
  private volatile String configFault;
  private volatile boolean down;
}
