// Stand-in for a Catan IO module (a remote IO module on the controller's IO bus, or the controller's own
// local IO): a CoAP server (Californium) on one loopback address that answers the module's resources with
// the driver's protobuf messages, from its own state: identity, system configuration and display PINs,
// firmware versions and uploaded images, each channel's configuration and value (with observe
// notifications), and its DALI lines. A DALI line hands each forward frame to the bus set with setDaliBus
// (none: no answer) and notifies its observers of the answers.
package devices;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntUnaryOperator;

import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDali.DaliCfgReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDali.DaliCfgResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDali.DaliAnswerType;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDali.DaliEvent;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDali.DaliPktOrigin;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDali.DaliPktType;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDali.DaliRxResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDali.DaliRxRespSeq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDali.DaliTxReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDor.DorCfgReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDor.DorCfgResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDor.DorReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDor.DorResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.OverrideAction;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.PointStatus;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoSys.SysCfgReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoSys.SysCfgResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoSys.SysMessage;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiCfgReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiCfgResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiType;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiCfgReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiCfgResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiType;

import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.CoapServer;
import org.eclipse.californium.core.coap.CoAP.ResponseCode;
import org.eclipse.californium.core.coap.MediaTypeRegistry;
import org.eclipse.californium.core.config.CoapConfig;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.server.resources.CoapExchange;
import org.eclipse.californium.elements.config.Configuration;
import org.eclipse.californium.elements.config.UdpConfig;

public class CatanIoModule implements AutoCloseable
{
  public static final String BLDT = "CATAN_IO_MM";

  /** A module of the model (e.g. "Catan DOI8 UOI8 UI8"); address 0 waits for the controller to address it. */
  public CatanIoModule(String modelName, int address)
  {
    this.modelName = modelName;
    this.address = address;
    switch (modelName)
    {
      case "Catan DOR6 UI8": channels("dor", 1, 6); channels("ui", 1, 8); channels("uv", 1, 8); break;
      case "Catan DALI MM4 DOI8": channels("doi", 1, 8); channels("uv", 1, 8); channels("dali", 1, 4); break;
      case "Catan C1 EN": channels("ui", 1, 8); channels("doi", 9, 4); channels("uoi", 13, 2); channels("uv", 1, 8); break;
      default: channels("ui", 1, 8); channels("doi", 9, 8); channels("uoi", 17, 8); channels("uv", 1, 8);
    }
  }

  /** Starts answering on host:port. */
  public synchronized void start(String host, int port)
  {
    CoapConfig.register();
    UdpConfig.register();
    Configuration config = Configuration.createStandardWithoutFile();
    // Notifications stay non-confirmable: one still waiting for its ACK would hold back the next.
    config.set(CoapConfig.NOTIFICATION_CHECK_INTERVAL_COUNT, Integer.MAX_VALUE);
    config.set(CoapConfig.NOTIFICATION_CHECK_INTERVAL_TIME, 1, java.util.concurrent.TimeUnit.DAYS);
    server = new CoapServer(config);
    server.addEndpoint(new CoapEndpoint.Builder().setConfiguration(config)
      .setInetSocketAddress(new InetSocketAddress(host, port)).build());
    CoapResource sys = new Res("sys", this::sys);
    sys.add(new Res("cfg", this::sysCfg));
    sys.add(new Res("fw", x -> { update = x.getRequestPayload(); return null; }));
    sys.add(new Res("fw_disp", x -> { display = version(x.getRequestPayload()); return null; }));
    server.add(sys);
    Map<String, CoapResource> kinds = new LinkedHashMap<>();
    for (Channel c : channels.values())
    {
      CoapResource kind = kinds.computeIfAbsent(c.kind, k -> { CoapResource r = new CoapResource(k); server.add(r); return r; });
      c.resource = new Res(String.valueOf(c.number), x -> c.value(x));
      c.resource.setObservable(true);
      if (c.kind.equals("dali"))
      {
        c.comm = new Res("comm", x -> c.comm(x));
        c.comm.setObservable(true);
        c.resource.add(c.comm);
      }
      c.resource.add(new Res("cfg", x -> c.cfg(x)));
      kind.add(c.resource);
    }
    server.start();
  }

