/*
 * Robolectric tests for the player search reached from the invite screen. openSearch opens the
 * screen and its search dialog, and find types a text and waits until the dialog shows either a
 * found row or an error. The tests create players on the server with set e-mails, blocks,
 * invitation settings or open matches. They then search, start a game, and compare the match shown
 * in the app with the server's open-match lists. shownMatchId reads the shown match through
 * reflection, and openMatches merges the two turn lists from the server.
 */
package com.garrolia.kniffel.live.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.invite.InviteFragment;
import com.garrolia.kniffel.live.invite.Social;
import com.garrolia.net.MatchResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play with friends → search: find a player by e-mail or name and play them. */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogFragmentTest {

    /**
     * Taps the main menu row at index 10 to open the invite screen, then its search button, and
     * returns the dialog shown under "searchDialogFragment".
     */
    static SearchDialogFragment openSearch(MainActivity_ activity) {
        assertTrue(Social.tapMenuRow(activity, 10));
        InviteFragment invite = Social.shown(activity, InviteFragment.FRAGMENT_NAME, 10000);
        invite.getView().findViewById(R.id.search).performClick();
        SearchDialogFragment search = Social.shown(activity, "searchDialogFragment", 10000);
        assertNotNull("search dialog", search);
        return search;
    }

    /** Types the name, taps search and waits for the answer (the found row, or the error). */
    static void find(SearchDialogFragment search, String text) {
        search.searchEditText.setText(text);
        assertTrue("search allowed for " + text, search.searchButton.isEnabled());
        search.searchButton.performClick();
        // Either a found row or an error ends the wait. Callers then check which one appeared and
        // what it says.
        assertTrue(AppHost.runUntil(() -> search.searchFriendRow.getVisibility() == View.VISIBLE || search.errorSearch.getVisibility() == View.VISIBLE, 20000));
    }

    static String name(JsonObject player) {
        return player.get("name").getAsString();
    }

    /**
     * matchResult is a private field declared on the superclass of the fragment found as
     * "gameFragment". It is read by reflection, and a missing field throws, failing the test.
     */
    static long shownMatchId(MainActivity_ activity) throws Exception {
        Fragment game = activity.getSupportFragmentManager().findFragmentByTag("gameFragment");
        java.lang.reflect.Field f = game.getClass().getSuperclass().getDeclaredField("matchResult");
        f.setAccessible(true);
        return ((MatchResult) f.get(game)).getMatchId();
    }

    /**
     * Merges the player's open matches from both turn lists into the myTurn array and returns it,
     * so its size counts every open match.
     */
    static JsonArray openMatches(String token) {
        JsonObject e = Social.call("GET", "/tables/Match?action=listSummary", token, null).getAsJsonObject();
        JsonArray a = e.getAsJsonArray("myTurn");
        a.addAll(e.getAsJsonArray("otherTurn"));
        return a;
    }

    @Test
    public void searchPlayerByEmailAndNameAndPlay() throws Exception {
        MainActivity_ activity = Social.start();
        JsonObject dora = Social.newPlayer();
        // The e-mail includes dora's id, so a lookup by it finds only her.
        Social.call("POST", "/tables/Player?action=update", Social.token(dora), Social.body("email", "dora" + Social.id(dora) + "@mail.test"));
        SearchDialogFragment search = openSearch(activity);

        find(search, "dora" + Social.id(dora) + "@mail.test"); // by e-mail
        assertEquals(Social.id(dora), search.azureFriend.getId());
        find(search, name(dora));
        assertEquals(View.VISIBLE, search.searchFriendRow.getVisibility());
        assertTrue(search.searchStartButton.isEnabled());
        search.searchStartButton.performClick();

        // The game fragment must already exist before the start, because it is fetched here and
        // waited on to become visible. The search dialog must also close.
        Fragment game = activity.getSupportFragmentManager().findFragmentByTag("gameFragment");
        assertTrue("the new match is shown and the search closed", AppHost.runUntil(() -> game.isVisible() && !search.isAdded(), 20000));
        JsonArray doras = openMatches(Social.token(dora));
        // Exactly one match was opened with dora, and it is the one on screen.
        assertEquals(1, doras.size());
        assertEquals(doras.get(0).getAsJsonObject().get("id").getAsLong(), shownMatchId(activity));
    }

    /** Who may be played: an empty field finds nobody; a player refusing invitations can't be started; 403 when blocked; 409 resumes. */
    @Test
    public void whoMayBePlayedFromSearch() throws Exception {
        MainActivity_ activity = Social.start();
        String me = Social.appToken(activity);
        JsonObject eve = Social.newPlayer(), finn = Social.newPlayer(), gina = Social.newPlayer();
        // eve blocks the app player, so starting a game with her later gets 403.
        Social.call("POST", "/tables/Blocked", Social.token(eve), Social.body("blockedId", activity.getPlayer().getAzureOwner().getId()));
        // finn's inviteBy is set to "IFE", which the search shows as
        // player_doesnt_accept_invitations with the start button disabled.
        Social.call("POST", "/tables/Player?action=update", Social.token(finn), Social.body("inviteBy", "IFE"));
        // Three matches with gina are created using the app's token, so starting another one
        // answers 409.
        for (int k = 0; k < 3; k++) { // three open matches with gina already
            JsonObject body = new JsonObject(), p = new JsonObject();
            p.addProperty("playerId", Social.id(gina));
            JsonArray ps = new JsonArray();
            ps.add(p);
            body.add("participants", ps);
            Social.call("POST", "/tables/Match?action=createMatch", me, body);
        }
        SearchDialogFragment search = openSearch(activity);

        search.searchButton.performClick(); // nothing typed: looked up as an e-mail, nobody found
        assertTrue(AppHost.runUntil(() -> search.errorSearch.getVisibility() == View.VISIBLE, 20000));
        assertEquals(activity.getString(R.string.player_not_found), search.errorSearch.getText().toString());

        find(search, name(finn));
        assertFalse("refuses invitations", search.searchStartButton.isEnabled());
        assertEquals(activity.getString(R.string.player_doesnt_accept_invitations), search.errorSearch.getText().toString());

        find(search, name(eve));
        search.searchStartButton.performClick();
        assertTrue("403: blocked", AppHost.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("informationDialog") != null, 20000));
        // The refused start leaves eve with no open match.
        assertEquals(0, openMatches(Social.token(eve)).size());

        find(search, name(gina));
        search.searchStartButton.performClick();
        Fragment game = activity.getSupportFragmentManager().findFragmentByTag("gameFragment");
        assertTrue("409: the newest open match is resumed", AppHost.runUntil(game::isVisible, 20000));
        JsonArray ginas = openMatches(Social.token(gina));
        assertEquals("no fourth match", 3, ginas.size());
        // The newest match is taken to be the one with the largest id. For ids 7, 8 and 9, the
        // shown match must be 9.
        long newest = 0;
        for (int k = 0; k < 3; k++) newest = Math.max(newest, ginas.get(k).getAsJsonObject().get("id").getAsLong());
        assertEquals(newest, shownMatchId(activity));
    }
}
