package com.garrolia.kniffel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * Celebration dialogs on their pushes: the push reaches MyFirebaseMessagingService, which posts a notification; the user
 * taps it and its intent comes back to the running activity (onNewIntent), which shows the dialog. The local best score
 * goes the same way from KniffelActivity.sendNotificationNewHighScore. A share from such a dialog pays the share bonus (getBonus).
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

        installTwitter(a); // the medal dialog offers it
        push("name", "DICE_DUEL_MEDAL", "table", "1", "wins", "10");
        tapNotification(a, "DICE_DUEL_MEDAL");
        assertTrue("new medal dialog", dialogShown(a, "newMedalDialog"));
        // Its shares carry the medal's picture from the stand-in: Facebook's dialog the link, the tweet composer the downloaded image.
        View medal = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("newMedalDialog")).getDialog().getWindow().getDecorView();
        medal.findViewById(R.id.shareFBButton).performClick();
        String feedLink = shadowOf(a).getNextStartedActivityForResult().intent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link");
        assertTrue(feedLink, new String(android.util.Base64.decode(android.net.Uri.parse(feedLink).getPathSegments().get(1), android.util.Base64.URL_SAFE)).contains("\"img\":\"medal"));
        AppHost.runUntil(() -> false, 2100); // the dialog's 2 s click gate
        medal.findViewById(R.id.shareTwitterButton).performClick();
        assertTrue("tweet composer with the medal's picture", AppHost.runUntil(() -> { ShadowActivity.IntentForResult c = shadowOf(a).getNextStartedActivityForResult();
            return c != null && c.intent.getParcelableExtra(Intent.EXTRA_STREAM) != null; }, 10000));

        push("name", "CHALLENGE", "type", "daily", "categoryId", "1");
        tapNotification(a, "CHALLENGE");
        assertTrue("mission complete dialog", dialogShown(a, "missionCompleteDialog"));

        a.sendNotificationNewHighScore(250); // as Player does on a new local best score
        AppHost.runUntil(() -> false, 500);
        tapNotification(a, "LOCAL_HIGHSCORE");
        assertTrue("new highscore dialog", dialogShown(a, "newHighscoreDialog"));
    }

    /** The device has the Twitter app. */
    static void installTwitter(MainActivity_ a) {
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(a.getPackageManager()).installPackage(twitter);
    }

    @Test
    public void shareFromNewLevelDialogPaysTheShareBonus() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        installTwitter(a); // the dialog offers it
        assertTrue("a share bonus is due", a.getShareBonus() != null);
        int diamonds = a.getPlayer().getAzureOwner().getDiamonds();

        push("name", "NEW_LEVEL", "level", "5");
        tapNotification(a, "NEW_LEVEL");
        assertTrue("new level dialog", dialogShown(a, "newLevelDialog"));
        View share = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("newLevelDialog")).getDialog().findViewById(R.id.shareTwitterButton);
        assertEquals(View.VISIBLE, share.getVisibility());

        // The dialog shares either a downloaded picture (no network here: nothing is sent) or the bundled video: tap
        // until the composer opens, then come back from it as Twitter does.
        ShadowActivity.IntentForResult composer = null;
        for (int k = 0; k < 12 && composer == null; k++) {
            AppHost.runUntil(() -> false, 2100); // the dialog's 2 s click gate
            share.performClick();
            composer = shadowOf(a).getNextStartedActivityForResult();
        }
        assertTrue("tweet composer opened", composer != null && Intent.ACTION_SEND.equals(composer.intent.getAction()) && composer.requestCode == 8948);
        java.util.concurrent.atomic.AtomicReference<androidx.fragment.app.Fragment> badge = AppHost.watch(a, "freeDiamondsBadgeOnlyDialog");
        shadowOf(a).receiveResult(composer.intent, Activity.RESULT_OK, null);

        // getBonus pays the share bonus: the badge shows it and the balance grows.
        assertTrue("share bonus badge", AppHost.runUntil(() -> badge.get() != null, 10000));
        assertEquals(diamonds + 5, a.getPlayer().getAzureOwner().getDiamonds());
        assertEquals(5, badge.get().getArguments().getInt("diamonds"));
    }
}
