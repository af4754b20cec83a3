/*
 * Callback for the property-change events that EbComponentSubscriber forwards.
 */
package com.norlaria.emalyticsebuilder.util;

import javax.baja.sys.BComponentEvent;

public interface EbObserver {

	public void update(BComponentEvent event);

	
}
