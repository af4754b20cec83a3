// Stand-in for the Niagara framework's javax.baja.sys.BasicContext: a context holding a set of facets.
package javax.baja.sys;

public class BasicContext implements Context
{
  public BasicContext() { this(BFacets.NULL); }

  public BasicContext(BFacets facets) { this.facets = facets == null ? BFacets.NULL : facets; }

  public BasicContext(Context base, BFacets facets)
  {
    this(base == null ? facets : BFacets.make(base.getFacets(), facets));
  }

  @Override
  public BFacets getFacets() { return facets; }

  private final BFacets facets;
}
