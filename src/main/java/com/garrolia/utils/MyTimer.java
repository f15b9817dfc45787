/*
 * Fans a once-per-second java.util.Timer out to registered TimerClick listeners. start cancels any
 * previous timer, clears the listener list and schedules a task that calls oneSecondTick only
 * while the list is non-empty. oneSecondTick notifies each listener and on every sixth call runs
 * tick, which calls onTimerClick on each listener and flips the tick flag. Because start and
 * onResume clear the list, listeners must register after them, whereas onPause only stops the
 * timer.
 */
package com.garrolia.utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MyTimer {

    private static final String LOG_ID = "MyTimer";
    private static final boolean SHOW_LOG = false;
    Timer timer;
    TimerTask task;
    ArrayList<TimerClick> arrayTickList = new ArrayList<>();
    int secondsCount = 0;
    boolean tick = true;

    public void start() {
        arrayTickList.clear();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        task = new TimerTask() {
            public void run() {
                if (arrayTickList.size() > 0)
                    oneSecondTick();
            }
        };
        timer = new Timer();
        long delay = 1000;
        long intervalPeriod = 1000;

        // First run after one second, then every second; a cancelled Timer cannot be rescheduled,
        // which is why a new one is built.
        timer.schedule(task, delay, intervalPeriod);
    }

    public void onPause() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void onResume() {
        start();
    }

    public void onDestroy() {
        arrayTickList.clear();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void tick() {
        for (int i = 0; i < arrayTickList.size(); i++) {
            arrayTickList.get(i).onTimerClick();
        }
        Log.i(LOG_ID, "tick =" + tick, SHOW_LOG);
        tick = !tick;
    }

    public void oneSecondTick() {
        for (int i = 0; i < arrayTickList.size(); i++) {
            arrayTickList.get(i).onOneSecondClick();
        }
        // Post-increment compares the old value: calls that see 0 to 4 only count, and the one
        // that sees 5 resets and ticks, so tick runs every sixth call; the count survives pauses.
        if (secondsCount++ == 5) {
            secondsCount = 0;
            tick();
        }
    }

    public boolean getTick() {
        return tick;
    }

    public void clear() {
        arrayTickList.clear();
    }

    public void addToTimer(TimerClick tickClick) {
        // The duplicate check by equals keeps each listener to one callback per round.
        if (!arrayTickList.contains(tickClick)) {
            arrayTickList.add(tickClick);
        }
        Log.i(LOG_ID, "timer size = " + arrayTickList.size(), SHOW_LOG);
    }

    public void removeFromTimer(TimerClick tickClick) {
        arrayTickList.remove(tickClick);
    }

    public interface TimerClick {
        void onTimerClick();

        void onOneSecondClick();
    }
}
