// Stand-in for the Niagara framework's javax.baja.sys.BDynamicEnum: an ordinal with the range it is read in.
package javax.baja.sys;

public final class BDynamicEnum extends BEnum
{
  public static final Type TYPE = Sys.loadType(BDynamicEnum.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BDynamicEnum DEFAULT = new BDynamicEnum(0, BEnumRange.DEFAULT);

  public static BDynamicEnum make(int ordinal) { return new BDynamicEnum(ordinal, BEnumRange.DEFAULT); }
  public static BDynamicEnum make(int ordinal, BEnumRange range) { return new BDynamicEnum(ordinal, range == null ? BEnumRange.DEFAULT : range); }
  public static BDynamicEnum make(BEnum e) { return new BDynamicEnum(e.getOrdinal(), e.getRange()); }

  private BDynamicEnum(int ordinal, BEnumRange range)
  {
    this.ordinal = ordinal;
    this.range = range;
  }

  @Override
  public int getOrdinal() { return ordinal; }

  @Override
  public BEnumRange getRange() { return range; }

  @Override
  public String getTag() { return range.getTag(ordinal); }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof BDynamicEnum && ((BDynamicEnum)o).ordinal == ordinal && ((BDynamicEnum)o).range.equals(range);
  }

  @Override
  public int hashCode() { return ordinal; }

  private final int ordinal;
  private final BEnumRange range;
}
