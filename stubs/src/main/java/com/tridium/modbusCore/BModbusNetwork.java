// Stand-in for Tridium's Modbus network base (com.tridium.modbusCore): a network of Modbus client devices
// with the framing mode of its line, the time a request waits for its response, and the poll scheduler
// that reads the subscribed points of its devices.
package com.tridium.modbusCore;

import com.tridium.ndriver.poll.BNPollScheduler;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BModbusNetwork extends BDeviceNetwork
{
  public static final Property responseTimeout = newProperty(0, BRelTime.makeSeconds(1), null);
  public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }
  public void setResponseTimeout(BRelTime v) { set(responseTimeout, v, null); }

  public static final Property pollScheduler = newProperty(0, new BNPollScheduler(), null);
  public BNPollScheduler getPollScheduler() { return (BNPollScheduler)get(pollScheduler); }

  public static final Type TYPE = Sys.loadType(BModbusNetwork.class);

  @Override
  public Type getType() { return TYPE; }

  /** The framing of this network's line: ModbusRequest.MODE_TCP or MODE_RTU. */
  public abstract int getModbusMode();
}
