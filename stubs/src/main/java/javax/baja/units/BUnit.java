// Stand-in for the Niagara framework's javax.baja.units.BUnit: a unit of measure known by name, with its symbol.
package javax.baja.units;

import java.util.Map;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUnit extends BSimple
{
  public static final Type TYPE = Sys.loadType(BUnit.class);

  @Override
  public Type getType() { return TYPE; }

  /**
   * This stub knows only these names and their symbols, unlike Niagara's unit database, which
   * defines many more units.
   */
  private static final Map<String, String> SYMBOLS = Map.ofEntries(
    Map.entry("percent", "%"), Map.entry("celsius", "°C"), Map.entry("kelvin", "K"),
    Map.entry("fahrenheit", "°F"), Map.entry("millisecond", "ms"), Map.entry("second", "s"),
    Map.entry("minute", "min"), Map.entry("hour", "h"), Map.entry("day", "d"), Map.entry("week", "wk"),
    Map.entry("percent relative humidity", "%RH"), Map.entry("lux", "lx"), Map.entry("byte", "B"),
    Map.entry("cubic meters per second", "m³/s"), Map.entry("cubic meters per hour", "m³/h"),
    Map.entry("grams of water per kilogram dry air", "g/kg"), Map.entry("grams per cubic meter", "g/m³"),
    Map.entry("volt", "V"), Map.entry("millivolt", "mV"), Map.entry("ampere", "A"), Map.entry("milliampere", "mA"),
    Map.entry("ohm", "Ω"), Map.entry("watt", "W"), Map.entry("watts per square meter", "W/m²"),
    Map.entry("parts per million", "ppm"), Map.entry("pascal", "Pa"), Map.entry("liters per minute", "l/min"),
    Map.entry("degrees angular", "°"), Map.entry("hertz", "Hz"), Map.entry("null", ""));

  public static final BUnit NULL = new BUnit("null", "");
  public static final BUnit DEFAULT = NULL;

  /** The unit of the name; an unknown name throws. */
  public static BUnit getUnit(String name)
  {
    String symbol = SYMBOLS.get(name);
    if (symbol == null) throw new IllegalArgumentException("Unknown unit " + name);
    return name.equals("null") ? NULL : new BUnit(name, symbol);
  }

  /** The names of the known units (for UnitDatabase). */
  static java.util.Set<String> unitNames() { return SYMBOLS.keySet(); }

  private BUnit(String name, String symbol)
  {
    this.name = name;
    this.symbol = symbol;
  }

  public String getUnitName() { return name; }
  public String getSymbol() { return symbol; }
  public boolean isNull() { return this.equals(NULL); }

  @Override
  public boolean equals(Object o) { return o instanceof BUnit && ((BUnit)o).name.equals(name); }

  @Override
  public int hashCode() { return name.hashCode(); }

  @Override
  public String toString() { return symbol; }

  @Override
  public String encodeToString() { return name; }

  @Override
  public BObject decodeFromString(String s) { return getUnit(s); }

  private final String name;
  private final String symbol;
}
