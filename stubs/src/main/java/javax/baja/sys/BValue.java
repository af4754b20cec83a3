// Stand-in for the Niagara framework's javax.baja.sys.BValue: an object that can be a property value.
package javax.baja.sys;

public abstract class BValue extends BObject
{
  public static final Type TYPE = Sys.loadType(BValue.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public boolean isValue() { return true; }

  /** A copy of this value; simples are immutable and return themselves. */
  /** This value as a tag value: itself where it is one, else its text. */
  public javax.baja.data.BIDataValue toDataValue() { return this instanceof javax.baja.data.BIDataValue ? (javax.baja.data.BIDataValue)this : BString.make(toString()); }

  public BValue newCopy() { return newCopy(false); }

  public abstract BValue newCopy(boolean exact);
}
