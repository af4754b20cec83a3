// Stand-in for the Niagara framework's com.tridium.ndriver.datatypes.BUdpCommConfig: comm settings of a
// driver that talks UDP. Its link layer binds a DatagramSocket to the address property, sends each link
// message as one datagram to the message's BIpAddress and hands each datagram received, with its sender
// as address, to NComm.
package com.tridium.ndriver.datatypes;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.spy.SpyWriter;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.ndriver.comm.ILinkLayer;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.util.SpyUtil;

public abstract class BUdpCommConfig extends BCommConfig
{
  public static final Type TYPE = Sys.loadType(BUdpCommConfig.class);

  @Override
  public Type getType() { return TYPE; }

  /** The local address and port the socket binds to. */
  public static final Property address = newProperty(0, new BIpAddress("0.0.0.0", 0), null);
  public BIpAddress getAddress() { return (BIpAddress)get(address); }
  public void setAddress(BIpAddress v) { set(address, v, null); }

  @Override
  public ILinkLayer makeLinkLayer(NComm comm) { return new UdpLinkLayer(comm, this); }

  private static final class UdpLinkLayer implements ILinkLayer
  {
    UdpLinkLayer(NComm comm, BUdpCommConfig config)
    {
      this.comm = comm;
      this.config = config;
      this.log = Logger.getLogger(config.getResourcePrefix() + ".udp");
    }

    @Override
    public synchronized void start() throws Exception
    {
      bound = config.getAddress();
      // Address reuse lets the socket share its port with sockets on other addresses of this host,
      // also a wildcard one (e.g. a driver's own broadcast socket).
      DatagramSocket s = new DatagramSocket(null);
      s.setReuseAddress(true);
      s.bind(new InetSocketAddress(InetAddress.getByName(bound.getIpAddress()), bound.getPort()));
      socket = s;
      rx = new Thread(() -> receive(s), config.getResourcePrefix() + ".udp.rx " + bound);
      rx.setDaemon(true);
      rx.start();
    }

    /** Closes the socket; the port is free when this returns (the receiving thread has let go of it). */
    @Override
    public synchronized void stop()
    {
      if (socket != null) socket.close();
      socket = null;
      if (rx != null && rx != Thread.currentThread())
      {
        try { rx.join(1000); }
        catch (InterruptedException e) { Thread.currentThread().interrupt(); }
      }
      rx = null;
    }

    /** Binds again when the address changed. */
    @Override
    public synchronized void verifySettings(BCommConfig cfg) throws Exception
    {
      if (((BUdpCommConfig)cfg).getAddress().equals(bound) && socket != null) return;
      stop();
      start();
    }

    @Override
    public void sendMessage(LinkMessage msg) throws Exception
    {
      DatagramSocket s = socket;
      if (s == null) throw new java.io.IOException("socket closed");
      if (!(msg.address instanceof BIpAddress)) throw new java.io.IOException("not an IP address: " + msg.address);
      BIpAddress to = (BIpAddress)msg.address;
      s.send(new DatagramPacket(msg.getByteArray(), msg.getLength(), InetAddress.getByName(to.getIpAddress()), to.getPort()));
      stats.msgSent++;
    }

    private void receive(DatagramSocket s)
    {
      byte[] buf = new byte[65536];
      while (!s.isClosed())
      {
        try
        {
          DatagramPacket p = new DatagramPacket(buf, buf.length);
          s.receive(p);
          LinkMessage lm = config.getLinkMessageFactory().getLinkMessage();
          lm.getOutputStream().write(p.getData(), p.getOffset(), p.getLength());
          lm.address = new BIpAddress(p.getAddress(), p.getPort());
          stats.msgReceived++;
          comm.receiveMessage(lm);
        }
        catch (Exception e)
        {
          if (!s.isClosed()) log.log(Level.WARNING, "rx failure: " + e.getMessage(), e);
        }
      }
    }

    @Override
    public void spy(SpyWriter out) throws Exception
    {
      out.startProps("UdpLinkLayer");
      out.prop("address", bound);
      out.prop("open", socket != null);
      out.endProps();
      SpyUtil.spy(out, "Udp Statistics", stats);
    }

    @Override
    public void resetStats() { stats = new Statistics(); }

    private final NComm comm;
    private final BUdpCommConfig config;
    private final Logger log;
    private volatile DatagramSocket socket;
    private Thread rx;
    private BIpAddress bound;
    private volatile Statistics stats = new Statistics();
  }

  private static final class Statistics
  {
    long msgSent;
    long msgReceived;
  }
}
