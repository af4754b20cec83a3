/*
 * Marks an implementing component dirty; the password container calls it on each change.
 */
package com.norlaRia.emalyticsRestClient;

public interface EmalyticsRestClientDirtyComp
{
    public void setDirty();
}
