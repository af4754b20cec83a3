// Stand-in for the Niagara framework's javax.baja.units.UnitDatabase: the known units, grouped by quantity
// (the stand-in keeps them all in one quantity).
package javax.baja.units;

public final class UnitDatabase
{
  public static UnitDatabase getDefault() { return DEFAULT; }

  public static BUnit getUnit(String name) { return BUnit.getUnit(name); }

  public Quantity[] getQuantities() { return quantities.clone(); }

  public static final class Quantity
  {
    Quantity(String name, BUnit[] units)
    {
      this.name = name;
      this.units = units;
    }

    public String getName() { return name; }
    public BUnit[] getUnits() { return units.clone(); }

    private final String name;
    private final BUnit[] units;
  }

  private static final UnitDatabase DEFAULT = new UnitDatabase();

  private final Quantity[] quantities =
    { new Quantity("all", BUnit.unitNames().stream().sorted().map(BUnit::getUnit).toArray(BUnit[]::new)) };
}
