// Stand-in for the Niagara framework's javax.baja.query.BQueryResult: what an neql query over the station
// tree resolves to, its entities walked with getResults().
package javax.baja.query;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.util.CloseableIterator;

public abstract class BQueryResult extends BObject
{
  public static final Type TYPE = Sys.loadType(BQueryResult.class);

  @Override
  public Type getType() { return TYPE; }

  public abstract CloseableIterator<Entity> getResults();
}
