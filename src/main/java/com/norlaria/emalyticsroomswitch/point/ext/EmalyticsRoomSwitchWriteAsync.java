/*
 * Wraps one write in a task that the base class runs on the worker. The task stores the boolean
 * result of doWrite in isDirty, and it turns any exception into a writeFail call carrying the
 * exception's message, so the failure does not propagate out of the task.
 */
package com.norlaria.emalyticsroomswitch.point.ext;

import javax.baja.status.BStatusValue;

/**
 * Runs the write of a {@link BEmalyticsRoomSwitchProxyExt} on the network's worker, as the
 * synchronous path of write() does: a point without a control flag is marked for a re-read, a
 * failure is reported by writeFail. Tasks of the same extension coalesce, so only the latest value
 * is written.
 */
public class EmalyticsRoomSwitchWriteAsync
  extends EmalyticsRoomSwitchExecAsync
{
  public EmalyticsRoomSwitchWriteAsync(BEmalyticsRoomSwitchProxyExt proxyExt, BStatusValue out)
  {
    super(proxyExt, () -> {
      try
      {
        // The flag is set only once doWrite returns, so when doWrite throws, isDirty keeps its
        // earlier value.
        proxyExt.isDirty.set(proxyExt.doWrite(out));
      }
      catch (Exception e)
      {
        proxyExt.writeFail("writeFail: " + e.getMessage());
      }
    });
  }
}
