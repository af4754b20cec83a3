// Stand-in for the Niagara framework's com.tridium.modbusCore.client.ui.BModbusClientPointManager: the point
// manager of a Modbus client device's points.
package com.tridium.modbusCore.client.ui;

import javax.baja.driver.ui.point.BPointManager;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModbusClientPointManager extends BPointManager
{
  public static final Type TYPE = Sys.loadType(BModbusClientPointManager.class);

  @Override
  public Type getType() { return TYPE; }
}
