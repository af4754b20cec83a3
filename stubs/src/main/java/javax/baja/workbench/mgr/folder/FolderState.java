// Stand-in for the Niagara framework's javax.baja.workbench.mgr.folder.FolderState: the kept state of a
// folder manager.
package javax.baja.workbench.mgr.folder;

import javax.baja.workbench.mgr.MgrState;

public class FolderState extends MgrState
{
}
