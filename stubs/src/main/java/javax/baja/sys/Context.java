// Stand-in for the Niagara framework's javax.baja.sys.Context: the facets and user an operation runs with.
package javax.baja.sys;

public interface Context
{
  /** The null context: no facets, no user. */
  Context NULL = new BasicContext();

  /** A context that marks values being decoded from storage. */
  Context decoding = new BasicContext();

  BFacets getFacets();

  /** The user the operation runs for, or null. */
  default javax.baja.user.BUser getUser() { return null; }

  default Object getFacet(String name) { return getFacets().get(name); }
}
