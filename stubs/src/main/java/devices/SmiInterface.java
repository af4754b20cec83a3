// Stand-in for an SMI interface: an RS-485 gateway at one address (0..15, slave id 0xC0 + address) that
// drives up to 16 sunshade motors (SMI = Standard Motor Interface), on the device end of a serial line.
// It answers the driver's frames [sid][len][cmd][payload][crcHi][crcLo] (len counts the bytes before the
// CRC; CRC16 with polynomial 0xA001 reflected, start 0xFFFF) from its own state: version, gateway options,
// error memory and its motors with their ids, serial numbers, manufacturers, positions, tilt, cycle
// counts, memory positions and parameters. A motor reaches a commanded position at once. reportError()
// sends an unsolicited error frame [sid][4][0xE0][error][crc].
package devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SmiInterface extends SerialLine.Device
{
  /** One motor behind the interface. */
  public static final class Motor
  {
    Motor(int id, int serial, int manufacturer)
    {
      this.id = id;
      this.serial = serial;
      this.manufacturer = manufacturer;
    }

    public volatile int id;
    public final int serial;
    public final int manufacturer;
    /** 0 (top) .. 0xFFFF (bottom). */
    public volatile int position;
    /** Tilt as a signed byte, -128 .. 127. */
    public volatile int tilt;
    public volatile long cycles;
    public volatile int position1;
    public volatile int position2;
    /** Low nibble of the status byte: 8..15, 11 = all stopped, 13 = moving down, 14 = moving up. */
    public volatile int state = 11;
    /** Whether the motor turns its slats directly (status high nibble 0x2, else 0x1). */
    public volatile boolean directRotation = true;
    /** Whether the motor answers the interface with a broken SMI frame (status high nibble 0xF). */
    public volatile boolean invalid;
    public final Map<Integer, Integer> parameters = new ConcurrentHashMap<>();

    int status() { return (invalid ? 0xF0 : directRotation ? 0x20 : 0x10) | state; }

    void moveTo(int target)
    {
      if (target != position) cycles++;
      position = target;
      state = 11;
    }

    void turn(int steps) { tilt = Math.max(-128, Math.min(127, tilt + steps)); }
  }

  public SmiInterface(String port, int address) throws IOException
  {
    super(port);
    this.address = address;
    start();
  }

  public Motor addMotor(int id, int serial, int manufacturer)
  {
    Motor m = new Motor(id, serial, manufacturer);
    motors.add(m);
    return m;
  }

  public Motor motor(int id)
  {
    for (Motor m : motors) if (m.id == id) return m;
    return null;
  }

  /** The command codes received, in order. */
  public List<Integer> commands() { return List.copyOf(commands); }

  /** Stores the error and reports it to the driver unasked. */
  public void reportError(int error) throws IOException
  {
    remember(error);
    send(frame(0xE0, error));
  }

  public volatile int options = 0x01;
  public final int[] version = {1, 4, 2, 7};
  /** Last error first, then the four before it. */
  public final int[] errors = new int[5];

  private void remember(int error)
  {
    synchronized (errors)
    {
      System.arraycopy(errors, 0, errors, 1, 4);
      errors[0] = error;
    }
  }

////////////////////////////////////////////////////////////////
// Line
////////////////////////////////////////////////////////////////

  @Override
  protected void serve(InputStream in) throws IOException
  {
    int sid = in.read();
    if (sid < 0) return;
    int len = in.read();
    if (len < 3) return;
    byte[] f = new byte[len + 2];
    f[0] = (byte)sid;
    f[1] = (byte)len;
    for (int i = 2; i < f.length; i++)
    {
      int b = in.read();
      if (b < 0) return;
      f[i] = (byte)b;
    }
    if (sid != 0xC0 + address) return;
    if (crc(f, len) != ((f[len] & 0xFF) << 8 | (f[len + 1] & 0xFF)))
    {
      remember(4);
      return;
    }
    int[] p = new int[len - 3];
    for (int i = 0; i < p.length; i++) p[i] = f[3 + i] & 0xFF;
    int cmd = f[2] & 0xFF;
    commands.add(cmd);
    byte[] reply = answer(cmd, p);
    if (reply != null) send(reply);
  }

  /** The reply frame to a command, or null where the interface stays silent (no such motor). */
  private byte[] answer(int cmd, int[] p)
  {
    int mask = p.length >= 2 ? p[0] | p[1] << 8 : 0;
    switch (cmd)
    {
      case 0x10: case 0x11: case 0x12: case 0x13: case 0x14: case 0x15: case 0x16: case 0x17: case 0x18:
      case 0x19: case 0x1A:
        for (Motor m : motors) if ((mask >> m.id & 1) != 0) move(m, cmd, p);
        return frame(cmd, presence());
      case 0x21:
        List<Motor> bySerial = new ArrayList<>(motors);
        bySerial.sort((a, b) -> Integer.compareUnsigned(a.serial, b.serial));
        for (int i = 0; i < bySerial.size(); i++) bySerial.get(i).id = i;
        return frame(cmd, presence());
      case 0xA0:
        return frame(cmd, presence());
      case 0x20:
        return frame(cmd, version);
      case 0x50:
        if (p.length == 1) options = p[0] & 0x33;
        return frame(cmd, options);
      case 0xE0:
        synchronized (errors) { return frame(cmd, errors.clone()); }
      case 0x2D:
        if (p.length < 1 || p.length > 8) return frame(cmd, 0xE0, p.length < 1 ? 0 : p[0], p.length < 1 ? 2 : 4);
        int[] echo = new int[p.length + 1];
        echo[0] = 0;
        System.arraycopy(p, 0, echo, 1, p.length);
        return frame(cmd, echo);
      case 0x23:
        int serial = p[0] | p[1] << 8 | p[2] << 16 | p[3] << 24;
        for (Motor m : motors)
        {
          if (m.serial != serial) continue;
          m.id = p[4];
          return frame(cmd, p[0], p[1], p[2], p[3], m.id, m.manufacturer);
        }
        return null;
      default:
        break;
    }
    Motor m = p.length >= 1 ? motor(p[0]) : null;
    if (m == null) return null;
    switch (cmd)
    {
      case 0x22:
        return frame(cmd, m.id, m.serial & 0xFF, m.serial >> 8 & 0xFF, m.serial >> 16 & 0xFF, m.serial >>> 24);
      case 0x2C:
        return frame(cmd, m.id, m.manufacturer);
      case 0x29: case 0x2B:
        if (cmd == 0x29) m.position1 = p[1] | p[2] << 8;
        else m.position2 = p[1] | p[2] << 8;
        // fall through: the reply is the stored position
      case 0x28: case 0x2A:
        int pos = cmd <= 0x29 ? m.position1 : m.position2;
        return frame(cmd, m.id, pos & 0xFF, pos >> 8);
      case 0x24:
        int value = m.parameters.getOrDefault(p[1] | p[2] << 8, 0);
        int n = p[3] == 2 || p[3] == 4 ? p[3] : 1;
        int[] r = new int[n + 1];
        r[0] = m.id;
        for (int i = 0; i < n; i++) r[1 + i] = value >> (8 * i) & 0xFF;
        return frame(cmd, r);
      case 0xA1:
        long c = m.cycles;
        return frame(cmd, m.id, m.status(), m.position & 0xFF, m.position >> 8, m.tilt & 0xFF,
          (int)(c >> 24 & 0xFF), (int)(c >> 16 & 0xFF), (int)(c >> 8 & 0xFF), (int)(c & 0xFF));
      default:
        return null;
    }
  }

  private static void move(Motor m, int cmd, int[] p)
  {
    switch (cmd)
    {
      case 0x10: m.moveTo(0); break;
      case 0x11: m.moveTo(0xFFFF); break;
      case 0x12: m.state = 11; break;
      case 0x13: m.turn(-p[2]); break;
      case 0x14: m.turn(p[2]); break;
      case 0x15: m.moveTo(p[2] | p[3] << 8); break;
      case 0x16: m.tilt = (byte)p[2]; break;
      case 0x17: m.moveTo(p[2] | p[3] << 8); m.turn(p[4]); break;
      case 0x18: m.moveTo(p[2] | p[3] << 8); m.turn(-p[4]); break;
      case 0x19: m.moveTo(m.position1); break;
      case 0x1A: m.moveTo(m.position2); break;
      default: break;
    }
  }

  private int[] presence()
  {
    int mask = 0;
    for (Motor m : motors) mask |= 1 << m.id;
    return new int[] {mask & 0xFF, mask >> 8 & 0xFF, mask & 0xFF, mask >> 8 & 0xFF};
  }

  private byte[] frame(int cmd, int... payload)
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    b.write(0xC0 + address);
    b.write(3 + payload.length);
    b.write(cmd);
    for (int v : payload) b.write(v);
    byte[] f = b.toByteArray();
    int crc = crc(f, f.length);
    b.write(crc >> 8);
    b.write(crc & 0xFF);
    return b.toByteArray();
  }

  static int crc(byte[] f, int n)
  {
    int crc = 0xFFFF;
    for (int i = 0; i < n; i++)
    {
      crc ^= f[i] & 0xFF;
      for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? crc >>> 1 ^ 0xA001 : crc >>> 1;
    }
    return crc;
  }

  private final int address;
  private final List<Motor> motors = new CopyOnWriteArrayList<>();
  private final List<Integer> commands = new CopyOnWriteArrayList<>();
}
