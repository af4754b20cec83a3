/*
 * Wraps a task together with the proxy extension it belongs to, so that a coalescing queue treats
 * all tasks for one extension as the same entry. Equality and hash depend only on the extension,
 * and coalesce keeps the task passed in.
 */
package com.norlaria.emalyticsroomswitch.point.ext;

import javax.baja.util.ICoalesceable;

public class EmalyticsRoomSwitchExecAsync
  implements Runnable, ICoalesceable
{

  protected final int hashCode;
  protected final BEmalyticsRoomSwitchProxyExt proxyExt;
  protected final Runnable exec;

  public EmalyticsRoomSwitchExecAsync(BEmalyticsRoomSwitchProxyExt proxyExt, Runnable exec)
  {
    // The hash is cached here, and proxyExt must be non-null or this call throws.
    this.hashCode = proxyExt.hashCode();
    this.proxyExt = proxyExt;
    this.exec = exec;
  }

  @Override
  public void run()
  {
    if(this.proxyExt != null && this.exec != null)
    {
      this.exec.run();
    }
  }

  @Override
  public int hashCode()
  {
    return this.hashCode;
  }

  @Override
  public boolean equals(Object object)
  {
    if(object instanceof EmalyticsRoomSwitchExecAsync)
    {
      EmalyticsRoomSwitchExecAsync o = (EmalyticsRoomSwitchExecAsync)object;
      return this.proxyExt.equals(o.proxyExt);
    }
    return false;
  }

  @Override
  public String toString()
  {
    return "EmalyticsRoomSwitchExecAsync (proxyExt=" + this.proxyExt.getName() + ")";
  }

  @Override
  public Object getCoalesceKey()
  {
    return this;
  }

  @Override
  public ICoalesceable coalesce(ICoalesceable c)
  {
    // Keeps the task passed in and drops this one.
    return c;
  }

}
