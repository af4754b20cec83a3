// Stand-in for the Niagara framework's javax.baja.sys.BAbstractService: a component that is a station
// service; serviceStarted() and serviceStopped() follow the component's start and stop. At start the
// service's licence feature is checked: a refused one leaves the service in fault and not started.
package javax.baja.sys;

import javax.baja.license.Feature;
import javax.baja.status.BStatus;

public abstract class BAbstractService extends BComponent implements BIService
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Type TYPE = Sys.loadType(BAbstractService.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public Type[] getServiceTypes() { return new Type[] { getType() }; }

  /** The licence feature that the service needs; none unless the service names one. */
  public Feature getLicenseFeature() { return null; }

  @Override
  public void started() throws Exception
  {
    try { getLicenseFeature(); }
    catch (RuntimeException e)
    {
      setStatus(BStatus.fault);
      setFaultCause("not licensed: " + e.getMessage());
      return;
    }
    serviceStarted();
  }

  @Override
  public void stopped() throws Exception { serviceStopped(); }

  @Override
  public void serviceStarted() throws Exception {}

  @Override
  public void serviceStopped() throws Exception {}
}
