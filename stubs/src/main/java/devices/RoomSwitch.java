// Stand-in for a room switch (hardware type 0x0100) on UDP: a device, reached only over its two
// protocols, that answers from its own state.
// - UIBP on port 34984 of its address (and of the broadcast address it is given): detect, IP assign
//   (by its MAC: address, description, restart into the application or the bootloader), device info,
//   project configuration, date and time, and the firmware update (erase, block writes, signatures)
//   into its own program/resource flash and SPI flash. Payloads are scrambled with the project's
//   DefaultCrypter, keyed by the frame's sid. Replies go to the sender.
// - UMP on port 34988: state, control flags, page count and index, volume, actor id list, edit values,
//   real values, LEDs, texts, sensors (lux, temperature, humidity, CO2, IN2, VOC), date and time, audio
//   play and stop. Requests are answered with the request's package id; pushed frames (package id 0)
//   go to server address 0 of its project configuration.
// It reports its own identity: serial number and MAC as given, OEM id OWN_OEM_ID. Signatures of flash
// contents are the first 16 bytes of their MD5 digest, as four little-endian words.
package devices;

import java.io.Closeable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.norlaria.emalyticsroomswitch.message.uibp.DefaultCrypter;

public class RoomSwitch implements Closeable
{
  public static final int UIBP_PORT = 34984;
  public static final int UMP_PORT = 34988;
  public static final int OWN_OEM_ID = 7;

  /** A switch with this serial number and MAC, on ip/mask (port 34984 and 34988), listening also on the broadcast address (null: none). */
  public RoomSwitch(int snr, String mac, String ip, String mask, String broadcast) throws Exception
  {
    this.snr = snr;
    String[] m = mac.split(":");
    for (int i = 0; i < 6; i++) this.mac[i] = (byte)Integer.parseInt(m[i], 16);
    this.ip = InetAddress.getByName(ip).getAddress();
    this.mask = InetAddress.getByName(mask).getAddress();
    description = "room switch " + snr;
    if (broadcast != null) listen(bcast = socket(broadcast, UIBP_PORT), this::uibp);
    bind();
  }

  @Override
  public void close()
  {
    closed = true;
    if (bcast != null) bcast.close();
    uibpSocket.close();
    umpSocket.close();
  }

////////////////////////////////////////////////////////////////
// State (what a user, a sensor or a test sets and reads)
////////////////////////////////////////////////////////////////

  public synchronized String getIp() { return addr(ip); }
  public synchronized String getDescription() { return description; }
  public synchronized boolean isBootloader() { return bootloader; }
  public synchronized int getRestarts() { return restarts; }
  public synchronized int getSwitchId() { return switchId; }
  public synchronized void setSwitchId(int id) { switchId = id; }
  public synchronized int getDesignId() { return designId; }
  public synchronized void setDesignId(int id) { designId = id; }
  public synchronized String getServerIp() { return addr(serverIp[0]); }
  public synchronized void setServerIp(String ip) throws Exception { serverIp[0] = InetAddress.getByName(ip).getAddress(); }
  /** The date and time last set, as s, m, h, day of week (Sunday 0), day, month, year; null before. */
  public synchronized int[] getDateTime() { return dateTime; }
  public synchronized int getControlFlags() { return controlFlags; }
  public synchronized int getStateFlags() { return stateFlags; }
  public synchronized void setStateFlags(int flags) { stateFlags = flags; }
  public synchronized int getPages() { return pages; }
  public synchronized void setPages(int n) { pages = n; }
  public synchronized int getPage() { return page; }
  public synchronized int getVolume() { return volume; }
  public synchronized void setVolume(int v) { volume = v; }
  /** Index of the sound playing, -1 when none. */
  public synchronized int getSound() { return sound; }
  public synchronized long[] getSignature(int memory) { return signatures[memory].clone(); }

  /** Sensor reading of the type (0x03 lux, 0x71 temperature, 0x72 humidity, 0x73 CO2, 0x74 IN2, 0x75 VOC); it becomes valid. */
  public synchronized void setSensor(int type, int raw)
  {
    sensors.put(type, raw);
    stateFlags |= SENSOR_VALID.get(type);
  }

  public synchronized int getEditValue(int actor) { return actor(actor).edit; }
  public synchronized int[] getRealValues(int actor) { return actor(actor).real.clone(); }
  /** LED slot i of the actor: rate << 8 | colour, 0xFFFF when never set. */
  public synchronized int getLed(int actor, int i) { return actor(actor).leds[i]; }
  public synchronized String getText(int actor, int textId) { return actor(actor).texts.get(textId); }

