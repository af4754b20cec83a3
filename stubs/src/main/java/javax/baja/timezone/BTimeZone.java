// Stand-in for the Niagara framework's javax.baja.timezone.BTimeZone: a time zone by its id.
package javax.baja.timezone;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTimeZone extends BSimple
{
  public static final Type TYPE = Sys.loadType(BTimeZone.class);
  public static final BTimeZone DEFAULT = new BTimeZone(java.util.TimeZone.getDefault().getID());

  @Override
  public Type getType() { return TYPE; }

  public static BTimeZone make(String id) { return new BTimeZone(id); }

  private BTimeZone(String id) { this.id = id; }

  @Override
  public String encodeToString() { return id; }

  @Override
  public BObject decodeFromString(String s) { return make(s); }

  @Override
  public boolean equals(Object o) { return o instanceof BTimeZone && ((BTimeZone)o).id.equals(id); }

  @Override
  public int hashCode() { return id.hashCode(); }

  private final String id;
}