  public int getPort() { return server.getEndpoints().get(0).getAddress().getPort(); }

  @Override
  public synchronized void close()
  {
    notifier.shutdownNow();
    if (server != null) server.destroy();
    server = null;
  }

////////////////////////////////////////////////////////////////
// The module's state, as a test or the example sees it
////////////////////////////////////////////////////////////////

  public final String modelName;
  /** Sends the DALI lines' notifications. */
  private final java.util.concurrent.ExecutorService notifier = java.util.concurrent.Executors.newSingleThreadExecutor();
  public volatile int address;
  public volatile boolean displayConnected = true;
  /** The seconds of the last identify request (0 stops it), and the PIN hashes written. */
  public volatile int identifySeconds;
  public volatile long overridePinHash = 1, setupPinHash = 1;
  public volatile int reboots;

  /** Applies a value read at a channel's terminal: the analog value, or the digital state (a rising edge counts). */
  public void setInput(String kind, int number, float analog, boolean digital)
  {
    Channel c = channel(kind, number);
    synchronized (this)
    {
      Message.Builder v = c.value;
      set(v, "analog_val", analog);
      set(v, "sensor_val", analog);
      if (digital && !(Boolean)v.getField(field(v, "digital_val")) && field(v, "counter_val") != null)
        set(v, "counter_val", (Long)v.getField(field(v, "counter_val")) + 1);
      set(v, "digital_val", digital);
    }
    c.resource.changed();
  }

  /** The channel's status as the module sees it, e.g. overridden at its display, or failed with a code. */
  public void setStatus(String kind, int number, PointStatus status, int errorCode)
  {
    Channel c = channel(kind, number);
    synchronized (this)
    {
      c.value.setField(field(c.value, "status"), status.getValueDescriptor());
      c.value.setField(field(c.value, "error_code"), field(c.value, "error_code").getEnumType().findValueByNumber(errorCode));
    }
    c.resource.changed();
  }

  /** The channel's configuration (a UiCfgResp, UoiCfgResp, DorCfgResp or DaliCfgResp) and value (a UiResp, UoiResp or DorResp). */
  public synchronized Message getConfig(String kind, int number) { return channel(kind, number).cfg.build(); }
  public synchronized Message getValue(String kind, int number) { return channel(kind, number).value.build(); }

  /** Sets the configuration fields by name, e.g. ("configured", true), as a local setup at the module does. */
  public synchronized void configure(String kind, int number, Object... nameValues)
  {
    Channel c = channel(kind, number);
    for (int i = 0; i < nameValues.length; i += 2) set(c.cfg, (String)nameValues[i], nameValues[i + 1]);
  }

  public synchronized SysCfgResp getSysConfig() { return sysCfg.build(); }

  /**
   * Whether a PIN typed at the module's display opens it: the display hashes the PIN (its digits in a
   * 15-byte zero-filled field, then the 6 MAC bytes) with SHA-512, takes the first 8 bytes as a
   * little-endian number and compares it with the hash written; 1 means no PIN.
   */
  public boolean pinOpens(boolean overridePin, String pin) throws Exception
  {
    long written = overridePin ? overridePinHash : setupPinHash;
    if (written == 1) return true;
    byte[] data = new byte[21];
    System.arraycopy(pin.getBytes(java.nio.charset.StandardCharsets.US_ASCII), 0, data, 0, pin.length());
    System.arraycopy(mac(), 0, data, 15, 6);
    byte[] h = java.security.MessageDigest.getInstance("SHA-512").digest(data);
    long v = 0;
    for (int i = 7; i >= 0; i--) v = v << 8 | (h[i] & 0xff);
    return v == written;
  }

