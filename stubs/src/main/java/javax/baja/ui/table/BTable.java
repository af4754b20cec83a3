// Stand-in for the Niagara framework's javax.baja.ui.table.BTable: a table widget over a model, with a
// selection of rows.
package javax.baja.ui.table;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTable extends BWidget
{
  public static final Type TYPE = Sys.loadType(BTable.class);

  @Override
  public Type getType() { return TYPE; }

  public BTable(TableModel model)
  {
    this.model = model;
    model.table = this;
    setSelection(new TableSelection());
  }

  public TableModel getModel() { return model; }

  public TableSelection getSelection() { return selection; }

  public void setSelection(TableSelection selection)
  {
    this.selection = selection;
    selection.table = this;
  }

  /** The subjects of the selected rows. */
  public Object[] getSelectedObjects()
  {
    int[] rows = selection.getRows();
    Object[] objects = new Object[rows.length];
    for (int i = 0; i < rows.length; i++) objects[i] = model.getSubject(rows[i]);
    return objects;
  }

  /**
   * The body is empty in this stub, so column widths never change, unlike Niagara's table, which
   * sizes its columns to fit their content.
   */
  public void sizeColumnsToFit() {}

  /** A user's click on the row of the subject (adds it to the selection). */
  public void select(Object subject)
  {
    for (int i = 0; i < model.getRowCount(); i++)
      if (model.getSubject(i) == subject) { selection.select(i); return; }
    throw new IllegalArgumentException("Not in the table: " + subject);
  }

  /** Called after each change of the selection. */
  protected void selectionChanged() {}

  private final TableModel model;
  private TableSelection selection;
}
