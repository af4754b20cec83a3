// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoMpBus: an MP-Bus terminal. It
// has no points of its own; a driver sends raw MP-Bus frames through the network (raw requests to this
// terminal) and takes what the terminal receives on the MP-Bus through its message receiver.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.sysmik.sysmikScaIo.message.IScaIoDeviceMsgReceiver;

public class BSysmikScaIoMpBus extends BSysmikScaIoDevice
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoMpBus.class);

  @Override
  public Type getType() { return TYPE; }

  public void setMsgReceiver(IScaIoDeviceMsgReceiver receiver) { this.receiver = receiver; }

  public IScaIoDeviceMsgReceiver getMsgReceiver() { return receiver; }

  private volatile IScaIoDeviceMsgReceiver receiver;
}