  private byte[] mac() { return new byte[] { 2, 0, 0, 0x25, 0x0a, (byte)address }; }

  /** The primary firmware, display firmware and failsafe versions: {major, minor, revision, build}. */
  public synchronized int[] getFirmware() { return primary.clone(); }
  public synchronized int[] getDisplayFirmware() { return display.clone(); }

  /** The DALI bus behind line n: it answers a forward frame with a backward frame, -1 for none, above 0xFF for a collision. */
  public void setDaliBus(int line, IntUnaryOperator bus) { channel("dali", line).daliBus = bus; }

  /** The forward frames sent on DALI line n, oldest first. */
  public synchronized List<Integer> getDaliFrames(int line) { return new ArrayList<>(channel("dali", line).frames); }

  /** Reports a 24-bit frame that a unit on DALI line n sent (a control device's event) to its observers. */
  public void daliFrame(int line, int frame)
  {
    channel("dali", line).rx(DaliRxRespSeq.newBuilder().setPktOrigin(DaliPktOrigin.DALI_ORIGIN_BUS).setPktType(DaliPktType.DALI_LEN_24)
      .addResps(DaliRxResp.newBuilder().setPkt(DaliRxResp.DaliRxPkt.newBuilder().setPkt(frame))).build());
  }

  /** Reports a bus event (e.g. power up) on DALI line n to its observers. */
  public void daliEvent(int line, DaliEvent event)
  {
    channel("dali", line).rx(DaliRxRespSeq.newBuilder().addResps(DaliRxResp.newBuilder().setEvent(event)).build());
  }

////////////////////////////////////////////////////////////////
// System resources
////////////////////////////////////////////////////////////////

  private synchronized Message sys(CoapExchange x) throws Exception
  {
    SysMessage req = SysMessage.parseFrom(x.getRequestPayload());
    SysMessage.Builder resp = SysMessage.newBuilder().setMsgType(req.getMsgType());
    switch (req.getMsgType())
    {
      case TYPE_REQ_READ_INFO:
        return resp.setReqRespInfo(SysMessage.Info.newBuilder().setModelName(modelName)
          .setModelNumber(modelName.replace("Catan ", "").replace(' ', '-')).setModelRevision("A").setHardwareRevision(2)
          .setSerialNo(String.format("CIO%05d", address)).setKnxSerialNo(ByteString.copyFrom(new byte[] { 0, (byte)0xfa, 0, 0, 0, (byte)address }))
          .setMacId(ByteString.copyFrom(mac())).setGTin(ByteString.copyFrom(new byte[] { 0, 4, 0x10, 0x20, 0x30, 0x40, 0x50, (byte)address }))).build();
      case TYPE_REQ_READ_STATUS:
        int failed = 0, overridden = 0;
        for (Channel c : channels.values())
        {
          if (c.value == null) continue;
          Object s = c.value.getField(field(c.value, "status"));
          if (s == PointStatus.STATUS_FAILURE.getValueDescriptor()) failed++;
          if (s == PointStatus.STATUS_OVERRIDDEN.getValueDescriptor()) overridden++;
        }
        return resp.setRespStatus(SysMessage.Status.newBuilder().setPointsInFailure(failed)
          .setPointsOverridden(overridden).setDisplayConnected(displayConnected)).build();
      case TYPE_REQ_IDENTIFY:
        identifySeconds = req.getReqIdentify().getDurationS();
        return resp.build();
      case TYPE_REQ_REBOOT:
        reboots++;
        if (req.getReqBlCmd().getBlCmd() == SysMessage.RequBlCmd.BlCmd.BL_CMD_SAVE_FAILSAFE) failsafe = primary.clone();
        else if (req.getReqBlCmd().getBlCmd() == SysMessage.RequBlCmd.BlCmd.BL_CMD_COPY_FAILSAFE) primary = failsafe.clone();
        else if (update != null) primary = version(update);
        update = null;
        return resp.build();
      case TYPE_REQ_READ_FW_UPDATE_INFO:
        return resp.setRespFwUpdateInfo(SysMessage.RespFwUpdateInfo.newBuilder().setBldt(BLDT).setBlMajor(1).setBlMinor(0)
          .setMinMajor(1).setMinMinor(0).setFwFailsafe(fw(failsafe)).setFwPrimary(fw(primary))
          .setFwUpdate(fw(update == null ? new int[4] : version(update))).setFwDisplay(fw(display))).build();
      case TYPE_REQ_MEMORY_CMD:
        if (req.getReqMemCmd().getMemCmd() == SysMessage.ReqMemoryCmd.MemCmd.MEM_CMD_CLEAR_ALL)
        {
          sysCfg = defaultSysCfg();
          overridePinHash = setupPinHash = 1;
          for (Channel c : channels.values()) c.cfg = c.defaults.toBuilder();
        }
        return resp.build();
      default:
        throw new IllegalArgumentException("unknown message type " + req.getMsgType());
    }
  }

