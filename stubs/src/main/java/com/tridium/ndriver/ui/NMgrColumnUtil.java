// Stand-in for the Niagara framework's com.tridium.ndriver.ui.NMgrColumnUtil: manager columns made from the
// properties of a component that carry the "Mgr" facet ("ed" editable, "ro" read-only, "un" unseen).
package com.tridium.ndriver.ui;

import com.tridium.ndriver.util.SfUtil;

import java.util.List;

import javax.baja.nre.util.Array;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.workbench.mgr.MgrColumn;

public final class NMgrColumnUtil
{
  public static void getColumnsFor(BComplex prototype, Array<MgrColumn> columns)
  {
    for (Property p : prototype.getPropertiesArray())
    {
      Object mgr = prototype.getSlotFacets(p).get(SfUtil.KEY_MGR);
      if (mgr == null) continue;
      List<String> modes = List.of(mgr.toString().split("\\."));
      int flags = (modes.contains(SfUtil.MGR_EDIT) && !modes.contains("ro") ? MgrColumn.EDITABLE : 0)
        | (modes.contains(SfUtil.MGR_UNSEEN) ? MgrColumn.UNSEEN : 0);
      columns.add(new MgrColumn.Prop(p, flags));
    }
  }

  private NMgrColumnUtil() {}
}
