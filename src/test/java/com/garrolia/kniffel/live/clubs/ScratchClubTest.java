package com.garrolia.kniffel.live.clubs;

import static com.garrolia.kniffel.live.clubs.ClubTestSupport.*;

import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScratchClubTest {
    @Test
    public void explore() {
        ShadowLog.stream = System.out;
        String other = newPlayer();
        foundClub(other, "Dice Kings", 0, false);
        MainActivity_ activity = AppHost.launch(true);
        AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000);
        call("POST", "/tables/Player?action=update", appToken(activity), body("points", "100"));
        activity.getPlayer().getAzureOwner().setPoints(100);
        System.out.println("ROW14 " + menuRow(activity, 14));
        tapMenuRow(activity, 14);
        FragmentManager fm = activity.getSupportFragmentManager();
        AppHost.runUntil(() -> find(fm, "clubRecommendationFragment") != null, 5000);
        ClubRecommendationFragment rec = (ClubRecommendationFragment) find(fm, "clubRecommendationFragment");
        System.out.println("REC " + rec);
        AppHost.runUntil(() -> rec.adapter.getItemCount() > 0, 10000);
        System.out.println("ITEMS " + rec.adapter.getItemCount() + " child " + rec.clubListRecyclerView.getChildCount());
        AppHost.runUntil(() -> false, 1000);
        System.out.println("child " + rec.clubListRecyclerView.getChildCount());
        rec.clubListRecyclerView.getChildAt(0).performClick();
        AppHost.runUntil(() -> false, 3000);
        System.out.println("FRAGS " + fm.getFragments() + " child " + rec.getChildFragmentManager().getFragments());
        ClubDetailsFragmentDialog det = (ClubDetailsFragmentDialog) find(rec.getChildFragmentManager(), "clubDetailsFragmentDialog");
        System.out.println("DET " + det);
    }
}
