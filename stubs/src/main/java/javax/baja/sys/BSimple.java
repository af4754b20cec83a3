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
  public String encodeToString() throws java.io.IOException { return toString(); }

  public BObject decodeFromString(String s) throws java.io.IOException
  {
    throw new java.io.IOException("cannot decode " + getType());
  }

  /** Writes this value in binary form; decode reads it back. */
  public void encode(java.io.DataOutput out) throws java.io.IOException { out.writeUTF(encodeToString()); }

  public BObject decode(java.io.DataInput in) throws java.io.IOException { return decodeFromString(in.readUTF()); }

  /** The one shared instance of this value: equal simples interned give the same object. */
  public BSimple intern()
  {
    BSimple shared = INTERNED.putIfAbsent(this, this);
    return shared == null ? this : shared;
  }

  @Override
  public boolean equivalent(Object o) { return equals(o); }

  private static final java.util.Map<BSimple, BSimple> INTERNED = new java.util.concurrent.ConcurrentHashMap<>();
}
