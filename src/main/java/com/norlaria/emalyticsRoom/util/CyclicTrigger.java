package com.norlaria.emalyticsRoom.util;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * {@code CyclicTrigger} calls back every {@link ITriggerObserver} in the given interval.
 */
public class CyclicTrigger {
    private static Timer TIMER;

    /**
     * One task serves all observers. It runs on the Timer thread and calls them in the order they
     * were added. Each start gets a new task, as a cancelled task cannot be scheduled again.
     */
    private static TimerTask newTask() {
        return new TimerTask() {
        @Override
        public void run() {
            for (ITriggerObserver observer : OBSERVERS) {
                observer.onTrigger();
            }
        }
        };
    }

    /**
     * Only the first call schedules the task. Later calls keep the first period until stop is
     * called.
     */
    public static void start(long period) {
        if (TIMER == null) {
            TIMER = new Timer();
            TIMER.schedule(newTask(), 0, period);
        }
    }

    public static void stop() {
        if (TIMER != null) {
            TIMER.cancel();
            TIMER = null;
        }
    }

    private static final List<ITriggerObserver> OBSERVERS = new CopyOnWriteArrayList<ITriggerObserver>();

    public static void addObserver(ITriggerObserver observer) {
        OBSERVERS.add(observer);
    }
}