  private synchronized Message sysCfg(CoapExchange x) throws Exception
  {
    if (x.getRequestCode() == org.eclipse.californium.core.coap.CoAP.Code.PATCH)
    {
      SysCfgReq req = SysCfgReq.parseFrom(x.getRequestPayload());
      apply(req, sysCfg, defaultSysCfg().build());
      if (req.hasPassword1()) overridePinHash = req.getPassword1().getSettingValue() == 1 ? req.getPassword1().getVal() : 1;
      if (req.hasPassword2()) setupPinHash = req.getPassword2().getSettingValue() == 1 ? req.getPassword2().getVal() : 1;
    }
    return sysCfg.build();
  }

  private static SysCfgResp.Builder defaultSysCfg()
  {
    return SysCfgResp.newBuilder().setLocalSetupEnabled(true).setCtrlConnectFailureTimeoutS(60);
  }

  private static SysMessage.FwVersion fw(int[] v)
  {
    return SysMessage.FwVersion.newBuilder().setMajor(v[0]).setMinor(v[1]).setRevision(v[2]).setBuild(v[3]).build();
  }

  /** The version in an image's header: major and minor bytes, then revision and build, 16 bits little-endian, at offset 20. */
  private static int[] version(byte[] image)
  {
    if (image.length < 26) throw new IllegalArgumentException("not an image");
    return new int[] { image[20] & 0xff, image[21] & 0xff, (image[22] & 0xff) | (image[23] & 0xff) << 8, (image[24] & 0xff) | (image[25] & 0xff) << 8 };
  }

////////////////////////////////////////////////////////////////
// Channels
////////////////////////////////////////////////////////////////

  private void channels(String kind, int first, int count)
  {
    for (int i = first; i < first + count; i++) channels.put(kind + "/" + i, new Channel(kind, i));
  }

  private Channel channel(String kind, int number)
  {
    Channel c = channels.get(kind + "/" + number);
    if (c == null) throw new IllegalArgumentException(modelName + " has no channel " + kind + "/" + number);
    return c;
  }

  private final class Channel
  {
    Channel(String kind, int number)
    {
      this.kind = kind;
      this.number = number;
      switch (kind)
      {
        case "ui":
          defaults = UiCfgResp.newBuilder().setEnabled(true).setType(UiType.UI_TYPE_AI_VOLTAGE).setName("UI" + number).setCounterScale(1)
            .setMaximum(Float.NaN).setMinimum(Float.NaN).setUpperFaultLevel(Float.NaN).setLowerFaultLevel(Float.NaN).build();
          value = UiResp.newBuilder();
          break;
        case "dor":
          defaults = DorCfgResp.newBuilder().setEnabled(true).setName("DOR" + number).build();
          value = DorResp.newBuilder();
          break;
        case "dali":
          defaults = DaliCfgResp.newBuilder().setEnabled(true).setBusPower(true).setName("DALI" + number).build();
          break;
        default:
          defaults = UoiCfgResp.newBuilder().setEnabled(true).setType(kind.equals("uv") ? UoiType.UOI_TYPE_AO_VOLTAGE : UoiType.UOI_TYPE_DO)
            .setName(kind.toUpperCase() + number).setCounterScale(1)
            .setMaximum(Float.NaN).setMinimum(Float.NaN).setUpperFaultLevel(Float.NaN).setLowerFaultLevel(Float.NaN).build();
          value = UoiResp.newBuilder();
      }
      cfg = defaults.toBuilder();
    }

