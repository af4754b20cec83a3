// Stand-in for the Niagara framework's javax.baja.workbench.mgr.MgrState: what a manager keeps for the
// component it shows while it is closed and opened again (the learn roots).
package javax.baja.workbench.mgr;

public class MgrState
{
  protected void saveForOrd(BAbstractManager manager)
  {
    if (manager.getLearn() != null) roots = manager.getLearn().getRoots();
  }

  protected void restoreForOrd(BAbstractManager manager)
  {
    if (manager.getLearn() != null && roots != null) manager.getLearn().updateRoots(roots);
  }

  private Object[] roots;
}
