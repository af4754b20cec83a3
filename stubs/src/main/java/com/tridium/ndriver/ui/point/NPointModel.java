// Stand-in for the Niagara framework's com.tridium.ndriver.ui.point.NPointModel.
package com.tridium.ndriver.ui.point;

import javax.baja.driver.ui.point.PointModel;

public class NPointModel extends PointModel
{
  public NPointModel(BNPointManager manager) { super(manager); }
}