  /** Adds actors with these ids. */
  public synchronized void addActors(int... ids) { for (int id : ids) actor(id); }

  /** The user turns the actor's value: stored and pushed. */
  public void turn(int actor, int value) throws Exception
  {
    synchronized (this) { actor(actor).edit = value; }
    push(payload(0x42, 6).putShort((short)actor).putShort((short)value));
  }

  /** The user presses keys (bit i = key i) of the actor: pushed as an event. */
  public void press(int actor, int keys) throws Exception
  {
    push(payload(0x51, 6).putShort((short)actor).put((byte)keys).put((byte)0));
  }

  /** The user goes to a page: stored and pushed. */
  public void showPage(int idx) throws Exception
  {
    synchronized (this) { page = idx; }
    push(payload(0x2E, 6).putShort((short)0).put((byte)idx).put((byte)0));
  }

  /** Pushes the state flags, e.g. with 0x20 (time request) or 0x40 (init request) set. */
  public void pushState() throws Exception { push(state()); }

  /** Pushes the sensor reading of the type. */
  public void pushSensor(int type) throws Exception { push(sensor(type)); }

////////////////////////////////////////////////////////////////
// UIBP
////////////////////////////////////////////////////////////////

  private void uibp(DatagramPacket p) throws Exception
  {
    ByteBuffer in = ByteBuffer.wrap(p.getData(), 0, p.getLength()).order(ByteOrder.LITTLE_ENDIAN);
    int size = (in.getShort() & 0xFFFF) ^ 0x8000;
    int cmd = in.getShort() & 0xFFFF;
    in.getShort();
    int sid = in.getShort() & 0xFFFF;
    if (size != p.getLength() || (size - 8) % 4 != 0) return;
    ByteBuffer req = ByteBuffer.wrap(Arrays.copyOfRange(p.getData(), 8, size)).order(ByteOrder.LITTLE_ENDIAN);
    CRYPTER.decrypt(req, sid, size - 8);
    req.rewind();
    ByteBuffer res = answerUibp(cmd, req, size - 8);
    if (res == null) return;
    int len = res.position();
    ByteBuffer out = ByteBuffer.allocate(8 + len).order(ByteOrder.LITTLE_ENDIAN);
    out.putShort((short)(0x8000 | (8 + len))).putShort((short)cmd).putShort((short)0).putShort((short)sid);
    out.put(res.array(), 0, len);
    out.position(8);
    CRYPTER.encrypt(out, sid, len);
    // A switch without valid IP settings answers a detect by broadcast.
    boolean broadcast = cmd == 0x0201 && bcast != null && !networkValid;
    uibpSocket.send(new DatagramPacket(out.array(), out.capacity(),
      broadcast ? new InetSocketAddress(bcast.getLocalAddress(), UIBP_PORT) : p.getSocketAddress()));
    if (rebind)
    {
      rebind = false;
      bind();
    }
  }

