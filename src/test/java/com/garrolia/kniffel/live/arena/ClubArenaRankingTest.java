package com.garrolia.kniffel.live.arena;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Club arena ranking: arena list → the club leaderboards button → ClubArenaLeaderboards (clubRanking) → a club's details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClubArenaRankingTest {

    @Test
    public void rankingListsClubsAndOpensOne() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        // Another player founds a club.
        String other = AppHost.api("POST", "/tables/Player?action=createAnonymous", null, "{\"lang\":\"en\"}").getAsJsonObject().get("token").getAsString();
        // The suffix is `nanoTime` modulo 100000 (0 to 99999), so each run looks for a name like
        // "rankclub4821" rather than a fixed one.
        String club = "rankclub" + System.nanoTime() % 100000;
        AppHost.api("POST", "/tables/Club?action=create", other, "{\"id\":\"" + club + "\",\"crest\":\"1;1;1\",\"lang\":\"en\"}");

        ArenaJobTest.openArenaList(a);
        // This condition never holds, so the call just waits 300 ms before the button is tapped.
        AppHost.runUntil(() -> false, 300);
        ArenaJobTest.fragment(a, "arenaSelectFragment").getView().findViewById(R.id.clubLeaderboards).performClick();
        assertTrue("ranking with the club", AppHost.runUntil(() -> {
            Fragment f = ArenaJobTest.fragment(a, "clubArenaLeaderboardsFragment");
            if (f == null || f.getView() == null) return false;
            RecyclerView list = f.getView().findViewById(R.id.recyclerView);
            // Only laid-out rows are searched (`getChildCount`), so the club must be among the
            // rows on screen, not anywhere in the adapter.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.clubName);
                if (name != null && club.equals(name.getText().toString())) return true;
            }
            return false;
        }, 20000));
        RecyclerView list = ArenaJobTest.fragment(a, "clubArenaLeaderboardsFragment").getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.clubName);
            // The click goes to the row's layout view. If several visible rows carry the name,
            // each of them is clicked.
            if (name != null && club.equals(name.getText().toString())) list.getChildAt(i).findViewById(R.id.layout).performClick();
        }
        assertTrue("club details", AppHost.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("clubDetailsFragmentDialog") != null, 20000));
    }
}
