// Stand-in for the Niagara framework's javax.baja.workbench.component.table.BComponentTable: a table of
// components (the database rows of a manager).
package javax.baja.workbench.component.table;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;

public class BComponentTable extends BTable
{
  public static final Type TYPE = Sys.loadType(BComponentTable.class);

  @Override
  public Type getType() { return TYPE; }

  public BComponentTable(TableModel model) { super(model); }

  public BComponent[] getSelectedComponents()
  {
    Object[] o = getSelectedObjects();
    BComponent[] c = new BComponent[o.length];
    for (int i = 0; i < o.length; i++) c[i] = (BComponent)o[i];
    return c;
  }
}