  /** The reply payload (its length is the position), null for none. */
  private synchronized ByteBuffer answerUibp(int cmd, ByteBuffer req, int len) throws Exception
  {
    ByteBuffer res = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
    switch (cmd)
    {
      case 0x0001: info(res); return res;
      case 0x0002: // date and time
        dateTime = new int[] { req.get(), req.get(), req.get(), req.get(), req.get(), req.get(), req.getShort() };
        return res;
      case 0x0201: // detect: answered when the asked for validity (bit 0 valid, bit 1 invalid) is ours
        if (len != 40 || (req.getInt() & (networkValid ? 1 : 2)) == 0) return null;
        res.put(mac).putShort((short)0).put(Arrays.copyOf(description.getBytes(StandardCharsets.US_ASCII), 32));
        res.put(ip).put(mask).put(gateway).putInt(networkValid ? 0x0247 : 0x0206);
        info(res);
        return res.putInt(snr);
      case 0x0202: // assign, to the switch of this MAC
        if (len != 56) return null;
        byte[] to = new byte[6];
        req.get(to).getShort();
        if (!Arrays.equals(to, mac)) return null;
        byte[] desc = new byte[32], newIp = new byte[4], newMask = new byte[4], newGw = new byte[4];
        req.get(desc).get(newIp).get(newMask).get(newGw);
        int flags = req.getInt();
        if ((flags & 0x0100) != 0 && !Arrays.equals(newIp, ip))
        {
          ip = newIp;
          rebind = true;
        }
        if ((flags & 0x0100) != 0)
        {
          mask = newMask;
          gateway = newGw;
          networkValid = true;
        }
        if ((flags & 0x0200) != 0) networkValid = false;
        if ((flags & 0x0400) != 0) description = new String(desc, StandardCharsets.US_ASCII).trim();
        if ((flags & 0x0800) != 0) description = "";
        if ((flags & 0xC000) != 0)
        {
          restarts++;
          bootloader = (flags & 0x8000) != 0;
          stateFlags |= 0x40;
        }
        res.put(mac).putShort((short)0).put(Arrays.copyOf(description.getBytes(StandardCharsets.US_ASCII), 32));
        return res.put(ip).put(mask).put(gateway).putInt((networkValid ? 1 : 0) | 0x06);
      case 0x0402: // get project configuration
        res.putShort((short)projectId).putShort((short)switchId).putShort((short)actorIdOffset).putShort((short)language)
          .putShort((short)keepAlive).put((byte)proximity).put(new byte[9]).putInt(projectFlags);
        for (byte[] s : serverIp) res.put(s);
        return res;
      case 0x0401: // set project configuration
        projectId = req.getShort() & 0xFFFF;
        switchId = req.getShort() & 0xFFFF;
        actorIdOffset = req.getShort() & 0xFFFF;
        language = req.getShort() & 0xFFFF;
        keepAlive = req.getShort() & 0xFFFF;
        proximity = req.get() & 0xFF;
        req.position(req.position() + 9);
        projectFlags = req.getInt();
        for (byte[] s : serverIp) req.get(s);
        return res;
      case 0x0003: case 0x0004: // start and end of an update
      case 0x0101: case 0x0102: case 0x010D: case 0x010E: // init of a memory
        return bootloader ? res : null;
      case 0x0106: case 0x0113: // erase
      {
        int start = req.getInt(), n = req.getInt();
        Arrays.fill(memory(cmd), start, start + n, (byte)0xFF);
        return res.putInt(start).putInt(n);
      }
      case 0x0105: case 0x0112: // block write
      {
        int start = req.getInt(), n = req.getInt();
        req.get(memory(cmd), start, n);
        res.putInt(start).putInt(n);
        if (cmd == 0x0105) for (long w : signature(memory(cmd), start, n)) res.putInt((int)w);
        return res;
      }
      case 0x0103: // signature of program flash contents
      {
        int start = req.getInt(), n = req.getInt();
        res.putInt(start).putInt(n);
        for (long w : signature(flash, start, n)) res.putInt((int)w);
        return res;
      }
      case 0x0107: case 0x0108: case 0x010F: case 0x0110: // write the signature of program, resources, images, sounds
      {
        int m = cmd == 0x0107 ? 0 : cmd == 0x0108 ? 1 : cmd == 0x010F ? 2 : 3;
        res.putInt(req.getInt()).putInt(req.getInt());
        for (int i = 0; i < 4; i++) res.putInt((int)(signatures[m][i] = req.getInt() & 0xFFFFFFFFL));
        return res;
      }
      default: return null;
    }
  }

  private void info(ByteBuffer b)
  {
    b.putInt(0x01020304).putInt(0x0100).putShort((short)(bootloader ? 1 : 2)).putShort((short)0x0101).putInt(0x2000);
    b.putInt(snr).putInt(0).putInt(0).putInt(0).putInt(0);
    for (long[] s : signatures)
    {
      for (long w : s) b.putInt((int)w);
      b.putInt(0).putInt(0);
    }
    b.putInt(0).putInt(0).putInt(flash.length).putInt(4096).putInt(0);
    b.put((byte)1).put((byte)OWN_OEM_ID).putShort((short)1).putShort((short)1).put((byte)0).put((byte)0);
  }

  private byte[] memory(int cmd) { return cmd == 0x0106 || cmd == 0x0105 ? flash : spiFlash; }

  private static long[] signature(byte[] mem, int start, int n) throws Exception
  {
    MessageDigest md = MessageDigest.getInstance("MD5");
    md.update(mem, start, n);
    ByteBuffer d = ByteBuffer.wrap(md.digest()).order(ByteOrder.LITTLE_ENDIAN);
    long[] s = new long[4];
    for (int i = 0; i < 4; i++) s[i] = d.getInt() & 0xFFFFFFFFL;
    return s;
  }

////////////////////////////////////////////////////////////////
// UMP
////////////////////////////////////////////////////////////////

