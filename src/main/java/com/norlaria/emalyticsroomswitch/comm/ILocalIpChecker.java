/*
 * Lets callers ask whether a given IP address string is local.
 */
package com.norlaria.emalyticsroomswitch.comm;

public interface ILocalIpChecker
{
    boolean isLocal( String ipAddr );
}
