// Stand-in for the Niagara framework's javax.baja.driver.point.BProxyExt: the proxy extension of a control
// point that a driver serves.
// - Read: while it runs and is enabled, the extension is subscribed (readSubscribed() at start or when
//   enabled, readUnsubscribed() at stop or when disabled). The driver hands each value read from the device
//   to readOk(), which converts it (conversion) into readValue, of the point's kind; the point takes it
//   unless the extension only writes (mode writeonly).
// - Write: each execution of a writable point converts its priority array's result into writeValue and,
//   when that changed, calls the driver's write(); the first execution after start writes only if the
//   tuning policy's writeOnStart is set. The driver reports with writeOk() or writeFail().
// - Status: disabled (enabled false), fault (readFail, writeFail) and those of the device; readValue
//   carries them along with the status the device gave.
package javax.baja.driver.point;

import com.tridium.driver.util.DrUtil;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyExt extends BAbstractProxyExt
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property deviceFacets = newProperty(0, BFacets.NULL, null);
  public BFacets getDeviceFacets() { return (BFacets)get(deviceFacets); }
  public void setDeviceFacets(BFacets v) { set(deviceFacets, v, null); }

  public static final Property conversion = newProperty(0, BDefaultProxyConversion.DEFAULT, null);
  public BProxyConversion getConversion() { return (BProxyConversion)get(conversion); }
  public void setConversion(BProxyConversion v) { set(conversion, v, null); }

  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", null);
  public String getTuningPolicyName() { return getString(tuningPolicyName); }
  public void setTuningPolicyName(String v) { setString(tuningPolicyName, v, null); }

  public static final Property readValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(0, BStatus.nullStatus), null);
  /** The value read; null where the extension only writes (mode writeonly). */
  @Override
  public BStatusValue getReadValue() { return getMode().isRead() ? (BStatusValue)get(readValue) : null; }
  public void setReadValue(BStatusValue v) { set(readValue, v, null); }

  public static final Property writeValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(0, BStatus.nullStatus), null);
  public BStatusValue getWriteValue() { return (BStatusValue)get(writeValue); }
  public void setWriteValue(BStatusValue v) { set(writeValue, v, null); }

  public static final Type TYPE = Sys.loadType(BProxyExt.class);

  @Override
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Where the extension sits
////////////////////////////////////////////////////////////////

  /** The type of point extension of the device that this proxy belongs under. */
  public Type getDeviceExtType() { return BPointDeviceExt.TYPE; }

  public BPointDeviceExt getDeviceExt()
  {
    return (BPointDeviceExt)DrUtil.getParent(this, BPointDeviceExt.TYPE);
  }

  public BDevice getDevice()
  {
    BPointDeviceExt ext = getDeviceExt();
    return ext == null ? null : ext.getDevice();
  }

  public BDeviceNetwork getNetwork()
  {
    BDevice d = getDevice();
    return d == null ? null : d.getNetwork();
  }

  /** The facets of the point. */
  public BFacets getPointFacets()
  {
    BControlPoint p = getParentPoint();
    return p == null ? BFacets.NULL : p.getFacets();
  }

  /** Read and write for a writable point, read only else. */
  public BReadWriteMode getMode()
  {
    BControlPoint p = getParentPoint();
    // In this stub the mode follows only from whether the point is writable. In Niagara, getMode()
    // is left to each driver.
    return p != null && p.isWritablePoint() ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
  }

  public boolean isBoolean() { return template() instanceof BStatusBoolean; }
  public boolean isNumeric() { return template() instanceof BStatusNumeric; }
  public boolean isString() { return template() instanceof BStatusString; }
  public boolean isEnum() { return template() instanceof BStatusEnum; }

  /** The network's tuning policy named by tuningPolicyName. */
  public BTuningPolicy getTuningPolicy()
  {
    BDeviceNetwork n = getNetwork();
    return n == null ? new BTuningPolicy() : n.getTuningPolicies().getPolicy(getTuningPolicyName());
  }

////////////////////////////////////////////////////////////////
// The driver's part
////////////////////////////////////////////////////////////////

  /** The point is subscribed: the driver starts reading it. */
  public void readSubscribed(Context cx) throws Exception {}

  /** The point is no longer subscribed: the driver stops reading it. */
  public void readUnsubscribed(Context cx) throws Exception {}

  /** Writes writeValue to the device; true when the driver took the write. */
  public boolean write(Context cx) throws Exception { return false; }

  /** Whether the point is subscribed for reading. */
  public boolean isSubscribedDesired() { return subscribed; }

////////////////////////////////////////////////////////////////
// Results
////////////////////////////////////////////////////////////////

  /** A value was read from the device: it becomes readValue, converted to the point's kind. */
  public void readOk(BStatusValue deviceValue)
  {
    if (readFault != null)
    {
      readFault = null;
      if (writeFault == null) setFaultCause("");
    }
    BStatusValue v = template();
    try { getConversion().convertDeviceToProxy(this, deviceValue, v); }
    catch (Exception e)
    {
      readFail("conversion failed: " + e.getMessage());
      return;
    }
    readStatusBits = v.getStatus().getBits();
    v.setStatus(BStatus.make(readStatusBits | statusBits()));
    // Nothing in this stub marks the value stale. In Niagara, the tuning policy's stale time does
    // when no read arrives in time.
    setReadValue(v);
    updateStatus();
  }

  public void readFail(String cause)
  {
    readFault = cause == null ? "" : cause;
    setFaultCause(readFault);
    updateStatus();
  }

  /** Clears a read fault. */
  public void readReset()
  {
    if (readFault == null) return;
    readFault = null;
    if (writeFault == null) setFaultCause("");
    updateStatus();
  }

  /** The value was written to the device (null: the write was taken, the value stays). */
  public void writeOk(BStatusValue written)
  {
    if (written != null) setWriteValue((BStatusValue)written.newCopy());
    writeReset();
  }

  public void writeFail(String cause)
  {
    writeFault = cause == null ? "" : cause;
    setFaultCause(writeFault);
    updateStatus();
  }

  /** Clears a write fault, so that the next write is tried afresh. */
  public void writeReset()
  {
    if (writeFault == null) return;
    writeFault = null;
    if (readFault == null) setFaultCause("");
    updateStatus();
  }