  private void ump(DatagramPacket p) throws Exception
  {
    ByteBuffer in = ByteBuffer.wrap(p.getData(), 0, p.getLength()).order(ByteOrder.LITTLE_ENDIAN);
    if (p.getLength() < 16 || (in.getShort() & 0xFFFF) != 0x8601) return;
    in.getShort();
    in.getShort();
    int pkgId = in.getShort() & 0xFFFF;
    in.position(16);
    List<ByteBuffer> answers = new ArrayList<>();
    while (in.remaining() >= 2)
    {
      int size = in.get() & 0xFF, type = in.get() & 0xFF;
      if (size < 2 || size - 2 > in.remaining()) return;
      ByteBuffer body = in.slice().limit(size - 2).order(ByteOrder.LITTLE_ENDIAN);
      in.position(in.position() + size - 2);
      ByteBuffer answer = answerUmp(type, body, size);
      if (answer != null) answers.add(answer);
    }
    if (!answers.isEmpty()) send(pkgId, answers, p.getSocketAddress());
  }

  private synchronized ByteBuffer answerUmp(int type, ByteBuffer b, int size)
  {
    int actorId = b.getShort() & 0xFFFF;
    switch (type)
    {
      case 0x01: return state();
      case 0x21: // control flags: lock in bits 12-13, illumination in bits 14-15
        if (size == 8)
        {
          controlFlags = b.getInt();
          stateFlags &= ~0x40;
        }
        return payload(0x21, 8).putShort((short)0).putInt(controlFlags);
      case 0x0E: return payload(0x0E, 6).putShort((short)0).put((byte)pages).put((byte)0);
      case 0x2E:
        if (size == 6) page = b.get() & 0xFF;
        return payload(0x2E, 6).putShort((short)0).put((byte)page).put((byte)0);
      case 0x91:
        if (size == 6) volume = b.get();
        return payload(0x91, 6).putShort((short)0).put((byte)volume).put((byte)0);
      case 0x0F:
      {
        ByteBuffer r = payload(0x0F, 6 + 2 * actors.size()).putShort((short)0).putShort((short)actors.size());
        for (int id : actors.keySet()) r.putShort((short)id);
        return r;
      }
      case 0x42:
        if (size == 6) actor(actorId).edit = b.getShort();
        return payload(0x42, 6).putShort((short)actorId).putShort((short)actor(actorId).edit);
      case 0x43:
      {
        Actor a = actor(actorId);
        for (int i = 0; b.remaining() >= 2 && i < 4; i++) a.real[i] = b.getShort();
        ByteBuffer r = payload(0x43, 12).putShort((short)actorId);
        for (int v : a.real) r.putShort((short)v);
        return r;
      }
      case 0x44:
      {
        Actor a = actor(actorId);
        for (int i = 0; b.remaining() >= 2 && i < 4; i++)
        {
          int slot = b.getShort() & 0xFFFF;
          if (slot != 0xFFFF) a.leds[i] = slot;
        }
        ByteBuffer r = payload(0x44, 12).putShort((short)actorId);
        for (int v : a.leds) r.putShort((short)(v == 0xFFFF ? 0 : v));
        return r;
      }
      case 0x45:
      {
        int rgb = b.getInt(), textId = b.get() & 0xFF, flags = b.get() & 0xFF;
        b.getShort();
        Actor a = actor(actorId);
        if ((flags & 0x20) != 0) a.texts.remove(textId);
        else if ((flags & 0x04) != 0)
        {
          byte[] text = new byte[Math.max(0, b.remaining() - 1)];
          b.get(text);
          a.texts.put(textId, new String(text, java.nio.charset.Charset.forName("CP1250")));
        }
        if ((flags & 0x02) != 0) a.colours.put(textId, rgb);
        byte[] text = a.texts.getOrDefault(textId, "").getBytes(java.nio.charset.Charset.forName("CP1250"));
        ByteBuffer r = payload(0x45, 12 + (text.length == 0 ? 0 : text.length + 1)).putShort((short)actorId)
          .putInt(a.colours.getOrDefault(textId, 0)).put((byte)textId).put((byte)(a.texts.containsKey(textId) ? 0x10 : 0)).putShort((short)0);
        if (text.length != 0) r.put(text).put((byte)0);
        return r;
      }
      case 0x03: case 0x71: case 0x72: case 0x73: case 0x74: case 0x75: return sensor(type);
      case 0x2F: // date and time, not answered
        dateTime = new int[] { b.get(), b.get(), b.get(), b.get(), b.get(), b.get(), b.getShort() };
        return null;
      case 0x98: // play a local sound, not answered
        b.position(12);
        sound = b.getShort();
        return null;
      case 0x92: // stop, not answered
        sound = -1;
        return null;
      default: return null;
    }
  }

