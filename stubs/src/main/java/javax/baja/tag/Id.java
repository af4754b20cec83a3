// Stand-in for the Niagara framework's javax.baja.tag.Id: a tag's name, a dictionary namespace and a name
// ("em:kpi").
package javax.baja.tag;

public final class Id
{
  public static Id newId(String namespace, String name) { return new Id(namespace + ":" + name); }

  public static Id newId(String qname) { return new Id(qname); }

  private Id(String qname) { this.qname = qname; }

  public String getQName() { return qname; }

  @Override
  public boolean equals(Object o) { return o instanceof Id && ((Id)o).qname.equals(qname); }

  @Override
  public int hashCode() { return qname.hashCode(); }

  @Override
  public String toString() { return qname; }

  private final String qname;
}
