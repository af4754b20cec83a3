// Stand-in for the Niagara framework's javax.baja.gx.BImage: an image named by an ord; headless, so no
// pixels are loaded.
package javax.baja.gx;

import javax.baja.sys.BIcon;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BImage extends BSimple
{
  public static final Type TYPE = Sys.loadType(BImage.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BImage NULL = new BImage("");

  public static BImage make(String ord) { return new BImage(ord); }

  public static BImage make(BIcon icon) { return new BImage(icon.toString()); }

  private BImage(String ord) { this.ord = ord; }

  @Override
  public boolean equals(Object o) { return o instanceof BImage && ((BImage)o).ord.equals(ord); }

  @Override
  public int hashCode() { return ord.hashCode(); }

  @Override
  public String toString() { return ord; }

  private final String ord;
}
