package com.norlaria.emalyticsRoom.util;

/**
 * {@code ITriggerObserver} is called back by {@link CyclicTrigger} in a given interval.
 */
public interface ITriggerObserver {

    /**
     * Triggers the {@code ITriggerObserver}.
     */
    public void onTrigger();
}
