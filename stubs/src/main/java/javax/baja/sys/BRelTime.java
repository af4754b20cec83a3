// Stand-in for the Niagara framework's javax.baja.sys.BRelTime: an immutable duration in milliseconds.
package javax.baja.sys;

public final class BRelTime extends BSimple implements Comparable<BRelTime>, javax.baja.data.BIDataValue
{
  public static final Type TYPE = Sys.loadType(BRelTime.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BRelTime DEFAULT = new BRelTime(0);

  public static BRelTime make(long millis) { return new BRelTime(millis); }
  public static BRelTime make(int days, int hours, int minutes, int seconds)
  {
    return new BRelTime((((days * 24L + hours) * 60 + minutes) * 60 + seconds) * 1000);
  }
  public static BRelTime makeSeconds(int seconds) { return new BRelTime(seconds * 1000L); }
  public static BRelTime makeMinutes(int minutes) { return new BRelTime(minutes * 60_000L); }
  public static BRelTime makeHours(int hours) { return new BRelTime(hours * 3_600_000L); }
  public static BRelTime makeDays(int days) { return new BRelTime(days * 86_400_000L); }

  private BRelTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }
  public int getSeconds() { return (int)(millis / 1000); }
  public int getMinutes() { return (int)(millis / 60_000); }
  public int getHours() { return (int)(millis / 3_600_000); }
  public int getDays() { return (int)(millis / 86_400_000); }

  @Override
  public int compareTo(BRelTime o) { return Long.compare(millis, o.millis); }

  @Override
  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime)o).millis == millis; }

  @Override
  public int hashCode() { return Long.hashCode(millis); }

  @Override
  public String toString() { return millis + "ms"; }

  @Override
  public String encodeToString() { return String.valueOf(millis); }

  @Override
  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim())); }

  private final long millis;
}
