// Stand-in for the Niagara framework's javax.baja.sys.BTime: an immutable time of day.
package javax.baja.sys;

public final class BTime extends BSimple
{
  public static final Type TYPE = Sys.loadType(BTime.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BTime DEFAULT = new BTime(0, 0, 0, 0);

  public static BTime make(int hour, int minute, int second, int millis) { return new BTime(hour, minute, second, millis); }

  private BTime(int hour, int minute, int second, int millis)
  {
    this.hour = hour; this.minute = minute; this.second = second; this.millis = millis;
  }

  public int getHour() { return hour; }
  public int getMinute() { return minute; }
  public int getSecond() { return second; }
  public int getMillisecond() { return millis; }
  public int getTimeOfDayMillis() { return ((hour * 60 + minute) * 60 + second) * 1000 + millis; }

  @Override
  public boolean equals(Object o) { return o instanceof BTime && ((BTime)o).getTimeOfDayMillis() == getTimeOfDayMillis(); }

  @Override
  public int hashCode() { return getTimeOfDayMillis(); }

  @Override
  public String toString() { return String.format("%02d:%02d:%02d.%03d", hour, minute, second, millis); }

  private final int hour, minute, second, millis;
}
