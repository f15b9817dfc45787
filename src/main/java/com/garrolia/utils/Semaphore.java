/*
 * Gate that waits for three separate conditions. Each setter marks one flag and returns isReady,
 * and the first time all three are true, every registered listener gets semaphoreOnDone. isDone is
 * never cleared, so after clear the gate can report ready again but does not notify a second time.
 */
package com.garrolia.utils;

import java.util.HashSet;

public class Semaphore {
    private boolean azureOwner;
    private boolean gameList;
    private boolean logedToAzura;
    private boolean isDone;
    private final String LOG_ID = "Semaphore";
    private final static boolean SHOW_LOG = true;

    /**
     * A HashSet, so adding the same listener twice registers it once, and the notification order
     * is not fixed.
     */
    private HashSet<SemaphoreListener> semaphoreListener;

    public Semaphore() {
        semaphoreListener = new HashSet<>();
    }

    public void addSemaphoreListener(SemaphoreListener sl) {
        if(sl != null)
        semaphoreListener.add(sl);
    }
    public void clear() {
        azureOwner = false;
        gameList = false;
        logedToAzura = false;
    }

    public boolean setGameList() {
        Log.i(LOG_ID, "gameListActive", SHOW_LOG);
        gameList = true;
        return isReady();
    }

    public boolean setAzureOwner() {
        Log.i(LOG_ID, "azureOwner", SHOW_LOG);
        azureOwner = true;
        return isReady();
    }

    public boolean setLogedToAzura() {
        Log.i(LOG_ID, "anonymouse", SHOW_LOG);
        logedToAzura = true;
        return isReady();
    }

    public boolean isReady() {
        boolean bool = azureOwner && gameList && logedToAzura;

        if(!isDone && bool && semaphoreListener != null) {
            for(SemaphoreListener sl : semaphoreListener) {
                sl.semaphoreOnDone();
            }
            isDone = true;
        }

        Log.i(LOG_ID, "isReady = " + bool, SHOW_LOG);
        return bool;
    }

    public interface SemaphoreListener {
        void semaphoreOnDone();
    }
}
