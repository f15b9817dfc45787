/*
 * Boolean lock: onLock sets the flag, onUnlock clears it, delayedUnlock clears it later through a
 * Handler, and isLocked reports it.
 */
package com.garrolia.utils;

import android.os.Handler;

public class RequestsLock implements LockActions{
    private boolean locked;

    public RequestsLock() {
        locked = false;
    }

    public boolean isLocked () {
        return locked;
    }

    @Override
    public void onLock() {
        locked = true;
    }

    @Override
    public void onUnlock() {
        locked = false;
    }

    public void delayedUnlock(long timeLockActive) {
        // The no-argument Handler binds to the calling thread's Looper, so the caller needs a
        // thread that has one; the unlock runs on that thread after timeLockActive milliseconds.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onUnlock();
            }
        }, timeLockActive);
    }

}
