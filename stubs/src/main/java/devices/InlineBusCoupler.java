// Stand-in for an Inline bus coupler (a Modbus head station of IB IL terminals): a device, reached only
// over Modbus, that answers from its own registers. It is a Modbus TCP server on loopback (any unit) and,
// on request, a Modbus RTU slave on a serial device (one end of a pty pair). It holds:
// - the terminal list from register 1400: the number of terminals, then one code a terminal;
// - a register image (process data from 8000, diagnosis registers, ...): read with function 3, written
//   with functions 6 and 16; other functions get exception 1, registers past the image exception 2;
// - an RTD module on a pair of output registers and a pair of input registers: when a command
//   0x5n00 (channel n, 0..3) and a configuration word are written to the outputs, the inputs answer with
//   the command word and that channel's reading (or its error word 0x80xx).
package devices;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InlineBusCoupler implements Closeable
{
  public static final int TERMINAL_LIST = 1400;

  /** A coupler with these terminal codes (high byte the length, low byte the kind), serving Modbus TCP. */
  public InlineBusCoupler(int... terminalCodes) throws IOException
  {
    registers[TERMINAL_LIST] = terminalCodes.length;
    for (int i = 0; i < terminalCodes.length; i++) registers[TERMINAL_LIST + 1 + i] = terminalCodes[i] & 0xFFFF;
    server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
    start("InlineBusCoupler tcp " + getPort(), this::acceptLoop);
  }

  /** The loopback port of the Modbus TCP server. */
  public int getPort() { return server.getLocalPort(); }

  public synchronized int get(int register) { return registers[register]; }

  public synchronized void set(int register, int value) { registers[register] = value & 0xFFFF; }

  /** Puts an RTD module on outputs out, out+1 and inputs in, in+1. */
  public synchronized void addRtdModule(int out, int in)
  {
    rtdOut = out;
    rtdIn = in;
  }

  /** The reading (or error word) that the RTD module gives for channel 0..3. */
  public synchronized void setRtdReading(int channel, int word) { rtdReadings[channel] = word & 0xFFFF; }

  /** Answers as RTU slave unit on the serial device at path, set up raw with stty. */
  public void serveSerial(String path, int unit) throws IOException, InterruptedException
  {
    Process p = new ProcessBuilder("stty", "-F", path, "raw", "-echo", "min", "0", "time", "1").redirectErrorStream(true).start();
    if (p.waitFor() != 0) throw new IOException("stty " + path + ": " + new String(p.getInputStream().readAllBytes()));
    RandomAccessFile port = new RandomAccessFile(path, "rw");
    open.add(port);
    start("InlineBusCoupler rtu " + path, () -> serveRtu(port, unit));
  }

  @Override
  public void close() throws IOException
  {
    closed = true;
    server.close();
    for (Closeable c : open) c.close();
  }

////////////////////////////////////////////////////////////////
// Modbus
////////////////////////////////////////////////////////////////

  /** The response PDU to a request PDU. */
  synchronized byte[] answer(byte[] pdu)
  {
    int fc = pdu[0] & 0xFF;
    if (fc != 3 && fc != 6 && fc != 16) return new byte[] { (byte)(fc | 0x80), 1 };
    int start = word(pdu, 1), count = fc == 6 ? 1 : word(pdu, 3);
    // Both cases answer exception 2 here, whereas Modbus gives exception 3 for a quantity out of
    // range and 2 only for a bad address; the 125 limit also applies to function 16, whose Modbus
    // limit is 123 registers.
    if (start + count > registers.length || count < 1 || count > 125) return new byte[] { (byte)(fc | 0x80), 2 };
    if (fc == 3)
    {
      byte[] r = new byte[2 + 2 * count];
      r[0] = 3;
      r[1] = (byte)(2 * count);
      for (int i = 0; i < count; i++) { r[2 + 2 * i] = (byte)(registers[start + i] >> 8); r[3 + 2 * i] = (byte)registers[start + i]; }
      return r;
    }
    // The byte count in a function 16 request is not checked against the quantity, as a Modbus
    // server does.
    for (int i = 0; i < count; i++) registers[start + i] = fc == 6 ? word(pdu, 3) : word(pdu, 6 + 2 * i);
    if (rtdOut >= 0 && start <= rtdOut + 1 && start + count > rtdOut)
    {
      int channel = (registers[rtdOut] >> 8) & 0x0F;
      registers[rtdIn] = registers[rtdOut];
      registers[rtdIn + 1] = channel < 4 ? rtdReadings[channel] : 0x8010;
    }
    return fc == 6 ? pdu.clone() : new byte[] { 16, pdu[1], pdu[2], pdu[3], pdu[4] };
  }

  private static int word(byte[] b, int at) { return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF); }

  private void acceptLoop()
  {
    while (!closed)
    {
      try
      {
        Socket s = server.accept();
        open.add(s);
        start("InlineBusCoupler tcp client", () -> serveTcp(s));
      }
      catch (IOException e) { return; }
    }
  }

  /** Modbus TCP: MBAP header (transaction, protocol, length, unit) and PDU, answered with the same header. */
  private void serveTcp(Socket s)
  {
    try (s)
    {
      DataInputStream in = new DataInputStream(s.getInputStream());
      OutputStream out = s.getOutputStream();
      while (!closed)
      {
        int tid = in.readUnsignedShort(), proto = in.readUnsignedShort(), len = in.readUnsignedShort(), unit = in.readUnsignedByte();
        byte[] pdu = new byte[len - 1];
        in.readFully(pdu);
        byte[] r = answer(pdu);
        byte[] frame = new byte[7 + r.length];
        int[] head = { tid >> 8, tid, proto >> 8, proto, (r.length + 1) >> 8, r.length + 1, unit };
        for (int i = 0; i < 7; i++) frame[i] = (byte)head[i];
        System.arraycopy(r, 0, frame, 7, r.length);
        out.write(frame);
      }
    }
    catch (IOException e) { /* client gone */ }
  }

  /** Modbus RTU: unit, PDU, CRC-16; a frame for another unit or with a bad CRC gets no answer. */
  private void serveRtu(RandomAccessFile port, int unit)
  {
    try
    {
      InputStream in = new FileInputStream(port.getFD());
      OutputStream out = new FileOutputStream(port.getFD());
      while (!closed)
      {
        try { answerRtu(in, out, unit); }
        catch (EOFException e) { /* a frame cut short is dropped */ }
      }
    }
    catch (IOException e) { /* line closed */ }
  }

  private void answerRtu(InputStream in, OutputStream out, int unit) throws IOException
  {
    int u = in.read();
    if (u < 0) return;
    byte[] f = new byte[260];
    f[0] = (byte)u;
    int fc = read(in);
    f[1] = (byte)fc;
    // The frame length comes from the function code and the byte count, not from the silent
    // interval of 3.5 characters that ends a Modbus RTU frame, so a request with another function
    // code is misread.
    int n = 2, len = fc == 16 ? 5 : 4;
    for (int i = 0; i < len; i++) f[n++] = (byte)read(in);
    if (fc == 16) for (int i = f[6] & 0xFF; i > 0; i--) f[n++] = (byte)read(in);
    f[n++] = (byte)read(in);
    f[n++] = (byte)read(in);
    int crc = crc16(f, n - 2);
    if (u != unit || (f[n - 2] & 0xFF) != (crc & 0xFF) || (f[n - 1] & 0xFF) != crc >> 8) return;
    byte[] pdu = new byte[n - 3];
    System.arraycopy(f, 1, pdu, 0, pdu.length);
    byte[] r = answer(pdu);
    byte[] frame = new byte[r.length + 3];
    frame[0] = (byte)unit;
    System.arraycopy(r, 0, frame, 1, r.length);
    crc = crc16(frame, frame.length - 2);
    frame[frame.length - 2] = (byte)crc;
    frame[frame.length - 1] = (byte)(crc >> 8);
    out.write(frame);
  }

  private static int read(InputStream in) throws IOException
  {
    int b = in.read();
    if (b < 0) throw new EOFException("frame cut short");
    return b;
  }

  private static int crc16(byte[] b, int len)
  {
    int crc = 0xFFFF;
    for (int i = 0; i < len; i++)
    {
      crc ^= b[i] & 0xFF;
      for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
    }
    return crc;
  }

  private static void start(String name, Runnable r)
  {
    Thread t = new Thread(r, name);
    t.setDaemon(true);
    t.start();
  }

  private final int[] registers = new int[0x10000];
  private final int[] rtdReadings = new int[4];
  private int rtdOut = -1;
  private int rtdIn = -1;
  private final ServerSocket server;
  private final List<Closeable> open = new CopyOnWriteArrayList<>();
  private volatile boolean closed;
}
