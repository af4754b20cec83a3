// Stand-in for the Niagara framework's javax.baja.driver.BDevice: a device of a network. Its status is made
// of: disabled (enabled false), fault (configFail) and down (pingFail), plus those of its network; health
// tells the last ping's outcome. The network's ping monitor pings it (ping action, doPing()) while it runs
// and is enabled. The proxy extensions below it share its status.
package javax.baja.driver;

import com.tridium.driver.util.DrUtil;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDevice extends BComponent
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

  public static final Property health = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getHealth() { return getString(health); }

  public static final Action ping = newAction(0, null);
  public void ping() { invoke(ping, null, null); }

  public static final Type TYPE = Sys.loadType(BDevice.class);

  @Override
  public Type getType() { return TYPE; }

  /** The type of network this device belongs in. */
  public Type getNetworkType() { return BDeviceNetwork.TYPE; }

  /** The network above this device, or null. */
  public BDeviceNetwork getNetwork()
  {
    return (BDeviceNetwork)DrUtil.getParent(this, BDeviceNetwork.TYPE);
  }

  /** A device sits in a network of its network type, or in a device folder. */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BDeviceFolder || parent.getType().is(getNetworkType());
  }

////////////////////////////////////////////////////////////////
// Health
////////////////////////////////////////////////////////////////

  /** Checks the device: the ping action's work. Without an override the device is reachable. */
  public void doPing() throws Exception { pingOk(); }

  public void pingOk()
  {
    down = false;
    // Health is kept here as text giving the outcome and time of the last ping. In Niagara it is a
    // BPingHealth struct.
    setString(health, "Ok [" + BAbsTime.now() + "]");
    updateStatus();
  }

  public void pingFail(String cause)
  {
    down = true;
    setString(health, "Fail [" + BAbsTime.now() + "] " + (cause == null ? "" : cause));
    updateStatus();
  }

  public void configOk() { configFault = null; updateStatus(); }

  public void configFail(String cause) { configFault = cause == null ? "" : cause; updateStatus(); }

  public boolean isDisabled() { return getStatus().isDisabled(); }
  public boolean isFault() { return getStatus().isFault(); }
  public boolean isDown() { return getStatus().isDown(); }

  public boolean isFatalFault()
  {
    BDeviceNetwork n = getNetwork();
    return n != null && n.isFatalFault();
  }

  /** Not running, disabled, in fault or down. */
  public boolean isUnoperational() { return !isRunning() || isDisabled() || isFault() || isDown(); }

  /** Sets the status from the enabled flag, the faults, the last ping and the network's status. */
  public void updateStatus()
  {
    int bits = 0;
    if (!getEnabled()) bits |= BStatus.DISABLED;
    if (configFault != null) bits |= BStatus.FAULT;
    if (down) bits |= BStatus.DOWN;
    BDeviceNetwork n = getNetwork();
    String cause = configFault;
    if (n != null)
    {
      bits |= n.getStatus().getBits() & (BStatus.DISABLED | BStatus.FAULT | BStatus.DOWN);
      if (cause == null && n.isFault()) cause = n.getFaultCause();
    }
    setStatus(BStatus.make(bits));
    setFaultCause(cause == null ? "" : cause);
    updateProxies(this);
  }

  private static void updateProxies(BComponent c)
  {
    for (BComponent child : c.getChildComponents())
    {
      if (child instanceof BProxyExt) ((BProxyExt)child).updateStatus();
      else if (!(child instanceof BDevice)) updateProxies(child);
    }
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  @Override
  protected void frameworkStarted() { updateStatus(); }

  @Override
  protected void frameworkChanged(Property property, Context context)
  {
    if (property.getName().equals("enabled")) updateStatus();
  }

  private volatile String configFault;
  private volatile boolean down;
}
