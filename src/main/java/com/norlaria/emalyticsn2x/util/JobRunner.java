/*
 * Submits a simple job without passing a context.
 */
package com.norlaria.emalyticsn2x.util;

import javax.baja.job.BSimpleJob;

public final class JobRunner {
    private JobRunner() {}
    public static void submit(BSimpleJob job) {
        job.submit(null);
    }
}
