/*
 * Forwards property-change events from subscribed components to registered EbObserver instances.
 * The constructor limits the mask to property changes. event drops events without a property slot
 * and hands the rest to each observer in the order it was added.
 */
package com.norlaria.emalyticsebuilder.util;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BComponentEventMask;
import javax.baja.sys.Subscriber;

public class EbComponentSubscriber extends Subscriber {
	
	public EbComponentSubscriber() {
      super();
      BComponentEventMask lifecycleEvents = BComponentEventMask.make(new int[] {BComponentEvent.PROPERTY_CHANGED});
      this.setMask(lifecycleEvents);
    }
	
	
	private final List<EbObserver> observers = new ArrayList<EbObserver>(25);
	
	
	@Override
	public void event(BComponentEvent event) {
		
		if (event.getSlot() == null){
			return;
		}
		
		if (event.getSlot().isProperty()) {
			notifyObservers ( event);
			return;
		}
		

	}
		

	private void notifyObservers(BComponentEvent event) {
		
		for (EbObserver observer : observers) {
			observer.update(event);
		}
	}
	
	
	
	/**
	 * The list allows duplicates, so an observer added twice is notified twice, and remove drops
	 * only its first entry.
	 */
	public void add(EbObserver observer) {
		observers.add(observer);
	}
	
	public void remove(EbObserver observer) {
		observers.remove(observer);
	}
	
	public void removeAll () {
		observers.clear();
	}
}
