// Stand-in for the Niagara framework's javax.baja.driver.ui.point.BPointManager: the manager of the
// control points of a point device extension or point folder.
package javax.baja.driver.ui.point;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.folder.BFolderManager;

public abstract class BPointManager extends BFolderManager
{
  public static final Type TYPE = Sys.loadType(BPointManager.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  protected MgrModel makeModel() { return new PointModel(this); }

  @Override
  protected MgrController makeController() { return new PointController(this); }
}
