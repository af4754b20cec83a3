// Stand-in for the Niagara framework's com.tridium.ndriver.datatypes.BSerialCommConfig: comm settings of
// a driver on a serial line. Its link layer sets the device at portName up with `stty` (speed, character
// format, flow control, raw mode, reads that give up after receiveTimeout), opens it as a file, writes
// each link message with at least interMessageDelay between two messages, and reads frames with the
// link messages' receive(InputStream) on its own thread.
package com.tridium.ndriver.datatypes;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.serial.BSerialBaudRate;
import javax.baja.serial.BSerialDataBits;
import javax.baja.serial.BSerialParity;
import javax.baja.serial.BSerialStopBits;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.ndriver.comm.ILinkLayer;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.comm.NCommException;
import com.tridium.ndriver.util.SpyUtil;

public abstract class BSerialCommConfig extends BCommConfig
{
  public static final Type TYPE = Sys.loadType(BSerialCommConfig.class);

  @Override
  public Type getType() { return TYPE; }

  /** The device path of the serial port, e.g. /dev/ttyUSB0. */
  public static final Property portName = newProperty(0, "", null);
  public String getPortName() { return getString(portName); }
  public void setPortName(String v) { setString(portName, v, null); }

  public static final Property baudRate = newProperty(0, BSerialBaudRate.DEFAULT, null);
  public BSerialBaudRate getBaudRate() { return (BSerialBaudRate)get(baudRate); }
  public void setBaudRate(BSerialBaudRate v) { set(baudRate, v, null); }

  public static final Property dataBits = newProperty(0, BSerialDataBits.DEFAULT, null);
  public BSerialDataBits getDataBits() { return (BSerialDataBits)get(dataBits); }
  public void setDataBits(BSerialDataBits v) { set(dataBits, v, null); }

  public static final Property stopBits = newProperty(0, BSerialStopBits.DEFAULT, null);
  public BSerialStopBits getStopBits() { return (BSerialStopBits)get(stopBits); }
  public void setStopBits(BSerialStopBits v) { set(stopBits, v, null); }

  public static final Property parity = newProperty(0, BSerialParity.DEFAULT, null);
  public BSerialParity getParity() { return (BSerialParity)get(parity); }
  public void setParity(BSerialParity v) { set(parity, v, null); }

  /** Flow control: 0 none, 1 RTS/CTS, 2 XON/XOFF, 3 both. */
  public static final Property flowControlMode = newProperty(0, 0, null);
  public int getFlowControlMode() { return getInt(flowControlMode); }

  /** Milliseconds a read waits for a byte before it gives up (in steps of 100 ms). */
  public static final Property receiveTimeout = newProperty(0, 1000, null);
  public int getReceiveTimeout() { return getInt(receiveTimeout); }
  public void setReceiveTimeout(int v) { setInt(receiveTimeout, v, null); }

  /** The least pause between the end of one message and the start of the next. */
  public static final Property interMessageDelay = newProperty(0, BRelTime.make(0), null);
  public BRelTime getInterMessageDelay() { return (BRelTime)get(interMessageDelay); }
  public void setInterMessageDelay(BRelTime v) { set(interMessageDelay, v, null); }

  @Override
  public ILinkLayer makeLinkLayer(NComm comm) { return new SerialLinkLayer(comm, this); }

  private static final class SerialLinkLayer implements ILinkLayer
  {
    SerialLinkLayer(NComm comm, BSerialCommConfig config)
    {
      this.comm = comm;
      this.config = config;
      this.log = Logger.getLogger(config.getResourcePrefix() + ".serial");
    }

    @Override
    public synchronized void start() throws Exception
    {
      String port = config.getPortName();
      if (port.isEmpty()) throw new NCommException("no serial port name");
      setUp(port);
      RandomAccessFile f = new RandomAccessFile(port, "rw");
      out = new FileOutputStream(f.getFD());
      lastSent = 0;
      rx = new Thread(() -> receive(f), config.getResourcePrefix() + ".serial.rx " + port);
      rx.setDaemon(true);
      rx.start();
    }

