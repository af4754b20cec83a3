// Stand-in for the Niagara framework's javax.baja.workbench.mgr.folder.FolderController: a controller that
// also makes folders.
package javax.baja.workbench.mgr.folder;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.MgrController;

public class FolderController extends MgrController
{
  public FolderController(BFolderManager manager) { super(manager); }

  /** The selected components that are not folders. */
  public BComponent[] getSelectedComponentsWithoutFolders()
  {
    List<BComponent> out = new ArrayList<>();
    for (BComponent c : getSelectedComponents())
      if (!c.getType().is(((FolderModel)getManager().getModel()).getFolderType())) out.add(c);
    return out.toArray(new BComponent[0]);
  }
}