////////////////////////////////////////////////////////////////
// Status
////////////////////////////////////////////////////////////////

  public boolean isDisabled() { return getStatus().isDisabled(); }
  public boolean isFault() { return getStatus().isFault(); }
  public boolean isDown() { return getStatus().isDown(); }

  public boolean isFatalFault()
  {
    BDevice d = getDevice();
    return d != null && d.isFatalFault();
  }

  /** Not running, disabled, or its device cannot be reached. */
  public boolean isUnoperational()
  {
    BDevice d = getDevice();
    return !isRunning() || !getEnabled() || d == null || d.isUnoperational();
  }

  /** Sets the status from the enabled flag, the read and write faults and the device's status. */
  public void updateStatus()
  {
    int bits = statusBits();
    setStatus(BStatus.make(bits));
    BStatusValue v = (BStatusValue)get(readValue);
    v.setStatus(BStatus.make(readStatusBits | bits));
  }

  private int statusBits()
  {
    int bits = 0;
    if (!getEnabled()) bits |= BStatus.DISABLED;
    if (readFault != null || writeFault != null) bits |= BStatus.FAULT;
    BDevice d = getDevice();
    if (d != null) bits |= d.getStatus().getBits() & (BStatus.DISABLED | BStatus.FAULT | BStatus.DOWN);
    return bits;
  }

////////////////////////////////////////////////////////////////
// Framework
////////////////////////////////////////////////////////////////

  /** A new value of the point's kind, or of readValue's kind without a point. */
  private BStatusValue template()
  {
    BControlPoint p = getParentPoint();
    BStatusValue model = p != null ? p.getOutStatusValue() : (BStatusValue)get(readValue);
    return (BStatusValue)model.getType().getInstance();
  }

  @Override
  protected void frameworkStarted()
  {
    BStatusValue t = template();
    t.setStatus(BStatus.nullStatus);
    if (get(readValue).getClass() != t.getClass())
    {
      readStatusBits = BStatus.nullStatus.getBits();
      setReadValue(t);
    }
    if (getWriteValue().getClass() != t.getClass()) setWriteValue((BStatusValue)t.newCopy());
    pendingStart = true;
    updateStatus();
    if (getEnabled()) subscribe();
  }

  @Override
  protected void frameworkStopped() { unsubscribe(); }

  @Override
  protected void frameworkChanged(Property property, Context context)
  {
    super.frameworkChanged(property, context);
    if (!property.getName().equals("enabled")) return;
    updateStatus();
    if (getEnabled()) subscribe(); else unsubscribe();
  }

  private void subscribe()
  {
    // In this stub the extension is subscribed whenever it runs and is enabled. In Niagara,
    // readSubscribed() follows the point's own subscription, such as a view or a link watching it.
    if (subscribed || getParentPoint() == null) return;
    subscribed = true;
    try { readSubscribed(null); }
    catch (Exception e) { LOG.log(Level.WARNING, "readSubscribed failed on " + toPathString(), e); }
  }

  private void unsubscribe()
  {
    if (!subscribed) return;
    subscribed = false;
    try { readUnsubscribed(null); }
    catch (Exception e) { LOG.log(Level.WARNING, "readUnsubscribed failed on " + toPathString(), e); }
  }

  /** The point executed: a writable point's priority array result is converted into writeValue, written. */
  @Override
  public void onExecute(BStatusValue out, Context cx)
  {
    BControlPoint p = getParentPoint();
    if (!isRunning() || p == null || !p.isWritablePoint() || !getMode().isWrite()) return;
    BStatusValue dev = template();
    try { getConversion().convertProxyToDevice(this, out, dev); }
    catch (Exception e)
    {
      writeFail("conversion failed: " + e.getMessage());
      return;
    }
    boolean start = pendingStart;
    pendingStart = false;
    boolean changed = !dev.equivalent(getWriteValue());
    if (changed) setWriteValue(dev);
    // Only writeOnStart is consulted here, and otherwise a write follows only a change. Niagara's
    // tuning policy also has writeOnUp, writeOnEnabled and minimum and maximum write times that
    // schedule writes.
    if (!(start ? getTuningPolicy().getWriteOnStart() : changed) || isUnoperational()) return;
    try { write(cx); }
    catch (Exception e) { writeFail(String.valueOf(e.getMessage())); }
  }

  private static final Logger LOG = Logger.getLogger("driver.proxy");

  private volatile boolean subscribed;
  private volatile boolean pendingStart;
  private volatile int readStatusBits = BStatus.nullStatus.getBits();
  private volatile String readFault;
  private volatile String writeFault;
}
