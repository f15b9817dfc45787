// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): it cannot start here without a
// Firebase project's configuration. Plain: log lines and recorded exceptions go to logcat (Log.d / Log.w).
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d(TAG, prefix() + message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, prefix() + "recorded exception", throwable);
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    private String prefix() {
        String id = userId;
        return id == null ? "" : "[" + id + "] ";
    }
}
