// Stand-in for the Niagara framework's javax.baja.alarm.BSourceState: the state of an alarm source.
package javax.baja.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSourceState extends BFrozenEnum
{
  public static final BSourceState normal = new BSourceState(0);
  public static final BSourceState offnormal = new BSourceState(1);
  public static final BSourceState fault = new BSourceState(2);
  public static final BSourceState alert = new BSourceState(3);

  public static BSourceState make(int ordinal) { return (BSourceState)normal.getRange().get(ordinal, false); }

  private BSourceState(int ordinal) { super(ordinal); }

  public static final BSourceState DEFAULT = normal;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSourceState.class);
}