    /** GET or PATCH of <kind>/<n>/cfg: the configuration, after applying a request; a DALI line's power change is an event. */
    Message cfg(CoapExchange x) throws Exception
    {
      DaliEvent event = null;
      Message out;
      synchronized (CatanIoModule.this)
      {
        if (x.getRequestCode() == org.eclipse.californium.core.coap.CoAP.Code.PATCH)
        {
          byte[] p = x.getRequestPayload();
          Message req = kind.equals("ui") ? UiCfgReq.parseFrom(p) : kind.equals("dor") ? DorCfgReq.parseFrom(p)
            : kind.equals("dali") ? DaliCfgReq.parseFrom(p) : UoiCfgReq.parseFrom(p);
          Object power = kind.equals("dali") ? cfg.getField(field(cfg, "bus_power")) : null;
          apply(req, cfg, defaults);
          if (power != null && !power.equals(cfg.getField(field(cfg, "bus_power"))))
            event = (Boolean)power ? DaliEvent.DALI_EVENT_BUS_POWER_DOWN : DaliEvent.DALI_EVENT_BUS_POWER_UP;
        }
        out = cfg.build();
      }
      if (event != null) daliEvent(number, event);
      return out;
    }

    /** GET (observe) or PATCH of <kind>/<n>: the value, after a write, an override cancel or a preset. */
    Message value(CoapExchange x) throws Exception
    {
      if (value == null) throw new IllegalArgumentException("no value resource");
      boolean changed = false;
      synchronized (CatanIoModule.this)
      {
        if (x.getRequestCode() == org.eclipse.californium.core.coap.CoAP.Code.PATCH)
        {
          byte[] p = x.getRequestPayload();
          Message req = kind.equals("ui") ? UiReq.parseFrom(p) : kind.equals("dor") ? DorReq.parseFrom(p) : UoiReq.parseFrom(p);
          for (Map.Entry<FieldDescriptor, Object> e : req.getAllFields().entrySet())
          {
            String name = e.getKey().getName();
            Object setting = e.getValue() instanceof Message ? ((Message)e.getValue()).getField(field((Message)e.getValue(), "setting")) : null;
            boolean def = setting != null && ((EnumValueDescriptor)setting).getNumber() == 2;
            Object val = e.getValue() instanceof Message ? ((Message)e.getValue()).getField(field((Message)e.getValue(), "val")) : null;
            switch (name)
            {
              case "analog_set_val":
                float a = def ? (Float)cfg.getField(field(cfg, "analog_default_val")) : (Float)val;
                set(value, "analog_val", a);
                set(value, "actuator_val", a);
                break;
              case "digital_set_val":
                int b = ((EnumValueDescriptor)e.getValue()).getNumber();
                boolean on = b == 3 ? (Boolean)cfg.getField(field(cfg, "digital_default_val")) : b == 1;
                if (on && !(Boolean)value.getField(field(value, "digital_val")))
                  set(value, "counter_val", (Long)value.getField(field(value, "counter_val")) + 1);
                set(value, "digital_val", on);
                break;
              case "error_code": set(value, "error_code", def ? field(value, "error_code").getEnumType().findValueByNumber(0) : val); break;
              case "counter_init_val": set(value, "counter_val", def ? 0L : val); break;
              case "init_on_time_s": set(value, "on_time_s", def ? 0 : val); break;
              case "override_action":
                if (e.getValue() == OverrideAction.OVERRIDE_ACTION_CANCEL.getValueDescriptor()
                    && value.getField(field(value, "status")) == PointStatus.STATUS_OVERRIDDEN.getValueDescriptor())
                  set(value, "status", PointStatus.STATUS_OK.getValueDescriptor());
                break;
              default:
            }
          }
          changed = true;
        }
        set(value, "test_status", cfg.getField(field(cfg, "test_status")));
        if (counts()) set(value, "analog_val", (Long)value.getField(field(value, "counter_val")) * (Float)cfg.getField(field(cfg, "counter_scale")));
      }
      if (changed) resource.changed();
      synchronized (CatanIoModule.this) { return value.build(); }
    }

