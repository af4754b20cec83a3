// Stand-in for the Niagara framework's javax.baja.nav.BINavNode: a node of the navigation tree.
package javax.baja.nav;

import javax.baja.sys.BIObject;

public interface BINavNode extends BIObject
{
  /**
   * The framework's BINavNode also declares name, parent and ord methods, absent here.
   */
  BINavNode[] getNavChildren();
}
