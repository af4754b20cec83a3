// Stand-in for the Niagara framework's javax.baja.sys.BSimple: an immutable value compared by equals().
package javax.baja.sys;

public abstract class BSimple extends BValue
{
  public static final Type TYPE = Sys.loadType(BSimple.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public boolean isSimple() { return true; }

  @Override
  public BValue newCopy(boolean exact) { return this; }

  /** The text form of this value; decodeFromString reads it back. */
  public String encodeToString() { return toString(); }

  public BObject decodeFromString(String s) throws java.io.IOException
  {
    throw new java.io.IOException("cannot decode " + getType());
  }

  @Override
  public boolean equivalent(Object o) { return equals(o); }
}
