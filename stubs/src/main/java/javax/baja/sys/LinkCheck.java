// Stand-in for the Niagara framework's javax.baja.sys.LinkCheck: whether a link between two slots may be made,
// and why not.
package javax.baja.sys;

public final class LinkCheck
{
  LinkCheck(String invalidReason) { this.invalidReason = invalidReason; }

  public boolean isValid() { return invalidReason == null; }

  @Override
  public String toString() { return isValid() ? "valid" : invalidReason; }

  private final String invalidReason;
}
