/*
 * Callback for code that wants ComponentSubscriber's property-change events.
 */
package com.norlaria.common;

import javax.baja.sys.BComponentEvent;

/**
 * @see ComponentSubscriber
 */
public interface Observer 
{
    void update(BComponentEvent event);
}
