// Stand-in for Tridium's com.tridium.modbusCore.client.point.BModbusClientPointDeviceExt: the points of a
// Modbus client device.
package com.tridium.modbusCore.client.point;

import com.tridium.modbusCore.client.BModbusClientDevice;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModbusClientPointDeviceExt extends BPointDeviceExt
{
  public static final Type TYPE = Sys.loadType(BModbusClientPointDeviceExt.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public Type getDeviceType() { return BModbusClientDevice.TYPE; }

  @Override
  public Type getProxyExtType() { return BModbusClientNumericProxyExt.TYPE; }

  @Override
  public BModbusClientDevice getDevice() { return (BModbusClientDevice)super.getDevice(); }
}
