package com.garrolia.kniffel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Celebration dialogs on their pushes: the push reaches MyFirebaseMessagingService, which posts a notification; the user
 * taps it and its intent comes back to the running activity (onNewIntent), which shows the dialog. The local best score
 * goes the same way from KniffelActivity.sendNotificationNewHighScore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CelebrationPushTest {

    /** Taps the posted notification that carries this push name; its intent comes back through onNewIntent. */
    static void tapNotification(MainActivity_ a, String name) {
        List<Notification> all = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification n : all) {
            Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
            if (name.equals(tapped.getStringExtra("name"))) {
                a.onNewIntent(tapped);
                return;
            }
        }
        StringBuilder seen = new StringBuilder();
        for (Notification n : all) seen.append(' ').append(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("name"));
        throw new AssertionError("no notification for " + name + ", posted:" + seen);
    }

    static void push(String... kv) {
        Bundle data = new Bundle();
        for (int i = 0; i < kv.length; i += 2) data.putString(kv[i], kv[i + 1]);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    static boolean dialogShown(MainActivity_ a, String tag) {
        return AppHost.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).isResumed(), 10000);
    }

    @Test
    public void pushesOpenTheirDialogs() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));

        push("name", "NEW_LEVEL", "level", "5");
        tapNotification(a, "NEW_LEVEL");
        assertTrue("new level dialog", dialogShown(a, "newLevelDialog"));

        push("name", "ACHIEVEMENT_UNLOCKED", "achievement", "WIN_IN_ROW_1");
        tapNotification(a, "ACHIEVEMENT_UNLOCKED");
        assertTrue("achievement unlocked dialog", dialogShown(a, "achievementUnlockedDialog"));

        push("name", "DICE_DUEL_MEDAL", "table", "1", "wins", "10");
        tapNotification(a, "DICE_DUEL_MEDAL");
        assertTrue("new medal dialog", dialogShown(a, "newMedalDialog"));

        push("name", "CHALLENGE", "type", "daily", "categoryId", "1");
        tapNotification(a, "CHALLENGE");
        assertTrue("mission complete dialog", dialogShown(a, "missionCompleteDialog"));

        a.sendNotificationNewHighScore(250); // as Player does on a new local best score
        AppHost.runUntil(() -> false, 500);
        tapNotification(a, "LOCAL_HIGHSCORE");
        assertTrue("new highscore dialog", dialogShown(a, "newHighscoreDialog"));
    }
}
