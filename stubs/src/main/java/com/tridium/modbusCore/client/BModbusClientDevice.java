// Stand-in for Tridium's com.tridium.modbusCore.client.BModbusClientDevice: a Modbus device (slave) that the
// station reads and writes as a client. sendModbusMessage sends a request with the network's response
// timeout over the subclass's line and returns the response. The ping reads the register at pingAddress.
package com.tridium.modbusCore.client;

import com.tridium.modbusCore.BModbusNetwork;
import com.tridium.modbusCore.client.point.BModbusClientPointDeviceExt;
import com.tridium.modbusCore.datatypes.BFlexAddress;
import com.tridium.modbusCore.enums.BRegisterTypeEnum;
import com.tridium.modbusCore.messages.ModbusReadRequest;
import com.tridium.modbusCore.messages.ModbusRequest;
import com.tridium.modbusCore.messages.ModbusResponse;

import javax.baja.driver.BDevice;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BModbusClientDevice extends BDevice
{
  /** The unit (slave) address. */
  public static final Property deviceAddress = newProperty(0, 1, null);
  public int getDeviceAddress() { return getInt(deviceAddress); }
  public void setDeviceAddress(int v) { setInt(deviceAddress, v, null); }

  public static final Property pingAddress = newProperty(0, new BFlexAddress(), null);
  public BFlexAddress getPingAddress() { return (BFlexAddress)get(pingAddress); }
  public void setPingAddress(BFlexAddress v) { set(pingAddress, v, null); }

  public static final Property points = newProperty(0, new BModbusClientPointDeviceExt(), null);
  public BModbusClientPointDeviceExt getPoints() { return (BModbusClientPointDeviceExt)get(points); }

  public static final Type TYPE = Sys.loadType(BModbusClientDevice.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public Type getNetworkType() { return BModbusNetwork.TYPE; }

  public BModbusNetwork modbusNet() { return (BModbusNetwork)getNetwork(); }

  /** Sends the request to this device and waits for its response. */
  public ModbusResponse sendModbusMessage(ModbusRequest req) throws Exception
  {
    req.setResponseTimeOut((int)modbusNet().getResponseTimeout().getMillis());
    return transact(req);
  }

  /** Sends the request over this device's line and returns the response; throws when none came. */
  protected abstract ModbusResponse transact(ModbusRequest req) throws Exception;

  @Override
  public void doPing() throws Exception
  {
    try
    {
      ModbusResponse r = sendModbusMessage(new ModbusReadRequest(modbusNet().getModbusMode(), this, getDeviceAddress(),
        BRegisterTypeEnum.holding.getOrdinal(), getPingAddress().getFlexAddress(), 1));
      if (r.isError()) pingFail("exception " + r.getExceptionCode());
      else pingOk();
    }
    catch (Exception e) { pingFail(e.toString()); }
  }
}
