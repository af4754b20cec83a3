// Stand-in for the Niagara framework's javax.baja.collection.Column: a column of a table, by name (a bql
// projection such as "handle" or "proxyExt.type").
package javax.baja.collection;

public final class Column
{
  public Column(String name) { this.name = name; }

  public String getName() { return name; }

  @Override
  public String toString() { return name; }

  private final String name;
}
