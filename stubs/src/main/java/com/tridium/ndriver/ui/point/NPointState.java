// Stand-in for the Niagara framework's com.tridium.ndriver.ui.point.NPointState.
package com.tridium.ndriver.ui.point;

import javax.baja.workbench.mgr.folder.FolderState;

public class NPointState extends FolderState
{
}
