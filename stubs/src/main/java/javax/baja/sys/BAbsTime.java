// Stand-in for the Niagara framework's javax.baja.sys.BAbsTime: an immutable point in time (millis since the
// epoch) in the machine's time zone; millis 0 is the null time.
package javax.baja.sys;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

public final class BAbsTime extends BSimple implements Comparable<BAbsTime>, javax.baja.data.BIDataValue
{
  public static final Type TYPE = Sys.loadType(BAbsTime.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BAbsTime NULL = new BAbsTime(0);
  public static final BAbsTime DEFAULT = NULL;

  public static BAbsTime make() { return new BAbsTime(Clock.millis()); }
  public static BAbsTime now() { return make(); }
  public static BAbsTime make(long millis) { return millis == 0 ? NULL : new BAbsTime(millis); }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int minute, int second, int millis)
  {
    LocalDateTime t = LocalDateTime.of(year, month.getOrdinal() + 1, day, hour, minute, second, millis * 1_000_000);
    return make(t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
  }

  /** The date of the time at the time of day. */
  public static BAbsTime make(BAbsTime date, BTime time)
  {
    return make(date.getYear(), date.getMonth(), date.getDay(), time.getHour(), time.getMinute(), time.getSecond(), time.getMillisecond());
  }

  private BAbsTime(long millis) { this.millis = millis; }

  private LocalDateTime local() { return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()); }

  public long getMillis() { return millis; }
  public boolean isNull() { return millis == 0; }
  public int getYear() { return local().getYear(); }
  public BMonth getMonth() { return BMonth.make(local().getMonthValue() - 1); }
  public int getDay() { return local().getDayOfMonth(); }
  public int getHour() { return local().getHour(); }
  public int getMinute() { return local().getMinute(); }
  public int getSecond() { return local().getSecond(); }
  public int getMillisecond() { return (int)Math.floorMod(millis, 1000L); }
  public int getTimeOfDayMillis() { return (int)(local().toLocalTime().toNanoOfDay() / 1_000_000); }
  public BTime getTimeOfDay() { return BTime.make(getHour(), getMinute(), getSecond(), getMillisecond()); }

  /** This date at the time of day. */
  public BAbsTime timeOfDay(int hour, int minute, int second, int millis)
  {
    return make(getYear(), getMonth(), getDay(), hour, minute, second, millis);
  }

  public BAbsTime add(BRelTime r) { return make(millis + r.getMillis()); }
  public BAbsTime subtract(BRelTime r) { return make(millis - r.getMillis()); }
  public BRelTime delta(BAbsTime to) { return BRelTime.make(to.millis - millis); }
  public boolean isBefore(BAbsTime t) { return millis < t.millis; }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }

  @Override
  public int compareTo(BAbsTime o) { return Long.compare(millis, o.millis); }

  @Override
  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime)o).millis == millis; }

  @Override
  public int hashCode() { return Long.hashCode(millis); }

  @Override
  public String toString() { return isNull() ? "null" : local().toString(); }

  /**
   * Encodes the raw millis, whereas Niagara's BAbsTime encodes an ISO 8601 date-time with its
   * offset, so such text would fail Long.parseLong in decodeFromString below.
   */
  @Override
  public String encodeToString() { return String.valueOf(millis); }

  @Override
  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim())); }

  private final long millis;
}
