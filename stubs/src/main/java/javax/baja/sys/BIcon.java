// Stand-in for the Niagara framework's javax.baja.sys.BIcon: an icon named by an ord; no image is loaded.
package javax.baja.sys;

public final class BIcon extends BSimple
{
  public static final Type TYPE = Sys.loadType(BIcon.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BIcon DEFAULT = new BIcon("");

  public static BIcon make(String ord) { return new BIcon(ord); }

  /** One of the framework's standard icons, by file name. */
  public static BIcon std(String file) { return new BIcon("module://icons/x16/" + file); }

  private BIcon(String ord) { this.ord = ord; }

  @Override
  public boolean equals(Object o) { return o instanceof BIcon && ((BIcon)o).ord.equals(ord); }

  @Override
  public int hashCode() { return ord.hashCode(); }

  @Override
  public String toString() { return ord; }

  private final String ord;
}
