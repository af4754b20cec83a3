// Stand-in for the Niagara framework's javax.baja.sys.BMarker: a value that only marks presence (tags).
package javax.baja.sys;

public final class BMarker extends BSimple implements javax.baja.data.BIDataValue
{
  public static final Type TYPE = Sys.loadType(BMarker.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BMarker MARKER = new BMarker();
  public static final BMarker DEFAULT = MARKER;

  private BMarker() {}

  @Override
  public String toString() { return "marker"; }

  @Override
  public BObject decodeFromString(String s) { return MARKER; }

  @Override
  public String encodeToString() { return "M"; }
}
