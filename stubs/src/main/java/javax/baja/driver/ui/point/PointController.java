// Stand-in for the Niagara framework's javax.baja.driver.ui.point.PointController.
package javax.baja.driver.ui.point;

import javax.baja.workbench.mgr.folder.FolderController;

public class PointController extends FolderController
{
  public PointController(BPointManager manager) { super(manager); }
}
