/*
 * Takes a named player with 100 points from the main menu's club row into the club list. From
 * there it joins a recommended club, opens a club founded with an empty crest, searches by name
 * and by language, and founds a club through the create dialog. openClubList waits until the list
 * has more than four items and ends with the search row, because the row-tapping helpers look
 * items up in the adapter's clubList. Results are checked in the app's club manager and, through
 * clubDetails, on the server.
 */
package com.garrolia.kniffel.live.clubs;

import static com.garrolia.kniffel.live.clubs.ClubTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.ClubRecommendation;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the main menu's club row, find a club and join it, or found one (ClubCreateDialog). */
@RunWith(RobolectricTestRunner.class)
public class ClubFindAndJoinTest {

    private static MainActivity_ startWithLevel() {
        // Shared start for all four tests: the launched app's player gets a name and 100 points
        // before any club screen opens.
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        AppHost.pickName(activity); // a guest can't found or join a club
        givePoints(activity, 100);
        return activity;
    }

    private static ClubRecommendationFragment openClubList(MainActivity_ activity) {
        tapMenuRow(activity, 14);
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue("club list opens", AppHost.runUntil(() -> find(fm, ClubRecommendationFragment.FRAGMENT_NAME) != null, 5000));
        ClubRecommendationFragment list = (ClubRecommendationFragment) find(fm, ClubRecommendationFragment.FRAGMENT_NAME);
        // More than four items, with SEARCH_CLUB as the last item's category, is taken as the sign
        // that the list has loaded.
        assertTrue("recommendations arrive", AppHost.runUntil(() -> list.adapter.getItemCount() > 4
                && list.adapter.clubList.get(list.adapter.getItemCount() - 1).getItemCategory() == ClubListItem.SEARCH_CLUB, 10000));
        return list;
    }

    @Test
    public void joinsARecommendedClubFromTheMenu() {
        foundClub(newPlayer(), "Dice Kings", 0, false);
        MainActivity_ activity = startWithLevel();
        ClubRecommendationFragment list = openClubList(activity);

        // tapClub finds the row by club name in clubList and clicks it; the details dialog opens
        // in the list fragment's child manager.
        tapClub(list.clubListRecyclerView, list.adapter.clubList, "Dice Kings");
        assertTrue(AppHost.runUntil(() -> find(list.getChildFragmentManager(), "clubDetailsFragmentDialog") != null, 5000));
        ClubDetailsFragmentDialog details = (ClubDetailsFragmentDialog) find(list.getChildFragmentManager(), "clubDetailsFragmentDialog");
        assertTrue("details with the join button", AppHost.runUntil(() -> shown(details.getView().findViewById(R.id.joinAcceptButton)), 10000));
        pause();
        details.getView().findViewById(R.id.joinAcceptButton).performClick();

        FragmentManager fm = activity.getSupportFragmentManager();
        // After a join, the badge dialog appears in the activity's manager, not in the list's.
        assertTrue("joined: the badge shows", AppHost.runUntil(() -> find(fm, "createClubBadgeDialog") != null, 15000));
        assertTrue("the app knows its club", AppHost.runUntil(() -> "Dice Kings".equals(activity.getClubManager().getClubName()), 15000));
        // The id is the club name in lower case with its space URL-encoded.
        JsonObject club = call("GET", "/tables/Club?action=clubDetails&id=dice%20kings", appToken(activity), null).getAsJsonObject();
        // Two players on the server: the club's founder and the app's player.
        assertEquals(2, club.getAsJsonArray("players").size());
    }

    @Test
    public void aClubWithoutACrestIsListedAndItsDetailsOpen() {
        String other = newPlayer();
        call("POST", "/tables/Club?action=bookName", other, body("name", "Plain Club"));
        // Created through the raw calls so the crest field can be given empty; the test only
        // checks that the club is listed and that its details open.
        call("POST", "/tables/Club?action=create", other, body("id", "Plain Club", "crest", "", "lang", "en", "private", false, "minPoints", 0));
        MainActivity_ activity = startWithLevel();
        ClubRecommendationFragment list = openClubList(activity);

        tapClub(list.clubListRecyclerView, list.adapter.clubList, "Plain Club");
        assertTrue(AppHost.runUntil(() -> find(list.getChildFragmentManager(), "clubDetailsFragmentDialog") != null, 5000));
        ClubDetailsFragmentDialog details = (ClubDetailsFragmentDialog) find(list.getChildFragmentManager(), "clubDetailsFragmentDialog");
        assertTrue("details with the join button", AppHost.runUntil(() -> shown(details.getView().findViewById(R.id.joinAcceptButton)), 10000));
    }

