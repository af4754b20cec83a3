// Stand-in for the Niagara framework's javax.baja.driver.ui.point.PointModel: control points and point
// folders.
package javax.baja.driver.ui.point;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.folder.FolderModel;

public class PointModel extends FolderModel
{
  public PointModel(BPointManager manager) { super(manager); }

  @Override
  protected MgrColumn[] makeColumns()
  {
    return new MgrColumn[] { new MgrColumn.Name(), new MgrColumn.Type(), new MgrColumn.ToString("Out", 0) };
  }

  @Override
  public Type getBaseNewType() { return BControlPoint.TYPE; }

  @Override
  public Type getFolderType() { return BPointFolder.TYPE; }
}
