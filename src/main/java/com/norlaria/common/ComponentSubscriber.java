/*
 * Forwards property-changed events from subscribed components to registered observers. The
 * constructor sets the event mask before any subscription; observers added with add are called in
 * registration order for each event, and removeAll empties the list.
 */
package com.norlaria.common;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BComponentEventMask;
import javax.baja.sys.Subscriber;

public class ComponentSubscriber extends Subscriber 
{
    public ComponentSubscriber()
    {
        // Listen to all events of the following types:
        // - Property Changed
        BComponentEventMask lifecycleEvents = BComponentEventMask.make(
                new int[]{BComponentEvent.PROPERTY_CHANGED});

        setMask(lifecycleEvents);
    }

    private final List<Observer> observers = new ArrayList<>(25);
    @SuppressWarnings("unused")
    public void event(BComponentEvent event)
    {
        // Events whose slot is not a property, such as actions or topics, stop here and reach no
        // observer.
        if(!event.getSlot().isProperty())
        {
            return;
        }
        notifyObservers(event);
    }
    private void notifyObservers(BComponentEvent event)
    {
        for(Observer observer : observers)
        {
            observer.update(event);
        }
    }
    public void add(Observer observer)
    {
        observers.add(observer);
    }
    public void remove(Observer observer)
    {
        observers.remove(observer);
    }
    public void removeAll()
    {
        observers.clear();
    }
}
