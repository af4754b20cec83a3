// Stand-in for the Niagara framework's javax.baja.sys.BAbstractService: a component that is a station
// service; serviceStarted() and serviceStopped() follow the component's start and stop.
package javax.baja.sys;

public abstract class BAbstractService extends BComponent implements BIService
{
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Type TYPE = Sys.loadType(BAbstractService.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public Type[] getServiceTypes() { return new Type[] { getType() }; }

  @Override
  public void started() throws Exception { serviceStarted(); }

  @Override
  public void stopped() throws Exception { serviceStopped(); }

  @Override
  public void serviceStarted() throws Exception {}

  @Override
  public void serviceStopped() throws Exception {}
}
