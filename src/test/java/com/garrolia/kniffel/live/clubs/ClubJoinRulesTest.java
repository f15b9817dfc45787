/*
 * Checks each answer to a club join by calling GameCommunication.clubJoin directly instead of
 * through the UI. join() records the first listener callback as a string, "joined <club>",
 * "refused <code>" or "error <code>", and code() requires a refusal and parses its number. The
 * clubs are founded beforehand from other players' tokens, then joined in turn. Order matters: the
 * kick-and-invite case ends with the app's player in Strict, and that is why the last join is
 * refused as already in a club.
 */
package com.garrolia.kniffel.live.clubs;

import static com.garrolia.kniffel.live.clubs.ClubTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.net.ClubBook;
import com.garrolia.net.ClubCreate;
import com.garrolia.net.ClubDetails;
import com.garrolia.net.ClubMission;
import com.garrolia.net.ClubRecommendation;
import com.garrolia.net.ClubReward;
import com.garrolia.net.GameCommunication.ClubListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The answers a join gets (GameCommunication.clubJoin as ClubDetailsHeader calls it) and what they mean to the ClubListener. */
@RunWith(RobolectricTestRunner.class)
public class ClubJoinRulesTest {

    /**
     * The name is lowercased, matching the lowercase ids the REST joins in this file send.
     */
    private static String join(MainActivity_ activity, String club) {
        // The listener writes to this reference and the polling lambda reads it, so it is shared
        // across both.
        AtomicReference<String> got = new AtomicReference<>();
        activity.getGameCommunication().clubJoin(activity.getPlayer().getAzureOwner().getId(), club.toLowerCase(), new ClubListener() {
            @Override public void onClubCreate(ClubCreate result) { got.set("joined " + result.getClub()); }
            @Override public void onClubDetails(ClubDetails result) { }
            @Override public void onClubParametersChanged(boolean result, int cause) { }
            @Override public void onClubBookResult(ClubBook result, String inviteId) { }
            @Override public void onClubJoinOrInvite(int result) { got.set("refused " + result); }
            @Override public void onClubRecommendations(ClubRecommendation... result) { }
            @Override public void onClubError(int errorCode) { got.set("error " + errorCode); }
            @Override public void onClubMission(ClubMission result) { }
            @Override public void onClubRewardClaim(ClubReward result) { }
        });
        // The test waits up to 20 s for any callback. An unanswered join fails the test here with
        // the club's name.
        assertTrue("an answer for " + club, AppHost.runUntil(() -> got.get() != null, 20000));
        return got.get();
    }

    @Test
    public void joinAnswersFullPointsPrivateKickedMemberAndUnknown() {
        String leader = newPlayer();
        foundClub(leader, "Crowded", 0, false);
        // This loop adds 29 joiners. With the leader that makes 30 members, a count the assertion
        // below expects to be refused as full.
        for (int i = 1; i < 30; i++) call("POST", "/tables/Club?action=join", newPlayer(), body("id", "crowded"));
        // The 5000-point requirement must exceed the app's new player, who is expected to get
        // NOT_ENOUGH_POINTS.
        foundClub(newPlayer(), "Experts", 5000, false);
        // A private club refuses a plain join from someone who isn't its leader.
        foundClub(newPlayer(), "Secret", 0, true);
        // This token is kept so the same leader can later kick the app's player and then invite
        // them.
        String kicker = newPlayer();
        foundClub(kicker, "Strict", 0, false);
        foundClub(newPlayer(), "Open Door", 0, false);
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        AppHost.pickName(activity); // a guest can't join a club, nor be invited

        assertEquals(ClubListener.CLUB_IS_FULL, code(join(activity, "Crowded")));
        assertEquals(ClubListener.NOT_ENOUGH_POINTS, code(join(activity, "Experts")));
        assertEquals(ClubListener.NOT_LEADER_PRIVATE_CLUB, code(join(activity, "Secret")));
        // This club was never founded.
        assertEquals(ClubListener.CLUB_NOT_EXIST, code(join(activity, "No Such Club")));

        // Removed from a club: back only by invitation.
        call("POST", "/tables/Club?action=join", appToken(activity), body("id", "strict"));
        // The kick uses the app player's id. After it, a plain join to Strict must be refused.
        call("POST", "/tables/Club?action=kickOut", kicker, body("id", "strict", "playerId", activity.getPlayer().getAzureOwner().getId()));
        assertEquals(ClubListener.YOU_NEED_INVITATION_AFTER_KICK, code(join(activity, "Strict")));
        // The invitation lifts the kick block, so the next join succeeds and onClubCreate reports
        // "Strict".
        call("POST", "/tables/Club?action=invite", kicker, body("id", "strict", "playerId", activity.getPlayer().getAzureOwner().getId()));
        assertEquals("joined Strict", join(activity, "Strict"));

        // Already in a club.
        assertEquals(ClubListener.PLAYER_ALREADY_IN_CLUB, code(join(activity, "Open Door")));
    }

    /**
     * "refused " is 8 characters, so for "refused 3", substring(8) gives "3". An "error" or
     * "joined" answer fails with that text as the message.
     */
    private static int code(String answer) {
        assertTrue(answer, answer.startsWith("refused "));
        return Integer.parseInt(answer.substring(8));
    }
}
