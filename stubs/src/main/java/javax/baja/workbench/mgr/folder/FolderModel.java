// Stand-in for the Niagara framework's javax.baja.workbench.mgr.folder.FolderModel: a model whose rows
// include folders of its folder type.
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.workbench.mgr.MgrModel;

public abstract class FolderModel extends MgrModel
{
  protected FolderModel(BFolderManager manager) { super(manager); }

  public Type getFolderType() { return BFolder.TYPE; }

  @Override
  public boolean accept(BComponent c) { return super.accept(c) || c.getType().is(getFolderType()); }
}
