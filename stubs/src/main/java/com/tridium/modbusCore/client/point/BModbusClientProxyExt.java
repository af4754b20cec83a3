// Stand-in for Tridium's com.tridium.modbusCore.client.point.BModbusClientProxyExt: the proxy extension of a
// point on registers of a Modbus client device, at dataAddress. While subscribed, the network's poll
// scheduler polls it: it reads its registers and hands the value to readOk (an exception response or no
// response is a read fault). A writable point's new value is written to the registers.
package com.tridium.modbusCore.client.point;

import com.tridium.modbusCore.BModbusNetwork;
import com.tridium.modbusCore.client.BModbusClientDevice;
import com.tridium.modbusCore.datatypes.BFlexAddress;
import com.tridium.modbusCore.enums.BRegisterTypeEnum;
import com.tridium.modbusCore.messages.ModbusReadRequest;
import com.tridium.modbusCore.messages.ModbusRequest;
import com.tridium.modbusCore.messages.ModbusResponse;
import com.tridium.modbusCore.messages.ModbusWriteRequest;
import com.tridium.ndriver.poll.BINPollable;

import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BModbusClientProxyExt extends BProxyExt implements BINPollable
{
  public static final Property regType = newProperty(0, BRegisterTypeEnum.holding, null);
  public BRegisterTypeEnum getRegType() { return (BRegisterTypeEnum)get(regType); }
  public void setRegType(BRegisterTypeEnum v) { set(regType, v, null); }

  public static final Property dataAddress = newProperty(0, new BFlexAddress(), null);
  public BFlexAddress getDataAddress() { return (BFlexAddress)get(dataAddress); }
  public void setDataAddress(BFlexAddress v) { set(dataAddress, v, null); }

  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);
  @Override
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  public static final Type TYPE = Sys.loadType(BModbusClientProxyExt.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public Type getDeviceExtType() { return BModbusClientPointDeviceExt.TYPE; }

  @Override
  public BModbusClientDevice getDevice() { return (BModbusClientDevice)super.getDevice(); }

  /** The register address that the device is asked for. */
  public BFlexAddress getAbsoluteAddress() { return new BFlexAddress(getDataAddress()); }

  /** How many registers the value takes. */
  protected abstract int getRegisterCount();

  /** The value of the registers read. */
  protected abstract BStatusValue fromRegisters(ModbusResponse r);

  /** The registers to write for the value; the device may be read first. */
  protected abstract int[] toRegisters(BStatusValue v) throws Exception;

  @Override
  public void readSubscribed(Context cx) { BModbusNetwork n = net(); if (n != null) n.getPollScheduler().subscribe(this); }

  @Override
  public void readUnsubscribed(Context cx) { BModbusNetwork n = net(); if (n != null) n.getPollScheduler().unsubscribe(this); }

  @Override
  public void doPoll()
  {
    if (isUnoperational()) return;
    try
    {
      ModbusResponse r = readRegisters();
      if (r.isError()) readFail("exception " + r.getExceptionCode());
      else readOk(fromRegisters(r));
    }
    catch (Exception e) { readFail(e.toString()); }
  }

  @Override
  public boolean write(Context cx) throws Exception
  {
    BModbusClientDevice d = getDevice();
    BStatusValue v = getWriteValue();
    ModbusResponse r = d.sendModbusMessage(new ModbusWriteRequest(d.modbusNet().getModbusMode(),
      d, d.getDeviceAddress(), getAbsoluteAddress().getFlexAddress(), toRegisters(v)));
    if (r.isError()) writeFail("exception " + r.getExceptionCode());
    else writeOk(v);
    return true;
  }

  protected ModbusResponse readRegisters() throws Exception
  {
    BModbusClientDevice d = getDevice();
    ModbusRequest req = new ModbusReadRequest(d.modbusNet().getModbusMode(), d, d.getDeviceAddress(),
      getRegType().getOrdinal(), getAbsoluteAddress().getFlexAddress(), getRegisterCount());
    return d.sendModbusMessage(req);
  }

  private BModbusNetwork net() { return (BModbusNetwork)getNetwork(); }
}
