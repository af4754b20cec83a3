// Stand-in for the Niagara framework's javax.baja.sys.BEnum: an ordinal and tag from a range.
package javax.baja.sys;

public abstract class BEnum extends BSimple implements BIEnum, javax.baja.data.BIDataValue
{
  public static final Type TYPE = Sys.loadType(BEnum.class);

  @Override
  public Type getType() { return TYPE; }

  public String getDisplayTag(Context cx) { return getRange().getDisplayTag(getOrdinal(), cx); }

  /** An enum is active where its ordinal is not zero. */
  public boolean isActive() { return getOrdinal() != 0; }

  @Override
  public String toString() { return getTag(); }

  @Override
  public String toString(Context cx) { return getDisplayTag(cx); }
}
