// Stand-in for the Niagara framework's javax.baja.sys.BasicContext: a context holding a set of facets.
package javax.baja.sys;

public class BasicContext implements Context
{
  public BasicContext() { this(BFacets.NULL); }

  public BasicContext(BFacets facets) { this.facets = facets == null ? BFacets.NULL : facets; }

  /** The context of a user (may be null) in a language ("en", "de-DE", ...). */
  public BasicContext(javax.baja.user.BUser user, String language)
  {
    this(BFacets.NULL);
    this.user = user;
    this.language = language;
  }

  @Override
  public javax.baja.user.BUser getUser() { return user; }

  public String getLanguage() { return language; }

  public BasicContext(Context base, BFacets facets)
  {
    this(base == null ? facets : BFacets.make(base.getFacets(), facets));
  }

  @Override
  public BFacets getFacets() { return facets; }

  private final BFacets facets;
  private javax.baja.user.BUser user;
  private String language;
}
