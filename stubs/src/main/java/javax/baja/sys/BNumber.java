// Stand-in for the Niagara framework's javax.baja.sys.BNumber: a simple holding a number.
package javax.baja.sys;

public abstract class BNumber extends BSimple
{
  public static final Type TYPE = Sys.loadType(BNumber.class);

  @Override
  public Type getType() { return TYPE; }

  public abstract double getDouble();
  public int getInt() { return (int)getDouble(); }
  public long getLong() { return (long)getDouble(); }
  public float getFloat() { return (float)getDouble(); }
  public double getNumber() { return getDouble(); }
}
