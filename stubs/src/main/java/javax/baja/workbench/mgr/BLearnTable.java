// Stand-in for the Niagara framework's javax.baja.workbench.mgr.BLearnTable: the table of discovered
// objects of a manager: the learn roots, with the children of groups below them.
package javax.baja.workbench.mgr;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;

public class BLearnTable extends BTable
{
  public static final Type TYPE = Sys.loadType(BLearnTable.class);

  @Override
  public Type getType() { return TYPE; }

  public BLearnTable(TableModel model) { super(model); }

  public Object getObjectAt(int row) { return getModel().getSubject(row); }

  /** The first selected object, or null. */
  public Object getSelectedObject()
  {
    Object[] o = getSelectedObjects();
    return o.length == 0 ? null : o[0];
  }
}
