// Stand-in for the Niagara framework's javax.baja.ui.pane.BGridPane: child widgets in rows of a number of
// columns, in the order they are added.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;

public class BGridPane extends BPane
{
  public static final Type TYPE = Sys.loadType(BGridPane.class);

  @Override
  public Type getType() { return TYPE; }

  public BGridPane() { this(2); }

  public BGridPane(int columnCount) { this.columnCount = columnCount; }

  public int getColumnCount() { return columnCount; }

  /**
   * This stub only stores the stretch column, column alignment and column gap and never lays out
   * anything with them, unlike Niagara's grid pane, which uses them to place its children.
   */
  public void setStretchColumn(int column) { stretchColumn = column; }

  public void setColumnAlign(BHalign align) { columnAlign = align; }

  public void setColumnGap(int gap) { columnGap = gap; }

  private final int columnCount;
  private int stretchColumn = -1;
  private int columnGap;
  private BHalign columnAlign = BHalign.left;
}
