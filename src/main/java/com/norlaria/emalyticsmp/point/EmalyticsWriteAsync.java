package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.BEmalyticsMpNetwork;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.util.ICoalesceable;

/**
 * Trigger asynchronous execution of {@link BEmalyticsMpProxyExt} doWrite method
 *
 * A coalesceable work item allowing for deferred processing of a write.
 */
public class EmalyticsWriteAsync
  implements
  Runnable,
  ICoalesceable {

  private final BEmalyticsMpProxyExt ext;
  private final BStatusValue out;
  private final int hashCode;

  /**
   * Create new work item for asynchronous execution
   * @param ext a proxy extension
   * @param out an output value
   */
  public EmalyticsWriteAsync(
    BEmalyticsMpProxyExt ext,
    BStatusValue out) {

    this.ext = ext;
    // The hash is cached once from the extension, so hashing agrees with equals, which also
    // compares only the extension.
    this.hashCode = ext.hashCode();
    this.out = out;
  }

  /**
   * Asynchronous execution of point extension doWrite method
   */
  @Override
  public void run() {
    try {
      BEmalyticsMpNetwork net = ext.getEmalyticsMpNetwork();
      // A missing or disabled network drops the write silently: neither writeOk nor writeFail is
      // called.
      if (net == null || net.isDisabled()) {
        return;
      }
      // A fault left over from an earlier attempt is cleared before the new write.
      if (ext.getStatus() == BStatus.fault) {
        ext.writeReset();
      }
      ext.doWrite(out);
    } catch (Exception e) {
      // Any failure, including one thrown by doWrite, is reported by its message, which may be
      // null.
      ext.writeFail(e.getMessage());
    }
  }

  /**
   * Formatted summary of this asynchronous write work item
   * @return String
   */
  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    buf.append("EmalyticsWriteAsync (")
      .append("proxyExt=").append(ext)
      .append(", writeValue=").append(out)
      .append(")");
    return buf.toString();
  }

  /**
   * Return coalesce key for this object
   *
   * The object is used as its own coalesce key.
   * @return Object this
   */
  @Override
  public Object getCoalesceKey() {
    // Because equals compares only the extension, pending writes to the same extension share one
    // key and coalesce into one item.
    return this;
  }

  /**
   * Return a new coalesced item, which is the given item.
   *
   * @param c the item to coalesce with
   * @return ICoalesceable c
   */
  @Override
  public ICoalesceable coalesce(ICoalesceable c) {
    // The passed item replaces this one, so only its value is written.
    return c;
  }

  @Override
  public int hashCode() {

    return hashCode;
  }

  @Override
  public boolean equals(Object object) {
    if (object instanceof EmalyticsWriteAsync) {
      EmalyticsWriteAsync o = (EmalyticsWriteAsync) object;
      return ext.equals(o.ext);
    }
    return false;
  }

}
