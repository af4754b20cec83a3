// Stand-in for the Niagara framework's javax.baja.sys.BStation: the root component of a station. Starting
// it makes it the station that Sys serves, starts its tree, then calls stationStarted() on every component.
package javax.baja.sys;

import javax.baja.space.BComponentSpace;
import javax.baja.util.BServiceContainer;

public class BStation extends BComponent
{
  public static final Type TYPE = Sys.loadType(BStation.class);

  @Override
  public Type getType() { return TYPE; }

  public BStation() { this("station"); }

  public BStation(String stationName) { this.stationName = stationName; }

  public String getStationName() { return stationName; }
  public String getStationDisplayName() { return stationName; }
  public String getStationDisplayName(Context cx) { return stationName; }

  /** The services container: the child named Services. */
  public BServiceContainer getServices() { return (BServiceContainer)get("Services"); }

  /** Starts the station: its tree starts, links activate, then every component hears stationStarted(), then atSteadyState(). */
  public void startStation()
  {
    Sys.setStation(this);
    start();
    stationStarted = true;
    activateTree();
    fireStationStarted();
    fireSteadyState();
  }

  public void stopStation()
  {
    stop();
    stationStarted = false;
  }

  boolean isStationStarted() { return stationStarted; }

  BComponentSpace space() { return space; }

  private final String stationName;
  private final BComponentSpace space = new BComponentSpace(this);
  private volatile boolean stationStarted;
}
