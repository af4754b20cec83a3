// Stand-in for the Niagara framework's javax.baja.util.BWsAnnotation: where a component stands on its wire
// sheet (column p, row q, width in wixels); its text form is "p,q,width".
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWsAnnotation extends BSimple
{
  public static final BWsAnnotation DEFAULT = new BWsAnnotation(0, 0, 8);
  public static final Type TYPE = Sys.loadType(BWsAnnotation.class);

  @Override
  public Type getType() { return TYPE; }

  public BWsAnnotation(int p, int q, int wixelWidth)
  {
    this.p = p;
    this.q = q;
    this.wixelWidth = wixelWidth;
  }

  @Override
  public String encodeToString() { return p + "," + q + "," + wixelWidth; }

  @Override
  public BObject decodeFromString(String s) throws java.io.IOException
  {
    String[] a = s.split(",");
    return new BWsAnnotation(Integer.parseInt(a[0].trim()), Integer.parseInt(a[1].trim()), a.length > 2 ? Integer.parseInt(a[2].trim()) : 8);
  }

  @Override
  public boolean equals(Object o) { return o instanceof BWsAnnotation && o.toString().equals(toString()); }

  @Override
  public int hashCode() { return toString().hashCode(); }

  @Override
  public String toString() { return encodeToString(); }

  public final int p, q, wixelWidth;
}
