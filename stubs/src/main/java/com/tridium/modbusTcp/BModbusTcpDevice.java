// Stand-in for Tridium's com.tridium.modbusTcp.BModbusTcpDevice: a Modbus TCP server at ipAddress:port. One
// connection, opened on the first request and kept; requests go one at a time, each with a new transaction
// id, and the response with that id is taken. A failed connection is closed and tried once more.
package com.tridium.modbusTcp;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.tridium.modbusCore.client.BModbusClientDevice;
import com.tridium.modbusCore.messages.ModbusRequest;
import com.tridium.modbusCore.messages.ModbusResponse;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModbusTcpDevice extends BModbusClientDevice
{
  public static final Property ipAddress = newProperty(0, "", null);
  public String getIpAddress() { return getString(ipAddress); }
  public void setIpAddress(String v) { setString(ipAddress, v, null); }

  public static final Property port = newProperty(0, 502, null);
  public int getPort() { return getInt(port); }
  public void setPort(int v) { setInt(port, v, null); }

  public static final Type TYPE = Sys.loadType(BModbusTcpDevice.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public Type getNetworkType() { return BModbusTcpNetwork.TYPE; }

  @Override
  protected synchronized ModbusResponse transact(ModbusRequest req) throws Exception
  {
    for (int attempt = 0; ; attempt++)
    {
      try
      {
        if (socket == null)
        {
          Socket s = new Socket();
          s.connect(new InetSocketAddress(getIpAddress(), getPort()), req.getResponseTimeOut());
          s.setSoTimeout(req.getResponseTimeOut());
          in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
          socket = s;
        }
        req.setTag(nextTransaction = (nextTransaction + 1) & 0xFFFF);
        OutputStream out = socket.getOutputStream();
        req.toOutputStream(out);
        out.flush();
        while (true)
        {
          ModbusResponse r = ModbusResponse.readTcp(in);
          if (r.getTag().equals(req.getTag()) && req.validateResponse(r) == 2) return r;
        }
      }
      catch (IOException e)
      {
        close();
        if (attempt > 0) throw e;
      }
    }
  }

  @Override
  public void stopped() throws Exception
  {
    synchronized (this) { close(); }
    super.stopped();
  }

  private void close()
  {
    try { if (socket != null) socket.close(); }
    catch (IOException ignored) {}
    socket = null;
  }

  private Socket socket;
  private DataInputStream in;
  private int nextTransaction;
}
