/*
 * Runs a single background loop that drives the animation of every registered AvatarStars view.
 * Views join through registerNewStars and leave through removeStars. The loop also drops any view
 * no longer shown. onResume starts the loop, and onPause stops it after the current pass.
 * onDestroy clears the list and discards the singleton, so the next getInstance returns a fresh
 * manager. The list's monitor guards it across the UI calls and the loop thread.
 */
package com.garrolia.kniffel.live;

import com.garrolia.kniffel.live.layout.AvatarStars;

import java.util.ArrayList;

public class AvatarStarsManager {

    private                 ArrayList<AvatarStars>      arrayList = new ArrayList<AvatarStars>();
    /**
     * Created lazily on first use and cleared by onDestroy.
     */
    private static          AvatarStarsManager          avatarStarsManager;

    /**
     * Volatile so the loop thread sees onPause and onDestroy without locking.
     */
    private volatile boolean                            isActive;
    private Thread                                      thread;
    private long                                        lastBlinkTime;

    private AvatarStarsManager() {
    }

    public static AvatarStarsManager getInstance() {
        if (avatarStarsManager == null) avatarStarsManager = new AvatarStarsManager();
        return avatarStarsManager;
    }

    /**
     * Synchronized on the manager, like the loop's exit block, so a resume that races a finishing
     * loop either sees the old thread or lets that loop restart itself.
     */
    public synchronized void onResume() {
        isActive = true;

        try{
            if (thread != null) {
                if (!thread.isAlive()) {
                    try {
                        thread.start();
                    } catch (IllegalThreadStateException ex) {
    
                    }
                }
            }
            else {
                thread = new Thread(runnable);
                thread.start();
            }
        }
        catch (OutOfMemoryError e) {
            System.gc();
        }
    }

    public void onPause() {
        isActive = false;
    }

    /**
     * Also sets the static instance to null, so later getInstance calls build a new manager with
     * an empty list.
     */
    public void onDestroy() {
        isActive = false;
        runnable = null;
        thread = null;

        arrayList.clear();

        avatarStarsManager = null;
        System.gc();
    }

    // Methode registriert ein Object
    public void registerNewStars(AvatarStars object) {
        if (arrayList != null) {
                synchronized (arrayList) {
                    if (!arrayList.contains(object)) {
                        arrayList.add(object);
                    }
                }
            }
    }

    // Methode entfernt ein Object
    public void removeStars(AvatarStars object) {
        if (arrayList != null) {
                synchronized (arrayList) {
                     arrayList.remove(object);
                }
            }
    }

    private Runnable runnable = new Runnable() {

        public void run() {
            lastBlinkTime = System.currentTimeMillis();

            // The loop wakes every 50 ms but animates only when at least 100 ms have passed since
            // the last pass: starting at t=0, it skips at t≈50 and runs at t≈100.
            while (isActive) {

                    if (arrayList != null && arrayList.size() > 0) {
                        int i;

                        synchronized (arrayList) {

                            if (System.currentTimeMillis() - lastBlinkTime >= 100) {
                                // Iterates backwards so removing a hidden view at i does not shift
                                // the entries still to be visited.
                                for (i = arrayList.size()-1; i >= 0; i--) {
                                    if (!isActive) break;
                                    if (arrayList.get(i) != null) {
                                        if (arrayList.get(i).isShown()) {
                                            arrayList.get(i).doLogic();
                                        } else arrayList.remove(arrayList.get(i));
                                    }
                                }

                                lastBlinkTime = System.currentTimeMillis();
                            }
                        }
                    }

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

            }

            // The thread field is cleared so a later onResume creates a new Thread; if onResume
            // set isActive again while the loop was ending, the loop restarts here.
            synchronized (AvatarStarsManager.this) {
                thread = null;
                if (isActive) onResume();
            }
        }
    };
}
