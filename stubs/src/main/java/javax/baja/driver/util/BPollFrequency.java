// Stand-in for the Niagara framework's javax.baja.driver.util.BPollFrequency: the rate bucket (fast, normal
// or slow) at which a poll scheduler polls an item.
package javax.baja.driver.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPollFrequency extends BFrozenEnum
{
  public static final int FAST = 0;
  public static final int NORMAL = 1;
  public static final int SLOW = 2;

  public static final BPollFrequency fast = new BPollFrequency(FAST);
  public static final BPollFrequency normal = new BPollFrequency(NORMAL);
  public static final BPollFrequency slow = new BPollFrequency(SLOW);

  public static final BPollFrequency DEFAULT = normal;

  public static BPollFrequency make(int ordinal) { return (BPollFrequency)normal.getRange().get(ordinal, false); }
  public static BPollFrequency make(String tag) { return (BPollFrequency)normal.getRange().get(tag); }

  private BPollFrequency(int ordinal) { super(ordinal); }

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPollFrequency.class);
}
