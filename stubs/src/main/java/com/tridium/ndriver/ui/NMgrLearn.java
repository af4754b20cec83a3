// Stand-in for the Niagara framework's com.tridium.ndriver.ui.NMgrLearn: the discovery side of the
// ndriver managers. The roots are what a discovery job found; groups (BNDiscoveryGroup) hold leaves; a leaf
// (BNDiscoveryLeaf) gives the types it may be added as, its name, and what it copies into its component.
package com.tridium.ndriver.ui;

import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryGroup;
import com.tridium.ndriver.discover.BNDiscoveryJob;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;

import javax.baja.job.BJob;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class NMgrLearn extends MgrLearn
{
  public NMgrLearn(BAbstractManager manager) { super(manager); }

  @Override
  protected MgrColumn[] makeColumns()
  {
    return new MgrColumn[] { new MgrColumn("Name")
    {
      @Override
      public Object get(Object row)
      {
        if (row instanceof BNDiscoveryLeaf) return ((BNDiscoveryLeaf)row).getDiscoveryName();
        return row instanceof BNDiscoveryGroup ? ((BNDiscoveryGroup)row).getDescription() : "";
      }
    } };
  }

  @Override
  public void jobComplete(BJob job)
  {
    if (job instanceof BNDiscoveryJob) updateRoots(((BNDiscoveryJob)job).getRootDiscoveryObjects());
  }

  @Override
  public boolean isGroup(Object discovery) { return discovery instanceof BNDiscoveryGroup; }

  @Override
  public boolean hasChildren(Object discovery) { return getChildren(discovery).length > 0; }

  @Override
  public Object[] getChildren(Object discovery)
  {
    return discovery instanceof BNDiscoveryGroup ? ((BNDiscoveryGroup)discovery).getChildren(BINDiscoveryObject.class) : new Object[0];
  }

  @Override
  public MgrTypeInfo[] toTypes(Object discovery) throws Exception
  {
    if (!(discovery instanceof BNDiscoveryLeaf)) return new MgrTypeInfo[0];
    TypeInfo[] types = ((BNDiscoveryLeaf)discovery).getValidDatabaseTypes();
    return types == null ? new MgrTypeInfo[0] : MgrTypeInfo.makeArray(types);
  }

  /** The row takes the leaf's name and what the leaf copies into its component. */
  @Override
  public void toRow(Object discovery, MgrEditRow row)
  {
    if (!(discovery instanceof BNDiscoveryLeaf)) return;
    BNDiscoveryLeaf leaf = (BNDiscoveryLeaf)discovery;
    if (row.getTarget().getParent() == null) row.setName(leaf.getDiscoveryName());
    leaf.updateTarget(row.getTarget());
  }

  @Override
  public boolean isMatchable(Object discovery, BComponent database)
  {
    try
    {
      for (MgrTypeInfo t : toTypes(discovery)) if (database.getType().is(t.getType())) return true;
    }
    catch (Exception e) { return false; }
    return false;
  }

  @Override
  public boolean isExisting(Object discovery, BComponent component)
  {
    return discovery instanceof BNDiscoveryLeaf && ((BNDiscoveryLeaf)discovery).isExisting(component);
  }
}
