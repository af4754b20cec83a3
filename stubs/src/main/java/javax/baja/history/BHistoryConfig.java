// Stand-in for the Niagara framework's javax.baja.history.BHistoryConfig: a history's configuration (record
// type, capacity, collection interval); further settings are added as dynamic slots.
package javax.baja.history;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHistoryConfig extends BComponent
{
  public static final Property capacity = newProperty(0, BCapacity.DEFAULT, null);
  public static final Property interval = newProperty(0, BCollectionInterval.DEFAULT, null);

  public static final Type TYPE = Sys.loadType(BHistoryConfig.class);

  @Override
  public Type getType() { return TYPE; }

  public BCapacity getCapacity() { return (BCapacity)get(capacity); }
  public void setCapacity(BCapacity v) { set(capacity, v, null); }
  public BCollectionInterval getInterval() { return (BCollectionInterval)get(interval); }
  public void setInterval(BCollectionInterval v) { set(interval, v, null); }
}
