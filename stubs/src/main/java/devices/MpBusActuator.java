// Device stand-in: an MP-Bus actuator (damper/valve actuator with an MP-Bus interface) at one MP address.
// It takes request frames as they come over the MP-Bus wire, [address | n<<4][command][params...][CP][LP],
// ignores frames with bad parities or another address, and answers from its own state with
// [0x0D | n<<4][params...][CP][LP], or with an error frame [0x9D][code][CP][LP] (0x0B unknown command,
// 0x0F unknown data id). State: the serial number bytes, the position (actual and setpoint in 0.01 %),
// forced control, bus watchdog, malfunction/maintenance bits and masks, data ids (Get/Set_Data), memory
// (Peek/Poke) and the replies of the other read commands; writes change that state, the service commands
// (adaption, test run, LED function) are recorded, and an adaption shows in the operating state.
package devices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MpBusActuator
{
  /**
   * @param address the MP address as it goes on the wire (mp1 = 0, mp2 = 4, ...)
   * @param serial the seven bytes of the serial number (byte 5: built-in module << 4 | category)
   */
  public MpBusActuator(int address, int... serial)
  {
    this.address = address;
    set(50, serial);
    set(82, 0x12, 0x34, 5);
    set(32, 0, 150, 0x0F, 0xA0, 0, 0);
    set(28, 0, 0, 0, 0, 1);
    set(11, 0, 25, 0, 40, 0x01, 0xF4);
    set(10, 0x02, 0, 0, 0);
    set(12, 0x01, 0, 80, 1, 0, 0);
    set(17, 1, 0, 0, 0);
    set(59, 0, 0, 0x13, 0x88, 0x27, 0x10);
    set(30, 0x01, 0x2C, 0x27, 0x10, 0x07, 0xD0);
    set(117, 0x01, 0xE2, 0x40, 0, 0x27, 0x10);
  }

  /** Sets the reply of a read command (the command code as on the wire) to the given params. */
  public synchronized MpBusActuator set(int command, int... params)
  {
    replies.put(command, params.clone());
    return this;
  }

  /** Sets the reading of an analog input (AD_Convert variant 4 mV, 16/17 ohm). */
  public synchronized MpBusActuator setInput(int variant, int value)
  {
    inputs.put(variant, value);
    return this;
  }

  /** Sets the value of a data id (Get_Data, Set_Data). */
  public synchronized MpBusActuator setData(int id, int... value)
  {
    byte[] b = new byte[value.length];
    for (int i = 0; i < b.length; i++) b[i] = (byte)value[i];
    data.put(id, b);
    return this;
  }

  /** Sets the position, both actual and setpoint, in 0.01 %. */
  public synchronized MpBusActuator setPosition(int hundredths)
  {
    actual = setpoint = hundredths;
    return this;
  }

  public synchronized MpBusActuator setMalfunctionState(int bits)
  {
    mmState = bits;
    return this;
  }

  /** Sets the malfunction and the maintenance mask (Get_Malfunction_Maintenance_Mask). */
  public synchronized MpBusActuator setMalfunctionMask(int malfunction, int maintenance)
  {
    mmMask = new int[] { malfunction, maintenance };
    return this;
  }

  public synchronized int getSetpoint() { return setpoint; }
  public synchronized int getForcedControl() { return forced; }
  public synchronized int getMalfunctionState() { return mmState; }
  public synchronized int getBusWatchdog() { return watchdog; }
  public synchronized byte[] getData(int id) { return data.get(id); }
  public synchronized Integer getMemory(int addr) { return memory.get(addr); }

  /** The service commands received, each as [command, param]. */
  public synchronized List<int[]> getServiceRequests() { return new ArrayList<>(services); }

  /** The answer to a frame on the bus, or null when the frame is not for this actuator. */
  public synchronized byte[] answer(byte[] frame)
  {
    if (frame.length < 4 || (frame[0] & 0x8F) != address) return null;
    int n = (frame[0] >> 4) & 7;
    if (frame.length != n + 3 || (frame[n + 1] & 0xFF) != crossParity(frame, n) || frame[n + 2] != lengthParity(frame, n + 2))
      return null;
    int[] p = new int[n - 1];
    for (int i = 0; i < p.length; i++) p[i] = frame[i + 2] & 0xFF;
    switch (frame[1] & 0xFF)
    {
      case 41: case 57: return reply(actual >> 8, actual, setpoint >> 8, setpoint);
      case 37: actual = setpoint = (p[0] << 8) | p[1]; return reply();
      case 75: return reply(forced, forced == 0 ? 0 : 1);
      case 14: forced = p[0]; return reply();
      case 4:
        int v = inputs.getOrDefault(p[0], 0);
        return reply(v >> 8, v);
      case 111:
        byte[] d = data.get((p[0] << 8) | p[1]);
        if (d == null) return error(0x0F);
        int[] r = new int[d.length];
        for (int i = 0; i < d.length; i++) r[i] = d[i] & 0xFF;
        return reply(r);
      case 110:
        byte[] value = new byte[p.length - 2];
        for (int i = 2; i < p.length; i++) value[i - 2] = (byte)p[i];
        data.put((p[0] << 8) | p[1], value);
        return reply();
      case 1:
        int[] m = new int[p[2]];
        for (int i = 0; i < m.length; i++) m[i] = memory.getOrDefault(((p[0] << 8) | p[1]) + i, 0);
        return reply(m);
      case 2:
        for (int i = 2; i < p.length; i++) memory.put(((p[0] << 8) | p[1]) + i - 2, p[i]);
        return reply();
      case 26: return reply(mmState);
      case 24: return reply(mmMask);
      case 29: mmState &= ~p[0]; return reply();
      case 92: return reply(watchdog);
      case 91: watchdog = p[0]; return reply();
      case 33: case 86: case 102:
        if (frame[1] == 33) replies.get(10)[1] |= 0x02;
        services.add(new int[] { frame[1] & 0xFF, p.length > 0 ? p[0] : -1 });
        return reply();
      default:
        int[] params = replies.get(frame[1] & 0xFF);
        return params == null ? error(0x0B) : reply(params);
    }
  }

  private static byte[] reply(int... params)
  {
    byte[] f = new byte[params.length + 3];
    f[0] = (byte)(0x0D | params.length << 4);
    for (int i = 0; i < params.length; i++) f[i + 1] = (byte)params[i];
    f[params.length + 1] = (byte)crossParity(f, params.length);
    f[params.length + 2] = lengthParity(f, params.length + 2);
    return f;
  }

  private static byte[] error(int code)
  {
    byte[] f = reply(code);
    f[0] |= (byte)0x80;
    f[2] = (byte)crossParity(f, 1);
    f[3] = lengthParity(f, 3);
    return f;
  }

  /** Bit 7 is the even parity of byte last, bit 6 of the byte before it, ... down to byte 0. */
  private static int crossParity(byte[] f, int last)
  {
    int cp = 0;
    for (int i = last, bit = 7; i >= 0; i--, bit--) cp |= (Integer.bitCount(f[i] & 0xFF) & 1) << bit;
    return cp & 0xFF;
  }

  /** XOR of the first n bytes. */
  private static byte lengthParity(byte[] f, int n)
  {
    int lp = 0;
    for (int i = 0; i < n; i++) lp ^= f[i];
    return (byte)lp;
  }

  @Override
  public String toString() { return "MP actuator " + address + " serial " + Arrays.toString(replies.get(50)); }

  private final int address;
  private final Map<Integer, int[]> replies = new HashMap<>();
  private final Map<Integer, Integer> inputs = new HashMap<>();
  private final Map<Integer, byte[]> data = new HashMap<>();
  private final Map<Integer, Integer> memory = new HashMap<>();
  private final List<int[]> services = new ArrayList<>();
  private int actual;
  private int setpoint;
  private int forced;
  private int mmState;
  private int[] mmMask = { 0xFF, 0xFF };
  private int watchdog;
}
