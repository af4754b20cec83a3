// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.message.IScaIoDeviceMsgReceiver: takes the
// bytes that a terminal received on its own bus (e.g. an MP-Bus terminal's rx chunks), as they arrive.
package com.sysmik.sysmikScaIo.message;

public interface IScaIoDeviceMsgReceiver
{
  void onMessage(byte[] chunk);
}
