package com.garrolia.kniffel.live.clubs;

import static com.garrolia.kniffel.live.clubs.ClubTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5 of the clubs: a club battle from the menu's battle row: create by random, the other club pairs, join, play, the prize. */
@RunWith(RobolectricTestRunner.class)
public class ClubBattlesTest {

    private static JsonObject battle(String token) {
        return call("GET", "/tables/ClubBattle?id=", token, null).getAsJsonObject();
    }

    @Test
    public void randomBattleFromCreationToPrize() {
        String rival = newPlayer();
        foundClub(rival, "Rivals", 0, false);
        winAGame(rival); // a club needs a score to battle
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        call("POST", "/tables/Club?action=bookName", appToken(activity), body("name", "Battlers"));
        JsonObject made = call("POST", "/tables/Club?action=create", appToken(activity), body("id", "Battlers", "crest", "1;2;3", "lang", "en", "private", false, "minPoints", 0)).getAsJsonObject();
        String mate = newPlayer();
        call("POST", "/tables/Club?action=join", mate, body("id", "battlers"));
        winAGame(mate);
        activity.getMyNotification().setClubUrl(made.getAsJsonObject("player").get("clubUrl").getAsString());
        assertTrue(AppHost.runUntil(() -> activity.getClubManager().isClubLeader() && menuRow(activity, 20) >= 0, 20000));

        // No battle: the row leads through the prepare screen to the creation screen.
        tapMenuRow(activity, 20);
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue("creation screen", AppHost.runUntil(() -> find(fm, "clubsBattlesCreateFragment") != null, 10000));
        Fragment create = find(fm, "clubsBattlesCreateFragment");
        assertTrue(AppHost.runUntil(() -> create.getView() != null && shown(create.getView().findViewById(R.id.randomClub)), 5000));
        pause();
        create.getView().findViewById(R.id.randomClub).performClick();
        assertTrue(AppHost.runUntil(() -> find(fm, "diamondInfo") != null, 5000));
        find(fm, "diamondInfo").getView().findViewById(R.id.acceptButton).performClick();
        assertTrue("looking for an opponent", AppHost.runUntil(() -> battle(appToken(activity)).get("status").getAsInt() == 1, 10000));
        assertTrue("waiting shown", AppHost.runUntil(() -> shown(create.getView().findViewById(R.id.waitingLayout)), 10000));

        // The rival club asks for a random battle too: the two are paired.
        call("POST", "/tables/ClubBattle?action=create", rival, body("id", "rivals", "mode", "1"));
        assertEquals(2, battle(appToken(activity)).get("status").getAsInt());
        activity.getClubBattlesManager().refreshClubBattlesTS();
        pause();
        create.getView().findViewById(R.id.backButton).performClick();
        assertTrue(AppHost.runUntil(() -> find(fm, "clubsBattlesCreateFragment") == null && (menuRow(activity, 21) >= 0 || menuRow(activity, 20) >= 0), 10000));
        pause();
        tapMenuRow(activity, menuRow(activity, 21) >= 0 ? 21 : 20);
        assertTrue("battle screen", AppHost.runUntil(() -> find(fm, "clubsBattlesFragment") != null, 10000));
        Fragment battleScreen = find(fm, "clubsBattlesFragment");
        assertTrue("the leader takes part from the start", AppHost.runUntil(() -> shown(battleScreen.getView().findViewById(R.id.clubBattlesStatusLabel))
                && !shown(battleScreen.getView().findViewById(R.id.joinButton)), 10000));

        // Everybody in the battle plays a game: the battle is over; its row leads to the result and the prize.
        winAGame(appToken(activity));
        winAGame(rival);
        assertEquals(3, battle(appToken(activity)).get("myStatus").getAsInt());
        int diamonds = call("POST", "/tables/Player?action=updateAnonymous", appToken(activity), body()).getAsJsonObject().get("diamonds").getAsInt();
        pause();
        battleScreen.getView().findViewById(R.id.backButton).performClick();
        activity.getClubBattlesManager().refreshClubBattlesTS();
        assertTrue(AppHost.runUntil(() -> find(fm, "clubsBattlesFragment") == null && menuRow(activity, 21) >= 0, 10000));
        pause();
        tapMenuRow(activity, 21);
        assertTrue("result screen", AppHost.runUntil(() -> find(fm, "clubsBattlesFragment") != null, 10000));
        assertTrue("prize claimed and shown in the app", AppHost.runUntil(() -> activity.getPlayer().getAzureOwner().getDiamonds() == diamonds + 4, 10000));
        assertEquals("the prize is taken once: no battle left", 0, battle(appToken(activity)).get("status").getAsInt());
    }
}
