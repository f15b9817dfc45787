// Stand-in for AppLovin's SDK utility class (com.applovin:applovin-sdk), an ad SDK used here for one helper only.
// Real work: runs the task on the main thread.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinSdkUtils {

    private AppLovinSdkUtils() {
    }

    /** Runs at once when already on the main thread, otherwise posts it to the main looper. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
