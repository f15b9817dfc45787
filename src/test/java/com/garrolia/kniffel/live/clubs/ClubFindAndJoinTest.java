package com.garrolia.kniffel.live.clubs;

import static com.garrolia.kniffel.live.clubs.ClubTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1 of the clubs: from the main menu's club row, find a club and join it, or found one (issue 7's ClubCreateDialog). */
@RunWith(RobolectricTestRunner.class)
public class ClubFindAndJoinTest {

    private static MainActivity_ startWithLevel() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        givePoints(activity, 100);
        return activity;
    }

    private static ClubRecommendationFragment openClubList(MainActivity_ activity) {
        tapMenuRow(activity, 14);
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue("club list opens", AppHost.runUntil(() -> find(fm, ClubRecommendationFragment.FRAGMENT_NAME) != null, 5000));
        ClubRecommendationFragment list = (ClubRecommendationFragment) find(fm, ClubRecommendationFragment.FRAGMENT_NAME);
        assertTrue("recommendations arrive", AppHost.runUntil(() -> list.adapter.getItemCount() > 4, 10000));
        return list;
    }

    @Test
    public void joinsARecommendedClubFromTheMenu() {
        foundClub(newPlayer(), "Dice Kings", 0, false);
        MainActivity_ activity = startWithLevel();
        ClubRecommendationFragment list = openClubList(activity);

        tapClub(list.clubListRecyclerView, list.adapter.clubList, "Dice Kings");
        assertTrue(AppHost.runUntil(() -> find(list.getChildFragmentManager(), "clubDetailsFragmentDialog") != null, 5000));
        ClubDetailsFragmentDialog details = (ClubDetailsFragmentDialog) find(list.getChildFragmentManager(), "clubDetailsFragmentDialog");
        assertTrue("details with the join button", AppHost.runUntil(() -> shown(details.getView().findViewById(R.id.joinAcceptButton)), 10000));
        pause();
        details.getView().findViewById(R.id.joinAcceptButton).performClick();

        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue("joined: the badge shows", AppHost.runUntil(() -> find(fm, "createClubBadgeDialog") != null, 15000));
        assertTrue("the app knows its club", AppHost.runUntil(() -> "Dice Kings".equals(activity.getClubManager().getClubName()), 15000));
        JsonObject club = call("GET", "/tables/Club?action=clubDetails&id=dice%20kings", appToken(activity), null).getAsJsonObject();
        assertEquals(2, club.getAsJsonArray("players").size());
    }

    @Test
    public void foundsAClubThroughTheCreateDialog() {
        MainActivity_ activity = startWithLevel();
        int diamonds = activity.getPlayer().getAzureOwner().getDiamonds();
        ClubRecommendationFragment list = openClubList(activity);

        tapListRow(list.clubListRecyclerView, list.adapter.clubList, ClubListItem.CREATE_CLUB);
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(AppHost.runUntil(() -> find(fm, "clubCreateDialog") != null, 5000));
        ClubCreateDialog create = (ClubCreateDialog) find(fm, "clubCreateDialog");
        View v = create.getView();
        ((EditText) v.findViewById(R.id.clubNameEditText)).setText("Full House");
        pause();
        v.findViewById(R.id.clubNameOkButton).performClick();
        assertTrue("name booked: configure step", AppHost.runUntil(() -> shown(v.findViewById(R.id.createClubButton)), 10000));
        v.findViewById(R.id.privateTextView).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        pause();
        v.findViewById(R.id.createClubButton).performClick();

        assertTrue("created: the badge shows", AppHost.runUntil(() -> find(fm, "createClubBadgeDialog") != null, 15000));
        assertTrue("the app knows its club", AppHost.runUntil(() -> "Full House".equals(activity.getClubManager().getClubName()), 15000));
        assertTrue("the app knows it leads it", activity.getClubManager().isClubLeader());
        JsonObject club = call("GET", "/tables/Club?action=clubDetails&id=full%20house", appToken(activity), null).getAsJsonObject();
        assertEquals(activity.getPlayer().getAzureOwner().getId(), club.get("leaderId").getAsLong());
        assertTrue("private as chosen", club.get("private").getAsBoolean());
        assertEquals("the price is paid", diamonds - 10, activity.getPlayer().getAzureOwner().getDiamonds());
    }
}
