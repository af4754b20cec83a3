// Stand-in for the Niagara framework's javax.baja.workbench.mgr.folder.BFolderManager: a manager of
// components and folders.
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrState;

public abstract class BFolderManager extends BAbstractManager
{
  public static final Type TYPE = Sys.loadType(BFolderManager.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  protected MgrController makeController() { return new FolderController(this); }

  @Override
  protected MgrState makeState() { return new FolderState(); }
}