  private ByteBuffer state()
  {
    return payload(0x01, 8).putShort((short)0).putInt(stateFlags);
  }

  private ByteBuffer sensor(int type)
  {
    Integer v = sensors.get(type);
    return payload(type, 8).putShort((short)0).putShort((short)(v == null ? 0 : v)).put((byte)(v == null ? 0 : 1)).put((byte)0);
  }

  private static ByteBuffer payload(int type, int size)
  {
    return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).put((byte)size).put((byte)type);
  }

  private void push(ByteBuffer payload) throws Exception
  {
    send(0, List.of(payload), new InetSocketAddress(InetAddress.getByAddress(serverIp[0]), UMP_PORT));
  }

  private void send(int pkgId, List<ByteBuffer> payloads, SocketAddress to) throws Exception
  {
    int size = 16;
    for (ByteBuffer b : payloads) size += b.capacity();
    ByteBuffer out = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    synchronized (this)
    {
      out.putShort((short)0x8601).putShort((short)size).putShort((short)562).putShort((short)pkgId)
        .putShort((short)projectId).putShort((short)0x0102).putShort((short)switchId).putShort((short)designId);
    }
    for (ByteBuffer b : payloads) out.put(b.array());
    umpSocket.send(new DatagramPacket(out.array(), size, to));
  }

////////////////////////////////////////////////////////////////
// Sockets
////////////////////////////////////////////////////////////////

  /** (Re)binds the UIBP and UMP sockets to the switch's address. */
  private synchronized void bind() throws Exception
  {
    if (uibpSocket != null) uibpSocket.close();
    if (umpSocket != null) umpSocket.close();
    listen(uibpSocket = socket(addr(ip), UIBP_PORT), this::uibp);
    listen(umpSocket = socket(addr(ip), UMP_PORT), this::ump);
  }

  private static DatagramSocket socket(String address, int port) throws Exception
  {
    DatagramSocket s = new DatagramSocket(null);
    s.setReuseAddress(true);
    s.setBroadcast(true);
    s.bind(new InetSocketAddress(InetAddress.getByName(address), port));
    return s;
  }

  private interface Handler { void handle(DatagramPacket p) throws Exception; }

  private void listen(DatagramSocket s, Handler h)
  {
    Thread t = new Thread(() -> {
      byte[] buf = new byte[65536];
      while (!s.isClosed() && !closed)
      {
        try
        {
          DatagramPacket p = new DatagramPacket(buf, buf.length);
          s.receive(p);
          h.handle(p);
        }
        catch (Exception e)
        {
          if (!s.isClosed()) System.err.println("RoomSwitch " + snr + ": " + e);
        }
      }
    }, "RoomSwitch " + snr + " " + s.getLocalSocketAddress());
    t.setDaemon(true);
    t.start();
  }

  private static String addr(byte[] a) { return (a[0] & 0xFF) + "." + (a[1] & 0xFF) + "." + (a[2] & 0xFF) + "." + (a[3] & 0xFF); }

  private Actor actor(int id) { return actors.computeIfAbsent(id, k -> new Actor()); }

  private static final class Actor
  {
    int edit;
    final int[] real = new int[4];
    final int[] leds = { 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF };
    final Map<Integer, String> texts = new HashMap<>();
    final Map<Integer, Integer> colours = new HashMap<>();
  }

  private static final DefaultCrypter CRYPTER = new DefaultCrypter();
  private static final Map<Integer, Integer> SENSOR_VALID = Map.of(0x03, 0x1000, 0x71, 0x0100_0000, 0x72, 0x0200_0000,
    0x73, 0x0400_0000, 0x74, 0x0800_0000, 0x75, 0x1000_0000);

  private final int snr;
  private final byte[] mac = new byte[6];
  private byte[] ip, mask, gateway = new byte[4];
  private String description;
  private boolean networkValid = true, bootloader, rebind;
  private int restarts;
  private int projectId = 1, switchId, actorIdOffset, language, keepAlive = 60, proximity, projectFlags, designId;
  private final byte[][] serverIp = new byte[4][4];
  private int[] dateTime;
  private int controlFlags, stateFlags = 0x04 | 0x02, pages = 1, page, volume = 50, sound = -1;
  private final Map<Integer, Integer> sensors = new HashMap<>();
  private final TreeMap<Integer, Actor> actors = new TreeMap<>();
  private final byte[] flash = new byte[1 << 20], spiFlash = new byte[1 << 20];
  private final long[][] signatures = new long[4][4];
  private DatagramSocket bcast, uibpSocket, umpSocket;
  private volatile boolean closed;
}
