// Stand-in for the Niagara framework's javax.baja.sys.BComponentEventMask: the event ids a subscriber hears.
package javax.baja.sys;

public final class BComponentEventMask extends BSimple
{
  public static final Type TYPE = Sys.loadType(BComponentEventMask.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BComponentEventMask ALL_EVENTS = new BComponentEventMask(-1);
  public static final BComponentEventMask DEFAULT = ALL_EVENTS;

  public static BComponentEventMask make(int[] ids)
  {
    int bits = 0;
    for (int id : ids) bits |= 1 << id;
    return new BComponentEventMask(bits);
  }

  private BComponentEventMask(int bits) { this.bits = bits; }

  public boolean includes(int id) { return (bits & (1 << id)) != 0; }

  @Override
  public boolean equals(Object o) { return o instanceof BComponentEventMask && ((BComponentEventMask)o).bits == bits; }

  @Override
  public int hashCode() { return bits; }

  @Override
  public String toString() { return Integer.toHexString(bits); }

  private final int bits;
}
