/*
 * Tests the received-challenges inbox opened from main-menu row 17: accepting starts a match,
 * ignoring empties the inbox, and the settings dialog switches notifications and location.
 * openInbox prepares the state in a fixed order. It raises the app player's points on the server,
 * has the challenger invite that player, logs the app in again, waits for the one invite, rebuilds
 * the menu and taps row 17. Results are read from the app's fragments and from the server through
 * Social.call.
 */
package com.garrolia.kniffel.live.nearbyChallenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.invite.Social;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Main-menu row 17, the received challenges: accept one and play the challenger. */
@RunWith(RobolectricTestRunner.class)
public class NearbyChallengesFragmentTest {

    /**
     * Appends the otherTurn array to the myTurn array of the parsed summary, so the result holds
     * all of the player's open matches.
     */
    static JsonArray openMatches(String token) {
        JsonObject e = Social.call("GET", "/tables/Match?action=listSummary", token, null).getAsJsonObject();
        JsonArray a = e.getAsJsonArray("myTurn");
        a.addAll(e.getAsJsonArray("otherTurn"));
        return a;
    }

    /** A level-10 player (challenges open at level 10) challenged by this player opens the inbox from row 17. */
    static NearbyChallengesFragment openInbox(MainActivity_ activity, JsonObject challenger) {
        // The points go up before the invite and the new login, so that the login sees the level.
        Social.call("POST", "/tables/Player?action=update", Social.appToken(activity), Social.body("points", "200"));
        Social.call("POST", "/tables/Nearby?action=invite", Social.token(challenger), Social.body("inviteId", activity.getPlayer().getAzureOwner().getId()));
        activity.getPlayer().loginToAzura(); // the app's next login sees the level and the challenge
        // Waits until NearbyManager holds a nearby record with exactly one invite, the one sent
        // just above.
        assertTrue("challenge received", AppHost.runUntil(() -> activity.getNearbyManager().isNearbyTS()
                && activity.getNearbyManager().getNearbyTS().getInvites() != null && activity.getNearbyManager().getNearbyTS().getInvites().length == 1, 20000));
        activity.getMainMenuFragment().setMainMenuItems(); // the menu as the app next rebuilds it
        assertTrue("row 17", AppHost.runUntil(() -> Social.tapMenuRow(activity, 17), 10000));
        NearbyChallengesFragment inbox = Social.shown(activity, "nearbyChallengesFragment", 10000);
        assertNotNull("received challenges", inbox);
        Social.pause(600);
        return inbox;
    }

    @Test
    public void acceptAReceivedChallenge() {
        MainActivity_ activity = Social.start();
        JsonObject max = NearbyChallengeProposalDialogTest.challenger();
        NearbyChallengesFragment inbox = openInbox(activity, max);
        inbox.acceptButton.performClick();

        Fragment game = activity.getSupportFragmentManager().findFragmentByTag("gameFragment");
        assertTrue("the challenge's match is shown", AppHost.runUntil(game::isVisible, 20000));
        assertTrue("inbox closed", AppHost.runUntil(() -> !inbox.isAdded(), 5000));
        // The challenger must now have exactly one open match, of type "NEARY", and the app's
        // invite list must be empty.
        JsonArray maxs = openMatches(Social.token(max));
        assertEquals(1, maxs.size());
        assertEquals("NEARY", maxs.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals(0, activity.getNearbyManager().getNearbyTS().getInvites().length);
    }

    @Test
    public void ignoreAReceivedChallenge() {
        MainActivity_ activity = Social.start();
        JsonObject nil = NearbyChallengeProposalDialogTest.challenger();
        NearbyChallengesFragment inbox = openInbox(activity, nil);
        inbox.ignoreButton.performClick();
        // After ignoring, the fragment's pageInvites is empty and emptyLayout shows. The
        // challenger also gets no match.
        assertTrue("the page goes, the empty inbox shows", AppHost.runUntil(() -> inbox.pageInvites.isEmpty() && inbox.emptyLayout.getVisibility() == android.view.View.VISIBLE, 20000));
        assertEquals(0, activity.getNearbyManager().getNearbyTS().getInvites().length);
        assertEquals("no match", 0, openMatches(Social.token(nil)).size());

        // settings: challenge notifications off, confirmed
        Social.pause(600);
        inbox.configButton.performClick();
        NearbyChallengeSettingsDialog settings = Social.shown(activity, "nearbyChallengeSettingsDialog", 5000);
        assertNotNull("settings", settings);
        // The app player's feed path is nearbyUrl from the player record, made relative to the
        // server root.
        String feed = Social.call("GET", "/tables/Player", Social.appToken(activity), null).getAsJsonObject().get("nearbyUrl").getAsString().replace(AppHost.server().getRootUrl(), "");
        // Notifications start on, so the later poll shows a real change.
        assertTrue(Social.call("GET", feed, null, null).getAsJsonObject().get("pushes").getAsBoolean());
        Social.pause(1100);
        long t = android.os.SystemClock.uptimeMillis();
        // The option is pressed by dispatching a raw ACTION_DOWN at (1, 1) with the current
        // uptime, not by performClick.
        settings.getView().findViewById(R.id.notificationOff).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The confirmation carries the tag nearbyLocationInfo, and its acceptButton confirms.
        androidx.fragment.app.DialogFragment confirm = Social.shown(activity, "nearbyLocationInfo", 5000);
        assertNotNull("asks first", confirm);
        confirm.getView().findViewById(R.id.acceptButton).performClick();
        // Polls the server until pushes turns false.
        assertTrue("notifications off", AppHost.runUntil(() -> !Social.call("GET", feed, null, null).getAsJsonObject().get("pushes").getAsBoolean(), 20000));
    }

    /** Settings: nearby location on, with the permission given but no last location to be had on this device: the error is shown and the buttons work again. */
    @Test
    public void locationOnWhenTheLookupFails() {
        MainActivity_ activity = Social.start();
        NearbyChallengesFragment inbox = openInbox(activity, NearbyChallengeProposalDialogTest.challenger());
        // With coarse location granted, the failure has to come from the missing last location,
        // not from a refused permission.
        org.robolectric.Shadows.shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        inbox.configButton.performClick();
        NearbyChallengeSettingsDialog settings = Social.shown(activity, "nearbyChallengeSettingsDialog", 5000);
        assertNotNull("settings", settings);
        Social.pause(1100);
        long t = android.os.SystemClock.uptimeMillis();
        settings.getView().findViewById(R.id.locationOn).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        androidx.fragment.app.DialogFragment ask = Social.shown(activity, "nearbyLocationInfo", 5000);
        assertNotNull("asks first", ask);
        ask.getView().findViewById(R.id.acceptButton).performClick();
        // The error counts as shown once a fragment tagged nearbyLocationInfo is added that is not
        // the confirmation dialog itself.
        assertTrue("the lookup's error is shown", AppHost.runUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("nearbyLocationInfo");
            return f != ask && f != null && f.isAdded();
        }, 20000));
        // The progress bar returning to GONE is taken as the buttons working again.
        assertTrue("the buttons work again", AppHost.runUntil(() -> settings.settingsProgressBar.getVisibility() == android.view.View.GONE, 5000));
    }
}
