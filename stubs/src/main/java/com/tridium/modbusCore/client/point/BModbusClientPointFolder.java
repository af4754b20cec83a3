// Stand-in for the Niagara framework's com.tridium.modbusCore.client.point.BModbusClientPointFolder: a folder
// of a Modbus client device's proxy points.
package com.tridium.modbusCore.client.point;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModbusClientPointFolder extends BPointFolder
{
  public static final Type TYPE = Sys.loadType(BModbusClientPointFolder.class);

  @Override
  public Type getType() { return TYPE; }
}
