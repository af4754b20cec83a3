// Stand-in for the Niagara framework's javax.baja.naming.OrdQuery: one "scheme:body" part of an ord.
package javax.baja.naming;

/**
 * A concrete class here; the framework's OrdQuery is an interface.
 */
public class OrdQuery
{
  public OrdQuery(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body;
  }

  public String getScheme() { return scheme; }
  public String getBody() { return body; }

  @Override
  public String toString() { return scheme + ":" + body; }

  private final String scheme;
  private final String body;
}
