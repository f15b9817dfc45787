/*
 * Walks one test through the leader's controls. The app's own player creates "The Bosses" over
 * REST and follows its feed, and a second player joins. The test then opens the club home from
 * menu row 14 and its details dialog. In order, it sets the level requirement, makes the club
 * private, removes the member from their profile card, and leaves. After each UI step, club()
 * polls the server's record of the club to confirm the change. Leaving comes last, when the leader
 * is the only member left, which ends the club so that the lookup then answers 404.
 */
package com.garrolia.kniffel.live.clubs;

import static com.garrolia.kniffel.live.clubs.ClubTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.AzureBasicUser;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The leader manages the club from its home: requirement, private, removes a member, leaves. */
@RunWith(RobolectricTestRunner.class)
public class ClubManageTest {

    /**
     * The club id is sent lowercased and URL-encoded ("the%20bosses"). A refusal comes back as
     * {"code": status}, which the last assertion reads.
     */
    private static JsonObject club(MainActivity_ activity) {
        return call("GET", "/tables/Club?action=clubDetails&id=the%20bosses", appToken(activity), null).getAsJsonObject();
    }

    @Test
    public void leaderSetsRequirementGoesPrivateRemovesAMemberAndLeaves() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        // The name is booked before create, as foundClub does, but with the app's token, so the
        // app's player becomes leader.
        call("POST", "/tables/Club?action=bookName", appToken(activity), body("name", "The Bosses"));
        JsonObject made = call("POST", "/tables/Club?action=create", appToken(activity), body("id", "The Bosses", "crest", "1;2;3", "lang", "en", "private", false, "minPoints", 0)).getAsJsonObject();
        // The clubUrl from the create reply is handed to the app so it follows the club's feed, as
        // joinAsApp does after a join.
        activity.getMyNotification().setClubUrl(made.getAsJsonObject("player").get("clubUrl").getAsString());
        // The steps below use leader-only controls, so the test waits until the app sees itself as
        // leader.
        assertTrue(AppHost.runUntil(() -> activity.getClubManager().isClubLeader(), 15000));
        String member = newPlayer();
        call("POST", "/tables/Club?action=join", member, body("id", "the bosses"));

        tapMenuRow(activity, 14);
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(AppHost.runUntil(() -> find(fm, "clubMissionFragment") != null, 5000));
        Fragment home = find(fm, "clubMissionFragment");
        // The condition is never true, so this just runs the app for 1000 ms before the tap.
        AppHost.runUntil(() -> false, 1000);
        home.getView().findViewById(R.id.clubButton).performClick();
        assertTrue(AppHost.runUntil(() -> find(home.getChildFragmentManager(), "clubDetailsFragmentDialog") != null, 5000));
        // The details dialog is looked up in the home fragment's child manager, not the
        // activity's.
        ClubDetailsFragmentDialog details = (ClubDetailsFragmentDialog) find(home.getChildFragmentManager(), "clubDetailsFragmentDialog");
        ListView members = details.getView().findViewById(R.id.clubMembersList);
        // At least three rows are taken to mean both members have loaded.
        assertTrue("details with both members", AppHost.runUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() >= 3, 10000));
        pause();
        details.getView().findViewById(R.id.moreTop).performClick();

        // Level requirement: the list's last row (level 10).
        details.getView().findViewById(R.id.changeRequirement).performClick();
        // The requirement screen lives in the details dialog's child manager.
        assertTrue(AppHost.runUntil(() -> find(details.getChildFragmentManager(), "clubRequirementActivity") != null, 5000));
        RecyclerView levels = find(details.getChildFragmentManager(), "clubRequirementActivity").getView().findViewById(R.id.levelRecyclerView);
        // The test waits until the level list has bound position 2 before tapping it.
        assertTrue(AppHost.runUntil(() -> levels.findViewHolderForAdapterPosition(2) != null, 5000));
        levels.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Level 10 is stored as its point threshold, experience[9]. The array index is the level
        // minus one.
        assertTrue("requirement level 10 stored as its points", AppHost.runUntil(() -> club(activity).get("minPoints").getAsInt() == AzureBasicUser.experience[9], 10000));

        // Open -> private, after the confirmation.
        pause();
        // The change needs confirmation: the private flag is only set on the server after the
        // infoDialog's accept.
        details.getView().findViewById(R.id.changeOpenPrivate).performClick();
        assertTrue(AppHost.runUntil(() -> find(details.getChildFragmentManager(), "infoDialog") != null, 5000));
        find(details.getChildFragmentManager(), "infoDialog").getView().findViewById(R.id.acceptButton).performClick();
        assertTrue("private", AppHost.runUntil(() -> club(activity).get("private").getAsBoolean(), 10000));

        // The member's card: remove from the club.
        pause();
        // This stays at -1 until a row is found. It is the first AzureBasicUser row whose id
        // differs from the app player's, which is the other member.
        int row = -1;
        for (int i = 0; i < members.getAdapter().getCount() && row < 0; i++)
            if (members.getAdapter().getItem(i) instanceof AzureBasicUser && ((AzureBasicUser) members.getAdapter().getItem(i)).getId() != activity.getPlayer().getAzureOwner().getId()) row = i;
        assertTrue("the member's row", row > 0);
        members.performItemClick(null, row, row);
        // The profile card opens in the activity's fragment manager, not the dialog's.
        assertTrue(AppHost.runUntil(() -> find(fm, "userProfileDialogFragment") != null, 5000));
        Fragment card = find(fm, "userProfileDialogFragment");
        // The test waits up to 10 s for the leader's remove button to become visible on the card.
        assertTrue("the leader may remove", AppHost.runUntil(() -> shown(card.getView().findViewById(R.id.removeMember)), 10000));
        pause();
        card.getView().findViewById(R.id.removeMember).performClick();
        assertTrue(AppHost.runUntil(() -> find(card.getChildFragmentManager(), "informationDialog") != null, 5000));
        find(card.getChildFragmentManager(), "informationDialog").getView().findViewById(R.id.acceptButton).performClick();
        // Only the leader remains, so the server's players array has one entry.
        assertTrue("removed", AppHost.runUntil(() -> club(activity).getAsJsonArray("players").size() == 1, 10000));
        // The card is closed so the details dialog's leave button is tapped next.
        card.getView().findViewById(R.id.profileBackButton).performClick();

        // Leave: the last member's leaving ends the club.
        pause();
        details.getView().findViewById(R.id.leaveClub).performClick();
        assertTrue(AppHost.runUntil(() -> find(details.getChildFragmentManager(), "infoDialog") != null, 5000));
        find(details.getChildFragmentManager(), "infoDialog").getView().findViewById(R.id.acceptButton).performClick();
        // Both checks are needed: the app drops its club name and also closes the club home.
        assertTrue("the app has no club, its windows closed", AppHost.runUntil(() -> activity.getClubManager().getClubName() == null && find(fm, "clubMissionFragment") == null, 15000));
        // Once the last member has left, the club no longer exists on the server.
        assertEquals(404, club(activity).get("code").getAsInt());
    }
}
