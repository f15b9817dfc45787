/*
 * Checks the thread on which the tweet composer is started. sendTwitter fetches the picture from
 * the test server, and an ActivityMonitor records the thread of each ACTION_SEND start so it can
 * be compared with the main looper's thread.
 */
package com.garrolia.kniffel.live.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Share a picture to Twitter: it is downloaded in the background, then the tweet composer opens with the text and its hashtags. */
@RunWith(RobolectricTestRunner.class)
public class MyTwitterTest {

    @Test
    public void composerOpensOnTheMainThread() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        AtomicReference<Thread> startedOn = new AtomicReference<>();
        Instrumentation.ActivityMonitor composer = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                // Only ACTION_SEND starts are recorded; returning null leaves the start
                // unintercepted.
                if (Intent.ACTION_SEND.equals(intent.getAction())) startedOn.set(Thread.currentThread());
                return null;
            }
        };
        InstrumentationRegistry.getInstrumentation().addMonitor(composer);
        try {
            a.getMyTwitter().sendTwitter(AppHost.server().getRootUrl() + "/medal/en/00_v1.jpg", "Play dice with me!"); // as the medal dialog shares
            assertTrue("the composer opened", AppHost.runUntil(() -> startedOn.get() != null, 10000));
            assertEquals(Looper.getMainLooper().getThread(), startedOn.get());
        } finally {
            // Removing the monitor in finally keeps it from seeing activity starts in later tests.
            InstrumentationRegistry.getInstrumentation().removeMonitor(composer);
        }
    }
}