    /** PUT of dali/<n>/comm: the forward frames go on the bus, their answers to the observers; GET (observe): the answers and events, in order. */
    Message comm(CoapExchange x) throws Exception
    {
      if (x.getRequestCode() != org.eclipse.californium.core.coap.CoAP.Code.PUT)
        synchronized (CatanIoModule.this)
        {
          DaliRxRespSeq next = rxQueue.poll();
          return next != null ? next : DaliRxRespSeq.getDefaultInstance();
        }
      DaliTxReq req = DaliTxReq.parseFrom(x.getRequestPayload());
      if (!(Boolean)cfg.getField(field(cfg, "enabled")) || !(Boolean)cfg.getField(field(cfg, "bus_power")))
        throw new IllegalStateException("line not ready");
      DaliRxRespSeq.Builder rx = DaliRxRespSeq.newBuilder().setPktType(req.getType());
      for (int pkt : req.getPktsList())
      {
        synchronized (CatanIoModule.this) { frames.add(pkt); }
        int answer = daliBus == null ? -1 : daliBus.applyAsInt(pkt);
        rx.addResps(DaliRxResp.newBuilder().setPkt(DaliRxResp.DaliRxPkt.newBuilder().setPkt(pkt).setSettlingTime(2400)
          .setAnswerType(answer < 0 ? DaliAnswerType.DALI_ANSWER_NONE : answer > 0xFF ? DaliAnswerType.DALI_ANSWER_COLLISION
            : DaliAnswerType.DALI_ANSWER_DATA).setAnswer(Math.max(answer, 0) & 0xFF)));
      }
      rx(rx.build());
      return null;
    }

    /** A digital input or counter: its analog value is its count scaled (count × counter_scale). */
    boolean counts()
    {
      FieldDescriptor type = field(cfg, "type");
      int t = type == null ? 0 : ((EnumValueDescriptor)cfg.getField(type)).getNumber();
      return kind.equals("ui") ? t == UiType.UI_TYPE_DI_VALUE || t == UiType.UI_TYPE_COUNTER_VALUE
        : t == UoiType.UOI_TYPE_DI_VALUE || t == UoiType.UOI_TYPE_COUNTER_VALUE;
    }

    /** Notifies the observers of the answers or event, one notification at a time so that they arrive in order. */
    void rx(DaliRxRespSeq seq)
    {
      notifier.execute(() ->
      {
        synchronized (CatanIoModule.this)
        {
          if (comm.getObserverCount() == 0) return;
          rxQueue.add(seq);
        }
        comm.changed();
        try
        {
          for (int i = 0; i < 200 && !taken(); i++) Thread.sleep(1);
          Thread.sleep(10); // the observer takes a notification older than the last one it took for stale
        }
        catch (InterruptedException e) { /* closed */ }
      });
    }

    private boolean taken()
    {
      synchronized (CatanIoModule.this) { return rxQueue.isEmpty(); }
    }

    final String kind;
    final int number;
    final Message defaults;
    Message.Builder cfg;
    Message.Builder value;
    Res resource;
    volatile IntUnaryOperator daliBus;
    /** The DALI line's observed resource, and the answers and events not yet notified, oldest first. */
    Res comm;
    final java.util.Deque<DaliRxRespSeq> rxQueue = new java.util.ArrayDeque<>();
    final List<Integer> frames = new ArrayList<>();
  }

////////////////////////////////////////////////////////////////
// Messages
////////////////////////////////////////////////////////////////

