/*
 * Drives the app under Robolectric through an invite-code club battle. The app's player founds a
 * club, and a second player joins it and wins a game. The club URL is then handed to the
 * notification object, after which the club manager reports the app's player as leader. The test
 * asks for a code on the battle row's creation screen and checks the server's battle record, both
 * its password and its status, against the code the screen shows. It leaves and reopens the row to
 * see the waiting battle return to the same screen. It then cancels through the same confirmation
 * and polls the server until the status reads 0.
 */
package com.garrolia.kniffel.live.clubs;

import static com.garrolia.kniffel.live.clubs.ClubTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The battle states behind the battle row: a battle waiting for its opponent (an invite code) keeps to the creation screen, whose leader may cancel it. */
@RunWith(RobolectricTestRunner.class)
public class ClubBattleStatesTest {

    /**
     * Fetches the battle record as the token's player sees it; each assertion calls it anew, so it
     * always reads the server's current state.
     */
    private static JsonObject battle(String token) {
        return call("GET", "/tables/ClubBattle?id=", token, null).getAsJsonObject();
    }

    @Test
    public void inviteCodeBattleWaitsOnTheCreationScreenAndIsCancelled() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        call("POST", "/tables/Club?action=bookName", appToken(activity), body("name", "Waiters"));
        JsonObject made = call("POST", "/tables/Club?action=create", appToken(activity), body("id", "Waiters", "crest", "1;2;3", "lang", "en", "private", false, "minPoints", 0)).getAsJsonObject();
        String mate = newPlayer();
        // The mate joins by the lower-case id although the club was created with the display name;
        // the mate's win gives the club a score.
        call("POST", "/tables/Club?action=join", mate, body("id", "waiters"));
        winAGame(mate);
        // The club URL comes from the create response; the wait below needs both the leader flag
        // and row 20 to be present in the menu.
        activity.getMyNotification().setClubUrl(made.getAsJsonObject("player").get("clubUrl").getAsString());
        assertTrue(AppHost.runUntil(() -> activity.getClubManager().isClubLeader() && menuRow(activity, 20) >= 0, 20000));

        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment create = openFromMenu(activity, 20, "clubsBattlesCreateFragment");
        assertTrue(AppHost.runUntil(() -> create.getView() != null && shown(create.getView().findViewById(R.id.inviteOther)), 5000));
        pause();
        create.getView().findViewById(R.id.inviteOther).performClick();
        // Asking for a code first opens the diamond confirmation dialog, and its accept button
        // confirms the request.
        assertTrue(AppHost.runUntil(() -> find(fm, "diamondInfo") != null, 5000));
        find(fm, "diamondInfo").getView().findViewById(R.id.acceptButton).performClick();
        assertTrue("the code to share", AppHost.runUntil(() -> shown(create.getView().findViewById(R.id.inviteLayout)), 10000));
        // The code comes from the server's password field, so the text check below compares the
        // screen with what the server issued.
        long code = battle(appToken(activity)).get("password").getAsLong();
        assertEquals(1, battle(appToken(activity)).get("status").getAsInt());
        assertEquals(String.valueOf(code), ((TextView) create.getView().findViewById(R.id.clubBattlesInviteCode)).getText().toString());

        // Status 1 (looking for an opponent): the row again leads to the creation screen, showing the code.
        pause();
        create.getView().findViewById(R.id.backButton).performClick();
        // Both conditions are awaited, so the row is back in the menu before it is tapped again.
        assertTrue(AppHost.runUntil(() -> find(fm, "clubsBattlesCreateFragment") == null && menuRow(activity, 20) >= 0, 10000));
        pause();
        Fragment again = openFromMenu(activity, 20, "clubsBattlesCreateFragment");
        assertTrue(AppHost.runUntil(() -> again.getView() != null && shown(again.getView().findViewById(R.id.inviteLayout)), 10000));

        // The leader cancels: no battle.
        pause();
        again.getView().findViewById(R.id.cancelClubBattleButton).performClick();
        assertTrue(AppHost.runUntil(() -> find(fm, "diamondInfo") != null, 5000));
        find(fm, "diamondInfo").getView().findViewById(R.id.acceptButton).performClick();
        // Cancelling is checked on the server only, and it is polled because the click's request
        // may not have finished yet.
        assertTrue("cancelled", AppHost.runUntil(() -> battle(appToken(activity)).get("status").getAsInt() == 0, 10000));
    }
}