    /** The line settings by stty; a speed that stty does not know leaves the speed as it is. */
    private void setUp(String port) throws IOException, InterruptedException
    {
      List<String> args = new ArrayList<>(List.of("stty", "-F", port, "raw", "-echo", "clocal",
        "cs" + config.getDataBits().getOrdinal(), config.getStopBits().getOrdinal() == 2 ? "cstopb" : "-cstopb"));
      int par = config.getParity().getOrdinal();
      if (par == 0) args.add("-parenb");
      else { args.add("parenb"); args.add(par == 1 ? "parodd" : "-parodd"); }
      int flow = config.getFlowControlMode();
      args.add((flow & 1) != 0 ? "crtscts" : "-crtscts");
      args.add((flow & 2) != 0 ? "ixon" : "-ixon");
      args.add((flow & 2) != 0 ? "ixoff" : "-ixoff");
      args.addAll(List.of("min", "0", "time", String.valueOf(Math.min(255, Math.max(1, config.getReceiveTimeout() / 100)))));
      String speed = String.valueOf(config.getBaudRate().getOrdinal());
      List<String> withSpeed = new ArrayList<>(args);
      withSpeed.add(speed);
      if (stty(withSpeed) == null) return;
      log.warning("stty does not take speed " + speed + " on " + port + "; the line keeps its speed");
      String err = stty(args);
      if (err != null) throw new IOException("stty " + port + ": " + err);
    }

    /** Runs stty; null when it succeeded, else its output. */
    private static String stty(List<String> args) throws IOException, InterruptedException
    {
      Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
      String output = new String(p.getInputStream().readAllBytes()).trim();
      return p.waitFor() == 0 ? null : output;
    }

    /** The reading thread leaves within one receive timeout and closes the port. */
    @Override
    public void stop()
    {
      Thread t;
      synchronized (this)
      {
        t = rx;
        rx = null;
        out = null;
      }
      if (t != null && t != Thread.currentThread())
      {
        try { t.join(config.getReceiveTimeout() + 2000L); }
        catch (InterruptedException e) { Thread.currentThread().interrupt(); }
      }
    }

    /** Opens the port again with the new settings. */
    @Override
    public void verifySettings(BCommConfig cfg) throws Exception
    {
      stop();
      start();
    }

    @Override
    public synchronized void sendMessage(LinkMessage msg) throws Exception
    {
      if (out == null) throw new IOException("serial port closed");
      long pause = lastSent + config.getInterMessageDelay().getMillis() - System.currentTimeMillis();
      if (pause > 0) Thread.sleep(pause);
      out.write(msg.getByteArray(), 0, msg.getLength());
      out.flush();
      lastSent = System.currentTimeMillis();
      stats.msgSent++;
    }

    private void receive(RandomAccessFile f)
    {
      try (RandomAccessFile closing = f)
      {
        Counting in = new Counting(new FileInputStream(f.getFD()));
        while (rx == Thread.currentThread())
        {
          LinkMessage lm = config.getLinkMessageFactory().getLinkMessage();
          in.count = 0;
          try
          {
            if (!lm.receive(in)) continue;
            lm.setLength(in.count);
            stats.msgReceived++;
            comm.receiveMessage(lm);
          }
          catch (Exception e)
          {
            if (rx == Thread.currentThread()) log.log(Level.WARNING, "rx failure: " + e.getMessage(), e);
          }
        }
      }
      catch (IOException e) { log.log(Level.WARNING, "serial port close failed: " + e.getMessage()); }
    }

    /** Counts the bytes that a link message takes from the port. */
    private static final class Counting extends FilterInputStream
    {
      Counting(InputStream in) { super(in); }

      @Override
      public int read() throws IOException
      {
        int b = super.read();
        if (b >= 0) count++;
        return b;
      }

      @Override
      public int read(byte[] b, int off, int len) throws IOException
      {
        int n = super.read(b, off, len);
        if (n > 0) count += n;
        return n;
      }

      int count;
    }

    @Override
    public void spy(SpyWriter out) throws Exception
    {
      out.startProps("SerialLinkLayer");
      out.prop("port", config.getPortName());
      out.prop("open", rx != null);
      out.endProps();
      SpyUtil.spy(out, "Serial Statistics", stats);
    }

    @Override
    public void resetStats() { stats = new Statistics(); }

    private final NComm comm;
    private final BSerialCommConfig config;
    private final Logger log;
    private volatile Thread rx;
    private FileOutputStream out;
    private long lastSent;
    private volatile Statistics stats = new Statistics();
  }

  private static final class Statistics
  {
    long msgSent;
    long msgReceived;
  }
}