    @Test
    public void findsAClubByNameAndClubsByLanguage() {
        String german = newPlayer();
        call("POST", "/tables/Club?action=bookName", german, body("name", "Wuerfelfreunde"));
        // The only club created with the lang value de, the one the language filter should leave.
        call("POST", "/tables/Club?action=create", german, body("id", "Wuerfelfreunde", "crest", "1;2;3", "lang", "de", "private", false, "minPoints", 0));
        foundClub(newPlayer(), "Lucky Rollers", 0, false);
        MainActivity_ activity = startWithLevel();
        ClubRecommendationFragment list = openClubList(activity);
        FragmentManager fm = activity.getSupportFragmentManager();

        // By name: an unknown name is reported; a part of a name finds the club, whose row opens its details.
        tapListRow(list.clubListRecyclerView, list.adapter.clubList, ClubListItem.SEARCH_CLUB);
        assertTrue(AppHost.runUntil(() -> find(fm, ClubSearchDialog.FRAGMENT_NAME) != null, 5000));
        View v = find(fm, ClubSearchDialog.FRAGMENT_NAME).getView();
        ((EditText) v.findViewById(R.id.searchNameEditText)).setText("Nobody");
        // No club is named Nobody, so the search shows its error view.
        v.findViewById(R.id.searchOkButton).performClick();
        assertTrue("not found", AppHost.runUntil(() -> shown(v.findViewById(R.id.errorSearch)), 10000));
        ((EditText) v.findViewById(R.id.searchNameEditText)).setText("Rollers");
        v.findViewById(R.id.searchOkButton).performClick();
        assertTrue("found", AppHost.runUntil(() -> shown(v.findViewById(R.id.clubFind)), 10000));
        assertEquals("Lucky Rollers", ((TextView) v.findViewById(R.id.clubFind).findViewById(R.id.clubText)).getText().toString());
        // The found row is clickable and opens the same details dialog, here in the activity's
        // manager.
        v.findViewById(R.id.clubFind).performClick();
        assertTrue(AppHost.runUntil(() -> find(fm, "clubDetailsFragmentDialog") != null, 5000));
        ClubDetailsFragmentDialog details = (ClubDetailsFragmentDialog) find(fm, "clubDetailsFragmentDialog");
        assertTrue("details with the join button", AppHost.runUntil(() -> shown(details.getView().findViewById(R.id.joinAcceptButton)), 10000));
        details.getView().findViewById(R.id.clubDetailsBackButton).performClick();
        // Closing the details returns to the search dialog with the found row hidden again.
        assertTrue("back in the search, the result cleared", AppHost.runUntil(() -> find(fm, "clubDetailsFragmentDialog") == null && !shown(v.findViewById(R.id.clubFind)), 5000));
        v.findViewById(R.id.searchClubBackButton).performClick();
        assertTrue(AppHost.runUntil(() -> find(fm, ClubSearchDialog.FRAGMENT_NAME) == null, 5000));

        // By language: German lists the German club alone.
        pause();
        tapListRow(list.clubListRecyclerView, list.adapter.clubList, ClubListItem.SEARCH_BY_LANGUAGE);
        assertTrue(AppHost.runUntil(() -> find(fm, "clubLanguageSelectDialog") != null, 5000));
        RecyclerView languages = find(fm, "clubLanguageSelectDialog").getView().findViewById(R.id.languageRecyclerView);
        assertTrue(AppHost.runUntil(() -> languages.findViewHolderForAdapterPosition(1) != null, 5000));
        // Position 1 of the language list is tapped; the result and the label check below show it
        // is German.
        languages.findViewHolderForAdapterPosition(1).itemView.performClick();
        // clubNames skips rows that are not clubs, so the list must hold exactly this one club.
        assertTrue("German clubs only", AppHost.runUntil(() -> clubNames(list).equals(java.util.List.of("Wuerfelfreunde")), 10000));
        // The label above the list ends with the chosen language's name.
        assertTrue(list.topLabel.getText().toString().endsWith("German"));
        assertTrue(AppHost.runUntil(() -> find(fm, "clubLanguageSelectDialog") == null, 5000));
    }

    /**
     * Keeps only ClubRecommendation items, in list order, skipping rows such as search and create.
     */
    private static java.util.List<String> clubNames(ClubRecommendationFragment list) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (ClubListItem item : list.adapter.clubList) if (item instanceof ClubRecommendation) names.add(((ClubRecommendation) item).getName());
        return names;
    }

    @Test
    public void foundsAClubThroughTheCreateDialog() {
        MainActivity_ activity = startWithLevel();
        // Read from the app before the club list opens, so the price can be checked exactly.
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
        // The create button shows only once the name is booked and the dialog moves to its
        // configure step.
        assertTrue("name booked: configure step", AppHost.runUntil(() -> shown(v.findViewById(R.id.createClubButton)), 10000));
        // The private option is toggled with a raw ACTION_DOWN event at (0,0) rather than
        // performClick; the server check below confirms it took effect.
        v.findViewById(R.id.privateTextView).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        pause();
        v.findViewById(R.id.createClubButton).performClick();

        assertTrue("created: the badge shows", AppHost.runUntil(() -> find(fm, "createClubBadgeDialog") != null, 15000));
        assertTrue("the app knows its club and that it leads it", AppHost.runUntil(() -> "Full House".equals(activity.getClubManager().getClubName())
                && activity.getClubManager().isClubLeader(), 15000));
        JsonObject club = call("GET", "/tables/Club?action=clubDetails&id=full%20house", appToken(activity), null).getAsJsonObject();
        // The server names the app's player, by its id, as the club's leader.
        assertEquals(activity.getPlayer().getAzureOwner().getId(), club.get("leaderId").getAsLong());
        assertTrue("private as chosen", club.get("private").getAsBoolean());
        // Founding costs 10 diamonds, as the app's player record shows.
        assertEquals("the price is paid", diamonds - 10, activity.getPlayer().getAzureOwner().getDiamonds());
    }
}