  /**
   * Applies a configuration request to the configuration, field by field of the same name: a setting
   * message sets its value (SET_VAL) or the default (SET_DEFAULT), a BooleanSetting true, false or the
   * default, an enum other than 0 (don't change) itself; fields left out or 0 change nothing.
   */
  static void apply(Message req, Message.Builder state, Message defaults)
  {
    for (Map.Entry<FieldDescriptor, Object> e : req.getAllFields().entrySet())
    {
      FieldDescriptor to = field(state, e.getKey().getName());
      if (to == null) continue;
      Object v = e.getValue();
      if (v instanceof EnumValueDescriptor)
      {
        EnumValueDescriptor ev = (EnumValueDescriptor)v;
        if (ev.getType().getName().equals("BooleanSetting"))
          state.setField(to, ev.getNumber() == 3 ? defaults.getField(to) : ev.getNumber() == 1);
        else if (ev.getNumber() != 0)
          state.setField(to, to.getEnumType().findValueByNumber(ev.getNumber()));
      }
      else if (v instanceof Message)
      {
        Message m = (Message)v;
        int setting = ((EnumValueDescriptor)m.getField(field(m, "setting"))).getNumber();
        if (setting == 2) state.setField(to, defaults.getField(to));
        else if (setting == 1 && to.getJavaType() == FieldDescriptor.JavaType.MESSAGE)
        {
          Message.Builder b = state.newBuilderForField(to);
          for (FieldDescriptor f : b.getDescriptorForType().getFields()) b.setField(f, m.getField(field(m, f.getName())));
          state.setField(to, b.build());
        }
        else if (setting == 1) state.setField(to, m.getField(field(m, "val")));
      }
    }
  }

  static FieldDescriptor field(Message.Builder b, String name) { return b.getDescriptorForType().findFieldByName(name); }
  static FieldDescriptor field(Message m, String name) { return m.getDescriptorForType().findFieldByName(name); }

  static void set(Message.Builder b, String name, Object v)
  {
    FieldDescriptor f = field(b, name);
    if (f != null) b.setField(f, v);
  }

  private interface Handler { Message handle(CoapExchange x) throws Exception; }

  /** A resource that answers GET, PATCH and PUT with its handler's message (2.05 or 2.04), or 4.00 when it throws. */
  private static final class Res extends CoapResource
  {
    Res(String name, Handler handler)
    {
      super(name);
      this.handler = handler;
    }

    @Override public void handleGET(CoapExchange x) { answer(x, ResponseCode.CONTENT); }
    @Override public void handlePATCH(CoapExchange x) { answer(x, ResponseCode.CHANGED); }
    @Override public void handlePUT(CoapExchange x) { answer(x, ResponseCode.CHANGED); }

    private void answer(CoapExchange x, ResponseCode ok)
    {
      try
      {
        Message m = handler.handle(x);
        if (m == null) x.respond(ok);
        else x.respond(ok, m.toByteArray(), MediaTypeRegistry.APPLICATION_OCTET_STREAM);
      }
      catch (IllegalStateException e)
      {
        x.respond(ResponseCode.SERVICE_UNAVAILABLE, e.getMessage());
      }
      catch (Exception e)
      {
        x.respond(ResponseCode.BAD_REQUEST, String.valueOf(e.getMessage()));
      }
    }

    private final Handler handler;
  }

  private final Map<String, Channel> channels = new LinkedHashMap<>();
  private SysCfgResp.Builder sysCfg = defaultSysCfg();
  private int[] primary = { 1, 0, 0, 1 }, failsafe = { 1, 0, 0, 1 }, display = { 1, 0, 0, 1 };
  private byte[] update;
  private CoapServer server;
}
