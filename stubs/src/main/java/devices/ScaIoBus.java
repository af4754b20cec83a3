// Device stand-in: an SCA-IO bus head and the terminals on its bus, answering the SCA-IO network over UDP on
// 127.0.0.1 (this stand-in's own frames, see com.sysmik.sysmikScaIo.message): a request
// ['R'][seq][terminal][cmd][payload...] gets ['A'][seq][error hi][error lo][data...]. Terminal 0, command 1
// lists the terminals: [number][channels][type length][type text] each. An MP-Bus terminal (type "MPBUS")
// puts the payload of command 29 on its MP-Bus, where the actuators attached to it hear it; command 30
// sends what the terminal received back on the bus to the network, unasked, in two chunks
// ['C'][terminal][bytes...]. Errors: 513 no such terminal, 514 command not supported.
package devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ScaIoBus implements AutoCloseable
{
  /** Listens on 127.0.0.1 at the port (0: a free one). */
  public ScaIoBus(int port) throws IOException
  {
    socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    thread = new Thread(this::serve, "ScaIoBus " + getPort());
    thread.setDaemon(true);
    thread.start();
  }

  public int getPort() { return socket.getLocalPort(); }

  /** Puts a terminal of the type (e.g. "DI_8", "MPBUS") with the channel count at the bus position. */
  public synchronized ScaIoBus addTerminal(int number, String type, int channels)
  {
    terminals.put(number, new Terminal(type, channels));
    return this;
  }

  /** Attaches the actuator to the MP-Bus of the terminal. */
  public synchronized ScaIoBus attach(int terminal, MpBusActuator actuator)
  {
    terminals.get(terminal).actuators.add(actuator);
    return this;
  }

  private void serve()
  {
    byte[] buf = new byte[1024];
    while (!socket.isClosed())
    {
      try
      {
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        socket.receive(p);
        if (p.getLength() >= 4 && buf[0] == 'R') handle(Arrays.copyOf(buf, p.getLength()), p.getSocketAddress());
      }
      catch (IOException e) { /* closed */ }
    }
  }

  private synchronized void handle(byte[] req, SocketAddress from) throws IOException
  {
    int number = req[2] & 0xFF, cmd = req[3] & 0xFF;
    byte[] payload = Arrays.copyOfRange(req, 4, req.length);
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    Terminal t = terminals.get(number);
    int error = 0;
    byte[] rx = null;
    if (number == 0 && cmd == 1)
    {
      for (Map.Entry<Integer, Terminal> e : terminals.entrySet())
      {
        byte[] type = e.getValue().type.getBytes();
        data.write(new byte[] { (byte)(int)e.getKey(), (byte)e.getValue().channels, (byte)type.length });
        data.write(type);
      }
    }
    else if (t == null) error = 513;
    else if (!t.type.equals("MPBUS") || (cmd != 29 && cmd != 30)) error = 514;
    else if (cmd == 29)
    {
      t.received.reset();
      for (MpBusActuator a : t.actuators)
      {
        byte[] answer = a.answer(payload);
        if (answer != null) t.received.write(answer);
      }
    }
    else
    {
      rx = t.received.toByteArray();
      t.received.reset();
    }
    send(from, new byte[] { 'A', req[1], (byte)(error >> 8), (byte)error }, data.toByteArray());
    if (rx != null && rx.length > 0)
    {
      int first = Math.min(2, rx.length);
      send(from, new byte[] { 'C', (byte)number }, Arrays.copyOf(rx, first));
      if (rx.length > first) send(from, new byte[] { 'C', (byte)number }, Arrays.copyOfRange(rx, first, rx.length));
    }
  }

  private void send(SocketAddress to, byte[] head, byte[] body) throws IOException
  {
    byte[] f = Arrays.copyOf(head, head.length + body.length);
    System.arraycopy(body, 0, f, head.length, body.length);
    socket.send(new DatagramPacket(f, f.length, to));
  }

  @Override
  public void close() throws InterruptedException
  {
    socket.close();
    thread.join(1000);
  }

  private static final class Terminal
  {
    Terminal(String type, int channels)
    {
      this.type = type;
      this.channels = channels;
    }

    final String type;
    final int channels;
    final List<MpBusActuator> actuators = new ArrayList<>();
    final ByteArrayOutputStream received = new ByteArrayOutputStream();
  }

  private final DatagramSocket socket;
  private final Thread thread;
  private final Map<Integer, Terminal> terminals = new LinkedHashMap<>();
}
