// Stand-in for the Niagara framework's com.tridium.ndriver.ui.point.BNPointManager: the point manager of an
// ndriver point device extension or point folder, with discovery.
package com.tridium.ndriver.ui.point;

import com.tridium.ndriver.ui.NMgrLearn;

import javax.baja.driver.ui.point.BPointManager;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;

public class BNPointManager extends BPointManager
{
  public static final Type TYPE = Sys.loadType(BNPointManager.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  protected MgrModel makeModel() { return new NPointModel(this); }

  @Override
  protected MgrController makeController() { return new NPointController(this); }

  @Override
  protected MgrLearn makeLearn() { return new NMgrLearn(this); }

  @Override
  protected MgrState makeState() { return new NPointState(); }
}
