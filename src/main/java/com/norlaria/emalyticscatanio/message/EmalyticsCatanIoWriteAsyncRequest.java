/*
 * Wraps one pending write of a status value to a proxy extension as a Runnable, so the write
 * happens later on whichever thread runs it; run passes the stored value to the extension's
 * doWrite.
 */
package com.norlaria.emalyticscatanio.message;

import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoProxyExt;

import javax.baja.status.BStatusValue;

/**
 * Represents an async write request message
 */

public class EmalyticsCatanIoWriteAsyncRequest
        implements Runnable {
    protected final int hashCode;

    protected final BEmalyticsCatanIoProxyExt proxyExt;

    protected final BStatusValue out;

    public EmalyticsCatanIoWriteAsyncRequest(BEmalyticsCatanIoProxyExt proxyext, BStatusValue out) {
        this.hashCode = proxyext.hashCode();
        this.proxyExt = proxyext;
        this.out = out;
    }

    @Override
    public void run() {
        if (proxyExt != null) {
            proxyExt.doWrite(out);
        }
    }

    @Override
    public String toString() {
        // The text comes from the extension's and the value's own toString.
        return "WriteAsyncRequest (proxyExt=" + this.proxyExt + ", writeValue=" + this.out + ")";
    }
}
