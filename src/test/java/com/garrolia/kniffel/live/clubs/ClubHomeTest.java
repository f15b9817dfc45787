/*
 * Runs the app under Robolectric against the test server, with other players acting through its
 * REST API via ClubTestSupport. In each test a second player founds an open club, the app's player
 * joins it over the API, and the club home is opened from menu row 14. The first test reaches the
 * mission target, claims the club reward and starts a game with the leader from the member list.
 * The second test taps the list's non-member rows and expects no dialog. Every step polls with
 * AppHost.runUntil under a timeout, and pause() spaces out taps so the app's click throttle keeps
 * them.
 */
package com.garrolia.kniffel.live.clubs;

import static com.garrolia.kniffel.live.clubs.ClubTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The club's home from the menu: mission progress, the club reward, the members, a game with one. */
@RunWith(RobolectricTestRunner.class)
public class ClubHomeTest {

    @Test
    public void claimsTheClubRewardAndChallengesAMember() {
        // The leader's token. The club is open with no point requirement, so the app's later join
        // is accepted.
        String leader = newPlayer();
        foundClub(leader, "Home Team", 0, false);
        // These wins happen before the app joins, and the home must later read "10/10". The
        // mission has to count them at that point.
        for (int i = 0; i < 10; i++) winAGame(leader); // the mission's target
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        joinAsApp(activity, "Home Team");
        // The coin balance is taken before the claim, because the claim check below expects
        // exactly 125 more.
        int coins = activity.getPlayer().getAzureOwner().getCoins();

        tapMenuRow(activity, 14);
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(AppHost.runUntil(() -> find(fm, "clubMissionFragment") != null, 5000));
        ClubMissionFragment home = (ClubMissionFragment) find(fm, "clubMissionFragment");
        ListView members = home.getView().findViewById(R.id.clubMissionMembersList);
        // The other test shows the header and the bottom gap are list rows too. Two members plus
        // those two rows give at least 4.
        assertTrue("mission with both members", AppHost.runUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() >= 4, 10000));
        assertTrue("the reward can be claimed", AppHost.runUntil(() -> shown(home.getView().findViewById(R.id.claimButton)), 5000));
        assertEquals("10/10", ((android.widget.TextView) home.getView().findViewById(R.id.progressBarText)).getText().toString());

        // The watcher is registered before the tap so the badge dialog is caught once the claim
        // runs.
        java.util.concurrent.atomic.AtomicReference<androidx.fragment.app.Fragment> badge = AppHost.watch(activity, "freeDiamondsBadgeOnlyDialog");
        // The claim area wraps a shinyButton, and the click goes to that inner button.
        home.getView().findViewById(R.id.claimButton).findViewById(R.id.shinyButton).performClick();
        // Both conditions must hold in one poll, so the check waits past the badge until the 125
        // coins are counted.
        assertTrue("reward badge and the coins taken in", AppHost.runUntil(() -> badge.get() != null
                && activity.getPlayer().getAzureOwner().getCoins() == coins + 125, 15000));

        // A member's row: a game with that member.
        pause();
        // This stays at -1 until a row is found. The loop stops at the first AzurePlayer row whose
        // id is not the app's own, which is the leader, since there are only two members.
        int leaderRow = -1;
        for (int i = 0; i < members.getAdapter().getCount() && leaderRow < 0; i++)
            if (members.getAdapter().getItem(i) instanceof com.garrolia.net.AzurePlayer
                    && ((com.garrolia.net.AzurePlayer) members.getAdapter().getItem(i)).getId() != activity.getPlayer().getAzureOwner().getId()) leaderRow = i;
        // The check is > 0, not >= 0, because row 0 is the mission header.
        assertTrue("the leader's row", leaderRow > 0);
        members.performItemClick(null, leaderRow, leaderRow);
        assertTrue(AppHost.runUntil(() -> find(fm, "createGameWithClubMemberDialog") != null, 5000));
        find(fm, "createGameWithClubMemberDialog").getView().findViewById(R.id.startFriendGame).performClick();
        // updateAnonymous with an empty body is used only to read the leader's numeric player id,
        // which is matched against match participants below.
        long leaderId = call("POST", "/tables/Player?action=updateAnonymous", leader, body()).getAsJsonObject().get("id").getAsLong();
        // The test polls the app player's matches (myStatus=1) until any match lists the leader as
        // a participant. It returns on the first hit.
        assertTrue("a match with the member", AppHost.runUntil(() -> {
            JsonArray mine = call("GET", "/tables/Match?myStatus=1", appToken(activity), null).getAsJsonArray();
            for (JsonElement m : mine) for (JsonElement p : m.getAsJsonObject().getAsJsonArray("participants"))
                if (p.getAsJsonObject().get("playerId").getAsLong() == leaderId) return true;
            return false;
        }, 15000));
    }

    /** The mission header and the gap below the members are rows of the list too: tapping them opens nothing. */
    @Test
    public void tappingTheHeaderOrTheGapOpensNoGame() {
        String leader = newPlayer();
        foundClub(leader, "Header Tappers", 0, false);
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        joinAsApp(activity, "Header Tappers");

        FragmentManager fm = activity.getSupportFragmentManager();
        // This taps row 14 and waits up to 10 s for the home fragment.
        ClubMissionFragment home = (ClubMissionFragment) openFromMenu(activity, 14, "clubMissionFragment");
        ListView members = home.getView().findViewById(R.id.clubMissionMembersList);
        assertTrue("mission with both members", AppHost.runUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() >= 4, 10000));
        pause();
        // Position 0 is the mission header.
        members.performItemClick(null, 0, 0);
        pause();
        // The gap is the last row, so with four rows it sits at position 3.
        int gap = members.getAdapter().getCount() - 1;
        members.performItemClick(null, gap, gap);
        pause();
        // This is checked after a pause so a dialog from either tap has had time to be added.
        // find() only returns added fragments.
        assertTrue("no game dialog", find(fm, "createGameWithClubMemberDialog") == null);
    }
}
